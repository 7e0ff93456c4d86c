package reflect.wifi;

/**
 * 反射异常
 */
public class ReflectException extends Exception {

    /**
     * 构造方法
     *
     * @param message 消息
     */
    public ReflectException(String message) {
        // Only a message is kept; no underlying cause is chained.
        super(message);
    }
}
