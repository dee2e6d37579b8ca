import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void movesJumpsAndLandsOnPlatformsAcrossTheWorld() throws Exception {
        Game.start();
        Game.newGame();
        assertEquals(1, PlatformGame.levelId);
        assertEquals(154, GameLogic.posY);
        // right-facing states use the mirrored frames
        assertTrue(GameLogic.sprites[7].flipped);
        assertFalse(GameLogic.sprites[0].flipped);
        // walk right to under the one-way platform, jump up through it and land on it
        Game.holdUntil(Game.RIGHT, "under the platform", () -> GameLogic.posX >= 110);
        int camera = Stage.offsetX;
        // The camera has already followed the player right.
        assertTrue(camera > -37);
        Game.holdUntil(Game.JUMP, "a jump", () -> GameLogic.posY < 154);
        // 148 is the platform's top and 22 the player's height.
        Game.waitFor("landing on the platform", () -> GameLogic.state == 7 && GameLogic.posY == 148 - 22);
        // walk off its end onto the block, then down to the floor and on into the next grid cell
        Game.holdUntil(Game.RIGHT, "on the floor past the block", () -> GameLogic.posX > 200);
        Game.waitFor("the floor", () -> GameLogic.posY == 154);
        // Passing x 200 moves the grid to the next cell.
        assertEquals(1, SpatialGrid.cellX);
        assertTrue(Stage.offsetX > camera);
    }
}
