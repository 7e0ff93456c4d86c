package reflect.wifi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods and reads fields by name through reflection, in a chain: on(className) or
 * wrap(object) picks the target, call/callWithArgs call a method on it, field reads a field, and
 * get gives the value reached. Every failure (class, method or field missing, call throwing) is a ReflectException.
 */
public final class ReflectHelper {
    private final Object object;
    private final Class<?> type;
    private final boolean isClass;
    private String pendingMethod;

    private ReflectHelper(Object object, Class<?> type, boolean isClass) {
        this.object = object;
        this.type = type;
        this.isClass = isClass;
    }

    /**
     * Wraps a class by name, for its static members.
     */
    public static ReflectHelper on(String className) throws ReflectException {
        try {
            return new ReflectHelper(null, Class.forName(className), true);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ReflectException("class not found: " + className);
        }
    }

    public static ReflectHelper of(String className) throws ReflectException {
        return on(className);
    }

    /**
     * Wraps an object, for its instance members.
     */
    public static ReflectHelper wrap(Object object) throws ReflectException {
        if (object == null) {
            throw new ReflectException("target is null");
        }
        return new ReflectHelper(object, object.getClass(), false);
    }

    /**
     * The value reached: the wrapped object, or null for a class or a void result.
     */
    public Object get() {
        return isClass ? null : object;
    }

    public ReflectHelper call(String name) throws ReflectException {
        return callWithArgs(name);
    }

    public ReflectHelper method(String name) {
        ReflectHelper next = new ReflectHelper(object, type, isClass);
        next.pendingMethod = name;
        return next;
    }

    public Object invoke(Object... args) throws ReflectException {
        return callWithArgs(pendingMethod, args).get();
    }

    /**
     * Calls the method of that name whose parameters take the arguments given.
     */
    public ReflectHelper callWithArgs(String name, Object... args) throws ReflectException {
        Method method = findMethod(name, args);
        try {
            method.setAccessible(true);
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, args);
            return new ReflectHelper(result, result == null ? Object.class : result.getClass(), false);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NullPointerException | SecurityException e) {
            throw new ReflectException("call failed: " + name);
        }
    }

    /**
     * Reads the field of that name.
     */
    public ReflectHelper field(String name) throws ReflectException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : object);
                return new ReflectHelper(value, value == null ? Object.class : value.getClass(), false);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException | NullPointerException | SecurityException e) {
                throw new ReflectException("field not readable: " + name);
            }
        }
        throw new ReflectException("field not found: " + name);
    }

    private Method findMethod(String name, Object[] args) throws ReflectException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        throw new ReflectException("method not found: " + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int k = 0; k < types.length; k++) {
            Class<?> t = boxedType(types[k]);
            if (args[k] == null ? types[k].isPrimitive() : !t.isInstance(args[k])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxedType(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) {
            return Integer.class;
        } else if (t == boolean.class) {
            return Boolean.class;
        } else if (t == long.class) {
            return Long.class;
        } else if (t == float.class) {
            return Float.class;
        } else if (t == double.class) {
            return Double.class;
        } else if (t == byte.class) {
            return Byte.class;
        } else if (t == short.class) {
            return Short.class;
        } else if (t == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
