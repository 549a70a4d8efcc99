/*
 * Holds the vertex, texture-coordinate, color and index buffers of one mesh and issues the
 * GlRenderer calls to draw it. With a renderable, draw binds texture coordinates and colors only
 * when both the buffer and the renderable allow it, then uploads the renderable's buffers. With
 * null, it resets state to opaque white without vertex colors. drawIndexed separately draws
 * indexCount indices.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MenuRenderer {
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer colorBuffer;
    private ShortBuffer indexBuffer;
    private int indexCount;
    
    public int textureId;    

    public void dispose(){
    }
    
    public void draw(GlRenderable renderable){
        // Both draw methods do nothing until vertex and index buffers exist.
        if(this.vertexBuffer == null || this.indexBuffer == null){
            return;
        }

        GlRenderer.bindVertexBuffer(this.vertexBuffer);
        
        if(renderable != null){
            GlRenderer.setBuffersDirty(renderable.dirty);

            // textures
            if(this.texCoordBuffer != null && renderable.texture != null){
                GlRenderer.enableTexCoords();
                GlRenderer.bindTexCoordBuffer(this.texCoordBuffer);
                GlRenderer.bindTexture(renderable.texture);
            }else {
                GlRenderer.disableTexCoords();
            }

            // vertex colors
            if(this.colorBuffer != null && renderable.visible){
                GlRenderer.bindColorBuffer(this.colorBuffer);
            }else {
                GlRenderer.disableColors();
            }

            renderable.uploadBuffers();
        }else{
            GlRenderer.resetState();
            GlRenderer.setColor(1.0f,1.0f,1.0f,1.0f);
            GlRenderer.disableColors();
        }
    }

    private static int bufferCount = 1;

    public void drawIndexed(){
        if(vertexBuffer == null || indexBuffer == null){
            return;
        }

        GlRenderer.drawElements(this.indexCount, this.indexBuffer);
    }
}
