// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkEventQueue: addSource(source, "addXxxListener")
// attaches a listener to the source that hands every event, wrapped in an AtkEvent, to the factory's
// AtkEventDirector.
package com.ralnoro.atk.event;

import com.ralnoro.atk.AtkEventDirector;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.util.AtkDebug;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AtkEventQueue {
    public void addSource(final Object source, String addListenerMethod) {
        for (Method m : source.getClass().getMethods()) {
            if (m.getName().equals(addListenerMethod) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInterface()) {
                Class<?> type = m.getParameterTypes()[0];
                Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                        new InvocationHandler() {
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if (method.getDeclaringClass() == Object.class) {
                                    if (method.getName().equals("equals")) {
                                        return proxy == args[0];
                                    }
                                    if (method.getName().equals("hashCode")) {
                                        return System.identityHashCode(proxy);
                                    }
                                    return "AtkEventQueue listener on " + source.getClass().getName();
                                }
                                Object event = (args != null && args.length > 0) ? args[0] : null;
                                dispatch(new AtkEvent(event == null ? source : event, source, method.getName()));
                                return null;
                            }
                        });
                try {
                    m.invoke(source, listener);
                } catch (Exception e) {
                    AtkDebug.printStackTrace(e);
                }
                return;
            }
        }
        throw new IllegalArgumentException(source.getClass().getName() + " has no " + addListenerMethod);
    }

    private void dispatch(AtkEvent event) {
        try {
            ((AtkEventDirector) AtkFactory.getInstance().getObject("AtkEventDirector")).dispatch(event);
        } catch (Exception e) {
            AtkDebug.printStackTrace(e);
        }
    }
}
