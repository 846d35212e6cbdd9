/*
 * Runs an OLAP report viewer either as an applet or, through main and AppletHost, as a standalone
 * window. Its components come from a serialized object table, its data source and layout from host
 * parameters that fall back to resource-bundle defaults, and a bank of buttons runs numbered
 * commands on the report viewer. createComponents fills the component fields, and addComponents,
 * initConnections and postInit all dereference those fields, so they must run after it; postInit
 * opens the data and then configures buttons, containers, mail host, URLs and title. The tool-tip
 * text of each button is kept in a static MSG_ field that the mouse adapter later writes into the
 * status label, and the static _inApplet flag turns off runtime connection parameters and the help
 * and notes links in standalone mode.
 */
package com.ralnoro.apps.OLAPViewer;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.ObjectLoader;
import com.ralnoro.ObjectLoaderInterface;
import com.ralnoro.apps.webEIS.viewer.bean.ReportDocument;
import com.ralnoro.apps.webEIS.viewer.bean.ReportViewer;
import com.ralnoro.awt.Applet;
import com.ralnoro.awt.WindowInit2Interface;
import com.ralnoro.awt.WindowInitThread;
import com.ralnoro.awt.util.ChangeCursorCommand;
import com.ralnoro.awt.util.Util;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.mdtable.StaticMultidimensionalTableInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.util.AppletHost;
import com.ralnoro.util.Command;
import com.ralnoro.util.ParamObjectBase;
import com.ralnoro.util.PropertySerializer;
import com.ralnoro.util.SimpleCommand;
import com.ralnoro.util.transforms.StringToStringArrayTransform;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.BaseButton;
import com.ralnoro.visuals.BorderedContainer;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.MessageBox;
import com.ralnoro.visuals.PushButton;
import com.ralnoro.visuals.SelectionGroup;
import com.ralnoro.visuals.ToggleButton;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class OLAPViewerApps extends Applet implements Runnable, WindowInit2Interface, ObjectLoaderInterface
{
  /**
   * Wrapper around a ParamObjectBase built on this applet; it is created at the start of
   * createComponents, before the serialized objects are loaded.
   */
  transient params1InnerClass params1;
  /**
   * Report document loaded from the serialized table; postInit sets its source and gives section 1
   * its database, then reads the multidimensional table back from that section.
   */
  transient ReportDocument eisDocument;
  transient SelectionGroup viewerGroup;
  /**
   * Connection loaded from the serialized table and handed to the document in postInit; destroy
   * stops it and clears the field.
   */
  transient Connection connection;
  transient ToggleButton btnTable;
  transient ToggleButton btnVerticalBar;
  transient ToggleButton btnHorizontalBar;
  transient ToggleButton btnPie;
  transient ToggleButton btnScatter;
  transient PushButton btnApplyQuery;
  transient PushButton btnAddRow;
  transient PushButton btnAddCol;
  transient PushButton btnAddMeasure;
  transient PushButton btnAddStat;
  transient PushButton btnRemoveRow;
  transient PushButton btnRemoveCol;
  transient PushButton btnRemoveMeasure;
  transient PushButton btnRemoveStat;
  transient PushButton btnRotate;
  transient PushButton btnSubset;
  transient PushButton btnSortAsc;
  transient PushButton btnSortDsc;
  transient PushButton btnTotals;
  transient PushButton btnCompute;
  transient PushButton btnExport;
  transient PushButton btnPrint;
  transient PushButton btnMail;
  transient PushButton btnNewMDDB;
  transient PushButton btnTree;
  transient PushButton btnNotes;
  transient PushButton btnHelp;
  /**
   * Button groups loaded from the serialized table; postInit hides any of them whose buttons were
   * all hidden by parameters.
   */
  transient BorderedContainer containerViewers;
  transient BorderedContainer containerApplyQuery;
  transient BorderedContainer containerAdd;
  transient BorderedContainer containerRemove;
  transient BorderedContainer containerManipulate;
  transient BorderedContainer containerExternals;
  transient BorderedContainer containerNewMDDB;
  transient BorderedContainer containerTree;
  transient BorderedContainer containerHelp;
  transient LabelView lblTitle;
  /**
   * Each constraint is loaded under the component's name prefixed with "__" and is passed to add
   * together with its component in addComponents.
   */
  transient Object lblTitleConstraint;
  /**
   * Report viewer that every command button draws its numbered commands from; it also switches the
   * visible section and the control-area options.
   */
  transient ReportViewer eisViewer;
  transient Object eisViewerConstraint;
  transient BorderedContainer containerButtons;
  transient Object containerButtonsConstraint;
  /**
   * Status line: mouse-over shows a button's tool-tip text, mouse-exit resets it to a single
   * space, and refused commands write a note here.
   */
  transient LabelView lblStatus;
  transient Object lblStatusConstraint;
  /**
   * Number of the section last shown; postInit starts it at 1 and setSection compares against it
   * to skip redundant viewer calls.
   */
  transient int _currentSection;

  /**
   * One shared wait-cursor command: addComponents, initConnections and postInit each apply it on
   * entry and call undoAll on exit.
   */
  transient ChangeCursorCommand _cursorCmd = new ChangeCursorCommand(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  /**
   * Static, so main can clear it before AppletHost creates the instance; every check of it in this
   * class reads the same value.
   */
  static boolean _inApplet = true;
  /**
   * Base name of the resource bundle loaded in the constructor with the default locale.
   */
  static final String PROPERTYFILENAME = "com.ralnoro.apps.OLAPViewer.resources.OLAPViewerApps";
  /**
   * Static and shared, yet reassigned by each constructed instance; the static getResourceString
   * needs it loaded before any lookup, which the constructor does first.
   */
  protected static ResourceBundle _rb;

  /**
   * Prefixes that are joined to a button id or section name to form a parameter name, for example
   * "btnVisible." + "Add.Col" gives "btnVisible.Add.Col" and "image." + "Add.Col" gives
   * "image.Add.Col".
   */
  public static final String BUTTON_VISIBLE = "btnVisible.";
  public static final String TOOLTIP = "toolTip.";
  public static final String IMAGE = "image.";
  public static final String DATA = "data.";
  public static final String TITLE = "title.";
  public static final String DATACENTER = "dataCenter.";
  public static final String POPUP = "popup.";

  /**
   * Button ids; initializeButton appends them to the prefixes above, and a few of them also follow
   * the "popup." prefix when postInit builds the command mask.
   */
  public static final String ADD_COL = "Add.Col";
  public static final String ADD_ROW = "Add.Row";
  public static final String ADD_MEASURE = "Add.Measure";
  public static final String ADD_STAT = "Add.Stat";
  public static final String APPLYQUERY = "ApplyQuery";
  public static final String COMPUTE= "Compute";
  public static final String EXPORT = "Export";
  public static final String HELP = "Help";
  public static final String HORIZONTALBAR = "HorizontalBar";
  public static final String MAIL = "Mail";
  public static final String NEWMDDB = "NewMDDB";
  public static final String NOTES = "Notes";
  public static final String PIE = "Pie";
  public static final String PRINT = "Print";
  public static final String REMOVE_COL = "Remove.Col";
  public static final String REMOVE_ROW = "Remove.Row";
  public static final String REMOVE_MEASURE = "Remove.Measure";
  public static final String REMOVE_STAT = "Remove.Stat";
  public static final String ROTATE = "Rotate";
  public static final String SCATTER = "Scatter";
  public static final String SORT_ASC = "Sort.Asc";
  public static final String SORT_DSC = "Sort.Dsc";
  public static final String SUBSET = "Subset";
  public static final String TABLE = "Table";
  public static final String TREE = "Tree";
  public static final String TOTALS = "Totals";
  public static final String VERTICALBAR = "VerticalBar";

  /**
   * Used only after the "popup." prefix, giving "popup.ExceptionHighlighting" and
   * "popup.DetailData" in the command-mask step of postInit.
   */
  public static final String EXCEPTION_HIGHLIGHTING = "ExceptionHighlighting";
  public static final String DETAIL_DATA = "DetailData";

  /**
   * Suffixes joined to the "title." and "dataCenter." prefixes, for example "title." + "Font.Size"
   * gives "title.Font.Size".
   */
  public static final String VISIBLE = "Visible";
  public static final String FONT_NAME= "Font.Name";
  public static final String FONT_STYLE= "Font.Style";
  public static final String FONT_SIZE= "Font.Size";
  public static final String BACKGROUND_COLOR = "Color.Background";
  public static final String FOREGROUND_COLOR = "Color.Foreground";

  /**
   * Suffixes joined to the "data." prefix, for example "data.EIS.Application"; SUBSET_1 to
   * SUBSET_3 name the three subset parameters postInit reads.
   */
  public static final String EIS_APPLICATION = "EIS.Application";
  public static final String MDDB_METABASE = "MDDB.Metabase";
  public static final String MDDB_DATABASE = "MDDB.Database";
  public static final String ROWS = "Rows";
  public static final String COLUMNS = "Columns";
  public static final String MEASURES = "Measures";
  public static final String STATISTICS = "Statistics";
  public static final String SUBSET_1 = "Subset1";
  public static final String SUBSET_2 = "Subset2";
  public static final String SUBSET_3 = "Subset3";

  /**
   * Full names equal to TITLE + VISIBLE and "title." + "Text", read by initializeTitle.
   */
  public static final String TITLE_VISIBLE = "title.Visible";
  public static final String TITLE_TEXT = "title.Text";

  /**
   * "data.EIS" names the document source and "data.TotalsOn" switches totals on, defaulting to
   * true.
   */
  public static final String DATA_EIS = "data.EIS";
  public static final String DATA_TOTALSON = "data.TotalsOn";
  public static final String DATA_MDDB_TEXT = "data.MDDB.Text";
  public static final String DATA_NODETEXT = "data.NodeText";
  public static final String CONNECTION_INITIALSTATEMENT = "connection.InitialStatement";

  /**
   * The page parameter is read under "mail.Host" and copied into the system property "mail.host",
   * the property name JavaMail reads for its default host.
   */
  public static final String MAIL_HOST = "mail.Host";
  public static final String JAVA_MAIL_HOST = "mail.host";

  /**
   * Parameter names for the help and notes URLs; postInit stores their values, or resource
   * defaults, in _helpURL and _notesURL.
   */
  public static final String HELPURL = "URL.Help";
  public static final String NOTESURL = "URL.Notes";

  /**
   * Assigned in postInit; _eisDocName keeps the document source name that was passed to the report
   * document.
   */
  transient String _helpURL;
  transient String _notesURL;
  transient String _eisDocName;

  /**
   * Both are read from the bundle in the constructor: VERSION_TXT fills the version dialog and
   * INIT_TXT is drawn by paint until the components are added.
   */
  protected static String VERSION_TXT;
  protected static String INIT_TXT;

  /**
   * Tool-tip texts returned by initializeButton, null for a button that was hidden; the
   * mouse-entered handlers copy them into the status label.
   */
  protected static String MSG_TABLE;
  protected static String MSG_VERTICAL;
  protected static String MSG_HORIZONTAL;
  protected static String MSG_PIE;
  protected static String MSG_SCATTER;
  protected static String MSG_ADDCOL;
  protected static String MSG_ADDROW;
  protected static String MSG_ADDMEASURE;
  protected static String MSG_ADDSTAT;
  protected static String MSG_APPLYQUERY;
  protected static String MSG_COMPUTE;
  protected static String MSG_EXPORT;
  protected static String MSG_HELP;
  protected static String MSG_MAIL;
  protected static String MSG_NEWDATA;
  protected static String MSG_NOTES;
  protected static String MSG_PRINT;
  protected static String MSG_REMOVECOL;
  protected static String MSG_REMOVEROW;
  protected static String MSG_REMOVEMEASURE;
  protected static String MSG_REMOVESTAT;
  protected static String MSG_ROTATE;
  protected static String MSG_SORTASC;
  protected static String MSG_SORTDSC;
  protected static String MSG_SUBSET;
  protected static String MSG_TOTALS;
  protected static String MSG_TREE;

  /**
   * Thread created by start and cleared by stop; its run body is empty.
   */
  private transient Thread appletThread;
  /**
   * True until addComponents places the components, and while true paint draws the initialization
   * text.
   */
  private transient boolean needpaint = true;
/**
 * Holds the initialization thread that init starts with this applet.
 */
WindowInitThread initThread;
/**
 * Registers this instance with GlobalInfoTable and loads the bundle; a missing bundle prints an
 * error and exits with status 1, because every later text lookup goes through _rb.
 */
public OLAPViewerApps()
{
  GlobalInfoTable.setApplet(this);

  try
  {
    // Locale.getDefault selects the localized variant of the bundle, with ResourceBundle's usual
    // fallback to the base file.
    _rb = ResourceBundle.getBundle(PROPERTYFILENAME, Locale.getDefault());
  }
  catch (MissingResourceException x)
  {
    System.err.println("Error: Properties file (" + PROPERTYFILENAME + ") not found.");
    System.exit(1);
  }

  // These lookups need the bundle loaded above; a missing key ends the process inside
  // getResourceString.
  VERSION_TXT = getResourceString("Version.txt");
  INIT_TXT = getResourceString("InitMsg.txt");

}
/**
 * Passes a state to setState, lets the base class initialize, then starts the initialization
 * thread with this instance as its window interface.
 */
public void init()
{
  setState(3);
  super.init();

  // The local variable shadows the field and is copied into it only after the thread has been
  // started.
  WindowInitThread initThread = new WindowInitThread(this);
  initThread.start();
  this.initThread = initThread;
}
/**
 * gets the boolean parameter value from the applet host
 * for the given parameter. The returned value is either
 * the value from the host or the default value passed in
 *
 * @param   param       the parameter name.
 * @param   defaultVal  the defaultValue for this parameter
 * @return  boolean     the value of the parameter.
 */
public boolean getBooleanParameter(String param, boolean defaultVal)
{
  // Starts from the default so that an absent parameter keeps it.
  boolean val = defaultVal;
  String str = null;
  // The host supplies the parameters in a browser and, from main, through AppletHost.
  str = getParameter(param);

  if (str != null) {
    // Boolean parsing yields true only for "true" in any letter case, so "yes" or "1" turn an
    // option off even when its default is true.
    val = (new Boolean(str)).booleanValue();
  }

  return val;
}
/**
 * gets the parameter value from the applet host or
 * application  for the given parameter. The returned
 * value is either the value from the host/application or the
 * default value passed in
 *
 * @param   param       the parameter name.
 * @param   defaultVal  the defaultValue for this parameter
 * @return  String      the value of the parameter.
 */
public String getParameter(String param, String defaultVal)
{
  // Returns the host's value when the parameter is present, otherwise the default, which may
  // itself be null as postInit passes it.
  String val     = defaultVal;
  String paramVal = null;
  paramVal = getParameter(param);

  if (paramVal != null)
    val = paramVal;

  return val;
}
/**
 * Get a String from the resource bundle for the OLAPViewerApps application.
 * @return java.lang.String
 * @param key java.lang.String
 */
public static String getResourceString(String key)
{
  // A missing key prints the Err.NoKey message with the key filled in and exits with status 1, so
  // this method returns only keys that the bundle holds.
  String value = null;

  try
  {
    value = _rb.getString(key);
  }
  catch (MissingResourceException x)
  {
    // The key becomes argument {0} of the Err.NoKey message pattern.
    Object[] args = new Object[] { key };
    String msg = getResourceString("Err.NoKey");

    System.err.println(MessageFormat.format(msg, args));
    System.exit(1);
  }

  return value;
}
/**
 * Runs after createComponents and dereferences its fields; the data setup is guarded, while
 * button, container, mail and title setup always follow it.
 */
public void postInit()
{ MultidimensionalTableV2Interface mdTable;

  // start the wait cursor...
  Util.apply(this, _cursorCmd);
    // Matches setSection's starting state, so a first press of the table button only refreshes the
    // button states and skips setSectionVisible.
    _currentSection = 1;

  // setup the EIS document.
  eisDocument.setDocumentSourceAppletRelative(true);
  // The source is resolved relative to the applet; the name, from data.EIS or the EISDocName.txt
  // resource, is also kept in _eisDocName.
  eisDocument.setDocumentSource(_eisDocName = getParameter(DATA_EIS, getResourceString("EISDocName.txt")));

  // The label lets a missing parameter jump past the rest of the data setup; any exception inside
  // is reported by the catch below, and in both cases the code after the block still runs.
  mddbSetup:
  try
  {
    // startup the connection...
    if (connection.getUseRuntimeParams())
    {
      // The prefix selects which host parameters ConnectionUtility applies to the connection, and
      // this happens only in applet mode.
      String prefix = connection.getRuntimeParamKeyPrefix();

      if( _inApplet )
        com.ralnoro.rmi.ConnectionUtility.applyParams(this, connection, prefix);
    }

    // Gives the connection the persisted name "connection".
    connection.setPersistedName("connection");

    Object[] args = null;

    // An EIS application name takes precedence; the metabase and database parameters are read only
    // when data.EIS.Application is absent.
    String eisApplName = getParameter(DATA + EIS_APPLICATION, null);
    if (eisApplName == null)
    {
      String metabaseName = getParameter(DATA + MDDB_METABASE, null);
      if (metabaseName == null)
      {
        showErrorMessageBox(getResourceString("Err.NoMetabase"));
        // This break leaves the data setup early, but the button, container and title setup below
        // still runs.
        break mddbSetup; // cannot continue
      }

      // Both names are required: a missing metabase or database shows an error box and leaves the
      // data setup.
      String databaseName = getParameter(DATA + MDDB_DATABASE, null);
      if (databaseName == null)
      {
        showErrorMessageBox(getResourceString("Err.NoMDDB"));
        break mddbSetup; // cannot continue
      }

      eisDocument.setSectionDatabase(1, connection, metabaseName, databaseName);
    }
    else
    {
      eisDocument.setSectionDatabase(1, connection, eisApplName);	
    }

    // Section 1's table is taken as the V2 interface for the command mask and cast to the other
    // table interfaces where their methods are needed.
    mdTable = (MultidimensionalTableV2Interface)eisDocument.getSectionMultidimensionalTableInterface(1);
    if (eisApplName == null)
    {
      // MDDB open from Metabase.
      // Apply *any* parameter settings...
      // Shouldnt be applied to EIS documents since their creator has already
      // established the layout.
      StringToStringArrayTransform transform = StringToStringArrayTransform.defaultInstance;	
      String txt;

      // Row and column axes come from text parameters split by the shared transform; the EIS path
      // skips all four axis parameters.
      txt = getParameter(DATA + ROWS, null);
      if (txt != null)
      {
        ((MultidimensionalTableInterface)mdTable).setRowAxis((String[])transform.transform(txt));
      }

      txt = getParameter(DATA + COLUMNS, null);
      if (txt != null)
      {
        ((MultidimensionalTableInterface)mdTable).setColumnAxis((String[])transform.transform(txt));
      }

      txt = getParameter(DATA + MEASURES, null);
      if (txt != null)
      {
        // Measure and statistic names are upper-cased before splitting, so "sales" is passed as
        // "SALES"; row and column names keep their case.
        txt = txt.toUpperCase();
        ((MultidimensionalTableInterface)mdTable).setSelectedMeasures((String[])transform.transform(txt));
      }

      txt = getParameter(DATA + STATISTICS, null);
      if (txt != null)
      {
        txt = txt.toUpperCase();
        ((MultidimensionalTableInterface)mdTable).setSelectedStatistics((String[])transform.transform(txt));
      }
    }

    // With data.TotalsOn absent or "true", every total is switched on and then applied with
    // setTotals; a null totals array skips both steps.
    if (getBooleanParameter(DATA_TOTALSON, true))
    {
      TotalInterface[] arrTotals = ((MultidimensionalTableInterface)mdTable).getTotals();
      if (arrTotals != null)
      {
        int cnt = arrTotals.length;
        for (int i = 0; i < cnt; i++)
          arrTotals[i].setTotalState(true);

        ((MultidimensionalTableInterface)mdTable).setTotals();
      }
    }

    // The level dictionary is fetched once and shared by up to three subset parameters; absent
    // ones are no-ops, and setSubsets applies whatever was set.
    Dictionary levels = ((MultidimensionalTableInterface)mdTable).getAllLevels();
    setSubset(getParameter(DATA + SUBSET_1, null), levels);
    setSubset(getParameter(DATA + SUBSET_2, null), levels);
    setSubset(getParameter(DATA + SUBSET_3, null), levels);
    ((MultidimensionalTableInterface)mdTable).setSubsets();

    // we have to calculate the commands we want. To do this we first start
    // with a masked value then turn off ones we do not want.
    long commandMask = 0; 

    // Pull info from params for building commands mask
    if (!getBooleanParameter(POPUP+SUBSET, true))
      commandMask |= 8L;

    // Each popup option set to false adds one bit, and only a non-zero result is applied as 0x3f
    // with those bits cleared; for example popup.Compute=false and popup.Export=false give
    // 0x02|0x20 = 0x22, and the table receives 0x3f & ~0x22 = 0x1d.
    if(!getBooleanParameter(POPUP+COMPUTE, true))
      commandMask |= 2L;

    if(!getBooleanParameter(POPUP+EXCEPTION_HIGHLIGHTING, true))
      commandMask |= 0x10L;

    if(!getBooleanParameter(POPUP+TOTALS, true))
      commandMask |= 4L;

    if(!getBooleanParameter(POPUP+DETAIL_DATA, true))
      commandMask |= 1L;

    // This is the sixth bit, so the six options together cover all of 0x3f; with every option true
    // the table's mask is left untouched.
    if(!getBooleanParameter(POPUP+EXPORT, true))
      commandMask |= 0x20L;

    // Set command mask on table.
    if (commandMask != 0)
      mdTable.setCommandsMask(0x3fL & ~commandMask);

    ((StaticMultidimensionalTableInterface)mdTable).getAxisCount();

    // The control-area font uses the dataCenter.* parameters with "DataCenter" resource defaults,
    // and plain 12 when the style or size text is not recognized.
    eisViewer.setControlAreaFont(createFont(DATACENTER, "DataCenter", Font.PLAIN, 12));
    // Passes 2 when dataCenter.Visible is true and 3 otherwise; the tree button later flips
    // between these two values.
    eisViewer.setControlAreaOptions(getBooleanParameter(DATACENTER+VISIBLE, true) ? 2 : 3);
  }
  catch (Exception e)
  {
    // Any failure while opening or configuring the data is printed and shown in a fatal-error box,
    // then setup continues with the buttons.
    e.printStackTrace();
    showException(e);
  }

  // INIT BUTTONS
  MSG_TABLE = initializeButton(btnTable, TABLE, "BtnTable");
  MSG_VERTICAL= initializeButton(btnVerticalBar, VERTICALBAR, "BtnVertical");
  MSG_HORIZONTAL = initializeButton(btnHorizontalBar, HORIZONTALBAR, "BtnHorizontal");
  MSG_PIE = initializeButton(btnPie, PIE, "BtnPie");
  MSG_SCATTER = initializeButton(btnScatter, SCATTER, "BtnScatter");
  
  MSG_ADDROW = initializeButton(btnAddRow, ADD_ROW, "BtnAddRow");
  MSG_ADDCOL = initializeButton(btnAddCol, ADD_COL, "BtnAddCol");
  MSG_ADDMEASURE = initializeButton(btnAddMeasure, ADD_MEASURE, "BtnAddMeasure");
  MSG_ADDSTAT = initializeButton(btnAddStat, ADD_STAT, "BtnAddStat");

  MSG_REMOVEROW = initializeButton(btnRemoveRow, REMOVE_ROW, "BtnRemoveRow");
  MSG_REMOVECOL = initializeButton(btnRemoveCol, REMOVE_COL, "BtnRemoveCol");
  MSG_REMOVEMEASURE = initializeButton(btnRemoveMeasure, REMOVE_MEASURE, "BtnRemoveMeasure");
  MSG_REMOVESTAT = initializeButton(btnRemoveStat, REMOVE_STAT, "BtnRemoveStat");

  MSG_ROTATE = initializeButton(btnRotate, ROTATE, "BtnRotate");
  MSG_SUBSET = initializeButton(btnSubset, SUBSET, "BtnSubset");

  MSG_SORTASC = initializeButton(btnSortAsc, SORT_ASC, "BtnSortAsc");
  MSG_SORTDSC = initializeButton(btnSortDsc, SORT_DSC, "BtnSortDsc");

  MSG_COMPUTE = initializeButton(btnCompute, COMPUTE, "BtnCompute");
  MSG_TOTALS = initializeButton(btnTotals, TOTALS, "BtnTotals");

  MSG_MAIL = initializeButton(btnMail, MAIL, "BtnMail");
  MSG_PRINT = initializeButton(btnPrint, PRINT, "BtnPrint");
  MSG_EXPORT = initializeButton(btnExport, EXPORT, "BtnExport");
  
  MSG_APPLYQUERY = initializeButton(btnApplyQuery, APPLYQUERY, "BtnApplyQuery");	
  MSG_NEWDATA = initializeButton(btnNewMDDB, NEWMDDB, "BtnNewMDDB");

  MSG_TREE = initializeButton(btnTree, TREE, "BtnTree");
  MSG_NOTES = initializeButton(btnNotes, NOTES, "BtnNotes");
  MSG_HELP = initializeButton(btnHelp, HELP, "BtnHelp");

  // isVisible reflects the btnVisible.ApplyQuery value just applied; when this button is shown,
  // the viewer's own apply-query button is hidden, so only one of the two appears.
  if(btnApplyQuery.isVisible())
    eisViewer.setApplyQueryButtonVisible(false);
  // END INIT BUTTONS

  // make any container not visible if all of it's components are not visible
  updateContainerVisible(containerViewers);
  // These checks read the visibility that initializeButton set above, so they must come after it.
  updateContainerVisible(containerApplyQuery);
  updateContainerVisible(containerAdd);
  updateContainerVisible(containerRemove);
  updateContainerVisible(containerManipulate);
  updateContainerVisible(containerExternals);
  updateContainerVisible(containerNewMDDB);
  updateContainerVisible(containerTree);
  updateContainerVisible(containerHelp);
  // Invalidating and validating makes the button area lay out again after containers were hidden.
  containerButtons.invalidate();
  containerButtons.validate();

  // The mail host the page names is the one the viewer's mail command sends through.
  String mailHost = getParameter(MAIL_HOST, null);
  if (mailHost != null)
    System.setProperty(JAVA_MAIL_HOST, mailHost);

  // Both URLs fall back to resource texts and are used only by the help and notes handlers, which
  // act only in applet mode.
  _helpURL = getParameter(HELPURL, getResourceString("HelpURL.txt"));
  _notesURL = getParameter(NOTESURL, getResourceString("NotesURL.txt"));

  // The title is configured last, after the data and buttons.
  initializeTitle();

  // restore the cursor...
  _cursorCmd.undoAll();
}
/**
   Applies a "level=members" subset parameter to the matching level.
   @param subset String
   @param levels com.ralnoro.collection.Dictionary
   @exception TableException 
 */
private void setSubset(String subset, Dictionary levels) throws TableException
{
  // A null or empty parameter is ignored.
  if ((subset != null) && (subset.length() > 0))
  {
    // Expects "level=members": for "Region=East", the '=' sits at index 6, giving level "Region"
    // and members "East"; text with no '=' or with '=' as its last character is ignored.
    int equalsIndex = subset.indexOf('=');
    if ((equalsIndex == -1) ||
        (equalsIndex == subset.length() - 1))
      return; // cannot continue

    String levelName = subset.substring(0 , equalsIndex);
    String levelMembers = subset.substring(equalsIndex + 1);

    Level level = null;
    // Tries the name as written first, then upper-cased, so "region" can still match a level
    // stored as "REGION".
    if(levels.containsKey(levelName))
      level = (Level)levels.get(levelName);
    else
    {
      levelName = levelName.toUpperCase();
      if(levels.containsKey(levelName))
        level = (Level)levels.get(levelName);
    };

    // A name matching no level is skipped without any message.
    if(level==null)
      return;

    // levelMembers is an array of strings
    Object[] strSubset = (Object[])StringToStringArrayTransform.defaultInstance.transform(levelMembers);
    level.setSubset( strSubset );
  }
}
/**
 * Hides the container when none of its components is visible.
 * @param container java.awt.Container
 */
private void updateContainerVisible(Container container) 
{
  // Any visible child leaves the container as it is; a container with no children, or with only
  // hidden ones, is hidden, and nothing here shows it again.
  for (int idx = 0; idx < container.getComponentCount(); idx++)
  {
    if(container.getComponent(idx).isVisible())
      return;
  }

  container.setVisible(false);
}
/**
 initializes the title visibility, colors, font and text from the appropriate
 parameters or resource strings.
 */
private void initializeTitle()
{
  // A hidden title skips colors, font and text entirely.
  lblTitle.setVisible(getBooleanParameter(TITLE_VISIBLE, true));
  if(!lblTitle.isVisible())
    return;

  // Red is kept when the parameter or resource text is rejected with IllegalArgumentException; the
  // finally block applies whichever color resulted.
  Color defaultBackground = Color.red;
  try
  {
    String colorText = getParameter(TITLE + BACKGROUND_COLOR, getResourceString("TitleBackground.txt"));
    defaultBackground = new com.ralnoro.awt.Color(colorText);
  }
  catch(IllegalArgumentException illArgEx)
  {// do not warn user for this.
  }
  finally 
  {
    lblTitle.setBackground(defaultBackground);
  }

  // Same pattern as the background, with light gray as the fallback.
  Color defaultForeground = Color.lightGray;
  try
  {
    String colorText = getParameter(TITLE + FOREGROUND_COLOR, getResourceString("TitleForeground.txt"));
    defaultForeground = new com.ralnoro.awt.Color(colorText);
  }
  catch(IllegalArgumentException illArgEx)
  {// do not warn user for this.
  }
  finally 
  {
    lblTitle.setForeground(defaultForeground);
  }

  // Bold italic 24 is used only when the title.* or resource style and size texts are not
  // recognized.
  lblTitle.setFont(createFont(TITLE, "Title", Font.BOLD | Font.ITALIC, 24));

  // get the texts..
  String titleTxt = getParameter(TITLE_TEXT, getResourceString("TitleDefault.txt"));
  lblTitle.setText(titleTxt);
}
/**
 * Sets the visibility and icon of a button from the parameters or resources.
 * @return the tool-tip text of the button, or null when it is hidden
 * @param btn the button
 * @param id the button key used in the parameter names
 * @param defaultValuesResPrefix the resource key prefix for the defaults
 */
private String initializeButton(Component btn, String id, String defaultValuesResPrefix) 
{
  // Builds the names from the id: for "Rotate" these are "btnVisible.Rotate", "image.Rotate" and
  // "toolTip.Rotate", with defaults from resources "BtnRotate.image" and "BtnRotate.Tooltip.txt".
  String btnVisible = BUTTON_VISIBLE+id;
  String image = IMAGE + id;
  
  String tooltip = TOOLTIP + id; 

  String msg = null;

  // A hidden button gets no icon and returns null, so its MSG_ field stays null.
  boolean isBtnVisible = getBooleanParameter(btnVisible, true);
  btn.setVisible(isBtnVisible);
  if(isBtnVisible)
  {
    ((BaseButton)btn).setDefaultIcon(ImageUtil.getImageView(getParameter(image, getResourceString(defaultValuesResPrefix+".image"))));
    msg = getParameter(tooltip, getResourceString(defaultValuesResPrefix+".Tooltip.txt"));
  }

  return msg;
}
/**
 * creates a font from the input parameter.
   @param paramPrefix java.lang.String
   @param defaultStyle int
   @param defaultSize int
   @return java.awt.Font
 */
private Font createFont(String paramPrefix, String resPrefix, int defaultStyle, int defaultSize)
{
  // Font
  String fontName = getParameter(paramPrefix + FONT_NAME, getResourceString(resPrefix+"FontName.txt"));
  // Defaults come from the bundle and so are never null; the four style words match in any case,
  // for example "bold" gives BOLD, while any other word keeps defaultStyle.
  String fontStyleStr = getParameter(paramPrefix + FONT_STYLE, getResourceString(resPrefix+"FontStyle.txt"));
  int fontStyle = defaultStyle;
  if (fontStyleStr.equalsIgnoreCase("PLAIN"))
    fontStyle = Font.PLAIN;
  else if(fontStyleStr.equalsIgnoreCase("BOLD"))
    fontStyle = Font.BOLD;
  else if(fontStyleStr.equalsIgnoreCase("ITALIC"))
    fontStyle = Font.ITALIC;
  else if(fontStyleStr.equalsIgnoreCase("BOLDITALIC"))
    fontStyle = Font.BOLD | Font.ITALIC;

  // A size text of "14" gives 14, and text that Integer cannot parse, such as "14pt", keeps
  // defaultSize.
  int fontSize = defaultSize;
  String fontSizeStr = getParameter(paramPrefix + FONT_SIZE, getResourceString(resPrefix+"FontSize.txt"));
  try
  {
    Integer intSize = new Integer(fontSizeStr);
    fontSize = intSize.intValue();
  }
  catch(NumberFormatException fmtExc)
  {//do not do anything
  }

  // The font name is passed to Font unchanged.
  Font font = new Font(fontName, fontStyle, fontSize);

  return font;
}
/**
 * we got a fatal error! Show the exception message.
   @param e java.lang.Exception
 */
public void showException(Exception e)
{
  // The box title is fixed and the message is the exception's message after "Fatal error: ".
  String name = "OLAPViewerApps";

  MessageBox.showModalMessageBox(Util.getParentFrame(this), name,
      "Fatal error: " + e.getMessage(),
      1, 1, 2);
}
/**
 * Shows a modal error message box centered over the applet.
 * @param errorMsg java.lang.String
 */
public void showErrorMessageBox(String errorMsg)
{
  // A throwaway frame owns the box and is disposed once setVisible returns.
  Frame ownerFrame = new Frame();
  MessageBox mb = new MessageBox(ownerFrame, getResourceString("Err.Error"), true,
                                 errorMsg, 1, 1, 2);

  // The box is initialized and packed before centering, so its size is known when it is placed
  // over the applet.
  mb.initialize();
  mb.pack();
  Util.centerOverWindow(mb, this);
  mb.setVisible(true);
  ownerFrame.dispose();
}
/**
 * Stops the connection at most once: clearing the field makes a later call, such as the one from
 * finalize, skip it.
 */
public void destroy()
{
  if (connection != null)
  {
    connection.stop();
    connection = null;
  }

  // Passes a state to setState before the base class tears down.
  setState(4);
  super.destroy();
}
/**
 * Only while needpaint is true, draws INIT_TXT with x equal to half the width minus the text's
 * character count, for example width 800 and 20 characters give x 380, at half the height.
 */
public void paint(Graphics g)
{
  if (needpaint)
  {
    g.drawString(INIT_TXT, this.getSize().width / 2 - INIT_TXT.length(), this.getSize().height / 2);
  }

  super.paint(g);
}
public String getAppletInfo()
{
   return "OLAPViewerApps 1.0";
}
/**
 * A new thread is created only when none exists, so repeated start calls without stop share one.
 */
public void start()
{
  setState(1);
  super.start();

  if (appletThread == null) {
    appletThread = new Thread(this);
    appletThread.start();
  }
}
/**
 * Stops a live thread and always clears the field, so the next start creates a fresh thread.
 */
public void stop()
{
  setState(2);

  if (appletThread != null && appletThread.isAlive()) {
    appletThread.stop();
  }

  appletThread = null;

  super.stop();
}
/**
 * Empty body, so the thread started by start ends as soon as it runs.
 */
public void run()
{
}
/**
 * Runs the applet as an application inside an applet host window.
 */
public static void main(String[] args)
{
  // Standalone mode: the parameters come from AppletHost's arguments, and the help and notes
  // buttons do nothing.
  _inApplet = false;

  // AppletHost receives the class name, an 800 by 600 window size and the command-line arguments.
  AppletHost applet_OLAPViewerApps = new AppletHost("com.ralnoro.apps.OLAPViewer.OLAPViewerApps", 800, 600, args);
}
/**
 * Delegates to destroy, whose null check keeps the connection from being stopped twice.
 */
protected void finalize()
{
  destroy();
}

  /**
   * Loads the serialized components of the applet.
   */
public void createComponents()
{
    // params1 is built before loading, so it exists even when the load fails.
    params1 = new params1InnerClass(this, this);
    try
    {
        ObjectLoader objectLoader = new ObjectLoader(this);
        // The resource name is resolved relative to this class's package; a missing resource
        // becomes an IOException handled by the catch below.
        String resource = "OLAPViewerApps.ser";
        InputStream input = getClass().getResourceAsStream(resource);
        if (input == null)
            throw new IOException("Resource not found: " + resource);
    
        // The model names are passed to loadObjects together with the stream.
        Vector models = new Vector();
        models.addElement("eisDocument");
        models.addElement("viewerGroup");

        Hashtable objectTable = objectLoader.loadObjects(input, models);
        input.close();

        // The entry for the applet itself, when present, copies its stored properties onto this
        // instance.
        PropertySerializer ps = (PropertySerializer)objectTable.get("Frame OLAPViewerApps");
        if (ps != null)
            ps.updateSafeObject(this);

        // Hashtable.get returns null for an absent key, so that field stays null, and
        // addComponents, initConnections and postInit call methods on these fields.
        eisDocument = (ReportDocument)objectTable.get("eisDocument");
        viewerGroup = (SelectionGroup)objectTable.get("viewerGroup");
        connection = (Connection)objectTable.get("connection");
        btnTable = (ToggleButton)objectTable.get("btnTable");
        btnVerticalBar = (ToggleButton)objectTable.get("btnVerticalBar");
        btnHorizontalBar = (ToggleButton)objectTable.get("btnHorizontalBar");
        btnPie = (ToggleButton)objectTable.get("btnPie");
        btnScatter = (ToggleButton)objectTable.get("btnScatter");
        btnApplyQuery = (PushButton)objectTable.get("btnApplyQuery");
        btnAddRow = (PushButton)objectTable.get("btnAddRow");
        btnAddCol = (PushButton)objectTable.get("btnAddCol");
        btnAddMeasure = (PushButton)objectTable.get("btnAddMeasure");
        btnAddStat = (PushButton)objectTable.get("btnAddStat");
        btnRemoveRow = (PushButton)objectTable.get("btnRemoveRow");
        btnRemoveCol = (PushButton)objectTable.get("btnRemoveCol");
        btnRemoveMeasure = (PushButton)objectTable.get("btnRemoveMeasure");
        btnRemoveStat = (PushButton)objectTable.get("btnRemoveStat");
        btnRotate = (PushButton)objectTable.get("btnRotate");
        btnSubset = (PushButton)objectTable.get("btnSubset");
        btnSortAsc = (PushButton)objectTable.get("btnSortAsc");
        btnSortDsc = (PushButton)objectTable.get("btnSortDsc");
        btnTotals = (PushButton)objectTable.get("btnTotals");
        btnCompute = (PushButton)objectTable.get("btnCompute");
        btnExport = (PushButton)objectTable.get("btnExport");
        btnPrint = (PushButton)objectTable.get("btnPrint");
        btnMail = (PushButton)objectTable.get("btnMail");
        btnNewMDDB = (PushButton)objectTable.get("btnNewMDDB");
        btnTree = (PushButton)objectTable.get("btnTree");
        btnNotes = (PushButton)objectTable.get("btnNotes");
        btnHelp = (PushButton)objectTable.get("btnHelp");
        containerViewers = (BorderedContainer)objectTable.get("containerViewers");
        containerApplyQuery = (BorderedContainer)objectTable.get("containerApplyQuery");
        containerAdd = (BorderedContainer)objectTable.get("containerAdd");
        containerRemove = (BorderedContainer)objectTable.get("containerRemove");
        containerManipulate = (BorderedContainer)objectTable.get("containerManipulate");
        containerExternals = (BorderedContainer)objectTable.get("containerExternals");
        containerNewMDDB = (BorderedContainer)objectTable.get("containerNewMDDB");
        containerTree = (BorderedContainer)objectTable.get("containerTree");
        containerHelp = (BorderedContainer)objectTable.get("containerHelp");
        lblTitle = (LabelView)objectTable.get("lblTitle");
        lblTitleConstraint = objectTable.get("__lblTitleConstraint");
        eisViewer = (ReportViewer)objectTable.get("eisViewer");
        eisViewerConstraint = objectTable.get("__eisViewerConstraint");
        containerButtons = (BorderedContainer)objectTable.get("containerButtons");
        containerButtonsConstraint = objectTable.get("__containerButtonsConstraint");
        lblStatus = (LabelView)objectTable.get("lblStatus");
        lblStatusConstraint = objectTable.get("__lblStatusConstraint");
    }
    catch (Exception e)
    {
        // A load failure is printed and shown in a fatal-error box; fields not yet assigned stay
        // null.
        System.out.println(e);
        showException(e);
    }
}

  /**
   * Adds the loaded components to the applet.
   */
public void addComponents()
{

    // start the wait cursor
    Util.apply(this, _cursorCmd);

    // Each component is added with its loaded constraint, and needpaint is cleared only afterwards
    // so paint stops drawing the initialization text.
    add(lblTitle, lblTitleConstraint);
    add(eisViewer, eisViewerConstraint);
    add(containerButtons, containerButtonsConstraint);
    add(lblStatus, lblStatusConstraint);

    needpaint = false;
    // restore the cursor...
    _cursorCmd.undoAll();
}

/**
 * Empty; nothing is created here.
 */
public void createROCFComponents()
{

}

  /**
   * Wires the button listeners and the version dialog key listener.
   */
public void initConnections()
{

    // start the wait cursor
    Util.apply(this, _cursorCmd);

    // One mouse adapter and one action adapter are shared by all the buttons, which the adapters
    // tell apart by event source.
    ButtonMouseAdapter mouseAdapter = new ButtonMouseAdapter(this);
    btnTable.addMouseListener(mouseAdapter);
    ButtonActionAdapter actionAdapter = new ButtonActionAdapter(this);
    btnTable.addActionListener(actionAdapter);
    btnVerticalBar.addMouseListener(mouseAdapter);
    btnVerticalBar.addActionListener(actionAdapter);
    btnHorizontalBar.addMouseListener(mouseAdapter);
    btnHorizontalBar.addActionListener(actionAdapter);
    btnPie.addMouseListener(mouseAdapter);
    btnPie.addActionListener(actionAdapter);
    btnScatter.addMouseListener(mouseAdapter);
    btnScatter.addActionListener(actionAdapter);
    btnApplyQuery.addActionListener(actionAdapter);
    btnApplyQuery.addMouseListener(mouseAdapter);
    btnAddRow.addActionListener(actionAdapter);
    btnAddRow.addMouseListener(mouseAdapter);
    btnAddCol.addActionListener(actionAdapter);
    btnAddCol.addMouseListener(mouseAdapter);
    btnAddMeasure.addMouseListener(mouseAdapter);
    btnAddMeasure.addActionListener(actionAdapter);
    btnAddStat.addActionListener(actionAdapter);
    btnAddStat.addMouseListener(mouseAdapter);
    btnRemoveRow.addActionListener(actionAdapter);
    btnRemoveRow.addMouseListener(mouseAdapter);
    btnRemoveCol.addActionListener(actionAdapter);
    btnRemoveCol.addMouseListener(mouseAdapter);
    btnRemoveMeasure.addMouseListener(mouseAdapter);
    btnRemoveMeasure.addActionListener(actionAdapter);
    btnRemoveStat.addActionListener(actionAdapter);
    btnRemoveStat.addMouseListener(mouseAdapter);
    btnRotate.addActionListener(actionAdapter);
    btnRotate.addMouseListener(mouseAdapter);
    btnSubset.addActionListener(actionAdapter);
    btnSubset.addMouseListener(mouseAdapter);
    btnSortAsc.addActionListener(actionAdapter);
    btnSortAsc.addMouseListener(mouseAdapter);
    btnSortDsc.addActionListener(actionAdapter);
    btnSortDsc.addMouseListener(mouseAdapter);
    btnTotals.addActionListener(actionAdapter);
    btnTotals.addMouseListener(mouseAdapter);
    btnCompute.addActionListener(actionAdapter);
    btnCompute.addMouseListener(mouseAdapter);
    btnExport.addActionListener(actionAdapter);
    btnExport.addMouseListener(mouseAdapter);
    btnPrint.addActionListener(actionAdapter);
    btnPrint.addMouseListener(mouseAdapter);
    btnMail.addActionListener(actionAdapter);
    btnMail.addMouseListener(mouseAdapter);
    btnNewMDDB.addActionListener(actionAdapter);
    btnNewMDDB.addMouseListener(mouseAdapter);
    btnTree.addActionListener(actionAdapter);
    btnTree.addMouseListener(mouseAdapter);
    btnNotes.addMouseListener(mouseAdapter);
    btnNotes.addActionListener(actionAdapter);
    btnHelp.addActionListener(actionAdapter);
    btnHelp.addMouseListener(mouseAdapter);


    // Clears the applet status text and repaints once the listeners are attached.
    showStatus("");
    this.repaint();

  // The key listener sits on the applet itself and opens the version dialog on Ctrl+Shift+A.
  VersionDialogAdapter versionDialogAdapter = new VersionDialogAdapter(this);
  addKeyListener(versionDialogAdapter);

    // restore the cursor...
    _cursorCmd.undoAll();
}

  /**
   * Reads a single object and casts it to Hashtable; any other type raises ClassCastException to
   * the caller.
   */
  public Hashtable readObjects(ObjectInputStream in) throws Exception
  {
    return (Hashtable)in.readObject();
	}


  /**
   * Non-static inner class, so its handlers read the outer button fields, the viewer and the
   * status label directly.
   */
  private class ButtonActionAdapter
    implements java.awt.event.ActionListener
  {
    OLAPViewerApps container;
    public ButtonActionAdapter(OLAPViewerApps container)
    {
      this.container = container;
    }
 
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      try
      {
        // Matches the source by identity against each button field; an unmatched source does
        // nothing, and any exception from a handler is printed, not rethrown.
        if (e.getSource() == btnAddCol)
          btnAddColActionPerformedHandler53(e);
        else if (e.getSource() == btnAddMeasure)
          btnAddMeasureActionPerformedHandler103(e);
        else if (e.getSource() == btnAddRow)
          btnAddRowActionPerformedHandler52(e);
        else if (e.getSource() == btnAddStat)
          btnAddStatActionPerformedHandler54(e);
        else if (e.getSource() == btnApplyQuery)
          btnApplyDataActionPerformedHandler96(e);
        else if (e.getSource() == btnCompute)
          btnComputeActionPerformedHandler42(e);
        else if (e.getSource() == btnExport)
          btnExportActionPerformedHandler17(e);
        else if (e.getSource() == btnHelp)
          btnHelpActionPerformedHandler32(e);
        else if (e.getSource() == btnHorizontalBar)
          btnHorizontalBarActionPerformedHandler83(e);
        else if (e.getSource() == btnMail)
          btnMailActionPerformedHandler66(e);
        else if (e.getSource() == btnNewMDDB)
          btnNewDataActionPerformedHandler49(e);
        else if (e.getSource() == btnNotes)
          btnNotesActionPerformedHandler95(e);
        else if (e.getSource() == btnPie)
          btnPieChartActionPerformedHandler80(e);
        else if (e.getSource() == btnPrint)
          btnPrintActionPerformedHandler30(e);
        else if (e.getSource() == btnRemoveCol)
          btnRemoveColActionPerformedHandler70(e);
        else if (e.getSource() == btnRemoveMeasure)
          btnRemoveMeasureActionPerformedHandler104(e);
        else if (e.getSource() == btnRemoveRow)
          btnRemoveRowActionPerformedHandler65(e);
        else if (e.getSource() == btnRemoveStat)
          btnRemoveStatActionPerformedHandler71(e);
        else if (e.getSource() == btnRotate)
          btnRotateActionPerformedHandler20(e);
        else if (e.getSource() == btnScatter)
          btnScatterPlotActionPerformedHandler86(e);
        else if (e.getSource() == btnSortAsc)
          btnSortActionPerformedHandler39(e);
        else if (e.getSource() == btnSortDsc)
          btnSortDescActionPerformedHandler46(e);
        else if (e.getSource() == btnSubset)
          btnSubsetActionPerformedHandler31(e);
        else if (e.getSource() == btnTable)
          btnTableActionPerformedHandler89(e);
        else if (e.getSource() == btnTotals)
          btnTotalsActionPerformedHandler33(e);
        else if (e.getSource() == btnTree)
          btnToggleActionPerformedHandler62(e);
        else if (e.getSource() == btnVerticalBar)
          btnVerticalBarActionPerformedHandler92(e);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    } 

    /**
     * Export, both sorts and mail are enabled only for section 1 and disabled for every other
     * section number.
     */
    protected void setSection(int s)
    {
        // disable/enable buttons based on new section...
        if (s == 1) // display button states for tabular section.
        {
          btnExport.setEnabled(true);
          btnSortAsc.setEnabled(true);
          btnSortDsc.setEnabled(true);
          btnMail.setEnabled(true);
        }
        else // display for non-tabular section
        {
          btnMail.setEnabled(false);
          btnExport.setEnabled(false);
          btnSortAsc.setEnabled(false);
          btnSortDsc.setEnabled(false);
        }

        // The enable states above are set on every call, and only a change of section reaches the
        // viewer.
        if(s==_currentSection)
          return;

        _currentSection = s;
        eisViewer.setSectionVisible(s);
	  }

    public void btnTableActionPerformedHandler89(ActionEvent ae)
    {
      // display the table view which is section 1.
      setSection(1);
    }
    public void btnVerticalBarActionPerformedHandler92(ActionEvent ae)
    {
      // display the vertical bar chart default section=2.
      setSection(2);
    }
    public void btnHorizontalBarActionPerformedHandler83(ActionEvent ae)
    {
      // display the horizontal bar chart default section=3.
      setSection(3);
    }
    public void btnPieChartActionPerformedHandler80(ActionEvent ae)
    {
      // display the pie chart default section=4.
      setSection(4);
    }
    public void btnScatterPlotActionPerformedHandler86(ActionEvent ae)
    {
      // display the scatter plot, default section=5.
      setSection(5);
    }
    /**
     * Runs viewer command 19 only when it reports itself executable; otherwise it sets a status
     * note and beeps.
     */
    public void btnExportActionPerformedHandler17(ActionEvent ae)
    {
	   // check to see if we can export
   	  Command exportCommand =  eisViewer.getCommand(19);
      if(!exportCommand.isExecutable())
      {// put up error
      	lblStatus.setText(getResourceString("Err.IncorrectItem"));
      	Toolkit.getDefaultToolkit().beep();
      	return; 
      }
      
      ((SimpleCommand)exportCommand).execute(null);
    }

    /**
     * Like most handlers, it fetches its numbered command on each press, casts it to SimpleCommand
     * and executes it with a null argument, with no executability check.
     */
    public void btnRotateActionPerformedHandler20(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(12);
      cmd.execute(null);
    }
    public void btnPrintActionPerformedHandler30(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(11);
      cmd.execute(null);
    }
    public void btnSubsetActionPerformedHandler31(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(9);
      cmd.execute(null);
    }
    /**
     * Does nothing in standalone mode.
     */
    public void btnHelpActionPerformedHandler32(ActionEvent ae)
    {
        if(_inApplet)
        {
            URL url = null;
            try
            {
                url = new URL(_helpURL);
            }
            catch(MalformedURLException malUrlEx)
            {
                // A malformed URL shows a fatal box, sets the bad-URL note and beeps, leaving url
                // null so nothing is opened.
                showException(malUrlEx);
				lblStatus.setText(getResourceString("Err.BadURL"));
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
            // Opens the page through the applet context, in the target named by the Help.txt
            // resource.
            if(url!=null)
                OLAPViewerApps.this.getAppletContext().showDocument(url, getResourceString("Help.txt"));
        }
    }
    public void btnTotalsActionPerformedHandler33(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(10);
      cmd.execute(null);
    }
    public void btnComputeActionPerformedHandler42(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(8);
      cmd.execute(null);
    }
    /**
     * Ascending sort uses command 20 and descending sort command 21; both refuse with the same
     * Note.NoSort status text.
     */
    public void btnSortActionPerformedHandler39(ActionEvent ae)
    {
      // check to see if we can sort
   	  Command sortCommand =  eisViewer.getCommand(20);
      if(!sortCommand.isExecutable())
      {// put up error
      	lblStatus.setText(getResourceString("Note.NoSort"));
      	Toolkit.getDefaultToolkit().beep();
      	return; 
      }

      ((SimpleCommand)sortCommand).execute(null);
    }
    public void btnSortDescActionPerformedHandler46(ActionEvent ae)
    {
      // check to see if we can sort
   	  Command sortCommand =  eisViewer.getCommand(21);
      if(!sortCommand.isExecutable())
      {// put up error
      	lblStatus.setText(getResourceString("Note.NoSort"));
      	Toolkit.getDefaultToolkit().beep();
      	return; 	
      }

      ((SimpleCommand)sortCommand).execute(null);
    }
    public void btnNewDataActionPerformedHandler49(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(7);
      cmd.execute(null);
    }
    public void btnAddRowActionPerformedHandler52(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(1);
      cmd.execute(null);
    }
    public void btnAddColActionPerformedHandler53(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(2);
      cmd.execute(null);
    }  
    public void btnAddStatActionPerformedHandler54(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(3);
      cmd.execute(null);
    }
    /**
     * Flips the control-area option from 2 to 3, and any other value, including 3, to 2.
     */
    public void btnToggleActionPerformedHandler62(ActionEvent event)
    {
      int curValue = eisViewer.getControlAreaOptions();
      if(curValue==2)
        eisViewer.setControlAreaOptions(3);
      else
        eisViewer.setControlAreaOptions(2);
    }
    public void btnRemoveRowActionPerformedHandler65(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(4);
      cmd.execute(null);
    }
    public void btnRemoveColActionPerformedHandler70(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(5);
      cmd.execute(null);
    }
    public void btnRemoveStatActionPerformedHandler71(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(6);
      cmd.execute(null);
    }
    public void btnMailActionPerformedHandler66(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(13);
      cmd.execute(null);
    }
    /**
     * Same flow as help, using _notesURL and the Notes.txt target name.
     */
    public void btnNotesActionPerformedHandler95(ActionEvent ae)
    {
        if(_inApplet)
        {
            URL url = null;
            try
            {
                url = new URL(_notesURL);
            }
            catch(MalformedURLException malUrlEx)
            {
                showException(malUrlEx);
                lblStatus.setText(getResourceString("Err.BadURL"));
				java.awt.Toolkit.getDefaultToolkit().beep();

			}
            if(url!=null)
                OLAPViewerApps.this.getAppletContext().showDocument(url, getResourceString("Notes.txt"));
        }
    }

    /**
     * The apply-query button runs viewer command 14.
     */
    public void btnApplyDataActionPerformedHandler96(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(14);
      cmd.execute(null);
    }
    /**
     * Add measure runs command 22 and remove measure runs command 23.
     */
    public void btnAddMeasureActionPerformedHandler103(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(22);
      cmd.execute(null);
    }
    public void btnRemoveMeasureActionPerformedHandler104(ActionEvent ae)
    {
      SimpleCommand cmd = (SimpleCommand) eisViewer.getCommand(23);
      cmd.execute(null);
    }
  }


  /**
   * Non-static inner class that shows a button's tool-tip text on hover; clicks, presses and
   * releases are ignored.
   */
  private class ButtonMouseAdapter
    implements java.awt.event.MouseListener
  {
    OLAPViewerApps container;

    public ButtonMouseAdapter(OLAPViewerApps container)
    {
      this.container = container;
    }

    public void mouseClicked(java.awt.event.MouseEvent e){}

    public void mousePressed(java.awt.event.MouseEvent e){}

    public void mouseReleased(java.awt.event.MouseEvent e){}

    /**
     * Chooses the handler for the entered button by identity; an unmatched source leaves the
     * status unchanged and exceptions are printed.
     */
    public void mouseEntered(java.awt.event.MouseEvent e)
    {
      try
      {
        if (e.getSource() == btnAddCol)
          btnAddColMouseEnteredHandler56(e);
        else if (e.getSource() == btnAddMeasure)
          btnAddMeasureMouseEnteredHandler99(e);
        else if (e.getSource() == btnAddRow)
          btnAddRowMouseEnteredHandler58(e);
        else if (e.getSource() == btnAddStat)
          btnAddStatMouseEnteredHandler60(e);
        else if (e.getSource() == btnApplyQuery)
          btnApplyDataMouseEnteredHandler97(e);
        else if (e.getSource() == btnCompute)
          btnComputeMouseEnteredHandler34(e);
        else if (e.getSource() == btnExport)
          btnExportMouseEnteredHandler18(e);
        else if (e.getSource() == btnHelp)
          btnHelpMouseEnteredHandler28(e);
        else if (e.getSource() == btnHorizontalBar)
          btnHorizontalBarMouseEnteredHandler82(e);
        else if (e.getSource() == btnMail)
          btnMailMouseEnteredHandler67(e);
        else if (e.getSource() == btnNewMDDB)
          btnNewDataMouseEnteredHandler50(e);
        else if (e.getSource() == btnNotes)
          btnNotesMouseEnteredHandler93(e);
        else if (e.getSource() == btnPie)
          btnPieChartMouseEnteredHandler78(e);
        else if (e.getSource() == btnPrint)
          btnPrintMouseEnteredHandler23(e);
        else if (e.getSource() == btnRemoveCol)
          btnRemoveColMouseEnteredHandler75(e);
        else if (e.getSource() == btnRemoveMeasure)
          btnRemoveMeasureMouseEnteredHandler101(e);
        else if (e.getSource() == btnRemoveRow)
          btnRemoveRowMouseEnteredHandler77(e);
        else if (e.getSource() == btnRemoveStat)
          btnRemoveStatMouseEnteredHandler72(e);
        else if (e.getSource() == btnRotate)
          btnRotateMouseEnteredHandler21(e);
        else if (e.getSource() == btnScatter)
          btnScatterPlotMouseEnteredHandler84(e);
        else if (e.getSource() == btnSortAsc)
          btnSortMouseEnteredHandler40(e);
        else if (e.getSource() == btnSortDsc)
          btnSortDescMouseEnteredHandler47(e);
        else if (e.getSource() == btnSubset)
          btnSubsetMouseEnteredHandler25(e);
        else if (e.getSource() == btnTable)
          btnTableMouseEnteredHandler87(e);
        else if (e.getSource() == btnTotals)
          btnTotalsMouseEnteredHandler37(e);
        else if (e.getSource() == btnTree)
          btnToggleMouseEnteredHandler63(e);
        else if (e.getSource() == btnVerticalBar)
          btnVerticalBarMouseEnteredHandler90(e);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    /**
     * Any button's exit resets the status line to a single space, whatever its source.
     */
    public void mouseExited(java.awt.event.MouseEvent e){lblStatus.setText(" ");}

    public void btnTableMouseEnteredHandler87(MouseEvent me)
    { lblStatus.setText(MSG_TABLE); }
    public void btnTableMouseExitedHandler88(MouseEvent me){}
    public void btnVerticalBarMouseEnteredHandler90(MouseEvent me)
    { lblStatus.setText(MSG_VERTICAL); }
    public void btnVerticalBarMouseExitedHandler91(MouseEvent me){}
    public void btnHorizontalBarMouseEnteredHandler82(MouseEvent me)
    { lblStatus.setText(MSG_HORIZONTAL); }
    public void btnHorizontalBarMouseExitedHandler81(MouseEvent me){}
    public void btnPieChartMouseEnteredHandler78(MouseEvent me)
    { lblStatus.setText(MSG_PIE); }
    public void btnPieChartMouseExitedHandler79(MouseEvent me){}
    public void btnScatterPlotMouseEnteredHandler84(MouseEvent me)
    { lblStatus.setText(MSG_SCATTER); }
    public void btnScatterPlotMouseExitedHandler85(MouseEvent me){}
    /**
     * Checks enabled because setSection disables export outside section 1, and a disabled button
     * then clears the status line.
     */
    public void btnExportMouseEnteredHandler18(MouseEvent me)
    {
      if(btnExport.isEnabled())
        lblStatus.setText(MSG_EXPORT);
      else
        lblStatus.setText(" "); // clear status line
    }
    public void btnExportMouseExitedHandler19(MouseEvent me){}
    public void btnRotateMouseEnteredHandler21(MouseEvent me)
    { lblStatus.setText(MSG_ROTATE); }
    public void btnRotateMouseExitedHandler22(MouseEvent me){}
    public void btnPrintMouseEnteredHandler23(MouseEvent me)
    { lblStatus.setText(MSG_PRINT); }
    public void btnPrintMouseExitedHandler24(MouseEvent me){}
    public void btnSubsetMouseEnteredHandler25(MouseEvent me)
    { lblStatus.setText(MSG_SUBSET); }
    public void btnSubsetMouseExitedHandler27(MouseEvent me){}
    public void btnHelpMouseEnteredHandler28(MouseEvent me)
    { lblStatus.setText(MSG_HELP); }
    public void btnHelpMouseExitedHandler29(MouseEvent me){}
    public void btnComputeMouseEnteredHandler34(MouseEvent me)
    { lblStatus.setText(MSG_COMPUTE); }
    public void btnComputeMouseExitedHandler35(MouseEvent me){}
    public void btnTotalsMouseEnteredHandler37(MouseEvent me)
    { lblStatus.setText(MSG_TOTALS); }
    public void btnTotalsMouseExitedHandler38(MouseEvent me){}
    public void btnSortMouseEnteredHandler40(MouseEvent me)
    { lblStatus.setText(MSG_SORTASC); }
    public void btnSortMouseExitedHandler41(MouseEvent me){}
    public void btnSortDescMouseEnteredHandler47(MouseEvent me)
    { lblStatus.setText(MSG_SORTDSC); }
    public void btnSortDescMouseExitedHandler48(MouseEvent me){}
    public void btnNewDataMouseEnteredHandler50(MouseEvent me)
    { lblStatus.setText(MSG_NEWDATA); }
    public void btnNewDataMouseExitedHandler51(MouseEvent me){}
    public void btnAddColMouseEnteredHandler56(MouseEvent me)
    { lblStatus.setText(MSG_ADDCOL); }
    public void btnAddColMouseExitedHandler57(MouseEvent me){}
    public void btnAddRowMouseEnteredHandler58(MouseEvent me)
    { lblStatus.setText(MSG_ADDROW); }
    public void btnAddRowMouseExitedHandler59(MouseEvent me){}
    public void btnAddStatMouseEnteredHandler60(MouseEvent me)
    { lblStatus.setText(MSG_ADDSTAT); }
    public void btnAddStatMouseExitedHandler61(MouseEvent me){}
    public void btnToggleMouseEnteredHandler63(MouseEvent me)
    { lblStatus.setText(MSG_TREE); }
    public void btnToggleMouseExitedHandler64(MouseEvent me){}
    public void btnMailMouseEnteredHandler67(MouseEvent me)
    { lblStatus.setText(MSG_MAIL); }
    public void btnMailMouseExitedHandler69(MouseEvent me){}
    public void btnRemoveColMouseEnteredHandler75(MouseEvent me)
    { lblStatus.setText(MSG_REMOVECOL); }
    public void btnRemoveColMouseExitedHandler74(MouseEvent me){}
    public void btnRemoveRowMouseEnteredHandler77(MouseEvent me)
    { lblStatus.setText(MSG_REMOVEROW); }
    public void btnRemoveRowMouseExitedHandler76(MouseEvent me){}
    public void btnRemoveStatMouseEnteredHandler72(MouseEvent me)
    { lblStatus.setText(MSG_REMOVESTAT); }
    public void btnRemoveStatMouseExitedHandler73(MouseEvent me){}
    public void btnNotesMouseEnteredHandler93(MouseEvent me)
    { lblStatus.setText(MSG_NOTES); }
    public void btnNotesMouseExitedHandler94(MouseEvent me){}
    public void btnApplyDataMouseEnteredHandler97(MouseEvent me)
    { lblStatus.setText(MSG_APPLYQUERY); }
    public void btnApplyDataMouseExitedHandler98(MouseEvent me){}

    public void btnAddMeasureMouseEnteredHandler99(MouseEvent me)
    { lblStatus.setText(MSG_ADDMEASURE); }
    public void btnAddMeasureMouseExitedHandler100(MouseEvent me){}
    public void btnRemoveMeasureMouseEnteredHandler101(MouseEvent me)
    { lblStatus.setText(MSG_REMOVEMEASURE); }
    public void btnRemoveMeasureMouseExitedHandler102(MouseEvent me){}

  }

  /**
   * Static nested class, so it reaches the applet only through owner; it handles both the shortcut
   * key and the OK button.
   */
  private static class VersionDialogAdapter extends KeyAdapter implements ActionListener
  {
    Dialog versionDialog;
    private OLAPViewerApps owner;
    com.ralnoro.awt.Container mainContainer;

    /**
     * OK only hides the dialog, which is kept for the next shortcut press.
     */
    public void actionPerformed(ActionEvent e)
    {
      versionDialog.setVisible(false);
    }
    /**
     * Builds the dialog once: a modal dialog over the viewer's frame, or over a new frame when the
     * viewer has none, holding one CardLayout card.
     */
    public void createVersionDialog()
    {
      Frame parentFrame = Util.getParentFrame(owner.eisViewer);
      if(parentFrame==null)
        parentFrame = new Frame();

      // The title comes from the About.txt resource, and the dialog is modal.
      versionDialog = new Dialog(parentFrame, getResourceString("About.txt"));
      versionDialog.setModal(true);
      versionDialog.setLayout(new CardLayout());

      mainContainer = new com.ralnoro.awt.Container();
      mainContainer.setInsets(new Insets(10,10,10,10));
      PushButton okBtn = new PushButton(getResourceString("OK.txt"));
      okBtn.addActionListener(this);

      // version panel:
      com.ralnoro.awt.Container versionContainer = new com.ralnoro.awt.Container();
      // The version label, a spacer component and the OK button share one grid row.
      LabelView versionLabel = new LabelView(VERSION_TXT);

      Component spacerComp1 = new com.ralnoro.awt.Component();

      AutoSizingGridLayout versionContainerLayout = new AutoSizingGridLayout(1,0,5,5, false, true, true);
      versionContainerLayout.setRemainderColumn(2);
      versionContainer.setLayout(versionContainerLayout);

      versionContainer.add(versionLabel);
      versionContainer.add(spacerComp1);

      versionContainer.add(okBtn); // add in OK push button here

      // main card panel:
      AutoSizingGridLayout mainContainerLayout = new AutoSizingGridLayout(0,1,5,5, true, true, true);
      mainContainer.setLayout(mainContainerLayout);
      mainContainer.add(versionContainer);

      // The panel is added under the card name "mainContainer".
      versionDialog.add(mainContainer, "mainContainer");
    }

    /**
     * Reacts only to Ctrl+Shift+A and creates the dialog on the first press.
     */
    public void keyPressed(KeyEvent e)
    {
      if(e.isControlDown() && e.isShiftDown() && e.getKeyCode()==KeyEvent.VK_A)
      {
        // version info:

        if(versionDialog==null)
          createVersionDialog();

        // Packed and centered over the viewer on every showing, so a later size change of the
        // viewer is picked up.
        versionDialog.pack();

        Util.centerOverWindow(versionDialog, owner.eisViewer);
        versionDialog.setVisible(true);
      }
    }

    /**
     * Keeps the applet for the viewer lookups and resource texts used by the dialog.
     */
    VersionDialogAdapter(OLAPViewerApps owner)
    {
      super();
      this.owner = owner;
    }
  }

  /**
   * Static nested component holding a ParamObjectBase built on the applet passed in, which
   * createComponents supplies as this.
   */
  public static class params1InnerClass extends com.ralnoro.Component
  {
    private OLAPViewerApps owner;
    ParamObjectBase param;

    public params1InnerClass(OLAPViewerApps owner, java.applet.Applet applet)
    {
      this.owner = owner;
      this.owner = owner;
      // The parameter object is created from the applet argument, not from owner.
      param = new ParamObjectBase(applet);
    }
  }

}
