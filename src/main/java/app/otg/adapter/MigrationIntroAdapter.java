/*
 * Adapter that renders a list of OtgInfo entries as grouped card rows, each with an icon, a title
 * and a body text. getView picks the card background from the row's place in the list. When an
 * entry has a tag, getView turns the first match of that tag inside the body text into a clickable
 * span. Tapping that span runs onItemClick, which reads the entry's size value and hands it to
 * openIntroLink; only the value 602 opens an external URL in a view intent. The context and item
 * list are set at construction and shared by all of these methods.
 */
package app.otg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import app.info.OtgInfo;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.ViewFinder;
import app.util5.SafeActivityUtils;
import app.util5.UrlConfigUtils;

public class MigrationIntroAdapter extends BaseAdapter {
    public Context context;

    public List<OtgInfo> items;

    public MigrationIntroAdapter(Context context, List<OtgInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Any other sizeType does nothing. For 602 the URL comes from UrlConfigUtils, and the intent
     * is started through SafeActivityUtils with this class name as its tag.
     */
    public final void openIntroLink(Context context, View view, int sizeType) {
        if (sizeType == 602){
            String href = UrlConfigUtils.getWapHosCloudDataUrl();
            Intent airshareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
            SafeActivityUtils
                    .startActivitySafely(context, airshareIntent, "MigrationIntroAdapter");
        }
    }

    public final void onItemClick(OtgInfo info, View view) {
        int sizeType;
        sizeType = info.getSize();
        openIntroLink(context, view, sizeType);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of an exception.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntroViewHolder introViewHolder;
        // New rows are inflated and their child views looked up once, then cached in the view's
        // tag; recycled rows reuse the cached holder, so only the data binding below runs again.
        if (convertView == null) {
            introViewHolder = new IntroViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_migration_intro, parent, false);
            introViewHolder.icon = (HwImageView) ViewFinder.find(convertView, ResourceIds.app_logo);
            introViewHolder.title = (HwTextView) ViewFinder.find(convertView, ResourceIds.migration_intro_title);
            introViewHolder.content = (HwTextView) ViewFinder.find(convertView, ResourceIds.migration_intro_content);
            convertView.setTag(introViewHolder);
        } else {
            introViewHolder = (IntroViewHolder) convertView.getTag();
        }
        // The row itself is made non-clickable and disabled, so taps take effect only through the
        // clickable span in the body text.
        convertView.setClickable(false);
        convertView.setEnabled(false);
        if (position >= 0 && position < items.size()) {
            View content = convertView.findViewById(ResourceIds.item_content);
            int itemNum = getCount();
            // The background follows the position. With three items, row 0 gets the top shape, row
            // 1 the middle and row 2 the bottom; a list of one item gets the single-card shape
            // instead.
            if (itemNum == 1) {
                content.setBackgroundResource(
                        DrawableRes.card_layout_single_background);
            } else if (position == 0) {
                content.setBackgroundResource(DrawableRes.card_layout_top_background);
            } else if (position == getCount() - 1) {
                content.setBackgroundResource(
                        DrawableRes.card_layout_bottom_background);
            } else {
                content.setBackgroundResource(
                        DrawableRes.card_layout_middle_background);
            }
            final OtgInfo info = items.get(position);
            introViewHolder.title.setText(info.getTitle());
            // A kind of 0 falls back to the default app-data icon; any other value is used
            // directly as a drawable resource id.
            if (info.getKind() == 0) {
                introViewHolder.icon.setImageResource(DrawableRes.ic_list_app_data);
            } else {
                introViewHolder.icon.setImageResource(info.getKind());
            }
            if (info.getTag() != null) {
                final String subString = info.getTag();
                SpannableString spann = new SpannableString(info.getPath());
                // Only the first occurrence of the tag in the path text becomes clickable, and the
                // span covers exactly the tag's length.
                int begin = spann.toString().indexOf(subString);
                spann.setSpan(new ClickableTextSpan(context, v -> onItemClick(info, v)), begin,
                        begin + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                introViewHolder.content.setText(spann);
                // A transparent highlight stops the TextView from painting a colored block over
                // the span while it is pressed.
                introViewHolder.content.setHighlightColor(
                        context.getResources().getColor(android.R.color.transparent));
                // A TextView needs a movement method to pass touch events on to clickable spans;
                // without it the tagged text would not respond to taps.
                introViewHolder.content.setMovementMethod(new SpanClickMovementMethod());
            } else {
                introViewHolder.content.setText(info.getPath());
            }
        }
        return convertView;
    }

    /**
     * Caches the three child views looked up in getView, so recycled rows skip repeated lookups.
     */
    public static class IntroViewHolder {
        public HwImageView icon;

        public HwTextView title;

        public HwTextView content;
    }
}
