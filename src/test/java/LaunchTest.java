import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchTest {
    @Test
    public void startsToTheMainMenuWithTheSpritesLoaded() throws Exception {
        Game.start();
        assertSame(MenuScreen.mainMenu, MenuScreen.menuItems);
        assertEquals("Start", MenuScreen.mainMenu[0]);
        assertEquals(150, LevelLoader.frameData.length);
        assertEquals(20 * 22, LevelLoader.frameData[75].length);
        assertEquals(31, LevelLoader.indices[38]);
        assertNull(LevelLoader.names);
        assertTrue(PlatformGame.soundOn);
    }
}
