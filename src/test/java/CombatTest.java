/*
 * Exercises fighting on the palace map (map 2). The helpers move the player near or away from its
 * monsters and can aim a monster's attack box straight at the player. The tests then check chasing
 * and hits, knockback, misses, magic on key 1 and summons on key 3, damage floors, level
 * thresholds, loot caps and death. Each test sets fields by index on the player and monster
 * arrays, then one step, tap or direct call such as attackEnemy or takeDamage shows the result.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 14 and 15: monsters, strikes, magic, summons, loot, level up and death. */
public class CombatTest {

    /** In the palace (map 2) through changeMap, the player 35 px below its first monster. */
    static GameHarness nearMonster() {
        GameHarness h = StoryTest.inVillage();
        h.game.storyScene.changeMap(0, 2);
        h.game.gameLogic.centerOn(60, 275, 8);
        return h;
    }

    /** The same map, with the player far from every monster. */
    static GameHarness awayFromMonsters() {
        GameHarness h = nearMonster();
        h.game.gameLogic.centerOn(300, 400, 8);
        return h;
    }

    static Monster firstMonster(GameHarness h) {
        return (Monster) h.game.gameLogic.monsters.elementAt(0);
    }

    /** The monster's attack box, live, over the player's feet, and its hit roll sure. */
    static Monster aimedAtPlayer(GameHarness h) {
        Monster m = firstMonster(h);
        m.stats[14] = 200;
        // A 24 by 24 box starting 12 px up and left of the player's position is centred on it;
        // attackState[7] = 2 is the value these tests use for a live box, while the summon test
        // sets 0 to switch it off.
        m.attackState[1] = h.player().playerX - 12;
        m.attackState[2] = h.player().playerY - 12;
        m.attackState[3] = 24;
        m.attackState[4] = 24;
        m.attackState[7] = 2;
        return m;
    }

    @Test
    public void monstersChaseAndHitAndStrikesKillThemForExperienceAndALevel() {
        GameHarness h = nearMonster();
        Monster m = firstMonster(h);
        // Both sides get 200 in the slot the miss test drives negative, so neither side misses
        // during the chase.
        m.stats[14] = 200;
        h.player().playerStats[13] = 200;
        h.steps(20);
        // The monster starts 35 px above the player, at y 240, so a y past 240 means it has moved
        // toward the player.
        assertTrue("it came closer", m.posY > 240);
        assertTrue("and hurt the player", h.player().playerStats[8] < h.player().playerStats[6]);

        for (int i = 0; i < 300 && h.game.gameLogic.monsters.contains(m); i++) {
            h.tap('5');
        }
        assertFalse("dead and gone", h.game.gameLogic.monsters.contains(m));
        assertEquals(27, h.player().playerStats[17]);
        // Level up happens on later frames, so 12 more steps let the 27 experience pass 20, the
        // level 1 threshold, giving level 2 and a full refill.
        h.steps(12);
        assertEquals(2, h.player().playerStats[0]);
        assertEquals("refilled on level up", h.player().playerStats[6], h.player().playerStats[8]);
    }

    @Test
    public void aMonsterKnockedBackTakesNoFurtherHitFromTheSameStrike() {
        GameHarness h = nearMonster();
        Monster m = firstMonster(h);
        int[] strike = h.player().attackState;
        // The player's strike box is centred on the monster the same way aimedAtPlayer centres the
        // monster's box on the player.
        strike[1] = m.posX - 12;
        strike[2] = m.posY - 12;
        strike[3] = 24;
        strike[4] = 24;
        strike[7] = 2;
        h.player().playerStats[13] = 200;
        // The first updateAi takes the hit and enters state 7. The second call, with the same live
        // box, must leave the value unchanged, so one strike cannot hit twice.
        m.updateAi();
        assertEquals(7, m.state);
        int hp = m.stats[9];
        m.updateAi();
        assertEquals(hp, m.stats[9]);
    }

    @Test
    public void missesOnEitherSideDealNoDamage() {
        GameHarness h = nearMonster();
        BattleField p = h.player();
        Monster m = aimedAtPlayer(h);
        // With both of the monster's slots pushed negative, attackEnemy returns false and player
        // HP is untouched; the player's slots 13 and 14 get the same treatment below, before
        // takeDamage.
        m.stats[14] = -100;
        m.stats[15] = -1;
        int hp = p.playerStats[8];
        assertFalse("the monster misses", p.attackEnemy(m));
        assertEquals(hp, p.playerStats[8]);

        p.playerStats[13] = -100;
        p.playerStats[14] = -1;
        int monsterHp = m.stats[9];
        m.takeDamage(0);
        assertEquals("the player misses", monsterHp, m.stats[9]);
    }

    @Test
    public void keyOneCastsTheEquippedMagicForItsMp() {
        GameHarness h = awayFromMonsters();
        BattleField p = h.player();
        // HP is set to 1 so the heal shows exactly playerStats[12] added. MP is cumulative: the
        // heal leaves max minus 2, the arrow max minus 5 (cost 3), the whirlwind max minus 17
        // (cost 12, the magicCosts[5] value MenuTest checks).
        p.playerStats[8] = 1;
        p.equipSlots[3] = 0;
        h.tap('1');
        h.steps(6);
        assertEquals("healed", 1 + p.playerStats[12], p.playerStats[8]);
        assertEquals(p.playerStats[7] - 2, p.playerStats[9]);

        p.equipSlots[3] = 1;
        h.tap('1');
        h.steps(9);
        assertEquals("an arrow flies", 1, h.game.gameLogic.bullets.size());
        assertEquals(p.playerStats[7] - 5, p.playerStats[9]);

        p.equipSlots[3] = 5;
        h.steps(10);
        h.tap('1');
        h.steps(10);
        assertEquals("the whirlwind", 72, p.attackState[3]);
        assertEquals(p.playerStats[7] - 17, p.playerStats[9]);
    }

