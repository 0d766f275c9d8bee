/*
 * Looks up a method declared directly on the given class (inherited methods are not found) by name
 * and parameter types, optionally makes it accessible, and invokes it on target.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * 反射调用方法（可调用非公开方法）
 */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    /** 调用 type 中声明的方法 name；出错时返回 null */
    public static Object invokeMethod(Class<?> type, Object target, String name, Class<?>[] paramTypes, Object[] args,
                                      boolean accessible) {
        try {
            Method m = type.getDeclaredMethod(name, paramTypes);
            if (accessible) {
                m.setAccessible(true);
            }
            return m.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
