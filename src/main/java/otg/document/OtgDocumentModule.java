/*
 * Restores document files from an OTG backup through an OtgBasePresenter. A static block builds
 * the SQL selection text and its argument list once, and getDeviceName and getModuleList hand
 * these out. doParse clears the temp file, lets the presenter parse and count, and reports totals
 * and timing. doRestore copies files with this object as callback, and onModuleProgress throttles
 * progress and records the count used for the size summary.
 */
package otg.document;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.veldetro.OtgMessenger;
import app.transfer.callback.CloneTaskCallback;
import otg.backup.OtgBasePresenter;
import otg.restore.OtgBaseRestore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OtgDocumentModule extends OtgBaseRestore implements CloneTaskCallback {

    public static final String SQL_QUERY;
    public static final List<String> QUERY_ARGS;

    static {
        // The clause requires flags = 1 and a case-insensitive extension match, then one "domain
        // like ?" per excluded domain joined by or, then one "relativePath not like ?" per
        // excluded path.
        StringBuilder documentBuilder = new StringBuilder();
        documentBuilder.append(" flags = 1");
        documentBuilder.append(" and ");
        documentBuilder.append("relativePath ");
        documentBuilder.append(" REGEXP '(?i).*[.](HTML|HTM|XML|HWP|HWPX|HWT|MEMO|PDF|PPS|PPT|" +
                "PPTX|PPTM|POT|POTX|PPSX|SNB|SPD|ASC|TXT|RTF|DOC|DOCX|DOCM|DOT|DOTX|HWDT|CSV|XLS|" +
                "XLSX|XLT|XLTX|XLSM|SDOC|SHOW|XLSB|XLTM|CELL|HCDT|PRN|TSV|XDW|ODT|ODS|ODP|WPS|NUMBERS|" +
                "PAGES|KEY|ABW|EPUB|MOBI|FB2|CHM|LRF|AZW|DJVU|MD|MARKDOWN|TEX|ASCIIDOC|REST|IPYNBYAML|" +
                "JSON|TOML|DFX|DWG|STEP|STL|SAS7BDAT|SPSS|EDI|MHT|MHTML|OXPS|SXW|WPD|LWP|WRI|UOF|123|" +
                "LOG|EML|MSG|PST|zip|gzip|7z|tar|rar|DMP|CAJ|log1|midi|lrc|dat)$'");
        documentBuilder.append(" and ( ");
        // Only the first domain term has no "or", so two domains give " domain like ?  or domain
        // like ? " inside the parentheses.
        for (int i = 0; i < OtgBasePresenter.excludedDomains.size(); i++) {
            if (i ==0) {
                documentBuilder.append(" domain like ? ");
            } else {
                documentBuilder.append(" or domain like ? ");
            }
        }
        documentBuilder.append(" ) ");
        // Each path term is joined with and, so a row must fail every path pattern to be selected.
        for (int i = 0; i < OtgBasePresenter.excludedPaths.size(); i++) {
            documentBuilder.append(" and relativePath not like ? ");
        }
        String document = documentBuilder.toString();
        SQL_QUERY = "select * from Files where " + document;

        // 查询参数：先是 domain 条件，再是 relativePath 排除条件
        List<String> mArgs = new ArrayList<>(OtgBasePresenter.excludedDomains);
        // Placeholders and arguments both come from the same two lists, so their counts match as
        // long as those lists do not change after class load.
        mArgs.addAll(OtgBasePresenter.excludedPaths);
        QUERY_ARGS = mArgs;
    }

    /**
     * This presenter holds the parsed file count and total file size that doParse and doRestore
     * read.
     */
    public final OtgBasePresenter mPresenter = new OtgBasePresenter();

    // 记录每一次恢复的数量
    public int mRestoredCount = 0;

    public OtgDocumentModule(Context context, OtgModuleInfo info) {
        super(context, info);
    }

    @Override
    public String getDeviceName() {
        return SQL_QUERY;
    }

    @Override
    public String getLocalizedName(String relativePath) {
        // An empty or null path gives the public Documents directory itself. For example,
        // "a/b.pdf" gives ".../Documents/a/b.pdf".
        if (TextUtils.isEmpty(relativePath)) {
            return Environment.getExternalStoragePublicDirectory("Documents").getAbsolutePath();
        }
        return Environment.getExternalStoragePublicDirectory("Documents").getAbsolutePath()
                + File.separator + relativePath;
    }

    @Override
    public String getSourcePath() {
        // The temp file sits in the app's private files directory and is deleted both before
        // parsing and after restoring.
        return mContext.getFilesDir() + File.separator + "plist_doc_temp_file";
    }

    @Override
    public void onModuleProgress(int progress, int maxNum) {

        // 如果进度是100的倍数或者进度已经大于或等于最大值，就发一次进度
        if ((progress % 100 == 0) || (progress >= maxNum)) {
            // With maxNum 250, progress is sent at 100, 200 and 250, and also at 0 because 0 % 100
            // is 0.
            restoreProgress(progress, maxNum);
        }
        // 已恢复的数量
        mRestoredCount = progress;
    }

    @Override
    public void doParse(Handler handler) {
        mPresenter.deleteFile(getSourcePath());
        long startTime = System.currentTimeMillis();
        mPresenter.parseManifestDatabaseInfo(mContext, this);
        // The single parsed count serves as both the parse total and the restore total.
        mTotalCount = mPresenter.getFileCount();
        mOtgModuleInfo.setParseTotalNumber(mTotalCount);
        mOtgModuleInfo.setRestoreTotalNumber(mTotalCount);
        mOtgModuleInfo.setState(17);
        long time = System.currentTimeMillis() - startTime;
        mOtgModuleInfo.setParseTotalTime(time);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        this.mHandler = handler;
        onRestoreStart();
        long each = 0;
        try {
            mPresenter.copyFileToSpecialDir(mContext, this, true);
        } finally {
            // Because this runs in finally, the size report, completion and cleanup still happen
            // if copying throws. The average is total size over restored count, rounded, so 1000
            // bytes over 3 files gives 333. A zero count leaves the average at 0 and avoids
            // dividing by zero.
            if (mRestoredCount > 0) {
                each = Math.round(1.0f * this.mPresenter.getTotalFileSize() / mRestoredCount);
            }
            restoreSize(each, this.mPresenter.getTotalFileSize());
            onRestoreComplete();
            mPresenter.deleteFile(getSourcePath());
        }
    }

    @Override
    public List<String> getModuleList() {
        return QUERY_ARGS;
    }
}
