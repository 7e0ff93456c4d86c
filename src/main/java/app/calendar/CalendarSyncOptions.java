/*
 * Holds sync selection settings for a calendar account: account name and type, id list, count,
 * enabled flag and a MeasurementInfo created per instance.
 */
package app.calendar;

import com.hihonor.android.clone.icloudclone.calendar.MeasurementInfo;

import java.util.List;

/**
 * 日程同步选项数据对象
 */
public class CalendarSyncOptions {
    public String accountName = "";
    public String accountType = "";
    /**
     * idList is null until setIdList runs, and the setter keeps the caller's list itself, so later
     * edits to that list show through getIdList.
     */
    public List<Integer> idList;
    public int count;
    public boolean enabled = false;

    /**
     * 量测信息对象
     */
    public MeasurementInfo measurement = new MeasurementInfo();

    /**
     * 获取账户id列表
     *
     * @return list
     */
    public List<Integer> getIdList() {
        return idList;
    }

    /**
     * 获取数量
     *
     * @return 数量
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置对应账户id
     *
     * @param idList 集合
     */
    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }

    /**
     * 设置数量
     *
     * @param count 数量
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置备份的账户类型
     *
     * @param accountType 类型
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
