/*
 * Plays one looping music track loaded by resource name. The MediaPlayer is created on the first
 * start, from a raw resource found by soundName. pause records whether the track was playing, so
 * resume restarts only a track that pause stopped. volume is kept even before the player exists
 * and is applied when it is created.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundClip {

    MediaPlayer player;
    String soundName;
    int volume;
    boolean wasPlaying;

    public void pause() {
        // Cleared first, so a failed or idle pause makes the next resume do nothing.
        wasPlaying = false;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    wasPlaying = true;
                    player.pause();
                }
            } catch (Exception p) {
                // but dont kill the game if something went wrong here
                GameEngine.logInfo("Sound", p.getMessage());
            }
        }
    }

    public void resume() {
        if (wasPlaying) {
            // With an existing player this resumes from the paused position; otherwise it loads
            // the track.
            start();
        }
    }

    public void start() {
        try {
            if (player != null) {
                player.start();
            } else {
                GameEngine.logInfo("Sound", "Load sound '" + soundName + "'");
                int sound = -1;
                try {
                    sound = GameEngine.instance.activity.getResources().getIdentifier(
                            soundName, "raw", GameEngine.instance.activity.getPackageName());
                } catch (Exception e) {
                    sound = -1;
                }
                // getIdentifier returns 0 when the resource does not exist
                if (sound <= 0) {
                    GameEngine.logError("Sound", " Sound '" + soundName + "'  not found");
                } else {
                    player = MediaPlayer.create(GameEngine.instance.activity, sound);
                    // Looping is set before start, so the track repeats until paused.
                    player.setLooping(true);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Applies a volume set earlier while no player existed.
                    setVolume(volume);
                    player.start();
                }
            }
        } catch (IllegalArgumentException e) {
            // ignore
        } catch (IllegalStateException e) {
            // ignore
        } catch (Exception ex) {
            GameEngine.logError("Sound", " Sound '" + soundName + "'  could not be started");
        }
    }

    /**
     *
     * @param volume
     *            0..100
     */
    public void setVolume(int volume) {
        this.volume = volume;
        if (player != null) {
            try {
                // Maps the 0..100 range to MediaPlayer's 0..1 per channel, e.g. 50 becomes 0.5f on
                // both.
                player.setVolume(volume / 100.0f, volume / 100.0f);
            } catch (IllegalStateException p) {
                // don't do anything
            }
        }
    }

}