    @Test
    public void magicIsRefusedWhenMpIsShort() {
        GameHarness h = awayFromMonsters();
        BattleField p = h.player();
        p.equipSlots[3] = 5;
        // 11 is one short of the whirlwind's 12, so the cast is refused: MP stays 11 and the state
        // drops straight back to 0.
        p.playerStats[9] = 11;
        h.tap('1');
        h.step();
        assertEquals(11, p.playerStats[9]);
        assertEquals("back to idle at once", 0, p.state);
    }

    @Test
    public void keyThreeStartsTheEquippedSummonsFlashAndThePlayerIsImmune() {
        GameHarness h = awayFromMonsters();
        BattleField p = h.player();
        h.tap('3');
        // A new game has no summon equipped (StatusMenuTest sees slot 4 at -1), so key 3 leaves
        // the state at 0.
        assertEquals("nothing equipped", 0, p.state);
        p.equipSlots[4] = 0;
        h.tap('3');
        assertEquals(4, p.state);
        Monster m = aimedAtPlayer(h);
        assertFalse("immune while flashing", p.attackEnemy(m));
        // The box is switched off while the 40 frames of state 4 run out, then switched on again
        // to show that the same attack lands once immunity ends.
        m.attackState[7] = 0;
        h.steps(40);
        assertEquals(0, p.state);
        m.attackState[7] = 2;
        assertTrue(p.attackEnemy(m));
    }

    @Test
    public void everyEnemyHitTakesAtLeastOneAndHpStopsAtZero() {
        GameHarness h = nearMonster();
        BattleField p = h.player();
        Monster m = aimedAtPlayer(h);
        // With stats[11] at 0 the hit still takes 1 HP. With 1000 it would overshoot, and HP is
        // held at 0 rather than going negative.
        m.stats[15] = -1;
        m.stats[11] = 0;
        int hp = p.playerStats[8];
        assertTrue(p.attackEnemy(m));
        assertEquals(hp - 1, p.playerStats[8]);
        m.stats[11] = 1000;
        p.attackEnemy(m);
        assertEquals(0, p.playerStats[8]);
    }

    @Test
    public void experienceNeedsLevelSquaredTimesTwentyAndGivesOneLevelAFrame() {
        GameHarness h = awayFromMonsters();
        BattleField p = h.player();
        // Level 1 needs more than 1×1×20 = 20 and level 2 more than 2×2×20 = 80, so 20 changes
        // nothing. 81 lifts the player to 2 and then 3 on successive steps, one level per frame,
        // and then stops.
        p.playerStats[17] = 20;
        h.step();
        assertEquals("20 is not past 20", 1, p.playerStats[0]);
        p.playerStats[17] = 81;
        h.step();
        assertEquals(2, p.playerStats[0]);
        h.step();
        assertEquals(3, p.playerStats[0]);
        h.step();
        assertEquals("81 is not past 80 for level 3", 3, p.playerStats[0]);
    }

    @Test
    public void lootCountsStopAtNinetyNine() {
        GameHarness h = nearMonster();
        BattleField p = h.player();
        Monster m = firstMonster(h);
        p.weapons[1] = 99;
        p.consumables[1] = 99;
        // 200 drops while already at 99 are enough for item rolls to come up; counts must stay at
        // 99 while gold keeps rising.
        for (int i = 0; i < 200; i++) {
            p.dropLoot(m);
        }
        assertEquals(99, p.weapons[1]);
        assertEquals(99, p.consumables[1]);
        assertTrue("gold still drops", p.playerStats[15] > 0);
    }

    @Test
    public void deathShowsGameOverAndConfirmReturnsToTheMenu() {
        GameHarness h = nearMonster();
        // HP 0 on the next step brings subState 9. There, 8 does nothing, and the left soft key
        // leaves to menu state 3 with gameLogic set to null.
        h.player().playerStats[8] = 0;
        h.step();
        assertEquals(9, GameScreen.subState);
        h.tap('8');
        assertEquals(9, GameScreen.subState);
        h.tap(GameHarness.LEFT_SOFT);
        assertEquals(3, GameScreen.screenState);
        assertNull(h.game.gameLogic);
    }

    @Test
    public void afterDeathLoadProgressContinuesFromTheLastSave() {
        GameHarness h = SaveTest.savedInVillage();
        // 5 dismisses the save notice, then the player moves to map 2 and dies. The taps after the
        // game over reach the menu, move down to the load entry that a saved record makes
        // selectable, and pick it, so map 1, the saved 77 gold and full HP come back.
        h.tap('5');
        h.game.storyScene.changeMap(1, 2);
        h.player().playerStats[8] = 0;
        h.step();
        h.tap('5');
        h.steps(2);
        h.tap('8');
        h.tap('5');
        h.steps(3);
        assertEquals(1, h.game.gameLogic.mapLevel);
        assertEquals(77, h.player().playerStats[15]);
        assertEquals(h.player().playerStats[6], h.player().playerStats[8]);
    }
}
