/*
 * Reflection helpers that reach non-public members. Each one starts at the object's runtime class
 * and walks up through its superclasses until one declares a match.
 */
package com.zenlanor.cma.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Java反射工具类
 */
public final class ReflectUtils {

    /**
     * Returns the method's result. It returns null when object is null, when no class declares the
     * method, or when invocation fails, which is logged; a void method also yields null.
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        Object retValue = null;
        if (object != null) {

            Class<?> classTemp = object.getClass();
            while (classTemp != null) {
                // NoSuchMethodException moves the search to the superclass. Any other exception,
                // including one thrown by the method itself, is logged and ends the search.
                try {
                    Method method = classTemp.getDeclaredMethod(methodName, parameterTypes);
                    method.setAccessible(true);
                    retValue = method.invoke(object, parameters);
                    break;
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    Log.e("app2", "invoke-->methodName=" + methodName, e);
                    break;
                }
                classTemp = classTemp.getSuperclass();
            }
        }
        return retValue;
    }

    /**
     * 清空对象字段内容
     */
    public static boolean clearField(Object object, String fieldName) {
        // Returns true only if a declared field was found and set to null; on a primitive field,
        // set(null) throws, which is logged and returns false.
        boolean result = false;
        Class<?> classTemp = object.getClass();
        while (classTemp != null) {
            try {
                Field field = classTemp.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, null);
                result = true;
                break;
            } catch (NoSuchFieldException e) {
            } catch (Exception e) {
                Log.e("app", "field-->fieldName=" + fieldName, e);
                break;
            }
            classTemp = classTemp.getSuperclass();
        }
        return result;
    }

    /**
     * 获取对象字段内容
     */
    public static Object getField(Object object, String fieldName) {
        // The first match up the hierarchy wins, so a subclass field shadows a superclass field of
        // the same name. null is returned both when no field exists and when the field holds null.
        Class<?> classTemp = object.getClass();
        while (classTemp != null) {
            try {
                Field field = classTemp.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
            } catch (Exception e) {
                Log.e("app", "field-->fieldName=" + fieldName, e);
                break;
            }
            classTemp = classTemp.getSuperclass();
        }
        return null;
    }
    
}
