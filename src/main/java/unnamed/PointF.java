/*
 * Mutable pair of float coordinates, with static helpers that build new points by linear and
 * quadratic Bézier interpolation without changing their inputs.
 */
package unnamed;

/** A collection of two floating-point values. */
public class PointF {

	/*****
	 * Constructors
	 *****/
	public PointF() {
		super();
		this.x = 0f;
		this.y = 0f;
	}

	/** Initialize the point with x and y. */
	public PointF(float pointX, float pointY) {
		super();
		this.x = pointX;
		this.y = pointY;
	}

	/*****
	 * Public members
	 *****/
	/** The point's x-coordinate. */
	public float x;
	/** The point's y-coordinate. */
	public float y;

	/*****
	 * Public Methods
	 *****/
	public static PointF quadraticBezier(PointF pt1, PointF pt2, PointF pt3,
			float t) {
		PointF tempPt1, tempPt2, tempPt3;
		// pt1 and pt2 are the end points and pt3 the control point, so t 0 gives pt1 and t 1 gives
		// pt2. For pt1 (0,0), pt2 (2,0), pt3 (1,2) at t 0.5, the two lerps give (0.5,1) and
		// (1.5,1), and the result is (1,1).
		tempPt1 = lerp(pt1, pt3, t);
		tempPt2 = lerp(pt3, pt2, t);
		tempPt3 = lerp(tempPt1, tempPt2, t);
		return tempPt3;		
	}
	
	public static PointF lerp(PointF pt1, PointF pt2, float amount) {
		// amount is not clamped, so values outside 0..1 extrapolate past either point.
		return new PointF(pt1.x + (pt2.x - pt1.x) * amount, pt1.y + (pt2.y - pt1.y) * amount);
	}
}
