// Part of the stand-in for the maker's toolkit driver (com.ralnoro.atk.AtkJDriver): reads its config files. The
// toolkit's own config format is not known, so this one is plain, one statement a line ('#' starts a comment):
//   property NAME=value              application property (AtkPropertiesTable); ${x} is the Java property x
//   object NAME class.Name [ARG]     a factory object, made at first use (no-arg or (Frame) constructor; with ARG,
//                                    the one-argument constructor that takes ARG, given as a value below)
//   NAME.method = value              a call made on the object when it is made (value: text, number, true/false,
//                                    @Name for a factory object, "k=v;k=v" for Properties, "a;b" for Vector,
//                                    "icon:path" for an Icon loaded from the class path)
//   message MSG NAME                 message alias: MSG runs the factory object NAME
//   on SOURCE METHOD MESSAGE [from SELECTOR[,SELECTOR]]   event mapping (see AtkEventDirector)
//   template TYPE KEY=value          registry property of a data type (TYPE may hold spaces; value as above)
//   menu MENU|ITEM|Label             a menu item named ITEM in menu MENU (its event: on ITEM actionPerformed ...)
//   title Text                       the frame title
//   start MESSAGE                    a message run once the frame is shown
package com.ralnoro.atk;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.ImageIcon;

public class AtkConfig {
    /** The calls to make on each named object, in order: {method, value}. */
    private static final Hashtable<String, Vector<String[]>> _settings = new Hashtable<String, Vector<String[]>>();
    private static final Vector<String[]> _menus = new Vector<String[]>();
    private static final Vector<String> _starts = new Vector<String>();
    private static String _title;

    public static synchronized void reset() {
        _settings.clear();
        _menus.clear();
        _starts.clear();
        _title = null;
    }

    public static Vector<String[]> getMenus() { return _menus; }
    public static Vector<String> getStartMessages() { return _starts; }
    public static String getTitle() { return _title; }

