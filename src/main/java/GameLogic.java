/**
 * Runs the player: a per-frame state machine for walking, jumping, falling, shooting, dying and
 * collecting pickups, plus drawing of the HUD and the player. All of its state is static and
 * shared. update reads PlatformGame's held-key flags, moves posX/posY inside Stage.worldWidth and
 * worldHeight, tests collisions against SpatialGrid.blocks through findHit, and queues shots for
 * Stage.shots. States 0–6 go with leftward movement and shots and 7–13 with rightward ones, each
 * group holding rest, walk, jump, horizontal shot, two diagonal shots and dying. startDying is how
 * damage enters.
 */
public class GameLogic {
    /**
     * Reused 22x22 player box; findHit rewrites it from posX/posY on every call, and the pickup
     * test reads it.
     */
    public static Rect bounds = new Rect();
    public static int posX, posY;
    /**
     * Indexed by state, so it needs an entry for each of states 0–13.
     */
    public static AnimatedSprite[] sprites;
    /**
     * Shot built by spawnShot but not yet live; update moves it into Stage.shots when shotDelay
     * reaches zero.
     */
    public static Mover pendingShot;
    /**
     * Frames left in a dying state; startDying sets 18, and update takes a life when it hits zero.
     */
    public static int dyingTimer;
    // 255 means the player is gone for good
    public static int state;
    /**
     * Post-hit invulnerability frames: on odd values the sprite is skipped, so it flickers, and
     * while positive startDying does nothing.
     */
    public static int blinkTimer;
    /**
     * True while the view is shifted 10 px down for a held down key, so the next update can undo
     * the shift.
     */
    public static boolean isLookingDown = false;
    /**
     * Frames until pendingShot is released; while positive, update skips input, movement and
     * pickups.
     */
    public static int shotDelay;
    // vertical step per frame of a jump; from index 10 on the player falls
    public static final int[] fallSpeeds = {0, 5, 5, 5, 4, 5, 3, 3, 2, 1, -1, -2, -3, -3, -3, -4, -5, -5, -5};
    /**
     * Index into fallSpeeds, bumped before use and held at the last entry. A jump starts at 0, so
     * its first step is 5 px up; walking off a ledge starts at 10, so the first step is 2 px down.
     */
    public static int fallIndex;
    public static int weapon = 0;
    /**
     * Shots left for weapon 1, capped at 3 by pickups.
     */
    public static int ammo = 3;
    /**
     * Lives, capped at 3 by pickups; losing the last one sets state 255.
     */
    public static int health = 3;

    /**
     * HUD along y 5: weapon icon at x 59, ammo icons from x 99 and health icons from x 0, each 10
     * px apart (ammo 3 draws at 99, 109, 119). The player is then drawn in screen coordinates
     * unless blinking or gone.
     */
    public final static void drawPlayer() {
        if (weapon == 1) {
            PlatformGame.rocketIcon.draw(59, 5);
        } else {
            PlatformGame.gunIcon.draw(59, 5);
        }

        int x = 99;
        for (int i = 0; i < GameLogic.ammo; x += 10) {
            PlatformGame.ammoSprite.draw(x, 5);
            ++i;
        }

        int healthX = 0;
        for (int i = 0; i < GameLogic.health; healthX += 10) {
            PlatformGame.healthIcon.draw(healthX, 5);
            ++i;
        }

        if (blinkTimer % 2 != 0) {
            return;
        }
        if (state == 255) {
            return;
        }
        sprites[state].draw(posX - Stage.offsetX, posY - Stage.offsetY);
    }

