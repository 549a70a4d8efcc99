/*
 * Mutable integer rectangle given by its origin and size, with inclusive hit and overlap tests and
 * an in-place inset.
 */
package unnamed;

/** A collection of four integer values. */
public class Rect {
	public Rect() {
		super();
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}

	/** Initialize the rect with x, y, width and height. */
    public Rect(int rectX, int rectY, int rectWidth, int rectHeight) {
        x = rectX;
        y = rectY;
        width = rectWidth;
        height = rectHeight;
    }

    /** Returns true, if the given x and y coordiantes are in the rectangle area */
    public boolean contains(int x, int y) {
    	int dx = x - this.x;
    	int dy = y - this.y;
    	// Edges are inclusive: a rect at (10,10) sized 5 by 5 contains both (10,10) and (15,15),
    	// but not (16,10).
    	return ((dx >= 0 && dx <= width) && (dy >= 0 && dy <= height));
    }
    
    /** Returns true, if the given rectangle intersects this rectangle */
    public boolean intersects(Rect rect) {
    	// Touching edges count as intersecting, matching contains; (0,0,10,10) and (10,0,5,5)
    	// intersect.
    	return (rect.x <= this.x + this.width &&
    			rect.x + rect.width >= this.x &&
    			rect.y <= this.y + this.height &&
    			rect.y + rect.height >= this.y);
    }
    
    /** Shrinks the rectangle by the given inset on every side */
    public void inset(int inset) {
    	// The origin moves by inset and the size shrinks by twice inset; a negative inset grows
    	// the rect, and a large one can leave a negative width or height.
    	this.x += inset;
    	this.y += inset;
    	this.width -= inset * 2;
    	this.height -= inset * 2;
    }

    /*****
     * Public members
     *****/
    /** The rect's x-coordinate. */
    public int x;
    /** The rect's y-coordinate. */
    public int y;
    /** The rect's width. */
    public int width;
    /** The rect's height. */
    public int height;
}
