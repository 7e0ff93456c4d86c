package callback;

/**
 * Told by RemoteClientHandler when the remote service starts and ends preparing a category,
 * starts operating on one, starts installing an app and ends all categories.
 */
public interface OperationProgressListener {
    void onCategoryPrepareStart();

    void onCategoryPrepareEnd();

    void onCategoryOperateStart();

    void onAllCategoryEnd();

    void onInstallAppStart();
}
