/*
 * Carries one vertex FloatBuffer, which GlRenderer.bindMesh binds when it is not null.
 */
package unnamed;

import java.nio.FloatBuffer;

/** The vertex data of one render queue entry. */
public class Mesh {
	FloatBuffer vertexBuffer;
}
