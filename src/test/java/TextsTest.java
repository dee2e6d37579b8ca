import static org.junit.Assert.*;

import org.junit.Test;

public class TextsTest {
    @Test
    public void aJadsAttributesReplaceTheMenuAndScreenTexts() throws Exception {
        // Attributes in the jad replace texts; any missing one keeps its default, as "Help" shows.
        Game.start("--propertiesjad", "src/test/resources/texts.jad");
        assertEquals("Los", MenuScreen.menuItems[0]);
        assertEquals("Weiter", MenuScreen.mainMenu[1]);
        assertEquals("Weiter", MenuScreen.pauseMenu[0]);
        assertEquals("Help", MenuScreen.mainMenu[2]);
        assertEquals("OBERMANN", MenuScreen.titleText);
        assertEquals("Ton an", MenuScreen.soundTexts[0]);
        assertEquals("Schwer", MenuScreen.difficultyTexts[1]);
        assertEquals("Taste", MenuScreen.pressKeyText);
        assertEquals("Sichern", MenuScreen.saveText);
    }
}
