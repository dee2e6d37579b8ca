/**
 * Runs one enemy each frame. The code picks its behaviour by kind: kind 0 fires beams, 1 strikes
 * on contact, 3 lunges in a bouncing jump and 4 explodes on contact; each also patrols when bounds
 * has two entries. The state field picks the sprite from sprites and also holds facing: 0–2 face
 * left, 3–5 face right, 6–7 are dying and 255 means removed. update refreshes hitBox first, then
 * runs the kind behaviour and then walk, while projectiles call takeHit.
 */
public class Enemy {
    public int x,y,width,height,kind;
    public Mover pendingShot;
    /**
     * Frames left before the next shot attempt, reset to 15 on difficulty 1 and 30 otherwise.
     */
    public int shotCooldown;
    /**
     * Frame counter whose meaning depends on kind: shot wind-up, strike delay, or charge pause and
     * jump length.
     */
    public int actionTimer;
    /**
     * Vertical steps of a charge jump, read from index actionTimer-1 as the timer counts down from
     * 18, so the first step is -6 (upward). The positives total 38 and the negatives -38, so the
     * enemy lands at the height it left from.
     */
    public final static int[] bounceOffsets={6,6,5,5,4,4,3,3,2,-2,-3,-3,-4,-4,-5,-5,-6,-6};
    public int dyingTimer;
    public Rect hitBox=new Rect();
    public AnimatedSprite[] sprites;
    public int[] bounds;
    public int hitPoints;
    public int state=1;
    public int stamp;
    
    public Enemy() {
	shotCooldown=30;
    }
    
    public void draw() {
	if(state==255) return;
	sprites[state].draw(x-Stage.offsetX,y-Stage.offsetY);
    }
    
    public void takeHit() {
	// Enemies that are dying (6, 7) or removed (255) ignore further hits.
	if(state>5) return;
	PlatformGame.hitCount++;
	if(--hitPoints==0) {
	    PlatformGame.frags[kind]++;
	    if(kind==3) {
                // Chooses dying sprite 6 when facing left and 7 when facing right; update counts
                // dyingTimer down and removes the enemy after 15 frames.
                if(state>=0&&state<=2) state=6;
                else state=7;
                dyingTimer=15;
	    }
	    else if(kind==4) {
	        Stage.explosions.addElement(new Explosion(x+(width>>1),y+(width>>1)));
                state=255;
                PlatformGame.enemiesLeft--;
	    }
	    else {
	    	Sparkle sparkle=new Sparkle(x+(width>>1),y+height);
                Stage.sparkles.addElement(sparkle);
                // Sends the sparkle away from the player: a player to the right gives -1.
                if(GameLogic.posX>x) sparkle.direction=-1;
                else sparkle.direction=1;
                state=255;
                PlatformGame.enemiesLeft--;
	    }
	}
    }
    
    public void update() {
	if(state==255) return;
	// states 6 and 7 play out a dying animation
	if(state==6||state==7) {
	    // enemiesLeft drops only once the animation ends, so a level is not finished while an
	    // enemy is still dying.
	    if(--dyingTimer==0) {
		state=255;
		PlatformGame.enemiesLeft--;
	    }
	    return;
	}
	// Refreshed before the behaviours so they test the current position; charge may widen it for
	// the rest of this frame.
	hitBox.setBounds(x,y,width,height);
	if(kind==0) shoot();
	if(kind==1) chase();
	if(kind==3) charge();
	if(kind==4) explodeNear();
	walk();
    }
    
    /**
     * Only size and fresh sprite copies carry over, so the caller must set position, kind,
     * hitPoints and bounds.
     */
    public Enemy copy() {
	Enemy copy=new Enemy();
	copy.width=width;
	copy.height=height;
	copy.sprites=new AnimatedSprite[sprites.length];
	for(int i=0;i<sprites.length;i++) copy.sprites[i]=sprites[i].copy();
	return copy;
    }
    
    private void shoot() {
	// Resets to the idle sprite for the current facing, 0 or 3.
	if(state<=2) state=0;
	else state=3;
	// While winding up, the firing sprite 2 or 5 shows, and walk leaves those states alone so the
	// enemy stands still; the shot enters Stage.shots only when the timer reaches zero, 8 frames
	// after aiming.
	if(actionTimer>0) {
	    if(state==0) state=2;
	    else state=5;
	    actionTimer--;
	    if(pendingShot!=null&&actionTimer==0) {
	        Stage.shots.addElement(pendingShot);
	        PlatformGame.vibrate(100);
	        pendingShot=null;
	    }
	    return;
	}
	if(--shotCooldown==0) {
	    if(PlatformGame.difficulty==1) shotCooldown=15;
	    else shotCooldown=30;
	    // Fires only while some part of the enemy lies inside the 128-pixel-wide view.
	    if(x<Stage.offsetX+128&&x+width>Stage.offsetX) {
		int shotY=y+3;
		// The player's 22-pixel-tall span must contain the beam row: with y=40, shotY is 43 and
		// posY must be 21 to 43.
		if(GameLogic.posY<=shotY&&GameLogic.posY+22>=shotY) {
		    if(state==0&&GameLogic.posX<x) {
		        actionTimer=8;
		        pendingShot=new Mover(2,x,shotY,-1,0);
		    }
		    if(state==3&&GameLogic.posX+22>x+width) {
		        actionTimer=8;
		        pendingShot=new Mover(2,x+width,shotY,1,0);
		    }
		}
	    }
	}
    }
    
