/*
 * Clears level 1 with real key presses, then checks level 2's loading screen. The screen shows the
 * finished level's time, hits (at least 5, and no more than shots), and one frag of kind 1. It
 * also shows level 2's own crate totals. Any key then starts level 2 with one enemy left.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelCompleteTest {
    @Test
    public void clearingLevelOneShowsItsStatsOnLevelTwosLoadingScreen() throws Exception {
        Game.start();
        Game.clearLevelOne();
        assertEquals(2, PlatformGame.gameState);
        assertFalse(PlatformGame.isNewGame);
        assertNotNull(MenuScreen.timeIcon);
        assertTrue(MenuScreen.elapsed > 0);
        assertTrue(PlatformGame.hitCount >= 5);
        assertTrue(PlatformGame.shotCount >= PlatformGame.hitCount);
        assertEquals(1, PlatformGame.frags[1]);
        // level 2's totals are counted for its own stats
        assertEquals(1, PlatformGame.ammoCrates);
        assertEquals(0, PlatformGame.healthCrates);
        // Next (any key) plays level 2
        Game.playOn(Game.DOWN);
        assertEquals(5, PlatformGame.gameState);
        assertEquals(1, PlatformGame.enemiesLeft);
    }
}
