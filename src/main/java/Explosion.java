/**
 * An explosion around a center point that starts six copies of the particle animation over its
 * first six ticks and draws them at fixed offsets. Each advance() call starts the player's death
 * and hits each enemy whose box overlaps a 40-pixel square around the center. draw() returns false
 * when the sixth particle finishes, which ends the explosion.
 */
public class Explosion {
	public AnimatedSprite[] particles;
	public int centerX,centerY;
	public int timer;
	
	public Rect bounds;
	public static int[] particleOffsetX = {0,6,4,18,-10,-15,0};
	public static int[] particleOffsetY = {0,-14,15,10,18,-12,0};
	
	public Explosion( int centerX, int centerY) {
		 this.bounds=new Rect(centerX-20,centerY-20,40,40);
		 this.centerX=centerX;
		 this.centerY=centerY;	 	
		 particles = new AnimatedSprite[6]; 
		 for (int i = 0; i < 6; i++) {
			 particles[i] = PlatformGame.particleSprite.copy();
			 particles[i].playing = false;
		} 
		 PlatformGame.vibrate(300);
	     PlatformGame.playSound(PlatformGame.explosionSound); 
	}
	
	public void advance() {
		timer++;
		if(timer==1)particles[0].playing = true;
		if(timer==3)particles[1].playing = true;
		if(timer==4)particles[2].playing = true;
		if(timer==5)particles[3].playing = true;		
		if(timer==6) {
		particles[4].playing = true;
		particles[5].playing = true;
		}
		
		if (RectUtil.overlaps(GameLogic.bounds,bounds)) {
			GameLogic.startDying();
		}
		
		for(int i=0;i<SpatialGrid.enemyCount;i++){
			if (RectUtil.overlaps(SpatialGrid.enemies[i].hitBox,bounds)) {
				SpatialGrid.enemies[i].takeHit();
				
			}
		}
		}
	
	public boolean draw() {
		final int baseX=centerX -Stage.offsetX;
		final int baseY=centerY -Stage.offsetY;
		for (int i = 0; i < 6; i++) {
			AnimatedSprite particle = particles[i];
			if (particle.playing) {
				particle.draw(baseX+ particleOffsetX[i], baseY + particleOffsetY[i]);
				// Tested after draw() has advanced the counters, so a particle stops once it sits
				// on its last frame with one tick of its delay left.
				if (particle.frameIndex == (particle.frameCount-1) && particle.frameTick==(particle.frameDelay-1)) {
					particle.playing = false;  
					if (i == 5) {
						return false;
					}
				}
			}
		}
		return true;
	}

}
