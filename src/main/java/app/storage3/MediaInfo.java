/*
 * Holds one media file's metadata as public mutable fields with matching accessors: time stamps,
 * location and the fields used while restoring a backup. Setters only assign and getters only
 * return the field, so lists and maps passed in are kept by reference. getFileTime is the only
 * value derived from more than one field.
 */
package app.storage3;

import java.util.ArrayList;
import java.util.Map;

public class MediaInfo
{
    public long dateModified;    // 文件最后修改时间
    public double latitude;      // 纬度
    public double longitude;     // 经度
    public long dateTaken;       // 图片拍摄时间

    // 获取文件最后的修改时间
    public long getDateModified()
    {
        return dateModified;
    }

    // 获取文件的拍摄时间
    public long getDateTaken()
    {
        return dateTaken;
    }

    // 获取文件的拍摄的位置信息中的纬度信息
    public double getLatitude()
    {
        return latitude;
    }

    // 获取文件的拍摄的位置信息中的经度信息
    public double getLongitude()
    {
        return longitude;
    }

    // 设置文件的修改时间
    public void setDateModified(long dateModified)
    {
        this.dateModified = dateModified;
    }

    // 设置文件的拍摄时间
    public void setDateTaken(long dateTaken)
    {
        this.dateTaken = dateTaken;
    }

    // 设置文件的位置信息：纬度
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    // 设置文件的位置信息：经度
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    // The fields below describe a photo or video of an iPhone backup while it is restored.
    public int index;
    /**
     * The fields from here on are plain values set through the setters below or directly, since
     * all are public.
     */
    public String fileName;
    public String displayName;
    public String directory;
    public String relativePath;
    public long fileSize;
    public long dateCreated;
    public int mediaType;
    public int livePhotoFlag;
    public int favorite;
    public int trashedState;
    public int savedAssetType;
    /**
     * The same list object is stored and returned, so a caller that changes the returned list
     * changes this record.
     */
    public ArrayList<String> destPaths;
    /**
     * Stored and returned by reference, like destPaths.
     */
    public Map<String, String> fileIdMap;

    /**
     * No getter exists; the value is read through the public field.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getRelativePath()
    {
        return relativePath;
    }

    public void setRelativePath(String relativePath)
    {
        this.relativePath = relativePath;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    /**
     * Within this class, dateCreated is read only by getFileTime.
     */
    public void setDateCreated(long dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    /** The time the restored file is given: its last change, else its creation. */
    public long getFileTime()
    {
        // Zero marks dateModified as unset: with dateModified 0 and dateCreated 1500 the result is
        // 1500; with both 0 it is 0.
        return dateModified != 0 ? dateModified : dateCreated;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public int getLivePhotoFlag()
    {
        return livePhotoFlag;
    }

    public void setLivePhotoFlag(int livePhotoFlag)
    {
        this.livePhotoFlag = livePhotoFlag;
    }

    /**
     * No getter exists; the value is read through the public field.
     */
    public void setFavorite(int favorite)
    {
        this.favorite = favorite;
    }

    public int getTrashedState()
    {
        return trashedState;
    }

    public void setTrashedState(int trashedState)
    {
        this.trashedState = trashedState;
    }

    /** How the asset is kept on the iPhone (256 in the library, 4 in the cloud only ...). */
    public int getAssetType()
    {
        return savedAssetType;
    }

    /**
     * Writes the field that getAssetType reads.
     */
    public void setSavedAssetType(int savedAssetType)
    {
        this.savedAssetType = savedAssetType;
    }

    public ArrayList<String> getDestPaths()
    {
        return destPaths;
    }

    public void setDestPaths(ArrayList<String> destPaths)
    {
        this.destPaths = destPaths;
    }

    public Map<String, String> getFileIdMap()
    {
        return fileIdMap;
    }

    public void setFileIdMap(Map<String, String> fileIdMap)
    {
        this.fileIdMap = fileIdMap;
    }
}
