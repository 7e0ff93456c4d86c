package app.power;

/**
 * 状态监听器
 */
public interface PowerStateListener
{
    /**
     * 状态监听函数
     */
    void onStateChanged(int event, int firstValue, int secondValue, String detail, int thirdValue);

    /**
     * 动作监听函数
     */
    void onPowerOverUsing(String appName, int behaviorId, long firstValue, long secondValue, String extraInfo);
}
