/**
 * Projectile advanced once per frame by move, which returns false once it should be dropped. Type
 * 0 damages enemies, type 1 makes an explosion on impact, and type 2 is a horizontal beam that
 * only tests the player and blocks. stepCounts gives the per-frame distance by type, multiplied by
 * dx and dy.
 */
public class Mover {
    public int x,y,type;
    public AnimatedSprite sprite;
    public Rect hitBox;
    public int dx,dy;
    public final static int[] stepCounts={12,6,5};
    
    public Mover(final int type_,final int x_,final int y_,final int dx_,final int dy_) {
	hitBox=new Rect();
	type=type_;
	x=x_;
	y=y_;
	dx=dx_;
	dy=dy_;
	sprite=PlatformGame.shotSprite;
	if(type_==1) sprite=PlatformGame.rocketSprite;
    }
    
    public boolean move() {
	// With type 0 and dx=1 the target is 12 pixels ahead.
	final int nextX=x+stepCounts[type]*dx;
	if(type==2) {
	    // horizontal beam: hits the player or stops at a blocking object
	    if(x<nextX) hitBox.setBounds(x,y,nextX-x,1);
	    else hitBox.setBounds(nextX,y,x-nextX,1);
	    // The beam's hit box is a 1-pixel-tall span from x to nextX; blocks in state 0 or below
	    // stop it.
	    if(RectUtil.overlaps(GameLogic.bounds,hitBox)) {
	        GameLogic.startDying();
		return false;
	    }
	    else for(int j=0;j<SpatialGrid.blockCount;j++) if(SpatialGrid.blocks[j].state<=0&&RectUtil.overlaps(hitBox,SpatialGrid.blocks[j].hitbox)) return false;
	}
	else {
	    int nextY=y+stepCounts[type]*dy;
	    int stepX=x,stepY=y;
	    // advance in 2-pixel steps so fast shots do not skip over targets
	    for(int step=0;step<stepCounts[type];step+=2) {
		stepX+=dx*2;
		stepY+=dy*2;
		// Leaving the 128-pixel-wide view drops the projectile.
		if(stepX>Stage.offsetX+128||stepX<Stage.offsetX) return false;
	        hitBox.setBounds(stepX,stepY,2,2);
	        for(int i=0;i<SpatialGrid.enemyCount;i++) {
	            final Enemy enemy=SpatialGrid.enemies[i];
	            if(RectUtil.overlaps(enemy.hitBox,hitBox)&&enemy.state!=255) {
	                if(type==0) enemy.takeHit();
	                else Stage.explosions.addElement(new Explosion(stepX,stepY));
	                return false;
	            }
	        }
	        for(int i=0;i<SpatialGrid.blockCount;i++) {
	            final Block block=SpatialGrid.blocks[i];
	            // Blocks in state 2 or 3 are passed through.
	            if(RectUtil.overlaps(block.hitbox,hitBox)&&block.state!=2&&block.state!=3) {
	                // A state-10 block becomes state 3 and explodes; state 3 then passes the next
	                // test, so the projectile stops there.
	                if(block.state==10) {
	                    block.state=3;
	                    Stage.explosions.addElement(new Explosion(block.x+(block.width>>1),block.y+(block.height>>1)));
	                }
	                if(block.state!=1&&block.state!=6&&block.state!=7) {
	                    // Block state 5 drops a health pickup and state 4 an ammo pickup, each an
	                    // 8-pixel square at the block's position plus 3 on x, and the block's
	                    // sprite turns into a crate.
	                    if(block.state==4||block.state==5) {
	                        DrawableObject pickup;
	                        if(block.state==5) pickup=PlatformGame.healthPickup.copy();
	                        else pickup=PlatformGame.ammoPickup.copy();
	                        pickup.x=block.x+3;
	                        pickup.y=block.y;
	                        pickup.bounds=new Rect(pickup.x,pickup.y,8,8);
	                        SpatialGrid.pickups.addElement(pickup);
	                        block.sprite=PlatformGame.crateSprite;
	                    }
	                    if(type==1) Stage.explosions.addElement(new Explosion(stepX,stepY));
	                    return false;
	                }
	            }
	        }
	    }
	    // Only non-beam types move vertically; a beam keeps its row.
	    y=nextY;
	}
	x=nextX;
	return true;
    }
    
    public void draw() {
	sprite.draw(x-Stage.offsetX,y-Stage.offsetY);
    }
}
