/*
 * Scans the content provider for document files of one category and groups them into per-kind
 * modules. queryDocuments runs the query and feeds each row's path to addFile. addFile classifies
 * the file, adds its count and size to the matching module in a SparseArray keyed by kind, and
 * queues a FileEntry in the FileLoader. The loader is flushed in the finally block whether or not
 * the scan failed, and the collected modules are returned in ascending kind order.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import app.backup.module2.FileEntry;
import app.backup.module2.SecondLevelModule;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.mediascan.MediaFileManager;
import app.util6.IoUtils;
import app.util6.MediaFileUtils;
import media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DocumentQueryManager extends BaseQueryManager {
    /**
     * Only the path column is read; kind and size come from the File itself.
     */
    public static final String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
    public Uri uri;
    public String selection;
    public FileLoader database;

    public DocumentQueryManager(Context context, int type, String sourceName) {
        super(context, type, sourceName);
        database = new FileLoader(context, sourceName, true);
        uri = MediaFileManager.getContentUri(type);
        selection = MediaFileManager.createSelectionByCategory(type, context);
    }

    /**
     * A file rejected by MediaUtils.isInvalidFile is logged and skipped entirely. A kind of zero
     * or below is logged and writes nothing, so only positive kinds reach both the module map and
     * the loader.
     */
    public final void addFile(SparseArray<SecondLevelModule> modulesByType, String path) {
        File file = new File(path);
        if (MediaUtils.isInvalidFile(file)) {
            Logger.warn("DocQueryManager", "file not found");
            return;
        }
        int innerType = MediaFileUtils.getDocumentType(file);
        FileEntry innerFile = null;
        if (innerType > 0) {
            // type 506 is grouped under 5066
            if (innerType == 506) {
                innerType = 5066;
            }
            innerFile = new FileEntry(innerType);
            innerFile.initDocument(sourceName, file);
            innerFile.setBucketId(String.valueOf(innerType));

            // The first file of a kind creates its module and gives it its file path; later files
            // of that kind only add count and size.
            SecondLevelModule currModule = modulesByType.get(innerType);
            if (null == currModule) {
                currModule = new SecondLevelModule(sourceName, 4, innerType);
                currModule.setFilePath(path);
                currModule.setModuleId(String.valueOf(innerType));
                modulesByType.put(innerType, currModule);
            }

            currModule.increaseCount();
            currModule.addSize(file.length());
        } else {
            Logger.infoJoined("DocQueryManager", "unknown type ", innerType);
        }

        if (null != innerFile) {
            database.addEntry(innerFile);
        }
    }

    public List<SecondLevelModule> queryDocuments() {
        Logger.info("DocQueryManager", "Get document data.");
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        SparseArray<SecondLevelModule> modulesByType = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null,
                    "_data desc , _size desc");
            if (isCursorEmpty(cursor)) {
                return Collections.emptyList();
            }

            Logger.infoJoined("DocQueryManager", sourceName, " cursor count is ", cursor.getCount());

            // isCursorEmpty has already guaranteed at least one row, so the do-while processes the
            // first row unconditionally.
            cursor.moveToFirst();
            modulesByType = new SparseArray<>();
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            do {
                String path = cursor.getString(dataColumn);
                addFile(modulesByType, path);
            } while (cursor.moveToNext() && !isStopped());
            Logger.infoJoined("DocQueryManager", "used time: ", (System.currentTimeMillis() - start), ", isStop ",
                    isStopped());
        } catch (SQLiteException | IllegalArgumentException | SecurityException error) {
            Logger.error("DocQueryManager", "Runtime getDoc Data ERROR:" + error.getMessage());
        } catch (Exception error) {
            Logger.error("DocQueryManager", "queryMediaData Exception:" + error.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
            // The flush runs on every exit path, including the early empty-cursor return and
            // caught exceptions.
            database.flush();
        }

        // modules collected before an error are still returned
        if (null == modulesByType) {
            return Collections.emptyList();
        }

        List<SecondLevelModule> modules = new ArrayList<>(modulesByType.size());
        // Modules are emitted in kind order from 5061 to 5066. A positive kind outside that range
        // still has its entry written to the loader, but its module is dropped here. A file of
        // kind 506 was stored under 5066, so it comes out last.
        for (int i = 5061; i <= 5066; i++) {
            SecondLevelModule tmpModule = modulesByType.get(i);
            if (!Objects.isNull(tmpModule)) {
                modules.add(tmpModule);
            }
        }
        return modules;
    }
}
