/*
 * Shows the bundled HTML license asset as styled text with clickable links. readLicenseHtml reads
 * the asset through a 524288-byte (512 KiB) limited stream and returns an empty string on a null
 * context or a read error. initListeners renders the result with Html.fromHtml. initData sets the
 * title and the up arrow, and the home menu item finishes the activity.
 */
package com.huawei.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import lib.clone.app.base.common.io.IoUtils;
import app.log.Logger;
import lib.clone.app.base.ui.IdRes;
import lib.clone.app.base.ui.LayoutRes;
import lib.clone.app.base.ui.StringRes;
import lib.clone.app.base.ui.util.ViewFinder;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;

import ext.lib.io.stream.input.SizeLimitedInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceLicenseActivity extends BaseActivity {
    /**
     * The path is relative to the assets root and joined with the platform file separator.
     */
    public static final String LICENSE_FILE_PATH = ("html" + File.separatorChar + "phoneclone_open_source_license.html");

    public static String readLicenseHtml(Context context) {
        if (context == null) {
            return "";
        }
        String html = "";
        SizeLimitedInputStream boundedStream = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open(LICENSE_FILE_PATH);
            // The asset stream is wrapped in a SizeLimitedInputStream with a 524288-byte (512 KiB)
            // bound before decoding as UTF-8.
            boundedStream = new SizeLimitedInputStream(inputStream, 524288L);
            inputStreamReader = new InputStreamReader(boundedStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                // readLine strips line terminators, so a separator is added back after each line.
                sb.append(System.lineSeparator());
            }
            // html is assigned only after the whole loop finishes, so a failure partway leaves the
            // empty result.
            html = sb.toString();
        } catch (FileNotFoundException unused) {
            Logger.error("OpenSourceLicenseActivity", "getStringFromOpenSourceHtml fail");
        } catch (IOException unused2) {
            Logger.error("OpenSourceLicenseActivity", "getStringFromOpenSourceHtml Exception");
        } catch (IllegalArgumentException unused3) {
            Logger.error("OpenSourceLicenseActivity", "getStringFromOpenSourceHtml IllegalArgumentException");
        } finally {
            // Each wrapper and the raw stream are closed in finally, outermost first, so streams
            // opened before a failure are still released.
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStreamReader);
            IoUtils.close(boundedStream);
            IoUtils.close(inputStream);
        }
        return html;
    }

    @Override
    public void initData() {
        // The EMUI 3.0 flag is refreshed before getActionBar is called.
        this.isEmui30 = WidgetBuilder.isEmui30();
        this.actionBar = getActionBar();
        String string = getString(StringRes.open_source_license);
        if (string != null) {
            ActionBar actionBar = this.actionBar;
            if (actionBar != null) {
                actionBar.setTitle(string);
                this.actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void initListeners() {
        setContentView(LayoutRes.activity_open_source_license);
        TextView textView = (TextView) ViewFinder.findView(this, IdRes.web_text);
        // An empty result from readLicenseHtml renders as a blank text view rather than throwing.
        textView.setText(Html.fromHtml(readLicenseHtml(this)));
        // LinkMovementMethod makes the anchor links from the HTML respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null menu item is reported as not handled.
        if (menuItem == null) {
            return false;
        }
        // 16908332 is android.R.id.home
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
