/*
 * Stores ARGB 4444 pixel frames and draws the current one on each call, moving to the next frame
 * after frameDelay draws and wrapping to frame 0 after the last. A sprite that is not playing
 * neither draws nor advances.
 */
import com.nokia.mid.ui.DirectGraphics;

public class AnimatedSprite {
	public int frameCount;
	public short[][] frames;
	public int frameIndex;
	public boolean flipped = false;
	public boolean playing = true;
	public int frameWidth,frameHeight;
	public int frameTick;
	public int frameDelay = 1;
	
	public void draw(final int x,final int y) {
		if (playing) {
			int map=0;
			if (flipped) map=DirectGraphics.FLIP_HORIZONTAL;
			PlatformGame.directGraphics.drawPixels(frames[frameIndex], true, 0, frameWidth, x, y, frameWidth, frameHeight, map, DirectGraphics.TYPE_USHORT_4444_ARGB);    
			frameTick++;
			if (frameTick ==frameDelay) {
				if (frameIndex != (frameCount-1))  frameIndex++;
				else frameIndex =0;
				frameTick=0;
			}
		}
	}
	 
	public AnimatedSprite copy() {
		// The copy shares the frame arrays but starts at frame 0, tick 0 and playing, so copies
		// animate independently of the original.
		AnimatedSprite copy = new AnimatedSprite(frames);
		copy.flipped = flipped;
		copy.frameDelay=frameDelay;
		copy.frameWidth=frameWidth;
		copy.frameHeight=frameHeight;
		return copy;
	}
	
	public AnimatedSprite(short[][] frames) {
		frameCount = frames.length;
		this.frames = frames;
	}
	public AnimatedSprite(int totalFrames) {
		frameCount = totalFrames;
		frames = new short[frameCount][];
	}
}
