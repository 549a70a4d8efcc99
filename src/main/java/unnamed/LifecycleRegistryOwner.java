package unnamed;

import android.arch.lifecycle.LifecycleRegistry;

/**
 * An activity that owns its lifecycle registry; LifecycleFragment hands it each lifecycle event.
 */
public interface LifecycleRegistryOwner {
	LifecycleRegistry i();
}
