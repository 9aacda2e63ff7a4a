/*
 * Checks the smith's shop. atSmith places the player before him with a chosen amount of gold and
 * pages his talk with 5 until the scene reaches step 3, with event 7 running. The tests then buy
 * and sell with the left soft key, switch to the sell list with 6 and leave with the right soft
 * key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: the smith's shop. */
public class ShopTest {

    /** In the village, talked to the smith through his lines, with the shop open. */
    static GameHarness atSmith(int gold) {
        GameHarness h = StoryTest.inVillage();
        h.game.gameLogic.centerOn(40, 188, 2);
        h.player().playerStats[15] = gold;
        // At most 40 taps, so a scene that never reaches step 3 ends the loop and fails on the
        // next assert.
        for (int i = 0; i < 40 && h.game.storyScene.step != 3; i++) {
            h.tap('5');
        }
        assertEquals(7, h.game.eventRow[4]);
        return h;
    }

    @Test
    public void theSmithSellsForGoldAndBuysBackAtHalfPrice() {
        GameHarness h = atSmith(100);
        assertEquals("木剑", h.game.shopNames[0]);
        h.tap(GameHarness.LEFT_SOFT);
        // The first left soft key asks for confirmation and the second buys: 100 less the price of
        // 50 leaves 50. Selling back pays half, 25, giving 75.
        assertEquals("trade?", 1, h.game.tradeConfirm);
        h.tap(GameHarness.LEFT_SOFT);
        assertEquals(50, h.player().playerStats[15]);
        assertEquals(1, h.player().weapons[1]);

        h.tap('6');
        assertEquals(1, h.game.shopMode);
        assertEquals("木剑", h.game.sellNames[0]);
        h.tap(GameHarness.LEFT_SOFT);
        h.tap(GameHarness.LEFT_SOFT);
        assertEquals(75, h.player().playerStats[15]);
        assertEquals(0, h.player().weapons[1]);

        h.tap(GameHarness.RIGHT_SOFT);
        h.step();
        assertEquals(1, GameScreen.gameMode);
    }

    @Test
    public void buyingWithoutEnoughGoldIsRefused() {
        // 49 is one short of the 50 price, so the confirmed trade changes neither gold nor the
        // weapon count, and tradeConfirm returns to 0.
        GameHarness h = atSmith(49);
        h.tap(GameHarness.LEFT_SOFT);
        h.tap(GameHarness.LEFT_SOFT);
        assertEquals(0, h.game.tradeConfirm);
        assertEquals(49, h.player().playerStats[15]);
        assertEquals(0, h.player().weapons[1]);
    }
}
