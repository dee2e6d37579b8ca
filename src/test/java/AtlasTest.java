/*
 * Checks SpriteAtlas decoding of the resource "/r/res". Plain frames and run-length frames each
 * fill with a single colour. A name ending in r returns its base frame's pixels, and an unknown
 * name gives null. The second test reads every frame through two atlases, one with streaming
 * enabled at 1000, and requires equal results.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AtlasTest {
    /**
     * Fails unless the array holds exactly size pixels, each equal to colour cast to short.
     */
    static void assertFilled(short[] pixels, int size, int colour) {
        assertEquals(size, pixels.length);
        for (int i = 0; i < size; i++) assertEquals((short) colour, pixels[i]);
    }

    @Test
    public void decodesPlainAndRunLengthFramesAndMirroredNames() {
        SpriteAtlas atlas = new SpriteAtlas("/r/res");
        assertFilled(atlas.loadFrame("s31"), 22 * 22, 0xF4D4);
        assertEquals(22, atlas.frameWidth);
        // mode 1: runs of at most 127 pixels
        assertFilled(atlas.loadFrame("s14"), 16 * 16, 0xF888);
        assertEquals(1, atlas.frames[14].mode);
        // a mirrored name reads its original's pixels
        assertFilled(atlas.loadFrame("s31r"), 22 * 22, 0xF4D4);
        assertNull(atlas.loadFrame("nothing"));
    }

    @Test
    public void streamedReadsRefillTheBufferAndMatchDirectReads() {
        SpriteAtlas direct = new SpriteAtlas("/r/res");
        SpriteAtlas streamed = new SpriteAtlas("/r/res");
        streamed.enableStreaming(1000);
        // Loads each frame through both atlases, from the last index down to the first. It
        // compares the two pixel arrays and uses the frame's name as the failure message.
        for (int i = direct.frames.length - 1; i >= 0; i--) {
            String name = direct.frames[i].name;
            assertArrayEquals(name, direct.loadFrame(name), streamed.loadFrame(name));
        }
    }
}
