import static org.junit.Assert.*;

import org.junit.Test;

public class CombatTest {
    @Test
    public void breaksCratesPicksUpTheirDropsBlowsUpABarrelAndKillsAnEnemy() throws Exception {
        Game.start();
        Game.newGame();
        Game.overTheBlock();
        // two shots break the ammo crate, then the health crate; walking on picks up what they dropped
        Game.fire();
        // Each broken crate leaves one pickup, so the count tells which crate broke.
        Game.waitFor("the ammo crate broken", () -> SpatialGrid.pickups.size() == 1);
        Game.fire();
        Game.waitFor("the health crate broken", () -> SpatialGrid.pickups.size() == 2);
        // Walking to 252 crosses both drops, which picks them up.
        Game.holdUntil(Game.RIGHT, "past the crates", () -> GameLogic.posX >= 252);
        assertEquals(1, PlatformGame.ammoFound);
        assertEquals(1, PlatformGame.healthFound);
        // 0 switches to rockets: one spends ammo and blows up the barrel
        Game.hold(Game.WEAPON, 2);
        // Weapon 1 is rockets.
        assertEquals(1, GameLogic.weapon);
        Game.fire();
        Game.waitFor("the rocket", () -> GameLogic.ammo == 2 && Stage.explosions.size() > 0);
        // State 10 marks a barrel; none may be left standing.
        for (int i = 0; i < SpatialGrid.blockCount; i++) assertTrue(SpatialGrid.blocks[i].state != 10);
        Game.hold(Game.WEAPON, 2);
        // the mine patrolling beyond is shot and counted
        Game.fightRightUntil("the mine", () -> PlatformGame.frags[4] == 1);
        assertEquals(4, PlatformGame.enemiesLeft);
        assertTrue(PlatformGame.hitCount >= 1);
        // Full health shows the fight cost the player nothing.
        assertEquals(3, GameLogic.health);
    }
}
