// Stand-in for the phone maker's older framework widgets (huawei.android.widget): the letter bar beside a list, the same as the UI kit's
// com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AlphaIndexerListView extends com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView {
    public AlphaIndexerListView(Context context) {
        super(context);
    }

    public AlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
