/*
 * A TimerTask that only raises an atomic flag when it runs; consumeFlag returns true once per
 * firing and clears the flag, so a poller sees each expiry at most once.
 */
package app.quavalix;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotTimerTask extends TimerTask {
    public AtomicBoolean fired = new AtomicBoolean(false);

    /**
     * 获取定时器到期标志，获取后复位为false
     *
     * @return boolean true定时器已经到期，false为定时器未到期
     */
    public boolean consumeFlag() {
        return fired.compareAndSet(true, false);
    }

    @Override
    public void run() {
        fired.compareAndSet(false, true);
    }
}
