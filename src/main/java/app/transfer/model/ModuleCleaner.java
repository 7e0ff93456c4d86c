package app.transfer.model;

import android.content.Context;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one TarTaskProducer per module that sends its small files as tar tasks, hands out their
 * tasks, and stops and drops them. A task id of "EOF" means the module has no more tasks,
 * "need_wait" that the next one is still being made.
 */
public class ModuleCleaner {
    private static final String TAG = "ModuleCleaner";
    private static volatile ModuleCleaner instance;
    private static volatile boolean tarSupported = true;

    private final Map<String, TarTaskProducer> producers = new HashMap<>();
    private volatile int waterMark;

    public static ModuleCleaner getInstance(Context context) {
        if (instance == null) {
            synchronized (ModuleCleaner.class) {
                if (instance == null) {
                    instance = new ModuleCleaner();
                }
            }
        }
        return instance;
    }

    public static void setTarSupported(boolean supported) {
        tarSupported = supported;
    }

    /**
     * Starts making the module's tar tasks, once per module.
     */
    public synchronized void enqueue(Context context, String moduleName) {
        if (!tarSupported || moduleName == null || producers.containsKey(moduleName)) {
            return;
        }
        Logger.info(TAG, "enqueue ", moduleName);
        TarTaskProducer producer = new TarTaskProducer(context, moduleName, 0);
        producers.put(moduleName, producer);
        producer.start();
    }

    public TarTask nextTask(Context context, String moduleName) {
        TarTaskProducer producer;
        synchronized (this) {
            producer = producers.get(moduleName);
        }
        if (producer == null || producer.isFinished()) {
            return new TarTask("EOF", 0);
        }
        TarTask task = producer.pollTask();
        return task != null ? task : new TarTask("need_wait", 0);
    }

    public TarTask getTarTask(Context context, String moduleName) {
        return nextTask(context, moduleName);
    }

    public synchronized void clearModule(Context context, String moduleName) {
        TarTaskProducer producer = producers.remove(moduleName);
        if (producer != null) {
            producer.cancel();
        }
    }

    public void setWaterMark(int waterMark) {
        this.waterMark = waterMark;
    }

    public int getWaterMark() {
        return waterMark;
    }

    public synchronized void cleanup() {
        for (TarTaskProducer producer : producers.values()) {
            producer.cancel();
        }
        producers.clear();
    }

    public void clean() {
        cleanup();
    }
}
