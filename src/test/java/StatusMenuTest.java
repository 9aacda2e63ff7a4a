/*
 * Checks the status menu opened in the village with the right soft key. onTab opens it at subState
 * 3 and moves right with 6 to a tab. The tests equip weapons, armour, magic and summons, use
 * consumables through a yes or no choice, and check the derived stats and item counts.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: the status menu opened with the right soft key in play. */
public class StatusMenuTest {

    /** In the village with the status menu open on the given tab. */
    static GameHarness onTab(int tab) {
        GameHarness h = StoryTest.inVillage();
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        assertEquals(3, GameScreen.subState);
        // Each 6 moves one tab right. Tab 1 holds equipment, tab 3 magic and tab 4 summons; the
        // item tab is reached with two moves.
        for (int i = 0; i < tab; i++) {
            h.tap('6');
        }
        return h;
    }

    @Test
    public void equippingAWeaponRecalculatesTheAttack() {
        GameHarness h = onTab(1);
        h.player().weapons[2] = 1;
        int attack = h.player().playerStats[10];
        h.tap('5');
        assertTrue(h.game.itemSubMenuOpen);
        h.tap('5');
        assertEquals(2, h.player().equipSlots[0]);
        // Equipping moves weapon 2 out of the weapons count into equipSlots[0] and adds its
        // itemStatsA[2][1] to attack.
        assertEquals(attack + GameScreen.itemStatsA[2][1], h.player().playerStats[10]);
        assertEquals(0, h.player().weapons[2]);
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        assertEquals("back to play", 2, GameScreen.subState);
    }

    @Test
    public void equippingOverAnItemGivesTheOldOneBack() {
        GameHarness h = onTab(1);
        h.tap('8');
        assertEquals("the armour slot", 1, h.game.shopTab);
        h.player().armors[0] = 1;
        h.player().armors[3] = 1;
        // 5 opens the submenu and 5 equips armour 0. Then 5, 8 and 5 pick armour 3 over it, which
        // puts armour 0 back in the bag.
        h.tap('5');
        h.tap('5');
        assertEquals(0, h.player().equipSlots[1]);
        h.tap('5');
        h.tap('8');
        h.tap('5');
        assertEquals(3, h.player().equipSlots[1]);
        assertEquals(1, h.player().armors[0]);
        assertEquals(0, h.player().armors[3]);
        BattleField p = h.player();
        // The value is worked out again from the base stats, half the sum of stats 3 and 5, plus
        // the new armour's bonus, so nothing of the old armour's bonus remains.
        assertEquals((p.playerStats[3] + p.playerStats[5]) / 2 + GameScreen.itemStatsB[3][1], p.playerStats[11]);
    }

    @Test
    public void usingAnItemCanBeDeclinedOrRestoresHpAndUsesItUp() {
        GameHarness h = StoryTest.inVillage();
        h.player().consumables[0] = 2;
        h.player().playerStats[8] = 1;
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        h.tap('6');
        h.tap('6');
        // 5 opens a yes/no choice with eventChoice 1. 6 moves to no (0) and 5 confirms, leaving
        // the count and HP as they were. Then 5, 6 and 4 return to yes, and 5 uses the item: HP
        // goes from 1 to 31, so this item restores 30.
        h.tap('5');
        assertEquals("use it?", 1, h.game.eventChoice);
        h.tap('6');
        h.tap('5');
        assertEquals("no", 0, h.game.eventChoice);
        assertEquals(2, h.player().consumables[0]);
        assertEquals(1, h.player().playerStats[8]);
        h.tap('5');
        h.tap('6');
        h.tap('4');
        h.tap('5');
        assertEquals(31, h.player().playerStats[8]);
        assertEquals(1, h.player().consumables[0]);
    }

    @Test
    public void restoringCodesFillHalfOrAllAndNeverPassTheMaximum() {
        GameHarness h = StoryTest.inVillage();
        BattleField p = h.player();
        int max = p.playerStats[6];
        p.consumables[1] = 1;
        p.consumables[5] = 1;
        p.playerStats[8] = 1;
        p.playerStats[9] = 0;
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        h.tap('6');
        h.tap('6');
        h.tap('5');
        // Consumable 1 restores half the maximum, taking HP from 1 to 1 + max/2. Consumable 5
        // restores half of both: HP would pass the maximum and is held there, while MP goes from 0
        // to max/2. heldItemCount 0 shows both were used up.
        h.tap('5');
        assertEquals("half", 1 + max / 2, p.playerStats[8]);
        h.tap('5');
        h.tap('5');
        assertEquals("half of both, clamped", max, p.playerStats[8]);
        assertEquals(p.playerStats[7] / 2, p.playerStats[9]);
        assertEquals(0, h.game.heldItemCount);
    }

    @Test
    public void magicAndSummonTabsEquipForKeysOneAndThree() {
        GameHarness h = onTab(3);
        h.tap('8');
        h.tap('5');
        assertEquals("the arrow", 1, h.player().equipSlots[3]);

        h.tap('6');
        h.tap('5');
        // The summon stays -1 until key items 3, 4 and 5 are all held. After closing and
        // reopening, the menu starts on tab 0, so four 6 taps are needed to reach the summon tab.
        assertEquals("no summon before its three items", -1, h.player().equipSlots[4]);
        h.player().keyItems[3] = 1;
        h.player().keyItems[4] = 1;
        h.player().keyItems[5] = 1;
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        for (int i = 0; i < 4; i++) {
            h.tap('6');
        }
        h.tap('5');
        assertEquals(1, h.player().equipSlots[4]);
    }
}
