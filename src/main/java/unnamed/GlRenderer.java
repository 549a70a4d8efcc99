/*
 * Wraps fixed-function OpenGL ES 1.1 client arrays and server state in static calls, so the 3D
 * pass never touches GLES11 directly. Float arrays are wrapped into buffers and bound as vertex (3
 * floats each), texture coordinate (2) or colour (4) pointers, and null arrays are ignored.
 * Texturing, depth, blending and lighting are switched through plain enable and disable calls.
 * Every call acts on the current GL context, so all of them must run on the thread that owns it.
 */
package unnamed;

import android.opengl.GLES11;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** Static GL state helpers for the 3D pass (GameEngine.draw3D, RenderQueue, MenuRenderer). */
public class GlRenderer {

	/**
	 * FloatBuffer.wrap shares the array rather than copying it, and null passes through as null.
	 */
	static FloatBuffer toBuffer(float[] data) {
		return data == null ? null : FloatBuffer.wrap(data);
	}

	public static void begin() {
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
	}

	public static void setVertices(float[] vertices) {
		if (vertices != null)
			bindVertexBuffer(toBuffer(vertices));
	}

	public static void setTexCoords(float[] coords) {
		if (coords != null)
			bindTexCoordBuffer(toBuffer(coords));
	}

	public static void setColors(float[] colors) {
		if (colors != null)
			bindColorBuffer(toBuffer(colors));
	}

	public static void setIndices(float[] indices) {
	}

	public static void setAlpha(float alpha) {
		// White with the given alpha, so under the default modulate texture mode the texture's
		// colours pass unchanged and only opacity changes.
		GLES11.glColor4f(1, 1, 1, alpha);
	}

	public static void setColor(float r, float g, float b, float a) {
		GLES11.glColor4f(r, g, b, a);
	}

	public static void bindVertexBuffer(FloatBuffer buffer) {
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, buffer);
	}

	/**
	 * Unlike the vertex and colour binds, this does not enable its client array. enableTexCoords
	 * must have been called for the pointer to be used.
	 */
	public static void bindTexCoordBuffer(FloatBuffer buffer) {
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, buffer);
	}

	public static void bindColorBuffer(FloatBuffer buffer) {
		GLES11.glEnableClientState(GLES11.GL_COLOR_ARRAY);
		GLES11.glColorPointer(4, GLES11.GL_FLOAT, 0, buffer);
	}

	public static void bindMesh(Mesh mesh) {
		if (mesh != null && mesh.vertexBuffer != null)
			bindVertexBuffer(mesh.vertexBuffer);
	}

	/**
	 * Delegates to the engine singleton, so GameEngine.instance must already exist.
	 */
	public static void bindTexture(TextureImage texture) {
		GameEngine.instance.bindTexture(texture);
	}

	public static void setBuffersDirty(boolean dirty) {
	}

	public static void enableTexCoords() {
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
	}

	public static void disableTexCoords() {
		GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
	}

	public static void disableColors() {
		GLES11.glDisableClientState(GLES11.GL_COLOR_ARRAY);
	}

	public static void drawElements(int count, ShortBuffer indices) {
		GLES11.glDrawElements(GLES11.GL_TRIANGLES, count, GLES11.GL_UNSIGNED_SHORT, indices);
	}

	public static void resetState() {
		GLES11.glEnable(GLES11.GL_DEPTH_TEST);
		GLES11.glDepthMask(true);
	}

	public static void resetTextureState() {
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
	}

	public static void resetBufferState() {
		disableColors();
	}

	public static void setDepthWrite(boolean write) {
		GLES11.glDepthMask(write);
	}

	/**
	 * Standard alpha blending, source times alpha plus destination times one minus alpha; an alpha
	 * of 0.25 keeps three quarters of what was drawn before.
	 */
	public static void resetBlendState() {
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Undoes the depth test that resetState enables.
	 */
	public static void endFrame() {
		GLES11.glDisable(GLES11.GL_DEPTH_TEST);
	}

	public static void setLighting(boolean on) {
		if (on)
			GLES11.glEnable(GLES11.GL_LIGHTING);
		else
			GLES11.glDisable(GLES11.GL_LIGHTING);
	}

	public static void enableTextures() {
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
	}

	/**
	 * Only the colour and normal arrays are switched off; the vertex and texture coordinate arrays
	 * stay enabled.
	 */
	public static void disableClientStates() {
		GLES11.glDisableClientState(GLES11.GL_COLOR_ARRAY);
		GLES11.glDisableClientState(GLES11.GL_NORMAL_ARRAY);
	}
}
