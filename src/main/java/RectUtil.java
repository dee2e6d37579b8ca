/**
 * Rectangle helpers over left/top/right/bottom edges, used by the player's collision tests to find
 * an overlap and the edges it touches.
 */
public class RectUtil {
    static boolean overlaps(Rect a, Rect b) {
        // Strict comparisons: rectangles that only touch along an edge do not overlap.
        if (a.right > b.left && b.right > a.left && a.top < b.bottom && b.top < a.bottom) {
            return true;
        }
        return false;
    }

    static Rect intersection(Rect a, Rect b) {
        int left = a.left;
        int top = a.top;
        int right = a.right;
        int bottom = a.bottom;
        if (b.left > a.left) {
            left = b.left;
        }
        if (b.top > a.top) {
            top = b.top;
        }
        if (b.right < a.right) {
            right = b.right;
        }
        if (b.bottom < a.bottom) {
            bottom = b.bottom;
        }
        return new Rect(left, top, right - left, bottom - top);
    }

    static int edgeMask(Rect a, Rect b) {
        // One bit per edge of b lying on the same edge of a: 1 left, 2 right, 4 top, 8 bottom.
        int mask = 0;
        if (b.left == a.left) {
            mask |= 1;
        }
        if (b.right == a.right) {
            mask |= 2;
        }
        if (b.top == a.top) {
            mask |= 4;
        }
        if (b.bottom == a.bottom) {
            mask |= 8;
        }
        return mask;
    }
}
