/*
 * Holds one parsed clientConfig entry, filled by ConfigParser.parseConfigs and tested by
 * findMatchingConfig.
 */
package backup.support;

import android.util.Pair;

import java.util.ArrayList;

public class DeviceSupportInfo {

    public String manufacturer;
    public String manufacturerEnglish;

    public String serverPackageName;
    public String installAppNameCN;
    public String installAppNameEN;
    public String installLink;

    /**
     * Zero on either bound means that bound is not checked.
     */
    public int supportMinSdkVersion;
    public int supportMaxSdkVersion;

    /**
     * Each inner list is one group of property-name/regex pairs; every group must contain a
     * matching pair for the entry to be chosen.
     */
    public ArrayList<ArrayList<Pair<String, String>>> supportProperties = new ArrayList<>();

    /**
     * A matching pair in any of these groups rules the entry out.
     */
    public ArrayList<ArrayList<Pair<String, String>>> unSupportProperties = new ArrayList<>();

    @Override
    public String toString() {
        return "DeviceSupportInfo{" +
                "manufacturer='" + manufacturer + '\'' +
                ", serverPackageName='" + serverPackageName + '\'' +
                ", installAppNameCN='" + installAppNameCN + '\'' +
                ", installLink='" + installLink + '\'' +
                ", supportMinSDKVersion=" + supportMinSdkVersion +
                ", supportMaxSDKVersion=" + supportMaxSdkVersion +
                ", supportSystemProperties=" + supportProperties +
                ", unSupportSystemProperties=" + unSupportProperties +
                '}';
    }
}
