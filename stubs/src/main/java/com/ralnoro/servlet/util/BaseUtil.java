// Stand-in for the maker's platform class com.ralnoro.servlet.util.BaseUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not
// available here.
package com.ralnoro.servlet.util;

public class BaseUtil {
    /**
     * Copies each request parameter named prefix + property onto the bean's writable property of that
     * name (String, int, long, boolean, double and String[] properties; others are left alone).
     */
    public static void applySingleCommandAttributes(javax.servlet.http.HttpServletRequest request, Object bean, String prefix) {
        if (bean == null)
            return;
        String start = prefix == null ? "" : prefix;
        try {
            for (java.beans.PropertyDescriptor pd : java.beans.Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                java.lang.reflect.Method setter = pd.getWriteMethod();
                String[] values = request.getParameterValues(start + pd.getName());
                if (setter == null || values == null)
                    continue;
                Class<?> t = pd.getPropertyType();
                Object value;
                if (t == String[].class) value = values;
                else if (t == String.class) value = values[0];
                else if (t == int.class || t == Integer.class) value = Integer.valueOf(values[0].trim());
                else if (t == long.class || t == Long.class) value = Long.valueOf(values[0].trim());
                else if (t == boolean.class || t == Boolean.class) value = Boolean.valueOf(values[0].trim());
                else if (t == double.class || t == Double.class) value = Double.valueOf(values[0].trim());
                else continue;
                setter.invoke(bean, value);
            }
        } catch (java.beans.IntrospectionException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
    /** The character encoding of the request's parameters: the request's, else UTF-8. */
    public static Object getInputCharacterEncoding(javax.servlet.http.HttpServletRequest a0) {
        return a0.getCharacterEncoding() != null ? a0.getCharacterEncoding() : "UTF-8";
    }
    /** The character encoding of the response: the request's, else UTF-8. */
    public static String getOutputCharacterEncoding(javax.servlet.http.HttpServletRequest a0) {
        return a0.getCharacterEncoding() == null ? "UTF-8" : a0.getCharacterEncoding();
    }
}
