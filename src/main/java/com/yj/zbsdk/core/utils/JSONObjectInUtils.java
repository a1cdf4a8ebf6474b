package com.yj.zbsdk.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the public fields of a data class from a JSON object, each from the key of its own name.
 * Nested objects and lists of objects are filled the same way; a missing key leaves the field as
 * the class set it.
 */
public class JSONObjectInUtils {

    public static <T> T getPublicFiled(JSONObject json, Class<T> clazz) {
        T instance;
        try {
            instance = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no public no-arg constructor: " + clazz, e);
        }
        if (json == null) return instance;
        for (Field field : clazz.getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) continue;
            try {
                Object value = convert(json.opt(field.getName()), field.getType(), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) field.set(instance, value);
            } catch (IllegalAccessException ignored) {
            }
        }
        return instance;
    }

    public static <T> ArrayList<T> getArrayList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            list.add(clazz.cast(convert(array.opt(i), clazz, clazz)));
        }
        return list;
    }

    private static Object convert(Object raw, Class<?> type, Type generic) {
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) return String.valueOf(raw);
        if (type == int.class || type == Integer.class) return toNumber(raw) == null ? null : toNumber(raw).intValue();
        if (type == long.class || type == Long.class) return toNumber(raw) == null ? null : toNumber(raw).longValue();
        if (type == double.class || type == Double.class) return toNumber(raw) == null ? null : toNumber(raw).doubleValue();
        if (type == float.class || type == Float.class) return toNumber(raw) == null ? null : toNumber(raw).floatValue();
        if (type == boolean.class || type == Boolean.class) {
            if (raw instanceof Boolean) return raw;
            if (raw instanceof Number) return ((Number) raw).intValue() != 0;
            return "true".equalsIgnoreCase(String.valueOf(raw)) || "1".equals(String.valueOf(raw));
        }
        if (type == Object.class) return raw;
        if (List.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONArray)) return new ArrayList<>();
            Class<?> element = Object.class;
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class) element = (Class<?>) arg;
                else if (arg instanceof java.lang.reflect.WildcardType) {
                    Type[] upper = ((java.lang.reflect.WildcardType) arg).getUpperBounds();
                    if (upper.length > 0 && upper[0] instanceof Class) element = (Class<?>) upper[0];
                }
            }
            return getArrayList((JSONArray) raw, element);
        }
        if (raw instanceof JSONObject) {
            if (type == JSONObject.class) return raw;
            return getPublicFiled((JSONObject) raw, type);
        }
        if (type == JSONArray.class && raw instanceof JSONArray) return raw;
        return null;
    }

    private static Number toNumber(Object raw) {
        if (raw instanceof Number) return (Number) raw;
        if (raw instanceof Boolean) return ((Boolean) raw) ? 1 : 0;
        try {
            return Double.parseDouble(String.valueOf(raw).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
