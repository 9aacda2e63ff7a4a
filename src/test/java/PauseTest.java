import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 16 and 17: leaving to the menu and resuming, and the pause screen. */
public class PauseTest {

    @Test
    public void leftSoftKeyLeavesToTheMenuAndRightSoftKeyResumesTheSameGame() {
        GameHarness h = StoryTest.inVillage();
        WorldMap map = h.game.gameLogic;
        h.hold('6', 5);
        int x = h.player().playerX;
        h.tap(GameHarness.LEFT_SOFT);
        h.step();
        assertEquals(3, GameScreen.screenState);
        assertTrue("the continue hint", h.game.hasSaveBackup);
        h.tap(GameHarness.RIGHT_SOFT);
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
        h.tap('5');
        assertEquals(7, GameScreen.screenState);
        h.tap(GameHarness.RIGHT_SOFT);
        assertEquals(8, GameScreen.screenState);
        assertEquals(2, GameScreen.subState);
    }
}
