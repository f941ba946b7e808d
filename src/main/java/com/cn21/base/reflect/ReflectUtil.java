/*
 * Calls a method by name on an object through reflection. Each argument is paired in TypedArg with
 * the declared type to look up, so primitives and overloads can be matched exactly.
 */
package com.cn21.base.reflect;

import java.lang.reflect.Method;

/**
 * 通过反射调用隐藏方法
 */
public class ReflectUtil {

  public static final class TypedArg {
    private final Object object;
    private final Class type;

    public TypedArg(Object object, Class type) {
      this.object = object;
      this.type = type;
    }

    Object getObject() {
      return object;
    }

    Class getType() {
      return type;
    }
  }

  public static void invokeMethod(Object receiver, String methodName, TypedArg... parameters) {
    if (receiver == null) {
      return;
    }

    // Any failure is swallowed, including a missing method, an access error or an exception thrown
    // by the method itself, so the caller gets no sign the call failed.
    try {
      // A null varargs array is treated as no arguments and looks up a zero-parameter method.
      Class[] parameterTypes = parameters == null ? new Class[0] : new Class[parameters.length];
      Object[] parameterValues = parameters == null ? new Object[0] : new Object[parameters.length];
      if (parameters != null) {
        for (int i = 0, count = parameterTypes.length; i < count; i++) {
          parameterTypes[i] = parameters[i].getType();
          parameterValues[i] = parameters[i].getObject();
        }
      }
      // getDeclaredMethod searches only the receiver's own class, not its superclasses, and needs
      // exact types, e.g. an int parameter needs TypedArg(5, int.class), not Integer.class.
      Method method = receiver.getClass().getDeclaredMethod(methodName, parameterTypes);
      method.setAccessible(true);
      method.invoke(receiver, parameterValues);
    } catch (Throwable t) {
      // ignore
    }
  }
}
