/*
 * Calls a public method by name on an object through reflection and returns its result, or logs
 * the exception and returns null when lookup or invocation fails.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import com.cn21.ecloud.utils.CommonUtils;

import java.lang.reflect.Method;

public class ReflectionHelper {

	public static Object invokeMethod(Object obj, String methodName, Object[] args){
		Class<?> clazz = obj.getClass();
		Class<?>[] argsClass = args!=null? new Class<?>[args.length] : null;
		if(argsClass!=null) {
			int i = 0;
			int length = args.length;
			// Parameter types come from each argument's runtime class, so getMethod matches only a
			// method declared with exactly those types; a parameter declared as Object or int will
			// not match a String or Integer argument.
			for(; i<length; i++) 
				argsClass[i] = args[i].getClass();
		}
		try {
			Method method = clazz.getMethod(methodName, argsClass);
			return method.invoke(obj, args);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}
}
