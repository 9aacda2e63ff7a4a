/*
 * Checks suspending play. The left soft key leaves to the menu with a continue backup, and the
 * right soft key returns to the same WorldMap and position. hideNotify shows the pause screen
 * until the right soft key is pressed. With a real game thread, the loop keeps counting frames and
 * moves the player again after showNotify.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 16 and 17: leaving to the menu and resuming, and the pause screen. */
public class PauseTest {

    @Test
    public void leftSoftKeyLeavesToTheMenuAndRightSoftKeyResumesTheSameGame() {
        GameHarness h = StoryTest.inVillage();
        WorldMap map = h.game.gameLogic;
        // Walking right first gives an x that differs from the start, so the resume check proves
        // the position was kept.
        h.hold('6', 5);
        int x = h.player().playerX;
        h.tap(GameHarness.LEFT_SOFT);
        h.step();
        assertEquals(3, GameScreen.screenState);
        assertTrue("the continue hint", h.game.hasSaveBackup);
        h.tap(GameHarness.RIGHT_SOFT);
        // The resume key goes to state 8 at once, and one more step brings gameMode 1 with the
        // same WorldMap object.
        assertEquals(8, GameScreen.screenState);
        h.step();
        assertSame(map, h.game.gameLogic);
        assertEquals(x, h.player().playerX);
        assertEquals(1, GameScreen.gameMode);
    }

    @Test
    public void hidingTheCanvasShowsThePauseScreenUntilTheRightSoftKey() {
        GameHarness h = StoryTest.inVillage();
        h.game.hideNotify();
        assertTrue(h.game.paused);
        h.step();
        assertEquals(7, GameScreen.screenState);
        h.game.showNotify();
        // 5 is ignored on the pause screen; only the right soft key leaves it, into state 8 with
        // subState 2.
        h.tap('5');
        assertEquals(7, GameScreen.screenState);
        h.tap(GameHarness.RIGHT_SOFT);
        assertEquals(8, GameScreen.screenState);
        assertEquals(2, GameScreen.subState);
    }

    /** The game thread started as Main starts it: play goes on after the canvas is shown again. */
    @Test(timeout = 20000)
    public void theGameThreadRunsAgainAfterTheCanvasIsShown() throws Exception {
        GameHarness h = StoryTest.inVillage();
        // Unlike the other tests, GameScreen runs on its own daemon thread here, so the test polls
        // screenState with sleeps instead of stepping.
        Thread thread = new Thread(h.game);
        thread.setDaemon(true);
        thread.start();
        try {
            h.game.hideNotify();
            Thread.sleep(1000);
            long frames = h.game.frameCount;
            h.game.showNotify();
            h.game.keyPressed(GameHarness.RIGHT_SOFT);
            for (int i = 0; i < 100 && GameScreen.screenState != 8; i++) {
                Thread.sleep(20);
            }
            h.game.keyReleased(GameHarness.RIGHT_SOFT);
            assertEquals("back in play", 8, GameScreen.screenState);
            assertTrue(h.game.frameCount > frames);
            int x = h.player().playerX;
            h.game.keyPressed('6');
            Thread.sleep(600);
            h.game.keyReleased('6');
            assertTrue("the player walks again", h.player().playerX > x);
        } finally {
            // Stops the loop, waits for the thread, and relaunches, since ending run destroys the
            // MIDlet as MenuTest shows.
            h.game.running = false;
            thread.join(2000);
            GameHarness.launch();
        }
    }
}