    public final static void update() {
        if (blinkTimer > 0) {
            --blinkTimer;
        }

        // Clearing the flag makes one press switch only once; this runs before the 255 check.
        if (PlatformGame.isSwitchHeld) {
            weapon = weapon == 0 ? 1 : 0;
            PlatformGame.isSwitchHeld = false;
        }
        if (state == 255) {
            return;
        }
        bounds.setBounds(posX, posY, 22, 22);
        // Dying: the body sinks up to 2 px per frame until it rests on a block top or the world
        // floor.
        if (state == 6 || state == 13) {
            ++posY;
            Rect hit = findHit(8);
            if (posY + 22 < Stage.worldHeight && hit == null) {
                if (hit != null) {
                    posY = hit.top - 1;
                } else {
                    ++posY;
                }
            } else if (hit != null) {
                // hit is the overlap with the block, so its top is the block's top and the box
                // stands on it.
                posY = hit.top - 22;
            } else {
                posY = Stage.worldHeight - 22;
            }
            // On the last dying frame a life is spent; with lives left the player returns to the
            // rest state of the same side and blinks for 30 frames.
            if (--dyingTimer == 0) {
                if (--health == 0) {
                    state = 255;
                } else {
                    blinkTimer = 30;
                    if (state == 6) {
                        state = 0;
                    } else {
                        state = 7;
                    }
                }
            }
            return;
        }
        if (state == 2 || state == 9) {
            ++fallIndex;
            if (fallIndex == fallSpeeds.length) {
                --fallIndex;
            }
            posY -= fallSpeeds[fallIndex];
            if (posY < 0) {
                posY = 0;
            }
            if (posY + 22 > Stage.worldHeight) {
                posY = Stage.worldHeight - 22;
                if (state == 2) {
                    state = 0;
                } else {
                    state = 7;
                }
            }
            // Rising checks only the top edge and pushes the box under the block without ending
            // the jump; falling checks the bottom edge and lands on the block's top.
            if (fallIndex < 10) {
                Rect hit = findHit(4);
                if (hit != null) {
                    posY = hit.bottom;
                }
            } else {
                Rect hit = findHit(8);
                if (hit != null) {
                    posY = hit.top - 22;
                    if (state == 2) {
                        state = 0;
                    } else {
                        state = 7;
                    }
                }
            }
        } else {
            // Grounded: probe one pixel down. With nothing below and the floor not reached, start
            // a fall (state 1 becomes 2, any other 9). posY is restored after the probe.
            ++posY;
            if (findHit(8) == null && posY + 22 < Stage.worldHeight) {
                fallIndex = 10;
                if (state == 1) {
                    state = 2;
                } else {
                    state = 9;
                }
                shotDelay = 0;
            }
            --posY;
        }
        // Walking states last one frame; they are set again below only while a direction is held.
        if (state == 1) {
            state = 0;
        }
        if (state == 8) {
            state = 7;
        }
        // A queued shot holds the player still. A type 1 shot takes ammo only now, and the state
        // returns to rest: 0 after states 3–5, otherwise 7.
        if (shotDelay > 0) {
            --shotDelay;
            if (shotDelay == 0 && pendingShot != null) {
                Stage.shots.addElement(pendingShot);
                if (pendingShot.type == 1) {
                    --ammo;
                }
                if (state >= 3 && state <= 5) {
                    state = 0;
                } else {
                    state = 7;
                }
                pendingShot = null;
            }
        } else {
            // Undo last frame's look-down shift before maybe reapplying it, so the offset never
            // builds up.
            if (isLookingDown) {
                isLookingDown = false;
                Stage.offsetY -= 10;
            }
            if (PlatformGame.isDownHeld) {
                Stage.offsetY += 10;
                isLookingDown = true;
            }
            if (PlatformGame.isUpHeld && state != 2 && state != 9) {
                if (state == 1 || state == 0) {
                    state = 2;
                } else {
                    state = 9;
                }
                PlatformGame.playSound(PlatformGame.jumpSound);
                fallIndex = 0;
            }
            // No shooting while airborne. Only the first held fire key in this order is handled,
            // and the state changes only if spawnShot succeeds.
            if (state == 2 || state == 9) {
            } else if (PlatformGame.isFireHeld) {
                if (state == 7 || state == 8) {
                    if (spawnShot(posX + 22, posY + 7, 1, 0)) {
                        state = 10;
                    }
                } else if (spawnShot(posX, posY + 7, -1, 0)) {
                    state = 3;
                }
            } else if (PlatformGame.isUpLeftHeld) {
                if (spawnShot(posX, posY, -1, -1)) {
                    state = 4;
                }
            } else if (PlatformGame.isDownLeftHeld) {
                if (spawnShot(posX, posY + 15, -1, 1)) {
                    state = 5;
                }
            } else if (PlatformGame.isUpRightHeld) {
                if (spawnShot(posX + 22, posY, 1, -1)) {
                    state = 11;
                }
            } else if (PlatformGame.isDownRightHeld && spawnShot(posX + 22, posY + 15, 1, 1)) {
                state = 12;
            }
            // Horizontal shot states 3 and 10 block walking. Turning in the air switches between
            // jump states 2 and 9. Each 3 px step is clamped to the world and pushed out of a
            // block hit on the leading edge.
            if (state != 3 && state != 10) {
                if (PlatformGame.isLeftHeld) {
                    if (state == 2 || state == 9) {
                        state = 2;
                    } else {
                        state = 1;
                    }
                    posX -= 3;
                    if (posX < 0) {
                        posX = 0;
                    }
                    Rect hit = findHit(1);
                    if (hit != null) {
                        posX = hit.right;
                    }
                } else if (PlatformGame.isRightHeld) {
                    if (state == 2 || state == 9) {
                        state = 9;
                    } else {
                        state = 8;
                    }
                    posX += 3;
                    if (posX > Stage.worldWidth - 22) {
                        posX = Stage.worldWidth - 22;
                    }
                    Rect hit = findHit(2);
                    if (hit != null) {
                        posX = hit.left - 22;
                    }
                }
            }
            // Collected pickups stay in the list with state 1, so each counts once. Variant 0
            // restores health and any other variant restores ammo, both capped at 3.
            for (int i = 0; i < SpatialGrid.pickups.size(); ++i) {
                DrawableObject obj = (DrawableObject) SpatialGrid.pickups.elementAt(i);
                if (RectUtil.overlaps(bounds, obj.bounds)
                        && obj.state != 1) {
                    obj.state = 1;
                    if (obj.variant == 0) {
                        ++PlatformGame.healthFound;
                    }
                    if (obj.variant == 1) {
                        ++PlatformGame.ammoFound;
                    }
                    PlatformGame.playSound(PlatformGame.pickupSound);
                    if (obj.variant == 0) {
                        if (health < 3) {
                            ++health;
                        }
                        continue;
                    }
                    if (ammo < 3) {
                        ++ammo;
                    }
                }
            }
        }
    }

