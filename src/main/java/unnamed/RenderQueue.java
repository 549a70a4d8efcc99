/*
 * Holds opaque and transparent draw entries and renders them in one pass per draw call. Opaque
 * entries are sorted by layer, material frame and texture so that shared state sits together;
 * transparent entries are sorted by layer and depth. draw runs the opaque pass, then the scene
 * manager's particles, then the transparent pass with depth writes off. In both passes a batch is
 * set up again only when the frame or texture changes. reset clears the counts for the next round
 * of entries.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/** Collects renderable entries and draws them in sorted order. */
public class RenderQueue {

	/**
	 * The queue entries, contains all the information
	 * about the renderable.
	 */
	class Entry {
		/** The mesh instance that should be rendered */
		Mesh mesh;
		/** The batch used to draw the entry */
		MenuRenderer batch;
		/** The material instance to be used */
		GlRenderable material;
		/** The layer of the renderable */
		int layer;
		/** The depth of the renderable to the camera */
		float depth;
	}

	/**
	 * Compares the depth of two entries. The smaller the depth of the first compared to the
	 * second, the smaller the output.
	 */
	class DepthComparator implements Comparator {
		/**
		 * Compare the depth of two entries.
		 * 
		 * @param arg0
		 *            The first entry to be compared.
		 * @param arg1
		 *            The second entry to be compared.
		 * @return
		 *         the layer difference if the layers differ, otherwise -1 if the depth of the
		 *         first entry is smaller than the one of the second, 1 if it is larger otherwise 0.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareDepth((Entry) arg0, (Entry) arg1);
		}

		/**
		 * Compare the depth of two entries.
		 * 
		 * @param e1
		 *            The first entry to be compared.
		 * @param e2
		 *            The second entry to be compared.
		 * @return
		 *         the layer difference if the layers differ, otherwise -1 if the depth of the
		 *         first entry is smaller than the one of the second, 1 if it is larger otherwise 0.
		 */
		public int compareDepth(Entry e1, Entry e2) {
			// Layer always wins, so a lower layer sorts first whatever its depth; within a layer,
			// the smaller depth comes first.
			if (e1.layer != e2.layer)
				return e1.layer - e2.layer;

			if (e1.depth < e2.depth)
				return -1;
			if (e1.depth > e2.depth)
				return 1;

			return 0;
		}
	}

	/**
	 * Compares the order of rendering. Entries with the most similar render characteristics will end
	 * up beside each other.
	 */
	class StateComparator implements Comparator {
		/**
		 * Compares the order of rendering of two entries.
		 * 
		 * @param arg0
		 *            The first entry to be compared.
		 * @param arg1
		 *            The second entry to be compared.
		 * @return
		 *         the difference of layer, then of material frame, then of batch texture id.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareState((Entry) arg0, (Entry) arg1);
		}

		/**
		 * Compares the order of rendering of two entries.
		 * 
		 * @param e1
		 *            The first entry to be compared.
		 * @param e2
		 *            The second entry to be compared.
		 * @return
		 *         the difference of layer, then of material frame, then of batch texture id.
		 */
		public int compareState(Entry e1, Entry e2) {
			// Within a layer, entries with the same material frame and then the same texture id
			// end up adjacent, which lets draw skip repeated batch setup.
			if (e1.layer != e2.layer)
				return e1.layer - e2.layer;
			if (e1.material.frame != e2.material.frame)
				return e1.material.frame - e2.material.frame;

			return e1.batch.textureId - e2.batch.textureId;
		}
	}

    /** The array to store opaque entries. */
    Entry[] opaqueEntries = new Entry[1];
    /** The comparator that is used for sorting opaque entries in the state order. */
    StateComparator stateComparator = new StateComparator();
    /** The array to store transparent entries. */
    Entry[] transparentEntries = new Entry[1];
	/** The comparator that is used for sorting transparent entries in the depth order. */
    DepthComparator depthComparator = new DepthComparator();
    int size = 0;
    /** The number of entries currently occupied from the opaqueEntries list */
    int opaqueCount = 0;
    int limit = 0;
    /** The number of entries currently occupied from the transparentEntries list */
    int transparentCount = 0;

