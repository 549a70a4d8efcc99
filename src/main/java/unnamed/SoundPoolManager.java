/*
 * Plays looping sound effects through one SoundPool, addressed by a sound index shared by parallel
 * lists: soundIds holds loaded sample ids, streamIds the playing stream, loadingIds samples still
 * loading, and volumes the level. A streamIds entry above 0 is a playing stream, -1 is stopped,
 * and -2 means play was requested before the sample had loaded. onLoadComplete matches the loaded
 * sample to its index and starts any play that was waiting.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SoundPoolManager implements SoundPool.OnLoadCompleteListener {

    private SoundPool soundPool;
    private ArrayList<Integer> soundIds;
    private ArrayList<Integer> streamIds;
    private ArrayList<Integer> loadingIds;
    private ArrayList<Float> volumes;
    private Context context;

    public SoundPoolManager(Context context) {
        this.context = context;
        initSoundPool();
        this.soundIds = new ArrayList();
        this.streamIds = new ArrayList();
        this.loadingIds = new ArrayList();
        this.volumes = new ArrayList();
    }

    /**
     * Both branches allow 20 simultaneous streams. API 21 and above tags them as game sonification
     * through AudioAttributes, and older versions use the music-stream constructor. The listener
     * must be registered here for onLoadComplete to fire.
     */
    protected void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attr)
                    .setMaxStreams(20)
                    .build();
        }
        else{
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(this);
    }

    private float getVolume(int sound){
        return GameEngine.max(0.0f, volumes.get(sound));
    }

    public void playSound(int sound) {
        if (soundIds.size() > sound && sound >= 0) {
            // Only starts when no stream is active, so repeated calls never stack streams;
            // SoundPool.play returns 0 on failure, which lets a later call retry.
            if (streamIds.get(sound) <= 0) {
                int soundId = soundIds.get(sound);
                if (soundId < 0) {
                    // A negative sample id means the sample has not loaded; -2 marks the play as
                    // pending for onLoadComplete.
                    streamIds.set(sound, -2);
                } else {
                    float volume = getVolume(sound);
                    // Priority 1, loop -1 (repeat until stopped) and rate 1f.
                    int streamId = soundPool.play(soundId, volume, volume, 1, -1, 1f);
                    streamIds.set(sound, streamId);
                }
            }
        }
    }

    public void stopSound(int sound) {
        if (soundIds.size() > sound && sound >= 0) {
            int streamId = streamIds.get(sound);
            // Only live streams are stopped, so a pending -2 entry is left untouched here.
            if (streamId > 0) {
                soundPool.stop(streamId);
                streamIds.set(sound, -1);
            }
        }
    }

    void pause() {
        for (int i = 0; i < streamIds.size(); i++) {
            stopSound(i);
            // Setting -1 here also clears any pending -2, so a sound still loading will not start
            // after pause.
            streamIds.set(i, -1);
        }
    }

    void resume() {
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            for (int i = 0; i < loadingIds.size(); i++) {
                // Compares each Integer entry with the int sampleId by unboxing; the first match
                // is taken, marked -1 so it cannot match again, and its sample id is stored.
                if (loadingIds.get(i) == sampleId) {
                    loadingIds.set(i, -1);
                    soundIds.set(i, sampleId);
                    if (streamIds.get(i) == -2) {
                        playSound(i);
                    }
                    return;
                }
            }
            // Reached when a successful load matches no loadingIds entry.
            GameEngine.logError("SoundManager", "sound sample not found");
        } else {
            GameEngine.logError("SoundManager", "loading error Status:" + String.valueOf(status));
        }
    }

}
