import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheMainMenuDestroysTheMIDlet() throws Exception {
        Game.start();
        assertSame(PlatformGame.instance, MIDletBridge.getCurrentMIDlet());
        Game.choose(4);
        Game.waitFor("the MIDlet gone", () -> MIDletBridge.getCurrentMIDlet() != PlatformGame.instance);
        assertNull(PlatformGame.gameThread);
    }
}
