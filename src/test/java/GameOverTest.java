import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    static boolean dying() {
        // States 6 and 13 are both death animations.
        return GameLogic.state == 6 || GameLogic.state == 13;
    }

    /** Blows up the barrel from right beside it: the player is dying. */
    static void barrel() throws Exception {
        // At 278 the barrel's blast reaches the player.
        Game.holdUntil(Game.RIGHT, "the barrel", () -> GameLogic.posX >= 278);
        Game.fire();
        Game.waitFor("dying", () -> dying());
    }

    @Test
    public void diesComesBackBlinkingAndEndsInGameOverThenTheMenu() throws Exception {
        Game.start();
        Game.newGame();
        // leave a level during the death animation: the next game's player can still die
        Game.overTheBlock();
        barrel();
        Game.pause(Game.POUND);
        Game.choose(3);
        Game.newGame();
        // a pause and Continue on the way: the game over still goes back to the main menu
        Game.pause(Game.POUND);
        Game.choose(0);
        Game.overTheBlock();
        barrel();
        Game.waitFor("back", () -> !dying());
        // One life was spent, and the player returns blinking.
        assertEquals(2, GameLogic.health);
        assertTrue(GameLogic.blinkTimer > 0);
        // walk on into the enemies, keys up while dying
        long end = System.currentTimeMillis() + 60000;
        // State 255 is the player's final death.
        while (GameLogic.state != 255) {
            assertTrue("still alive", System.currentTimeMillis() < end);
            if (dying()) Thread.sleep(10);
            else Game.hold(Game.RIGHT, 1);
        }
        // Game state 9 is the game-over screen; any key leaves it.
        Game.waitFor("game over", () -> PlatformGame.gameState == 9);
        Game.holdUntil(Game.FIRE, "the menu", () -> PlatformGame.gameState == 3);
        assertEquals(3, PlatformGame.gameState);
        assertSame(MenuScreen.mainMenu, MenuScreen.menuItems);
    }
}
