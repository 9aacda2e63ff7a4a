/*
 * Checks the save point and reloading. savedInVillage sets gold, a consumable and low HP, then
 * uses the village save point. The tests read the savegame record back as 95 ints, and rebuild the
 * game from the menu with GameHarness(true), which keeps the record.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 11 and 12: the save point and load progress. */
public class SaveTest {

    /** Saved at the village save point with some gold and items, back in play. */
    static GameHarness savedInVillage() {
        GameHarness h = StoryTest.inVillage();
        h.player().playerStats[15] = 77;
        h.player().consumables[4] = 3;
        h.player().playerStats[8] = 1;
        h.game.gameLogic.centerOn(264, 260, 2);
        // 5 starts event 102 at the save point, and the next step writes the record and refills HP
        // and MP.
        h.tap('5');
        h.step();
        return h;
    }

    @Test
    public void theSavePointRefillsAndWritesTheRecord() throws Exception {
        GameHarness h = savedInVillage();
        assertEquals(102, h.game.eventRow[4]);
        assertEquals(h.player().playerStats[6], h.player().playerStats[8]);
        assertEquals(h.player().playerStats[7], h.player().playerStats[9]);
        assertTrue(h.game.hasSaveRecord());
        h.step();
        assertEquals("the notice waits for 5", 2, GameScreen.gameMode);
        h.tap('5');
        assertEquals(1, GameScreen.gameMode);
    }

    @Test
    public void theRecordHoldsMapItemsFlagsAndGoldInItsLayout() throws Exception {
        savedInVillage();
        RecordStore store = RecordStore.openRecordStore("savegame", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // 95 four-byte ints, read in order by DataInputStream.
        assertEquals(95 * 4, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        int[] v = new int[95];
        for (int i = 0; i < 95; i++) {
            v[i] = in.readInt();
        }
        assertEquals("map", 1, v[0]);
        assertEquals("no weapon equipped", -1, v[1]);
        // Offsets add up the block sizes: 1 map value, then blocks of 5, 10, 8 and 22 put
        // consumables at 46, so consumable 4 is v[50]. Magic follows 11 consumables at 57, and key
        // items follow 6 and 3 more at 66, so key item 9 is v[75]; level is v[83], story flags
        // start at v[84], and gold is the last value, v[94].
        assertEquals("consumable 4", 3, v[1 + 5 + 10 + 8 + 22 + 4]);
        assertEquals("magic 0 known", 1, v[1 + 5 + 10 + 8 + 22 + 11]);
        assertEquals("key item 9", 1, v[1 + 5 + 10 + 8 + 22 + 11 + 6 + 3 + 9]);
        assertEquals("level", 1, v[83]);
        assertEquals("story flag 0", 1, v[84]);
        assertEquals("gold", 77, v[94]);
    }

    @Test
    public void loadProgressRebuildsTheSavedGame() {
        savedInVillage();
        // keepSave true keeps the record through the fresh GameScreen, so one down from entry 0
        // stops on load entry 1.
        GameHarness h = new GameHarness(true).toMenu();
        h.tap('8');
        assertEquals(1, h.game.menuIndex);
        h.tap('5');
        h.steps(3);
        assertEquals(1, GameScreen.gameMode);
        assertEquals(1, h.game.gameLogic.mapLevel);
        // The reload places the player at 264, 296, not at the point passed to centerOn before
        // saving.
        assertEquals(264, h.player().playerX);
        assertEquals(296, h.player().playerY);
        assertEquals(77, h.player().playerStats[15]);
        assertEquals(3, h.player().consumables[4]);
        assertEquals(1, h.player().keyItems[9]);
        assertEquals(1, h.game.dataStore.counters[0]);
        assertEquals(4, h.game.gameLogic.solids.size());
    }
}
