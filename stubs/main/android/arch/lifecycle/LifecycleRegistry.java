// Stand-in for android.arch.lifecycle:runtime's LifecycleRegistry (an AAR that Maven can't put on a
// class path): handleLifecycleEvent moves its state.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
	State state = State.INITIALIZED;
	List<LifecycleObserver> observers = new ArrayList<LifecycleObserver>();

	public LifecycleRegistry(LifecycleOwner owner) {
	}

	public void handleLifecycleEvent(Event event) {
		switch (event) {
		case ON_CREATE:
		case ON_STOP:
			state = State.CREATED;
			break;
		case ON_START:
		case ON_PAUSE:
			state = State.STARTED;
			break;
		case ON_RESUME:
			state = State.RESUMED;
			break;
		case ON_DESTROY:
			state = State.DESTROYED;
			break;
		default:
			break;
		}
	}

	/**
	 * Observers are only stored and never called here; the real registry dispatches lifecycle
	 * events to them.
	 */
	@Override
	public void addObserver(LifecycleObserver observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(LifecycleObserver observer) {
		observers.remove(observer);
	}

	@Override
	public State getCurrentState() {
		return state;
	}
}
