package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.applet.commands.AbstractCommand;
import com.ralnoro.apps.tfm.planning.applet.commands.CommandAction;
import com.ralnoro.apps.tfm.planning.applet.commands.CommandManager;
import com.ralnoro.apps.tfm.planning.remote.DistributorInterface;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.apps.tfm.util.AppletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.security.SecuritySupport;
import com.ralnoro.text.Message;
import com.ralnoro.util.Command;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.FontUIResource;

/**
 * Applet that creates a data form model using the DataFormFactory, presents it
 * in a FormView, and offers the commands that fit the form's mode
 * (edit, approve or browse).
 **/
public class WebDataEntry extends JApplet
{
    /**
     * Prefix prepended to every resource key this class looks up.
     */
    public static final String RB_KEY = "WebDataEntry.";

    protected static final String EDIT  = "edit";
    protected static final String BROWSE  = "browse";
    protected static final String APPROVE  = "approve";

    protected RequestProcessorInterface requestProcessor;

    protected String formType;

    protected DataForm dataForm;

    protected FormView formView;

    protected Timer timer;

    private transient Thread secureThread;

    public WebDataEntry()
    {
        // The look and feel is set before any Swing component exists. If it fails, the default
        // look and feel stays.
        try
        {
            // use the system look and feel
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exception) {}

        // The global table is given this applet as soon as the applet is constructed, before init
        // runs.
        GlobalInfoTable.setApplet(this);
    }

