/*
 * Drives the last map from start to finish. The helpers put the player on map 4, facing the boss
 * spot, with story counter 0 at 6. The tests then call up the boss with 5, play its scene, and
 * check what comes after its defeat, plus a save point and the shut door. afterTheBossAppears
 * builds on beforeTheBoss, so both start from the village state that StoryTest.inVillage gives.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 19: the boss on map 4, the fire demon scene and the ending. */
public class BossTest {

    /** On map 4 through changeMap, after the monster was sighted, facing the spot it comes from. */
    static GameHarness beforeTheBoss() {
        GameHarness h = StoryTest.inVillage();
        // The counter is set before changeMap, so the map it builds already sees this story stage;
        // the win test expects the fire demon scene to raise it to 8.
        h.game.dataStore.counters[0] = 6;
        h.game.storyScene.changeMap(3, 4);
        h.game.gameLogic.centerOn(72, 220, 8);
        h.game.cheatEnabled = true;
        return h;
    }

    /** The boss called up at its spot and its scene played through. */
    static GameHarness afterTheBossAppears() {
        GameHarness h = beforeTheBoss();
        h.tap('5');
        h.playScene();
        return h;
    }

    @Test
    public void theBossAppearsItsDefeatTeachesFireBurstAndTheExitEndsTheGame() {
        GameHarness h = beforeTheBoss();
        int monsters = h.game.gameLogic.monsters.size();
        h.tap('5');
        // Tapping 5 at the spot starts event 33 before any of its dialog is paged.
        assertEquals(33, h.game.eventRow[4]);
        h.playScene();
        assertEquals(monsters + 1, h.game.gameLogic.monsters.size());
        Monster boss = (Monster) h.game.gameLogic.monsters.lastElement();
        assertEquals(4, boss.stats[0]);

        // Leaves the boss 1 in the slot the combat tests compare as hit points, so a strike can
        // end the fight well within the 300-tap cap; the loop also stops as soon as gameMode
        // leaves 1 for the scene.
        boss.stats[9] = 1;
        for (int i = 0; i < 300 && GameScreen.gameMode == 1; i++) {
            h.tap('5');
        }
        assertEquals("the fire demon", 200, h.game.eventRow[4]);
        h.playScene();
        assertEquals(1, h.player().magic[5]);
        assertEquals("the coral drumstick", 1, h.player().keyItems[0]);
        assertEquals(8, h.game.dataStore.counters[0]);

        // The experience test shows one level gained per frame, so 700 frames are enough for the
        // boss's experience to lift the player all the way to 60.
        h.steps(700);
        assertEquals("the boss's experience gives level after level", 60, h.player().playerStats[0]);
        // The player is placed below the exit, and holding 8 for 8 frames walks into event 32;
        // after 100 more frames the ending has handed control back to menu state 3.
        h.game.gameLogic.centerOn(344, 370, 2);
        h.hold('8', 8);
        assertEquals(32, h.game.eventRow[4]);
        h.steps(100);
        assertEquals("the ending returns to the menu", 3, GameScreen.screenState);
    }

    @Test
    public void afterTheBossAppearsTheNextEventStartsFromItsFirstStep() {
        GameHarness h = afterTheBossAppears();
        h.game.gameLogic.centerOn(60, 336, 4);
        h.tap('5');
        assertEquals("the save point", 102, h.game.eventRow[4]);
        h.step();
        assertTrue(h.game.hasSaveRecord());
        h.tap('5');
        assertEquals(1, GameScreen.gameMode);
    }

    @Test
    public void confirmingAtTheShutDoorInTheFightHandsBackToPlay() {
        GameHarness h = afterTheBossAppears();
        h.game.gameLogic.removeObject(h.game.dataStore.eventTable[41]);
        h.game.gameLogic.centerOn(64, 316, 8);
        h.tap('5');
        assertEquals("the door", 2, h.game.eventRow[4]);
        h.step();
        assertEquals(1, GameScreen.gameMode);
        assertEquals(4, h.game.gameLogic.mapLevel);
    }
}
