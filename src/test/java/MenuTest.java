/*
 * Checks the front end from a fresh GameHarness. It covers the splash and title timing up to menu
 * state 3, with the text tables loaded, and cursor moves that skip the load entry while no
 * savegame record exists. It also covers the help and about screens and their return, the exit
 * entry stopping the loop, and the four-key cheat sequences.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 1-6: start, main menu, help, about, exit and the cheat. */
public class MenuTest {

    @Test
    public void startGoesFromSplashThroughTitleAndLoadingToTheMenu() {
        GameHarness h = new GameHarness(false);
        // At 40 steps the splash is still up, and at 45 the title shows; the title then waits any
        // number of frames for a key.
        h.steps(40);
        assertEquals("the splash lasts about 3 s", 0, GameScreen.screenState);
        h.steps(5);
        assertEquals(1, GameScreen.screenState);
        h.steps(10);
        assertEquals("the title waits for a key", 1, GameScreen.screenState);
        h.tap('5');
        h.steps(2);
        assertEquals(3, GameScreen.screenState);
        // By menu state 3 the item, cost and tip tables are filled in.
        assertEquals("铁剑", GameScreen.itemNamesA[0]);
        assertEquals(12, h.game.magicCosts[5]);
        assertEquals("火焰之石", h.game.tipTitles[9]);
    }

    @Test
    public void menuSkipsTheGreyedLoadEntryOnlyWhileNoSaveExists() throws Exception {
        GameHarness h = new GameHarness(false).toMenu();
        // With no record, one down from entry 0 lands on 2, skipping 1. Down stops at 4 and up
        // stops at 0.
        h.tap('8');
        assertEquals(2, h.game.menuIndex);
        h.tap(-2);
        h.tap(-2);
        h.tap(-2);
        assertEquals("stops at the last entry", 4, h.game.menuIndex);
        h.tap('2');
        h.tap('2');
        h.tap('2');
        assertEquals(0, h.game.menuIndex);

        // Any record in savegame is enough: the next down from 0 now stops on entry 1.
        RecordStore store = RecordStore.openRecordStore("savegame", true);
        store.addRecord(new byte[4], 0, 4);
        store.closeRecordStore();
        h.tap('8');
        assertEquals(1, h.game.menuIndex);
    }

    @Test
    public void helpAndAboutOpenAndReturnOnTheRightSoftKey() {
        GameHarness h = new GameHarness(false).toMenu();
        h.tap('8');
        h.tap('5');
        h.step();
        assertEquals(4, GameScreen.screenState);
        h.tap('8');
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        assertEquals(3, GameScreen.screenState);

        h.tap('8');
        h.tap('8');
        // After returning from help the cursor starts at 0, so two downs go 0 to 2 (skipping load)
        // to 3, the about entry.
        assertEquals("the menu starts again at entry 0", 3, h.game.menuIndex);
        h.tap(GameHarness.LEFT_SOFT);
        h.step();
        assertEquals(5, GameScreen.screenState);
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        assertEquals(3, GameScreen.screenState);
    }

    @Test
    public void exitEndsTheLoopAndDestroysTheMidlet() {
        GameHarness h = new GameHarness(false).toMenu();
        // From 0, four downs go 2, 3, 4, 4, landing on the exit entry.
        for (int i = 0; i < 4; i++) {
            h.tap('8');
        }
        h.tap('5');
        assertFalse(h.game.running);
        try {
            // run is called on the test thread with running already false, so it returns and the
            // MIDlet is destroyed, leaving Main.instance null; launch brings it back for later
            // tests.
            h.game.run();
            assertNull(Main.instance);
        } finally {
            GameHarness.launch();
        }
    }

    @Test
    public void fourHashesTurnTheCheatOnAndFourStarsOff() {
        GameHarness h = new GameHarness(false).toMenu();
        // Three hashes leave the cheat off, and only the fourth turns it on; four stars turn it
        // off again.
        for (int i = 0; i < 3; i++) {
            h.tap('#');
        }
        assertFalse(h.game.cheatEnabled);
        h.tap('#');
        assertTrue(h.game.cheatEnabled);
        for (int i = 0; i < 4; i++) {
            h.tap('*');
        }
        assertFalse(h.game.cheatEnabled);
    }
}
