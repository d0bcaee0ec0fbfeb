package app.common.measure.breath;

/**
 * 声音测量的回调：音量变化，吹气开始、结束。
 * Called on the recorder's own thread.
 */
public interface BreathListener {

    /**
     * The level of the latest block of sound, 0 to 100 (dB above one step of the 16-bit
     * sample), about ten a second.
     */
    void onLevelChange(int level);

    void onStartBlow();

    /**
     * @param sum the blown volume, in ml
     */
    void onStopBlow(int sum);
}
