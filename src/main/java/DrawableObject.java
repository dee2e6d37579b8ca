/**
 * A world-positioned sprite drawn relative to the camera only in state 0; copy() keeps sprite and
 * variant, not position.
 */
public class DrawableObject {
		public AnimatedSprite sprite;
		public int state;
		public int x, y,variant;
		 
		public Rect bounds;
	 
		public void draw() {
			if (state == 0){
				sprite.draw(x-Stage.offsetX, y-Stage.offsetY);
			}
		}
		public DrawableObject copy() {
			DrawableObject itemCopy = new DrawableObject();
			itemCopy.state = 0;
			itemCopy.variant = variant;
			itemCopy.sprite = sprite; 
			return itemCopy;
		}
	}
