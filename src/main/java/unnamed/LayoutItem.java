/*
 * A layout rectangle kept both in pixels and as fractions of size; adjustBounds insets every side
 * by d (d 2 turns x 10, width 100 into x 12, width 96) and then refreshes the fractions.
 */
package unnamed;

public class LayoutItem 
{
    public String name = "";
    float normLeft = 0.0f, normTop = 0.0f, normWidth = 0.0f, normHeight = 0.0f;
    int bank = 0;
    Rect bounds = new Rect();
    int size;
    
    public void adjustBounds( int d )
    {
    	bounds.x += d;
    	bounds.y += d;
    	bounds.width -= d * 2;
    	bounds.height -= d * 2;
    	updateNormalized();
    }
    
    /**
     * size must be set and non-zero first; at zero the float division gives infinity or NaN.
     */
    void updateNormalized()
    {
        normLeft = (float) bounds.x / size;
        normTop  = (float) bounds.y / size;
        normWidth = (float) bounds.width / size;
        normHeight = (float) bounds.height / size;
    }    
    
    public int getWidth()
    {
    	return bounds.width;
    }
    
    public int getHeight()
    {
    	return bounds.height;
    }
}
