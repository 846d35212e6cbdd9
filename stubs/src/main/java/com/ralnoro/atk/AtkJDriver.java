// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkJDriver: starts a toolkit application in a frame.
// Arguments: -ApplicationClass C, -ConfigFiles f1 f2 ... (up to the next "-x"), and -NAME value parameters.
// It fills the factory (AtkDriver, AtkEventDirector, AtkEventQueue, AtkCommandStateEventQueue, AtkRegistry),
// loads the config files (beside the resource class on the class path, else from the file system), builds the
// frame with the application panel (its loadAtkFactory(AtkFactory) is called; a command state listener panel is
// registered), the "StatusBar" object to the south and the configured menus, shows it, then runs the "start"
// messages.
package com.ralnoro.atk;

import com.ralnoro.atk.event.AtkCommandStateEventQueue;
import com.ralnoro.atk.event.AtkCommandStateListener;
import com.ralnoro.atk.event.AtkEventQueue;
import com.ralnoro.atk.util.AtkDebug;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AtkJDriver extends AtkDriver {
    private static Class _resourceClass = AtkJDriver.class;
    private static AtkJDriver _current;
    private JFrame _frame;
    private Object _application;
    private String _applicationClass;
    private final Vector<String> _configFiles = new Vector<String>();

    public static void setResourceClass(Class resourceClass) {
        _resourceClass = (resourceClass == null) ? AtkJDriver.class : resourceClass;
    }

    /** The driver of the last main() call. */
    public static AtkJDriver getCurrent() {
        return _current;
    }

    public static void main(String[] args) {
        final AtkJDriver driver = new AtkJDriver();
        _current = driver;
        try {
            driver.parse(args);
            driver.setUp();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    driver.showFrame();
                }
            });
        } catch (Exception e) {
            Throwable t = (e instanceof java.lang.reflect.InvocationTargetException) ? e.getCause() : e;
            AtkDebug.printStackTrace(t);
            if (!java.awt.GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, String.valueOf(t.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
            }
            System.exit(-1);
        }
    }

    public Frame getFrame() {
        return _frame;
    }

    public Object getApplication() {
        return _application;
    }

    private void parse(String[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            String a = args[i];
            if (a.equalsIgnoreCase("-ApplicationClass") && i + 1 < args.length) {
                _applicationClass = args[++i];
            } else if (a.equalsIgnoreCase("-ConfigFiles")) {
                while (i + 1 < args.length && !args[i + 1].startsWith("-")) {
                    _configFiles.addElement(args[++i]);
                }
            } else if (a.startsWith("-")) {
                String value = (i + 1 < args.length && !args[i + 1].startsWith("-")) ? args[++i] : "";
                setParameter(a.substring(1), value);
            }
        }
    }

    private void setUp() throws Exception {
        AtkFactory.reset();
        AtkCommandDirector.reset();
        AtkConfig.reset();
        AtkFactory factory = AtkFactory.getInstance();
        factory.addObject("AtkDriver", this);
        factory.addObject("AtkEventDirector", new AtkEventDirector());
        factory.addObject("AtkEventQueue", new AtkEventQueue());
        factory.addObject("AtkCommandStateEventQueue", new AtkCommandStateEventQueue());
        factory.addObject("AtkRegistry", new AtkRegistry());
        for (String name : _configFiles) {
            URL url = _resourceClass.getResource(name);
            if (url == null && new File(name).isFile()) {
                url = new File(name).toURI().toURL();
            }
            if (url == null) {
                throw new AtkException("Config file not found: " + name);
            }
            AtkConfig.load(url);
        }
    }

    private void showFrame() {
        try {
            AtkFactory factory = AtkFactory.getInstance();
            String title = AtkConfig.getTitle();
            _frame = new JFrame((title == null) ? "" : title);
            _frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            _frame.getContentPane().setLayout(new BorderLayout());
            if (_applicationClass != null) {
                _application = Class.forName(_applicationClass).getConstructor().newInstance();
                try {
                    Method load = _application.getClass().getMethod("loadAtkFactory", AtkFactory.class);
                    load.invoke(_application, factory);
                } catch (NoSuchMethodException e) {
                    // nothing to register
                }
                if (_application instanceof AtkCommandStateListener) {
                    ((AtkCommandStateEventQueue) factory.getObject("AtkCommandStateEventQueue"))
                            .addCommandStateListener((AtkCommandStateListener) _application);
                }
                if (_application instanceof Component) {
                    _frame.getContentPane().add((Component) _application, BorderLayout.CENTER);
                }
            }
            if (factory.contains("StatusBar") && factory.getObject("StatusBar") instanceof Component) {
                _frame.getContentPane().add((Component) factory.getObject("StatusBar"), BorderLayout.SOUTH);
            }
            buildMenus(factory);
            _frame.pack();
            _frame.setLocationRelativeTo(null);
            _frame.setVisible(true);
        } catch (Exception e) {
            throw new RuntimeException(e.toString(), e);
        }
        for (final String message : AtkConfig.getStartMessages()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        AtkCommandDirector.getInstance().runNow(message, null);
                    } catch (Exception e) {
                        AtkDebug.printStackTrace(e);
                    }
                }
            });
        }
    }

    private void buildMenus(AtkFactory factory) throws AtkFactoryException {
        if (AtkConfig.getMenus().isEmpty()) {
            return;
        }
        JMenuBar bar = new JMenuBar();
        Hashtable<String, JMenu> menus = new Hashtable<String, JMenu>();
        AtkEventQueue queue = (AtkEventQueue) factory.getObject("AtkEventQueue");
        for (String[] m : AtkConfig.getMenus()) {
            JMenu menu = menus.get(m[0]);
            if (menu == null) {
                menu = new JMenu(m[0]);
                menus.put(m[0], menu);
                bar.add(menu);
            }
            JMenuItem item = new JMenuItem(m[2]);
            menu.add(item);
            factory.addObject(m[1], item);
            queue.addSource(item, "addActionListener");
        }
        _frame.setJMenuBar(bar);
    }
}
