/*
 * Tests the main, pause, options and help menus against one game that all four tests share. Each
 * test leaves the game on the main menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    /**
     * Runs once for the whole class, so every test starts from whatever screen the previous test
     * ended on.
     */
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void helpFromTheMainAndThePauseMenuShowsTheHelpText() throws Exception {
        Game.choose(2);
        // Help makes an Alert the current display. The test restores the canvas by hand before
        // going on.
        Alert help = (Alert) Display.getDisplay(PlatformGame.instance).getCurrent();
        assertEquals("Help", help.getTitle());
        assertTrue(help.getString().startsWith("TOP GUY\n"));
        PlatformGame.instance.setScreen(PlatformGame.canvas);
        Game.newGame();
        Game.pause(Game.POUND);
        Game.choose(1);
        assertEquals("Help", ((Alert) Display.getDisplay(PlatformGame.instance).getCurrent()).getTitle());
        PlatformGame.instance.setScreen(PlatformGame.canvas);
        Game.choose(3);
        assertSame(MenuScreen.mainMenu, MenuScreen.menuItems);
        assertEquals(3, PlatformGame.gameState);
    }

    @Test
    public void pauseKeepsTheLevelTimeAndContinuesOrExitsToTheMainMenu() throws Exception {
        Game.newGame();
        // Plays for 300 ms, so the time stored on pausing is at least that.
        Thread.sleep(300);
        Game.pause(Game.SOFT_LEFT);
        assertEquals(3, PlatformGame.gameState);
        assertSame(MenuScreen.pauseMenu, MenuScreen.menuItems);
        assertTrue(MenuScreen.timeOffset >= 300);
        long paused = MenuScreen.timeOffset;
        // The 300 ms spent paused must not count: Continue leaves timeOffset unchanged.
        Thread.sleep(300);
        Game.choose(0);
        assertEquals(5, PlatformGame.gameState);
        assertEquals(paused, MenuScreen.timeOffset);
        // Four frames of walking add play time, so the next pause stores more.
        Game.hold(Game.RIGHT, 4);
        Game.pause(Game.POUND);
        assertTrue(MenuScreen.timeOffset > paused);
        Game.choose(3);
        assertEquals(3, PlatformGame.gameState);
        assertSame(MenuScreen.mainMenu, MenuScreen.menuItems);
    }

    @Test
    public void theSelectionWrapsOnEachMenu() throws Exception {
        // JUMP moves the selection up and DOWN moves it down, both wrapping. Reaching 4 and then 0
        // shows the main menu has five lines.
        Game.tap(Game.JUMP);
        assertEquals(4, MenuScreen.selected);
        Game.tap(Game.DOWN);
        assertEquals(0, MenuScreen.selected);
        Game.choose(3);
        assertEquals(4, PlatformGame.gameState);
        Game.tap(Game.JUMP);
        assertEquals(3, MenuScreen.selected);
        Game.choose(0);
        Game.newGame();
        Game.pause(Game.POUND);
        Game.choose(2);
        assertEquals(11, PlatformGame.gameState);
        Game.tap(Game.JUMP);
        assertEquals(2, MenuScreen.selected);
        Game.tap(Game.DOWN);
        assertEquals(0, MenuScreen.selected);
        Game.choose(0);
        Game.choose(3);
        assertEquals(3, PlatformGame.gameState);
    }

    @Test
    public void continueWithNothingSavedStartsANewGame() throws Exception {
        // The health of 1 must not carry over. With nothing in the in-memory record store,
        // Continue loads level 1 with health 3.
        GameLogic.health = 1;
        Game.choose(1);
        Game.waitFor("loading screen", () -> PlatformGame.gameState == 2);
        assertEquals(1, PlatformGame.levelId);
        assertEquals(3, GameLogic.health);
        Game.playOn(Game.FIRE);
        Game.pause(Game.POUND);
        Game.choose(3);
    }
}
