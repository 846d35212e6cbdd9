// Stand-in for the maker's platform class com.ralnoro.util.AppletHost: runs an applet as a desktop
// program. It makes the applet, hands it an AppletStub and AppletContext, puts it in a Frame of the
// given size and runs init and start; closing the frame stops and destroys it and ends the program.
// Parameters come from the arguments: "name=value", a .properties file, or an .html page whose
// <param name=.. value=..> tags are read (its folder is then the document base). Other arguments
// are left to the applet. Its own main hosts the applet of a page as a browser would (the applet's
// main is not run): "AppletHost page.html [name=value ...]" takes the class and size from the page's
// <applet code=.. width=.. height=..>. showDocument hands the address to the browser command
// (system property ralnoro.browser, default xdg-open).
package com.ralnoro.util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext
{
    private final Hashtable<String, String> params = new Hashtable<>();
    private final Frame frame;
    private final Applet applet;
    private URL documentBase;
    private URL codeBase;

    public AppletHost(String className, int width, int height, String[] args)
    {
        try
        {
            documentBase = new File(System.getProperty("user.dir")).toURI().toURL();
            if (args != null)
                for (String a : args)
                    readParams(a);
            Class<?> c = Class.forName(className);
            URL cls = c.getResource(c.getSimpleName() + ".class");
            String s = cls.toString();
            codeBase = new URL(s.substring(0, s.length() - (className.replace('.', '/') + ".class").length()));
            applet = (Applet) c.getDeclaredConstructor().newInstance();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException("cannot start " + className + ": " + e, e);
        }
        applet.setStub(this);
        frame = new Frame(className.substring(className.lastIndexOf('.') + 1));
        frame.add("Center", applet);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                frame.dispose();
                System.exit(0);
            }
        });
        frame.setSize(width, height);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    /** Hosts the applet of the page given first, with the page's parameters and any name=value after it. */
    public static void main(String[] args) throws Exception
    {
        String page = args.length > 0 && new File(args[0]).isFile() ? new String(Files.readAllBytes(new File(args[0]).toPath()), "UTF-8") : "";
        Matcher m = Pattern.compile("<applet\\s[^>]*", Pattern.CASE_INSENSITIVE).matcher(page);
        if (!m.find())
        {
            System.err.println("Usage: AppletHost page.html [name=value ...] (a page with an <applet> tag)");
            System.exit(1);
        }
        String tag = m.group();
        String code = attribute(tag, "code", "").replaceAll("\\.class$", "");
        new AppletHost(code, Integer.parseInt(attribute(tag, "width", "800")), Integer.parseInt(attribute(tag, "height", "600")), args);
    }

    private static String attribute(String tag, String name, String otherwise)
    {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? m.group(1) : otherwise;
    }

    private void readParams(String arg) throws Exception
    {
        File f = new File(arg);
        String lower = arg.toLowerCase();
        if (f.isFile() && (lower.endsWith(".html") || lower.endsWith(".htm")))
        {
            String page = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            Matcher m = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"",
                    Pattern.CASE_INSENSITIVE).matcher(page);
            while (m.find())
                params.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&lt;", "<")
                        .replace("&gt;", ">").replace("&amp;", "&"));
            documentBase = f.getAbsoluteFile().getParentFile().toURI().toURL();
        }
        else if (f.isFile() && lower.endsWith(".properties"))
        {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f))
            {
                p.load(in);
            }
            for (String k : p.stringPropertyNames())
                params.put(k, p.getProperty(k));
        }
        else if (arg.indexOf('=') > 0)
            params.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
    }

    // AppletStub
    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return documentBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return params.get(name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
        frame.setSize(width, height);
    }

    // AppletContext
    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url)
    {
        try
        {
            Runtime.getRuntime().exec(System.getProperty("ralnoro.browser", "xdg-open") + ' ' + url);
        }
        catch (java.io.IOException e)
        {
            System.err.println("cannot open " + url + " in the browser: " + e.getMessage());
        }
    }

    /** The browser chooses the window: the target is not passed on. */
    public void showDocument(URL url, String target)
    {
        showDocument(url);
    }

    public void showStatus(String status)
    {
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
