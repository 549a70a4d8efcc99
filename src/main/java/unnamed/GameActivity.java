/*
 * Abstract game class built on BaseActivity. It declares the callbacks a game must implement for
 * setup, resume, stop, viewport size, touch and settings. Every other hook gets an empty body or a
 * fixed return value, so subclasses override only the events they need.
 */
package unnamed;

public abstract class GameActivity extends BaseActivity {

    public abstract void setup();
    public abstract void resume();

    public abstract void stop();

    public abstract void onViewportChanged(int w, int h);

    public void onBegin3D() {
    }

    public void onDraw() {
    }

    public abstract void onTouch();

    public abstract void loadSettings();

    public void onDraw3D() {
    }

    public void onGameRestart() {
    }

    public void onPageChanged() {
    }

    public void onRewardClosed(){
    }

    public void onKey(int keyDown, int keyUp) {
    }

    public void onReward(String type,int amount){}

    public void onSoundEvent(String key, int id) {
    }

    public void onBackKey() {
    }

    public void onMessage(int id, String msg) {
    }

    public void onStateChange(int newState) {
    }

    public void onFocusChanged(boolean blFocused) {
    }

    public void onAdShown() {
    }

    public void onAdClosed() {
    }

    public void onVideoRewarded() {
    }

    /**
     * By default any slot yields 128 zero bytes instead of stored data.
     */
    public byte[] loadSaveData(int slot) {
        return new byte[128];
    }

    /**
     * Defaults return null here and in getMatchData and an empty string in getVariantName, so
     * callers must accept these when a subclass doesn't override them.
     */
    public String getStringValue(int id) {
        return null;
    }

    public void onTouchAt(float x, float y, float tapSize)
    {

    }

    public void setAcceleration(float x, float y, float z) {
    }

    public void onLeaderboard() {
    }

    public void drawParticles() {
    }

    public void onHttpResult(String result, int responseCode) {
    }

    public void refreshGame() {
    }

    public void showMatch(boolean fromNotification) {
    }

    public byte[] getMatchData(int variant) {
        return null;
    }

    public void onMatchCreationCancelled() {
    }

    public void onMatchesLoaded() {
    }

    public String getVariantName(int variant) {
        return "";
    }
}
