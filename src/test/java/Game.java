import org.microemu.app.Headless;

/** Test helper: runs the real MIDlet in MicroEmulator's Headless host and presses its keys. */
public class Game {
    static void start(String... extra) throws Exception {
        String[] args = new String[extra.length + 4];
        args[0] = "--usesystemclassloader";
        args[1] = "--rms";
        args[2] = "memory";
        System.arraycopy(extra, 0, args, 3, extra.length);
        args[args.length - 1] = "PlatformGame";
        Headless.main(args);
        waitFor("main menu", new Condition() { public boolean holds() { return PlatformGame.gameState == 3; } });
    }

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
        Thread.sleep(35L * frames + 50);
        PlatformGame.canvas.keyReleased(key);
        Thread.sleep(50);
    }

    /** Holds a key until the condition holds. */
    static void holdUntil(int key, String what, Condition c) throws Exception {
        PlatformGame.canvas.keyPressed(key);
        try {
            waitFor(what, c);
        } finally {
            PlatformGame.canvas.keyReleased(key);
        }
        Thread.sleep(50);
    }
}
