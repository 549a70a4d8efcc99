/*
 * Robolectric shadow of GLES10.glGetIntegerv. It writes 4096 for GL_MAX_TEXTURE_SIZE and leaves
 * params untouched for every other query.
 */
package unnamed;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's GPU: GL calls are no-ops under Robolectric, so the max texture size
 * is answered here as a common GPU answers it.
 */
@Implements(GLES10.class)
public class GpuStandIn {
	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		if (pname == GLES10.GL_MAX_TEXTURE_SIZE)
			params[offset] = 4096;
	}
}
