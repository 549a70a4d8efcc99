/*
 * Mutable pair of integer coordinates; the no-argument constructor gives the origin.
 */
package unnamed;

/** A collection of two integer values. */
public class Point {
	
	public Point() {
		super();
		this.x = 0;
		this.y = 0;
	}

	/** Initialize the point with x and y. */
    public Point(int pointX, int pointY) {
        x = pointX;
        y = pointY;
    }

    /*****
     * Public members
     *****/
    /** The point's x-coordinate. */
    public int x;
    /** The point's y-coordinate. */
    public int y;
}
