package logging;

/**
 * Thins out the restore progress log: the service reports every restored item (current, total),
 * so only the first item, every hundredth and the last one of a module are logged.
 */
public final class LogFilter {
    private static final LogFilter INSTANCE = new LogFilter();

    private static final int STEP = 100;

    private LogFilter() {
    }

    public static LogFilter getInstance() {
        return INSTANCE;
    }

    public boolean shouldLog(int current, int total) {
        return current <= 1 || current >= total || current % STEP == 0;
    }
}
