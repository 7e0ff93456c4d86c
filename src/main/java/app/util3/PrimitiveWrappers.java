package app.util3;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.base.Checks;

/** Utility for changing between primitive types and their wrappers. */
public final class PrimitiveWrappers {

  /** 从原语类转换为包装类的映射。*/
  public static final Map<Class<?>, Class<?>> primitiveToWrapper;

  /** 从包装类转换为原语类的映射。*/
  public static final Map<Class<?>, Class<?>> wrapperToPrimitive;

  static {
    // Sized so that the nine pairs below fit without resizing.
    final int mapSize = 16;

    // LinkedHashMap keeps registration order, so iterating either map lists the pairs in the order
    // registered below.
    Map<Class<?>, Class<?>> primToWrap = new LinkedHashMap<>(mapSize);
    Map<Class<?>, Class<?>> wrapToPrim = new LinkedHashMap<>(mapSize);

    // Each pair goes into both maps at once, which keeps them exact inverses of each other; void
    // and Void are paired as well.
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, boolean.class, Boolean.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, byte.class, Byte.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, char.class, Character.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, double.class, Double.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, float.class, Float.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, int.class, Integer.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, long.class, Long.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, short.class, Short.class);
    PrimitiveWrappers.registerPair(primToWrap, wrapToPrim, void.class, Void.class);

    // Callers only get read-only views; the local maps behind them go out of scope after this
    // block.
    primitiveToWrapper = Collections.unmodifiableMap(primToWrap);
    wrapperToPrimitive = Collections.unmodifiableMap(wrapToPrim);
  }

  /**
   * Adds one pair in both directions; a repeated key overwrites the earlier entry.
   */
  public static void registerPair(
      Map<Class<?>, Class<?>> primToWrap,
      Map<Class<?>, Class<?>> wrapToPrim,
      Class<?> prim,
      Class<?> wrap) {
    primToWrap.put(prim, wrap);
    wrapToPrim.put(wrap, prim);
  }

  /**
   * Return the wrapper type corresponding to a primitive class.
   *
   * @param type the class whose corresponding primitive wrapper is required
   */
  public static <T> Class<T> wrap(Class<T> type) {
    Checks.checkNotNull(type);
    // cast is safe: long.class and Long.class are a T
    Class<T> wrapped = (Class<T>) primitiveToWrapper.get(type);
    // Types with no entry, including wrappers such as Integer.class, come back unchanged;
    // int.class gives Integer.class.
    return (wrapped == null) ? type : wrapped;
  }
}
