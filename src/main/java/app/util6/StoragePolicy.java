/*
 * Estimates the space needed for a given source size and compares free space against fixed
 * margins. estimateRequiredSpace picks the small or large formula depending on whether the role
 * code is in ignoredStorageCodes, and caps role 507 while splitting. The other checks use a
 * decimal 5 GB margin or a fixed binary minimum.
 */
package app.util6;

import app.log.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 存储策略工具类.
 */
public class StoragePolicy {
    /**
     * 忽略存储代码.
     */
    public static final List<Integer> ignoredStorageCodes = Arrays.asList(502, 500, 501, 508, 521, 522);

    /**
     * 估算包大小.
     *
     * @param sourceSize 包大小
     */
    public static long estimateTarSizeSmall(long sourceSize) {
        // Example: a 1 GiB source gives 2,147,483,648 + 115,343,360 = 2,262,827,008 bytes; the
        // large formula gives 2,577,399,808 bytes for the same source.
        long xmlSize = 110 * 1024L * 1024L;
        return sourceSize * 2L + xmlSize;
    }

    public static long estimateTarSizeLarge(long sourceSize) {
        long xmlSize = 410 * 1024L * 1024L;
        return sourceSize * 2L + xmlSize;
    }


    public static long estimateRequiredSpace(int srcRole, long sourceSize,
                                             boolean isSecondSplit, boolean isFirstSplit) {
        // Codes in ignoredStorageCodes get the small estimate, and all others, including 507, get
        // the large one. For 507 the 1 GiB cap applies only when a split flag is set, so a 1 GiB
        // source estimated at 2,577,399,808 bytes is returned as 1,073,741,824.
        long tarSize = isNotExemptCode(srcRole) ? estimateTarSizeLarge(sourceSize) : estimateTarSizeSmall(sourceSize);
        // Role 507 caps the estimate at 1 GB when splitting.
        if (srcRole == 507) {
            if (isFirstSplit) {
                if (tarSize > 1073741824L) {
                    return 1073741824L;
                }
            } else if (isSecondSplit && tarSize > 1073741824L) {
                return 1073741824L;
            }
        }
        return tarSize;
    }

    /**
     * 增加系统预留空间.
     *
     * @param freeSpace 空闲空间
     */
    public static long addSystemReserve(long freeSpace) {
        final int systemSpaceInGb = 5;
        // The reserve uses decimal gigabytes: 5,000,000,000 bytes, not 5 GiB.
        return freeSpace + systemSpaceInGb * 1000L * 1000L * 1000L;
    }

    /**
     * 最小空闲空间.
     */
    public static long getMinimumFreeSpace() {
        final int freeSpace = 914;
        // 914 MiB is 958,398,464 bytes.
        return freeSpace * 1024L * 1024L;
    }

    public static boolean isNotExemptCode(int srcRole) {
        return !ignoredStorageCodes.contains(srcRole);
    }

    /**
     * 新手机存储是否足够.
     *
     * @param selectedSize          选中大小
     * @param newPhoneAvailableSize 新手机可用大小
     */
    public static boolean isNewPhoneStorageEnough(long selectedSize, long newPhoneAvailableSize) {
        Logger.infoParts("StoragePolicyUtils, [SplitTar]", "isNewPhoneStorageEnough, selectSize ",
                Logger.formatSize(selectedSize), ", newPhoneAvailableSize ",
                Logger.formatSize(newPhoneAvailableSize));
        long fiveGB = 5L * 1000L * 1000L * 1000L;
        // The remainder must strictly exceed the margin, so exactly 5,000,000,000 bytes left gives
        // false, and a selection larger than the available space also gives false.
        return newPhoneAvailableSize - selectedSize > fiveGB;
    }

    /**
     * 存储是否不足.
     *
     * @param is507Role     是否是507状态.
     * @param selectedSize  选中大小
     * @param needSize      需要大小
     */
    public static boolean isStorageInsufficient(boolean is507Role, long selectedSize, long needSize) {
        // Always false when the 507 flag is set; otherwise the large estimate is used whatever the
        // role.
        return !is507Role && estimateTarSizeLarge(selectedSize) > needSize;
    }
}
