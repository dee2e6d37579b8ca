/**
 * Draws a platform block, either tiling its sprite over a columnCount by rowCount grid or, in
 * states 6 and 7, drawing it once while it patrols one pixel per update between patrolRange[0] and
 * patrolRange[1], vertically in state 6 and horizontally in state 7. State 3 hides the block, and
 * a crate whose animation reaches its last frame switches to it.
 */
public class Block {
	
	public AnimatedSprite sprite;
	public int state;
	public int x, y;
	public int width,height;
	
	public int columnCount,rowCount;
	public Rect hitbox;
	
	public boolean movingBack=false;
	public int stamp;
	 
	public int[] patrolRange;
	 
		
	public void updateMovement() {
		if (state==6||state==7) {
			
			
			if(state==6){
			y = stepPatrol(y);
			if ( RectUtil.overlaps(new Rect(x, y-2, width, height+2), GameLogic.bounds)&& y>GameLogic.posY+18) {
				// When the player's bounds touch a vertical mover whose top is more than 18 below
				// posY, posY is set 22 above the block so the player rides it.
				GameLogic.posY = y-18-4;
			}
			}else x = stepPatrol(x);
			hitbox.setBounds(x,y,width,height);
		}
	}
	public int stepPatrol(final int  p) {
		int  step =p;
		if (!movingBack) {
			 step++;
			// The direction flips only after a limit is passed, so with range {10,20} the position
			// reaches 21 and 9 before turning back.
			if (step > patrolRange[1]) movingBack=!movingBack; 
		} else {
			step--;
			if (step < patrolRange[0]) movingBack=!movingBack;
		}
		return step;
	}
	
	public void draw() {
		 if(state==3)return;
		 if(sprite==PlatformGame.crateSprite&&sprite.frameIndex==(sprite.frameCount-1))state=3;
		if(state==6||state==7)sprite.draw(x-Stage.offsetX, y-Stage.offsetY);else{
		final int tileHeight= height/rowCount;
		final int tileWidth= width/columnCount;
		final Rect cameraBounds=new Rect(0,0,128, 128);		
		int tileX =x-Stage.offsetX;
		int tileY;		 
		for (int m = 0; m < columnCount; m++) {
			tileY =y-Stage.offsetY;
			for(int n = 0; n < rowCount; n++) {
			// The on-screen test uses the whole block size rather than one tile, so a tile near
			// the screen edge is still drawn.
			if ( RectUtil.overlaps(new Rect(tileX, tileY, width, height),cameraBounds)) {
				sprite.draw(tileX, tileY);
			}
			tileY+=tileHeight;
			}		
		tileX+=tileWidth;
		}
		}
	}
}
