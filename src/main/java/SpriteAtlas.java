/*
 * Reads a named frame index from an atlas resource and returns single frames as 16-bit pixel
 * arrays. The constructor loads each frame's name, byte offset, width, height, mode and, for mode
 * 1, packed length. loadFrame finds a name, dropping a trailing "r", and reads its bytes in one of
 * two ways. It either reopens the resource and skips to the offset, or, after enableStreaming,
 * copies from a sliding buffer window. Mode 1 frames are run-length expanded, and the bytes become
 * little-endian shorts. frameWidth and frameHeight report the size of the last frame loaded.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class SpriteAtlas {

    /**
     * Bytes of the most recently loaded frame; replaced on every loadFrame call.
     */
    public byte[] decodedData;
    public int frameWidth;
    public int frameHeight;
    public AtlasFrame[] frames;
    private String resourcePath;
    private byte[] buffer;
    private int bufferLimit;
    private int bufferSize;
    private int bufferOffset;
    private boolean streaming;

    public SpriteAtlas(String path) {
        readFrameIndex(path);
    }

    public short[] loadFrame(String name) {
        int index = -1;
        byte[] result = new byte[1];
        if (name.endsWith("r")) {
            name = name.substring(0, name.length() - 1);
        }
        for (int k = 0; k < frames.length; k++) {
            if (frames[k].name.equals(name)) {
                index = k;
                break;
            }
        }
        decodedData = null;
        System.gc();
        // A name not in the index returns null.
        if (index == -1) {
            return null;
        }
        frameWidth = frames[index].width;
        frameHeight = frames[index].height;
        // Widths are stored as signed bytes, which cannot hold 128, so -128 stands for 128.
        if (frameWidth == -128) {
            frameWidth = 128;
        }
        // Two bytes per pixel: a 16×16 frame needs 512 bytes.
        int size = frameHeight * frameWidth << 1;
        try {
            if (streaming) {
                // For a packed frame, decodedData gets the unpacked size and size switches to the
                // packed length actually read.
                if (frames[index].mode == 1) {
                    decodedData = new byte[size];
                    size = frames[index].length;
                }
                // The window is reloaded, starting at this frame's offset, when the frame does not
                // lie within the current window.
                if (frames[index].offset <= bufferOffset || frames[index].offset + size >= bufferOffset + bufferSize) {
                    fillBuffer(frames[index].offset);
                }
                result = new byte[size];
                System.arraycopy(buffer, frames[index].offset - bufferOffset, result, 0, size);
            }else{
                InputStream stream = this.getClass().getResourceAsStream(resourcePath);
                if (stream != null){
                    stream.skip(frames[index].offset);
                    if (frames[index].mode == 1) {
                        decodedData = new byte[size];
                        size = frames[index].length;
                    }
                    result = new byte[size];
                    new DataInputStream(stream).readFully(result, 0, size);
                    stream.close();
                }
            }
            if (frames[index].mode == 1) {
                // run-length encoded: count, then a two-byte value repeated count times
                int out = 0;
                int in = 0;
                // Each run takes three bytes: (2, a, b) writes a, b, a, b.
                while (in < result.length) {
                    byte runLength = result[in++];
                    byte value = result[in++];
                    byte pixel = result[in++];
                    while (runLength > 0) {
                        decodedData[out++] = value;
                        decodedData[out++] = pixel;
                        runLength -= 1;
                    }
                }
            } else {
                decodedData = new byte[result.length];
                System.arraycopy(result, 0, decodedData, 0, size);
            }
        }catch (Exception e) {}        
        return toShortArray(decodedData);
    }

    public static short[] toShortArray(byte[] data) {
        short[] result = new short[data.length >> 1];
        for (int i = 0; i < data.length >> 1; i++) {
            // The first byte is masked as the low half and the second supplies the high half, so
            // bytes 0x34, 0x12 give 0x1234; an odd trailing byte is dropped.
            result[i] = (short) ((data[i << 1] & 0xFF) | (data[(i << 1) + 1] << 8));
        }
        return result;
    }

    public void enableStreaming(int size) {
        streaming = true;
        bufferSize = size;
        buffer = new byte[bufferSize];
        // A negative start offset ensures that the first loadFrame reloads the window.
        bufferOffset = -16000;
    }

    private void fillBuffer(int offset) {
        try {
            InputStream stream = this.getClass().getResourceAsStream(resourcePath);
            bufferOffset = offset;
            stream.skip(offset);
            int size = bufferSize;
            int n;
            // read may return fewer bytes than asked, so it loops until the window is full or the
            // stream ends.
            while (size > 0 && (n = stream.read(buffer, bufferSize - size, size)) > 0) {
                size -= n;
            }
            stream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Layout per frame: length-prefixed name, int offset, width, height and mode bytes, plus a
     * short packed length only for mode 1.
     */
    private void readFrameIndex(String path) {
        resourcePath = path;
        try {
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            if (stream != null) {
                short count = stream.readShort();
                frames = new AtlasFrame[count];
                for (int i = 0; i < count; i++) {
                    byte[] bytes = new byte[stream.readByte()];
                    stream.readFully(bytes);
                    frames[i] = new AtlasFrame();
                    frames[i].name = new String(bytes);
                    frames[i].offset = stream.readInt();
                    frames[i].width = stream.readByte();
                    frames[i].height = stream.readByte();
                    frames[i].mode = stream.readByte();
                    if (frames[i].mode == 1){
                        frames[i].length = stream.readShort();
                    }
                }
                stream.close();
            }
        } catch (Exception e) {
        }
    }
}