    /**
     * Ignored while blinking or already dying; both timers stay non-negative, so the OR is
     * positive if either is. Otherwise maps 0–5 to 6 and 7–12 to 13 and restarts that sprite's
     * animation.
     */
    public final static void startDying() {
        if ((blinkTimer | dyingTimer) > 0) {
            return;
        }
        dyingTimer = 18;
        if (state >= 0 && state <= 5) {
            state = 6;
        }
        if (state >= 7 && state <= 12) {
            state = 13;
        }
        sprites[state].frameTick = 0;
        sprites[state].frameIndex = 0;
    }

    // mask bits: 1 left, 2 right, 4 top, 8 bottom edge shared with the player's box
    public static final Rect findHit(int mask) {
        bounds.setBounds(posX, posY, 22, 22);
        for (int i = 0; i < SpatialGrid.blockCount; ++i) {
            Block block = SpatialGrid.blocks[i];
            // Blocks in states 2–5 never collide, and states 1, 6 and 7 count only for the floor
            // probe. The overlap must share the asked edge: a box spanning y 100–122 over a block
            // top at 120 overlaps in 120–122, sharing the bottom edge, bit 8.
            if (block.state >= 2 && block.state <= 5
                    || mask != 8 && (block.state == 1 || block.state == 6 || block.state == 7)
                    || !RectUtil.overlaps(bounds, block.hitbox)) {
                continue;
            }
            // The first match wins, and the overlap rectangle is returned, not the hitbox.
            Rect hit = RectUtil.intersection(bounds, block.hitbox);
            if ((mask & RectUtil.edgeMask(bounds, hit)) <= 0) {
                continue;
            }
            return hit;
        }
        return null;
    }

    /**
     * Weapon 1 needs ammo left but loses it only on release. The shot is counted and sounded at
     * once.
     */
    private static boolean spawnShot(int x, int y, int dx, int dy) {
        if (weapon == 1 && ammo != 0 || weapon == 0) {
            shotDelay = 6;
            pendingShot = new Mover(weapon, x, y, dx, dy);
            ++PlatformGame.shotCount;
            PlatformGame.playSound(PlatformGame.shotSound);
            return true;
        }
        return false;
    }
}
