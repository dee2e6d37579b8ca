import java.util.Vector;

public class Stage {
    public static Vector effects = new Vector(1);
    public static Vector particles = new Vector(1);
    public static Vector shots;
    public static int offsetX;
    public static int offsetY;
    public static String label;
    public static int screenWidth;
    public static int screenHeight;

    public static void updateAll() {
        // scroll the view when the player nears an edge
        if (65 > GameLogic.posX - offsetX && GameLogic.state >= 0 && GameLogic.state <= 5) {
            offsetX -= 3;
            SpatialGrid.moveLeft(3);
        }
        if (65 > 128 - GameLogic.posX + offsetX - 22 && GameLogic.state >= 7 && GameLogic.state <= 13) {
            offsetX += 3;
            SpatialGrid.moveRight(3);
        }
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
            shots.removeElementAt(i--);
        }
        for (int i = 0; i < SpatialGrid.triggerCount; ++i) {
            SpatialGrid.triggers[i].update();
        }
        for (int i = 0; i < effects.size(); ++i) {
            ((Explosion) effects.elementAt(i)).advance();
        }
        for (int i = 0; i < SpatialGrid.regularCount; ++i) {
            SpatialGrid.regularObjects[i].updateMovement();
        }
    }

    public static void drawAll() {
        PlatformGame.graphics.setColor(0);
        PlatformGame.graphics.fillRect(0, 0, 128, 128);
        for (int i = 0; i < SpatialGrid.typedCount; ++i) {
            SpatialGrid.typedObjects[i].draw();
        }
        for (int i = 0; i < SpatialGrid.regularCount; ++i) {
            SpatialGrid.regularObjects[i].draw();
        }
        for (int i = 0; i < effects.size(); ++i) {
            if (((Explosion) effects.elementAt(i)).draw()) {
                continue;
            }
            effects.removeElementAt(i--);
        }
        for (int i = 0; i < particles.size(); ++i) {
            if (!((Sparkle) particles.elementAt(i)).step()) {
                continue;
            }
            particles.removeElementAt(i--);
        }
        for (int i = 0; i < SpatialGrid.triggerCount; ++i) {
            SpatialGrid.triggers[i].draw();
        }
        for (int i = 0; i < SpatialGrid.pendingObjects.size(); ++i) {
            ((DrawableObject) SpatialGrid.pendingObjects.elementAt(i)).draw();
        }
        for (int i = 0; i < shots.size(); ++i) {
            ((Mover) shots.elementAt(i)).draw();
        }
    }

    public static void updateCamera() {
        offsetX = GameLogic.posX + 11 - 64;
        offsetY = GameLogic.posY + 11 - 64 - 30;
    }
}