    public static void load(URL url) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
        try {
            String line;
            int n = 0;
            while ((line = r.readLine()) != null) {
                n++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                try {
                    statement(line);
                } catch (RuntimeException e) {
                    throw new IOException(url + ":" + n + ": " + e.getMessage(), e);
                }
            }
        } finally {
            r.close();
        }
    }

    private static void statement(String line) {
        AtkFactory factory = AtkFactory.getInstance();
        String[] w = line.split("\\s+", 2);
        String rest = (w.length > 1) ? w[1].trim() : "";
        if (w[0].equals("property")) {
            int eq = rest.indexOf('=');
            AtkPropertiesTable.getInstance().setProperty(rest.substring(0, eq).trim(), expand(rest.substring(eq + 1).trim()));
        } else if (w[0].equals("object")) {
            String[] p = rest.split("\\s+", 2);
            factory.declare(p[0], p[1]);
        } else if (w[0].equals("message")) {
            String[] p = rest.split("\\s+");
            AtkCommandDirector.getInstance().addCommandName(p[0], p[1]);
        } else if (w[0].equals("on")) {
            String[] p = rest.split("\\s+");
            String[] selectors = (p.length >= 5 && p[3].equals("from")) ? p[4].split(",") : null;
            getDirector().addMapping(p[0], p[1], p[2], selectors);
        } else if (w[0].equals("template")) {
            // the type name may hold spaces: the key is the last word before the '='
            int eq = rest.indexOf('=');
            String left = rest.substring(0, eq).trim();
            int sp = left.lastIndexOf(' ');
            String value = expand(rest.substring(eq + 1).trim());
            Object v = value.startsWith("icon:") ? loadIcon(value.substring(5)) : value;
            getRegistry().getOrCreateTemplate(left.substring(0, sp).trim()).setProperty(left.substring(sp + 1), v);
        } else if (w[0].equals("menu")) {
            _menus.addElement(rest.split("\\|", 3));
        } else if (w[0].equals("title")) {
            _title = rest;
        } else if (w[0].equals("start")) {
            _starts.addElement(rest);
        } else if (line.indexOf('=') > 0 && line.indexOf('.') > 0 && line.indexOf('.') < line.indexOf('=')) {
            int dot = line.indexOf('.');
            int eq = line.indexOf('=');
            String name = line.substring(0, dot).trim();
            Vector<String[]> v = _settings.get(name);
            if (v == null) {
                v = new Vector<String[]>();
                _settings.put(name, v);
            }
            v.addElement(new String[] {line.substring(dot + 1, eq).trim(), expand(line.substring(eq + 1).trim())});
        } else {
            throw new IllegalArgumentException("unknown statement: " + line);
        }
    }

    private static AtkEventDirector getDirector() {
        try {
            return (AtkEventDirector) AtkFactory.getInstance().getObject("AtkEventDirector");
        } catch (AtkFactoryException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static AtkRegistry getRegistry() {
        try {
            return (AtkRegistry) AtkFactory.getInstance().getObject("AtkRegistry");
        } catch (AtkFactoryException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    static String expand(String value) {
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            int s = value.indexOf("${", i);
            int e = (s == -1) ? -1 : value.indexOf('}', s);
            if (s == -1 || e == -1) {
                b.append(value.substring(i));
                break;
            }
            b.append(value, i, s);
            String v = System.getProperty(value.substring(s + 2, e));
            b.append((v == null) ? "" : v);
            i = e + 1;
        }
        return b.toString();
    }

    private static Object loadIcon(String path) {
        URL url = AtkConfig.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        return (url == null) ? null : new ImageIcon(url);
    }

    /**
     * Makes a declared object: with an argument, the one-argument constructor that takes it; else the no-arg
     * constructor, or the (Frame) one with the driver's frame.
     */
    static Object create(String name, String className) throws Exception {
        String[] classAndArg = className.split("\\s+", 2);
        Class<?> cls = Class.forName(classAndArg[0]);
        Object o = null;
        try {
            for (int i = 0; classAndArg.length > 1 && o == null && i < cls.getConstructors().length; i++) {
                java.lang.reflect.Constructor<?> c = cls.getConstructors()[i];
                Object arg = (c.getParameterCount() == 1) ? convert(classAndArg[1], c.getParameterTypes()[0]) : null;
                o = (arg == null) ? null : c.newInstance(arg);
            }
            if (classAndArg.length > 1 && o == null) {
                throw new NoSuchMethodException(className);
            }
            Frame frame = null;
            Object driver = AtkFactory.getInstance().contains("AtkDriver") ? AtkFactory.getInstance().getObject("AtkDriver") : null;
            if (driver instanceof AtkJDriver) {
                frame = ((AtkJDriver) driver).getFrame();
            }
            try {
                o = (o != null) ? o : cls.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                o = cls.getConstructor(Frame.class).newInstance(frame);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
        }
        applySettings(name, o);
        return o;
    }

    /** Makes the calls the config gives for the name on the object. */
    public static void applySettings(String name, Object o) throws Exception {
        Vector<String[]> v = _settings.get(name);
        if (v == null) {
            return;
        }
        for (String[] s : v) {
            call(o, s[0], s[1]);
        }
    }

    private static void call(Object o, String methodName, String value) throws Exception {
        Method best = null;
        Object arg = null;
        for (Method m : o.getClass().getMethods()) {
            if (!m.getName().equals(methodName) || m.getParameterCount() != 1) {
                continue;
            }
            Class<?> t = m.getParameterTypes()[0];
            Object a = convert(value, t);
            if (a != null && (best == null || t == String.class && !value.startsWith("@"))) {
                best = m;
                arg = a;
            }
        }
        if (best == null) {
            throw new NoSuchMethodException(o.getClass().getName() + "." + methodName + "(" + value + ")");
        }
        best.invoke(o, arg);
    }

    private static Object convert(String value, Class<?> t) throws Exception {
        if (value.startsWith("@")) {
            Object ref = AtkFactory.getInstance().getObject(value.substring(1));
            return t.isInstance(ref) ? ref : null;
        }
        if (t == String.class || t == Object.class) {
            return value;
        }
        if (t == int.class || t == Integer.class) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (t == boolean.class || t == Boolean.class) {
            return (value.equals("true") || value.equals("false")) ? Boolean.valueOf(value) : null;
        }
        if (t == Properties.class) {
            Properties p = new Properties();
            for (String kv : value.split(";")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    p.setProperty(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
                }
            }
            return p;
        }
        if (t == Vector.class) {
            Vector<String> v = new Vector<String>();
            for (String s : value.split(";")) {
                v.addElement(s.trim());
            }
            return v;
        }
        if (t == javax.swing.Icon.class && value.startsWith("icon:")) {
            return loadIcon(value.substring(5));
        }
        return null;
    }
}
