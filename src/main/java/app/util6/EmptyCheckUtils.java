package app.util6;

import android.os.Bundle;

import java.util.Collection;
import java.util.Map;

/**
 * Null-tolerant emptiness checks. A null argument counts as empty, so callers need no separate
 * null guard before calling these.
 */
public final class EmptyCheckUtils {
    /**
     * 判断给定的Bundle对象是否为空。
     *
     * @param bundle 要检查的Bundle对象
     * @return 如果给定的Bundle对象为空或者不包含任何键值对，则返回true；否则返回false
     */
    public static boolean isBundleEmpty(Bundle bundle) {
        return (bundle == null || bundle.isEmpty());
    }
    /**
     * 判断给定的集合是否为空。
     *
     * @param collection 要检查的集合
     * @return 如果给定的集合为空或者不包含任何元素，则返回true；否则返回false
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }
    /**
     * 判断给定的Map对象是否为空。
     *
     * @param map 要检查的Map对象
     * @return 如果给定的Map对象为空或者不包含任何键值对，则返回true；否则返回false
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }

    /**
     * 判断给定的集合是否非空
     *
     * @param collection 要检查的集合
     * @return 如果给定的集合不为null且至少包含一个元素，则返回true；否则返回false
     */
    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        // Exact negation of isCollectionEmpty, so a null collection gives false.
        return !isCollectionEmpty(collection);
    }
}
