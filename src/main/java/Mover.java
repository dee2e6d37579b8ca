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
	final int i=(x+stepCounts[type]*dx);
	if(type==2) {
	    // horizontal beam: hits the player or stops at a blocking object
	    if(x<i) hitBox.setBounds(x,y,i-x,1);
	    else hitBox.setBounds(i,y,x-i,1);
	    if(RectUtil.overlaps(GameLogic.bounds,hitBox)) {
	        GameLogic.startDying();
		return false;
	    }
	    else for(int j=0;j<SpatialGrid.regularCount;j++) if(SpatialGrid.regularObjects[j].state<=0&&RectUtil.overlaps(hitBox,SpatialGrid.regularObjects[j].hitbox)) return false;
	}
	else {
	    int j=y+stepCounts[type]*dy;
	    int k=x,l=y;
	    // advance in 2-pixel steps so fast shots do not skip over targets
	    for(int i1=0;i1<stepCounts[type];i1+=2) {
		k+=dx*2;
		l+=dy*2;
		if(k>Stage.offsetX+128||k<Stage.offsetX) return false;
	        hitBox.setBounds(k,l,2,2);
	        for(int i2=0;i2<SpatialGrid.triggerCount;i2++) {
	            final Enemy shield=SpatialGrid.triggers[i2];
	            if(RectUtil.overlaps(shield.hitBox,hitBox)&&shield.state!=255) {
	                if(type==0) shield.takeHit();
	                else Stage.effects.addElement(new Explosion(k,l));
	                return false;
	            }
	        }
	        for(int i2=0;i2<SpatialGrid.regularCount;i2++) {
	            final Enemy2 actor=SpatialGrid.regularObjects[i2];
	            if(RectUtil.overlaps(actor.hitbox,hitBox)&&actor.state!=2&&actor.state!=3) {
	                if(actor.state==10) {
	                    actor.state=3;
	                    Stage.effects.addElement(new Explosion(actor.x+(actor.width>>1),actor.y+(actor.height>>1)));
	                }
	                if(actor.state!=1&&actor.state!=6&&actor.state!=7) {
	                    if(actor.state==4||actor.state==5) {
	                        DrawableObject drawableObject;
	                        if(actor.state==5) drawableObject=PlatformGame.healthPickup.copy();
	                        else drawableObject=PlatformGame.ammoPickup.copy();
	                        drawableObject.x=actor.x+3;
	                        drawableObject.y=actor.y;
	                        drawableObject.bounds=new Rect(drawableObject.x,drawableObject.y,8,8);
	                        SpatialGrid.pendingObjects.addElement(drawableObject);
	                        actor.sprite=PlatformGame.crateSprite;
	                    }
	                    if(type==1) Stage.effects.addElement(new Explosion(k,l));
	                    return false;
	                }
	            }
	        }
	    }
	    y=j;
	}
	x=i;
	return true;
    }
    
    public void draw() {
	sprite.draw(x-Stage.offsetX,y-Stage.offsetY);
    }
}
