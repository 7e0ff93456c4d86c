package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson: create an anonymous subclass, e.g.
 * new TypeTokenCapture&lt;List&lt;String&gt;&gt;() {}.getType().
 */
public abstract class TypeTokenCapture<T> {
    private final Type type;

    protected TypeTokenCapture() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
