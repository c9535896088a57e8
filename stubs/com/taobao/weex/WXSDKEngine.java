// Stand-in for the Weex SDK (a renderer): engine holding the application and the module/component registrations,
// with the built-in "storage" module registered at initialization.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Initialization here only stores the application and registers the storage module, while the real
 * Weex engine also registers its other built-in modules and components.
 */
public class WXSDKEngine {

    static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    static final Map<String, Class<? extends WXComponent>> COMPONENTS = new HashMap<>();
    private static Application sApp;

    public static void initialize(Application app) {
        sApp = app;
        registerModule("storage", WXStorageModule.class);
    }

    public static Application getApplication() {
        if (sApp == null) {
            throw new IllegalStateException("WXSDKEngine is not initialized");
        }
        return sApp;
    }

    public static void registerModule(String name, Class<? extends WXModule> c) {
        MODULES.put(name, c);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> c) {
        COMPONENTS.put(type, c);
    }

    // Invokes m on target as the bridge does, converting Numbers to the parameter types.
    public static Object invoke(Object target, Method m, Object... args) {
        Class<?>[] types = m.getParameterTypes();
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            converted[i] = convert(args[i], types[i]);
        }
        try {
            m.setAccessible(true);
            return m.invoke(target, converted);
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    static RuntimeException unwrap(Exception e) {
        Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
        if (t instanceof Error) {
            throw (Error) t;
        }
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    private static Object convert(Object v, Class<?> t) {
        if (!(v instanceof Number)) {
            return v;
        }
        Number n = (Number) v;
        if (t == int.class || t == Integer.class) return n.intValue();
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == float.class || t == Float.class) return n.floatValue();
        if (t == double.class || t == Double.class) return n.doubleValue();
        if (t == short.class || t == Short.class) return n.shortValue();
        if (t == byte.class || t == Byte.class) return n.byteValue();
        return v;
    }
}
