package restore;

import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.common.activity.BindServiceBaseActivity;

import java.lang.ref.WeakReference;

import app.log.LogUtil;
import callback.OperationProgressListener;

/**
 * The new phone's callback from the backup service: the service's messages go to the screen's
 * notifier, as the base adapter does, and the notifier's service events reach the screen: 1053
 * (the service dropped and is bound again) resumes the restore, 1052 (it could not be bound again)
 * shows the service error, 2000 ends it.
 */
public class RestoreCallback extends BindServiceBaseActivity.ServiceCallbackAdapter
        implements OperationProgressListener {
    private final WeakReference<NewPhoneExecuteActivity> activityRef;

    public RestoreCallback(NewPhoneExecuteActivity activity) {
        super(activity.serviceNotifier);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCategoryPrepareStart() {
        LogUtil.info("RestoreCallback", "category prepare start");
    }

    @Override
    public void onCategoryPrepareEnd() {
        NewPhoneExecuteActivity activity = activityRef.get();
        if (activity != null) {
            activity.onServiceDisconnect();
        }
    }

    @Override
    public void onCategoryOperateStart() {
        NewPhoneExecuteActivity activity = activityRef.get();
        if (activity != null) {
            activity.onServiceRestart();
        }
    }

    @Override
    public void onAllCategoryEnd() {
        NewPhoneExecuteActivity activity = activityRef.get();
        if (activity != null) {
            activity.onServiceAbort();
        }
    }

    @Override
    public void onInstallAppStart() {
        LogUtil.info("RestoreCallback", "install app start");
    }
}
