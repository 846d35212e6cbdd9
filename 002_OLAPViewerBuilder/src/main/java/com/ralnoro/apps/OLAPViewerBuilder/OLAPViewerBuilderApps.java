/*
 * Builds and runs a form, as an applet or as a standalone program through main, for producing HTML
 * OLAP viewer reports. The user picks a server connection, connects to the remote metabase list,
 * and chooses an MDDB or an EIS application. They then fill in the row, column, analysis and
 * statistics fields and set titles, fonts, colors, button options and web locations. Generate
 * joins all of these into one macro call and submits it through the remote submit component,
 * records the report in a reports data set, and rebuilds the navigation file. The connection, MDDB
 * and metabase-list fields are shared by the event adapters, and checkGenerateButton recomputes
 * from them and the text fields whether Generate is enabled. Resource bundles must be loaded by
 * the constructor before any other method runs, because nearly every method reads text through
 * getResourceString.
 */
package com.ralnoro.apps.OLAPViewerBuilder;

import com.ralnoro.Component;
import com.ralnoro.GlobalInfoTable;
import com.ralnoro.ObjectLoader;
import com.ralnoro.ObjectLoaderInterface;
import com.ralnoro.apps.OLAPViewerBuilder.dialogs.AxisSelectorDialog;
import com.ralnoro.apps.OLAPViewerBuilder.dialogs.GenericDialog;
import com.ralnoro.apps.OLAPViewerBuilder.dialogs.MDSelectorDialog;
import com.ralnoro.apps.OLAPViewerBuilder.dialogs.TextPropertiesDialog;
import com.ralnoro.apps.OLAPViewerBuilder.util.AdvancedPanel;
import com.ralnoro.apps.OLAPViewerBuilder.util.ButtonInfo;
import com.ralnoro.apps.OLAPViewerBuilder.util.DetailInfo;
import com.ralnoro.apps.OLAPViewerBuilder.util.DetailsPanel;
import com.ralnoro.apps.OLAPViewerBuilder.util.LinkedButtonInfo;
import com.ralnoro.apps.OLAPViewerBuilder.util.Preferences;
import com.ralnoro.apps.OLAPViewerBuilder.util.VersionInfo;
import com.ralnoro.awt.Applet;
import com.ralnoro.awt.Button;
import com.ralnoro.awt.Choice;
import com.ralnoro.awt.Dialog;
import com.ralnoro.awt.DialogContainerComponent;
import com.ralnoro.awt.TextField;
import com.ralnoro.awt.VisualInterface;
import com.ralnoro.awt.WindowInit2Interface;
import com.ralnoro.awt.WindowInitThread;
import com.ralnoro.awt.util.Util;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.StaticOrderedCollectionInterface;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.collection.hlist.StringItem;
import com.ralnoro.idesupport.IDEData;
import com.ralnoro.lang.StringDataInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.NodeInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.ConnectionListPanel;
import com.ralnoro.rmi.ConnectionUtility;
import com.ralnoro.rmi.PersistedConnectionList;
import com.ralnoro.rmi.RB;
import com.ralnoro.rmi.RemoteBaseClient;
import com.ralnoro.rmi.RemoteDesignTimeBaseClient;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.sasserver.submit.SubmitInterface;
import com.ralnoro.table.DataCell;
import com.ralnoro.table.LabelCell;
import com.ralnoro.table.Row;
import com.ralnoro.table.RowTemplateTableInterface;
import com.ralnoro.table.TableElement;
import com.ralnoro.table.TableException;
import com.ralnoro.table.TableView;
import com.ralnoro.text.Message;
import com.ralnoro.util.AppletHost;
import com.ralnoro.util.CharBuffer;
import com.ralnoro.util.EventGateInterface;
import com.ralnoro.util.IndexedGetInterface;
import com.ralnoro.util.ParamObjectBase;
import com.ralnoro.util.PropertySerializer;
import com.ralnoro.util.Strings;
import com.ralnoro.util.ThreadedCommand;
import com.ralnoro.util.transforms.AssociationListItemToKeyTransform;
import com.ralnoro.util.transforms.StringArrayToStringTransform;
import com.ralnoro.visuals.BorderedContainer;
import com.ralnoro.visuals.CommandProgress;
import com.ralnoro.visuals.GraphicalCheckBox;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.MessageBox;
import com.ralnoro.visuals.PushButton;
import com.ralnoro.visuals.RadioBox;
import com.ralnoro.visuals.SelectionGroup;
import com.ralnoro.visuals.TabFolder;
import com.ralnoro.visuals.TabbedView;
import com.ralnoro.visuals.ToggleButton;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class OLAPViewerBuilderApps extends Applet implements Runnable, WindowInit2Interface, ObjectLoaderInterface {
    /**
     * Helper component holding a ParamObjectBase built on this applet; it is created at the start
     * of createComponents.
     */
    transient params1InnerClass params1;
    transient Connection connection2;
    /**
     * Remote object class factory: created lazily in createROCFComponents, used to make the MDDB
     * and metabase-list clients, and stopped and cleared in destroy.
     */
    transient Rocf __rocf = null;
    /**
     * Set to true only after ConnectionUtility.connect succeeds in createROCFComponents; it stays
     * false if that step throws.
     */
    transient boolean __rocfConnected = false;
    transient SubmitInterface submit;
    /**
     * Model for chDataSource; createComponents appends two entries, and their order matters
     * because index 1 is treated as the EIS application choice.
     */
    transient OrderedCollection colDataTypes;
    transient DataSetInterface reportsDS;
    transient LabelView lblTitle;
    transient GraphicalCheckBox cboxTitle;
    transient TextField txtTitle;
    transient PushButton btnCustRptTitle;
    transient BorderedContainer cntrReportTitleLabels;
    transient BorderedContainer cntrReportTitleValues;
    transient TextField txtTOCNode;
    transient PushButton btnCustTOCNodes;
    transient LabelView lblTOCNode;
    transient BorderedContainer cntrTOCNodeText;
    transient BorderedContainer cntrReportTitle;
    transient BorderedContainer borderedContainer8;
    transient TextField txtOutputFile;
    transient LabelView lblOutputFile;
    transient BorderedContainer borderedContainer10;
    transient GraphicalCheckBox cboxNetscape;
    transient BorderedContainer borderedContainer12;
    transient BorderedContainer cntrTitles;
    transient BorderedContainer cntrOutputFiles;
    transient LabelView lblServer;
    transient Choice chServer;
    transient Button btnConnections;
    transient LabelView lblData;
    transient Choice chData;
    transient Button btnConnect;
    transient LabelView lblDataSource;
    transient Choice chDataSource;
    transient LabelView lblRows;
    transient TextField txtRows;
    transient PushButton btnRows;
    transient LabelView lblColumns;
    transient TextField txtColumns;
    transient PushButton btnColumns;
    transient LabelView lblAnalysis;
    transient TextField txtAnalysis;
    transient PushButton btnAnalysis;
    transient LabelView lblStatistics;
    transient TextField txtStatistics;
    transient PushButton btnStatistics;
    transient BorderedContainer cntrDataSource;
    transient BorderedContainer cntrMDDBLayout;
    transient GraphicalCheckBox cboxTotals;
    transient RadioBox radioBox1;
    transient PushButton btnDeleteReport;
    transient PushButton btnRegenHtml;
    transient TableView tableView1;
    transient BorderedContainer borderedContainer24;
    transient TabFolder tabGen;
    transient TabFolder tabData;
    transient TabFolder tabViewers;
    transient TabFolder tabButtons;
    transient TabFolder tabAdvanced;
    transient TabFolder tabManageReports;
    transient LabelView lblAppTitle;
    transient Object __lblAppTitleConstraint;
    transient TabbedView tabView;
    transient Object __tabViewConstraint;
    transient PushButton btnGenerate;
    transient Object __btnGenerateConstraint;
    transient SelectionGroup grpViewChoice;
    transient BorderedContainer borderedContainer27;
    transient Object __borderedContainer27Constraint;
    transient ToggleButton btnBuild;
    transient ToggleButton btnManage;
    transient BorderedContainer cntrViewButtons;
    transient PushButton btnHelp;

    transient private Thread __appletThread;

    /**
     * Parameter names read by getAdvancedDetailInfo to seed the web server directory and package
     * details.
     */
    private static final String WEB_DIRECTORY = "web.directory";
    private static final String WEB_PACKAGE = "web.package";

    // property/parameter keys
    private static final String DEBUG_MODE = "OLAPViewerBuilderApps.debugManager";
    private static final String CONNECTIONS_FILE = "connectionFile";
    private static final String BROWSER_LOCATION = "browserLocation";
    private static final String MANAGER_DOC = "managerDocLocation";
    private static final String VIEWERDOC_URL = "viewerDocURL";
    private static final String NOTESDOC_URL = "notesURL";
    private static final String LOG_TO_FILE = "logToFile";

    // Indices into the advanced detail info collection
    static int WEBSERVER_DIR = 0;
    /**
     * Positions in _advancedInfo; they must match the add order in getAdvancedDetailInfo, where
     * index 5 holds a VersionInfo that getDetail cannot cast to DetailInfo.
     */
    static int PACKAGE = 1;
    static int HOSTNAME = 2;
    static int CONN_PROP_FILE = 3;
    static int CONN_PROP_KEY = 4;

    // The connected components
    transient PersistedConnectionList _persistedConList;
    /**
     * Starts true and changes only in checkOutputFiles; checkGenerateButton requires it for
     * Generate.
     */
    transient boolean _fileNameValid = true;
    /**
     * Becomes true only when connectToMetabase creates a metabase list, and is cleared whenever
     * setCurrentConnection switches connections; updateData, showEISApplList and enableMDDBFields
     * do nothing useful while it is false.
     */
    transient boolean _metabaseListReady = false;
    /**
     * The connection chosen in chServer; _currentConnectionClone is the copy handed to the
     * metabase list so the list owns its own connection.
     */
    transient Connection _currentConnection;
    transient Connection _currentConnectionClone;
    transient MultidimensionalTableInterface _mddb;
    transient MetabaseListInterface _metabaseList;
    /**
     * True when chDataSource has its second entry selected; it switches chData between EIS
     * applications and MDDBs and disables the layout fields.
     */
    transient boolean _eisAppl = false;
    transient String _metabaseChosen;
    transient String _databaseChosen;
    transient String _eisApplChosen;
    /**
     * Guard raised while chData's model is replaced, so that chDataPropertyChangeHandler10 does
     * not call updateData mid-swap.
     */
    transient boolean _updatingChData;
    /**
     * ButtonInfo entries in the order the macro lists them; Help, Notes and Mail are
     * LinkedButtonInfo, which getMacroEnd casts to.
     */
    transient OrderedCollection _buttonInfo;
    transient OrderedCollection _advancedInfo;
    /**
     * Application locations kept parallel to the descriptions shown in chData, so the selected
     * index in chData picks the matching location.
     */
    transient OrderedCollection _eisApplListNames;
    transient String _fgColor;
    transient String _bgColor;
    transient String _reportDataSetName;
    transient String _reportLibraryName;
    /**
     * Outcome of the last generation run, reset by runSynchronously2 and read by the Generate
     * handler right after it.
     */
    transient boolean _wasCancelled;
    transient boolean _wasExceptionThrown;
    transient Exception _exception;
    /**
     * Local path the report library was last assigned to; openDataSet compares against it to skip
     * reassigning the library.
     */
    transient String _prevDirectory;
    transient String _browser;
    transient String _managerDocLoc;
    transient String _viewerDocURL;
    transient String _notesURL;
    transient boolean _invalidMddb; // true if the currently specified
    // MDDB is not valid
    transient boolean _debug;

    /**
     * Title and data-center fonts; they start from properties and are replaced only when the
     * customize dialogs are not cancelled.
     */
    transient Font _titleFont;
    transient Font _dcFont;

    // property constants
    static final String PROPERTYFILENAME = "com.ralnoro.apps.OLAPViewer.resources.OLAPViewerApps";
    /**
     * Second bundle, consulted by getResourceString only when a key is missing from the first.
     */
    static final String PROPERTYFILENAME_BUILDER = "com.ralnoro.apps.OLAPViewerBuilder.resources.OLAPViewerBuilderApps";
    protected static String APP_TXT;
    /**
     * Default name of the user's bundle, taken from a resource; a single command-line argument
     * replaces it in _propertyFileName.
     */
    protected static String USERPROPERTYFILENAME;
    static String _propertyFileName;
    /**
     * Command-line arguments, stored by main before the host constructs the instance, because the
     * constructor reads them.
     */
    static String[] _args;

    // load ResourceBundles
    protected static ResourceBundle _rb;
    /**
     * _rb and _rbBuilder must load or the program exits; _rbUser is optional and stays null when
     * its bundle is not found.
     */
    protected static ResourceBundle _rbBuilder;
    protected static ResourceBundle _rbUser;

    // Helper methods for utilities and applications
    public static final String getResourceString(String key) {
        // Looks the key up in _rb first, then in _rbBuilder. When neither bundle has it, the
        // process prints an error and exits with status 1, so the method never returns null for a
        // key that is missing. Callers can rely on a non-null result.
        String txt = null;
        try {
            txt = _rb.getString(key);
        } catch (MissingResourceException e) {
            txt = null;
        }

        if (txt == null) {
            try {
                txt = _rbBuilder.getString(key);
            } catch (MissingResourceException e) {
                // this should NEVER happen if properties files are not touched
                System.err.println(Message.format(getResourceString("Err.NoKey"), key));
                System.exit(1);
            }
        }
        return txt;
    }

    /**
     * User bundle first, looked up under the property name; otherwise the default resource under
     * keyToUse. For example getParameter("title.Text", "TitleDefault.txt") gives the user's
     * title.Text when it is set, else the bundled default. A missing default key ends the process
     * through getResourceString.
     */
    public String getParameter(String param, String keyToUse) {
        String value = null;

        // first attempt at retrieving a USER'S property value
        try {
            if (_rbUser != null) {
                value = _rbUser.getString(param);
            }
        } catch (MissingResourceException e) {
            value = null;
        }

        if (value == null) {
            value = getResourceString(keyToUse);
        }

        return value;
    }

    /**
     * Reads the value only from the user bundle; there is no bundled fallback, so an absent key or
     * an absent user bundle yields defaultValue.
     */
    public boolean getBooleanParameter(String param, boolean defaultValue) {
        String value = null;

        // first attempt at retrieving a USER'S property value
        try {
            if (_rbUser != null) {
                value = _rbUser.getString(param);
            }
        } catch (MissingResourceException e) {
            value = null;
        }

        if (value == null) {
            return defaultValue;
        } else {
            return stringToBoolean(value);
        }
    }

    /**
     * Boolean parsing is true only for "true" in any letter case, so a value such as "yes" or "1"
     * becomes false.
     */
    private static boolean stringToBoolean(String str) {
        return (str == null) ? false : new Boolean(str).booleanValue();
    }

    // Constructors
    public OLAPViewerBuilderApps() {
        // store this object in GlobalInfoTable so other objects can access it
        GlobalInfoTable.setApplet(this);

        // load resources
        try {
            // Both built-in bundles are required; failing to load either ends the process before
            // any widget exists.
            _rb = ResourceBundle.getBundle(PROPERTYFILENAME, Locale.getDefault());
        } catch (MissingResourceException e) {
            // can NOT find properties file (OLAPViewerApps.properties) - exit the applet
            System.err.println("Error: Properties file (" + PROPERTYFILENAME + ") not found.");
            System.exit(1);
        }
        try {
            _rbBuilder = ResourceBundle.getBundle(PROPERTYFILENAME_BUILDER, Locale.getDefault());
        } catch (MissingResourceException e) {
            // can NOT find properties file (OLAPViewerBuilderApps.properties) - exit the application
            System.err.println("Error: Properties file (" + PROPERTYFILENAME_BUILDER + ") not found.");
            System.exit(1);
        }

        // initialize application title
        APP_TXT = getResourceString("OVB_App.txt");

        // initialize the USER's properties file name based on the locale sensitive property file name
        USERPROPERTYFILENAME = getResourceString("PropertyFileName.txt");
        // The bundled default name is used unless a command-line argument replaces it below.
        _propertyFileName = USERPROPERTYFILENAME;

        // Check for a USER'S properties file given on the command line
        if (!_inApplet) {
            // More than one argument, or any of the listed help flags, prints usage, and usage
            // always exits.
            if (_args.length > 1) {
                usage(_propertyFileName);
            }

            if (_args.length > 0) {
                String arg = _args[0];
                if (arg.equals("h") || arg.equals("H") || arg.equals("-h") || arg.equals("-H") ||
                        arg.equals("?") || arg.equals("-?") || arg.equals("--help") || arg.equals("--HELP")) {
                    usage(_propertyFileName);
                }

                // A single non-help argument is taken as the base name of the user's resource
                // bundle.
                _propertyFileName = arg;
            }
        }

        // load the USER's resources
        try {
            // A missing user bundle is ignored; getParameter and getBooleanParameter then fall
            // back to defaults because _rbUser stays null.
            _rbUser = ResourceBundle.getBundle(_propertyFileName, Locale.getDefault());
        } catch (MissingResourceException e) {
        }

    } // end constructor

    ////////////////////////////////////////////////////////////////////////////////
    // (Begin non-resource methods)  Helper methods for utilities and applications
    ////////////////////////////////////////////////////////////////////////////////

    protected static void usage(String propertyFileName) {
        // Prints the title, usage lines and the expected property file name (base name plus
        // ".properties") to standard error, then exits with status 1 in every case.
        String PROPERTYFILENAME_RT = propertyFileName + ".properties";

        System.err.println("\n" + APP_TXT + "\n");
        System.err.println(getResourceString("Usage1.txt"));
        System.err.println("\t" + getResourceString("OVB_Usage2.txt"));

        Object[] objs = {PROPERTYFILENAME_RT};
        String txt = getResourceString("Usage3.txt");
        String s = MessageFormat.format(txt, objs);
        System.err.println("\t" + s);
        System.exit(1);
    } // end usage() method

    //////////////////////////////////////////////////////////////////////////////
    // (End non-resource methods)  Helper methods for utilities and applications
    //////////////////////////////////////////////////////////////////////////////


    public void init() {
        // Records the lifecycle state before the superclass init, then hands the remaining window
        // setup to a WindowInitThread running on this object.
        setState(3);
        super.init();
        new WindowInitThread(this).start();
    }

    /**
     * Requires that createComponents has already set chServer. It fills the persisted connection
     * list, binds it to chServer, and shows each entry through a transform built on that list.
     */
    public void postInit() {
        // Get the connections from the connections file
        createPropertyList();

        // Connect the persisted connection list to the Connections Choice
        chServer.setModelInterface(_persistedConList);
        // Map the name to the connection
        AssociationListItemToKeyTransform transform = new AssociationListItemToKeyTransform(_persistedConList);
        chServer.setDisplayTransform(transform);
    } // end postInit() method

    /**
     * Shows a modal message box over the parent frame with the exception's message.
     */
    public void showException(Exception e) {
        MessageBox.showModalMessageBox(Util.getParentFrame(this),
                "OLAPViewerBuilderApps",
                "Fatal error: " + e.getMessage(),
                1,
                1,
                2);
    }

    public Rocf getClassFactory() {
        return __rocf;
    }

    public Connection getConnection2() {
        return connection2;
    }

    /**
     * Shorthand that shows the text as an error centered over the applet.
     */
    public void showException(String txt) {
        showErrorException("OLAP Viewer Builder", txt, true);
    }

    private void showWarningException(String title, String txt, boolean centerOverThis) {
        showException(3, title, txt, centerOverThis);
    }

    private void showErrorException(String title, String txt, boolean centerOverThis) {
        showException(2, title, txt, centerOverThis);
    }

    // shows a message box centered over the applet
    private void showException(int messageBoxIconType, String title, String txt, boolean centerOverThis) {
        // Beeps, builds the message box with 15-pixel insets, fixes its size after packing, and
        // centers it over the applet before showing it.
        beep();

        MessageBox msgBox = new MessageBox(Util.getParentFrame(this),
                title,
                centerOverThis,
                txt,
                1,
                1,
                messageBoxIconType);

        ((DialogContainerComponent) msgBox).setInsets(new Insets(15, 15, 15, 15));
        msgBox.initialize();
        msgBox.setResizable(false);
        msgBox.pack();

        Util.centerOver(msgBox, this);

        msgBox.setVisible(true);
    }

    /**
     * Stops the remote class factory first so that its remote clients end before the applet
     * records its destroyed state.
     */
    public void destroy() {
        if (__rocf != null) {
            __rocf.stop();
            __rocf = null;
        }

        setState(4);

        super.destroy();
    } // end destroy() method

    public void paint(Graphics g) {
        super.paint(g);
    }

    public String getAppletInfo() {
        return "OLAPViewerBuilderApps 1.0";
    }


    /**
     * Starts at most one thread per start/stop cycle, since the thread field is only replaced when
     * it is null; run itself does nothing.
     */
    public void start() {
        setState(1);

        super.start();
        if (__appletThread == null) {
            __appletThread = new Thread(this);
            __appletThread.start();
        }
    } // end start() method

    /**
     * Stops the worker thread if it is still alive, then clears the field so the next start
     * creates a new one.
     */
    public void stop() {
        setState(2);

        if ((__appletThread != null) && __appletThread.isAlive()) {
            __appletThread.stop();
        }

        __appletThread = null;

        super.stop();
    } // end stop() method

    public void run() {
    }

    /**
     * Defaults to applet mode; main clears it before the host constructs the instance, which makes
     * the constructor check command-line arguments.
     */
    static boolean _inApplet = true;

    /**
     * Standalone entry point: the host gets this class's full name, a 550 by 530 size and the
     * arguments, after the two static fields the constructor depends on are set.
     */
    public static void main(String[] args) {
        _inApplet = false;
        _args = args;
        AppletHost host = new AppletHost("com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps", 550, 530, args);
    } // end main() method


    /**
     * Makes sure destroy, and with it the factory stop, also runs when the object is reclaimed
     * without an explicit destroy.
     */
    protected void finalize() {
        destroy();
    }


    /**
     * Passed to grpViewChoice in createComponents; index 0 selects the Build view, since
     * onSetBuildViewVisible is called with selectedIndex == 0.
     */
    int _initialView;

    /**
     * Loads the serialized widget graph, pulls each widget out by name, then overrides its texts
     * and settings from resources and user properties. It also builds the Buttons and Advanced
     * panels and chooses the initial view. Everything after the try block dereferences widgets
     * loaded here.
     */
    public void createComponents() {
        params1 = new params1InnerClass(this, this);
        try {
            ObjectLoader loader = new ObjectLoader(this);
            String resourceName = "OLAPViewerBuilderApps.ser";
            // The .ser resource is resolved relative to this class's package; a missing resource
            // becomes an IOException and goes to the catch below.
            java.io.InputStream stream = this.getClass().getResourceAsStream(resourceName);
            if (stream == null) {
                throw new java.io.IOException("Resource not found: " + resourceName);
            }
            // The loader is given colDataTypes and grpViewChoice as names it should not clone.
            java.util.Vector dontClone = new java.util.Vector();
            dontClone.addElement("colDataTypes");
            dontClone.addElement("grpViewChoice");
            Hashtable hashtable = loader.loadObjects(stream, dontClone);
            stream.close();

            // Properties stored for the frame itself are applied to this applet when the table has
            // them.
            PropertySerializer propertySerializer = (PropertySerializer) hashtable.get("Frame OLAPViewerBuilderApps");
            if (propertySerializer != null) {
                propertySerializer.updateSafeObject(this);
            }

            // Each field is looked up by its own name; a name absent from the table leaves that
            // field null.
            connection2 = (Connection) hashtable.get("connection2");
            submit = (SubmitInterface) hashtable.get("submit");
            colDataTypes = (OrderedCollection) hashtable.get("colDataTypes");
            reportsDS = (DataSetInterface) hashtable.get("reportsDS");
            lblTitle = (LabelView) hashtable.get("lblTitle");
            cboxTitle = (GraphicalCheckBox) hashtable.get("cboxTitle");
            txtTitle = (TextField) hashtable.get("txtTitle");
            btnCustRptTitle = (PushButton) hashtable.get("btnCustRptTitle");
            cntrReportTitleLabels = (BorderedContainer) hashtable.get("cntrReportTitleLabels");
            cntrReportTitleValues = (BorderedContainer) hashtable.get("cntrReportTitleValues");
            txtTOCNode = (TextField) hashtable.get("txtTOCNode");
            btnCustTOCNodes = (PushButton) hashtable.get("btnCustTOCNodes");
            lblTOCNode = (LabelView) hashtable.get("lblTOCNode");
            cntrTOCNodeText = (BorderedContainer) hashtable.get("cntrTOCNodeText");
            cntrReportTitle = (BorderedContainer) hashtable.get("cntrReportTitle");
            borderedContainer8 = (BorderedContainer) hashtable.get("borderedContainer8");
            txtOutputFile = (TextField) hashtable.get("txtOutputFile");
            lblOutputFile = (LabelView) hashtable.get("lblOutputFile");
            borderedContainer10 = (BorderedContainer) hashtable.get("borderedContainer10");
            cboxNetscape = (GraphicalCheckBox) hashtable.get("cboxNetscape");
            borderedContainer12 = (BorderedContainer) hashtable.get("borderedContainer12");
            cntrTitles = (BorderedContainer) hashtable.get("cntrTitles");
            cntrOutputFiles = (BorderedContainer) hashtable.get("cntrOutputFiles");
            lblServer = (LabelView) hashtable.get("lblServer");
            chServer = (Choice) hashtable.get("chServer");
            btnConnections = (Button) hashtable.get("btnConnections");
            lblData = (LabelView) hashtable.get("lblData");
            chData = (Choice) hashtable.get("chData");
            btnConnect = (Button) hashtable.get("btnConnect");
            lblDataSource = (LabelView) hashtable.get("lblDataSource");
            chDataSource = (Choice) hashtable.get("chDataSource");
            lblRows = (LabelView) hashtable.get("lblRows");
            txtRows = (TextField) hashtable.get("txtRows");
            btnRows = (PushButton) hashtable.get("btnRows");
            lblColumns = (LabelView) hashtable.get("lblColumns");
            txtColumns = (TextField) hashtable.get("txtColumns");
            btnColumns = (PushButton) hashtable.get("btnColumns");
            lblAnalysis = (LabelView) hashtable.get("lblAnalysis");
            txtAnalysis = (TextField) hashtable.get("txtAnalysis");
            btnAnalysis = (PushButton) hashtable.get("btnAnalysis");
            lblStatistics = (LabelView) hashtable.get("lblStatistics");
            txtStatistics = (TextField) hashtable.get("txtStatistics");
            btnStatistics = (PushButton) hashtable.get("btnStatistics");
            cntrDataSource = (BorderedContainer) hashtable.get("cntrDataSource");
            cntrMDDBLayout = (BorderedContainer) hashtable.get("cntrMDDBLayout");
            cboxTotals = (GraphicalCheckBox) hashtable.get("cboxTotals");
            radioBox1 = (RadioBox) hashtable.get("radioBox1");
            btnDeleteReport = (PushButton) hashtable.get("btnDeleteReport");
            btnRegenHtml = (PushButton) hashtable.get("btnRegenHtml");
            tableView1 = (TableView) hashtable.get("tableView1");
            borderedContainer24 = (BorderedContainer) hashtable.get("borderedContainer24");
            tabGen = (TabFolder) hashtable.get("tabGen");
            tabData = (TabFolder) hashtable.get("tabData");
            tabViewers = (TabFolder) hashtable.get("tabViewers");
            tabButtons = (TabFolder) hashtable.get("tabButtons");
            tabAdvanced = (TabFolder) hashtable.get("tabAdvanced");
            tabManageReports = (TabFolder) hashtable.get("tabManageReports");
            lblAppTitle = (LabelView) hashtable.get("lblAppTitle");
            __lblAppTitleConstraint = hashtable.get("__lblAppTitleConstraint");
            tabView = (TabbedView) hashtable.get("tabView");
            __tabViewConstraint = hashtable.get("__tabViewConstraint");
            btnGenerate = (PushButton) hashtable.get("btnGenerate");
            __btnGenerateConstraint = hashtable.get("__btnGenerateConstraint");
            grpViewChoice = (SelectionGroup) hashtable.get("grpViewChoice");
            borderedContainer27 = (BorderedContainer) hashtable.get("borderedContainer27");
            __borderedContainer27Constraint = hashtable.get("__borderedContainer27Constraint");
            btnBuild = (ToggleButton) hashtable.get("btnBuild");
            btnManage = (ToggleButton) hashtable.get("btnManage");
            cntrViewButtons = (BorderedContainer) hashtable.get("cntrViewButtons");
            btnHelp = (PushButton) hashtable.get("btnHelp");

        } catch (Exception exception) {
            System.out.println(exception);
            showException(exception);
        } // end try-catch

        // Evaluate the debug parameter
        _debug = stringToBoolean(getParameter(DEBUG_MODE));
        if (_debug) {
            System.out.println("NOTE:    ***** DEBUG LOGGING TURNED ON *****");
            System.out.println("Execution date --> " + Calendar.getInstance().getTime());
        }

        // initialize the Connections File Name used by the ConnectionListPanel
        String connectionsFile = getParameter(CONNECTIONS_FILE);
        // Only a non-empty value overrides the connections file; loadProperties later reads it
        // back through IDEData.
        if (connectionsFile != null && connectionsFile.length() > 0) {
            IDEData.setConnectionsFile(connectionsFile);
        }

        // get the browser parameter
        _browser = getParameter(BROWSER_LOCATION);
        // Help launches a browser on the manager doc, so a missing browser or a missing doc
        // location disables btnHelp.
        if (_browser == null || _browser.length() <= 0) {
            System.out.println(getResourceString("OVB_NoBrowserLocation.txt"));
            btnHelp.setEnabled(false);
        }

        // get the Manager Doc Location
        _managerDocLoc = getParameter(MANAGER_DOC);
        if (_managerDocLoc == null || _managerDocLoc.length() <= 0) {
            System.out.println(getResourceString("OVB_NoManagerDoc.txt"));
            btnHelp.setEnabled(false);
        }

        // get the Viewer Doc URL
        _viewerDocURL = getParameter(VIEWERDOC_URL);
        // Both may be null; when set they replace the default links of the Help and Notes entries
        // below.
        _notesURL = getParameter(NOTESDOC_URL);

        // get the property file settings for buttons
        _buttonInfo = new OrderedCollection();
        _buttonInfo.initialize();
        _buttonInfo.add(getButtonInfo("Add.Col", "AddCol", "BtnAddCol"));
        _buttonInfo.add(getButtonInfo("Add.Row", "AddRow", "BtnAddRow"));
        _buttonInfo.add(getButtonInfo("Add.Measure", "AddMeas", "BtnAddMeasure"));
        _buttonInfo.add(getButtonInfo("Add.Stat", "AddStat", "BtnAddStat"));
        _buttonInfo.add(getButtonInfo("ApplyQuery", "ApplyQ", "BtnApplyQuery"));
        _buttonInfo.add(getButtonInfo("Compute", "Comput", "BtnCompute"));
        _buttonInfo.add(getLinkedButtonInfo("Mail", "mail.Host", "Mail", "BtnMail", "OVB_Mailhost.txt", getResourceString("OVB_LblMailhost.txt")));
        _buttonInfo.add(getButtonInfo("Export", "Export", "BtnExport"));
        _buttonInfo.add(getLinkedButtonInfo("Help", "URL.Help", "Help", "BtnHelp", "HelpURL.txt", getResourceString("OVB_LblHelpUrl.txt")));
        if (_viewerDocURL != null) {
            // The lookup has to follow the add of the Help entry; before that,
            // getButtonInfo("Help") would return null.
            LinkedButtonInfo info = (LinkedButtonInfo) getButtonInfo("Help");
            if (info != null) {
                info.setLink(_viewerDocURL);
            }
        }
        _buttonInfo.add(getButtonInfo("NewMDDB", "New", "BtnNewMDDB"));
        _buttonInfo.add(getLinkedButtonInfo("Notes", "URL.Notes", "Notes", "BtnNotes", "NotesURL.txt", getResourceString("OVB_LblNotesUrl.txt")));
        if (_notesURL != null) {
            LinkedButtonInfo info = (LinkedButtonInfo) getButtonInfo("Notes");
            if (info != null) {
                info.setLink(_notesURL);
            }
        }
        _buttonInfo.add(getButtonInfo("Print", "Print", "BtnPrint"));
        _buttonInfo.add(getButtonInfo("Remove.Col", "RmvCol", "BtnRemoveCol"));
        _buttonInfo.add(getButtonInfo("Remove.Row", "RmvRow", "BtnRemoveRow"));
        _buttonInfo.add(getButtonInfo("Remove.Measure", "RmvMeas", "BtnRemoveMeasure"));
        _buttonInfo.add(getButtonInfo("Remove.Stat", "RmvStat", "BtnRemoveStat"));
        _buttonInfo.add(getButtonInfo("Rotate", "Rotate", "BtnRotate"));
        _buttonInfo.add(getButtonInfo("Sort.Asc", "SortAsc", "BtnSortAsc"));
        _buttonInfo.add(getButtonInfo("Sort.Dsc", "SortDsc", "BtnSortDsc"));
        _buttonInfo.add(getButtonInfo("Subset", "Subset", "BtnSubset"));
        _buttonInfo.add(getButtonInfo("Tree", "Tree", "BtnTree"));
        _buttonInfo.add(getButtonInfo("Totals", "Totals", "BtnTotals"));

        // Replaces whatever the serialized Buttons tab held with a Preferences panel editing the
        // same _buttonInfo objects that getMacroEnd reads.
        tabButtons.removeAll();
        DetailsPanel details = new Preferences();
        details.setInfo(_buttonInfo);
        tabButtons.setLayout(new BorderLayout());
        tabButtons.add(BorderLayout.CENTER, details);

        // get the property file settings for advanced tab
        tabAdvanced.removeAll();
        // The Advanced panel edits the collection that getDetail later indexes with the static
        // index constants.
        details = new AdvancedPanel();
        _advancedInfo = getAdvancedDetailInfo();
        details.setInfo(_advancedInfo);
        tabAdvanced.setLayout(new BorderLayout());
        tabAdvanced.add(BorderLayout.CENTER, details);


        // initialize localized strings after resources exist
        btnGenerate.setText(getResourceString("OVB_Generate.txt"));
        lblAppTitle.setText(APP_TXT);
        tabGen.setText(getResourceString("OVB_General.txt"));
        tabData.setText(getResourceString("OVB_Data.txt"));
        tabViewers.setText(getResourceString("OVB_Viewers.txt"));
        tabButtons.setText(getResourceString("OVB_Buttons.txt"));
        tabAdvanced.setText(getResourceString("OVB_Advanced.txt"));
        tabManageReports.setText(getResourceString("OVB_Manage.txt"));
        lblTitle.setText(getResourceString("OVB_LblReportTitle.txt"));
        lblTOCNode.setText(getResourceString("OVB_LblTOCNode.txt"));
        lblOutputFile.setText(getResourceString("OVB_LblOutputFile.txt"));
        // Title visibility and the totals setting default to true when the user bundle has no
        // value.
        cboxTitle.setSelected(getBooleanParameter("title.Visible", true));
        cboxTitle.setText(getResourceString("OVB_LblIncludeTitle.txt"));
        cboxNetscape.setText(getResourceString("OVB_LblNetscape.txt"));
        txtTitle.setText(getParameter("title.Text", "TitleDefault.txt"));
        txtTOCNode.setText(getParameter("data.NodeText", "OVB_TOCNodeTextDefault.txt"));
        txtOutputFile.setText(getResourceString("OVB_OutputHtmlFileDefault.txt"));
        setBorderTitle(cntrTitles, "OVB_LblTitlesBorder.txt");
        setBorderTitle(cntrOutputFiles, "OVB_LblOutputFilesBorder.txt");
        btnCustRptTitle.setText(getResourceString("OVB_CustomizeButtonLabel.txt"));
        btnCustTOCNodes.setText(getResourceString("OVB_CustomizeButtonLabel.txt"));
        btnHelp.setText(getResourceString("OVB_Help.txt"));
        lblServer.setText(getResourceString("OVB_LblMddbServer.txt"));
        lblData.setText(getResourceString("OVB_LblData.txt"));
        lblDataSource.setText(getResourceString("OVB_LblDataType.txt"));
        btnConnections.setText(getResourceString("OVB_Connections.txt"));
        btnConnect.setText(getResourceString("OVB_Connect.txt"));
        lblRows.setText(getResourceString("OVB_LblRows.txt"));
        lblColumns.setText(getResourceString("OVB_LblColumns.txt"));
        lblAnalysis.setText(getResourceString("OVB_LblAnalysis.txt"));
        lblStatistics.setText(getResourceString("OVB_LblStatistics.txt"));
        setBorderTitle(cntrDataSource, "OVB_LblDataSourceBorder.txt");
        setBorderTitle(cntrMDDBLayout, "OVB_LblMddbLayoutBorder.txt");
        cboxTotals.setSelected(getBooleanParameter("data.TotalsOn", true));
        cboxTotals.setText(getResourceString("OVB_LblAllTotalsOn.txt"));
        // Order matters: index 0 is the MDDB entry and index 1 the EIS entry, as
        // chDataSourceItemStateChangedHandler20 tests for index 1.
        colDataTypes.add(getResourceString("OVB_LblMddbItem.txt"));
        colDataTypes.add(getResourceString("OVB_LblEisItem.txt"));
        chDataSource.setModelInterface(colDataTypes);
        btnDeleteReport.setText(getResourceString("OVB_DeleteReport.txt"));
        btnRegenHtml.setText(getResourceString("OVB_GenerateReportIndex.txt"));
        setBorderTitle(radioBox1, "OVB_LblViewerCombinationsBorder.txt");

        // The radio box needs at least five items. Item k is labeled with the first k+1 viewer
        // names in the order table, vertical bar, horizontal bar, pie, scatter. This matches the
        // rule in getMacroEnd that excludes every viewer past the chosen index.
        IndexedGetInterface group = radioBox1.getSelectionGroup();
        String tabText = getResourceString("OVB_LblTableItem.txt");
        String chartText = getResourceString("OVB_LblVBarItem.txt");
        String hbarText = getResourceString("OVB_LblHBarItem.txt");
        String pieText = getResourceString("OVB_LblPieItem.txt");
        String scatterText = getResourceString("OVB_LblScatterItem.txt");
        Object item0 = group.get(0);
        String txt0 = getResourceString("OVB_LblCombination1.txt");
        String msg0 = Message.format(txt0, tabText);
        setStringData(item0, msg0);

        Object item1 = group.get(1);
        String txt1 = getResourceString("OVB_LblCombination2.txt");
        String msg1 = Message.format(txt1, tabText, chartText);
        setStringData(item1, msg1);

        Object item2 = group.get(2);
        String txt2 = getResourceString("OVB_LblCombination3.txt");
        String msg2 = Message.format(txt2, tabText, chartText, hbarText);
        setStringData(item2, msg2);

        Object item3 = group.get(3);
        String txt3 = getResourceString("OVB_LblCombination4.txt");
        String msg3 = Message.format(txt3, tabText, chartText, hbarText, pieText);
        setStringData(item3, msg3);

        Object item4 = group.get(4);
        String txt4 = getResourceString("OVB_LblCombination5.txt");
        String msg4 = Message.format(txt4, tabText, chartText, hbarText, pieText, scatterText);
        setStringData(item4, msg4);

        _fgColor = getParameter("title.Color.Foreground", "TitleForeground.txt");
        _bgColor = getParameter("title.Color.Background", "TitleBackground.txt");
        // Fonts are built from name, style and size strings, each taken from the user bundle with
        // a bundled default.
        _titleFont = TextPropertiesDialog.getFont(getParameter("title.Font.Name", "TitleFontName.txt"), getParameter("title.Font.Style", "TitleFontStyle.txt"), getParameter("title.Font.Size", "TitleFontSize.txt"));
        _dcFont = TextPropertiesDialog.getFont(getParameter("dataCenter.Font.Name", "DataCenterFontName.txt"), getParameter("dataCenter.Font.Style", "DataCenterFontStyle.txt"), getParameter("dataCenter.Font.Size", "DataCenterFontSize.txt"));
        _reportLibraryName = getResourceString("OVB_ReportLibraryName.txt");
        // The data set is named library.dataset, for example L.D for a library L and data set D;
        // openDataSet assigns library L to the output directory.
        _reportDataSetName = _reportLibraryName + '.' + getResourceString("OVB_ReportDataSetName.txt");
        grpViewChoice.setSelectedIndex(_initialView);

        // hide the "Manage" tab
        tabView.setTabVisible(false, tabView.getTabCount() - 1);

        onSetBuildViewVisible(grpViewChoice.getSelectedIndex() == 0);
        invalidate();
    }

    /**
     * Writes the resource text into the component's border when the border accepts text.
     */
    private void setBorderTitle(VisualInterface vi, String txtKey) {
        String txt = getResourceString(txtKey);
        setStringData(vi.getBorder(), txt);
    }

    /**
     * Objects that do not implement StringDataInterface are left unchanged, without an error.
     */
    private void setStringData(Object object, String txt) {
        if (object instanceof StringDataInterface) {
            ((StringDataInterface) object).setText(txt);
        }
    }

    private ButtonInfo getButtonInfo(String type, String name) {
        return new ButtonInfo(type, name);
    }

    private ButtonInfo getLinkedButtonInfo(String type, String name, String link, String image) {
        return new LinkedButtonInfo(type, name, link, image);
    }

    /**
     * Example for Add.Col: the user keys are btnVisible.Add.Col, toolTip.Add.Col and
     * image.Add.Col, and the defaults are BtnAddCol.Tooltip.txt and BtnAddCol.image. Visibility
     * defaults to true. A missing bundled default ends the process through getResourceString.
     */
    private ButtonInfo getButtonInfo(String type, String name, String key) {
        ButtonInfo info = new ButtonInfo(name, key);
        info.setVisible(getBooleanParameter("btnVisible." + type, true));
        info.setTooltip(getParameter("toolTip." + type, key + ".Tooltip.txt"));
        info.setIcon(getParameter("image." + type, key + ".image"));

        return info;
    }

    /**
     * The link comes from the user property named by link, such as URL.Help, falling back to the
     * resource linkKey. The text argument becomes the entry's label; visibility, tooltip and image
     * are read as in the three-argument overload.
     */
    private ButtonInfo getLinkedButtonInfo(String type, String link, String name, String key, String linkKey, String text) {
        LinkedButtonInfo info = new LinkedButtonInfo(name, key, getParameter(link, linkKey), text);
        info.setVisible(getBooleanParameter("btnVisible." + type, true));
        info.setTooltip(getParameter("toolTip." + type, key + ".Tooltip.txt"));
        info.setIcon(getParameter("image." + type, key + ".image"));

        return info;
    }

    /**
     * Adds the four top-level parts using the layout constraints loaded from the serialized table.
     */
    public void addComponents() {
        this.add(lblAppTitle, __lblAppTitleConstraint);
        this.add(tabView, __tabViewConstraint);
        this.add(btnGenerate, __btnGenerateConstraint);
        this.add(borderedContainer27, __borderedContainer27Constraint);
    }

    /**
     * Creates the factory once. It connects connection2 only if it is not already connected, then
     * replaces the design-time submit and reportsDS objects with live remote instances on
     * connection2. A failure is printed and shown, and __rocfConnected stays false.
     */
    public void createROCFComponents() {
        if (__rocf == null) {
            __rocf = new Rocf(this);
        }

        try {
            ConnectionUtility cu = new ConnectionUtility(this);

            cu.setBusy(true);
            this.repaint();

            Vector connections = new Vector();
            // An already connected connection2 is left out, so connect receives an empty list in
            // that case.
            if (!connection2.isConnected()) {
                connections.addElement(connection2);
            }

            cu.connect(__rocf, connections);

            __rocfConnected = true;

            // Update the remote components
            if (submit instanceof RemoteDesignTimeBaseClient)
                submit = (SubmitInterface) __rocf.newInstance(connection2, (RemoteDesignTimeBaseClient) submit);
            if (reportsDS instanceof RemoteDesignTimeBaseClient)
                reportsDS = (DataSetInterface) __rocf.newInstance(connection2, (RemoteDesignTimeBaseClient) reportsDS);

            cu.setBusy(false);
        } catch (Exception e) {
            e.printStackTrace();
            showException(e);
        } // end try-catch
    } // end createROCFComponents() method

    /**
     * Binds the reports table to reportsDS and registers one shared adapter of each kind on every
     * interactive widget; each adapter picks the handler by event source.
     */
    public void initConnections() {
        this.tableView1.setModelInterface(reportsDS);
        //Register the event handlers
        ActionAdapter act = new ActionAdapter(this);
        btnCustRptTitle.addActionListener(act);
        btnCustTOCNodes.addActionListener(act);

        PropertyChangeAdapter pca = new PropertyChangeAdapter(this);
        txtOutputFile.addPropertyChangeListener(pca);

        chServer.addPropertyChangeListener(pca);
        btnConnections.addActionListener(act);
        chData.addPropertyChangeListener(pca);
        btnConnect.addActionListener(act);

        ItemAdapter ita = new ItemAdapter(this);
        chDataSource.addItemListener(ita);
        txtRows.addPropertyChangeListener(pca);
        btnRows.addActionListener(act);
        txtColumns.addPropertyChangeListener(pca);
        btnColumns.addActionListener(act);
        txtAnalysis.addPropertyChangeListener(pca);
        btnAnalysis.addActionListener(act);
        txtStatistics.addPropertyChangeListener(pca);
        btnStatistics.addActionListener(act);
        btnDeleteReport.addActionListener(act);
        btnRegenHtml.addActionListener(act);
        tableView1.addFocusListener(new FocusAdapter(this));
        tabView.addItemListener(ita);
        btnGenerate.addActionListener(act);
        grpViewChoice.addItemListener(ita);
        btnHelp.addActionListener(act);
        showStatus("");
        repaint();
    } // end initConnections() method

    public Hashtable readObjects(ObjectInputStream in) throws Exception {
        return (Hashtable) in.readObject();
    } // end readObjects() method

    //Helper methods for connected visuals
    private MultidimensionalTableInterface getMDDB() {
        if (_mddb == null) {
            try {
                _mddb = (MultidimensionalTableInterface) __rocf.newInstance(MultidimensionalTableInterface.class, _currentConnection);
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        return _mddb;
    }

    /**
     * Builds a fresh Connection from the persisted properties stored under the key at chServer's
     * selected index, and tags it with that key as its persisted name.
     */
    private Connection getSelectedConnection() {
        Connection con = new Connection();
        int index = chServer.getSelectedIndex();
        String persistedName = (String) _persistedConList.getKey(index);
        _persistedConList.updateConnectionProperties(con, persistedName);
        con.setPersistedName(persistedName);

        return con;
    }

    /**
     * The metabase list always gets a clone of the current connection. With createNew the previous
     * clone is stopped first; connectToMetabase asks for this after a cancelled or failed
     * generation.
     */
    private Connection getCurrentConnection(boolean createNew) {
        if (_currentConnectionClone != null && createNew) _currentConnectionClone.stop();
        _currentConnectionClone = (Connection) _currentConnection.clone();
        return _currentConnectionClone;
    }

    /**
     * Returns true when the current connection changed. The first call just stores it; a different
     * connection stops the old one together with its MDDB and metabase list. Either change
     * disables Generate and clears _metabaseListReady in one assignment. An equal connection
     * changes nothing and returns false.
     */
    private boolean setCurrentConnection(Connection con) {
        if (_currentConnection == null) {
            _currentConnection = con;
            btnGenerate.setEnabled(_metabaseListReady = false);

            return true;
        }

        if (com.ralnoro.util.Util.unequal(_currentConnection, con)) {
            _currentConnection.stop();
            stopMDDB();
            stopMetabaseList();

            _currentConnection = con;
            btnGenerate.setEnabled(_metabaseListReady = false);

            return true;
        }

        return false;
    }


    /**
     * Toggles only the four selector buttons that open the axis and measure dialogs.
     */
    private void enableButtons(boolean enable) {
        this.btnColumns.setEnabled(enable);
        this.btnRows.setEnabled(enable);
        this.btnAnalysis.setEnabled(enable);
        this.btnStatistics.setEnabled(enable);
    }


    /**
     * After loading, an empty list receives one default entry at index 0, so chServer always has
     * something to select.
     */
    private void createPropertyList() {
        _persistedConList = new PersistedConnectionList();
        _persistedConList.initialize();

        loadProperties();
        if (_persistedConList.count() == 0) {
            _persistedConList.add(0, Connection.PERSISTEDNAME_DEFAULT, new Connection().getProperties());
        }
    } // end createPropertyList() method

    /**
     * Reads from the file set by the connectionFile parameter, or from the bundled default name.
     * An IOException is only logged, which leaves the list as loaded so far.
     */
    private void loadProperties() {
        try {
            String fileName = IDEData.getConnectionsFile();
            if (fileName == null) fileName = getResourceString("OVB_SASServerConnections.txt");
            _persistedConList.setFilePathName(fileName);
            _persistedConList.loadProperties();
        } catch (IOException e) {
            Message msg = new Message(RB.getResources(), "ConnectionCustomizer.loadConnection.ex.txt", e.toString());
            System.out.println(msg.toString());
        }
    } // end loadProperties() method

    /**
     * Starts the macro call with its Outfile argument: output directory, '/', file name, with
     * backslashes turned into '/' and double quotes doubled. For directory web, package rpt and
     * file a, it yields %BldHtml(Outfile="web/rpt/a.html". There is no trailing comma because
     * every later item begins with ", ".
     */
    private String getHtmlMacroPrefix() {
        if (_debug) System.out.println("Method call --> getHtmlMacroPrefix()");

        String s = "%BldHtml(";
        String file = getOutputDir() + '/' + getOutputFile();
        file = file.replace('\\', '/');
        s += ("Outfile=\"" + doubleQuotes(file, "\"") + "\"");

        return s;
    }

    /**
     * Builds all remaining named arguments, each led by ", ", and closes the call with ");". Items
     * whose value is null or empty drop out, because getMacroItem returns null and addItem ignores
     * null. Boolean items are never null, so they are concatenated directly.
     */
    private String getMacroEnd() {
        if (_debug) System.out.println("Method call --> getMacroEnd()");

        String macro = "";
        String value = getPackage();
        if (value != null) {
            value = value.replace('\\', '/');
        }

        // Add the html dir/package
        macro = addItem(macro, getMacroItem("Package", value));

        // add the title text
        macro = addItem(macro, getMacroItem("Title", txtTitle.getText()));

        // add the "show title" flag
        macro = macro + getBooleanMacroItem("vTitle", cboxTitle.isSelected());

        // add the title colors
        macro = addItem(macro, getMacroItem("TCBack", _bgColor)); // background color
        macro = addItem(macro, getMacroItem("TCFore", _fgColor)); // foreground color

        // add the title text font properties (macro name | font name | font style | font size)
        macro = addItem(macro, getMacroItem("TFName", _titleFont.getName()));
        // The font style number is turned back into its text form by
        // TextPropertiesDialog.getStyle.
        macro = addItem(macro, getMacroItem("TFStyle", TextPropertiesDialog.getStyle(_titleFont.getStyle())));
        macro = addItem(macro, getMacroItem("TFSize", String.valueOf(_titleFont.getSize())));

        // add the data canvas text font properties (macro name | font name | font style | font size)
        macro = addItem(macro, getMacroItem("DCName", _dcFont.getName()));
        macro = addItem(macro, getMacroItem("DCStyle", TextPropertiesDialog.getStyle(_dcFont.getStyle())));
        macro = addItem(macro, getMacroItem("DCSize", String.valueOf(_dcFont.getSize())));

        // add the Node label
        macro = addItem(macro, getMacroItem("NodeText", txtTOCNode.getText()));

        // add the viewer choices by order of complexity
        int choice = radioBox1.getSelectedIndex();
        // Choice k excludes every viewer past position k. Choice 1 (table and vertical bar) passes
        // the first three tests and emits vScatt, vPie and vHBar as false. Choice 4 emits none,
        // and no selection (-1) excludes all four.
        if (choice <= 3) {
            // exclude Scatter chart viewer
            macro = addItem(macro, getBooleanMacroItem("vScatt", false));
        }
        if (choice <= 2) {
            // exclude Pie chart viewer
            macro = addItem(macro, getBooleanMacroItem("vPie", false));
        }
        if (choice <= 1) {
            // exclude Horizontal Bar chart viewer
            macro = addItem(macro, getBooleanMacroItem("vHBar", false));
        }
        if (choice <= 0) {
            // exclude Vertical Bar chart viewer
            macro = addItem(macro, getBooleanMacroItem("vVBar", false));
        }

        // add the button tooltips, images, and visibility
        int cntr = _buttonInfo.count();
        // Three items per button in _buttonInfo order, named v, i and t plus the type; for Help
        // they are vHelp, iHelp and tHelp. Hidden buttons still pass their image and tooltip.
        for (int i = 0; i < cntr; i++) {
            ButtonInfo info = (ButtonInfo) _buttonInfo.get(i);
            macro = addItem(macro, getBooleanMacroItem('v' + info.getType(), info.isVisible())); // show or hide
            macro = addItem(macro, getMacroItem('i' + info.getType(), info.getIcon())); // image
            macro = addItem(macro, getMacroItem('t' + info.getType(), info.getTooltip())); // tooltips
        }

        // add Notes and Help Doc URLs
        LinkedButtonInfo info = (LinkedButtonInfo) getButtonInfo("Notes");
        if (info != null) {
            macro = addItem(macro, getMacroItem("NotesURL", info.getLink()));
        }
        info = (LinkedButtonInfo) getButtonInfo("Help");
        if (info != null) {
            macro = addItem(macro, getMacroItem("HelpURL", info.getLink()));
        }
        info = (LinkedButtonInfo) getButtonInfo("Mail");
        if (info != null) {
            macro = addItem(macro, getMacroItem("MailHost", info.getLink()));
        }

        // add the eis file name
        macro = addItem(macro, getMacroItem("EISFile", "OLAPViewer" + (radioBox1.getSelectedIndex() + 1) + ".eis"));

        if (_eisAppl) {
            macro = addItem(macro, getMacroItem("EISAppl", _eisApplChosen));
        }

        // Generate is enabled only when checkGenerateButton saw a non-null _mddb. A TableException
        // here is only printed, and the Metabase and MDDB items are left out.
        try {
            // add the metabase and mddb names
            macro = addItem(macro, getMacroItem("Metabase", _mddb.getMetabase()));
            macro = addItem(macro, getMacroItem("MDDB", _mddb.getDatabase()));
        } catch (TableException e) {
            System.out.println(e);
        }

        // add the column/row/measure/statistic info
        macro = addItem(macro, getMacroItem("Rows", txtRows.getText()));
        String tmp = txtColumns.getText();
        if (tmp != null && tmp.length() > 0) {
            macro = addItem(macro, getMacroItem("Cols", txtColumns.getText()));
        }
        // Analysis and statistics fields show member labels; these helpers swap the labels for
        // member names before they go into the macro.
        macro = addItem(macro, getMacroItem("Anals", getAnalysisVarName()));
        macro = addItem(macro, getMacroItem("Stats", getStatisticsVarName()));

        // add totals
        macro = macro + getBooleanMacroItem("TotalsOn", cboxTotals.isSelected());

        // add servers/connection/security info
        macro = addItem(macro, getMacroItem("WebHost", getDetail(HOSTNAME)));
        macro = addItem(macro, getMacroItem("SASHost", _currentConnection.getHost()));

        // add the initial statement with its single quotes doubled
        String initialStatement = _currentConnection.getInitialStatement();
        // InitStmt is quoted with single quotes, so each single quote inside is doubled. For
        // example x='a' becomes InitStmt='x=''a'''.
        if (initialStatement != null) {
            String temp = Strings.replace(initialStatement, 0, -1, "'", "''");
            macro += ", InitStmt='" + temp + "'";
        }

        // Host, port, credentials, prompts and command are all copied from the current connection
        // into the program text.
        macro = addItem(macro, getMacroItem("OpSys", _currentConnection.getString(Connection.ARCHITECTURE)));
        macro = addItem(macro, getMacroItem("Port", String.valueOf(_currentConnection.getPort())));
        macro = addItem(macro, getMacroItem("UserID", _currentConnection.getUsername()));
        macro = addItem(macro, getMacroItem("PW", _currentConnection.getPassword()));
        macro = addItem(macro, getMacroItem("CmdPrmt", _currentConnection.getCommandPrompt()));
        macro = addItem(macro, getMacroItem("UserPrmt", _currentConnection.getUsernamePrompt()));
        macro = addItem(macro, getMacroItem("PWPrmt", _currentConnection.getPasswordPrompt()));
        macro = addItem(macro, getMacroItem("SASCmd", _currentConnection.getCommand()));
        macro = macro + getBooleanMacroItem("UseMWS", _currentConnection.isFunnel());
        macro = addItem(macro, getMacroItem("MWSHost", _currentConnection.getFunnelHost()));

        macro = addItem(macro, getMacroItem("PropFile", getDetail(CONN_PROP_FILE)));
        macro = addItem(macro, getMacroItem("PropKey", getDetail(CONN_PROP_KEY)));
        macro = macro + getBooleanMacroItem("UseProf", (_currentConnection.getUseProfile()));
        macro = addItem(macro, getMacroItem("ProfName", _currentConnection.getProfileName()));

        // add the Netscape checkbox setting
        macro = macro + getBooleanMacroItem("Netscape", cboxNetscape.isSelected());

        // add the logging flags
        macro = macro + getBooleanMacroItem("LogTrap", _currentConnection.isLogTrap());
        macro = macro + getBooleanMacroItem("LogProxy", _currentConnection.isTraceProxyClient());

        macro = macro + ");";

        return macro;
    }

    /**
     * Linear search returning the first entry whose type equals the argument, or null when none
     * does.
     */
    private ButtonInfo getButtonInfo(String type) {
        int cntr = _buttonInfo.count();
        for (int i = 0; i < cntr; i++) {
            ButtonInfo info = (ButtonInfo) _buttonInfo.get(i);
            if (com.ralnoro.util.Util.equal(info.getType(), type)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Always returns an item, since "true" and "false" are never empty.
     */
    private String getBooleanMacroItem(String name, boolean isOn) {
        return getMacroItem(name, (isOn ? "true" : "false"));
    }

    /**
     * Formats ", name="value"" with inner double quotes doubled, so a title He said "hi" gives ,
     * Title="He said ""hi""". Returns null for a null or empty value so that addItem skips it.
     */
    private String getMacroItem(String name, String s) {
        if (s != null && s.length() > 0) {
            return ", " + name + "=\"" + doubleQuotes(s, "\"") + '"';
        }
        return null;
    }

    // doubles each occurrence of the given quote character for use inside a SAS string literal
    private static String doubleQuotes(String s, String quote) {
        // Null passes through unchanged; otherwise every occurrence of quote is replaced by two of
        // it.
        if (s == null) {
            return null;
        }
        return Strings.replace(s, 0, -1, quote, quote + quote);
    }

    /**
     * Appends only non-null items, which lets empty macro values vanish without a separate check.
     */
    private String addItem(String s, String item) {
        if (item != null) {
            return s + item;
        }
        return s;
    }

    /**
     * Replaces each measure's label with its name throughout the field text, in the order the MDDB
     * returns the members. A TableException stops the loop and the partly replaced text is
     * returned.
     */
    private String getAnalysisVarName() {
        String name = txtAnalysis.getText();
        try {
            MemberInterface[] m = _mddb.getMeasureMembers();
            int cntr = m.length;
            for (int i = 0; i < cntr; i++) {
                name = Strings.replace(name, 0, -1, ((NodeInterface) m[i]).getLabel(), ((NodeInterface) m[i]).getName());
            }
        } catch (TableException e) {
            System.out.println(e);
        }
        return name;
    }

    /**
     * Same label-to-name swap as getAnalysisVarName, over the statistic members.
     */
    private String getStatisticsVarName() {
        String name = txtStatistics.getText();
        try {
            MemberInterface[] m = _mddb.getStatisticMembers();
            int cntr = m.length;
            for (int i = 0; i < cntr; i++) {
                name = Strings.replace(name, 0, -1, ((NodeInterface) m[i]).getLabel(), ((NodeInterface) m[i]).getName());
            }
        } catch (TableException e) {
            System.out.println(e);
        }
        return name;
    }

    /**
     * The name counts as valid when the field is non-empty; the result feeds straight into the
     * Generate button state.
     */
    private void checkOutputFiles() {
        String s = txtOutputFile.getText();
        _fileNameValid = (s != null && s.length() > 0);
        checkGenerateButton();
    } // end checkOutputFiles() method

    /**
     * Splits the text on the platform list delimiter; null stays null, so the dialogs receive null
     * for an empty field.
     */
    private String[] getStrings(String str) {
        return (str == null) ? null : new StringCollection(str, com.ralnoro.util.Util.getListDelimiterChar()).getStringItems();
    } // end getStrings() method

    /**
     * Joins the selected nodes' names with the default transform; an empty selection or null gives
     * null, which clears the field. A TableException leaves the remaining names null.
     */
    private String getAxisString(NodeInterface[] m) {
        if (m == null) {
            return null;
        }

        String[] s = new String[m.length];
        try {
            if (m != null) {
                int cntr = m.length;
                for (int i = 0; i < cntr; i++) {
                    s[i] = m[i].getName();
                }
            }
        } catch (TableException te) {
            te.printStackTrace();
        }

        return (s.length > 0) ? StringArrayToStringTransform.defaultInstance.transform(s, false) : null;
    }

    private void checkGenerateButton() {
        // Generate needs all of these: a ready metabase list; an MDDB with non-empty metabase and
        // database; a non-empty output file; rows; columns or analysis; and statistics. A
        // TableException disables it, shows the error and drops the MDDB.
        boolean enabled = _metabaseListReady && _mddb != null;
        if (enabled) {
            try {
                String s = _mddb.getMetabase();
                if (s == null || s.length() <= 0) {
                    enabled = false;
                } else {
                    s = _mddb.getDatabase();
                    if (s == null || s.length() == 0) {
                        enabled = false;
                    }
                }
            } catch (TableException e) {
                enabled = false;
                System.out.println(e);
                showErrorException(getResourceString("OVB_ErrorTitle.txt"), e.getMessage(), false);
                stopMDDB();
            }
        }
        btnGenerate.setEnabled(enabled && _fileNameValid && txtRows.getText() != null && txtRows.getText().length() > 0 && ((txtColumns.getText() != null && txtColumns.getText().length() > 0) || (txtAnalysis.getText() != null && txtAnalysis.getText().length() > 0)) && txtStatistics.getText() != null && txtStatistics.getText().length() > 0);
    } // end checkGenerateButton() method

    /**
     * Runs only once a metabase list is ready. It stops any current MDDB so getMDDB makes a fresh
     * one, then loads either the EIS application at chData's index or the metabase and database
     * listed for chData's text. Afterwards it refreshes the fields and the Generate and layout
     * states.
     */
    private void updateData() {
        if (_debug) System.out.println("Method call --> updateData()");

        if (_metabaseListReady) {
            // stop the current MDDB before switching to the selected data
            if (chData.getSelectedIndex() >= 0 && _mddb != null) {
                stopMDDB();
            }

            if (_eisAppl) {
                // The index into _eisApplListNames works because showEISApplList fills it in step
                // with the names shown in chData.
                _eisApplChosen = (String) _eisApplListNames.get(chData.getSelectedIndex());

                // Get the current _mddb connections
                getMDDB();
                try {
                    _mddb.setApplication(_eisApplChosen);
                    _mddb.initializeTable();
                    _metabaseChosen = _mddb.getMetabase();
                    _databaseChosen = _mddb.getDatabase();
                    if (_debug) {
                        System.out.println("Field value --> eisApplication = " + _eisApplChosen);
                        System.out.println("Field value --> metabase = " + _metabaseChosen);
                        System.out.println("Field value --> database = " + _databaseChosen);
                    }
                    _invalidMddb = false;
                } catch (Exception e) {
                    System.out.println(e);
                    showErrorException(getResourceString("OVB_ErrorTitle.txt"), e.getMessage(), false);
                    stopMDDB();
                    _invalidMddb = true;
                }
            } else {
                HListInterface item = _metabaseList.getDetails(chData.getText());
                _metabaseChosen = ((StringItem) item.getItem("METABASE")).getValue();
                _databaseChosen = ((StringItem) item.getItem("DATABASE")).getValue();
                if (_debug) {
                    System.out.println("Field value --> metabase = " + _metabaseChosen);
                    System.out.println("Field value --> database = " + _databaseChosen);
                }
                // A list entry without a metabase creates no MDDB; focus goes back to chData and
                // Generate is re-evaluated, which disables it because _mddb is null.
                if (_metabaseChosen == null) {
                    chData.requestFocus();
                    checkGenerateButton();
                    return;
                } else {
                    getMDDB();
                    try {
                        _mddb.setMetabase(_metabaseChosen);
                        _mddb.setDatabase(_databaseChosen);
                        // Reading each axis and selection here checks the MDDB: a TableException
                        // from any of them marks it invalid and drops it.
                        _mddb.getColumnAxis();
                        _mddb.getRowAxis();
                        _mddb.getSelectedMeasures();
                        _mddb.getSelectedStatistics();
                        _invalidMddb = false;
                    } catch (TableException e) {
                        System.out.println(e);
                        showErrorException(getResourceString("OVB_ErrorTitle.txt"), e.getMessage(), false);
                        stopMDDB();
                        _invalidMddb = true;
                    }
                }
            }

            // After a failure _mddb is null, so the text fields keep their previous contents.
            if (_mddb != null) {
                updateTextFields();
            }

            checkGenerateButton();
            enableMDDBFields();
        }
    } // end updateData() method

    /**
     * Ends the remote MDDB client and clears the field, so the next getMDDB builds a new one on
     * the current connection.
     */
    private void stopMDDB() {
        if (_debug) System.out.println("Method call --> stopMDDB()");

        if (_mddb != null) {
            ((RemoteBaseClient) _mddb).stop();
            _mddb = null;
        }
    } // end stopMDDB() method

    /**
     * Ends the remote metabase-list client and clears the field; showMDDBList then sees null and
     * clears chData.
     */
    private void stopMetabaseList() {
        if (_debug) System.out.println("Method call --> stopMetabaseList()");

        if (_metabaseList != null) {
            ((RemoteBaseClient) _metabaseList).stop();
            _metabaseList = null;
        }
    } // end stopMetabaseList() method

    /**
     * Copies the MDDB's column axis, row axis, measures and statistics into the four text fields,
     * each joined by the default transform. A field is written only when the joined value differs
     * from its current text. A TableException is shown and drops the MDDB.
     */
    private void updateTextFields() {
        try {
            String temp, nextTemp;
            StringArrayToStringTransform transform = StringArrayToStringTransform.defaultInstance;

            temp = transform.transform(_mddb.getColumnAxis(), false);
            if (com.ralnoro.util.Util.unequal(temp, txtColumns.getText())) {
                txtColumns.setText(temp);
            }

            temp = transform.transform(_mddb.getRowAxis(), false);
            if (com.ralnoro.util.Util.unequal(temp, txtRows.getText())) {
                txtRows.setText(temp);
            }

            nextTemp = transform.transform(_mddb.getSelectedMeasures(), false);
            if (com.ralnoro.util.Util.unequal(nextTemp, txtAnalysis.getText())) {
                txtAnalysis.setText(nextTemp);
            }

            temp = transform.transform(_mddb.getSelectedStatistics(), false);
            if (com.ralnoro.util.Util.unequal(temp, txtStatistics.getText())) {
                txtStatistics.setText(temp);
            }

            // default value of "SUM"
            // Be sure that we have a valid default for the stats!
            nextTemp = txtStatistics.getText();
            if (nextTemp == null || nextTemp.length() == 0) {
                txtStatistics.setText("SUM");
            }
        } catch (TableException e) {
            System.out.println(e);
            showErrorException(getResourceString("OVB_ErrorTitle.txt"), e.getMessage(), false);
            stopMDDB();
        }
    } // end updateTextFields() method

    /**
     * Swaps chData's model under the guard, then calls updateData once itself, so the selection is
     * processed exactly once after the swap.
     */
    private void updateChData() {
        if (_debug) System.out.println("Method call --> updateChData()");

        // prevent from updating twice
        _updatingChData = true;

        if (_eisAppl) {
            showEISApplList();
        } else {
            showMDDBList();
        }
        _updatingChData = false;

        updateData();
    } // end updateChData() method

    /**
     * With a null list (after a failed connect) chData is simply cleared. Otherwise the sample
     * entry is preselected only when its exact text is present; getIndex returns -1 when it is
     * not.
     */
    public void showMDDBList() {
        chData.setModelInterface(_metabaseList);
        // after a failed connect there is no list to preselect from
        if (_metabaseList == null) return;
        // preselect the sample MDDB when it is in the list
        int index = ((StaticOrderedCollectionInterface) _metabaseList).getIndex("MDDB Example Sales Data (SASHELP.PRDMDDB)", 0);
        if (index != -1) {
            chData.setSelectedIndex(index);
        }
    }

    /**
     * Without a ready list chData gets a null model. Otherwise, for every catalog, descriptions of
     * applications of types MULTI and GRAPHS become the shown entries, and their locations are
     * added to _eisApplListNames at the same positions. Catalogs returning no names add nothing.
     */
    public void showEISApplList() {
        OrderedCollection eisApplList = null;
        if (_metabaseListReady) {
            _eisApplListNames = null;
            if (eisApplList == null) {
                eisApplList = new OrderedCollection();
                _eisApplListNames = new OrderedCollection();
                String[] types = {"MULTI", "GRAPHS"};
                String[] list = _metabaseList.getApplicationCatalogs(new String[0]);
                for (int i = 0; i < list.length; i++) {
                    String[] names = _metabaseList.getApplicationDescriptions(list[i], types);
                    String[] locations = _metabaseList.getApplicationLocations(list[i], types);
                    if (names != null) {
                        for (int j = 0; j < names.length; j++) {
                            eisApplList.add(names[j]);
                            _eisApplListNames.add(locations[j]);
                        }
                    }
                }
            }
        }
        chData.setModelInterface(eisApplList);
    }

    /**
     * Layout fields are active only for a valid MDDB in MDDB mode; the selector buttons also need
     * a ready metabase list.
     */
    private void enableMDDBFields() {
        boolean enabled = !_invalidMddb && !_eisAppl;
        cntrMDDBLayout.setEnabled(enabled);
        lblRows.setEnabled(enabled);
        lblColumns.setEnabled(enabled);
        lblAnalysis.setEnabled(enabled);
        lblStatistics.setEnabled(enabled);
        txtRows.setEnabled(enabled);
        txtColumns.setEnabled(enabled);
        txtAnalysis.setEnabled(enabled);
        txtStatistics.setEnabled(enabled);
        enableButtons(enabled && _metabaseListReady);
    }

    /**
     * When the connection really changed, the metabase list is dropped and chData cleared under
     * the guard, so no updateData runs; the user has to press Connect again before the selectors
     * come back.
     */
    private void updateConnection(Connection con) {
        if (setCurrentConnection(con)) {
            _updatingChData = true;

            stopMetabaseList();
            chData.setModelInterface(null);

            _updatingChData = false;
            enableButtons(false);
        }
    } // end updateConnection() method

    /**
     * Returns false when no file name is set or the user declines a dialog. An existing file
     * prompts for overwrite, and a missing directory prompts for creation, returning whether
     * mkdirs succeeded. For directory web/rpt and file a.html it checks web/rpt/a.html with '/'
     * turned into the platform separator.
     */
    private boolean verifyOutputFileLocation() {
        if (_debug) System.out.println("Method call --> verifyOutputFileLocation()");

        String outputDir = getOutputDir();
        String outputFile = getOutputFile();

        // ensure valid root file location
        if (outputFile == null || outputFile.length() == 0) {
            return (false);
        }

        // check to see if file already exists
        String fileName = outputDir + "/" + outputFile;
        fileName = fileName.replace('/', File.separatorChar);
        File file = new File(fileName);

        if (file.exists()) {
            String msg = Message.format(getResourceString("OVB_FileExists.txt"), fileName);
            String caution = getResourceString("OVB_FileOverwriteCachingWarning.txt");
            GenericDialog yesNo = GenericDialog.getDialog(Util.getParentFrame(this), getResourceString("OVB_OverwriteFileTitle.txt"), msg, caution);
            Util.centerOver(yesNo, this);
            yesNo.setModal(true);
            beep();
            yesNo.setVisible(true);

            if (yesNo.wasCancelled()) {
                return (false);
            }
        }

        // test if directory exists
        String dirName = outputDir;
        dirName = dirName.replace('/', File.separatorChar);
        file = new File(dirName);
        if (!file.exists()) {
            String msg = Message.format(getResourceString("OVB_DirectoryDoesNotExist.txt"), dirName);
            GenericDialog yesNo = GenericDialog.getDialog(Util.getParentFrame(this), getResourceString("OVB_CreateFileTitle.txt"), msg);
            Util.centerOver(yesNo, this);
            yesNo.setModal(true);
            beep();
            yesNo.setVisible(true);

            if (yesNo.wasCancelled()) {
                return (false);
            }

            return (file.mkdirs());
        }

        return (true);
    }

    // convenience helper methods
    private String getDetail(int id) {
        return ((DetailInfo) _advancedInfo.get(id)).getDetail();
    }

    private String getWebserverDir() {
        return nonEmptyString(getDetail(WEBSERVER_DIR));
    }

    private String getPackage() {
        return nonEmptyString(getDetail(PACKAGE));
    }

    private String getOutputDir() {
        // The package folder under the web directory, leaving out an empty one of the two: web
        // and rpt give web/rpt, web alone gives web, and neither gives the current folder.
        String dir = getWebserverDir();
        String pkg = getPackage();
        if (dir == null) return (pkg == null) ? "." : pkg;
        return (pkg == null) ? dir : dir + '/' + pkg;
    }

    /**
     * Trims the field and appends .html unless it already ends with .html or .htm in any case:
     * "Report" becomes "Report.html" and "a.HTM" stays as is. An empty or whitespace-only field
     * gives null.
     */
    private String getOutputFile() {
        String outputFile = nonEmptyString(txtOutputFile.getText().trim());
        if (outputFile == null) return null;
        else if (outputFile.toUpperCase().endsWith(".HTML")) return outputFile;
        else if (outputFile.toUpperCase().endsWith(".HTM")) return outputFile;
        else return outputFile + ".html";
    }


    /**
     * Treats null and "" alike, returning null for both so callers test a single case.
     */
    private String nonEmptyString(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    /**
     * The web server directory and package are seeded from parameters when present. Hostname and
     * the connection property file and key start without a detail, and a version entry comes last.
     * The add order must match the static index fields.
     */
    private OrderedCollection getAdvancedDetailInfo() {
        if (_debug) System.out.println("Method call --> getAdvancedDetailInfo()");

        // allocate the information and messages
        DetailInfo webSvrDirInfo = new DetailInfo("OVB_WebSvrDir");
        String dir = getParameter(WEB_DIRECTORY);
        if (dir != null) {
            webSvrDirInfo.setDetail(dir);
        }
        DetailInfo packageInfo = new DetailInfo("OVB_Package");
        String packageName = getParameter(WEB_PACKAGE);
        if (packageName != null) {
            packageInfo.setDetail(packageName);
        }

        OrderedCollection c = new OrderedCollection();
        // set the indexed items in order: values must correspond to static index values
        c.add(webSvrDirInfo);
        c.add(packageInfo);
        c.add(new DetailInfo("OVB_Hostname"));
        c.add(new DetailInfo("OVB_ConPropFile"));
        c.add(new DetailInfo("OVB_ConPropKey"));
        c.add(new VersionInfo(getResourceString("OVB_Version.NodeLabel.txt"), getResourceString("OVB_ViewerVersion.Label.txt"), getResourceString("Version.txt"), getResourceString("OVB_Version.Label.txt"), getResourceString("OVB_Version.txt")));

        return c;
    }

    /**
     * Needs __rocf from createROCFComponents. It stops the old list and takes a clone of the
     * current connection, renewed after a cancelled or failed generation. An initial statement
     * containing a double quote is refused before anything is created. The finally block refreshes
     * chData whether or not creating the list worked.
     */
    private void connectToMetabase() {
        // Stop the current connection
        stopMetabaseList();
        // Clone a Connection for the current list
        Connection con = getCurrentConnection(_wasCancelled || _wasExceptionThrown);

        // the initial statement must not contain double quotes
        String initialStatement = con.getInitialStatement();
        if (initialStatement != null && initialStatement.indexOf('\"') != -1) {
            showErrorException(getResourceString("OVB_ErrorTitle.txt"), getResourceString("OVB_NoDoubleQuotesInInitStmt.txt"), true);
            return;
        }

        try {
            _metabaseList = (MetabaseListInterface) __rocf.newInstance(MetabaseListInterface.class, con);
            _metabaseListReady = true;
        } catch (Exception e) {
            _metabaseListReady = false;
            showErrorException("Error", "Error retrieving mddb list:\n" + e.getMessage(), false);
        } finally {
            // runs even when the metabase list could not be created
            updateChData();
        }
    } // end connectToMetabase() method

    /**
     * Clears the outcome flags, then runs onGenerateFiles as a command with a progress dialog
     * titled from resources. An exception is recorded in the flags: it always counts as thrown,
     * and counts as cancelled when its message is the cancel text resource.
     */
    private void runSynchronously2() {
        try {
            ThreadedCommand cmd = new ThreadedCommand() {
                public void execute(Object obj) {
                    onGenerateFiles();
                }

                // The command ignores interrupt requests, so a running generation is not stopped
                // through it.
                public void interrupt() { /* cannot be interrupted */ }
            };

            _wasCancelled = false;
            _wasExceptionThrown = false;
            _exception = null;

            CommandProgress.executeAsynchronously(cmd, null, getResourceString("OVB_GeneratingReportTitle.txt"), getResourceString("OVB_GeneratingReportMessage.txt"), this, this);
        } catch (Exception e) {
            _wasCancelled = ((e.getMessage() == com.ralnoro.visuals.RB.getStringResource("CommandProgress.cancelMessage.txt")));
            _wasExceptionThrown = true;
            _exception = e;
        }
    }

    /**
     * Submits the macro, then records the report in the reports data set. If the data set cannot
     * be opened it is created with this report as its only row and opened; otherwise a row of file
     * name and title is appended. The navigation file is regenerated last. Any exception is
     * rethrown as a RuntimeException carrying its text.
     */
    private void onGenerateFiles() {
        if (_debug) System.out.println("Method call --> onGenerateFiles()");

        String buf = "JUNK";
        try {
            // generate the macro
            String macroEnd = getMacroEnd();
            String macroPrefix = getHtmlMacroPrefix();
            if (macroPrefix != null && macroEnd != null) {
                String txt = macroPrefix + macroEnd;
                // Program text over 100 characters is trimmed and sent in pieces. Each piece ends
                // at the first comma at or after position 75, that comma included. For 180
                // characters with that comma at 82, it sends 83 characters and then the remaining
                // 97 as one piece.
                if (txt.length() > 100) {
                    CharBuffer cb = new CharBuffer(txt);
                    cb.trim();

                    while (!cb.isEmpty()) {
                        if (cb.length() <= 100) {
                            submit.setProgramText(cb.toString());
                            cb.removeAll();
                        } else {
                            // split after the next comma beyond position 75
                            int i = cb.indexOf(',', 75);
                            // With no comma past position 75, the whole remainder is sent at once,
                            // even when it is longer than 100.
                            if (i < 0) i = cb.length() - 1;
                            submit.setProgramText(cb.substring(0, i + 1));
                            cb.remove(0, i + 1);
                        }
                        if (_debug) System.out.println(submit.getLastLogText());
                    }
                } else {
                    submit.setProgramText(txt);
                    if (_debug) System.out.println(submit.getLastLogText());
                }
            }

            // update the reports table
            if (!isDataSetOpen()) {
                // First try to open; only if the data set is still closed is it created and
                // opened.
                openDataSet();
            }
            if (!isDataSetOpen()) {
                // first create the dataset
                onCreateDataSet();
                // then open it
                openDataSet();
            } else {
                // dataset is open
                try {
                    ((RowTemplateTableInterface) reportsDS).addRow(-1, new Object[]{getOutputFile(), txtTitle.getText()});
                } catch (TableException e) {
                    e.printStackTrace();
                    showException(e);
                }
            }

            // generate the navigation file
            onGenerateNavigateFile();

            // fetch the submit log
            buf = submit.getLogText();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Beeps only when a default toolkit is available.
     */
    private static final void beep() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        if (toolkit != null) {
            toolkit.beep();
        }
    }

    private void closeDataSet() {
        if (_debug) System.out.println("Method call --> closeDataSet()");

        reportsDS.close();
    }

    /**
     * Returns true at once if already open. When the output path matches the one last assigned,
     * only the data set name is set again. Otherwise the report library is cleared and reassigned
     * to the output directory, with single quotes doubled, and the path is remembered. Errors
     * setting the data set are logged in debug mode, and the result is the final open state.
     */
    private boolean openDataSet() {
        if (_debug) System.out.println("Method call --> openDataSet()");

        if (isDataSetOpen()) {
            return (true);
        }

        // the library path uses forward slashes
        String localPath = getOutputDir();
        localPath = localPath.replace('\\', '/');

        if (com.ralnoro.util.Util.equal(localPath, _prevDirectory)) {
            // just try to reset the data set - it should still be valid
            try {
                reportsDS.setDataSet(_reportDataSetName);

                return (true);
            } catch (Exception e) {
                if (_debug) System.out.println(e.getMessage());
            }
        } else {
            // redefine the report library to point to the correct Webserver location/Package
            submit.setProgramText("libname " + _reportLibraryName + ";");
            if (_debug) System.out.println(submit.getLastLogText());

            submit.setProgramText("libname " + _reportLibraryName + " \'" + doubleQuotes(localPath, "'") + "\';");
            if (_debug) System.out.println(submit.getLastLogText());

            _prevDirectory = localPath;

            try {
                reportsDS.setDataSet(_reportDataSetName);
            } catch (Exception e) {
                if (_debug) System.out.println(e.getMessage());
            }
        }

        return (isDataSetOpen());
    }

    /**
     * Open means reportsDS reports a non-empty data set name.
     */
    private boolean isDataSetOpen() {
        return (!(reportsDS.getDataSet() == null || reportsDS.getDataSet().length() <= 0));
    }

    /**
     * Submits a DATA step that creates the reports data set with 200-character fname and title
     * columns. Its single row holds the current output file and title, with single quotes doubled,
     * and the column labels come from resources.
     */
    private void onCreateDataSet() {
        if (_debug) System.out.println("Method call --> onCreateDataSet()");

        String fileNameLabel = getResourceString("OVB_ReportFileNameColumnLabel.txt");
        String reportTitleLabel = getResourceString("OVB_ReportTitleColumnLabel.txt");
        // submit a dataset creation
        try {
            submit.setProgramText(
                "data " + _reportDataSetName + ";" +
                "length fname title $200;" +
                "fname='" + doubleQuotes(getOutputFile(), "'") + "';" +
                "title='" + doubleQuotes(txtTitle.getText(), "'") + "';" +
                "label fname='" + fileNameLabel + "';" +
                "label title='" + reportTitleLabel + "';" +
                "run;");
        } catch (Exception e) {
            e.printStackTrace();
            showException(e);
        }
    }

    /**
     * Closes the reports data set while the navigation macro runs, and reopens it only if it was
     * open before. The assignment inside the if records that state.
     */
    private void onGenerateNavigateFile() {
        if (_debug) System.out.println("Method call --> onGenerateNavigateFile()");

        // close the data set
        boolean reopen = false;
        if (reopen = isDataSetOpen()) {
            reportsDS.close();
        }

        String packages = getOutputDir();
        packages = packages.replace('\\', '/');
        String cmd = "%BldNav(RootDir=" + packages + ");";

        try {
            submit.setProgramText(cmd);
            if (_debug) System.out.println(submit.getLastLogText());
        } catch (Exception e) {
            e.printStackTrace();
            showException(e);
        }

        if (reopen) {
            openDataSet();
        }
    }

    /**
     * Uses btnGenerate's visibility as the current view, so repeat calls do nothing. Every tab
     * except the last follows visible, the last (Manage) gets the opposite, and the first or last
     * tab is selected.
     */
    private void onSetBuildViewVisible(boolean visible) {
        if (_debug) System.out.println("Method call --> onSetBuildViewVisible(" + visible + ")");

        // only change if different
        if (btnGenerate.isVisible() == visible) {
            return;
        }

        // generate button visible in "Build" view
        btnGenerate.setVisible(visible);

        // hide/show all data generation tabs
        for (int i = 0, n = (tabView.getTabCount() - 1); i < n; i++) {
            tabView.setTabVisible(visible, i);
        }

        // hide/show manage reports tab
        tabView.setTabVisible(!visible, tabView.getTabCount() - 1);

        // set the current tab view
        tabView.setSelectedIndex(visible ? 0 : tabView.getTabCount() - 1);

        // refresh the layout
        validate();
    }

    /**
     * Plain component keeping its owner and a ParamObjectBase built on the applet passed in.
     */
    public static class params1InnerClass extends Component {
        private OLAPViewerBuilderApps owner;
        ParamObjectBase __param;

        public params1InnerClass(OLAPViewerBuilderApps owner, java.applet.Applet applet) {
            this.owner = owner;
            this.owner = owner;
            __param = new ParamObjectBase(applet);
        } // end constructor

    } // end params1InnerClass class


    //Define the Event Handler Classes
    private class ActionAdapter implements java.awt.event.ActionListener {
        OLAPViewerBuilderApps container;

        public ActionAdapter(OLAPViewerBuilderApps adaptee) {
            container = adaptee;
        }

        /**
         * Dispatch is by event source: btnColumns runs btnColumnsActionPerformedHandler8 and
         * btnRows runs btnRowsActionPerformedHandler9. Exceptions are only printed.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            try {
                if (evt.getSource() == btnAnalysis) {
                    btnAnalysisActionPerformedHandler12(evt);
                } else if (evt.getSource() == btnColumns) {
                    btnColumnsActionPerformedHandler8(evt);
                } else if (evt.getSource() == btnConnect) {
                    btnConnectActionPerformedHandler4(evt);
                } else if (evt.getSource() == btnConnections) {
                    btnConnectionsActionPerformedHandler3(evt);
                } else if (evt.getSource() == btnCustRptTitle) {
                    btnCustRptTitleActionPerformedHandler21(evt);
                } else if (evt.getSource() == btnCustTOCNodes) {
                    btnCustTOCNodesActionPerformedHandler25(evt);
                } else if (evt.getSource() == btnDeleteReport) {
                    btnDeleteReportActionPerformedHandler26(evt);
                } else if (evt.getSource() == btnGenerate) {
                    btnGenerateActionPerformedHandler2(evt);
                } else if (evt.getSource() == btnHelp) {
                    btnHelpActionPerformedHandler32(evt);
                } else if (evt.getSource() == btnRegenHtml) {
                    btnRegenHtmlActionPerformedHandler28(evt);
                } else if (evt.getSource() == btnRows) {
                    btnRowsActionPerformedHandler9(evt);
                } else if (evt.getSource() == btnStatistics) {
                    btnStatisticsActionPerformedHandler11(evt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } // end try-catch
        } // end actionPerformed() method


        /**
         * Stops when the location check fails or is declined. The cancelled case is tested first
         * because cancellation also sets _wasExceptionThrown; any other failure shows the recorded
         * exception's message.
         */
        public void btnGenerateActionPerformedHandler2(java.awt.event.ActionEvent actionEvent) {
            // ensure user is allowed to overwrite the specified file name
            if (!verifyOutputFileLocation()) {
                return;
            }

            runSynchronously2();

            if (_wasCancelled) {
                beep();
                MessageBox.showModalMessageBox(Util.getParentFrame(OLAPViewerBuilderApps.this), getResourceString("OVB_GenerateCancelledTitle.txt"), getResourceString("OVB_GenerateCancelledMessage.txt"), 1, 1, 3);
            } else if (_wasExceptionThrown) {
                if (_exception != null) {
                    _exception.printStackTrace();
                }
                showErrorException(getResourceString("OVB_GenerateExceptionTitle.txt"), "Exception occurred during generation: \n" + _exception.getMessage(), true);
            }
        } // end btnGenerateActionPerformedHandler2() method


        /**
         * Opens a modal dialog editing the persisted list, starting from a Connection built for
         * chServer's current entry, and saves the list when it closes. When the edited connection
         * differs from the current one, chServer moves to its name and updateConnection applies
         * it.
         */
        public void btnConnectionsActionPerformedHandler3(java.awt.event.ActionEvent actionEvent) {
            ConnectionListPanel panel = new ConnectionListPanel(Util.getParentFrame(OLAPViewerBuilderApps.this));
            panel.initialize();
            panel.setPropertyList(_persistedConList);

            Connection con = getSelectedConnection();
            panel.setObject(con);

            // Display Dlg
            Dialog dlg = new Dialog(Util.getParentFrame(OLAPViewerBuilderApps.this), "Remote Connections", true);
            dlg.initialize();
            dlg.setLayout(new BorderLayout());
            dlg.add(BorderLayout.CENTER, panel);
            dlg.pack();
            Util.centerOver(dlg, OLAPViewerBuilderApps.this);

            dlg.setVisible(true);
            boolean ok = true;
            if (ok) {
                try {
                    _persistedConList.saveProperties();
                } catch (IOException e) {
                    System.out.println(e);
                }
            }

            if (com.ralnoro.util.Util.unequal(_currentConnection, con)) {
                _updatingChData = true;

                chServer.setSelectedItem(con.getPersistedName());

                _updatingChData = false;
                updateConnection(con);
            }
        } // end btnConnectionsActionPerformedHandler3() method


        /**
         * Connect creates the metabase list for the current connection and refills chData.
         */
        public void btnConnectActionPerformedHandler4(java.awt.event.ActionEvent actionEvent) {
            connectToMetabase();
        }

        /**
         * Sets the output field to the chosen directory plus file name; it is left unchanged when
         * the dialog returns no file or no directory.
         */
        public void pushButton2ActionPerformedHandler5(java.awt.event.ActionEvent actionEvent) {
            FileDialog browseForDir = new FileDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), getResourceString("OVB_OutputHtmlFile.txt"));
            browseForDir.setVisible(true);
            if ((browseForDir.getDirectory() != null) && (browseForDir.getFile() != null)) {
                txtOutputFile.setText(browseForDir.getDirectory() + browseForDir.getFile());
            }
        } // end pushButton2ActionPerformedHandler5() method


        /**
         * The dialog gets the current MDDB, the rows field's names and the columns field's names.
         * The joined names of the selected nodes replace the columns field only when they differ,
         * and Generate is re-evaluated in either case.
         */
        public void btnColumnsActionPerformedHandler8(java.awt.event.ActionEvent actionEvent) {
            AxisSelectorDialog dlg = new AxisSelectorDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), AxisSelectorDialog.COLUMN_AXIS, getMDDB(), getStrings(txtRows.getText()), getStrings(txtColumns.getText()));
            dlg.setModal(true);
            dlg.initialize();
            dlg.pack();

            dlg.centerOver(OLAPViewerBuilderApps.this);
            dlg.setVisible(true);

            String axis = getAxisString(dlg.getSelectedMDDBNodes());
            if (com.ralnoro.util.Util.unequal(axis, txtColumns.getText())) {
                txtColumns.setText(axis);
            }

            checkGenerateButton();
        } // end btnColumnsActionPerformedHandler8() method


        /**
         * Mirror of the columns handler: the dialog gets the columns field's names and the rows
         * field's names, and its selection replaces the rows field.
         */
        public void btnRowsActionPerformedHandler9(java.awt.event.ActionEvent actionEvent) {
            AxisSelectorDialog dlg = new AxisSelectorDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), AxisSelectorDialog.ROW_AXIS, getMDDB(), getStrings(txtColumns.getText()), getStrings(txtRows.getText()));
            dlg.setModal(true);
            dlg.initialize();
            dlg.pack();

            dlg.centerOver(OLAPViewerBuilderApps.this);
            dlg.setVisible(true);

            String axis = getAxisString(dlg.getSelectedMDDBNodes());
            if (com.ralnoro.util.Util.unequal(axis, txtRows.getText())) {
                txtRows.setText(axis);
            }

            checkGenerateButton();
        } // end btnRowsActionPerformedHandler9() method


        /**
         * An empty selection sets the field to null whenever it had text. A non-empty one writes
         * the joined names only when they differ from the field. Generate is then re-evaluated.
         */
        public void btnStatisticsActionPerformedHandler11(java.awt.event.ActionEvent actionEvent) {
            MDSelectorDialog dlg = new MDSelectorDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), MDSelectorDialog.STATISTICS, getMDDB(), getStrings(txtStatistics.getText()));
            dlg.setModal(true);
            dlg.initialize();
            dlg.pack();

            dlg.centerOver(OLAPViewerBuilderApps.this);
            dlg.setVisible(true);

            boolean different = false;
            String newValue = null;

            StringCollection list = dlg.getSelectedItems();
            if ((list == null) || (list.count() == 0)) {
                different = (txtStatistics.getText() != null);
            } else {
                String[] array = list.getStringItems();
                newValue = StringArrayToStringTransform.defaultInstance.transform(array, false);
                different = com.ralnoro.util.Util.unequal(newValue, txtStatistics.getText());
            }

            if (different) {
                txtStatistics.setText(newValue);
            }

            checkGenerateButton();
        } // end btnStatisticsActionPerformedHandler11() method


        /**
         * Same flow as the statistics handler, using the measures list and the analysis field.
         */
        public void btnAnalysisActionPerformedHandler12(java.awt.event.ActionEvent actionEvent) {
            MDSelectorDialog dlg = new MDSelectorDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), MDSelectorDialog.MEASURES, getMDDB(), getStrings(txtAnalysis.getText()));
            dlg.setModal(true);
            dlg.initialize();
            dlg.pack();

            dlg.centerOver(OLAPViewerBuilderApps.this);
            dlg.setVisible(true);

            boolean different = false;
            String newValue = null;

            StringCollection list = dlg.getSelectedItems();
            if ((list == null) || (list.count() == 0)) {
                different = (txtAnalysis.getText() != null);
            } else {
                String[] array = list.getStringItems();
                newValue = StringArrayToStringTransform.defaultInstance.transform(array, false);
                different = com.ralnoro.util.Util.unequal(newValue, txtAnalysis.getText());
            }

            if (different) {
                txtAnalysis.setText(newValue);
            }

            checkGenerateButton();
        } // end btnAnalysisActionPerformedHandler12() method


        /**
         * The dialog starts from the current colors, title font and title text; only colors and
         * font are kept, and only when it is not cancelled.
         */
        public void btnCustRptTitleActionPerformedHandler21(java.awt.event.ActionEvent actionEvent) {
            TextPropertiesDialog dlg = new TextPropertiesDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), getResourceString("OVB_TitleProperties.txt"));
            dlg.setForegroundColorName(_fgColor);
            dlg.setBackgroundColorName(_bgColor);
            dlg.setSelectedFont(_titleFont);
            dlg.setText(txtTitle.getText());
            dlg.pack();

            Util.centerOver(dlg, OLAPViewerBuilderApps.this);
            dlg.setModal(true);
            dlg.setVisible(true);

            if (!dlg.wasCancelled()) {
                _fgColor = dlg.getForegroundColorName();
                _bgColor = dlg.getBackgroundColorName();
                _titleFont = dlg.getSelectedFont();
            }
        } // end btnCustRptTitleActionPerformedHandler21() method


        /**
         * Only the data-center font is edited and kept; the node text is shown in the dialog but
         * not read back.
         */
        public void btnCustTOCNodesActionPerformedHandler25(java.awt.event.ActionEvent actionEvent) {
            TextPropertiesDialog dlg = new TextPropertiesDialog(Util.getParentFrame(OLAPViewerBuilderApps.this), getResourceString("OVB_TOCNodesProperties.txt"), false);
            dlg.setSelectedFont(_dcFont);
            dlg.setText(txtTOCNode.getText());
            dlg.pack();

            Util.centerOver(dlg, OLAPViewerBuilderApps.this);
            dlg.setModal(true);
            dlg.setVisible(true);

            if (!dlg.wasCancelled()) {
                _dcFont = dlg.getSelectedFont();
            }
        } // end btnCustTOCNodesActionPerformedHandler25() method


        /**
         * Sets the data set name first when none is set. The target row comes from the table's
         * current element: a row, a data cell's row, or a row label's child; column labels select
         * nothing. After deleting by row index, the data set is closed and reopened.
         */
        public void btnDeleteReportActionPerformedHandler26(java.awt.event.ActionEvent actionEvent) {
            // if dataset not open, open it
            if (reportsDS.getDataSet() == null) {
                try {
                    reportsDS.setDataSet(_reportDataSetName);
                } catch (Exception e) {
                    e.printStackTrace();
                    showException(e);
                }
            }

            try {
                Row row = null;
                TableElement element = tableView1.getCurrentElement();
                if (element instanceof Row) {
                    // Row clicked
                    row = (Row) element;
                } else if (element instanceof DataCell) {
                    // Datacell clicked - get the row for this cell
                    DataCell cell = (DataCell) element;
                    row = cell.getRow();
                } else if (element instanceof LabelCell) {
                    // Row label clicked - get the row for the label
                    LabelCell label = (LabelCell) element;
                    if (label.getLabelType() == LabelCell.ROW_LABEL) {
                        row = (Row) label.getChild();
                    }
                } // end else-if() block

                if (row != null) {
                    ((RowTemplateTableInterface) reportsDS).deleteRow(row.getIndex());
                }

                closeDataSet();
                openDataSet();
            } catch (Exception e) {
                e.printStackTrace();
                showException(e);
            } // end try-catch
        } // end btnDeleteReportActionPerformedHandler26() method


        /**
         * Events from reportsDS are held back while the data set is closed, the navigation file
         * rebuilt and the data set reopened. Closing first means onGenerateNavigateFile does not
         * reopen it, so the explicit openDataSet does.
         */
        public void btnRegenHtmlActionPerformedHandler28(java.awt.event.ActionEvent actionEvent) {
            // suspend firing events while closing
            ((EventGateInterface) reportsDS).disableEvents();

            if (isDataSetOpen()) {
                closeDataSet();
            }

            onGenerateNavigateFile();

            // reopen the dataset
            openDataSet();

            // re-enable events after reopen
            ((EventGateInterface) reportsDS).enableEvents();
        }

        /**
         * A failed launch shows an error message box; the exception text is printed only in debug
         * mode.
         */
        public void btnHelpActionPerformedHandler32(java.awt.event.ActionEvent actionEvent) {
            if (_debug) {
                System.out.println("Event handling --> btnHelp.actionPerformed()");
            }

            try {
                // The browser path and the manager doc location are passed as two arguments, so
                // spaces in either stay in place.
                Runtime.getRuntime().exec(new String[] { _browser, _managerDocLoc });
            } catch (Exception e) {
                if (_debug) {
                    System.out.println("Exception handled --> " + e.getMessage());
                }

                showErrorException(
                        getResourceString("OVB_ErrorTitle.txt"),
                        getResourceString("OVB_ErrorLaunchingBrowser.txt"), true
                );
            }
        } // end btnHelpActionPerformedHandler32() method

    } // end ActionAdapter class


    //Define the Event Handler Classes
    private class PropertyChangeAdapter implements java.beans.PropertyChangeListener {
        OLAPViewerBuilderApps container;

        public PropertyChangeAdapter(OLAPViewerBuilderApps adaptee) {
            container = adaptee;
        } // end constructor


        /**
         * Acts only on selectedIndex changes from the two choices and text changes from the five
         * text fields; other properties and sources are ignored, and exceptions are printed.
         */
        public void propertyChange(java.beans.PropertyChangeEvent propertyChangeEvent) {
            try {
                if (propertyChangeEvent.getSource() == chData) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("selectedIndex")) {
                        chDataPropertyChangeHandler10(propertyChangeEvent);
                    }
                } else if (propertyChangeEvent.getSource() == chServer) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("selectedIndex")) {
                        chServerItemStateChangedHandler7(propertyChangeEvent);
                    }
                } else if (propertyChangeEvent.getSource() == txtAnalysis) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("text")) {
                        txtAnalysisPropertyChangeHandler16(propertyChangeEvent);
                    }
                } else if (propertyChangeEvent.getSource() == txtColumns) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("text")) {
                        txtColumnsPropertyChangeHandler15(propertyChangeEvent);
                    }
                } else if (propertyChangeEvent.getSource() == txtOutputFile) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("text")) {
                        txtOutputFilePropertyChangeHandler6(propertyChangeEvent);
                    }
                } else if (propertyChangeEvent.getSource() == txtRows) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("text")) {
                        txtRowsPropertyChangeHandler14(propertyChangeEvent);
                    }
                } else if (propertyChangeEvent.getSource() == txtStatistics) {
                    if (propertyChangeEvent.getPropertyName() != null && propertyChangeEvent.getPropertyName().equals("text")) {
                        txtStatisticsPropertyChangeHandler17(propertyChangeEvent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void txtOutputFilePropertyChangeHandler6(java.beans.PropertyChangeEvent propertyChangeEvent) {
            checkOutputFiles();
        }

        /**
         * A change to no selection (-1) is ignored; otherwise the chosen persisted connection
         * becomes current.
         */
        public void chServerItemStateChangedHandler7(java.beans.PropertyChangeEvent propertyChangeEvent) {
            if (chServer.getSelectedIndex() >= 0) {
                updateConnection(getSelectedConnection());
            }
        }


        /**
         * Ignored while _updatingChData is set, so model swaps in updateChData and
         * updateConnection do not trigger updateData.
         */
        public void chDataPropertyChangeHandler10(java.beans.PropertyChangeEvent propertyChangeEvent) {
            if (_debug) System.out.println("Event handling --> chData.propertyChange(selectedIndex)");

            if (!_updatingChData) {
                updateData();
            }
        }


        public void txtRowsPropertyChangeHandler14(java.beans.PropertyChangeEvent propertyChangeEvent) {
            checkGenerateButton();
        }


        public void txtColumnsPropertyChangeHandler15(java.beans.PropertyChangeEvent propertyChangeEvent) {
            checkGenerateButton();
        }

        public void txtAnalysisPropertyChangeHandler16(java.beans.PropertyChangeEvent propertyChangeEvent) {
            checkGenerateButton();
        }

        public void txtStatisticsPropertyChangeHandler17(java.beans.PropertyChangeEvent propertyChangeEvent) {
            checkGenerateButton();
        }

        public void txtOutputFile2PropertyChangeHandler23(java.beans.PropertyChangeEvent propertyChangeEvent) {
            checkOutputFiles();
        }

        public void txtPackagePropertyChangeHandler24(java.beans.PropertyChangeEvent propertyChangeEvent) {
        }

    } // end PropertyChangeAdapter class


    //Define the Event Handler Classes
    private class ItemAdapter implements java.awt.event.ItemListener {
        OLAPViewerBuilderApps container;

        public ItemAdapter(OLAPViewerBuilderApps adaptee) {
            container = adaptee;
        }

        /**
         * Routes item events by source to the data-source, view-choice and tab handlers; any
         * exception is printed.
         */
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            try {
                if (evt.getSource() == chDataSource) {
                    chDataSourceItemStateChangedHandler20(evt);
                } else if (evt.getSource() == grpViewChoice) {
                    grpViewChoiceItemStateChangedHandler29(evt);
                } else if (evt.getSource() == tabView) {
                    tabViewItemStateChangedHandler27(evt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Index 1, the second entry added to colDataTypes, selects EIS applications; any other
         * index selects MDDBs. chData is then refilled.
         */
        public void chDataSourceItemStateChangedHandler20(java.awt.event.ItemEvent itemEvent) {
            _eisAppl = (chDataSource.getSelectedIndex() == 1);

            // Get the Data List
            updateChData();
        }


        /**
         * Acts only on SELECTED events. Choosing Manage opens and refreshes the reports data set
         * and rebinds the table. Choosing any other tab while the data set is open detaches the
         * table before closing it.
         */
        public void tabViewItemStateChangedHandler27(java.awt.event.ItemEvent itemEvent) {
            if (_debug) System.out.println("Event handling --> tabView.itemStateChanged()");

            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                // The user has chosen the "Manage" tab
                if (tabView.getView(tabView.getSelectedIndex()) == tabManageReports) {
                    // refresh the reports table
                    openDataSet();

                    reportsDS.refresh();
                    tableView1.setModelInterface(reportsDS);
                } else if (isDataSetOpen()) {
                    // detach the TableView before closing the data set
                    tableView1.setModelInterface(null);
                    closeDataSet();
                }
            }
        }


        /**
         * Index 0 shows the Build view; any other index shows the Manage view.
         */
        public void grpViewChoiceItemStateChangedHandler29(java.awt.event.ItemEvent itemEvent) {
            if (_debug) System.out.println("Event handleEvent --> grpViewChoice.itemStateChanged");

            // this will set the build view visible accordingly
            onSetBuildViewVisible(grpViewChoice.getSelectedIndex() == 0);
        }

    } // end ItemAdapter class


    //Define the Event Handler Classes
    private class FocusAdapter implements java.awt.event.FocusListener {
        OLAPViewerBuilderApps container;

        public FocusAdapter(OLAPViewerBuilderApps adaptee) {
            container = adaptee;
        }

        /**
         * Losing focus commits any edited cells in the reports table to its model.
         */
        public void focusLost(java.awt.event.FocusEvent evt) {
            try {
                if (evt.getSource() == tableView1) {
                    tableView1FocusLostHandler30(evt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void focusGained(java.awt.event.FocusEvent focusEvent) {
        }


        public void tableView1FocusLostHandler30(java.awt.event.FocusEvent focusEvent) {
            tableView1.commitModifiedCells();
        }

    } // end FocusAdapter class

} // end OLAPViewerBuilderApps class
