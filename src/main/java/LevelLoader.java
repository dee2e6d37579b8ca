/*
 * Loads the shared sprite frames once, then builds each level from its own data stream.
 * loadResources reads a list of frame names and decodes each one through a SpriteAtlas into 16-bit
 * pixel arrays, filling parallel tables of pixels, widths, heights and an index table. In the
 * index table, names ending in "r" point at another entry instead of loading pixels. The
 * constructor reads a level's stream in a fixed order: label, world size, sprite types, blocks,
 * player, then enemies. It resolves every frame reference through those tables, so loadResources
 * must have run first. Afterwards it publishes fixed sprite slots to PlatformGame and drops the
 * types array.
 */
import java.io.DataInputStream;

public class LevelLoader {

    /**
     * Sprite templates of the level being built, indexed by the sprite references in the level
     * stream; cleared at the end of the constructor.
     */
    public static AnimatedSprite[] types;

    /**
     * Decoded pixels per sheet entry; null for skipped entries and for entries whose names end in
     * "r".
     */
    public static short[][] frameData;

    public static int[] widths;
    public static int[] heights;
    /**
     * Maps each sheet entry to the entry whose pixels and size it uses; a directly loaded frame
     * maps to itself.
     */
    public static int[] indices;
    /**
     * Names of loaded entries 31 to 147, kept only so releaseName can match an "r" entry to its
     * base.
     */
    public static String[] names;

    public static SpriteAtlas atlas;

    /**
     * Stores the progress and repaints at once; serviceRepaints makes the pending paint happen
     * before returning, so the screen updates inside long loading loops.
     */
    public static void setLoadProgress(int progress) {
        // redraw the loading screen with the new progress
        PlatformGame.loadProgress = progress;
        PlatformGame.canvas.repaint();
        PlatformGame.canvas.serviceRepaints();
    }

