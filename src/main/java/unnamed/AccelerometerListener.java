/*
 * Reads the device accelerometer, smooths each axis with an exponential low-pass filter and passes
 * the result to GameEngine.instance.sceneManager.setAcceleration. start must run first to register
 * with the system sensor service, and stop unregisters. Sensor callbacks arrive off the GL thread,
 * so each reading is copied and the filtering is queued onto gameSurface. That way filteredValues
 * and firstReading are touched only by the queued work.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Listens for accelerometer sensor changes and forwards them to the scene manager after low pass filter */
public class AccelerometerListener implements SensorEventListener{
	/** The sensor manager instance */
	private SensorManager sensorManager;
	/** The accelerometer sensor instance */
	private Sensor accelerometer;
	/** The low pass filtered sensor values */
	private float[] filteredValues = new float[3];
	/** If it is the first reading, we do not need filter but need set the values as is directly */
	private boolean firstReading = true;

	/**
	 * If the sensor service or the accelerometer is missing, nothing is registered and no events
	 * arrive.
	 */
	public void start(GameEngine game) {
		sensorManager = (SensorManager)game.getActivity().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/** Stops the listener for sensor values */
	public void stop()
	{
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}
	
    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /** The sensor has changed, read the new values. */
    @Override public void onSensorChanged(final SensorEvent event) {
		// Reference comparison against the sensor looked up in start; events from any other sensor
		// are ignored.
		if (event.sensor == accelerometer) {
			// The system reuses the event, so its values are copied before the GL thread reads them.
			final float[] values = event.values.clone();
			try {
				// When the engine or its surface is not present yet, the reading is dropped, not
				// buffered.
				if (GameEngine.instance != null && GameEngine.instance.gameSurface != null) {
					GameEngine.instance.gameSurface.queueEvent(new Runnable() {
						@Override
						public void run() {
							// Any failure while filtering or forwarding is swallowed, so one bad
							// reading never stops later ones.
							try {
								float x, y, z;
				
								x = values[0];
								y = values[1];
								z = values[2];

								// The first sample seeds the filter directly so the output does
								// not ramp up from zero; stop leaves the filter state as it is.
								if (firstReading) {
									firstReading = false;
									filteredValues[0] = x;
									filteredValues[1] = y;
									filteredValues[2] = z;
								} else {
									// Each output keeps 80% of the previous filtered value and
									// takes 20% of the new reading; a previous value of 0 followed
									// by readings of 10 and 10 gives 2, then 3.6.
									float factor = 0.8f;
									filteredValues[0] = x * (1.0f - factor) + filteredValues[0] * factor;
									filteredValues[1] = y * (1.0f - factor) + filteredValues[1] * factor;
									filteredValues[2] = z * (1.0f - factor) + filteredValues[2] * factor;
								}
								

								x = filteredValues[0];
								y = filteredValues[1];
								z = filteredValues[2];
								
								// Forward it to the scene manager.
								GameEngine.instance.sceneManager.setAcceleration(x, y, z);
							} catch (Exception e) {
								// NOP
							}
						}
					});
				}
			} catch (Exception error) {
				// NOP
			}
		}
	}

}
