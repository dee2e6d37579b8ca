/*
 * Starts the MIDlet and checks what loading left: the main menu showing, 150 frame arrays, the
 * name table released and sound on. It then pauses and restarts the MIDlet through the emulator
 * and expects menu keys to keep working.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class LaunchTest {
    @Test
    public void startsToTheMainMenuWithTheSpritesLoaded() throws Exception {
        Game.start();
        assertSame(MenuScreen.mainMenu, MenuScreen.menuItems);
        assertEquals("Start", MenuScreen.mainMenu[0]);
        assertEquals(150, LevelLoader.frameData.length);
        // Frame 75 holds 20 * 22 = 440 pixels.
        assertEquals(20 * 22, LevelLoader.frameData[75].length);
        assertEquals(31, LevelLoader.indices[38]);
        assertNull(LevelLoader.names);
        assertTrue(PlatformGame.soundOn);

        // the phone pauses the MIDlet and resumes it: startApp runs again and the same game goes on
        MIDletAccess phone = MIDletBridge.getMIDletAccess(PlatformGame.instance);
        phone.pauseApp();
        phone.startApp();
        Game.tap(Game.DOWN);
        assertEquals(1, MenuScreen.selected);
    }
}
