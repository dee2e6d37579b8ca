package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectUtils (no registry serves it).
 * Draws 4444 pixels (4 bits each of alpha, red, green, blue) on the MIDP
 * Graphics through an RGB image, which drawImage clips at the screen edges.
 */
public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        int alpha = transparency ? (p >> 12) & 15 : 15;
                        // Format, rotations and vertical flip are ignored here, unlike Nokia's
                        // DirectGraphics.
                        int to = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                        argb[row * width + to] = alpha * 17 << 24 | ((p >> 8) & 15) * 17 << 16
                                | ((p >> 4) & 15) * 17 << 8 | (p & 15) * 17;
                    }
                }
                g.drawImage(Image.createRGBImage(argb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
