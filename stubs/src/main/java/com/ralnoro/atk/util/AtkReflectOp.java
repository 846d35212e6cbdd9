// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkReflectOp: reflection helpers.
package com.ralnoro.atk.util;

import java.lang.reflect.Method;
import java.util.Vector;

public class AtkReflectOp {
    public static Object newObject(Class cls) throws Exception {
        return cls.getDeclaredConstructor().newInstance();
    }

    /** Runs the public method of that name whose parameter count matches the arguments. */
    public static Object runMethod(Object target, String methodName, Vector args) throws Exception {
        Object[] a = (args == null) ? new Object[0] : args.toArray();
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == a.length) {
                try {
                    return m.invoke(target, a);
                } catch (IllegalArgumentException e) {
                    // another overload may take these arguments
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
