/*
 * Adds a hidden fragment to an activity and relays the fragment's lifecycle callbacks to the
 * activity's lifecycle registry, when it has one. For create, start and resume it also calls an
 * optional callback object. injectIfNeeded adds the fragment at most once per activity by looking
 * it up by tag first. Each callback calls super, then the callback object, then dispatchEvent, and
 * onDestroy clears the callback object after sending ON_DESTROY.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;

public class LifecycleFragment extends Fragment 
{

  interface LifecycleCallbacks 
  {
    void onCreate();
    void onStart();
    void onResume();
  }
	
  private LifecycleCallbacks lifecycleCallbacks;
	
  public static void injectIfNeeded(Activity activity) 
  {
  	// add a invisible fragment to the layout of an activity
    FragmentManager manager = activity.getFragmentManager();
    // The lookup uses a fixed tag, so a fragment already added under it, of this or any class,
    // prevents a second add.
    if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) 
    {
      manager.beginTransaction().add(new LifecycleFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
      // executePendingTransactions runs the commit at once, so the fragment is attached before
      // this returns and a second call finds it.
      manager.executePendingTransactions();
    }
  }
  private void dispatchCreate(LifecycleCallbacks activity) 
  {
    if (activity != null) 
      activity.onCreate();
  }
  private void dispatchStart(LifecycleCallbacks activity) 
  {
    if (activity != null) 
      activity.onStart();
  }
  private void dispatch(LifecycleCallbacks activity) 
  {
    if (activity != null) 
      activity.onResume();
  }
  @Override
  public void onActivityCreated(Bundle bundle) 
  {
    super.onActivityCreated(bundle);
    dispatchCreate(lifecycleCallbacks);
    dispatchEvent(Lifecycle.Event.ON_CREATE);
  }
  @Override
  public void onStart() 
  {
    super.onStart();
    dispatchStart(lifecycleCallbacks);
    dispatchEvent(Lifecycle.Event.ON_START);
  }
  @Override
  public void onResume() 
  {
    super.onResume();
    dispatch(lifecycleCallbacks);
    dispatchEvent(Lifecycle.Event.ON_RESUME);
  }
  @Override
  public void onPause() 
  {
    super.onPause();
    dispatchEvent(Lifecycle.Event.ON_PAUSE);
  }
  @Override
  public void onStop() 
  {
    super.onStop();
    dispatchEvent(Lifecycle.Event.ON_STOP);
  }
  @Override
  public void onDestroy() 
  {
    super.onDestroy();
    dispatchEvent(Lifecycle.Event.ON_DESTROY);
    lifecycleCallbacks = null;
  }
  private void dispatchEvent(Lifecycle.Event event) 
  {
    Activity activity = getActivity();
    // A LifecycleRegistryOwner is handled first. Otherwise a LifecycleOwner's lifecycle is updated
    // only when it is a LifecycleRegistry, and any other activity gets nothing.
    if (activity instanceof LifecycleRegistryOwner) 
    {
      ((LifecycleRegistryOwner)activity).getLifecycle().handleLifecycleEvent(event);
      return;
    }
    if (activity instanceof LifecycleOwner) 
    {
      Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
      if (lifecycle instanceof LifecycleRegistry) 
        ((LifecycleRegistry)lifecycle).handleLifecycleEvent(event);
    }
  }
}
