/*
 * Holds per-object draw data; uploadBuffers calls GlRenderer.begin, then passes the vertex,
 * texture coordinate, color and index arrays and finally the opacity, in that order.
 */
package unnamed;

public class GlRenderable 
{
	public boolean visible;
	private float opacity;
	public int frame;
	public boolean dirty;
	private static int idCounter = 1;
	private float[] vertexBuffer;
	private float[] textureBuffer;
	private float[] colorBuffer;
	private float[] indexBuffer;	
	
  public TextureImage texture;
  
  public void uploadBuffers()
  {  
    GlRenderer.begin();
    GlRenderer.setVertices( vertexBuffer );
    GlRenderer.setTexCoords( textureBuffer );
    GlRenderer.setColors( colorBuffer );
    GlRenderer.setIndices( indexBuffer );
    GlRenderer.setAlpha(opacity);
  }
}
