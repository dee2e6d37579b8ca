/*
 * Tests the world rules directly on static game state, with no MIDlet running. world() resets the
 * stage, grid, lists, sprites and player before each test. The helpers build blocks and enemies
 * and register each one in the spatial grid. setPosition and moveRight then collect the cells
 * around the camera into the block and background arrays. The tests cover edge collision, bullets,
 * rockets and beams hitting things, cell collection, moving platforms, firing directions and ammo,
 * looking down, and difficulty.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class WorldRulesTest {
    /**
     * Builds a one-frame sprite of width by height zero pixels and sets its frame size fields to
     * match.
     */
    static AnimatedSprite sprite(int width, int height) {
        AnimatedSprite s = new AnimatedSprite(new short[][] { new short[width * height] });
        s.frameWidth = width;
        s.frameHeight = height;
        return s;
    }

    /**
     * Builds a block, sets its hitbox to the same box, and registers it in the grid under 0. The
     * tests use its state as its kind: 0 solid, 1 one-way platform, 2 background, 4 crate, 6 and 7
     * moving platforms, 10 barrel.
     */
    static Block object(int state, int x, int y, int width, int height) {
        Block o = new Block();
        o.state = state;
        o.x = x;
        o.y = y;
        o.width = width;
        o.height = height;
        o.sprite = sprite(16, 16);
        o.hitbox = new Rect(x, y, width, height);
        SpatialGrid.addToCells(x, y, width, height, 0, o);
        return o;
    }

    /**
     * Builds a 20 by 20 enemy with one hit point, so a single bullet kills it, and registers it in
     * the grid under 1.
     */
    static Enemy enemy(int kind, int x, int y) {
        Enemy e = new Enemy();
        e.kind = kind;
        e.x = x;
        e.y = y;
        e.width = e.height = 20;
        e.hitPoints = 1;
        e.hitBox.setBounds(x, y, 20, 20);
        SpatialGrid.addToCells(x, y, 20, 20, 1, e);
        return e;
    }

    /**
     * Places the player at x, y and sets its bounds to the 22 by 22 box there, keeping both in
     * step.
     */
    static void standAt(int x, int y) {
        GameLogic.posX = x;
        GameLogic.posY = y;
        GameLogic.bounds.setBounds(x, y, 22, 22);
    }

    @Before
    public void world() {
        Stage.worldWidth = 512;
        Stage.worldHeight = 256;
        Stage.offsetX = Stage.offsetY = 0;
        Stage.shots = new Vector();
        Stage.explosions.removeAllElements();
        Stage.sparkles.removeAllElements();
        SpatialGrid.pickups.removeAllElements();
        // Gives each test fresh cells; the helpers add into them.
        SpatialGrid.initCells();
        // With both off, explosions print no sound or vibra lines.
        PlatformGame.soundOn = PlatformGame.vibraOn = false;
        PlatformGame.particleSprite = sprite(8, 8);
        PlatformGame.crateSprite = sprite(16, 16);
        PlatformGame.ammoPickup = new DrawableObject();
        PlatformGame.ammoPickup.variant = 1;
        // Five frag counters; killing an enemy of kind 1 adds to frags[1].
        PlatformGame.frags = new int[5];
        GameLogic.sprites = new AnimatedSprite[14];
        for (int i = 0; i < 14; i++) GameLogic.sprites[i] = sprite(22, 22);
        // The chained assignment sets the player state, both timers and the difficulty to 0.
        GameLogic.state = GameLogic.blinkTimer = GameLogic.dyingTimer = PlatformGame.difficulty = 0;
    }

    @Test
    public void findHitMatchesTheSharedEdgeAndLetsOneWayPlatformsBeCrossedFromBelowAndAside() {
        // A solid block spans x 100 to 164 and y 100 to 116. A one-way platform spans x 200 to 240
        // and y 100 to 104.
        object(0, 100, 100, 64, 16);
        object(1, 200, 100, 40, 4);
        // Collects the cells at the origin so both blocks are among the grid's current blocks.
        SpatialGrid.setPosition(0, 0);
        // on top of the block: only the bottom edge is shared
        standAt(110, 79);
        assertEquals(100, GameLogic.findHit(8).top);
        assertNull(GameLogic.findHit(4));
        // head in its underside, then walking into its left end
        standAt(110, 110);
        assertEquals(116, GameLogic.findHit(4).bottom);
        // At x 80 the player spans 80 to 102, two columns into the left edge at 100. findHit(2),
        // rightward, finds it; findHit(1), leftward, does not.
        standAt(80, 90);
        assertEquals(100, GameLogic.findHit(2).left);
        assertNull(GameLogic.findHit(1));
        // the one-way platform holds from above only
        standAt(210, 79);
        assertEquals(100, GameLogic.findHit(8).top);
        standAt(210, 90);
        assertNull(GameLogic.findHit(4));
        standAt(190, 90);
        assertNull(GameLogic.findHit(2));
    }

    @Test
    public void shotsKillEnemiesBreakCratesBlowUpBarrelsAndStopAtSolidBlocks() {
        // Targets in rows at x 60: an enemy at y 40, a crate at 100, a barrel at 150, and a solid
        // block at 200 with a one-way platform at x 30 to 46 on the same row.
        Enemy target = enemy(1, 60, 40);
        Block crate = object(4, 60, 100, 16, 16);
        Block barrel = object(10, 60, 150, 12, 16);
        object(0, 60, 200, 16, 16);
        object(1, 30, 200, 16, 4);
        SpatialGrid.setPosition(0, 0);
        PlatformGame.enemiesLeft = 1;
        // Type 0 is a bullet moving right. move returns true while it flies on and false once it
        // hits something.
        Mover bullet = new Mover(0, 36, 45, 1, 0);
        assertTrue(bullet.move());
        assertFalse(bullet.move());
        // The kill marks the enemy 255, counts a frag for kind 1, lowers enemiesLeft to 0 and adds
        // one sparkle.
        assertEquals(255, target.state);
        assertEquals(1, PlatformGame.frags[1]);
        assertEquals(0, PlatformGame.enemiesLeft);
        assertEquals(1, Stage.sparkles.size());
        // The crate breaks, dropping a pickup of variant 1, the ammo pickup set up in world(), and
        // takes the shared crate sprite.
        assertFalse(new Mover(0, 50, 105, 1, 0).move());
        assertEquals(1, ((DrawableObject) SpatialGrid.pickups.elementAt(0)).variant);
        assertSame(PlatformGame.crateSprite, crate.sprite);
        // The barrel goes to state 3 and starts one explosion.
        assertFalse(new Mover(0, 50, 155, 1, 0).move());
        assertEquals(3, barrel.state);
        assertEquals(1, Stage.explosions.size());
        // through the one-way platform, stopped by the block
        Mover shot = new Mover(0, 36, 202, 1, 0);
        assertTrue(shot.move());
        assertFalse(shot.move());
    }

    @Test
    public void rocketsExplodeOnEnemiesAndBeamsKillThePlayer() {
        Enemy target = enemy(0, 60, 40);
        SpatialGrid.setPosition(0, 0);
        // Type 1, a rocket, stops at the enemy and leaves an explosion. The enemy dies only when
        // that explosion advances.
        assertFalse(new Mover(1, 56, 45, 1, 0).move());
        assertEquals(1, Stage.explosions.size());
        ((Explosion) Stage.explosions.elementAt(0)).advance();
        assertEquals(255, target.state);
        // Type 2 stops on reaching the player at x 200 and puts the player in state 6, a dying
        // state.
        standAt(200, 40);
        Mover beam = new Mover(2, 196, 45, 1, 0);
        assertFalse(beam.move());
        assertEquals(6, GameLogic.state);
    }

    @Test
    public void theGridCollectsTheTwoByTwoCellsAroundTheCameraOnceEach() {
        // A wide block spans x 100 to 200, a far one sits at 300, and a state-2 background block
        // sits at 140.
        Block wide = object(0, 100, 10, 100, 16);
        Block far = object(0, 300, 10, 16, 16);
        Block background = object(2, 140, 10, 16, 16);
        // From the origin the collected cells hold the wide block but not the far one. The
        // background block goes to its own array.
        SpatialGrid.setPosition(0, 0);
        assertEquals(1, SpatialGrid.blockCount);
        assertSame(wide, SpatialGrid.blocks[0]);
        assertSame(background, SpatialGrid.backgrounds[0]);
        // Moving right by 129 enters cell column 1. The far block joins, while the wide block,
        // which lies in both columns, still appears once.
        SpatialGrid.moveRight(129);
        assertEquals(1, SpatialGrid.cellX);
        assertEquals(2, SpatialGrid.blockCount);
        assertSame(far, SpatialGrid.blocks[1]);
        // Two pixels back, at 127, is column 0 again.
        SpatialGrid.moveLeft(2);
        assertEquals(0, SpatialGrid.cellX);
    }

    @Test
    public void movingPlatformsTurnAtTheirEndsAndCarryThePlayerUp() {
        // State 6 moves vertically within patrolRange. With movingBack set, it moves from 100
        // toward 99 first.
        Block lift = object(6, 100, 100, 32, 6);
        lift.patrolRange = new int[] { 99, 101 };
        lift.movingBack = true;
        // The player at y 80 spans 80 to 102, overlapping the lift's top, so the lift carries it.
        // The player's top follows to 99 - 22 = 77.
        standAt(105, 80);
        lift.updateMovement();
        assertEquals(99, lift.y);
        assertEquals(99 - 22, GameLogic.posY);
        // At 99, the end of its range, the next update turns it around.
        lift.updateMovement();
        assertFalse(lift.movingBack);
        // State 7 moves sideways from 200 to 201, then to 202, past its range's end, where it
        // turns. Its hitbox moves with it.
        Block slider = object(7, 200, 100, 32, 6);
        slider.patrolRange = new int[] { 200, 201 };
        slider.updateMovement();
        slider.updateMovement();
        assertEquals(202, slider.x);
        assertTrue(slider.movingBack);
        assertEquals(202, slider.hitbox.left);
    }

    /**
     * Runs one update with no delay and no shot waiting, then releases fire and the diagonal keys
     * for the next call. It returns the player state and the shot's dx, dy and type, or null when
     * nothing was fired.
     */
    static int[] shot() {
        GameLogic.shotDelay = 0;
        GameLogic.pendingShot = null;
        GameLogic.update();
        PlatformGame.isFireHeld = PlatformGame.isUpLeftHeld = PlatformGame.isUpRightHeld = PlatformGame.isDownLeftHeld = PlatformGame.isDownRightHeld = false;
        if (GameLogic.pendingShot == null) return null;
        return new int[] { GameLogic.state, GameLogic.pendingShot.dx, GameLogic.pendingShot.dy, GameLogic.pendingShot.type };
    }

    @Test
    public void firesInEveryDirectionSpendsRocketsAndLooksDown() {
        // Puts the player on the floor of the 256-high world, at y 234.
        standAt(100, 256 - 22);
        GameLogic.weapon = 0;
        GameLogic.ammo = 1;
        PlatformGame.isFireHeld = true;
        // From state 0, fire shoots left and gives state 3. From state 7, which faces right, it
        // shoots right and gives state 10.
        assertArrayEquals(new int[] { 3, -1, 0, 0 }, shot());
        GameLogic.state = 7;
        PlatformGame.isFireHeld = true;
        assertArrayEquals(new int[] { 10, 1, 0, 0 }, shot());
        // Each diagonal key fires along its diagonal, with dy -1 meaning up, and sets the state:
        // up-left 4, up-right 11, down-left 5, down-right 12.
        PlatformGame.isUpLeftHeld = true;
        assertArrayEquals(new int[] { 4, -1, -1, 0 }, shot());
        PlatformGame.isUpRightHeld = true;
        assertArrayEquals(new int[] { 11, 1, -1, 0 }, shot());
        PlatformGame.isDownLeftHeld = true;
        assertArrayEquals(new int[] { 5, -1, 1, 0 }, shot());
        PlatformGame.isDownRightHeld = true;
        assertArrayEquals(new int[] { 12, 1, 1, 0 }, shot());
        // 0 switches to rockets: the shot leaves after its delay and spends the last one
        PlatformGame.isSwitchHeld = true;
        PlatformGame.isFireHeld = true;
        // The switch gives a type 1 shot that is only pending. Six more updates launch it into
        // Stage.shots and spend the single rocket.
        assertEquals(1, shot()[3]);
        for (int i = 0; i < 6; i++) GameLogic.update();
        assertEquals(1, Stage.shots.size());
        assertEquals(0, GameLogic.ammo);
        PlatformGame.isFireHeld = true;
        // With ammo at 0, fire with rockets gives no shot.
        assertNull(shot());
        // looking down moves the view for as long as the key is held
        PlatformGame.isDownHeld = true;
        GameLogic.update();
        assertEquals(10, Stage.offsetY);
        PlatformGame.isDownHeld = false;
        GameLogic.update();
        assertEquals(0, Stage.offsetY);
    }

    @Test
    public void hardMakesChasersAndShootersFaster() {
        // The chaser's bounds are 50 to 200 and the player stands at 60, to its left. One update
        // moves it 3 left on difficulty 0 and 4 left on difficulty 1.
        Enemy chaser = enemy(1, 100, 100);
        chaser.bounds = new int[] { 50, 200 };
        Enemy shooter = enemy(0, 100, 100);
        shooter.bounds = new int[] { 100 };
        standAt(60, 100);
        chaser.update();
        assertEquals(97, chaser.x);
        PlatformGame.difficulty = 1;
        chaser.x = 100;
        chaser.update();
        assertEquals(96, chaser.x);
        // the shooter's wait between shots is halved, and it aims at the player
        shooter.shotCooldown = 1;
        shooter.update();
        assertEquals(15, shooter.shotCooldown);
        assertEquals(-1, shooter.pendingShot.dx);
    }
}
