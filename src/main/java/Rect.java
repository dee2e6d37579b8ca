/**
 * Rectangle stored as edges, with right and bottom derived: new Rect(10,20,8,8) gives right 18 and
 * bottom 28.
 */
public class Rect {
    public int top,left,right,bottom;
    
    public Rect() {}
    
    public Rect(final int left_,final int top_,final int width_,final int height_) {
	setBounds(left_,top_,width_,height_);
    }
    
    public final void setBounds(final int left_,final int top_,final int width_,final int height_) {
	top=top_;
	bottom=top_+height_;
	left=left_;
	right=left_+width_;
    }
}
