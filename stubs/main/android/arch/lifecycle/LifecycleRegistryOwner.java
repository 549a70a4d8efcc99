// Stand-in for android.arch.lifecycle:runtime's LifecycleRegistryOwner (an AAR that Maven can't put
// on a class path): an owner whose lifecycle is a LifecycleRegistry.
package android.arch.lifecycle;

public interface LifecycleRegistryOwner extends LifecycleOwner {
	@Override
	LifecycleRegistry getLifecycle();
}
