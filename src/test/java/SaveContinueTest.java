/*
 * Saves on level 2's loading screen with the left soft key. It then fires a rocket so the live
 * ammo differs from the saved value, and quits to the main menu. Continue must bring back level 2
 * with the ammo, health, player state and frag counts held at the save.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SaveContinueTest {
    @Test
    public void saveOnTheLevelCompleteScreenThenContinueFromTheMainMenu() throws Exception {
        Game.start();
        Game.clearLevelOne();
        int ammo = GameLogic.ammo, health = GameLogic.health, state = GameLogic.state;
        // Cloned so later play cannot change the values compared after Continue.
        int[] frags = (int[]) PlatformGame.frags.clone();
        // Save (left soft key) writes the record and plays on
        Game.playOn(Game.SOFT_LEFT);
        assertEquals(5, PlatformGame.gameState);
        Game.hold(Game.WEAPON, 1);
        Game.fire();
        Game.waitFor("the rocket", () -> GameLogic.ammo == ammo - 1);
        Game.pause(Game.POUND);
        Game.choose(3);
        // Continue starts the saved level with what was saved
        Game.choose(1);
        Game.waitFor("level 2 again", () -> PlatformGame.gameState == 2);
        assertEquals(2, PlatformGame.levelId);
        assertEquals(ammo, GameLogic.ammo);
        assertEquals(health, GameLogic.health);
        assertEquals(state, GameLogic.state);
        assertArrayEquals(frags, PlatformGame.frags);
        Game.playOn(Game.FIRE);
    }
}
