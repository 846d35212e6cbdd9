package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMSystem;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.Form;
import com.ralnoro.apps.tfm.planning.remote.Controller;
import com.ralnoro.apps.tfm.process.FormNode;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Host frame for the WebDataEntry applet: it plays the browser's part (AppletStub and
 * AppletContext), hands the applet the parameters the form display page would write into the
 * applet tag, and runs init and start. Pages the applet asks for (showDocument) are recorded and
 * printed; one shown in the applet's own window leaves the page, so, as a browser does, the applet
 * is then stopped and destroyed and the frame closed. The status line is shown under the applet.
 *
 * Arguments: name=value applet parameters (read.action, session.id, rmi.name, rmi.port,
 * session.timeout, status.msg, refer.action, debug.priority) and codebase=URL (the planning web
 * application, default http://localhost:8080/tfm/). With sample=PATH/tfm.properties the planning
 * server is started in this process on that set-up, as the web application's RMISetup does, and
 * user=ID (default PLANNER) is logged on with the first of its forms (or fid=N); rmi.port=N then
 * puts its registry on port N instead of the file's rmi.port.
 */
public class WebDataEntryFrame extends JFrame implements AppletStub, AppletContext
{
    protected final Applet applet;
    protected final Map parameters;
    protected final URL codeBase;
    protected final JLabel status = new JLabel(" ");
    protected final List shownDocuments = Collections.synchronizedList(new ArrayList());

    public WebDataEntryFrame(Applet applet, Map parameters, URL codeBase)
    {
        super("Web Data Entry");
        this.applet = applet;
        this.parameters = parameters;
        this.codeBase = codeBase;
        applet.setStub(this);
        getContentPane().add(applet, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
    }

    /** Runs the applet's init and start, then shows the frame. */
    public void open()
    {
        applet.init();
        applet.start();
        setSize(1000, 700);
        setVisible(true);
        validate();
    }

    private boolean closed;

    /** Stops and destroys the applet, as a browser leaving the page does (once). */
    public void close()
    {
        if (closed)
            return;
        closed = true;
        applet.stop();
        applet.destroy();
        dispose();
    }

    public List getShownDocuments()
    {
        return shownDocuments;
    }

    public String getStatus()
    {
        return status.getText();
    }

    // AppletStub

    public boolean isActive()
    {
        return isDisplayable();
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return (String) parameters.get(name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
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

    public Enumeration getApplets()
    {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url)
    {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target)
    {
        shownDocuments.add(url);
        System.out.println("showDocument(" + target + "): " + url);
        // the page of the applet is left (a new or named window would keep it)
        if (target == null || "_self".equals(target) || "_parent".equals(target) || "_top".equals(target))
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    close();
                }
            });
    }

    public void showStatus(final String text)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                status.setText(text == null || text.length() == 0 ? " " : text);
            }
        });
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator getStreamKeys()
    {
        return Collections.emptyIterator();
    }

    // The planning server's rmic stubs (RequestProcessor_Stub, Operand_Stub) have no skeletons: its
    // remote objects are exported with the JDK's dynamic proxies (the webapp's JVM sets this too),
    // and this side then talks to them, and to the registry, with dynamic proxies as well.
    static
    {
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
    }

    private static Controller sampleController;
    private static java.rmi.registry.Registry sampleRegistry;

    /**
     * Starts the planning server in this process on the set-up in propertiesFile (once), as the web
     * application does: its context (TFMSetup) and the RMI controller binding the Distributor in a
     * registry on rmi.port (RMISetup), or on rmiPort when that is not 0.
     */
    public static synchronized Controller startSampleServer(String propertiesFile, int rmiPort) throws java.rmi.RemoteException
    {
        if (sampleController != null)
            return sampleController;
        // the server logs through log4j (the web application configures it from log4j.properties)
        org.apache.log4j.BasicConfigurator.configure();
        org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
        // as the web application's TFMSetup: the form definitions are in formdefs/ next to the file
        File props = new File(propertiesFile).getAbsoluteFile();
        Properties boot = new Properties();
        boot.setProperty("formDefinition.directory", new File(props.getParentFile(), "formdefs").getPath() + File.separator);
        TFMContext ctx = new TFMSystem(props.getPath(), boot).getTFMContext();
        if (rmiPort != 0)
            ctx.setProperty("rmi.port", String.valueOf(rmiPort));
        // The registry is made here and kept: the controller would make it but keep no reference to
        // it, and an unreferenced registry is unexported when it is garbage collected.
        sampleRegistry = java.rmi.registry.LocateRegistry.createRegistry(Integer.parseInt(ctx.getProperty("rmi.port").trim()));
        sampleController = new Controller(ctx);
        return sampleController;
    }

    /**
     * Logs the user on under a new session id and opens the form (formID, or the user's first form
     * when formID is 0) as the logon and form display actions do. Returns the applet parameters the
     * form display page writes for that session.
     */
    public static Map logOn(Controller controller, String userID, int formID, String readAction)
    {
        TFMContext ctx = controller.getTFMContext();
        String sessionID = UUID.randomUUID().toString();
        User user = new User(ctx, userID);
        user.setUniqueKey(sessionID);
        ctx.getUsers().addUser(user);
        FormNode node = formID > 0 ? ctx.getTFMTree().getForm(formID)
                                   : (FormNode) ctx.getTFMTree().getUserForms(userID).first();
        Form form = new Form(ctx, node);
        user.setForm(form);
        form.setReadonly("browse".equalsIgnoreCase(readAction));
        // a form opened for editing is locked for the user until the applet's session ends
        if ("edit".equalsIgnoreCase(readAction))
            ctx.getFormLocker().lock(node.getID(), userID);
        form.setUseTempval(true);
        controller.addSession(sessionID);

        Map params = new HashMap();
        params.put("rmi.name", ctx.getProperty("rmi.name"));
        params.put("rmi.port", ctx.getProperty("rmi.port"));
        params.put("session.id", sessionID);
        params.put("session.timeout", "1800");
        params.put("read.action", readAction);
        params.put("debug.priority", "WARN");
        // the page the form was opened from: the form selection page
        params.put("refer.action", ctx.getProperty("form.selection.page"));
        return params;
    }

    public static void main(String[] args) throws Exception
    {
        Map params = new LinkedHashMap();
        for (int i = 0; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            if (eq > 0)
                params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        String sample = (String) params.remove("sample");
        String userID = (String) params.remove("user");
        String fid = (String) params.remove("fid");
        URL codeBase = codeBase((String) params.remove("codebase"));
        if (sample != null)
        {
            String readAction = params.containsKey("read.action") ? (String) params.get("read.action") : "edit";
            Map server = logOn(startSampleServer(sample, params.containsKey("rmi.port") ? Integer.parseInt((String) params.get("rmi.port")) : 0), userID == null ? "PLANNER" : userID,
                               fid == null ? 0 : Integer.parseInt(fid), readAction);
            server.putAll(params);
            params = server;
        }
        final Map appletParams = params;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                WebDataEntryFrame frame = new WebDataEntryFrame(new WebDataEntry(), appletParams, codeBase);
                frame.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                frame.open();
            }
        });
    }

    static URL codeBase(String url) throws MalformedURLException
    {
        return new URL(url == null ? "http://localhost:8080/tfm/" : url);
    }
}