    protected Component createControlArea()
    {
        // buttons for various commands, like Save, Calculate, etc.
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 5)));

        String labelText = null;
        List controlCmdList = new ArrayList();

        // An unrecognised mode leaves the label null and the command list empty, so only an empty
        // label is shown. formType is never null here, because loadModels defaults it to edit.
        if (formType.equals(EDIT))
        {
            labelText = RB.getStringResource(RB_KEY, "editMode.txt");

            // add commands to list by string name
            controlCmdList.add("save");
            controlCmdList.add("revert");
            controlCmdList.add("calculate");
            controlCmdList.add("options");
            controlCmdList.add("separator");
            controlCmdList.add("close");
        }
        else if (formType.equals(APPROVE))
        {
            labelText = RB.getStringResource(RB_KEY, "approveMode.txt");

            // add commands to list by string name
            controlCmdList.add("options");
            controlCmdList.add("separator");
            controlCmdList.add("accept");
            controlCmdList.add("reject");
            controlCmdList.add("cancel");
        }
        else if (formType.equals(BROWSE))
        {
            labelText = RB.getStringResource(RB_KEY, "browseMode.txt");

            // add commands to list by string name
            controlCmdList.add("options");
            controlCmdList.add("separator");
            controlCmdList.add("close");
        }

        JLabel browseModeLabel = new JLabel(labelText);

        btnPanel.add(browseModeLabel);
        btnPanel.add(Box.createGlue());

        Iterator cmdNameIterator = controlCmdList.iterator();
        while (cmdNameIterator.hasNext())
        {
            String cmdName = (String) cmdNameIterator.next();

            // "separator" is not a command. It only adds a 20 pixel gap between button groups.
            if (cmdName.equals("separator"))
            {
                btnPanel.add(Box.createHorizontalStrut(20));
                continue;
            }

            // Each button gets its own copy of the command. Names the manager does not know are
            // skipped without a button.
            Command cmd = CommandManager.getManager().getClonedCommand(cmdName);
            if (cmd != null)
            {
                JButton btn = new JButton(new CommandAction(cmd));
                btnPanel.add(btn);
                btnPanel.add(Box.createHorizontalStrut(5));
            }
        }

        return btnPanel;
    }

    /**
     * This is synchronized with init(), so a destroy() that arrives during init() waits for init()
     * to return first.
     */
    public synchronized void destroy()
    {
        // wait for the refresh thread, if there is one.
        Thread refreshThread = secureThread;
        if (refreshThread != null)
        {
            try
            {
                // The wait is capped at 30 seconds. join returns when the thread ends or the cap
                // passes, and a warning is printed only when the measured wait reached the cap.
                long maxwait = 1000 * 30;
                long startTime = System.currentTimeMillis();
                refreshThread.join(maxwait);
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed >= maxwait)
                {
                    System.out.println("WARNING: destroy wait "+elapsed+">="+maxwait);
                }
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }

        String msg = RB.getStringResource(RB_KEY, "shutdown.txt");
        ErrorHandler.getHandler().handleError("INFO", this, msg);

        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        // msgKey starts as the remove-session message and switches only when a save is attempted,
        // so the warning names the call that failed.
        String msgKey = "removeSession.ex.txt";
        try
        {
            // if form was edited and not cancelled, save before ending the session
            if ((requestProcessor != null))
            {
                // A save happens only for a form that is not cancelled, is editable and has
                // changes. Every other case just removes the session.
                if ((dataForm != null) && (! dataForm.isCancelled()) &&
                    (dataForm.isFormEditable()) && (dataForm.isModified()))
                {
                    msgKey = "saveAndExit.ex.txt";

                    msg = RB.getStringResource(RB_KEY, "save.txt");
                    ErrorHandler.getHandler().info(this, msg);
                    requestProcessor.saveAndCleanup();
                }
                else // remove session without saving
                {
                    requestProcessor.removeSession();
                }
            }
        }
        catch (RemoteException re)
        {
            msg = RB.getStringResource(RB_KEY, msgKey);
            ErrorHandler.getHandler().handleError("WARN", this, re, msg);
        }

        // Shared command, dialog and error-handler state is reset last, after the session calls
        // above have reported any failure through ErrorHandler.
        CommandManager.resetManager();
        AbstractCommand.resetDialogs();
        ErrorHandler.resetHandler();
    }

    public DataForm getDataForm()
    {
        return dataForm;
    }

    public FormView getFormView()
    {
        return formView;
    }

    public synchronized void init()
    {
        AppletTimer.setMessenger(new ErrorHandlerMessenger(this));
        // The startup timer is stopped in InvokeLater, after the refresh finishes. The init timer
        // stops when init() returns.
        final TimedOperation timeStartup = AppletTimer.start("startup");
        final TimedOperation timeInit = AppletTimer.start("init");

        super.init();

        // The debug priority defaults to WARN when the page supplies none.
        String priority = getParameter("debug.priority");
        if (priority == null)
        {
            priority = "WARN";
        }
        ErrorHandler.getHandler().setPriorityShown(priority);
        ErrorHandler.getHandler().setThrowableShown(true);

        // The timer is a daemon, so its thread does not keep the VM alive. It must exist before
        // scheduleServerPing and scheduleAutoSave, which both schedule on it. destroy() cancels it
        // and sets it to null.
        timer = new Timer(true);

        // start up a task that will ping the server at regular intervals,
        // thereby keeping the users session alive.
        scheduleServerPing();

        String msg = RB.getStringResource(RB_KEY, "startup.txt");
        ErrorHandler.getHandler().info(this, msg);

        // turn on the busy cursor for the applet
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // load the models for the form
        boolean loadSucceeded = loadModels();
        if (!loadSucceeded)
        {
            msg = RB.getStringResource(RB_KEY, "modelLoadFailed.txt");
            ErrorHandler.getHandler().error(this, msg);
            String title = RB.getStringResource(RB_KEY, "modelLoadFailed.title.txt");
            showInfoDialog(title, msg);
            // formView stays null and secureThread is never set on this path, so destroy() still
            // works with nothing to wait for.
            return; // do not load visuals, since they depend upon models
        }

        // load the view components for the form
        loadVisuals();

        // create a Thread using the SecuritySupport and invoke the refreshLinks
        // and refreshView method from that Thread, so these operations run with
        // the same privileges as loadModels.
        Runnable runnable = new Runnable()
            {
                public void run()
                {
                    // call dataForm refreshLinks to get them populated with current data
                    dataForm.refreshLinks();

                    // tell grid views that model was loaded
                    formView.refreshView();

                    // The cursor reset, autosave scheduling and status dialog are queued to the
                    // event thread only after the refresh has finished.
                    SwingUtilities.invokeLater(new InvokeLater(timeStartup));
                    // Clearing the field lets a later destroy() skip the join once the refresh has
                    // finished.
                    secureThread = null;
                }
            };

        // secureThread is used by destroy() to wait until init is complete
        secureThread = SecuritySupport.securitySupport.createThread(runnable);
        if (secureThread != null)
            secureThread.start();
        else
        {
            msg = RB.getStringResource(RB_KEY, "createRefreshThreadFailed.txt");
            ErrorHandler.getHandler().info(this, msg);
            // This is the same order as the thread body: links first, then the grid views.
            dataForm.refreshLinks();
            formView.refreshView();

            SwingUtilities.invokeLater(new InvokeLater(timeStartup));
        }

        timeInit.stop();
    }

    public boolean loadModels()
    {
        final TimedOperation timeModels = AppletTimer.start("loadModels");
        // determine the type of operation this form will be doing (edit, approve, browse)
        formType = getParameter("read.action");
        if (formType == null)
        {
            formType = EDIT;  // read.action defaults to edit.
        }

        // the RMI registry is assumed to be on the server the applet was loaded from
        String sessionID = getParameter("session.id");
        String rmiName = getParameter("rmi.name");
        String rmiPortText = getParameter("rmi.port");
        // This placeholder is always overwritten before use, because a failed parse returns false.
        int rmiPort = -1;  // init to bad value
        String refAction = getParameter("refer.action");
            // The registry is looked up on the host the applet code came from.
            String host = getCodeBase().getHost();

        ErrorHandler.getHandler().info(this, "read.action="+formType);
        ErrorHandler.getHandler().info(this, "host="+host);
        // The session id is only reported as present or absent. Its value is never logged.
        ErrorHandler.getHandler().info(this, "session.id="+(sessionID == null ? null : "<hidden>"));
        ErrorHandler.getHandler().info(this, "rmi.name="+rmiName);
        ErrorHandler.getHandler().info(this, "rmi.port="+rmiPortText);
        ErrorHandler.getHandler().info(this, "refer.action="+refAction);

        Message message;
        String errMsg;

        try
        {
            // A missing rmi.port arrives as null. Integer.valueOf then throws
            // NumberFormatException, which ends loading like any bad number.
            rmiPort = (Integer.valueOf(rmiPortText)).intValue();
            errMsg = "";
        }
        catch (NumberFormatException nfe)
        {
            String msg = RB.getStringResource(RB_KEY, "rmiPort.ex.txt");
            message = new Message(msg, rmiPortText);
            ErrorHandler.getHandler().handleError("FATAL", this, nfe, message);
            return false;
        }

        DistributorInterface requestDist = null;
        try
        {
            // errMsg is set before each remote step so the shared RemoteException message names
            // the step that failed.
            errMsg = "getRegistry("+host+","+rmiPort+")";
            Registry registry = LocateRegistry.getRegistry(host, rmiPort);
            requestDist = (DistributorInterface) registry.lookup(rmiName);
        }
        catch (AccessException ae)
        {
            String msg = RB.getStringResource(RB_KEY, "rmiAccessError.ex.txt");
            message = new Message(msg, host);
            ErrorHandler.getHandler().handleError("FATAL", this, ae, message);
            return false;
        }
        catch (NotBoundException nbe)
        {
            String msg = RB.getStringResource(RB_KEY, "rmiNotBound.ex.txt");
            message = new Message(msg, rmiName);
            ErrorHandler.getHandler().handleError("FATAL", this, nbe, message);
            return false;
        }
        catch (RemoteException re)
        {
            String msg = RB.getStringResource(RB_KEY, "remoteError.ex.txt");
            message = new Message(msg, errMsg);
            ErrorHandler.getHandler().handleError("FATAL", this, re, message);
            return false;
        }

        try
        {
            errMsg = "getRequestProcessor()";
            requestProcessor = requestDist.getRequestProcessor(sessionID);
            // The identity hash of the local stub is logged so that separate loads can be told
            // apart in the log.
            ErrorHandler.getHandler().handleError("INFO", this, errMsg+" "+System.identityHashCode(requestProcessor));
        }
        catch (RemoteException re)
        {
            String msg = RB.getStringResource(RB_KEY, "remoteError.ex.txt");
            message = new Message(msg, errMsg);
            ErrorHandler.getHandler().handleError("ERROR", this, re, message);
            return false;
        }

        try
        {
            errMsg = "isValidSession()";
            boolean validSession = requestProcessor.isValidSession();
            if (! validSession)
            {
                // send the browser to the logon page
                String logonPage = requestProcessor.getProperty("logon.page");
                URL codeBase = getCodeBase();
                // errMsg holds the logon page, so a malformed URL is reported with the text that
                // caused it.
                errMsg = logonPage;
                URL logonURL = new URL(codeBase, logonPage);
                AppletContext appContext = getAppletContext();
                appContext.showDocument(logonURL);
                return false;
            }
            ErrorHandler.getHandler().handleError("INFO", this, errMsg+" "+validSession);
        }
        catch (MalformedURLException me)
        {
            String msg = RB.getStringResource(RB_KEY, "invalidSessionURL.ex.txt");
            message = new Message(msg, errMsg);
            ErrorHandler.getHandler().handleError("ERROR", this, me, message);
            return false;
        }
        catch (RemoteException re)
        {
            String msg = RB.getStringResource(RB_KEY, "remoteError.ex.txt");
            message = new Message(msg, errMsg);
            ErrorHandler.getHandler().handleError("ERROR", this, re, message);
            return false;
        }

        FormContextInterface formContext = null;
        try
        {
            errMsg = "getFormContext()";
            formContext = requestProcessor.getFormContext();
            // A null form context ends loading without a message of its own.
            if (formContext == null) return false;

            String userID = formContext.getUserID();
            ErrorHandler.getHandler().setUserID(userID);
            ErrorHandler.getHandler().setServerLog(formContext.getServerLog());
            ErrorHandler.getHandler().info(this, errMsg+" "+formContext);
        }
        catch (RemoteException re)
        {
            String msg = RB.getStringResource(RB_KEY, "remoteError.ex.txt");
            message = new Message(msg, errMsg);
            ErrorHandler.getHandler().handleError("ERROR", this, re, message);
            return false;
        }

        // The locale is applied to all three resource bundles before the form and its commands are
        // built, so their text uses it. Messages already logged keep the earlier locale.
        Locale userLocale = formContext.getUserLocale();
        if (userLocale != null)
        {
            RB.setDefaultLocale(userLocale);
            com.ralnoro.apps.tfm.planning.applet.commands.RB.setDefaultLocale(userLocale);
            com.ralnoro.apps.tfm.planning.applet.dialogs.RB.setDefaultLocale(userLocale);
        }

        Properties tfmProps = formContext.getTFMProperties();
        // Themes are loaded from the server properties before the form factory builds the form.
        GridTheme.loadThemes(tfmProps);

        // create a form factory for this DataForm
        final TimedOperation timeFormFactory = AppletTimer.start("formFactory create");
        DataFormFactory formFactory = new DataFormFactory();
        formFactory.setRequestProcessor(requestProcessor);
        formFactory.setFormContext(formContext);

        // Only edit mode sets the form editable. Approve and browse leave the factory default.
        if (formType.equals(EDIT))
        {
            formFactory.setFormEditable(true);
        }

        dataForm = formFactory.newDataForm();
        timeFormFactory.stop();
        dataForm.setReferAction(refAction);

        Font dfFont = dataForm.getFont();
        if (dfFont != null)
        {
            // The font goes into the UIManager defaults before loadVisuals creates any components,
            // so those components pick it up.
            updateApplicationFont(dfFont);
        }

        // listen for status changes in dataForm
        dataForm.addPropertyChangeListener("status", new StatusChangeAdapter(this));

        timeModels.stop();

        return true;
    }

    /**
     * This method creates and initializes the GUI components for the form.
     */
    public void loadVisuals()
    {
        TimedOperation timeVisuals = AppletTimer.start("loadVisuals");
        Container contentPane = getContentPane();

        // use BorderLayout to add the controlArea and formView
        contentPane.setLayout(new BorderLayout());

        formView = new FormView();
        formView.setDataForm(dataForm);
        formView.createView();

        // now we can pass the FormView to the CommandManager so it can
        // pass along to commands which need it
        CommandManager.getManager().setFormView(formView);

        // add a JScrollPane so the ViewPort can scroll in either direction
            // (setViewportView creates the viewport if needed and sets the view).
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportBorder(new LineBorder(SystemColor.windowBorder));
        scrollPane.setViewportView(formView);

        // let the form view follow size changes of the scroll pane
        scrollPane.addComponentListener(new ScrollPaneSizeAdapter(formView));

        // add to the contentPane
        contentPane.add(scrollPane, BorderLayout.CENTER);

        // createControlArea will create a control panel with the command buttons
        contentPane.add(createControlArea(), BorderLayout.NORTH);

        timeVisuals.stop();
    }

    protected void scheduleAutoSave()
    {
        if (dataForm.isFormEditable())
        {
            // schedule AutoSave task to run at intervals
            AutoSaveTask autoSaveTask = new AutoSaveTask(dataForm);

            // listen for changes to the DataForm, so the AutoSaveTask can be
            // driven by whether changes have occurred since the last save
            dataForm.addPropertyChangeListener(new AutoSaveAdapter(autoSaveTask, timer, dataForm));

            // Zero or a negative value schedules nothing, but the change listener above is still
            // registered.
            long interval = dataForm.getAutoSaveInterval();
            if (interval > 0)
            {
                // first run after 'interval' seconds, but no sooner than 20 seconds,
                // then every 'interval' seconds thereafter
                long delay = interval;
                // Only the first delay is raised. An interval of 5 runs first at 20 seconds and
                // then every 5 seconds. An interval of 60 runs at 60 seconds and then every 60
                // seconds.
                if (delay < 20) delay = 20;
                // Timer works in milliseconds, while the interval is in seconds.
                timer.schedule(autoSaveTask, delay * 1000, interval * 1000);

                String msg = RB.getStringResource(RB_KEY, "autoSaveInterval.txt");
                Message message = new Message(msg, new Long(interval));
                ErrorHandler.getHandler().info(this, message);
            }
        }
    }

    protected void scheduleServerPing()
    {
        PingTask pingTask = new PingTask();

        String timeoutText = getParameter("session.timeout");
        ErrorHandler.getHandler().info(this, "session.timeout="+timeoutText);

        long interval = 0;
        try
        {
            Integer timeoutInt = Integer.valueOf(timeoutText);
            // ping the server twice as often as the session timeout value
            interval = timeoutInt.longValue();
        }
        catch (NumberFormatException ne)
        {
            // ignore
        }
        // Halving happens after the parse, so a missing or unparsable session.timeout stays 0 and
        // no ping is scheduled. A timeout of 1 also gives 0. A timeout of 1800 gives a ping every
        // 900 seconds.
        interval = interval / 2;

        if (interval > 0)
        {
            // schedule tasks to run after 'interval' seconds, and every 'interval' seconds thereafter
            timer.schedule(pingTask, interval * 1000, interval * 1000);

            String msg = RB.getStringResource(RB_KEY, "pingInterval.txt");
            Message message = new Message(msg, new Long(interval));
            ErrorHandler.getHandler().info(this, message);
        }
        else
        {
            String msg = RB.getStringResource(RB_KEY, "pingTaskNotScheduled.txt");
            ErrorHandler.getHandler().error(this, msg);
        }
    }

    public void showInfoDialog(String title, String message)
    {
        Component parentComp = getRootPane();
        // With DEFAULT_OPTION the dialog has a single button, and the call blocks until the user
        // dismisses it.
        JOptionPane.showConfirmDialog(parentComp, message, title,
                                        JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.INFORMATION_MESSAGE);
    }

    public void showStatusMessage()
    {
        String message;

        String statusMsg = getParameter("status.msg");
        if (statusMsg != null)
        {
            message = null;
            statusMsg = statusMsg.trim();
            // Only the codes "1", "2" and "3" have messages. Any other value shows no dialog.
            if (statusMsg.equals("1"))
                message = RB.getStringResource(RB_KEY, "concurrentEditing.txt");
            else if (statusMsg.equals("3"))
                message = RB.getStringResource(RB_KEY, "ownConcurrentEditing.txt");
            else if (statusMsg.equals("2"))
                message = RB.getStringResource(RB_KEY, "formSubmitted.txt");

            if (message != null)
            {
                String title = RB.getStringResource(RB_KEY, "statusDialogTitle.txt");
                showInfoDialog(title, message);
            }
        }
    }

    /**
     * This method takes a Font and modifies the defaults kept by
     * the UIManager so that it will use the given Font.
     */
    protected void updateApplicationFont(Font font)
    {
        List fontPropNameList = new ArrayList();

        fontPropNameList.add("Button.font");
        fontPropNameList.add("ToggleButton.font");
        fontPropNameList.add("RadioButton.font");
        fontPropNameList.add("CheckBox.font");
        fontPropNameList.add("ComboBox.font");
        fontPropNameList.add("Label.font");
        fontPropNameList.add("List.font");
        fontPropNameList.add("MenuItem.font");
        fontPropNameList.add("MenuItem.acceleratorfont");
        fontPropNameList.add("RadioButtonMenuItem.font");
        fontPropNameList.add("RadioButtonMenuItem.acceleratorfont");
        fontPropNameList.add("CheckBoxMenuItem.font");
        fontPropNameList.add("CheckBoxMenuItem.acceleratorfont");
        fontPropNameList.add("Menu.font");
        fontPropNameList.add("Menu.acceleratorfont");
        fontPropNameList.add("PopupMenu.font");
        fontPropNameList.add("Panel.font");
        fontPropNameList.add("OptionPane.font");
        fontPropNameList.add("ScrollPane.font");
        fontPropNameList.add("Viewport.font");
        fontPropNameList.add("TabbedPane.font");
        fontPropNameList.add("Table.font");
        fontPropNameList.add("TableHeader.font");

        fontPropNameList.add("TextField.font");
        fontPropNameList.add("PasswordField.font");
        fontPropNameList.add("TextArea.font");
        fontPropNameList.add("TextPane.font");
        fontPropNameList.add("TitledBorder.font");
        fontPropNameList.add("EditorPane.font");
        fontPropNameList.add("Toolbar.font");
        fontPropNameList.add("Tree.font");

        Iterator fontPropIterator = fontPropNameList.iterator();
        // Wrapping the font in FontUIResource marks it as a look-and-feel default. Components then
        // treat it like any other installed default rather than as a font set by the application.
        font = new FontUIResource(font);
        while (fontPropIterator.hasNext())
        {
            String fontProp = (String) fontPropIterator.next();
            UIManager.put(fontProp, font);
        }
    }


    /**
     * This runs on the event thread through SwingUtilities.invokeLater, once the form data has
     * been refreshed.
     */
    class InvokeLater implements Runnable
    {
        protected TimedOperation timeStartup;

        public InvokeLater(TimedOperation op)
        {
            timeStartup = op;
        }

        public void run()
        {
            setCursor(Cursor.getDefaultCursor());
            // Autosave is scheduled only here, so it never starts before the links and views are
            // refreshed, and not at all once destroy() has cancelled the timer.
            synchronized (WebDataEntry.this)
            {
                if (timer != null) scheduleAutoSave();
            }
            showStatusMessage();
            timeStartup.stop();
        }
    }
}
