/*
 * Shows a list of OtgInfo entries as stacked cards, each with a logo, a title and a body text in
 * which one phrase can be made tappable. getView builds or reuses a holder, picks a card
 * background from the row's place in the list and binds the entry. A tapped phrase calls
 * onItemClick, which passes the entry's size value to handleAction as an action type. Action 601
 * asks the owning fragment to go back, 602 opens a web address from the URL configuration helper,
 * and other values do nothing.
 */
package app.migration.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.info.OtgInfo;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.ViewFinder;
import app.util5.SafeActivityUtils;
import app.util5.UrlConfigUtils;

import com.hihonor.android.common.fragment.MigrationIntroFragment;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Migration introduction list adapter.
 */
public class MigrationIntroAdapter extends BaseAdapter {

    public Context context;

    public MigrationIntroFragment fragment;

    /**
     * Must not be null, because getCount and getView read its size directly.
     */
    public List<OtgInfo> items;

    public MigrationIntroAdapter(Context context, List<OtgInfo> items, MigrationIntroFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    /**
     * Handles a click on the highlighted text by its action type.
     */
    public final void handleAction(Context context, View view, int type) {
        switch (type) {
            case 601:
                fragment.returnToPrevious();
                break;
            case 602:
                // The address is opened with a view intent through a helper that also receives the
                // class name as a tag.
                String hihealthUrl = UrlConfigUtils.getWapHosCloudDataUrl();
                SafeActivityUtils.startActivitySafely(context,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(hihealthUrl)), "MigrationIntroAdapter");
                break;
            default:
                break;

        }
    }

    public final void onItemClick(OtgInfo info, View view) {
        // The entry's size value serves as the action type here.
        handleAction(context, view, info.getSize());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntroHolder introHolder = null;
        View itemView = convertView;
        if (convertView == null) {
            introHolder = new IntroHolder();
            itemView = LayoutInflater.from(context).inflate(LayoutRes.item_migration_intro, parent, false);
            IntroHolder.setLogo(introHolder, ViewFinder.findView(itemView, ResourceIds.app_logo));
            IntroHolder.setTitle(introHolder, ViewFinder.findView(itemView, ResourceIds.migration_intro_title));
            IntroHolder.setContent(introHolder, ViewFinder.findView(itemView, ResourceIds.migration_intro_content));
            itemView.setTag(introHolder);
        } else {
            introHolder = (IntroHolder) itemView.getTag();
        }
        // Rows are made non-clickable and disabled so that only the tappable span inside the
        // content reacts to touch.
        itemView.setClickable(false);
        itemView.setEnabled(false);
        // An out-of-range position returns the view unbound, after the holder setup above.
        if (position < 0 || position >= items.size()) {
            return itemView;
        }

        View contentView = itemView.findViewById(ResourceIds.item_content);
        // The background follows the row's place: a lone row gets the single card, and with three
        // rows, row 0 takes top, row 1 middle and row 2 bottom.
        if (getCount() == 1) {
            contentView.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            contentView.setBackgroundResource(DrawableRes.card_layout_top_background);
        } else if (position == getCount() - 1) {
            contentView.setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else {
            contentView.setBackgroundResource(DrawableRes.card_layout_middle_background);
        }

        OtgInfo info = items.get(position);
        IntroHolder.getTitle(introHolder).setText(info.getTitle());
        // A kind of 0 falls back to the default logo; any other value is used directly as a
        // drawable resource id.
        if (info.getKind() == 0) {
            IntroHolder.getLogo(introHolder).setImageResource(DrawableRes.ic_list_app_data);
        } else {
            IntroHolder.getLogo(introHolder).setImageResource(info.getKind());
        }
        if (info.getTag() != null) {
            String clickString = info.getTag();
            SpannableString subString = new SpannableString(info.getPath());
            // The tag must occur in the path text, since its first occurrence sets the span range;
            // e.g. tag "here" in "Tap here" spans characters 4 to 8.
            int startSelect = subString.toString().indexOf(clickString);
            subString.setSpan(new ClickableTextSpan(context, v -> onItemClick(info, v)),
                    startSelect, startSelect + clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            IntroHolder.getContent(introHolder).setText(subString);
            // The transparent highlight hides the tap highlight, and the movement method is what
            // lets the span receive clicks.
            IntroHolder.getContent(introHolder).setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            IntroHolder.getContent(introHolder).setMovementMethod(new SpanClickMovementMethod());
        } else {
            // Plain text replaces any spanned text left from when this recycled view held a tagged
            // entry.
            IntroHolder.getContent(introHolder).setText(info.getPath());
        }

        return itemView;
    }

    public static class IntroHolder {

        public HwImageView logo;

        public HwTextView title;

        public HwTextView content;

        /**
         * Static accessors read and write the holder fields; each setter returns the view it
         * stored.
         */
        public static HwImageView getLogo(IntroHolder introHolder) {
            return introHolder.logo;
        }

        public static HwImageView setLogo(IntroHolder introHolder, HwImageView logo) {
            introHolder.logo = logo;
            return logo;
        }

        public static HwTextView getTitle(IntroHolder introHolder) {
            return introHolder.title;
        }

        public static HwTextView setTitle(IntroHolder introHolder, HwTextView title) {
            introHolder.title = title;
            return title;
        }

        public static HwTextView getContent(IntroHolder introHolder) {
            return introHolder.content;
        }

        public static HwTextView setContent(IntroHolder introHolder, HwTextView content) {
            introHolder.content = content;
            return content;
        }
    }
}
