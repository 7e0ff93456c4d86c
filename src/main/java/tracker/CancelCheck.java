package tracker;

/**
 * Told by ActivityTracker of each new transfer rate limit, in bytes per second; 0 lifts it.
 */
public interface CancelCheck {
    boolean applyRateLimit(int limit);
}