    RenderQueue() {
    }

    /** Sort the entries both in opaqueEntries and transparentEntries arrays. */
	void sort() {
        // Only the first count slots are sorted; slots past the count are left untouched.
        if (opaqueCount > 0) {  
            Arrays.sort(opaqueEntries, 0, opaqueCount, stateComparator);
        }
        if (transparentCount > 0) {
            Arrays.sort(transparentEntries, 0, transparentCount, depthComparator);
        }
	}
	
    /** Reset the count of entries that have been occupied to zero. */
	void reset() {
        // The entry objects stay in the arrays; only the counts go back to zero.
        opaqueCount = 0;
        transparentCount = 0;
	}
	
	/** Draws all renderable information that is collected in the two lists. */
    public void draw() {
        sort();
        if (opaqueCount > 0) {
            // -1 starts the pass with no frame or texture set, so the first entry always sets up
            // its batch.
            int curFrame = -1;
            int curTexture = -1;
            
            for (int i = 0; i < opaqueCount; i++) {
                MenuRenderer batch = opaqueEntries[i].batch;
                GlRenderable material = opaqueEntries[i].material;
                
                // A new material frame forces the texture check below to set up the batch even
                // when the texture id is unchanged; entries (frame 1, tex 3), (frame 1, tex 3),
                // (frame 2, tex 3) set it up at the first and third only.
                if (material != null && material.frame != curFrame) {
                    curFrame = material.frame;
                    curTexture = -1;
                }
                
                if (curTexture != batch.textureId) {
                    // The previous entry's batch is disposed before the next one is set up; the
                    // final entry's batch is disposed after the loop.
                    if (i > 0) {
                        opaqueEntries[i - 1].batch.dispose();
                    }
                    batch.draw(material);
                    curTexture = batch.textureId;
                }
                // Every entry still binds its own mesh and issues its own indexed draw, even when
                // batch state is reused.
                GlRenderer.bindMesh(opaqueEntries[i].mesh);
                batch.drawIndexed();
            }
            opaqueEntries[this.opaqueCount - 1].batch.dispose();
        }

        // State is reset on both sides of the particle pass so texture, buffer and blend settings
        // carry neither into the particles nor out of them.
        GlRenderer.resetTextureState();
        GlRenderer.resetBufferState();
        // Depth writes stay off for particles and transparent entries and are turned back on at
        // the end of draw.
        GlRenderer.setDepthWrite(false);
        GlRenderer.resetBlendState();
        
        GameEngine.instance.sceneManager.drawParticles();
        
        GlRenderer.resetTextureState();
        GlRenderer.resetBufferState();
        GlRenderer.setDepthWrite(false);
        GlRenderer.resetBlendState();
        GlRenderer.setColor(1, 1, 1, 1);
        
        if (transparentCount > 0) {
            int curTexture = -1;
            MenuRenderer batch;
            int curFrame = -1;

            for (int i = 0; i < transparentCount; i++) {
                batch = transparentEntries[i].batch;
                GlRenderable material = transparentEntries[i].material;

                if (material != null && material.frame != curFrame) {
                    curFrame = material.frame;
                    curTexture = -1; 
                }

                if (curTexture != batch.textureId) {
                    if (i > 0) {
                        transparentEntries[i - 1].batch.dispose();
                    }
                    batch.draw(material);
                    curTexture = batch.textureId;
                }

                GlRenderer.bindMesh(transparentEntries[i].mesh);
                batch.drawIndexed();
            }
            transparentEntries[this.transparentCount - 1].batch.dispose();
        }
        GlRenderer.setDepthWrite(true);
    }
}
