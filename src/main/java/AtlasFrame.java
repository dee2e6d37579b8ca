/**
 * One sprite frame's record: name, data offset, dimensions, encoding mode, length.
 */
class AtlasFrame {
    String name;
    int offset;
    byte width;
    byte height;
    byte mode;
    short length;
}
