/*
 * Walks the storage roots from PathProvider, counting files and summing their sizes, and writes
 * each file's path, size and type label into a FileLoader store while sending some .nomedia paths
 * to a BucketCollector. startLoading resets the stop and finish flags and calls loadRecords. That
 * method opens both stores, scans main storage and then the other storage, closes the stores, sets
 * finished and reloads per-type totals from the store. Above Lollipop each root is scanned by
 * SizeTask on a ForkJoinPool, otherwise by the recursive scanFolder. The volatile stopped flag,
 * checked at each directory entry, lets stopLoading cut a scan short, and waitForCompletion polls
 * finished.
 */
package app.mediascan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import app.log.Logger;
import app.util6.BucketCollector;
import app.util6.MediaFileUtils;
import app.util6.PathProvider;

import com.hihonor.android.backup.service.utils.BackupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeChatRecordLoader {
	public final String typeGallery = "GALLERY";
	public final String typeAudio = "AUDIO";
	public final String typeDoc = "DOC";
	public final String typeTwins = "TWINS";
	
	public BucketCollector index;
	public Context context;
	public FileLoader recordDb;
	
	public SizeInfo galleryStats = new SizeInfo();
	public SizeInfo audioStats = new SizeInfo();
	public SizeInfo docStats = new SizeInfo();
	/**
	 * Set by scanStorage(false) and cleared only at the start of loadRecords, so main storage must
	 * be scanned first for its files to get media labels.
	 */
	public boolean twinsMode = false;
	public AtomicBoolean finished = new AtomicBoolean(false);
	public long mainDataSize = 0;
	public long externalDataSize = 0;
	@SuppressLint("StaticFieldLeak")
	public static WeChatRecordLoader sInstance;
	/**
	 * Volatile because pool worker threads read it while stopLoading may write it from another
	 * thread.
	 */
	public volatile boolean stopped = false;
	public boolean enabled = true;
	
	public WeChatRecordLoader(Context c) {
		// The static sInstance then holds the application context rather than whatever context was
		// passed.
		this.context = c.getApplicationContext();
	}
	
	/**
	 * The context matters only on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static synchronized WeChatRecordLoader getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new WeChatRecordLoader(c);
		}
		return sInstance;
	}
	
	public boolean hasNoMediaName(File f) {
		boolean ret = false;
		String noMediaFileName = ".nomedia";
		String name = f.getName();
		if(noMediaFileName.equals(name)) {
			ret = true;
		}
		return ret;
	}
	public SizeInfo scanStorage(boolean mainStorage) {
		List<String> paths = PathProvider.getStoragePaths(context, mainStorage);
		// Every file recorded from here on, including later roots in this loop, is labelled TWINS.
		if(!mainStorage) {
			twinsMode = true;
		}
		SizeInfo ret = new SizeInfo();
		for (String path : paths) {
			SizeInfo stats;
			// The comparison is strictly greater, so API 21 itself takes scanFolder and API 22 and
			// later use the pool.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				stats = scanWithForkJoin(path);
			} else {
				stats = scanFolder(new File(path));
				Logger.infoArgs("WeChatLoadManager", "getCloneAllFileAndSizeInfo Total Size: ", SizeInfo.getTotalSize(stats), " num ", SizeInfo.getCount(stats));
			}
			SizeInfo.addCount(ret, SizeInfo.getCount(stats));
			SizeInfo.addTotalSize(ret, SizeInfo.getTotalSize(stats));
			
			// If several roots are external data paths, each overwrites the field, so the last
			// one's size remains.
			if (PathProvider.isExternalDataPath(path)) {
				if (mainStorage) {
					this.mainDataSize = SizeInfo.getTotalSize(stats);
				} else {
					this.externalDataSize = SizeInfo.getTotalSize(stats);
				}
				Logger.infoArgs("WeChatLoadManager", "externalDataSize is ", SizeInfo.getTotalSize(stats), ", isMain ", mainStorage);
			}
		}
		return ret;
	}
	
	public SizeInfo getAudioStats() {
		return audioStats;
	}
	
	/**
	 * Image and video both map to GALLERY; this is reached from pool worker threads through
	 * countFile.
	 */
	public synchronized String getFileType(File f) {
		if (MediaFileUtils.isImageFile(f)) {
			return typeGallery;
		} else if (MediaFileUtils.isVideoFile(f)) {
			return typeGallery;
		} else if (MediaFileUtils.isAudioFile(f)) {
			return typeAudio;
		} else {
			return typeDoc;
		}
	}
	
	public SizeInfo scanFolder(File dir) {
		SizeInfo si = new SizeInfo();
		// A null or missing path, or an earlier stop request, yields zeros; a plain file counts as
		// one entry with its own length.
		if (null == dir || !dir.exists() || stopped) {
			return si;
		}
		if (dir.isFile()) {
			SizeInfo.setCount(si, 1) ;
			SizeInfo.setTotalSize(si, dir.length()) ;
			return si ;
		}
		
		File[] fs = dir.listFiles();
		if (fs == null) {
			return si;
		}
		for (File f : fs) {
			
			if (stopped) {
				Logger.warn("WeChatLoadManager", "stop load data");
				// Breaking out leaves the partial totals in si, and callers still add them up.
				break;
			}
			// 如果有子目录,则递归
			if (f.isDirectory()) {
				
				SizeInfo subStats = scanFolder(f);
				// 累计个数
				SizeInfo.addCount(si, SizeInfo.getCount(subStats)) ;
				// 累计文件大小
				SizeInfo.addTotalSize(si, SizeInfo.getTotalSize(subStats)) ;
				
			} else {
				// Unlike SizeTask, this path counts .nomedia files and passes them to recordFile,
				// which indexes them without checking the rest of the folder.
				SizeInfo.incrementCount(si) ;
				SizeInfo.addTotalSize(si, f.length()) ;
				recordFile(f);
			}
		}
		return si ;
	}
	
	public SizeInfo getDocStats() {
		return docStats;
	}
	
	public long getMainDataSize() {
		return mainDataSize;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SizeInfo scanWithForkJoin(String strPath) {
		
		long startTime = System.currentTimeMillis();
		// A new pool is used for each root; invoke blocks until the whole tree under strPath is
		// summed.
		ForkJoinPool pool = new ForkJoinPool();
		SizeTask sizeTask = new SizeTask(new File(strPath), 0);
		SizeInfo folderStats = pool.invoke(sizeTask);
		if (folderStats == null) {
			return new SizeInfo();
		}
		
		long endTime = System.currentTimeMillis();
		
		Logger.infoArgs("WeChatLoadManager", "getFileSizeByForkJoinPool Total Size: ", SizeInfo.getTotalSize(folderStats), ", num ", SizeInfo.getCount(folderStats), ". time cost: ", (endTime - startTime));
		pool.shutdown();
		return folderStats;
	}
	
	/**
	 * Each task lists one directory, counts its files in a local SizeInfo and forks one child task
	 * per subdirectory, then joins them and adds up their totals, so no SizeInfo is shared between
	 * threads.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public class SizeTask extends RecursiveTask<SizeInfo> {
		
		private static final long serialVersionUID = 5629091041311939548L;
		
		public File dir;
		public int depth;
		
		public SizeTask(File f, int depth) {
			this.dir = f;
			this.depth = depth;
		}
		
		@Override
		public SizeInfo compute() {
			SizeInfo si = new SizeInfo();
			if (stopped) {
				return si;
			}
			
			// 这是是一个目录则分解
			File[] fs = dir.listFiles();
			// listFiles is also null when dir is a plain file, so a root that is a file counts
			// nothing here, unlike in scanFolder.
			if (fs == null) {
				return si;
			}
			// 是否排除wechat数据
			boolean excludeWeChatData = BackupUtils.shouldExcludeWeChatData();
			// 存储分解后的子目录
			List<ForkJoinTask<SizeInfo>> subdirs = new ArrayList<ForkJoinTask<SizeInfo>>();
			for (File f : fs) {
				if (stopped) {
					Logger.info("WeChatLoadManager", "stop load data");
					break;
				}
				
				// When the BackupUtils flag is set, any entry whose path contains this fixed data
				// directory is skipped, whether it is a file or a directory.
				if (excludeWeChatData) {
					// 排除微信数据
					if (f.getPath().contains("Android/data/com.tencent.mm")) {
						continue;
					}
				}

				if (f.isFile()) {
					countFile(si, f);
				} else {
					forkSubdirectory(subdirs, f);
				}
			}
			
			// Joins come after all forks so that sibling subdirectories are scanned in parallel;
			// after a stop, each join still waits for its started task.
			for (ForkJoinTask<SizeInfo> ft: subdirs) {
				SizeInfo subsi = ft.join();
				if (subsi != null) {
					// 累计文件大小
					SizeInfo.addTotalSize(si, SizeInfo.getTotalSize(subsi)) ;
					// 累计文件数
					SizeInfo.addCount(si, SizeInfo.getCount(subsi)) ;
				}
			}
			return si;
		}

		public void forkSubdirectory(List<ForkJoinTask<SizeInfo>> subdirs, File f) {
			// Depth 0 means a direct child of the root, so only those children are tested; an
			// excluded folder nested one level deeper is still scanned.
			if (depth == 0 && PathProvider.isExcludedPath(f.getPath())) {
				return;
			}
			
			SizeTask task = new SizeTask(f, depth + 1);
			subdirs.add(task);
			task.fork();
		}
		
		public void countFile(SizeInfo si, File f) {
			
			// .nomedia files add nothing to count or size and go to insertNoMediaFile.
			if(!hasNoMediaName(f)) {
				SizeInfo.addTotalSize(si, f.length()) ;
				// 累计文件数
				SizeInfo.addCount(si, 1);
				if(twinsMode) {
					recordDb.insertRecord(f.getPath(), f.length(), typeTwins);
				} else {
					recordDb.insertRecord(f.getPath(), f.length(), getFileType(f));
				}
			} else {
				insertNoMediaFile(f);
			}
		}
	}

	public SizeInfo getGalleryStats() {
		return galleryStats;
	}
	
	public LoadResult loadRecords() {
		
		Logger.info("WeChatLoadManager", "getWeChatRecordSizeByTraverseFolder begin");
		twinsMode = false;
		// Both stores must exist before scanning because the scan methods write to them.
		recordDb = new FileLoader(context, "wechat_record", true);
		index = new BucketCollector(context, "wechat_record");
		
		SizeInfo mainStat = scanStorage(true);
		SizeInfo exsdcardStat = scanStorage(false);
		
		LoadResult loadResult = new LoadResult(mainStat, exsdcardStat);
		
		recordDb.close();
		index.close();
		// This is set even when a stop cut the scan short, so waitForCompletion returns in either
		// case.
		finished.set(true);
		loadCachedStats();
		
		Logger.info("WeChatLoadManager", "getWeChatRecordSizeByTraverseFolder end");
		return loadResult;
	}

	public void recordFile(File f) {
		if(!hasNoMediaName(f)) {
			if(twinsMode) {
				recordDb.insertRecord(f.getPath(), f.length(), typeTwins);
			} else {
				recordDb.insertRecord(f.getPath(), f.length(), getFileType(f));
			}
		} else {
			index.addPath(f.getPath());
		}
	}
	
	public void insertNoMediaFile(File f) {
		if (f == null || f.getParent() == null) {
			Logger.error("WeChatLoadManager", "insertNoMediaFile null ");
			return;
		}
		File[] files = new File(f.getParent()).listFiles();
		if (files == null) {
			Logger.error("WeChatLoadManager", "insertNoMediaFile listfile null ");
			return;
		}
		// A folder holding .nomedia and a.jpg lists 2 entries and is indexed, while one holding
		// only .nomedia lists 1 and is skipped.
		int count = files.length;
		//if .noMedia file is the only file in the folder. exclude it. 
		if (count == 1) {
			return;
		}
		index.addPath(f.getPath());
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public static class SizeInfo {
		public int count; //Number of type
		public long totalSize; //Total size of file of type
		
		public SizeInfo() {
			// nothing
		}
		
		public int getCount() {
			return count;
		}
		public long getSize() {
			return totalSize;
		}

		public long getTotalSize() {
			return totalSize;
		}
		
		public static int getCount(SizeInfo si) {
			return si.count;
		}
		
		public static int setCount(SizeInfo si, int num) {
			si.count = num;
			return num;
		}
		
		public static int incrementCount(SizeInfo si) {
			// Post-increment, so this returns the count from before the increment.
			return si.count++;
		}
		
		public static int addCount(SizeInfo si, int num) {
			si.count += num;
			return si.count;
		}
		
		public static long getTotalSize(SizeInfo si) {
			return si.totalSize;
		}
		
		public static long setTotalSize(SizeInfo si, long size) {
			si.totalSize = size;
			return si.totalSize;
		}
		
		public static long addTotalSize(SizeInfo si, long size) {
			si.totalSize += size;
			return si.totalSize;
		}
	}
	
	public void loadCachedStats() {
		// Only GALLERY, AUDIO and DOC rows are queried, so TWINS rows from the non-main pass
		// appear in none of these totals.
		FileLoader db = new FileLoader(context, "wechat_record", false);
		
		SizeInfo.setCount(galleryStats, db.queryCount(typeGallery));
		SizeInfo.setTotalSize(galleryStats, db.querySize(typeGallery));
		
		SizeInfo.setCount(audioStats, db.queryCount(typeAudio));
		SizeInfo.setTotalSize(audioStats, db.querySize(typeAudio));
		
		SizeInfo.setCount(docStats, db.queryCount(typeDoc));
		SizeInfo.setTotalSize(docStats, db.querySize(typeDoc));

		db.close();
	}
	
	public LoadResult startLoading() {
		Logger.info("WeChatLoadManager", "startLoadWeChatRecord");
		// Without this reset, an earlier stop would end the new scan at once and a stale finished
		// flag would release waitForCompletion immediately; loading runs on the calling thread.
		stopped = false;
		finished.set(false);
		return WeChatRecordLoader.this.loadRecords();
	}
	
	public void stopLoading() {
		Logger.info("WeChatLoadManager", "stopLoadWeChatRecord");
		stopped = true;
	}
	
	public void waitForCompletion() {
		// Polls once a second until loading finishes or a stop is requested; an interrupt ends the
		// wait early.
		while (!finished.get() && !stopped) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	public long getExternalDataSize() {
		return externalDataSize;
	}
	
	public static class LoadResult {
		public SizeInfo mainStats;
		public SizeInfo externalStats;
		
		public LoadResult(SizeInfo main, SizeInfo external) {
			this.mainStats = main;
			this.externalStats = external;
		}
		
		public SizeInfo getMainStats() {
			return mainStats;
		}
		
		public SizeInfo getExternalStats() {
			return externalStats;
		}
	}
}