    private void chase() {
	// After a strike starts, the player dies only if still overlapping when the 9-frame delay
	// ends.
	if(actionTimer!=0) {
	    if(--actionTimer==0&&RectUtil.overlaps(hitBox,GameLogic.bounds)) GameLogic.startDying();
	    return;
	}
	if(state<=2) state=1;
	else state=4;
	// The player must be between the patrol limits and above the enemy's bottom but no more than
	// height+11 pixels higher.
	if(GameLogic.posX<=bounds[0]||GameLogic.posX>=bounds[1]||GameLogic.posY>=y+height||GameLogic.posY<=y-height-11) return;
	if(RectUtil.overlaps(GameLogic.bounds,hitBox)) {
	    if(state==1&&GameLogic.posX<x) {
	        actionTimer=9;
	        state=2;
	        return;
	    }
	    if(state==4&&GameLogic.posX+22>x+width) {
	        actionTimer=9;
	        state=5;
	        return;
	    }
	}
	approach();
    }
    
    /**
     * Steps 2 pixels on difficulty 1 and 1 otherwise toward the player, only when already facing
     * them; walk then adds its own 2 pixels in that same frame.
     */
    private void approach() {
	if(state==1&&GameLogic.posX<x) {
	    if(PlatformGame.difficulty==1) x-=2;
	    else x--;
	}
	if(state==4&&GameLogic.posX+22>x+width) {
	    if(PlatformGame.difficulty==1) x+=2;
	    else x++;
	}
    }
    
    private void charge() {
	// States 0 and 3 are the pause after a jump; when it ends the enemy goes back to walking
	// sprite 1 or 4.
	if(state==0||state==3) {
	    if(--actionTimer==0) {
		if(state==0) state=1;
		else state=4;
	    }
	    return;
	}
	if(state==2||state==5) {
	    if(RectUtil.overlaps(GameLogic.bounds,hitBox)) GameLogic.startDying();
	    // During the jump any contact kills the player; it moves 3 pixels sideways on each of the
	    // first 17 frames (51 pixels), then a new 18-frame pause starts.
	    y+=bounceOffsets[actionTimer-1];
	    if(--actionTimer==0) {
		actionTimer=18;
		if(state==2) state=0;
		else state=3;
	    }
	    else {
		if(state==2) x-=3;
		else x+=3;
	    }
	    return;
	}
	if(GameLogic.posX<=bounds[0]||GameLogic.posX>=bounds[1]||GameLogic.posY>=y+height||GameLogic.posY<=y-height-11) return;
	// widen the hit box 70 pixels in the facing direction
	if(state==1) {
	    hitBox.left=x-70;
	    hitBox.right=x;
	}
	if(state==4) {
	    // Facing right, the 70-pixel strip begins at the sprite frame's right edge.
	    hitBox.left=x+sprites[4].frameWidth;
	    hitBox.right=hitBox.left+70;
	}
	if(RectUtil.overlaps(GameLogic.bounds,hitBox)) {
	    if(state==1) {
		actionTimer=18;
		PlatformGame.vibrate(100);
		state=2;
		return;
	    }
	    if(state==4) {
		actionTimer=18;
		PlatformGame.vibrate(100);
		state=5;
		return;
	    }
	}
	approach();
    }
    
    private void explodeNear() {
	// Touching the player destroys this enemy directly without takeHit, so no frag or hit is
	// counted.
	if(GameLogic.posX<=bounds[0]||GameLogic.posX>=bounds[1]||GameLogic.posY>=y+height||GameLogic.posY<=y-height-11) return;
	if(RectUtil.overlaps(GameLogic.bounds,hitBox)) {
	    Stage.explosions.addElement(new Explosion(x+(width>>1),y+(width>>1)));
	    PlatformGame.enemiesLeft--;
	    state=255;
	    return;
	}
	approach();
    }
    
    private void walk() {
	// Patrols at 2 pixels per frame, turning once x passes a limit; attack states 2 and 5 are not
	// moved.
	if(bounds.length==2) {
	    if(state==1||state==0) {
		state=1;
		x-=2;
		if(x<bounds[0]) state=4;
	    }
	    else if(state==4||state==3) {
		state=4;
		x+=2;
		if(x>bounds[1]) state=1;
	    }
	}
    }
}
