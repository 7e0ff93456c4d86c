/*
 * Mutable holder for one calendar account's display name, account name and type, color, sync time,
 * sync key and status, id and name lists and an extra string. Fields are public and are also
 * exposed through getters and setters. The copy constructor builds a new account whose lists are
 * separate ArrayLists, so adding to one account's idList or nameList does not change the other.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程账户
 */
public class CalendarAccount {
    /**
     * String fields start as empty strings rather than null, except syncKey, which stays null
     * until setSyncKey is called; color, lastSyncTime and syncStatus start at zero.
     */
    public int color = 0;
    public String name = "";
    public String accountName = "";
    public String accountType = "";
    public long lastSyncTime;
    public String syncKey;
    public int syncStatus;
    /**
     * Both lists start empty, and their getters return these same list objects, so a caller that
     * adds to a returned list changes this account.
     */
    public List<Integer> idList = new ArrayList<>();
    public List<String> nameList = new ArrayList<>();
    public String extra = "";

    public CalendarAccount() {
    }

    /**
     * getLastSyncTime
     *
     * @return long
     */
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * getAccountType
     *
     * @return String
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * getColor
     *
     * @return int
     */
    public int getColor() {
        return color;
    }

    /**
     * getExtra
     *
     * @return String
     */
    public String getExtra() {
        return extra;
    }

    /**
     * getIdList
     *
     * @return List<Integer>
     */
    public List<Integer> getIdList() {
        return idList;
    }

    /**
     * getSyncKey
     *
     * @return String
     */
    public String getSyncKey() {
        return syncKey;
    }

    /**
     * getNameList
     *
     * @return List<String>
     */
    public List<String> getNameList() {
        return nameList;
    }

    /*
     * getSyncStatus
     *
     * @return int
     */
    public int getSyncStatus() {
        return syncStatus;
    }

    /**
     * getAccountName
     *
     * @return String
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * setLastSyncTime
     *
     * @param lastSyncTime lastSyncTime
     */
    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * setAccountType
     *
     * @param accountType accountType
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * setColor
     *
     * @param color color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * setSyncKey
     *
     * @param syncKey syncKey
     */
    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * setSyncStatus
     *
     * @param syncStatus syncStatus
     */
    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * setAccountName
     *
     * @param accountName accountName
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * CalendarAccount
     *
     * @param other other
     */
    public CalendarAccount(CalendarAccount other) {
        // A null other leaves every field at its default, giving the same result as the
        // no-argument constructor.
        if (other != null) {
            this.name = other.getName();
            this.accountName = other.getAccountName();
            this.accountType = other.getAccountType();
            this.color = other.getColor();
            this.lastSyncTime = other.getLastSyncTime();
            this.syncKey = other.getSyncKey();
            this.syncStatus = other.getSyncStatus();
            // new ArrayList copies the elements, so the other account's idList and nameList must
            // be non-null here; the contained Integer and String values themselves are shared.
            this.idList = new ArrayList<>(other.getIdList());
            this.nameList = new ArrayList<>(other.getNameList());
            this.extra = other.getExtra();
        }
    }
}
