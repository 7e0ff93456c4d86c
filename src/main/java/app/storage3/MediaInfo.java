package app.storage3;

/**
 * A plain mutable holder with public fields, so setters and direct writes are the same. Unset
 * fields stay 0, so a missing location reads as 0, 0.
 */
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
}
