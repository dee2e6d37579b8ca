import org.microemu.app.Headless;

/** Test helper: runs the real MIDlet in MicroEmulator's Headless host and presses its keys. */
public class Game {
    static void start(String... extra) throws Exception {
        // The fixed options come first, extra ones follow, and the MIDlet class name must be the
        // last argument.
        String[] args = new String[extra.length + 4];
        args[0] = "--usesystemclassloader";
        args[1] = "--rms";
        args[2] = "memory";
        System.arraycopy(extra, 0, args, 3, extra.length);
        args[args.length - 1] = "PlatformGame";
        Headless.main(args);
        // Game state 3 is a menu screen.
        waitFor("main menu", () -> PlatformGame.gameState == 3);
    }

    /** Main menu > Start, then a key on the loading screen: level 1 is playing. */
    static void newGame() throws Exception {
        choose(0);
        playOn(FIRE);
    }

    /** Waits for a level's loading screen to finish loading. */
    static void loaded() throws Exception {
        waitFor("the level loaded", () -> PlatformGame.gameState == 2 && Stage.shots != null);
        // Gives the game thread a moment before the next key arrives.
        Thread.sleep(50);
    }

    /** Waits for a level's loading screen to finish loading, then holds the key until the level plays. */
    static void playOn(int key) throws Exception {
        loaded();
        holdUntil(key, "the level", () -> PlatformGame.gameState == 5);
    }

    /** Pauses the level with the key: the pause menu. */
    static void pause(int key) throws Exception {
        holdUntil(key, "the pause menu", () -> PlatformGame.gameState == 3);
    }

    /** Presses a menu key and holds it until the menu has taken it. */
    static void tap(int key) throws Exception {
        // The menu clears these flags once it has acted on the key; returning earlier could let
        // one press count twice.
        holdUntil(key, "the menu to take the key", () -> !PlatformGame.isFireHeld && !PlatformGame.isDownHeld && !PlatformGame.isUpHeld);
    }

    /** Holds fire until the player has a shot on the way. */
    static void fire() throws Exception {
        holdUntil(FIRE, "a shot", () -> GameLogic.pendingShot != null);
    }

    /** Moves the menu's selection down to the line and chooses it with fire. */
    static void choose(int line) throws Exception {
        while (MenuScreen.selected != line) tap(DOWN);
        tap(FIRE);
    }

    /** From the start of level 1: walk right and jump over the block, landing on the floor behind it. */
    static void overTheBlock() throws Exception {
        holdUntil(RIGHT, "the block", () -> GameLogic.posX >= 150);
        // Jump is held while walking from 150 to 196 so the player clears the block.
        PlatformGame.canvas.keyPressed(JUMP);
        holdUntil(RIGHT, "past the block", () -> GameLogic.posX >= 196);
        PlatformGame.canvas.keyReleased(JUMP);
        waitFor("landing", () -> GameLogic.posY == 154);
    }

    /** Starts a new game and clears level 1 with keys: level 2's loading screen. */
    static void clearLevelOne() throws Exception {
        newGame();
        overTheBlock();
        fightRightUntil("level 2", () -> PlatformGame.levelId == 2);
        loaded();
    }

    /** How far ahead of the player the nearest live enemy or barrel stands. */
    static int nextTarget() {
        // 9999 stands for no target, giving a large distance.
        int best = 9999;
        for (int i = 0; i < SpatialGrid.enemyCount; i++) {
            Enemy e = SpatialGrid.enemies[i];
            // 22 is the player's width; dead enemies have state 255, and an enemy counts until its
            // right edge is behind the player's.
            if (e.state != 255 && e.x + e.width > GameLogic.posX + 22 && e.x < best) best = e.x;
        }
        for (int i = 0; i < SpatialGrid.blockCount; i++) {
            Block o = SpatialGrid.blocks[i];
            // Only barrels (state 10) are targets among the blocks.
            if (o.state == 10 && o.x > GameLogic.posX && o.x < best) best = o.x;
        }
        return best - GameLogic.posX - 22;
    }

    /**
     * Whether the level may still end without a key: a shot of the player's, an explosion or an enemy's dying is
     * under way, or the last enemy is gone. A key held when a level ends skips the level's screen.
     */
    static boolean underWay() {
        // Before a level is loaded these are null, and nothing may be pressed yet.
        java.util.Vector shots = Stage.shots;
        Enemy[] enemies = SpatialGrid.enemies;
        if (shots == null || enemies == null) return true;
        // A copy, as the game thread adds and removes shots while this runs.
        Object[] flying = shots.toArray();
        // Types 0 and 1 are the player's bullet and rocket; enemies' beams do not count.
        for (int i = 0; i < flying.length; i++) if (((Mover) flying[i]).type < 2) return true;
        // States 6 and 7 are enemies still dying.
        for (int i = 0; i < SpatialGrid.enemyCount; i++) if (enemies[i].state == 6 || enemies[i].state == 7) return true;
        return GameLogic.pendingShot != null || Stage.explosions.size() > 0 || PlatformGame.enemiesLeft == 0;
    }

    /** Walks right, firing a single shot whenever a target is in range and no shot is under way, until the condition holds. */
    static void fightRightUntil(String what, Condition c) throws Exception {
        // A whole level may take a minute, three times the waitFor limit.
        long end = System.currentTimeMillis() + 60000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out fighting for " + what);
            if (underWay()) Thread.sleep(5);
            else if (nextTarget() < 50) hold(FIRE, 1);
            else hold(RIGHT, 2);
        }
    }

    static final int RIGHT = 54, JUMP = 50, DOWN = 56, FIRE = 53, WEAPON = 48, POUND = 35, SOFT_LEFT = -6;

    interface Condition { boolean holds(); }

    static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    /** Holds a key for the given number of frames (35 ms each). */
    static void hold(int key, int frames) throws Exception {
        PlatformGame.canvas.keyPressed(key);
        // 50 ms more than the frames, so e.g. 2 frames keeps the key down 120 ms.
        Thread.sleep(35L * frames + 50);
        PlatformGame.canvas.keyReleased(key);
        Thread.sleep(50);
    }

    /** Holds a key until the condition holds. */
    static void holdUntil(int key, String what, Condition c) throws Exception {
        PlatformGame.canvas.keyPressed(key);
        // The key is released even on a timeout, so a failure leaves no key stuck down.
        try {
            waitFor(what, c);
        } finally {
            PlatformGame.canvas.keyReleased(key);
        }
        Thread.sleep(50);
    }
}