    /**
     * Drops the last character (the trailing "r") and looks the rest up in names; for example "xr"
     * finds "x". Returns the matching slot, or -1 when no remembered name matches.
     */
    public static int releaseName(String str) {
        String name = str.substring(0, str.length() - 1);
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].equals(name)) {
                // Clearing the slot means each base name can be matched by only one "r" entry.
                names[i] = null;
                System.gc();
                return i;
            }
        }
        return -1;
    }

    public static void loadResources() {
        try {
            DataInputStream stream = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream("/r/s"));
            // Entry count of the sheet list; every parallel table is sized to it.
            short count = stream.readShort();
            // spritesheet
            frameData = new short[count][];
            widths = new int[count];
            heights = new int[count];
            indices = new int[count];
            names = new String[count];
            System.gc();
            atlas = new SpriteAtlas("/r/res");
            // Frames are then read through a 4900-byte window of the atlas resource instead of
            // reopening it for each frame.
            atlas.enableStreaming(4900);

            String name;
            for (int i = 0; i < count; i++) {
                name = readString(stream);
                // Entries with these prefixes are passed over: their frame data stays null and
                // their index stays 0.
                if (name.startsWith("a68") || name.startsWith("a69") || name.startsWith("a70") || name.startsWith("a71") || name.startsWith("a72")) {
                } else {
                    // An "r" entry loads no pixels. Entries 106 to 109 point four slots ahead (107
                    // uses 111), entry 74 uses 75, and any other uses its base name's slot.
                    if (name.endsWith("r")) {
                        if (i > 105 && i < 110) {
                            indices[i] = i + 4;
                        } else if (i == 74) {
                            indices[i] = 75;
                        } else {
                            indices[i] = releaseName(name);
                        }
                    } else {
                        frameData[i] = atlas.loadFrame(name);
                        widths[i] = atlas.frameWidth;
                        heights[i] = atlas.frameHeight;
                        indices[i] = i;
                        // Only this range is remembered, so an "r" entry whose base lies outside
                        // it gets -1 from releaseName.
                        if (i > 30 && i < 148) {
                            names[i] = name;
                        }
                    }
                }
                // Progress climbs from 0 toward 75 across the loop; with 200 entries, entry 100
                // reports 37.
                setLoadProgress(75 * i / count);
            }
            stream.close();
            // The atlas and the name table serve only this loading pass; dropping them lets their
            // buffers be collected.
            atlas = null;
            names = null;
            System.gc();
        } catch (Exception e) {
        }
    }

    public LevelLoader(int levelId) {
        // Every read below must follow the stream's layout order exactly; the catch below abandons
        // the rest of the stream on the first failure.
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/Levels/"+levelId));
        int index;
        try {
            // level label
            Stage.label = readString(stream);

            // The canvas is repainted as soon as the label is known, before the rest of the level
            // is read.
            PlatformGame.canvas.repaint();
            PlatformGame.canvas.serviceRepaints();

            Stage.worldWidth = stream.readInt();
            Stage.worldHeight = stream.readInt();
            // initCells sizes the grid from the world size, so it has to follow these two reads
            // and precede any addToCells.
            SpatialGrid.initCells();

            // image index for this level
            short count = stream.readShort();
            types = new AnimatedSprite[count];

            for (int spriteIndex = 0; spriteIndex < count; spriteIndex++) {
                // The delay byte comes before the frame-count byte but is stored only after the
                // frames are filled.
                byte delay = stream.readByte();
                types[spriteIndex] = new AnimatedSprite(stream.readByte());
                for (index = 0; index < types[spriteIndex].frameCount; index++) {
                    short frameRef = stream.readShort();
                    // Each reference goes through indices, so an "r" entry yields its base's
                    // pixels and size; the sprite ends with the size of its last frame.
                    types[spriteIndex].frames[index] = frameData[indices[frameRef]];
                    types[spriteIndex].frameWidth = widths[indices[frameRef]];
                    types[spriteIndex].frameHeight = heights[indices[frameRef]];
                    // A sprite is marked flipped if any of its frames resolved to a different
                    // entry.
                    if (indices[frameRef] != frameRef){
                        // frame is flipped
                        types[spriteIndex].flipped = true;
                    }
                }
                
                types[spriteIndex].frameDelay = delay;
            }

            // objects in levels
            count = stream.readShort();
            System.gc();
            Block block;
            // Crate counters are reset per level and counted from block states 4 and 5.
            PlatformGame.ammoFound = 0;
            PlatformGame.healthFound = 0;
            PlatformGame.ammoCrates = 0;
            PlatformGame.healthCrates = 0;
            for (index = 0; index < count; index++) {
                block = new Block();
                block.state = stream.readByte();

                if (block.state == 4) {
                    PlatformGame.ammoCrates++;
                }

                if (block.state == 5) {
                    PlatformGame.healthCrates++;
                }

                // On difficulty 2 a state-5 block becomes state 3 after it was counted, so
                // healthCrates still includes it.
                if (block.state == 5 && PlatformGame.difficulty == 2) {
                    block.state = 3;
                }

                block.sprite = types[stream.readShort()].copy();
                block.x = stream.readInt();
                block.y = stream.readInt();
                block.width = stream.readShort();
                block.height = stream.readShort();
                // Blocks go into grid layer 0 using their full stored area, before any patrol
                // resizing below.
                SpatialGrid.addToCells(block.x, block.y, block.width, block.height, 0, block);
                // Tile counts use integer division: width 96 with 32-pixel frames gives 3 columns.
                block.columnCount = (block.width / block.sprite.frameWidth);
                block.rowCount = (block.height / block.sprite.frameHeight);
                block.hitbox = new Rect(block.x, block.y, block.width, block.height);

                // States 6 and 7 patrol vertically or horizontally; patrolRange holds the lowest
                // and highest top or left edge. With y 100, height 200 and frame height 40 the
                // range is 100 to 260 and height shrinks to 40, while grid cells, hitbox and tile
                // counts keep the full area.
                if (block.state == 6 || block.state == 7) {
                    block.patrolRange = new int[2];
                    if (block.state == 6) {
                        block.patrolRange[0] = block.y;
                        block.patrolRange[1] = block.y + block.height - block.sprite.frameHeight;
                        block.height = block.sprite.frameHeight;
                    } else {
                        block.patrolRange[0] = block.x;
                        block.patrolRange[1] = block.x + block.width - block.sprite.frameWidth;
                        block.width = block.sprite.frameWidth;
                    }
                }
            }

            // player
            stream.readByte();
            GameLogic.posX = stream.readInt();
            GameLogic.posY = stream.readInt();
            GameLogic.sprites = new AnimatedSprite[stream.readByte()];
            for (index = 0; index < GameLogic.sprites.length; index++) {
                GameLogic.sprites[index] = types[stream.readShort()].copy();
            }

            System.gc();
            // The camera is placed only after the player position is known.
            Stage.updateCamera();
            // enemies
            count = stream.readByte();
            if (count > 0) {
                Enemy[] enemyTypes = new Enemy[count];
                for (index = 0; index < count; index++) {
                    enemyTypes[index] = new Enemy();
                    enemyTypes[index].sprites = new AnimatedSprite[stream.readByte()];
                    for (int j = 0; j < enemyTypes[index].sprites.length; j++) {
                        short spriteRef = stream.readShort();
                        // Template 2 consumes its references but keeps no sprites; instances of
                        // type 2 are mapped to template 0 below.
                        if (index != 2) {
                            enemyTypes[index].sprites[j] = types[spriteRef].copy();
                            enemyTypes[index].width = types[spriteRef].frameWidth;
                            enemyTypes[index].height = types[spriteRef].frameHeight;
                        }
                    }
                }

                System.gc();
                PlatformGame.enemiesLeft = stream.readByte();
                byte typeIndex = 0;

                for (index = 0; index < PlatformGame.enemiesLeft; index++) {
                    typeIndex = stream.readByte();
                    if (typeIndex == 2) {
                        typeIndex = 0;
                    }
                    Enemy e = enemyTypes[typeIndex].copy();
                    e.kind = stream.readByte();
                    e.hitPoints = 1;
                    e.x = stream.readInt();
                    e.y = stream.readInt();
                    // Kind 2 becomes kind 0 placed 7 pixels lower.
                    if (e.kind == 2) {
                        e.kind = 0;
                        e.y += 7;
                    }
                    e.bounds = new int[stream.readByte()];
                    for (int j = 0; j < e.bounds.length; j++) {
                        e.bounds[j] = stream.readInt();
                    }
                    // One bound fixes the enemy at that x, with state 3 if it started left of it.
                    // Two bounds give a patrol span registered whole: bounds 100 and 300 with
                    // width 20 cover x 100 to 320.
                    if (e.bounds.length == 1) {
                        SpatialGrid.addToCells(e.bounds[0], e.y, e.width, e.height, 1, e);
                        if (e.x < e.bounds[0]) {
                            e.state = 3;
                        }
                        e.x = e.bounds[0];
                    } else {
                        SpatialGrid.addToCells(e.bounds[0], e.y, e.bounds[1] - e.bounds[0] + e.width, e.height, 1, e);
                    }
                }
                enemyTypes = null;
                System.gc();
            }
            stream.close();
        } catch (Exception e) {
        }
        System.gc();
        // Reached even if reading failed; the level must define at least 12 sprite types, since
        // slots 0 to 11 are read here.
        PlatformGame.shotSprite = types[2];
        PlatformGame.ammoSprite = types[7];
        PlatformGame.rocketSprite = types[5];
        PlatformGame.particleSprite = types[1];
        Sparkle.sprite = types[0];
        PlatformGame.gunIcon = types[4];
        PlatformGame.rocketIcon = types[3];
        PlatformGame.healthIcon = types[6];
        PlatformGame.crateSprite = types[10];
        PlatformGame.healthPickup = new DrawableObject();
        PlatformGame.healthPickup.sprite = types[11];
        PlatformGame.healthPickup.variant = 0;
        PlatformGame.ammoPickup = new DrawableObject();
        PlatformGame.ammoPickup.sprite = PlatformGame.ammoSprite;
        PlatformGame.ammoPickup.variant = 1;
        // free mem
        types = null;
    }

    /**
     * The length is one signed byte, so a string holds at most 127 bytes; they are decoded with
     * the platform's default charset.
     */
    public static final String readString(DataInputStream stream) throws Exception {
        byte[] arr = new byte[stream.readByte()];
        stream.readFully(arr);
        return new String(arr);
    }
}
