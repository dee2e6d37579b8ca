/*
 * Splits the world into square 128-pixel cells, each with one list for blocks (layer 0) and one
 * for enemies (layer 1). At load time each object is added to every cell its rectangle overlaps. A
 * tracked position, kept as a cell plus an offset inside it, is set by setPosition and nudged by
 * the move methods. Whenever it enters a new cell, collectNearby gathers the objects of the 2×2
 * cells starting at that cell into flat arrays. initCells must run after the world size is known
 * and before any addToCells.
 */
import java.util.Vector;

public class SpatialGrid {
    /**
     * One more than the world size over 128, so a 300-pixel world has 3 columns.
     */
    public static int cellCountX, cellCountY;
    public static int cellX, cellY;
    public static int offsetX, offsetY;

    public static final int CELL_SIZE = 128;

    /**
     * Indexed as cells[column][row][layer].
     */
    public static Vector[][][] cells;
    /**
     * Fixed 25-slot arrays refilled by collectNearby; only the first blockCount, backgroundCount
     * or enemyCount entries are current.
     */
    public static Block[] blocks;
    public static Block[] backgrounds;
    public static Enemy[] enemies;

    public static Vector pickups = new Vector(1);

    public static int enemyCount, blockCount, backgroundCount;
    /**
     * Raised on every collection; an object whose stamp already equals it was gathered from
     * another cell, so it appears once.
     */
    public static int frameStamp;

    public static void initCells() {
        blocks = new Block[25];
        enemies = new Enemy[25];
        backgrounds = new Block[25];

        cellCountX = (Stage.worldWidth / CELL_SIZE) + 1;
        cellCountY = (Stage.worldHeight / CELL_SIZE) + 1;
        cells = new Vector[cellCountX][cellCountY][2];

        for (int x = 0; x < cellCountX; x++) {
            for (int y = 0; y < cellCountY; y++) {
                cells[x][y][0] = new Vector(0);
                cells[x][y][1] = new Vector(0);
            }
        }
        System.gc();
    }

    /**
     * Tests the rectangle against every cell in the grid, so each call costs one overlap test per
     * cell.
     */
    public static void addToCells(int x, int y, int width, int height, int layer, Object o) {
        Rect occupiedArea = new Rect(x, y, width, height);
        Rect cell = new Rect();
        for (int i = 0; i < cellCountX; i++) {
            for (int j = 0; j < cellCountY; j++) {
                cell.setBounds(i * CELL_SIZE, j * CELL_SIZE, CELL_SIZE, CELL_SIZE);
                if (RectUtil.overlaps(cell, occupiedArea)) {
                    cells[i][j][layer].addElement(o);
                }
            }
        }
    }

    public static void setPosition(int cx, int cy) {
        // For cx 300 this gives cell 2 and offset 44.
        cellX = cx / CELL_SIZE;
        cellY = cy / CELL_SIZE;
        offsetX = cx - cellX * CELL_SIZE;
        offsetY = cy - cellY * CELL_SIZE;
        collectNearby();
    }

    /**
     * Each move method crosses at most one cell per call, so a single step must stay under
     * CELL_SIZE. A new collection runs only when a cell boundary is crossed.
     */
    public static void moveLeft(int cx) {
        offsetX -= cx;
        if (offsetX < 0) {
            offsetX += CELL_SIZE;
            cellX--;
            collectNearby();
        }
    }

    public static void moveRight(int cx) {
        offsetX += cx;
        // The test is strict, so an offset of exactly 128 stays in the current cell.
        if (offsetX > CELL_SIZE) {
            offsetX -= CELL_SIZE;
            cellX++;
            collectNearby();
        }
    }

    public static void moveUp(int cy) {
        offsetY -= cy;
        if (offsetY < 0) {
            offsetY += CELL_SIZE;
            cellY--;
            collectNearby();
        }
    }

    public static void moveDown(int cy) {
        offsetY += cy;
        if (offsetY > CELL_SIZE) {
            offsetY -= CELL_SIZE;
            cellY++;
            collectNearby();
        }
    }

    public static void collectNearby() {
        backgroundCount = enemyCount = blockCount = 0;
        frameStamp++;
        // Scans the current cell and its right, lower and diagonal neighbours, skipping any that
        // fall outside the grid.
        for (int i = 0; i < 2; i++) {
            int cx = cellX + i;
            if (cx >= cellCountX || cx < 0) {
                continue;
            }
            Vector[][] column = cells[cx];
            for (int j = 0; j < 2; j++) {
                int cy = cellY + j;
                if (cy >= cellCountY || cy < 0) {
                    continue;
                }
                Vector blockCell = column[cy][0];
                Vector enemyCell = column[cy][1];
                for (int k = 0; k < blockCell.size(); k++) {
                    Block block = (Block) blockCell.elementAt(k);
                    if (block.stamp != frameStamp) {
                        // Blocks in state 2 are sorted into backgrounds; every other block goes
                        // into blocks.
                        if (block.state == 2) {
                            backgrounds[backgroundCount++] = block;
                        } else {
                            blocks[blockCount++] = block;
                        }
                        block.stamp = frameStamp;
                    }
                }
                for (int k = 0; k < enemyCell.size(); k++) {
                    Enemy enemy = (Enemy) enemyCell.elementAt(k);
                    if (enemy.stamp != frameStamp) {
                        enemies[enemyCount++] = enemy;
                        enemy.stamp = frameStamp;
                    }
                }
            }
        }
    }
}
