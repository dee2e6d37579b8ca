/**
 * Draws a burst of five copies of the shared sprite, each following its own table of offsets from
 * the origin, and reports when the burst is done. Horizontal offsets are multiplied by direction,
 * which mirrors the burst.
 */
public class Sparkle {
    public int lifetime = 50;
    public int originX;
    public int originY;
    public int frame;
    public static AnimatedSprite sprite;
    public int direction;
    public static int[] dxA = {-2, 4, 10, 17, 24, 30, 37, 44, 50};
    public static int[] dyA = {-24, -34, -43, -39, -35, -30, -22, -13, -4};
    public static int[] dxB = {-2, 10, 4, 13, 22, 31, 39, 41, 42};
    public static int[] dyB = {-17, -25, -32, -25, -18, -11, -4, -4, -4};
    public static int[] dxC = {-2, 1, 4, 7, 9, 11, 13, 14, 15};
    public static int[] dyC = {-8, -15, -22, -29, -20, -12, -4, -4, -4};
    public static int[] dxD = {6, 10, 15, 20, 25, 29, 30, 31, 33};
    public static int[] dyD = {-20, -20, -20, -15, -10, -4, -4, -4, -4};
    public static int[] dxE = {6, 9, 12, 17, 21, 21, 22, 22, 23};
    public static int[] dyE = {-10, -11, -12, -8, -4, -4, -4, -4, -4};

    public Sparkle(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    // returns true once the effect has finished
    public boolean step() {
        int baseX = originX - Stage.offsetX;
        int baseY = originY - Stage.offsetY;
        // Each table entry shows for two frames, so the 9 entries span frames 0–17. After that,
        // frame stays at 17 and lifetime counts down, so step returns true on its 67th call with
        // the default 50.
        int index = frame >> 1;
        sprite.draw(baseX + dxA[index] * direction, baseY + dyA[index]);
        sprite.draw(baseX + dxB[index] * direction, baseY + dyB[index]);
        sprite.draw(baseX + dxC[index] * direction, baseY + dyC[index]);
        sprite.draw(baseX + dxD[index] * direction, baseY + dyD[index]);
        sprite.draw(baseX + dxE[index] * direction, baseY + dyE[index]);
        if (++frame == 18) {
            frame--;
            // sprite is static, so this resets the animation for every sparkle.
            sprite.frameIndex = 0;
            if (--lifetime == 0) {
                return true;
            }
        }
        return false;
    }
}
