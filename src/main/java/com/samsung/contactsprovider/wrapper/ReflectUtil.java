package com.samsung.contactsprovider.wrapper;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that mostly turn lookup and access failures into null, false or a default
 * value, logging instead of throwing.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /**
     * If this function returns non-null Field instance, call setAccessible(true) for that Field instance to use it if necessary.
     *
     * The Field can be reflected object of List, HashMap or List, Array type.
     * In order to use the object of List, HashMap or List, Array type, it is recommended to
     * use synchronized block e.g. synchronized (reflectedObjectOfListType) {...}
     *
     * @param className name or null of the class to find the field
     * @param fieldName name of the field to find
     * @param isAccessible setAccessible(isAccessible)
     * @return Field instance if a field which is matched with input parameters
     */
    public static java.lang.reflect.Field getDeclaredField(String className,
                                                           String fieldName,
                                                           boolean isAccessible) {
        // An empty className is not rejected here. Class.forName fails and the method returns
        // null.
        if (className == null || TextUtils.isEmpty(fieldName)) {
            Log.d(TAG, "getDeclaredField error, className or fieldName is null");
            return null;
        }

        // Class.forName runs static initializers. A LinkageError from them is not caught here,
        // unlike in classForName.
        try {
            return getDeclaredField(Class.forName(className), fieldName, isAccessible);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If this function returns non-null Field instance, call setAccessible(true) for that Field instance to use it if necessary.
     *
     * The Field can be reflected object of List, HashMap or List, Array type.
     * In order to use the object of List, HashMap or List, Array type, it is recommended to
     * use synchronized block e.g. synchronized (reflectedObjectOfListType) {...}
     *
     * @param className name or null of the class to find the public field
     * @param fieldName name of the field to find
     * @return Field instance if a field which is matched with input parameters
     */
    public static java.lang.reflect.Field getField(String className, String fieldName) {
        if (className == null || TextUtils.isEmpty(fieldName)) {
            Log.d(TAG, "getField error, className or fieldName is null");
            return null;
        }

        try {
            return getField(Class.forName(className), fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If this function returns non-null Field instance, call setAccessible(true) for that Field instance to use it if necessary.
     *
     * The Field can be reflected object of List, HashMap or List, Array type.
     * In order to use the object of List, HashMap or List, Array type, it is recommended to
     * use synchronized block e.g. synchronized (reflectedObjectOfListType) {...}
     *
     * @param classObject Class instance to find the field
     * @param fieldName name of the field to find
     * @param isAccessible setAccessible(isAccessible)
     * @return Field instance if a field which is matched with input parameters
     */
    public static java.lang.reflect.Field getDeclaredField(Class classObject,
                                                           String fieldName,
                                                           boolean isAccessible) {
        if (classObject == null) {
            return null;
        }

        try {
            // Finds only fields declared on this class itself, of any visibility. Inherited fields
            // are not found.
            java.lang.reflect.Field field = classObject.getDeclaredField(fieldName);
            // setAccessible(false) is applied too, so a private field stays unreadable through get
            // and set.
            field.setAccessible(isAccessible);
            return field;
        } catch (SecurityException | NoSuchFieldException e) {
            Log.d(TAG, "Cannot load field: " + e.getMessage());
            return null;
        }
    }

    /**
     * If this function returns non-null Field instance, call setAccessible(true) for that Field instance to use it if necessary.
     *
     * The Field can be reflected object of List, HashMap or List, Array type.
     * In order to use the object of List, HashMap or List, Array type, it is recommended to
     * use synchronized block e.g. synchronized (reflectedObjectOfListType) {...}
     *
     * @param classObject Class instance to find the field
     * @param fieldName name of the public field to find
     * @return Field instance if a field which is matched with input parameters
     */
    public static java.lang.reflect.Field getField(Class classObject, String fieldName) {
        if (classObject == null) {
            return null;
        }
        try {
            // Finds public fields only, including inherited ones.
            return classObject.getField(fieldName);
        } catch (SecurityException | NoSuchFieldException e) {
            Log.d(TAG, "Cannot load field: " + e.getMessage());
            return null;
        }
    }

    public static Class classForName(String className) {
        try {
            // Also catches LinkageError, e.g. a failing static initializer, and returns null.
            return Class.forName(className);
        } catch (LinkageError | ClassNotFoundException e) {
            Log.d(TAG, "Cannot load class: " + className + " : " + e.getMessage());
            return null;
        }
    }

    public static Constructor getConstructor(Class classObject, Class... parameterTypes) {
        if (classObject == null) {
            return null;
        }
        try {
            // Public constructors only, and parameterTypes must match exactly.
            return classObject.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Cannot load constructor : " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns defaultValue when field is null or the read fails. A null receiver works only for
     * static fields.
     */
    public static Object getFieldValue(Object receiver, Object defaultValue, java.lang.reflect.Field field) {
        if (field == null) {
            Log.d(TAG, "getFieldValue error, field is null");
            return defaultValue;
        }

        try {
            return field.get(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Method getMethod(Class classObject, String methodName, Class... parameterTypes) {
        if (classObject == null) {
            return null;
        }
        try {
            // Public methods only, including inherited ones.
            return classObject.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Cannot load method: " + e.getMessage());
            return null;
        }
    }

    public static Object invoke(Object callerInstance, Method method, Object... args) {
        // A null callerInstance returns null, so static methods cannot be called through this.
        if (method == null || callerInstance == null) {
            Log.d(TAG, "method or callerInstance is null");
            return null;
        }
        try {
            // A null result also means the method returned null or is void. Exceptions thrown by
            // the method arrive as InvocationTargetException and are swallowed.
            Object retValue = method.invoke(callerInstance, args);
            Log.d(TAG, method.getName() + " is called");
            return retValue;
        } catch (InvocationTargetException e) {
            Log.d(TAG, method.getName() + " invoke InvocationTargetException");
        } catch (IllegalAccessException e) {
            Log.d(TAG, method.getName() + " invoke IllegalAccessException");
        }
        return null;
    }

    /**
     * field must be non-null. Returns false when the value's type does not fit or the field is not
     * accessible.
     */
    public static boolean setFieldValue(Object receiver, java.lang.reflect.Field field, Object value) {
        try {
            field.set(receiver, value);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
