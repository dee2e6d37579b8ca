/*
 * Checks that options chosen in the menu are obeyed, saved, and read back. Standard output is
 * captured because each sound played prints a line with "sound" and each vibration a line with
 * "vibra". A rocket blown up against the first block must print both with the defaults and neither
 * once both are off. After saving, the test overwrites the fields and calls showSplash, which must
 * restore them from the record store.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class OptionsTest {
    /**
     * Collects everything printed while the test runs. It is reset after each newGame so only that
     * explosion's lines are checked.
     */
    static ByteArrayOutputStream devices = new ByteArrayOutputStream();

    /** Blows a rocket up against the block near the start: an explosion with its sound and vibration. */
    static String explodeARocket() throws Exception {
        Game.newGame();
        devices.reset();
        Game.holdUntil(Game.RIGHT, "the block", () -> GameLogic.posX >= 154);
        // One frame of the weapon key switches to rockets.
        Game.hold(Game.WEAPON, 1);
        Game.fire();
        // State 13 is one of the two states GameOverTest treats as dying. The test waits for it to
        // pass before pausing and quitting.
        Game.waitFor("the explosion", () -> GameLogic.state == 13);
        Game.waitFor("back after it", () -> GameLogic.state != 13);
        Game.pause(Game.POUND);
        Game.choose(3);
        return devices.toString();
    }

    @Test
    public void optionsAreSavedReadBackByTheNextStartAndObeyed() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(devices, true));
        try {
            Game.start();
            String on = explodeARocket();
            assertTrue(on, on.contains("sound") && on.contains("vibra"));
            // Options: sound and vibra off, difficulty ULTIMATE; Back saves them
            Game.choose(3);
            Game.choose(1);
            Game.choose(2);
            Game.choose(3);
            Game.choose(3);
            Game.choose(0);
            assertEquals(3, PlatformGame.gameState);
            // These overwrite the fields in memory, so only reading the saved record can bring the
            // chosen values back.
            PlatformGame.soundOn = PlatformGame.vibraOn = true;
            PlatformGame.difficulty = 0;
            PlatformGame.instance.showSplash();
            assertFalse(PlatformGame.soundOn);
            assertFalse(PlatformGame.vibraOn);
            assertEquals(2, PlatformGame.difficulty);
            String off = explodeARocket();
            assertFalse(off, off.contains("sound") || off.contains("vibra"));
            // ULTIMATE: the level's health crate is gone
            assertEquals(1, PlatformGame.healthCrates);
            for (int i = 0; i < SpatialGrid.blockCount; i++) assertTrue(SpatialGrid.blocks[i].state != 5);
        } finally {
            // Restores standard output even when an assertion fails.
            System.setOut(out);
        }
    }
}
