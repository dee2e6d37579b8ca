/*
 * Holds the world-wide lists, camera offset and world size, and runs one frame of world logic and
 * drawing. updateAll scrolls the camera and advances shots, enemies, explosions and moving blocks.
 * drawAll clears the 128x128 screen and draws layers back to front.
 */
import java.util.Vector;

public class Stage {
    public static Vector explosions = new Vector(1);
    public static Vector sparkles = new Vector(1);
    public static Vector shots;
    public static int offsetX;
    public static int offsetY;
    public static String label;
    public static int worldWidth;
    public static int worldHeight;

    public static void updateAll() {
        // scroll the view when the player nears an edge
        if (65 > GameLogic.posX - offsetX && GameLogic.state >= 0 && GameLogic.state <= 5) {
            offsetX -= 3;
            SpatialGrid.moveLeft(3);
        }
        // In states 0–5 the player's screen x is kept at 65 or more, and in 7–13 at 41 or less
        // (128 - 22 - 65). This moves 3 px per frame, the walking speed, and SpatialGrid is
        // shifted by the same amount.
        if (65 > 128 - GameLogic.posX + offsetX - 22 && GameLogic.state >= 7 && GameLogic.state <= 13) {
            offsetX += 3;
            SpatialGrid.moveRight(3);
        }
        // Vertically, a 15 px margin is kept, scrolled in 15 px steps.
        if (15 > GameLogic.posY - offsetY) {
            offsetY -= 15;
            SpatialGrid.moveUp(15);
        }
        if (15 > 128 - GameLogic.posY + offsetY - 22) {
            offsetY += 15;
            SpatialGrid.moveDown(15);
        }
        for (int i = 0; i < shots.size(); ++i) {
            if (((Mover) shots.elementAt(i)).move()) {
                continue;
            }
            // Stepping back keeps the element that slides into slot i from being skipped.
            shots.removeElementAt(i--);
        }
        for (int i = 0; i < SpatialGrid.enemyCount; ++i) {
            SpatialGrid.enemies[i].update();
        }
        for (int i = 0; i < explosions.size(); ++i) {
            ((Explosion) explosions.elementAt(i)).advance();
        }
        for (int i = 0; i < SpatialGrid.blockCount; ++i) {
            SpatialGrid.blocks[i].updateMovement();
        }
    }

    public static void drawAll() {
        PlatformGame.graphics.setColor(0);
        PlatformGame.graphics.fillRect(0, 0, 128, 128);
        for (int i = 0; i < SpatialGrid.backgroundCount; ++i) {
            SpatialGrid.backgrounds[i].draw();
        }
        for (int i = 0; i < SpatialGrid.blockCount; ++i) {
            SpatialGrid.blocks[i].draw();
        }
        for (int i = 0; i < explosions.size(); ++i) {
            if (((Explosion) explosions.elementAt(i)).draw()) {
                continue;
            }
            explosions.removeElementAt(i--);
        }
        for (int i = 0; i < sparkles.size(); ++i) {
            // step returns true when finished, the opposite sense to Explosion.draw.
            if (!((Sparkle) sparkles.elementAt(i)).step()) {
                continue;
            }
            sparkles.removeElementAt(i--);
        }
        for (int i = 0; i < SpatialGrid.enemyCount; ++i) {
            SpatialGrid.enemies[i].draw();
        }
        for (int i = 0; i < SpatialGrid.pickups.size(); ++i) {
            ((DrawableObject) SpatialGrid.pickups.elementAt(i)).draw();
        }
        for (int i = 0; i < shots.size(); ++i) {
            ((Mover) shots.elementAt(i)).draw();
        }
    }

    public static void updateCamera() {
        // Centres the 22 px box on the 128 px screen, then raises the view 30 px; posX 200 gives
        // offsetX 147.
        offsetX = GameLogic.posX + 11 - 64;
        offsetY = GameLogic.posY + 11 - 64 - 30;
    }
}
