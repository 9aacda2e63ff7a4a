/*
 * Checks the opening and the story flow. inVillage, which most other test classes start from,
 * begins a new game and pages the shrine arrival scene. It then walks down 40 frames into the
 * prologue event and pages that, leaving the player in the village on map 1. The tests check event
 * ids and story counters as scenes run, the changes talk events make to the village, and doors
 * between maps. They also check the solids, objects and monsters that changeMap places on each
 * map, and the licence check at the palace door.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 7, 9 and 18: new game, story events and map changes, the licence check. */
public class StoryTest {

    /** A new game played through the shrine arrival and the prologue, into the village. */
    static GameHarness inVillage() {
        GameHarness h = new GameHarness(false).newGame();
        h.playScene();
        h.hold('2', 40);
        h.playScene();
        return h;
    }

    @Test
    public void newGameBuildsTheShrineAndThePrologueEndsInTheVillage() {
        GameHarness h = new GameHarness(false).newGame();
        assertEquals(0, h.game.gameLogic.mapLevel);
        assertEquals("stepping in runs the shrine arrival", 101, h.game.eventRow[4]);
        h.playScene();
        assertEquals(1, GameScreen.gameMode);
        // Event object 0 is gone from the shrine's objects once its scene has played.
        assertFalse(h.game.gameLogic.objects.contains(h.game.dataStore.eventTable[0]));

        h.hold('2', 40);
        assertEquals(100, h.game.eventRow[4]);
        h.playScene();
        assertEquals(1, h.game.gameLogic.mapLevel);
        assertEquals("the fire stone", 1, h.player().keyItems[9]);
        assertEquals(1, h.game.dataStore.counters[0]);

        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        h.tap('4');
        assertEquals("the event items tab", 5, h.game.menuCursor);
        // After the prologue the event items tab lists only the fire stone.
        assertArrayEquals(new String[] {"火焰之石"}, h.game.eventNames);
    }

    @Test
    public void talkEventsRunOnFiveInFrontOfThemAndChangeTheVillage() {
        GameHarness h = inVillage();
        h.game.gameLogic.centerOn(248, 124, 8);
        // Five idle frames in front of the person run nothing; a talk event only starts on 5,
        // which switches gameMode to 2.
        h.steps(5);
        assertEquals("no talk without 5", 1, GameScreen.gameMode);
        h.tap('5');
        assertEquals(2, GameScreen.gameMode);
        assertEquals(6, h.game.eventRow[4]);
        h.playScene();
        assertEquals(1, h.game.dataStore.counters[1]);
        // Event 6 raises counter 1, takes hitbox 1 out of the solids and adds event object 14,
        // opening the way to house 1's door.
        assertFalse(h.game.gameLogic.solids.contains(h.game.dataStore.hitboxTable[1]));
        assertTrue(h.game.gameLogic.objects.contains(h.game.dataStore.eventTable[14]));

        // Walking through the door leads to map 5, and walking back returns to map 1 at the same x
        // of 248.
        h.hold('2', 12);
        assertEquals("the door of house 1 leads in", 5, h.game.gameLogic.mapLevel);
        h.hold('8', 6);
        assertEquals(1, h.game.gameLogic.mapLevel);
        assertEquals(248, h.player().playerX);
    }

    @Test
    public void theFirstTalkWithTheVillagerPagesAllEightLines() {
        GameHarness h = inVillage();
        h.game.gameLogic.centerOn(280, 524, 8);
        h.tap('5');
        assertEquals(9, h.game.eventRow[4]);
        int lastLine = 0;
        for (int i = 0; i < 200 && GameScreen.gameMode == 2; i++) {
            h.tap('5');
            lastLine = Math.max(lastLine, h.game.storyScene.line);
        }
        assertEquals(7, lastLine);
        assertEquals(2, h.game.dataStore.counters[0]);
    }

    @Test
    public void changeMapBuildsEachMapWithItsPeopleEventsAndMonsters() {
        GameHarness h = inVillage();
        WorldMap map = h.game.gameLogic;
        // Each row is a changeMap target, the resulting mapLevel and the expected counts; targets
        // 51 and 52 both lead to map 5, and targets 0 to 4 match their map numbers.
        int[][] expected = { // to, map, solids, objects, monsters
            {0, 0, 0, 2, 0}, {1, 1, 4, 8, 0}, {51, 5, 1, 2, 0}, {52, 5, 1, 2, 0},
            {2, 2, 0, 3, 16}, {3, 3, 0, 3, 17}, {4, 4, 0, 6, 17}};
        for (int[] row : expected) {
            h.game.storyScene.changeMap(1, row[0]);
            assertEquals(row[1], map.mapLevel);
            assertEquals("solids on " + row[0], row[2], map.solids.size());
            assertEquals("objects on " + row[0], row[3], map.objects.size());
            assertEquals("monsters on " + row[0], row[4], map.monsters.size());
        }
    }

    @Test
    public void aCopyWithoutAnHttpJarUrlStopsAtThePalaceDoorAndQuits() {
        GameHarness h = inVillage();
        // Counter 4 on the shrine map sets up the walk down into event 19.
        h.game.dataStore.counters[0] = 4;
        h.game.storyScene.changeMap(1, 0);
        h.hold('2', 60);
        assertEquals(19, h.game.eventRow[4]);
        assertTrue(GameScreen.sdkAvailable);
        Main midlet = Main.instance;
        try {
            // For 30 frames the player stays on map 0 and the MIDlet stays alive; by 70 frames
            // Main.instance is null, and launch in the finally block restores it for later tests.
            h.steps(30);
            assertEquals("still on the shrine", 0, h.game.gameLogic.mapLevel);
            assertSame(midlet, Main.instance);
            h.steps(40);
            assertNull("the MIDlet is destroyed", Main.instance);
            assertEquals(0, h.game.gameLogic.mapLevel);
        } finally {
            GameHarness.launch();
        }
    }
}
