package reflect.wifi;

/**
 * 反射异常
 */
public class ReflectException extends Exception {

    /**
     * 构造方法
     *
     * @param s 消息
     */
    public ReflectException(String s) {
        // Only a message is kept; no underlying cause is chained.
        super(s);
    }
}
