/*
 * Hosts the game's OpenGL view and feeds it input and redraw requests. Touches and mapped keys
 * become small integer events posted with queueEvent, so GameEngine receives them on the GL thread
 * instead of the UI thread. The view starts in continuous rendering. setRenderLoop can switch it
 * to on-demand mode, where a frame is drawn only after input or when the optional RenderThread
 * wakes every renderInterval milliseconds. startUpdateThread and stopUpdateThread own that single
 * thread, and setInterval keeps its period in step with renderInterval.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class GameSurfaceView extends GLSurfaceView {

	/**
	 * Engine that renders frames and receives queued touches and keys; set once in the
	 * constructor.
	 */
	private GameEngine renderer = null;
	
	/**
	 * Period in milliseconds for RenderThread, copied into it on start and by setInterval; a value
	 * of 100 or more also makes each touch request a frame.
	 */
	int renderInterval = 1000;
	/**
	 * Mirrors the render mode: true for continuous, false for on-demand; starts true to match the
	 * constructor.
	 */
	boolean renderLoop = true;
	/**
	 * The running timer thread, or null when none is started.
	 */
	RenderThread updateThread = null;
	
	
	
	public GameSurfaceView(GameEngine renderer) 
	{
		super(renderer.getActivity());
		
		this.renderer = renderer;
		// setRenderer must come before setRenderMode, since GLSurfaceView accepts a render mode
		// only once its renderer is set.
		setRenderer(this.renderer);
		
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		
		// Lets the view keep focus while touched, so key events still reach it.
		setFocusableInTouchMode(true);
	
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 //FullScreen mode
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, and only when the engine's fullscreen flag is set; sticky
        // immersive lets a swipe show the bars briefly before they hide again.
        if (hasFocus && GameEngine.instance.fullscreen) {
            this.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
	    
       
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
		// Both try levels send errors to reportCrash; the method returns true in every case, which
		// keeps the view receiving the rest of each gesture.
		try
		{
		
		if (renderer!=null)
			try{
    	 // Touch types sent to the engine: 0 press, 1 release, 2 move. getActionIndex picks the
    	 // pointer that changed in a DOWN or UP event; for ACTION_DOWN, the first finger, it is 0.
    	 final int maskedAction = event.getActionMasked();
    	    
    	    final int maskedIndex = event.getActionIndex();
    	    
    	    int x=0;
    	    int y=0;
    	    int action=0;
    		int id = 0;
    	    
    	    switch (maskedAction) {
    	    	
    	    
    	    case MotionEvent.ACTION_POINTER_DOWN: 
    	    case MotionEvent.ACTION_DOWN:
    	    	
    	    	   x = (int) event.getX(maskedIndex);
    	    	   y = (int) event.getY(maskedIndex);
    	  	
    	    	   action=0;
    	    	  
    	    	   dispatchTouch(x, y, action,event.getPointerId(maskedIndex));
    	    	   
    	        break;
    	    // A cancel is reported as a release of every pointer so none stays pressed in the game.
    	    case MotionEvent.ACTION_CANCEL:
    	    	for (int i=0;i<event.getPointerCount();i++)
    	    		dispatchTouch((int) event.getX(i), (int) event.getY(i), 1, event.getPointerId(i));
    	        break;
    	    case MotionEvent.ACTION_POINTER_UP: 
    	    case MotionEvent.ACTION_UP:
    	    		id = event.getPointerId(maskedIndex);
    	    	   x = (int) event.getX(maskedIndex);
    	    	   y = (int) event.getY(maskedIndex);
    	  	
    	    	   action=1;
    	    	  
    	    	   dispatchTouch(x, y, action,event.getPointerId(maskedIndex));
    	        
    	        break;

    	    case MotionEvent.ACTION_MOVE:
    	       
    	    	
    	    	// A move event carries every active pointer, so each is reported with its own
    	    	// pointer id; two dragging fingers send two type-2 touches per event.
    	    	for (int i=0;i<event.getPointerCount();i++)
    	    	{
    	    		
    	    	 x = (int) event.getX(i);
 	    	     y = (int) event.getY(i);
 	  	
 	    	     action=2;
 	    	  
 	    	     dispatchTouch(x, y, action,event.getPointerId(i));
 	            
    	    	}
    	    	
    	    		
    	        break;

    	    }
    	
    
    	    // A touch requests an extra frame only when renderInterval is at least 100 ms; with
    	    // the default 1000 it does.
    	    if(renderInterval>=100)
    	         requestRender();
    	
			}catch(Exception e)
			{
				GameEngine.reportCrash(e);
			}
    	return true;
		}catch(Exception e)
		{
			GameEngine.reportCrash(e);
		}
		return true;
    }
    
    private void dispatchTouch(final int x, final int y, final int type, final int pointId)
    {
    	try{
    	// queueTouch runs on the GL thread, the same thread that renders; x, y, type and id are
    	// captured as finals for the Runnable.
    	queueEvent(new Runnable() {

			@Override
			public void run() {				
			  	renderer.queueTouch(x, y, type, pointId);
			}
		});
    	}catch(Exception e)
    	{
    		GameEngine.reportCrash(e);
    	}
    }
	
    /**
     * Maps an Android key code to the game's button code, or -1 if the key is not used.
     */
    public int mapKeyCode(int p) {
    	
    	// WASD and the D-pad share codes: KEYCODE_A and DPAD_LEFT both yield 5, ENTER and
    	// DPAD_CENTER yield 2, BACK yields 1.
    	switch (p) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
			return 5;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
			return 6;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			return 4;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			return 3;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		
		case KeyEvent.KEYCODE_ENTER:
			return 2;
			
		case KeyEvent.KEYCODE_BACK:
			return 1;
			
		default:
			break;
		}
    	
    	return -1;
    }
    
    /**
     * Key down goes to the engine's onKeyDown and key up to its onKeyUp. Mapped keys, including
     * BACK, return true and never reach the default handling.
     */
    @Override
   	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
    	try
    	{
    		final int button = mapKeyCode(keyCode);
    		
    		if(button!=-1)
    		{
    			queueEvent(new Runnable() {
    				
    				@Override
    				public void run() {
    					// Engine exceptions are ignored so a failing handler cannot skip the frame
    					// request below.
    					try
    					{
    						renderer.onKeyUp(button);
    					}
    					catch(Exception e)
    			    	{
    			    		
    			    	}
    					// In on-demand mode nothing redraws by itself, so a frame is requested to
    					// show the key's effect.
    					if(!renderLoop)
    						requestRender();
    				}
			});
    			
    			return true;
    		}
    		
    		
    	}catch(Exception e)
    	{
    		
    	}
   		// Unmapped keys, and any key whose handling threw before queueing, fall back to default
   		// view handling.
   		return super.onKeyUp(keyCode, event);
   	}
   	
   	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		
   		try{
   			
   			final int button = mapKeyCode(keyCode);
   			
    		if(button!=-1)
    		{
    			
    			queueEvent(new Runnable() {
    				
    				@Override
    				public void run() {
    					// Same flow as onKeyUp: the engine runs on the GL thread, then a frame is
    					// requested in on-demand mode.
    					try{
    					renderer.onKeyDown(button);
    					}
    					catch(Exception e)
    			    	{
    			    		
    			    	}
    					if(!renderLoop)
    						requestRender();
    				}
			});
    		
    			
    			return true;
    		}
   			
   		}
   		catch(Exception e)
        {
        	
        }
   		
   		
   		
   		return super.onKeyDown(keyCode, event);
   	}
   	
   	public void setRenderLoop(boolean pOn)
	{
   		// Platform 4 always keeps continuous rendering, whatever the caller passes.
   		if(GameEngine.instance.getPlatform()==4)
   		{
   			pOn = true;
   		}
   	
   		// The mode is switched and logged only on an actual change, so repeated calls do nothing.
   		if(renderLoop!=pOn)
   		{
   			renderLoop = pOn;
   			
   			if(renderLoop)
   			{
   				setRenderMode(RENDERMODE_CONTINUOUSLY);
   				
   				GameEngine.logDebug("UpdateThread", "use render loop: true");
   				
   			}
   			else
   			{
   				setRenderMode(RENDERMODE_WHEN_DIRTY);
   				
   				GameEngine.logDebug("UpdateThread", "use render loop: false");
   				
   			}
   			
   		}
   		
	}
   	
   	public void renderIfNotContinuous()
   	{
   		try
   		{
   		// Skipped in continuous mode, where frames are drawn anyway.
   		if(!renderLoop)
   			requestRender();
   		}
   		catch(Exception e)
   		{
   			
   		}
   	}
   	
    public void startUpdateThread()
    {
    	// Only one thread is started; a call while one exists does nothing.
    	if(updateThread==null)
    	{
    		GameEngine.logInfo("UpdateThread", "start");
    	
    	
    		try
    		{
    			updateThread = new RenderThread();
    			
    			updateThread.setRunning(true);
    			
    			updateThread.setInterval(renderInterval);
    			
    			updateThread.start();
    			
    		
    		}catch(Exception e)
    		{
    			// If the thread cannot be created or started, continuous rendering takes over so
    			// the screen still updates.
    			GameEngine.logError("UpdateThread", "can not use the render loop. Switch to continuously mode.");
    			
    			setRenderLoop(true);
    		}
    	
    	}
    	
    }
    
    public void stopUpdateThread()
    {
    	if(updateThread!=null)
    	{
    		updateThread.setRunning(false);
    		
    		// join(1) waits about a millisecond and the loop repeats only if that wait is
    		// interrupted, so the thread may still be sleeping when the field is cleared; it exits
    		// at its next check of running.
    		boolean retry = true;
    		
			while (retry) {
				try {
					
					updateThread.join((long) 1);
					retry = false;
				} catch (InterruptedException e) {
					
				}
			}
			
		updateThread = null;
			
    	}
    }
    
    public void setInterval(int pInterval)
    {
    	// Kept for the next start and passed to a running thread, which reads it at the start of
    	// its next cycle.
    	renderInterval = pInterval;
    	
    	if(updateThread!=null)
    	updateThread.setInterval(pInterval);
    }
    
	public class RenderThread extends Thread {

		/**
		 * Volatile so a stop set from another thread is seen by the loop.
		 */
		private volatile boolean running = false;

		private int interval = 1000;
		
		public RenderThread()
		{
			super();
			
			setName("ASUpdateThread");
		}
		
		public void setRunning(boolean run) {
			running = run;
		}
		
		
		public void setInterval(int i)
		{
			interval = i;
			
			GameEngine.logDebug("UpdateThread", "set interval: "+interval + " ms");
		}

		@Override
		public void run() {
			GameEngine.logDebug("UpdateThread", "start loop");
			
			
			
			// Each cycle posts renderIfNotContinuous to the GL thread, then sleeps interval
			// milliseconds.
			while (running) {
				
				
				
				queueEvent(new Runnable() {
					
					@Override
					public void run() {
						renderIfNotContinuous();
						
					}
				});
				
				// Example with interval 2500: ti drops to 1500 and then 500 across two one-second
				// sleeps, and the last 500 ms are slept at the end, 2500 ms in all.
				int ti = interval;
				
					try {
						
						// sleep in one-second steps so a stop request is noticed early
						while(ti>1000)
						{
							ti = ti-1000;
							
							Thread.sleep(1000);
							if(!running) break;
						}
						
						if(ti>0)
						Thread.sleep(ti);
						
						
					} catch (InterruptedException e) {
					
					} 

			}
			
			GameEngine.logDebug("UpdateThread", "exit loop");
		}
	}
}
