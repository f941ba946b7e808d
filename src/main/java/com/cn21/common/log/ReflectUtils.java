/*
 * Calls a public method by name on an object, matching parameter types to the arguments' runtime
 * classes; failures are printed and give null.
 */
package com.cn21.common.log;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeMethod(Object target, String methodName, Object[] argList) {
        Class<?> cls = target.getClass();
        Object ret = null;

        Class<?>[] types = null;
        if (argList != null) {
            types = new Class[argList.length];
        }

        if (types != null) {
            for (int i = 0, count = argList.length; i < count; ++i) {
                // Exact runtime classes are used, so a boxed argument won't match a primitive
                // parameter, and a null element throws before the try.
                types[i] = argList[i].getClass();
            }
        }
        try {
            Method method = cls.getMethod(methodName, types);
            ret = method.invoke(target, argList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
