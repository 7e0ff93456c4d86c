/*
 * Restores audio by selecting files from a manifest database with an SQL condition built once at
 * class load, then copying them through an OtgBasePresenter. doParse removes the temp file at
 * getSourcePath, has the presenter parse the manifest with this module passed in, records the
 * counts and parse time in the module info, and posts message 2 to the handler. doRestore copies
 * the files while onModuleProgress tracks the running total. In a finally block it reports sizes,
 * completes, and deletes the temp file. The query and its bind arguments are returned by
 * getDeviceName and getModuleList.
 */
package app.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import app.transfer.callback.CloneTaskCallback;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.veldetro.OtgMessenger;

import otg.backup.OtgBasePresenter;
import otg.restore.OtgBaseRestore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioRestoreModule extends OtgBaseRestore implements CloneTaskCallback {

    /**
     * Does the parsing and copying. Its file count and total size feed the module info and the
     * final size report.
     */
    public final OtgBasePresenter restorer = new OtgBasePresenter();

    /**
     * Last total passed to onModuleProgress. doRestore divides the total file size by it.
     */
    public int progress = 0;

    public AudioRestoreModule(Context ctx, OtgModuleInfo info) {
        super(ctx, info);
    }

    public static final String query;
    public static final List<String> filterArgs;

    static {
        // The clause requires flags = 1 and a relativePath ending, case-insensitively via (?i) and
        // $, in a listed extension. It then adds one OR-ed "domain like ?" per excludedDomains
        // entry and one "relativePath not like ?" per excludedPaths entry. For example, 2 domains
        // and 1 path give "( domain like ? or domain like ? ) and relativePath not like ?", which
        // has 3 placeholders.
        StringBuilder sb = new StringBuilder();
        sb.append(" flags = 1");
        sb.append(" and relativePath ")
            .append(" REGEXP '(?i).*[.](" +
                "mp3|wma|wav|ogg|m4a|aac|3ga|3gp|flac|ape|alac|tak|wv|aiff|au|" +
                "bwf|RF64|amr|vox|spx|evrc|opus|ra|aac-lc|ac3|fsb|xma|vag|adx|dsd|dts|mlp|atrac|" +
                "cue|m3u|pls|dss|gsm|snd|m4r|mp2|mka|imy|ac3|eac3|mkv|mp4|caf|m3u8|" +
                "vob|ts|avi|avs|mpg|mpeg|m4v|asf|f4v|flv|trp|webm)$' ");

        sb.append(" and ( ");
        for (int i = 0; i < OtgBasePresenter.excludedDomains.size(); i++) {
            if (i == 0) {
                sb.append(" domain like ? ");
            } else {
                sb.append(" or domain like ? ");
            }
        }
        sb.append(" ) ");

        for (int i = 0; i < OtgBasePresenter.excludedPaths.size(); i++) {
            sb.append(" and relativePath not like ? ");
        }

        query = "select * from Files where " + sb;

        // Domains come first and paths after, matching the placeholder order, so the i-th argument
        // binds the i-th "?".
        List<String> path = new ArrayList<>(OtgBasePresenter.excludedDomains);
        path.addAll(OtgBasePresenter.excludedPaths);
        filterArgs = path;
    }

    @Override
    public String getDeviceName() {
        return query;
    }

    @Override
    public List<String> getModuleList() {
        return filterArgs;
    }

    @Override
    public String getLocalizedName(String relativePath) {
        // Joins the absolute path of the public MUSIC directory with relativePath. For example,
        // "a/b.mp3" becomes that directory plus "/a/b.mp3".
        return Environment.getExternalStoragePublicDirectory("MUSIC")
            .getAbsolutePath() + File.separator + relativePath;
    }

    @Override
    public String getSourcePath() {
        return mContext.getFilesDir() + File.separator + "plist_audio_temp_file";
    }

    @Override
    public void onModuleProgress(int total, int progress) {
        // Forwards progress only when total is a multiple of 100 or has reached the progress
        // argument. With progress 350, totals of 200 and 350 are reported but 150 is not. The
        // field below is updated on every call.
        if (total % 100 == 0 || total >= progress) {
            restoreProgress(total, progress);
        }
        this.progress = total;
    }

    @Override
    public void doParse(Handler handler) {
        // Removes any file left from an earlier run before parsing starts.
        restorer.deleteFile(getSourcePath());

        long startTime = System.currentTimeMillis();
        this.restorer.parseManifestDatabaseInfo(mContext, this);

        // The same count serves as both the parse total and the restore total.
        mTotalCount = this.restorer.getFileCount();
        mOtgModuleInfo.setParseTotalNumber(mTotalCount);
        mOtgModuleInfo.setRestoreTotalNumber(mTotalCount);
        mOtgModuleInfo.setState(17);
        long duration = System.currentTimeMillis() - startTime;
        mOtgModuleInfo.setParseTotalTime(duration);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        this.mHandler = handler;
        this.onRestoreStart();
        long averageTime = 0;
        try {
            // Inside try/finally, so the size report, completion and temp-file deletion still run
            // if copying throws; the exception then propagates.
            this.restorer.copyFileToSpecialDir(mContext, this, true);
        } finally {
            // The guard skips the division when no progress was recorded, leaving averageTime at
            // 0. For example, a total size of 5000 and progress 4 give 1250.
            if (progress > 0) {
                averageTime = Math.round(
                    this.restorer.getTotalFileSize() * 1.0f / progress);
            }
            restoreSize(averageTime, this.restorer.getTotalFileSize());
            this.onRestoreComplete();
            this.restorer.deleteFile(getSourcePath());
        }
    }
}
