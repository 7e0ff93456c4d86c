/*
 * Keeps one module's latest progress reading next to the reading saved at the last snapshot, so a
 * caller can get the size gained and the time passed between them. A cycle sets currentSize and
 * currentTime, reads getSizeDelta and getElapsedTime, then calls saveSnapshot so the current
 * reading becomes the base for the next interval.
 */
package app.clone.progress;

/**
 * 定义进度计算
 */
public final class SpeedCalculator {
    public boolean needCalculate = true;

    public String logicName;

    public long currentSize;

    public long previousSize;

    public long currentTime = 0L;

    public long previousTime = 0L;

    public SpeedCalculator(String logicName) {
        this.logicName = logicName;
    }

    /**
     * 获取时间差值
     *
     * @return 时间差值；可以计算返回时间差值，不可计算则返回0
     */
    public long getElapsedTime() {
        if (canCalculate()) {
            return currentTime - previousTime;
        }
        return 0;
    }

    /**
     * 可以计算
     *
     * @return 可以/不可以
     */
    public boolean canCalculate() {
        // False when calculation is switched off or when no time has passed since the snapshot;
        // both delta getters then return 0 instead of a difference.
        return needCalculate && currentTime != previousTime;
    }

    /**
     * 处于无进度更新
     *
     * @return 无进度更新/有进度更新
     */
    public boolean hasNoSize() {
        return currentSize == 0;
    }

    /**
     * 获取模块逻辑名
     *
     * @return 模块逻辑名
     */
    public String getLogicName() {
        return logicName;
    }

    /**
     * 获取进度差值
     *
     * @return 进度差值；可以计算返回进度差值，不可计算则返回0
     */
    public long getSizeDelta() {
        // Example: with previousSize 4000 at time 1000, setCurrentSize(9000) and
        // setCurrentTime(2000) give a size delta of 5000 over an elapsed time of 1000.
        if (canCalculate()) {
            return currentSize - previousSize;
        }
        return 0;
    }

    /**
     * 重置计算时间节点
     *
     * @param elapsed 时间
     */
    public void resetTime(long elapsed) {
        // Making both times equal turns canCalculate false until setCurrentTime moves currentTime
        // on.
        previousTime = elapsed;
        currentTime = elapsed;
    }

    /**
     * 设置当前进度
     *
     * @param size 进度
     */
    public void setCurrentSize(long size) {
        currentSize = size;
    }

    /**
     * 设置当前时间
     *
     * @param time 时间
     */
    public void setCurrentTime(long time) {
        currentTime = time;
    }

    /**
     * 设置是否可以计算
     *
     * @param needCalculator 可以/不可以
     */
    public void setNeedCalculate(boolean needCalculator) {
        needCalculate = needCalculator;
    }

    /**
     * 更新记录点
     */
    public void saveSnapshot() {
        // Right after this both deltas read as 0, because the two times now match.
        previousSize = currentSize;
        previousTime = currentTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("SpeedCalculator [isNeedCalculator=").append(needCalculate);
        builder.append(", logicName=").append(logicName);
        builder.append(", currentSize=").append(currentSize);
        builder.append(", previousSize=").append(previousSize);
        builder.append(", currentTime=").append(currentTime);
        builder.append(", previousTime=").append(previousTime);
        builder.append("]");
        return builder.toString();
    }
}
