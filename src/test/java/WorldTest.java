/*
 * Checks walking on the village map: held keys move the player and scroll the camera, and people
 * and solid objects stop movement.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: walking on the map. */
public class WorldTest {

    @Test
    public void keysMoveThePlayerAndTheCameraFollows() {
        GameHarness h = StoryTest.inVillage();
        WorldMap map = h.game.gameLogic;
        assertEquals(0, map.cameraX);
        h.hold('6', 41);
        // 41 frames give 40 moves of 4 px from x 56, so 56 + 160; the player's cameraX is its
        // screen position, playerX minus the map's cameraX.
        assertEquals("4 px a frame after the first", 56 + 160, h.player().playerX);
        assertTrue(map.cameraX > 0);
        assertEquals(h.player().playerX - map.cameraX, h.player().cameraX);
        // The raw code -2 is the one the menu tests use to move down; here it increases playerY.
        h.hold(-2, 30);
        assertEquals(56 + 120, h.player().playerY);
        assertTrue(map.cameraY > 0);
    }

    @Test
    public void peopleAndSolidObjectsBlockTheWay() {
        GameHarness h = StoryTest.inVillage();
        h.game.gameLogic.centerOn(40, 232, 8);
        h.hold('2', 20);
        // From y 232, walking with 2 stops at 208, below the smith; from y 240, walking with 8
        // stops at 268, above the save point.
        assertEquals("stopped below the smith", 208, h.player().playerY);
        h.game.gameLogic.centerOn(264, 240, 2);
        h.hold('8', 20);
        assertEquals("stopped above the save point", 268, h.player().playerY);
    }
}
