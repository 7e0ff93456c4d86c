// Stand-in for the phone maker's older framework widget TimeAxisWidget (huawei.android.widget): the same
// as com.hihonor.android.widget.TimeAxisWidget.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TimeAxisWidget extends com.hihonor.android.widget.TimeAxisWidget {
    public TimeAxisWidget(Context context) {
        super(context);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
