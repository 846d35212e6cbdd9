/*
 * Renders, into a servlet response, a selector through which a user picks the data source, row and
 * column axes, measures and statistics of a multidimensional table query. write first runs
 * processRequestParameters, which reads DATASOURCE, DATASOURCETYPE and RESETMODEL from the
 * request, may build a fresh table model on the current model's own remote connection, and records
 * the model's present selections in the sel_ collections and measureStat. write then emits the
 * data-source choice boxes and hands off to writeMDDB or writeEIS by data source type. writeMDDB
 * generates list boxes plus a script whose global arrays and functions keep those lists in step in
 * the browser and finally post the choices as a query string. The initialized flag together with
 * tempmultidim decides, in every rendering method, whether the fresh model or getModel() is read.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

import com.ralnoro.ViewInterface;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.FDBSelectorModel;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.RemoteBaseClient;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.servlet.beans.ChoiceboxInterface;
import com.ralnoro.servlet.beans.TransformationInterface;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.servlet.beans.html.Form;
import com.ralnoro.servlet.beans.html.FormV2Interface;
import com.ralnoro.servlet.beans.html.Hidden;
import com.ralnoro.servlet.beans.html.Menu;
import com.ralnoro.servlet.beans.mddbtable.BaseMDSelector;
import com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The name from getName() prefixes every generated form and script function, so with the default
 * name the page gets FDBQuerySelector_FORM, FDBQuerySelector_FORM2, FDBQuerySelector_submitForm
 * and so on; scripts written in different methods rely on those exact prefixed names to find each
 * other.
 */
public class FDBQuerySelector extends BaseMDSelector
{
  /**
   * When true, write emits the data type and data source choice boxes, and _submitSelections adds
   * DATASOURCETYPE and DATASOURCE to the query string it builds.
   */
  private boolean dataSelectorVisible;
  
  /**
   * When false the row and column radio buttons are left out, the measure radio starts checked,
   * and the first script call fills the lists with measures instead of rows.
   */
  private boolean rowColumnVisible;
  /**
   * Governs the measure and statistic radio buttons and, when statistics per measure are
   * supported, the selectedmeasure box and the script lines that enable or disable it.
   */
  private boolean measureStatVisible;
  
  /**
   * Raw DATASOURCE request value. For the DATABASE type it is split at the first comma into
   * metabase and database; for EISENTRY it is used whole as an application name when it has no
   * comma after its first character.
   */
  private String dataSource;
  /**
   * Holds "DATABASE" or "EISENTRY" in the code here; taken from the request when present,
   * otherwise inferred from whether the model has an application.
   */
  private String dataSourceType;
  
  /**
   * Passed, together with the model being read, into each FDBSelectorModel built in write and
   * writeMDDB.
   */
  private MetabaseListInterface metabase;
  
  /**
   * Model created from the current model's class factory and connection when RESETMODEL is 1; the
   * rendering methods read it instead of getModel() only while initialized is true.
   */
  private MultidimensionalTableV3Interface tempmultidim;
  
  /**
   * Set true only after tempmultidim has been given a data source and initializeTable has
   * returned; processRequestParameters clears it on each call, so a fresh model from an earlier
   * request is not read unless this request also carries RESETMODEL=1.
   */
  private boolean initialized;
  
  /**
   * Row axis names chosen on the model being read, rebuilt by each processRequestParameters call;
   * writeMDDB leaves these names out of rowsList and writes them into rowsSelected.
   */
  private OrderedCollection sel_rows;
  /**
   * Column axis names chosen on the model being read; used by writeMDDB like sel_rows but for
   * columnsList and columnsSelected.
   */
  private OrderedCollection sel_columns;
  /**
   * Measure names chosen on the model; writeMDDB keeps them out of measuresList and writes them,
   * with labels from getSelectedMeasure, into measuresSelected.
   */
  private OrderedCollection sel_measures;
  private OrderedCollection sel_stats;
  /**
   * Finished script statements such as salesStat[0] = {label: "...", value:"..."}; writeMDDB
   * copies them into the page after it has declared the matching per-measure arrays, so the order
   * of those two steps matters.
   */
  private OrderedCollection measureStat;
  public static final String RB_KEY = "FDBQuerySelector.";
  public static final String RB_KEY2 = "Common.";
  /**
   * Filled the first time processRequestParameters needs the table interface class; later calls
   * reuse the cached Class instead of calling classForName again.
   */
  static Class fdbTableInterfaceClass;
  
  /**
   * The name set here becomes the prefix of all generated element and function names unless
   * setName changes it later.
   */
  public FDBQuerySelector()
  {
    setName("FDBQuerySelector");
  }

  /**
   * The table becomes the model read by all rendering methods, and the request supplies the
   * DATASOURCE, DATASOURCETYPE and RESETMODEL parameters.
   */
  public FDBQuerySelector(MultidimensionalTableV3Interface multidim,
    HttpServletRequest request)
  {
    this();
    setModel(multidim);
    setRequest(request);
  }

  /**
   * Like the two-argument constructor, but also stores the metabase list that each
   * FDBSelectorModel receives.
   */
  public FDBQuerySelector(MetabaseListInterface metabase, 
    MultidimensionalTableV3Interface multidim,
    HttpServletRequest request)
  {
    this();
    setMetabase(metabase);
    setModel(multidim);
    setRequest(request);
  }

  /**
   * Without a model set later, processRequestParameters only reads the data source parameters and
   * skips every step that needs the table.
   */
  public FDBQuerySelector(HttpServletRequest request)
  {
    this();
    setRequest(request);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping its message, so
   * the lookup can sit inside an expression without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Escapes a value for use inside a double-quoted JavaScript string
  private static String escapeJavaScript(String value)
  {
    // The result is built one character at a time; characters not named in the switch are copied
    // unchanged. A null value throws NullPointerException at value.length(), which is why callers
    // wrap their arguments in String.valueOf and so pass the text null instead.
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        // The backslash is doubled first in the switch order of checks per character, so the
        // escapes added for quotes are not escaped again. Example: the input He said "hi" becomes
        // He said \"hi\".
        case '\\': escaped.append("\\\\"); break;
        case '"': escaped.append("\\\""); break;
        case '\'': escaped.append("\\'"); break;
        case '\n': escaped.append("\\n"); break;
        case '\r': escaped.append("\\r"); break;
        // Angle brackets become \x3C and \x3E so a value such as </script> cannot end the
        // enclosing script element while the browser parses the page.
        case '<': escaped.append("\\x3C"); break;
        case '>': escaped.append("\\x3E"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  protected String getDataSource()
  {
    return dataSource;
  }
  
  /**
   * Returns null until the request or the model inference in processRequestParameters has set a
   * type.
   */
  protected String getDataSourceType()
  {
   return dataSourceType;
  }
  public MetabaseListInterface getMetabase()
  {
    return metabase;
  }
  
  /**
   * Looks the given axis up on getModel() (not on tempmultidim) and returns {name, display value,
   * type}. The input may be either the axis name or its display value, so the same method serves
   * names read from the model and names kept in sel_rows or sel_columns.
   */
  private String[] getSelectedAxis(String axis)
  {
    FDBSelectorModel selmodel = new FDBSelectorModel(getModel());
    // Three empty slots; the type slot stays empty in the not-found case below.
    String[] axisArray = {"","",""};
    
    try {
      // getAxis(false) gives plain names with display values; getAxis(true) is read at the same
      // index for the name carrying the type, so both lists must list axes in the same order.
      HList _axis = selmodel.getAxis(false);
    
      if (axis != null)
      {
        for (int j = 0; j < _axis.count(); j++)
        {
          String val = _axis.getString(j);
          String name = _axis.getName(j);
          // A match on either the display value or the name ends the search at the first hit;
          // duplicates later in the list are never reached.
          if (axis.equals(val) || axis.equals(name))
          {
            String axisinfo = selmodel.getAxis(true).getName(j);
            // The type is the text after the first "##"; for example "REGION##GEO" gives type
            // "GEO". Without "##" (or with it at index 0) the type defaults to the plain axis
            // name.
            int nindex = axisinfo.indexOf("##");
            String type = name;
            if (nindex > 0)
              type = axisinfo.substring(nindex + 2, axisinfo.length());

            axisArray[0] = name;
            axisArray[1] = val;
            axisArray[2] = type;
            return axisArray;
          }
        }
      }
    }
    catch (IOException e){}
    // Not found, or the axis list failed with IOException: name and value both fall back to the
    // input and the type stays empty. A null input gives {null, null, ""}.
    axisArray[0] = axis;
    axisArray[1] = axis;
	return axisArray;
  }

  /**
   * Finds a measure on getModel() by name or label and returns {name, label}; used to turn names
   * kept in sel_measures into the label shown in the selected list.
   */
  private String[] getSelectedMeasure(String measure)
  {
    MultidimensionalTableV3Interface mi = getModel();
    String[] measureArray = {"",""};
    if (mi != null)
    {
      try
      {
        // TableException from the model ends the search and leads to the fallback result below.
        MemberInterface[] _measure = mi.getMeasureMembers();
        for (int i = 0; i < _measure.length; i++)
        {
          Member m = (Member) _measure[i];

          // Computed-value members are skipped, so a computed measure is never matched and always
          // takes the fallback path.
          if (!m.isComputedValue())
          {
            String s = "";
            String desc = "";
            desc = m.getLabel();
            s = m.getName();
            // Comparison ignores case, so "sales" finds a member named "SALES". A null argument
            // matches nothing because equalsIgnoreCase(null) is false.
            if (s.equalsIgnoreCase(measure) || desc.equalsIgnoreCase(measure))
            {
              measureArray[0] = s;
              measureArray[1] = desc;
              return measureArray;
            }
          }
        }
      } catch (TableException e){}
    }
    // No match: both slots hold the input, so the name doubles as its own label.
    measureArray[0] = measure;
    measureArray[1] = measure;
    return measureArray;
  }

  /**
   * Builds the _FORM form header used by write; _submitSelections later overwrites its action with
   * the full query string before posting it.
   */
  protected FormV2Interface getSelectorForm()
  {
    FormV2Interface form = new Form();
    String action = getFormAction();

    form.setName(getName() + "_FORM");
    HttpServletResponse res = getResponse();

    // A null action becomes "" so setAction never receives null.
    if (action == null)
      action = "";

    // encodeURL adds the session ID to the URL when the container needs it, keeping the session
    // when cookies are off; it is applied only when both a response and a form action exist.
    if ((res != null) && (getFormAction() != null))
      form.setAction(res.encodeURL(action));
    else {
      form.setAction(action);
    }
    // For a popup selector the form targets "opener" unless an explicit target is set, so the
    // results load into the window that opened the popup.
    if (getSelectorType() == Menu.POPUP) {
      String targetValue = "opener";
      if ((getTarget() != null) && (!getTarget().equals("")))
        targetValue = getTarget();
      form.setTarget(targetValue);
    }
    else if ((getTarget() != null) && (!getTarget().equals("")))
      form.setTarget(getTarget());
    return form;
  }

  public boolean isDataSelectorVisible()
  {
    return dataSelectorVisible;
  }

  public boolean isMeasureStatVisible()
  {
    return measureStatVisible;
  }

  public boolean isRowColumnVisible()
  {
    return rowColumnVisible;
  }

  /**
   * Fills the selection state that write, writeMDDB and writeEIS read. It reads the data source
   * parameters, infers a missing type from the model, optionally rebuilds tempmultidim when
   * RESETMODEL is 1, and then records the rows, columns, measures and per-measure statistics of
   * whichever model is current. TableException from the model is rethrown as IOException with the
   * same message.
   */
  private void processRequestParameters(HttpServletRequest request)
    throws IOException
  {
    MultidimensionalTableV3Interface mi = getModel();

    // New collections on every call, so selections from a previous rendering of the same bean are
    // not carried over.
    sel_rows = new OrderedCollection();
    sel_columns = new OrderedCollection();
    sel_measures = new OrderedCollection();
    sel_stats = new OrderedCollection();

    // measureStat holds script statements, not names; it is rebuilt together with the selection
    // lists.
    measureStat = new OrderedCollection();

    String resetModel = null;

    if (request != null)
    {
      // DATASOURCE is stored even when absent, which sets dataSource to null; DATASOURCETYPE below
      // is only stored when present, so an earlier type survives a request without it.
      setDataSource(request.getParameter("DATASOURCE"));
      String _datasourcetype = request.getParameter("DATASOURCETYPE");

      if (_datasourcetype != null) {
        setDataSourceType(_datasourcetype);
      }
      // Only the exact value "1" triggers a rebuild; _submitForm in both generated scripts sets
      // the RESETMODEL field to that value before submitting _FORM2.
      resetModel = request.getParameter("RESETMODEL");
    }

    if (mi != null) {
      // No type from the request or earlier: a model with an application is treated as EISENTRY,
      // any other as DATABASE.
      if (getDataSourceType() == null) {
        try {
          if (mi.getApplication() != null)
            setDataSourceType("EISENTRY");
          else
            setDataSourceType("DATABASE");
        } catch (TableException te) {
          throw new IOException(te.getMessage());
        }
      }
      // Cleared before the reset branch so initialized is true only when this very call succeeded
      // in setting up tempmultidim.
      initialized = false;

      if ((resetModel != null) && (resetModel.equals("1")))
      {
        try {
          // The model must be a RemoteBaseClient for this cast; the fresh model is created through
          // the same class factory and on the same connection as the current one.
          RemoteBaseClient rbc = (RemoteBaseClient)mi;
          Rocf modelRocf = rbc._RemoteObject_getClassFactory();
          Connection modelConnection = rbc._RemoteObject_getContext();

          try {
            // Any failure while creating the instance is ignored, so tempmultidim keeps whatever
            // it held before (possibly null) and the null checks below decide whether anything is
            // initialized.
            this.tempmultidim = ((MultidimensionalTableV3Interface)modelRocf.newInstance(fdbTableInterfaceClass != null ? fdbTableInterfaceClass : (fdbTableInterfaceClass = classForName("com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface")), modelConnection));
          }
          catch (Exception e)
          {
          }
          // DATABASE needs a non-empty data source of the form metabase,database.
          if ((this.dataSourceType != null) && (this.dataSourceType.equals("DATABASE")) && (this.dataSource != null) && (this.dataSource.length() > 0))
          {
            if ((resetModel != null) && (resetModel.equals("1"))) {
              this.initialized = false;
            }
            String meta = null;
            String database = null;
            // Split at the first comma: "LIB1,SALES" gives metabase "LIB1" and database "SALES". A
            // value without a comma, or starting with one, leaves the fresh model untouched and
            // initialized false.
            int comma = this.dataSource.indexOf(",");
            if (comma > 0) {
              meta = this.dataSource.substring(0, comma);
              database = this.dataSource.substring(comma + 1, this.dataSource.length());

              if (this.tempmultidim != null) {
                if (meta != null) {
                  this.tempmultidim.setMetabase(meta);
                }
                if (database != null)
                {
                  this.tempmultidim.setDatabase(database);
                }
                // initializeTable runs after metabase and database are set; initialized is only
                // raised once it returns without a TableException.
                this.tempmultidim.initializeTable();
                this.initialized = true;
              }
            }
          }
          else if ((this.dataSourceType != null) && (this.dataSourceType.equals("EISENTRY")) && (this.dataSource != null) && (!this.dataSource.equals("")))
          {
            // comma < 1 accepts a name without a comma (indexOf gives -1) and rejects any value
            // whose first comma is past index 0, so "LIB1,SALES" is not taken as an application
            // name.
            int comma = this.dataSource.indexOf(",");
            if ((comma < 1) && (this.tempmultidim != null)) {
              this.tempmultidim.setApplication(this.dataSource);
              this.tempmultidim.initializeTable();
              this.initialized = true;
            }
          }
        } catch (TableException te) {
          throw new IOException(te.getMessage());
        }
      }

      // The fresh model wins only if this call initialized it; otherwise the selections come from
      // getModel().
      MultidimensionalTableV3Interface currentModel = null;
      if ((this.initialized) && (this.tempmultidim != null))
        currentModel = this.tempmultidim;
      else {
        currentModel = mi;
      }
      try
      {
        // Each row name read here is mapped through getSelectedAxis, which searches getModel(), so
        // the stored value is the matched axis name or, if none matches, the name as read.
        String[] selRows = currentModel.getRowAxis();
        if (selRows != null)
          for (int j = 0; j < selRows.length; j++)
            this.sel_rows.add(getSelectedAxis(selRows[j])[0]);
        String[] selCols = currentModel.getColumnAxis();
        if (selCols != null)
          for (int j = 0; j < selCols.length; j++)
            this.sel_columns.add(getSelectedAxis(selCols[j])[0]);
        String[] selMsrs = currentModel.getSelectedMeasures();
        if (selMsrs != null)
        {
          for (int j = 0; j < selMsrs.length; j++) {
            // selectedMeasureInfo[0] is the measure name used both in sel_measures and as the
            // prefix of the per-measure script array.
            String[] selectedMeasureInfo = getSelectedMeasure(selMsrs[j]);

            this.sel_measures.add(selectedMeasureInfo[0]);
            // Statistics chosen for this one measure; the index k in the loop below becomes the
            // array slot in the generated statement.
            MemberInterface[] sel_stats = currentModel.getSelectedStatistics(selMsrs[j]);

            for (int k = 0; k < sel_stats.length; k++)
            {
              String line=null;
              String statName = sel_stats[k].getName();
              String statLabel = sel_stats[k].getLabel();
              // For measure "SALES" with a first statistic labelled Sum and named SUM this yields
              // salesStat[0] = {label: "Sum", value:"SUM"}; the lower-cased prefix must match the
              // salesStat array that writeMDDB declares.
              line =selectedMeasureInfo[0].toLowerCase() + "Stat[" + k +
                "] = {label: \"" + escapeJavaScript(String.valueOf(statLabel)) + 
                "\", value:\"" + escapeJavaScript(String.valueOf(statName)) + "\"};";
              this.measureStat.add(line);
            }
          }
        }
      }
      catch (TableException te) {
        throw new IOException(te.getMessage());
      }
    }
  }

  public void setDataSelectorVisible(boolean value)
  {
    dataSelectorVisible = value;
  }

  protected void setDataSource(String value)
  {
    dataSource = value;
  }

  protected void setDataSourceType(String value)
  {
    dataSourceType = value;
  }

  /**
   * Initial state: data selector hidden, row/column and measure/statistic parts shown, and no
   * fresh model in use.
   */
  public void setDefaultValues() {
    dataSelectorVisible = false;
    rowColumnVisible = true;
    measureStatVisible = true;
    initialized = false;
  }

  public void setMeasureStatVisible(boolean value)
  {
    measureStatVisible = value;
  }

  public void setMetabase(MetabaseListInterface value)
  {
    metabase = value;
  }

  public void setRowColumnVisible(boolean value)
  {
    rowColumnVisible = value;
  }

  /**
   * Writes the whole selector: an outer table, the _FORM header, the opening of _FORM2 with the
   * optional data type and data source boxes, then the writeMDDB or writeEIS part, optional
   * buttons, and the closing tags.
   */
  public void write(PrintWriter out) throws IOException
  {
    try {
      // A failure while reading the request is printed to standard output and rendering continues
      // with whatever state processRequestParameters reached.
      processRequestParameters(getRequest());
    } catch (IOException io) {
      System.out.println(io.getMessage());
    }

    int cnt = 0;
    AssociationList aList = getAdditionalFormParameters();
    if (aList != null) {
      cnt = aList.count();
    }
    FDBSelectorModel selmodel = null;
    // Same choice of model as in processRequestParameters: the fresh model only while initialized
    // is true.
    if ((this.initialized) && (this.tempmultidim != null))
      selmodel = new FDBSelectorModel(this.metabase, this.tempmultidim);
    else {
      selmodel = new FDBSelectorModel(this.metabase, getModel());
    }
    MultidimensionalTableV3Interface currentModel = null;
    if ((this.initialized) && (this.tempmultidim != null))
      currentModel = this.tempmultidim;
    else {
      currentModel = getModel();
    }

    HList _statistics = selmodel.getStatistics();
    int cn = _statistics.count();
    for (int i = 0; i < cn; i++)
    {
      String val = null;
      String name = null;
      name = _statistics.getName(i);
      val = _statistics.getString(i);
    }

    HList datalist = null;
    // Local copy defaulting to DATABASE when the field is null or empty; the field itself is left
    // unchanged.
    String dataSourceType = getDataSourceType();
    if ((dataSourceType == null) || (dataSourceType.length() < 1)) {
      dataSourceType = "DATABASE";
    }
    // The list of choosable data sources is only fetched when the data selector is shown; for
    // DATABASE it lists databases, for EISENTRY the EIS entries of the selector model.
    if (isDataSelectorVisible()) {
      if (dataSourceType.equals("DATABASE"))
      {
        datalist = selmodel.getDatabases();
      }
      else if (dataSourceType.equals("EISENTRY")) {
        datalist = selmodel.getEISData();
      }
    }
    // One Hidden object is reused; setName is called before each toString, and the text appended
    // is whatever toString gives for the name set just before.
    TransformationInterface ti = new Hidden();
    StringBuffer sb = new StringBuffer();

    out.print("<table border=0 cellspacing=0 class=\"");
    out.print(getStyleClassPrefix());
    out.println("mdselector\"><tr>");
    out.println("   <td>");

    // _FORM is opened and closed at once with only the _void input; _submitSelections later sets
    // its action to formpath plus the query string and posts it.
    FormV2Interface form = getSelectorForm();
    form.writeHeader(out);
    out.println(new StringBuffer().append("      <input type=hidden name=\"").append(getName()).append("_void\" value=\"\">").toString());
    form.writeFooter(out);
    // _FORM2 is opened in the buffer here and closed by the </form> written at the end of write;
    // it holds the choice boxes and the list boxes that the scripts address by this name.
    sb.append("<form name=\"");
    sb.append(getName());
    sb.append("_FORM2\">\n");

    // ACTIVESELECTOR is emitted only with a selector ID, because the generated _submitForm writes
    // "SELECTOROBJECT" plus that ID into it only in the same case.
    if (isDataSelectorVisible()) {
      if (getSelectorId() != null)
      {
        ti.setName("ACTIVESELECTOR");
        sb.append(ti.toString());
      }

      // The RESETMODEL field starts empty; _submitForm sets it to 1 so the next request rebuilds
      // tempmultidim for the newly chosen data source.
      ti.setName("RESETMODEL");
      sb.append(ti.toString());
      sb.append("   <span class=\"");
      sb.append(getStyleClassPrefix());
      sb.append("mdselectorText\">");
      sb.append(RB.getStringResource("FDBQuerySelector.", "dataType.txt", getLocale()));
      sb.append("   </span>\n");

      sb.append("   <br>\n");
      // Changing the data type submits _FORM2 through _submitForm, so the page comes back with the
      // data source list for the new type.
      ChoiceboxInterface datatypeCB = new Choicebox();
      StringCollection datatypeValues = new StringCollection();
      StringCollection datatypeDesc = new StringCollection();
      datatypeCB.setName("DATASOURCETYPE");
      StringBuffer customAttr = new StringBuffer();
      customAttr.append("onChange=\"");
      customAttr.append(getName());
      customAttr.append("_submitForm('EIS')\"");
      customAttr.append(" WIDTH=500 CLASS=\"");
      customAttr.append(getStyleClassPrefix());
      customAttr.append("mdselectorList2\"");
      datatypeCB.setCustomAttributes(customAttr.toString());

      // Values and descriptions are parallel lists in the same order, so index 0 is DATABASE and
      // index 1 is EISENTRY for setSelectedIndex below.
      datatypeValues.add("DATABASE");
      datatypeValues.add("EISENTRY");

      datatypeDesc.add("Financial Database (FDB)");
      datatypeDesc.add("Template");

      ((ViewInterface)datatypeCB).setModelInterface(datatypeValues);
      datatypeCB.setDescriptionModel(datatypeDesc);
      // Preselects the type in force for this rendering; any type other than EISENTRY shows
      // DATABASE.
      if (dataSourceType.equals("EISENTRY"))
      {
        datatypeCB.setSelectedIndex(1);
      }
      else
      {
        datatypeCB.setSelectedIndex(0);
      }

      sb.append(datatypeCB.toString());

      sb.append("<br>");
      sb.append("   <span class=\"");
      sb.append(getStyleClassPrefix());
      sb.append("mdselectorText\">");
      sb.append(RB.getStringResource("FDBQuerySelector.", "dataSource.txt", getLocale()));
      sb.append("   </span> \n");
      sb.append("   <br>\n");

      // Choosing a data source submits _FORM2 as well, so the lists below are rebuilt from the
      // newly chosen source.
      ChoiceboxInterface datasourceCB = new Choicebox();
      StringCollection datasourceValues = new StringCollection();
      StringCollection datasourceDesc = new StringCollection();
      datasourceCB.setName("DATASOURCE");
      StringBuffer customAttr2 = new StringBuffer();
      customAttr2.append("onChange=\"");
      customAttr2.append(getName());
      customAttr2.append("_submitForm()\"");
      customAttr2.append(" WIDTH=500 CLASS=\"");
      customAttr2.append(getStyleClassPrefix());
      customAttr2.append("mdselectorList2\"");
      datasourceCB.setCustomAttributes(customAttr2.toString());

      isStatisticsPerMeasureSupported();
      // Value to preselect in the data source box, built to match the entries of the data list.
      String currentData = "";
      if (currentModel != null)
        try {
          // For DATABASE the value is "metabase,database", the same form processRequestParameters
          // splits.
          if (dataSourceType.equalsIgnoreCase("DATABASE")) {
            String dbase = currentModel.getDatabase();
            String mbase = currentModel.getMetabase();
            if (mbase != null) {
              // The metabase is cut at its first dot: "LIB1.SUB" with database "SALES" gives
              // "LIB1,SALES". Without a database nothing is preselected from this branch.
              int index = mbase.indexOf(".");
              if (index > 0)
                mbase = mbase.substring(0, index);
              if (dbase != null)
                currentData = mbase + "," + dbase;
            }
          }
          else if ((getDataSourceType().equalsIgnoreCase("EISENTRY")) && (this.dataSource != null)) {
            currentData = this.dataSource;
          }
          // If nothing matched so far, the model's application name is tried as the value to
          // preselect.
          String appl = currentModel.getApplication();
          if ((appl != null) && (currentData.length() < 1))
            currentData = appl;
        }
        catch (TableException te)
        {
        }
      // A blank first entry lets the box show no choice when the current data source is not in the
      // list.
      datasourceValues.add("");
      datasourceDesc.add("");
      // Each entry contributes its name as the submitted value and its string as the visible
      // description.
      for (int i = 0; i < datalist.count(); i++)
       {
         String val = null; String name = null;
         datalist.getItem(i);
         val = datalist.getString(i);
         name = datalist.getName(i);
         datasourceValues.add(name);
         datasourceDesc.add(val);
       }
      ((ViewInterface)datasourceCB).setModelInterface(datasourceValues);
      datasourceCB.setDescriptionModel(datasourceDesc);
      // Preselects only a value longer than one character that is present among the listed names;
      // otherwise the blank entry stays selected.
      if ((currentData != null) && (currentData.length() > 1)) {
        Object currData = currentData;

        if (datasourceValues.contains(currData))
          datasourceCB.setSelectedItem(currentData);
      }
      sb.append(datasourceCB.toString());
      sb.append("<br>");
      // For popups an externalCommand field is added; the generated _submitForm copies the
      // request's externalCommand value into it.
      if (getSelectorType() == Menu.POPUP) {
        ti.setName("externalCommand");
        sb.append(ti.toString());
      }
    } out.println(sb.toString());
 
    // The local type decides which body is written; EISENTRY gets only the summary and submit
    // script from writeEIS.
    if ((dataSourceType == null) || (dataSourceType.equals("DATABASE")))
      writeMDDB(out);
    else if (dataSourceType.equals("EISENTRY")) {
      writeEIS(out);
    }
    if (isButtonsVisible())
    {
      out.println("<tr><td><center>");
      getDataSourceType();
      // The default button action calls the generated _submitSelections, which exists in both the
      // DATABASE and the EISENTRY script.
      setDefaultButtonAction(getName() + "_submitSelections()\n");
      writeButtons(out, getSelectorId());
      out.println("</center></td></tr>");
    }
    // Closes _FORM2 opened in the buffer above, then the cell and outer table opened at the start
    // of write.
    out.println("</form>");
    out.println("</td></tr>");
    out.println("</table>");
  }

  /**
   * Writes the EISENTRY body: a read-only summary of the current row and column axes and, for
   * EISENTRY, a script with _submitForm, which reloads with RESETMODEL=1, and _submitSelections,
   * which posts _FORM2 with the next command name.
   */
  public void writeEIS(PrintWriter out) throws IOException
  {
    MultidimensionalTableV3Interface currentModel = null;
    if ((this.initialized) && (this.tempmultidim != null))
      currentModel = this.tempmultidim;
    else {
      currentModel = getModel();
    }
    String application = null;
    try {
      // A TableException here leaves application null, so the summary is shown only if a fresh
      // model was initialized.
      application = currentModel.getApplication();
    }
    catch (TableException te) {
    }
    StringBuffer sb = new StringBuffer();
    // The summary appears when the fresh model was initialized or the current model names an
    // application.
    if ((this.initialized) || (application != null)) {
      try {
        String[] rows = currentModel.getRowAxis();
        String[] columns = currentModel.getColumnAxis();

        currentModel.getSelectedMeasures();

        if ((rows != null) && (rows.length > 0)) {
          String row = "";
          // Axis names are joined with ", ": rows {"TIME", "REGION"} are shown as TIME, REGION.
          for (int i = 0; i < rows.length; i++) {
            if (row.length() > 0)
              row = row + ", " + rows[i];
            else
              row = rows[i];
          }
          sb.append("<tr><td><span class=\"").append(getStyleClassPrefix()).append("mdselectorText\">")
            .append(RB.getStringResource("FDBQuerySelector.", "row.txt", getLocale()))
            .append(":<em>").append(row).append("</em></span></td></tr>\n");
        }
        if ((columns != null) && (columns.length > 0)) {
          String column = "";
          for (int i = 0; i < columns.length; i++) {
            if (column.length() > 0)
              column = column + ", " + columns[i];
            else
              column = columns[i];
          }
          sb.append("<tr><td><span class=\"")
            .append(getStyleClassPrefix()).append("mdselectorText\">")
            .append(RB.getStringResource("FDBQuerySelector.", "column.txt", getLocale()))
            .append(":<em>").append(column).append("</em></span></td></tr>\n");
        }
      } catch (TableException te) {
        throw new IOException(te.getMessage());
      }
    }
    // Reads the field directly; write only calls writeEIS when that field is EISENTRY, so it is
    // non-null on that path.
    if (this.dataSourceType.equals("EISENTRY")) {
      // The command name for the next step is fixed into the generated script at rendering time
      // and sent in CMDNAME by _submitSelections.
      String nextCmd = MDQueryCommand.getNextCommandName();

      sb.append("<INPUT type=\"hidden\" name=\"CMDNAME\" value=\"\">\n");
      sb.append("<script LANGUAGE=\"JavaScript\">\n");
      sb.append("function ").append(getName())
        .append("_submitForm() {\n");
      if (getSelectorType() == Menu.POPUP) {
        String externalObj = getRequest().getParameter("externalCommand");
        if (externalObj != null)
        {
          sb.append("    document.").append(getName()).append("_FORM2.externalCommand.value=\"")
            .append(escapeJavaScript(externalObj)).append("\";\n");
        }
      }
      if (true)
      {
        // The RESETMODEL field is set unconditionally, so every data source change through this
        // script asks the server to rebuild the fresh model.
        sb.append("    document.").append(getName()).append("_FORM2.RESETMODEL.value=\"1\";\n");
      }
      // Marks this selector as the active one with the value SELECTOROBJECT followed by the
      // selector ID.
      if (getSelectorId() != null)
        sb.append("    document.").append(getName())
          .append("_FORM2.ACTIVESELECTOR.value=\"SELECTOROBJECT")
          .append(getSelectorId()).append("\";\n");
      sb.append("    document.").append(getName()).append("_FORM2.submit();\n");
      sb.append("} // submitForm\n");
      sb.append("function ").append(getName()).append("_submitSelections() {\n");
      sb.append("    document.").append(getName())
        .append("_FORM2.CMDNAME.value = \"").append(nextCmd).append("\";\n");
      // For popups the form target is set to getTarget() before submitting, so the query result
      // opens in that window.
      if (getSelectorType() == Menu.POPUP)
        sb.append("    document.").append(getName())
          .append("_FORM2.target = \"").append(getTarget()).append("\";\n");
      sb.append("    document.").append(getName()).append("_FORM2.submit();\n");
      sb.append("    return true;\n");
      sb.append("} //submitForm");

      sb.append("</script>\n");
    }
    out.println(sb.toString());
  }

  /**
   * Writes the DATABASE body: radio buttons choosing which list is shown, the available list
   * (main) and chosen list (selectedlist) with move buttons, and a script holding the available
   * and chosen items of each kind in global arrays plus the functions that move items and build
   * the final query string.
   */
  protected void writeMDDB(PrintWriter out) throws IOException
  {
    MultidimensionalTableV3Interface currentModel = null;
    if ((this.initialized) && (this.tempmultidim != null))
      currentModel = this.tempmultidim;
    else {
      currentModel = getModel();
    }
    FDBSelectorModel selmodel = null;
    if ((this.initialized) && (this.tempmultidim != null))
      selmodel = new FDBSelectorModel(this.metabase, this.tempmultidim);
    else {
      selmodel = new FDBSelectorModel(this.metabase, getModel());
    }
    // Number of additional form parameters; each is copied into the additionalParms script array
    // and appended to the query string.
    int cnt = 0;
    AssociationList aList = getAdditionalFormParameters();
    if (aList != null) {
      cnt = aList.count();
    }
    String action = getFormAction();
    String sessionAction = null;
    HttpServletResponse res = getResponse();

    // The session-encoded action is preferred when building formpath in _submitSelections; without
    // a response the raw action is used.
    if ((action != null) && (res != null))
    {
      sessionAction = res.encodeURL(action);
    }
    HList axis = null;
    HList measures = null;
    HList statistics = null;
    // Without a model all three lists are empty, so the script declares empty arrays and the boxes
    // start empty.
    if (currentModel == null) {
      axis = new HList();
      measures = new HList();
      statistics = new HList();
    }
    else {
      try {
        // Lists are read only when the model names a database or an application; otherwise axis,
        // measures and statistics stay null and the matching script arrays are declared with no
        // entries.
        if ((currentModel.getDatabase() != null) || (currentModel.getApplication() != null)) {
          axis = selmodel.getAxis(true);

          measures = selmodel.getMeasures();

          statistics = selmodel.getStatistics();
        }

      }
      catch (TableException te)
      {
        throw new IOException(te.getMessage());
      }
    }

    StringBuffer sb = new StringBuffer();
    // The list part is written only for a null or DATABASE type field.
    if ((this.dataSourceType == null) || (this.dataSourceType.equals("DATABASE")))
    {
      if (isRowColumnVisible())
      {
        // Radio buttons share the name R1; each calls _updateListbox with row, column, measure or
        // statistic, which sets the global selectedIndex used by every other function.
        sb.append("   <input id=\"selrad1\" type=\"radio\" value=\"ROWDIMENSIONS\" name=\"R1\" \n");
        sb.append("      onClick=\"");
        sb.append(getName());
        sb.append("_updateListbox('row');\" \n");
        sb.append("      onKeyPress=\"");
        sb.append(getName());
        sb.append("_updateListbox('row');\" ");
        sb.append("checked>\n");
        sb.append("<span class=\"");
        sb.append(getStyleClassPrefix()).append("mdselectorText\">");
        sb.append("<label for=\"selrad1\"> ");
        sb.append(RB.getStringResource("FDBQuerySelector.", "row.txt", getLocale()));
        sb.append("</label> \n");
        sb.append("</span><br>\n");
        sb.append("   <input id=\"selrad2\" type=\"radio\" value=\"COLUMNDIMENSIONS\" name=\"R1\" \n");
        sb.append("      onClick=\"");
        sb.append(getName());
        sb.append("_updateListbox('column');\" \n");
        sb.append("      onKeyPress=\"");
        sb.append(getName());
        sb.append("_updateListbox('column');\"");
        sb.append(">\n");
        sb.append("<span class=\"");
        sb.append(getStyleClassPrefix()).append("mdselectorText\">");
        sb.append("<label for=\"selrad2\"> ");
        sb.append(RB.getStringResource("FDBQuerySelector.", "column.txt", getLocale()));
        sb.append("</label> \n");
        sb.append("</span><br>\n");
      }
      // Measure and statistic radios; the measure radio is checked only when the row and column
      // radios are hidden, matching the initial _updateListbox call written later.
      if (isMeasureStatVisible()) {
        sb.append("   <input id=\"selrad3\" type=\"radio\" value=\"measure\" name=\"R1\" \n");
        sb.append("      onClick=\"");
        sb.append(getName());
        sb.append("_updateListbox('measure');\" \n");
        sb.append("      onKeyPress=\"");
        sb.append(getName());
        sb.append("_updateListbox('measure');\" \n");
        if (!isRowColumnVisible())
          sb.append("checked");
        sb.append(">");
        sb.append("<span class=\"");
        sb.append(getStyleClassPrefix()).append("mdselectorText\">");
        sb.append("<label for=\"selrad3\"> ");
	    sb.append(RB.getStringResource("FDBQuerySelector.", "measure.txt", getLocale()));
        sb.append("</label> \n");
        sb.append("</span><br>\n");
        // The statistics list. With statistics per measure, selectedmeasure picks [ALL] or the
        // selected measure whose statistics the lists show; the script fills it.
        sb.append("   <input id=\"selrad4\" type=\"radio\" value=\"statistic\" name=\"R1\" \n");
        sb.append("      onClick=\"").append(getName()).append("_updateListbox('statistic');\" \n");
        sb.append("      onKeyPress=\"").append(getName()).append("_updateListbox('statistic');\">");
        sb.append("<span class=\"");
        sb.append(getStyleClassPrefix()).append("mdselectorText\">");
        sb.append("<label for=\"selrad4\"> ");
        sb.append(RB.getStringResource("FDBQuerySelector.", "statistic.txt", getLocale()));
        sb.append("</label> \n");
        // selectedmeasure starts empty and is filled by _updateSelectedStat from the chosen
        // measures.
        if (isStatisticsPerMeasureSupported())
          sb.append("<select name=\"selectedmeasure\" onChange=\"").append(getName()).append("_updateStatListboxes()\" class=\"").append(getStyleClassPrefix()).append("mdselectorList2\"></select>\n");
        sb.append("</span><br>\n");
      }
      // Closes the cell opened in write, ending the data source and radio area before the list
      // table.
      sb.append("</td></tr>\n");

      sb.append("<tr><td><table border=0 cellspacing=0 ><tr><td>\n");
      // main starts with a single blank option; _updateListbox replaces it with the items of the
      // list the radio chose.
      sb.append("<select name=\"main\" size=\"5\" multiple width=\"250\"  class=\"");
      sb.append(getStyleClassPrefix()).append("mdselectorList\">\n");

      sb.append("<option value=\"\"></option>\n</select></td>\n");

      sb.append("<td> \n");
      // The > button moves highlighted available items into the chosen list, and the < button
      // moves highlighted chosen items back.
      sb.append("   <input type=\"button\" class=\"").append(getStyleClassPrefix()).append("mdselectorArrowButton\" value=\"&nbsp;>&nbsp;\"");
      sb.append("    name=\"B1\" \n");
      sb.append("   onClick=\"").append(getName()).append("_updateSelectedList()\" \n");
      sb.append("   onKeyPress=\"").append(getName()).append("_updateSelectedList()\">");
      sb.append("<br>\n");
      sb.append("           <input type=\"button\" class=\"").append(getStyleClassPrefix()).append("mdselectorArrowButton\" value=\"&nbsp;<&nbsp;\" ");
      sb.append("              name=\"b2\" \n");
      sb.append("             onClick=\"").append(getName()).append("_updateMainList()\"\n");
      sb.append("             onKeyPress=\"").append(getName()).append("_updateMainList()\"> ");

      sb.append("</td>\n");
      sb.append("       <td>\n");
      // selectedlist is also filled by _updateListbox, from the chosen array of the current kind.
      sb.append("<select name=\"selectedlist\" size=\"5\" width=\"250\" class=\"").append(getStyleClassPrefix()).append("mdselectorList\">\n");
      sb.append("    <option value=\"\"></option>\n");
      sb.append("</select>\n");
      sb.append("</td> \n");
      sb.append("</tr> \n");
      sb.append("<tr><td></td><td></td><td> \n");
      sb.append("<center>\n");
      // Move up and down reorder the chosen list and store the new order, which is the order sent
      // in the query string.
      sb.append("<input type=\"button\" class=\"").append(getStyleClassPrefix()).append("mdselectorButton\" \n ");
      sb.append("      onClick=\"").append(getName()).append("_moveOptionUp(this.form.selectedlist)\" \n");
      sb.append("      onKeyPress=\"").append(getName()).append("_moveOptionUp(this.form.selectedlist)\" \n");
      sb.append("      value=\"");
      sb.append(RB.getStringResource("FDBQuerySelector.", "moveup.txt", getLocale()));
      sb.append("\">\n");
      sb.append("<input type=\"button\" class=\"").append(getStyleClassPrefix()).append("mdselectorButton\" \n");
      sb.append("      onClick=\"").append(getName()).append("_moveOptionDown(this.form.selectedlist)\" \n");
      sb.append("      onKeyPress=\"").append(getName()).append("_moveOptionDown(this.form.selectedlist)\" \n");
      sb.append("      value=\"");
      sb.append(RB.getStringResource("FDBQuerySelector.", "movedown.txt", getLocale()));
      sb.append("\">\n");
      sb.append("</center>\n");

      sb.append("</td></tr>\n");
      sb.append("</table></td></tr>\n");

      sb.append("<script LANGUAGE=\"JavaScript\">\n");
      // For Netscape with document.layers, resizing the window refills the lists with rows.
      if (getBrowserType().equalsIgnoreCase("Netscape")) {
        sb.append("if (document.layers)\n");
        sb.append("    window.onresize = function (evt) { \n");
        sb.append("    ").append(getName()).append("_updateListbox(\"row\");} \n");
      }
      // Global arrays of {label, value, type} objects; the functions below read and rewrite them
      // as items move between the boxes.
      sb.append("var rowsList = new Array();\n");
      sb.append("var rowsSelected = new Array();\n");
      // index numbers only the items actually written, so the array has no gaps where chosen axes
      // are skipped.
      int index = 0;
      int sindex = 0;
      if (axis != null)
      {
        for (int j = 0; j < axis.count(); j++)
        {
          String val = axis.getString(j);
          String name = axis.getName(j);
          // Names from getAxis(true) carry the type after "##": "MONTH##TIME" gives value MONTH
          // and type TIME; without "##" the type is null and is written as the text null.
          int nindex = name.indexOf("##");
          String _name = name;
          String type = null;
          if (nindex > 0) {
            _name = name.substring(0, nindex);
            type = name.substring(nindex + 2, name.length());
          }
          // An axis already chosen as a row is left out of the available rows so it appears in
          // only one of the two boxes.
          if ((this.sel_rows == null) || (!this.sel_rows.contains(_name))) {
            sb.append("   rowsList[").append(index).append("] = {label:\"").append(escapeJavaScript(String.valueOf(val))).append("\", value:\"").append(escapeJavaScript(_name)).append("\", type:\"").append(escapeJavaScript(String.valueOf(type))).append("\"};\n");

            index++;
          }

        }

        if (this.sel_rows != null)
        {
          for (int i = 0; i < this.sel_rows.count(); i++) {
            String _row = (String)this.sel_rows.get(i);

            // Chosen rows are written in their stored order with label, name and type looked up
            // again by getSelectedAxis.
            String[] rowinfo = getSelectedAxis(_row);
            // Selected values are JavaScript-escaped like the available lists, so both sides
            // compare equal in the browser. _submitSelections URL-encodes them when it builds the
            // query string, and labels only become option text.
            sb.append("   rowsSelected[").append(i).append("] = {label:\"").append(escapeJavaScript(String.valueOf(rowinfo[1]))).append("\", value:\"").append(escapeJavaScript(String.valueOf(rowinfo[0]))).append("\", type:\"").append(escapeJavaScript(String.valueOf(rowinfo[2]))).append("\"};\n");
          }
        }
      }

      // Column arrays are built exactly like the row arrays, but against sel_columns, so an axis
      // chosen as a row can still appear among the available columns.
      sb.append("var columnsList = new Array();\n");
      sb.append("var columnsSelected = new Array();\n");
      index = 0;
      sindex = 0;
      if (axis != null)
      {
        for (int j = 0; j < axis.count(); j++)
        {
          String val = axis.getString(j);
          String name = axis.getName(j);
          int nindex = name.indexOf("##");
          String _name = name;
          String type = null;
          if (nindex > 0) {
            _name = name.substring(0, nindex);
            type = name.substring(nindex + 2, name.length());
          }
          // Excludes only axes already chosen as columns; conflicts with rows are caught in the
          // browser by _validateAxis and _submitSelections.
          if ((this.sel_columns == null) || (!this.sel_columns.contains(_name)))
          {
            sb.append("    columnsList[").append(index).append("] = {label:\"").append(escapeJavaScript(String.valueOf(val))).append("\", value:\"").append(escapeJavaScript(_name)).append("\", type:\"").append(escapeJavaScript(String.valueOf(type))).append("\"};\n");

            index++;
          }

        }

        // Chosen columns keep their stored order; label, name and type come from getSelectedAxis.
        if (this.sel_columns != null)
        {
          for (int i = 0; i < this.sel_columns.count(); i++) {
            String _col = (String)this.sel_columns.get(i);

            String[] colinfo = getSelectedAxis(_col);

            sb.append("   columnsSelected[").append(i).append("] = {label:\"").append(escapeJavaScript(String.valueOf(colinfo[1]))).append("\", value:\"").append(escapeJavaScript(String.valueOf(colinfo[0]))).append("\", type:\"").append(escapeJavaScript(String.valueOf(colinfo[2]))).append("\"};\n");
          }
        }
      }

      // Measure arrays carry no type because _validateAxis is only consulted for rows and columns.
      sb.append("var measuresList = new Array();\n");
      sb.append("var measuresSelected = new Array();\n");

      index = 0;
      sindex = 0;
      if (measures != null)
      {
        for (int j = 0; j < measures.count(); j++)
        {
          String val = measures.getString(j);
          String name = measures.getName(j);
          // A measure already chosen is left out of the available measures.
          if ((this.sel_measures == null) || (!this.sel_measures.contains(name)))
          {
            sb.append("    measuresList[").append(index).append("] = {label:\"").append(escapeJavaScript(String.valueOf(val))).append("\", value:\"").append(escapeJavaScript(String.valueOf(name))).append("\"};\n");

            index++;
          }

          // For each measure, whether chosen or not, an array named after its lower-cased name
          // plus statisticsList is declared and filled with its statistics, e.g.
          // salesstatisticsList for SALES; _updateStatListboxes picks it by measure.
          HList measureStat = selmodel.getStatistics(name);
          sb.append("var ").append(name.toLowerCase()).append("statisticsList = new Array();\n");
          int i;
          for (i = 0; i < measureStat.count(); i++)
          {
            String statval = measureStat.getString(i);
            String statname = measureStat.getName(i);
            sb.append("        ").append(name.toLowerCase()).append("statisticsList[").append(i).append("] = {label:\"").append(escapeJavaScript(String.valueOf(statval))).append("\", value:\"").append(escapeJavaScript(String.valueOf(statname))).append("\"};\n");
          }

        }

        if (this.sel_measures != null)
        {
          for (int i = 0; i < this.sel_measures.count(); i++) {
            String _measure = (String)this.sel_measures.get(i);

            String[] msrinfo = getSelectedMeasure(_measure);

            sb.append("   measuresSelected[").append(i).append("] = {label:\"").append(escapeJavaScript(String.valueOf(msrinfo[1]))).append("\", value:\"").append(escapeJavaScript(String.valueOf(msrinfo[0]))).append("\"};\n");
          }
        }
      }

      // statisticsList holds the statistics of the whole model and serves both the plain statistic
      // view and the [ALL] entry.
      sb.append("var statisticsList = new Array();\n");
      if (statistics != null)
      {
        for (int j = 0; j < statistics.count(); j++)
        {
          String val = statistics.getString(j);
          String name = statistics.getName(j);

          sb.append("    statisticsList[").append(j).append("] = {label:\"").append(escapeJavaScript(String.valueOf(val))).append("\", value:\"").append(escapeJavaScript(String.valueOf(name))).append("\"};\n");
        }

      }

      sb.append("var statisticsSelected = new Array();\n");
      // Default to Sum when no statistics are selected
      if (!isStatisticsPerMeasureSupported())
      {
        try {
          // Without per-measure support the model-wide chosen statistics become
          // statisticsSelected, each name used as both label and value; a TableException leaves
          // the array empty.
          String[] selStats = currentModel.getSelectedStatistics();
          if ((selStats != null) && (selStats.length > 0))
          {
            for (index = 0; index < selStats.length; index++)
            {
              sb.append("statisticsSelected[").append(index).append("] = {label:\"").append(escapeJavaScript(String.valueOf(selStats[index]))).append("\", value: \"")
                      .append(escapeJavaScript(String.valueOf(selStats[index]))).append("\"};\n");
            }

          }
          else
          {
            sb.append("statisticsSelected[0] = {label:\"Sum\", value: \"SUM\"};\n");
          }
        }
        catch (TableException te)
        {
        }
      }

      // _allStat and one Stat array per measure (salesStat for SALES) are declared here, before
      // the measureStat lines are appended, because those lines assign into these arrays.
      sb.append("var _allStat = new Array();\n");
      if (measures != null)
      {
        for (int j = 0; j < measures.count(); j++)
        {
          sb.append("var ").append(measures.getName(j).toLowerCase()).append("Stat = new Array();\n");
        }

      }

      if (this.sel_stats != null)
      {
        for (int j = 0; j < this.sel_stats.count(); j++) {
          String val = (String)this.sel_stats.get(j);
          int i = val.indexOf(':');
          String measure = val.substring(0, i);
          String stats = val.substring(i + 1, val.length());

          boolean end = true;
          int in = 0;
          while (end) {
            int loc = stats.indexOf(',');
            String stat = "";
            if (loc != -1)
              stat = stats.substring(0, loc);
            else {
              stat = stats;
              end = false;
            }

            if (loc > 0)
              stats = stats.substring(loc + 1, stats.length());
          }
        }
      }

      // Copies the statements prepared by processRequestParameters, restoring the per-measure
      // statistic choices made on the server side.
      if (this.measureStat != null) {
        for (int i = 0; i < this.measureStat.count(); i++) {
          String item = (String)this.measureStat.get(i);
          sb.append(item);
          sb.append("\n");
        }
      }

      // These calls appear before the function definitions below; JavaScript hoists function
      // declarations within a script element, so the calls work and set selectedIndex for the
      // first view.
      if (isRowColumnVisible())
      {
        sb.append(getName()).append("_updateListbox(\"row\");\n");
      }
      else {
        if (isMeasureStatVisible())
          sb.append(getName()).append("_updateListbox(\"measure\");\n");
      }
      // Fills the selectedmeasure box from the chosen measures once the page loads.
      if ((isStatisticsPerMeasureSupported()) && (isMeasureStatVisible()))
      {
        sb.append(getName()).append("_updateSelectedStat();\n");
      }
      // Swaps text, value, type and selected with the option above, then stores the list so the
      // global arrays follow the new order; nothing happens for the first option or with none
      // selected.
      sb.append("function ").append(getName()).append("_moveOptionUp(select) {\n");
      sb.append("    if (select.selectedIndex > 0) { \n");
      sb.append("        var s = select.selectedIndex;\n");
      sb.append("        var option = new Object();\n");
      sb.append("        \n");
      sb.append("        option.text = select.options[s].text;\n");
      sb.append("        option.value = select.options[s].value;\n");
      sb.append("        option.type = select.options[s].type;\n");
      sb.append("        option.selected = select.options[s].selected;\n");
      sb.append("        \n");
      sb.append("        select.options[s].text = select.options[s - 1].text;\n");
      sb.append("        select.options[s].value = select.options[s - 1].value;\n");
      sb.append("        select.options[s].type = select.options[s - 1].type;\n");
      sb.append("        select.options[s].selected = select.options[s - 1].selected;\n");
      sb.append("        \n");
      sb.append("        select.options[s - 1].text = option.text;\n");
      sb.append("        select.options[s - 1].value = option.value;\n");
      sb.append("        select.options[s - 1].type = option.type;\n");
      sb.append("        select.options[s - 1].selected = option.selected;\n");
      sb.append("        ").append(getName()).append("_storeSelectedItems();\n");
      sb.append("    } \n");
      sb.append("} \n");

      sb.append("function ").append(getName()).append("_moveOptionDown(select) {\n");
      // Moves the selected option down one place; the last option and an unselected list are left
      // as they are.
      sb.append("    if ((select.selectedIndex < select.options.length - 1) && (select.selectedIndex > -1)) { \n");
      sb.append("        var s = select.selectedIndex;\n");
      sb.append("        var option = new Object();\n");
      sb.append("        \n");
      sb.append("        option.text = select.options[s].text;\n");
      sb.append("        option.value = select.options[s].value;\n");
      sb.append("        option.type = select.options[s].type;\n");
      sb.append("        option.selected = select.options[s].selected;\n");
      sb.append("        \n");
      sb.append("        select.options[s].text = select.options[s + 1].text;\n");
      sb.append("        select.options[s].value = select.options[s + 1].value;\n");
      sb.append("        select.options[s].type = select.options[s + 1].type;\n");
      sb.append("        select.options[s].selected = select.options[s + 1].selected;\n");
      sb.append("        \n");
      sb.append("        select.options[s + 1].text = option.text;\n");
      sb.append("        select.options[s + 1].value = option.value;\n");
      sb.append("        select.options[s + 1].type = option.type;\n");
      sb.append("        select.options[s + 1].selected = option.selected;\n");
      sb.append("        ").append(getName()).append("_storeSelectedItems();\n");
      sb.append("    } \t\n");
      sb.append("} \n");
      // Shows one kind of item: clears main, sets the global selectedIndex (1 rows, 2 columns, 3
      // measures, 4 statistics), fills main from the available array and selectedlist from the
      // chosen array.
      sb.append("function ").append(getName()).append("_updateListbox(type) {\n");
      // The selectedmeasure box is disabled at the start of each switch and enabled again only for
      // the statistic view below.
      if ((!getBrowserType().toUpperCase().equals("NETSCAPE")) && (isStatisticsPerMeasureSupported()) && (isMeasureStatVisible())) {
        sb.append("    document.").append(getName()).append("_FORM2.selectedmeasure.disabled = true;\n");
      }
      sb.append("    ").append(getName()).append("_clearMain();\n");
      sb.append("    var currentList = new Array();\n");
      sb.append("    var selectedList = new Array();\n");
      sb.append("    if (type == \"row\") {\n");
      sb.append("       selectedIndex = 1;\n");
      sb.append("       currentList = rowsList;\n");
      sb.append("       selectedList = rowsSelected;\n");
      sb.append("    }\n");
      sb.append("    else if (type == \"column\") {\n");
      sb.append("       selectedIndex = 2;\n");
      sb.append("       currentList = columnsList;\n");
      sb.append("       selectedList = columnsSelected;\n");
      sb.append("    }\n");
      sb.append("    else if (type == \"measure\") {\n");
      sb.append("       selectedIndex = 3;\n");
      sb.append("       currentList = measuresList;\n");
      sb.append("       selectedList = measuresSelected;\n");
      sb.append("    }\n");
      sb.append("    else if (type == \"statistic\") {\n");
      sb.append("       selectedIndex = 4;\n");
      sb.append("       currentList = statisticsList;\n");
      sb.append("       selectedList = statisticsSelected;\n");
      if ((!getBrowserType().toUpperCase().equals("NETSCAPE")) && (isStatisticsPerMeasureSupported()) && (isMeasureStatVisible())) {
        sb.append("       document.").append(getName()).append("_FORM2.selectedmeasure.disabled = false;\n");
      }
      sb.append("    }");
      sb.append("    for (var i=0; i<currentList.length;i++) {\n");
      sb.append("          document.").append(getName()).append("_FORM2.main.options[i] = \n");
      sb.append("              new Option(currentList[i].label,currentList[i].value);\n");
      // Only rows and columns carry a type, stored as an extra property on the option so
      // _validateAxis can read it later.
      sb.append("          if (selectedIndex == 1 || selectedIndex == 2) \n");
      sb.append("             document.").append(getName()).append("_FORM2.main.options[i].type = currentList[i].type;\n");
      sb.append("    }\n");
      sb.append("    ").append(getName()).append("_fillSelectedItems(selectedList);\n");
      // With per-measure statistics, the statistic view is then redrawn for the measure chosen in
      // selectedmeasure.
      if (isStatisticsPerMeasureSupported())
      {
        sb.append("    if (type == \"statistic\")\n");
        sb.append("       ").append(getName()).append("_updateStatListboxes();\n");
      }
      sb.append("} // end updateListBox()\n");

      // Rebuilds selectedlist from an array of {label, value, type}, copying type when present.
      sb.append("function ").append(getName()).append("_fillSelectedItems(selectedItems) {\n");
      sb.append("    ").append(getName()).append("_clearSelectedList();\n");
      sb.append("    for (var i=0; i<selectedItems.length;i++){\n");
      sb.append("        document.").append(getName()).append("_FORM2.selectedlist.options[i] = \n");
      sb.append("           new Option(selectedItems[i].label,selectedItems[i].value);\n");
      sb.append("        if (selectedItems[i].type != null)\n");
      sb.append("            document.").append(getName()).append("_FORM2.selectedlist.options[i].type = selectedItems[i].type;\n");
      sb.append("    }\n");
      sb.append("} // end fillSelectedItems \n");

      sb.append("function ").append(getName()).append("_clearMain() {\n");
      sb.append("    document.").append(getName()).append("_FORM2.main.options.length = 0;\n");
      sb.append("} // clearMain \n");
      sb.append("function ").append(getName()).append("_clearSelectedList() {\n");
      sb.append("    document.").append(getName()).append("_FORM2.selectedlist.options.length = 0;\n");
      sb.append("} // clearSelectedList \n");
      if (isStatisticsPerMeasureSupported())
      {
        sb.append("function ").append(getName()).append("_clearSelectedMeasure() {\n");
        sb.append("    document.").append(getName()).append("_FORM2.selectedmeasure.options.length = 0;\n");
        sb.append("} // clearSelectedMeasure \n");
      }
      // Moves each highlighted chosen option back to main. Removing an option shifts the rest, so
      // j is reset to -1 and the scan restarts from the front after every move.
      sb.append("function ").append(getName()).append("_updateMainList() {\n");
      sb.append("     mainoptions = \tdocument.").append(getName()).append("_FORM2.main.options;\n");
      sb.append("     selectedoptions =  document.").append(getName()).append("_FORM2.selectedlist.options;\n");
      sb.append("     var len = selectedoptions.length;\n");
      sb.append("     for (var j=0; j<len;j++) { \n");
      sb.append("         if (j < selectedoptions.length && selectedoptions[j].selected) {\n");
      sb.append("             mainoptions[mainoptions.length] = \n");
      sb.append("\t\t\t             new Option(selectedoptions[j].text,selectedoptions[j].value)\n");
      sb.append("\t\t\t if (selectedoptions[j].type != null)\n");
      sb.append("                  mainoptions[mainoptions.length-1].type = selectedoptions[j].type;\n");
      sb.append("             selectedoptions[j] = null;\n");
      sb.append("             j=-1;\n");
      sb.append("          } \n");
      sb.append("     }\n");
      sb.append("     ").append(getName()).append("_storeSelectedItems();\n");
      sb.append("     ").append(getName()).append("_storeMainItems();\n");
      // After changing the chosen measures, the selectedmeasure box is refreshed so it lists only
      // measures still chosen.
      if (isStatisticsPerMeasureSupported())
      {
        sb.append("     if (selectedIndex == 3)\n");
        sb.append("         ").append(getName()).append("_updateSelectedStat();\n");
      }
      sb.append("} //updateMainList\n\n");

      // Moves highlighted available options to the chosen list, restarting the scan after each
      // move as in _updateMainList.
      sb.append("function ").append(getName()).append("_updateSelectedList() {\n");
      sb.append("    mainoptions = document.").append(getName()).append("_FORM2.main.options;\n");
      sb.append("    var len = mainoptions.length;\n");
      sb.append(" \t  selectedoptions =  document.").append(getName()).append("_FORM2.selectedlist.options;\n");
      sb.append("    var errorOccured = false;\n");
      sb.append("    for (var j=0; j<len;j++) {\n");
      sb.append("            if (j < mainoptions.length && mainoptions[j].selected) {\n");
      sb.append("                if ((selectedIndex == 1) || (selectedIndex == 2))\n");
      // Rows and columns are checked by _validateAxis first; on a conflict it alerts and the
      // function returns, leaving later items unmoved and main not stored.
      sb.append("                     errorOccured = ").append(getName()).append("_validateAxis(selectedIndex,\n");
      sb.append("    \t\t                           mainoptions[j].value,\n");
      sb.append("    \t\t\t                       mainoptions[j].type,\n");
      sb.append("    \t\t\t                       mainoptions[j].text);\n");
      sb.append("                 if (!errorOccured) {\n");
      sb.append("    \t                selectedoptions[selectedoptions.length] = new Option(mainoptions[j].text,mainoptions[j].value);\n");
      sb.append("                    if (mainoptions[j].type != null)\n");
      sb.append("                        selectedoptions[selectedoptions.length-1].type = mainoptions[j].type;\n");
      sb.append("                    mainoptions[j] = null;\n");
      sb.append("                    j=-1;\n");
      sb.append("                 }\n");
      sb.append("                 else\n");
      sb.append("                   return;\n");
      sb.append("             }\n");
      // Chosen items are stored after each pass of the loop so the global arrays match the boxes.
      sb.append("             ").append(getName()).append("_storeSelectedItems();\n");
      sb.append("    }\n");
      sb.append("    ").append(getName()).append("_storeMainItems();\n");
      if (isStatisticsPerMeasureSupported())
      {
        sb.append("    if (selectedIndex == 3)\n");
        sb.append("       ").append(getName()).append("_updateSelectedStat();\n");
      }
      sb.append("} //updateSelectedList\n");

      // Copies selectedlist back into the chosen array of the current kind, keeping type for rows
      // and columns.
      sb.append("function ").append(getName()).append("_storeSelectedItems(){\n");
      sb.append("    var len = document.").append(getName()).append("_FORM2.selectedlist.options.length;\n");
      sb.append("    var templen = 0;\n");
      sb.append("    if (selectedIndex == 1)\n");
      sb.append("        rowsSelected = new Array();\n");
      sb.append("    else if (selectedIndex == 2) \n");
      sb.append("        columnsSelected = new Array();\n");
      sb.append("    else if (selectedIndex == 3)\n");
      sb.append("        measuresSelected = new Array();\n");
      sb.append("    for (var j=0; j<len;j++) {\n");
      sb.append("        var text = document.").append(getName()).append("_FORM2.selectedlist.options[j].text;\n");
      sb.append("        var value = document.").append(getName()).append("_FORM2.selectedlist.options[j].value;\n");
      sb.append("        var type = document.").append(getName()).append("_FORM2.selectedlist.options[j].type;\n");
      sb.append("        if (selectedIndex == 1) {\n");
      sb.append("            if (type == null)\n");
      sb.append("                rowsSelected[templen] = {label: text, value: value};\n");
      sb.append("            else\n");
      sb.append("                rowsSelected[templen] = {label: text, value: value, type: type};\n");
      sb.append("        }\n");
      sb.append("        else if (selectedIndex == 2) {\n");
      sb.append("            if (type == null)\n");
      sb.append("                columnsSelected[templen] = {label: text, value: value};\n");
      sb.append("            else\n");
      sb.append("                columnsSelected[templen] = {label: text, value: value, type: type};\n");
      sb.append("        }\n");
      sb.append("        else if (selectedIndex == 3) {\n");
      sb.append("            measuresSelected[templen] = {label: text, value: value};\n");
      sb.append("        }\n");
      sb.append("        else if (selectedIndex == 4)\n");
      // With per-measure support the statistic case calls _processStatFor, which rereads the whole
      // selected list into the array of the measure picked in selectedmeasure.
      if (isStatisticsPerMeasureSupported())
        sb.append("       ").append(getName()).append("_processStatFor();\n");
      else {
        sb.append("        statisticsSelected[templen] = {label: text, value: value};");
      }
      sb.append("        templen++;\n");
      sb.append("    } // for\n");
      sb.append("} // storeSelectedItems \n");
      // Copies main back into the available array of the current kind, so a redraw shows the same
      // split between the boxes.
      sb.append("function ").append(getName()).append("_storeMainItems(){\n");
      sb.append("    var len = document.").append(getName()).append("_FORM2.main.options.length;\n");
      sb.append("    var templen = 0;\n");
      sb.append("    if (selectedIndex == 1)\n");
      sb.append("        rowsList = new Array();\n");
      sb.append("    else if (selectedIndex == 2)\n");
      sb.append("        columnsList = new Array();\n");
      sb.append("    else if (selectedIndex == 3)\n");
      sb.append("        measuresList = new Array();\n");
      sb.append("    for (var j=0; j<len;j++) {\n");
      sb.append("        var text = document.").append(getName()).append("_FORM2.main.options[j].text;\n");
      sb.append("        var value = document.").append(getName()).append("_FORM2.main.options[j].value;\n");
      sb.append("        var type = document.").append(getName()).append("_FORM2.main.options[j].type;\n");
      sb.append("        if (selectedIndex == 1) {\n");
      sb.append("            if (type == null)\n");
      sb.append("                rowsList[templen] = {label: text, value: value};\n");
      sb.append("            else\n");
      sb.append("                rowsList[templen] = {label: text, value: value, type: type};\n");
      sb.append("        }\n");
      sb.append("        else if (selectedIndex == 2) {\n");
      sb.append("            if (type == null)\n");
      sb.append("                columnsList[templen] = {label: text, value: value};\n");
      sb.append("            else\n");
      sb.append("                columnsList[templen] = {label: text, value: value, type: type};\n");
      sb.append("        }\n");
      sb.append("        else if (selectedIndex == 3)\n");
      sb.append("            measuresList[templen] = {label: text, value: value};\n");
      sb.append("        else if (selectedIndex == 4) \n");
      if (isStatisticsPerMeasureSupported())
        sb.append("            ").append(getName()).append("_processStatFor(); \n");
      else {
        sb.append(" \tstatisticsList[templen] = {label: text, value: value};\n");
      }
      sb.append("        templen++;\n");
      sb.append("    } //for j\n");
      sb.append("} //storeMainItems \n");

      if (isStatisticsPerMeasureSupported())
      {
        // Stores the chosen statistics for the measure picked in selectedmeasure: its array is
        // emptied and refilled from selectedlist; [ALL] uses _allStat.
        sb.append("function ").append(getName()).append("_processStatFor() {\n");
        sb.append("    var selectedindex = document.").append(getName()).append("_FORM2.selectedmeasure.selectedIndex;\n");
        sb.append("    var measure = document.").append(getName()).append("_FORM2.selectedmeasure.options[selectedindex].value;\n");
        sb.append("    len = document.").append(getName()).append("_FORM2.selectedlist.options.length; \n");
        if ((measures != null) && (measures.count() > 0)) {
          sb.append("    if (measure == \"[ALL]\") \n");
          sb.append("        _allStat = new Array(); \n");
          // One if/else-if chain is generated with one branch per measure name; the first measure
          // opens the chain and the rest follow as else if.
          sb.append("    if (measure == \"").append(measures.getName(0)).append("\")\n");
          sb.append("    ").append(measures.getName(0).toLowerCase()).append("Stat= new Array(); \n");
          for (int j = 1; j < measures.count(); j++) {
            sb.append("    else if (measure == \"").append(measures.getName(j)).append("\") \n");
            sb.append("    ").append(measures.getName(j).toLowerCase()).append("Stat= new Array(); \n");
          }

          sb.append("    for (var j=0; j<len;j++) {\n");
          sb.append("        var text = document.").append(getName()).append("_FORM2.selectedlist.options[j].text;\n");
          sb.append("        var value = document.").append(getName()).append("_FORM2.selectedlist.options[j].value;\n");
          sb.append("        if (measure == \"[ALL]\") \n");
          sb.append("            _allStat[j] = {label: text, value: value};\n");
          sb.append("        if (measure == \"").append(measures.getName(0)).append("\")\n");
          sb.append("            ").append(measures.getName(0).toLowerCase()).append("Stat[j] = {label: text, value: value};\n");

          for (int j = 1; j < measures.count(); j++) {
            sb.append("        else if (measure == \"").append(measures.getName(j)).append("\")\n");
            sb.append("            ").append(measures.getName(j).toLowerCase()).append("Stat[j] = {label: text, value: value};\n");
          }

          sb.append("    } //for j\n");
        }
        sb.append("}//processStatFor\n");
        // Redraws the statistic view for the picked measure: main gets that measure's statistics
        // (or statisticsList for [ALL]) and selectedlist its stored choices; does nothing unless
        // statistics are shown.
        sb.append("function ").append(getName()).append("_updateStatListboxes() {\n");
        sb.append("   if (selectedIndex != 4) \n");
        sb.append("      return;\n");
        sb.append("   ").append(getName()).append("_clearMain();\n");
        sb.append("   ").append(getName()).append("_clearSelectedList();\n");
        sb.append("   var measureindex = document.").append(getName()).append("_FORM2.selectedmeasure.selectedIndex;\n");
        sb.append("   var measure = document.").append(getName()).append("_FORM2.selectedmeasure.options[measureindex].value; \n");
        sb.append("   var items = new Array();\n");
        sb.append("   var mainlist = new Array();");

        if ((measures != null) && (measures.count() > 0)) {
          sb.append("   if (measure ==\"[ALL]\") {\n");
          sb.append("      items = _allStat;");
          sb.append("      mainlist = statisticsList; \n");
          sb.append("   } \n");
          sb.append("   if (measure == \"").append(measures.getName(0)).append("\") {");
          sb.append("      items = ").append(measures.getName(0).toLowerCase()).append("Stat;");
          sb.append("      mainlist = ").append(measures.getName(0).toLowerCase()).append("statisticsList;");
          sb.append("   }");
          for (int j = 1; j < measures.count(); j++) {
            sb.append("   else if (measure == \"").append(measures.getName(j)).append("\") { \n");
            sb.append("      items = ").append(measures.getName(j).toLowerCase()).append("Stat; \n");
            sb.append("      mainlist = ").append(measures.getName(j).toLowerCase()).append("statisticsList; \n");
            sb.append("   } \n");
          }
        }

        sb.append("   for (var i=0;i<mainlist.length;i++) {\n");
        sb.append("      document.").append(getName()).append("_FORM2.main.options[i] = new Option(mainlist[i].label,mainlist[i].value);\n");
        sb.append("   }\n");
        sb.append("   for (var x=0;x<items.length;x++){\n");
        sb.append("      document.").append(getName()).append("_FORM2.selectedlist.options[x] =  new Option(items[x].label,items[x].value);\n");
        sb.append("   }\n");

        sb.append("   mainoptions = \tdocument.").append(getName()).append("_FORM2.main.options; \n");
        sb.append("   selectedoptions =  document.").append(getName()).append("_FORM2.selectedlist.options;\n");
        sb.append("   var len = mainoptions.length;\n");
        sb.append("   var slen = selectedoptions.length;\n");
        // Removes from main every statistic already chosen. Removing shifts later options down, so
        // g is stepped back to look at the option that moved into this slot.
        sb.append("   for (var g=0;g<len;g++){\n");
        sb.append("      if (g < mainoptions.length) {\n");
        sb.append("          main_value = mainoptions[g].value;\n");
        sb.append("          for (var k=0;k<slen;k++){\n");
        sb.append("             sel_value = selectedoptions[k].value; \n");
        sb.append("             if (main_value == sel_value) {\n");
        sb.append("                mainoptions[g] = null;\n");
        sb.append("                g--;\n");
        sb.append("             } // if\n");
        sb.append("         } // for k\n");
        sb.append("      } // if g\n");
        sb.append("   } // for g\n");
        // Leaves main with nothing highlighted after the redraw.
        sb.append("   document.").append(getName()).append("_FORM2.main.options.selectedIndex = -1;\n");
        sb.append("} //updateSelectedListBoxes \n");

        // Refills selectedmeasure with [ALL] first and then each chosen measure, selecting [ALL].
        sb.append("function ").append(getName()).append("_updateSelectedStat() {\n");
        sb.append("    ").append(getName()).append("_clearSelectedMeasure();\n");
        sb.append("    len = measuresSelected.length;\n");
        sb.append("    document.").append(getName()).append("_FORM2.selectedmeasure.options[0] = new Option(\"").append(RB.getStringResource("FDBQuerySelector.", "all.txt", getLocale())).append("\",\"[ALL]\");\n");
        sb.append("    for (var i=0; i<len;i++) {\n");
        sb.append("        document.").append(getName()).append("_FORM2.selectedmeasure.options[i+1] = new Option(measuresSelected[i].label,measuresSelected[i].value);\n");
        sb.append("    }\n");
        sb.append("    document.").append(getName()).append("_FORM2.selectedmeasure.selectedIndex = 0;\n");
        sb.append("} \n\n");
      }
      // Returns true and alerts when a new row or column conflicts with a chosen row or column:
      // same type, and either the chosen item's value equals its type, or the new value equals the
      // type, or the value is already chosen. Example: with row TIME of type TIME chosen, adding
      // MONTH of type TIME is refused.
      sb.append("function ").append(getName()).append("_validateAxis(axisType,axisValue, validateType, axisLabel) { \n");
      sb.append("     error = false;\n");
      sb.append("     for (var i=0; i<rowsSelected.length;i++) {\n");
      sb.append("          if (rowsSelected[i].type == validateType &&\n");
      sb.append("      \t   (rowsSelected[i].type == rowsSelected[i].value ||\n");
      sb.append("      \t   (axisValue == validateType || axisValue == rowsSelected[i].value)))\n");
      sb.append("      \t   {\n");
      sb.append("               alert(\"'\"+ axisLabel +\"' ").append(RB.getStringResource("FDBQuerySelector.", "error2.txt", getLocale())).append("\");\n");
      sb.append("               error = true;\n");
      sb.append("               return error; \n");
      sb.append("             }\n");
      sb.append("     }\n");
      sb.append("     for (var i=0; i<columnsSelected.length;i++) {\n");
      sb.append("         if (columnsSelected[i].type == validateType &&\t\n");
      sb.append("            (columnsSelected[i].type == columnsSelected[i].value ||\n");
      sb.append("            (axisValue == validateType || axisValue == columnsSelected[i].value))) \n");
      sb.append("            {\n");
      sb.append("               alert(\"'\"+ axisLabel +\"' ").append(RB.getStringResource("FDBQuerySelector.", "error1.txt", getLocale())).append("\");\n");
      sb.append("               error = true;\n");
      sb.append("               return error; \n");
      sb.append("            }\n");
      sb.append("     }\n");
      sb.append("      return error; \n");
      sb.append("     } \n \n");

      // Builds the query string from the global arrays, checks that at least one row and one
      // measure are chosen, and posts _FORM to formpath plus that string.
      sb.append("function ").append(getName()).append("_submitSelections(){ \n");
      sb.append("     var additionalParms = new Array(); \n");
      if (cnt > 0)
      {
        for (int i = 0; i < cnt; i++) {
          String name = aList.getKey(i);
          String value = (String)aList.get(i);
          // Each additional parameter becomes one "name=value" string; they are joined with &
          // further down.
          sb.append("    additionalParms[").append(i).append("] = \"").append(name).append("=").append(value).append("\"; \n");
        }
      }

      sb.append("    var rowString;\n");
      sb.append("    var duplicatedAxis = false;\n");
      sb.append("    var errorOn;\n");
      sb.append("    for (var i=0; i<rowsSelected.length;i++){\n");
      sb.append("        if (rowString != null)\n");
      // Row values are URL-encoded and repeated, e.g. TIME and A&B give
      // ROWDIMENSIONS=TIME&ROWDIMENSIONS=A%26B.
      sb.append("            rowString = rowString+\"&ROWDIMENSIONS=\"+encodeURIComponent(rowsSelected[i].value);\n");
      sb.append("        else\n");
      sb.append("            rowString = \"ROWDIMENSIONS=\"+encodeURIComponent(rowsSelected[i].value);\n");
      // Flags a row that is also chosen as a column; on a match j is pushed past the end to stop
      // the inner loop.
      sb.append("        for (var j=0;j<columnsSelected.length;j++){\n");
      sb.append("            colDim = columnsSelected[j].value;\n");
      sb.append("            rowDim = rowsSelected[i].value;\n");
      sb.append("            if (columnsSelected[j].value == rowsSelected[i].value) {\n");
      sb.append("                duplicatedAxis = true;\n");
      sb.append("                errorOn = \"'\"+ rowsSelected[i].label +\"' is an invalid Row\";\n");
      sb.append("                j = columnsSelected.length+1;\n");
      sb.append("            }\n");
      sb.append("            else if ((colDim != null) && (rowDim != null)) {\n");
      sb.append("                 if (colDim == rowDim) {\n");
      sb.append("                    duplicatedAxis = true;\n");
      sb.append("                    errorOn = \"'\"+ rowsSelected[i].label +\"' is an invalid Row\";\n");
      sb.append("                    j = columnsSelected.length+1;\n");
      sb.append("                 }\n");
      sb.append("            } \n");
      sb.append("        }\n");
      sb.append("    }\n");

      // Columns are joined the same way under COLUMNDIMENSIONS and checked against the chosen
      // rows.
      sb.append("    var columnString;\n");
      sb.append("    for (var i=0; i<columnsSelected.length;i++){\n");
      sb.append("        if (columnString != null)\n");
      sb.append("            columnString = columnString+\"&COLUMNDIMENSIONS=\"+encodeURIComponent(columnsSelected[i].value);\n");
      sb.append("        else\n");
      sb.append("            columnString = \"COLUMNDIMENSIONS=\"+encodeURIComponent(columnsSelected[i].value);\n");
      sb.append("        for (var j=0;j<rowsSelected.length;j++){\n");
      sb.append("            colDim = columnsSelected[i].value;\n");
      sb.append("            rowDim = rowsSelected[j].value;\n");
      sb.append("            if (rowsSelected[j].value == columnsSelected[i].value) {\n");
      sb.append("                duplicatedAxis = true;\n");
      sb.append("                errorOn = \"'\"+ columnsSelected[i].label +\"' is an invalid Column\";\n");
      sb.append("                j = rowsSelected.length+1;\n");
      sb.append("            }\n");
      sb.append("            else if ((colDim != null) && (rowDim != null)) {\n");
      sb.append("                 if (colDim == rowDim) {\n");
      sb.append("                    duplicatedAxis = true;\n");
      sb.append("                    errorOn = \"'\"+ columnsSelected[i].label +\"' is an invalid Column\";\n");
      sb.append("                    j = rowsSelected.length+1;\n");
      sb.append("                 }\n");
      sb.append("            } \n");
      sb.append("        }\n");
      sb.append("    } \n");

      if (cnt > 0) {
        sb.append("   var additionalParmString;\n");
        sb.append("   for (var i=0; i<additionalParms.length;i++) {\n");
        sb.append("      if (additionalParmString != null)\n");
        sb.append("         additionalParmString = additionalParmString + '&' + additionalParms[i];\n");
        sb.append("      else \n");
        sb.append("         additionalParmString = additionalParms[i];\n");
        sb.append("   } \n");
      }

      if (!isStatisticsPerMeasureSupported()) {
        sb.append("    var measureString;\n");
        sb.append("    for (var i=0; i<measuresSelected.length;i++){\n");
        sb.append("        if (measureString != null)\n");
        sb.append("            measureString = measureString+\"&STATISTICSPERMEASURE=\"+measuresSelected[i].value\n");
        sb.append("        else\n");
        sb.append("            measureString = \"STATISTICSPERMEASURE=\"+measuresSelected[i].value\n");
        sb.append("    } //for i \n");

        sb.append("    var statisticString;\n");
        sb.append("    for (var i=0; i<statisticsSelected.length;i++){\n");
        sb.append("        if (statisticString != null)\n");
        sb.append("            statisticString = statisticString+\"&Statistic=\"+statisticsSelected[i].value\n");
        sb.append("        else\n");
        sb.append("            statisticString = \"Statistic=\"+statisticsSelected[i].label\n");
        sb.append("    } //for i \n");
      }

      // The string is assembled in a fixed order: data source fields, rows, columns, statistics,
      // then additional parameters.
      sb.append("    var searchString=\"\";\n");
      if (isDataSelectorVisible())
      {
        sb.append("    if (document.").append(getName()).append("_FORM2.DATASOURCETYPE.value != null)\t\n");
        sb.append("        searchString = \"DATASOURCETYPE=\"+document.").append(getName()).append("_FORM2.DATASOURCETYPE.value;\n");

        sb.append("    if ((document.").append(getName()).append("_FORM2.DATASOURCE.value != null) && (searchString != \"\")) \n");
        sb.append("        searchString = searchString+\"&DATASOURCE=\"+document.").append(getName()).append("_FORM2.DATASOURCE.value\n");
        sb.append("    else if (document.").append(getName()).append("_FORM2.DATASOURCE.value != null)\n");
        sb.append("        searchString = \"DATASOURCE=\"+document.").append(getName()).append("_FORM2.DATASOURCE.value;");
      }
      // Each part is joined with & only when something is already present, so the string never
      // starts with &.
      sb.append("    if ((rowString != null) && (searchString != \"\"))\n");
      sb.append("        searchString = searchString+\"&\"+rowString;\n");
      sb.append("    else if (rowString != null)\n");
      sb.append("        searchString = rowString;\n");
      sb.append("    if ((columnString != null) && (searchString != \"\"))\n");
      sb.append("        searchString= searchString+\"&\"+columnString;\n");
      sb.append("    else if (columnString != null)\n");
      sb.append("        searchString = columnString;");

      if (!isStatisticsPerMeasureSupported()) {
        sb.append("    var stat = \"\";\n");
        sb.append("    stat = ").append(getName()).append("_getStatsString();\n");
        sb.append("    if (stat === false) \n");
        sb.append("        return false;\n");
        sb.append("    if (stat != \"\")\n");
        sb.append("        searchString = searchString+\"&\"+stat;\n");
      } else {
        // Per-measure mode: _getStatsString returns "ERROR" after its own alert, and the
        // submission stops.
        sb.append("    var stat = \"\";\n");
        sb.append("    stat = ").append(getName()).append("_getStatsString();\n");
        sb.append("    if (stat == \"ERROR\") \n");
        sb.append("        return false;\n");
        sb.append("    if (stat != \"\")\n");
        sb.append("        searchString = searchString+\"&\"+stat;\n");
      }

      if (cnt > 0) {
        sb.append("   if (additionalParmString != null) \n");
        sb.append("       searchString = searchString+\"&\"+additionalParmString;\n");
      }

      // Checked after the string is built; no row or no measure alerts and returns false without
      // posting.
      sb.append("    if (rowsSelected.length < 1) {\n");
      sb.append("        alert(\"").append(RB.getStringResource("FDBQuerySelector.", "rowrequired.txt", getLocale())).append("\");\n");
      sb.append("        return false;\n");
      sb.append("    } //if\n");
      sb.append("    if (measuresSelected.length < 1) {\n");
      sb.append("        alert(\"").append(RB.getStringResource("FDBQuerySelector.", "measurerequired.txt", getLocale())).append("\");\n");
      sb.append("        return false;\n");
      sb.append("    } //length\n");
      // formpath is fixed into the script at rendering time, session-encoded when possible.
      if (sessionAction != null)
        sb.append("    formpath = \"").append(sessionAction).append("\"\n");
      else {
        sb.append("    formpath = \"").append(action).append("\"\n");
      }
      String nextCmd = MDQueryCommand.getNextCommandName();
      sb.append("    var formAction;\n");
      sb.append("    if (searchString != \"\") { \n");
      // Uses & when formpath already has a ? past index 1, else ?: "/app?x=1" gives
      // /app?x=1&ROWDIMENSIONS=...; CMDNAME with the next command name ends the string.
      sb.append("        if (formpath.indexOf(\"?\") > 1) \n");
      sb.append("            formAction = \"&\"+ searchString + \"&CMDNAME=").append(nextCmd).append("\";\n");
      sb.append("        else \n");
      sb.append("            formAction = \"?\"+ searchString + \"&CMDNAME=").append(nextCmd).append("\";\n");
      sb.append("    } \n");
      // The query string rides on _FORM's action and the form is posted, so the server reads the
      // selections from the URL parameters.
      sb.append("    document.").append(getName()).append("_FORM.action = formpath + formAction;\n");
      sb.append("    document.").append(getName()).append("_FORM.method = \"POST\";\n");
      sb.append("    document.").append(getName()).append("_FORM.submit();\n");
      sb.append("    return true;\n");
      sb.append("} // submitSelections\n");

      // Builds one STATISTICSPERMEASURE parameter per chosen measure, in the form
      // measure:stat1,stat2.
      sb.append("function ").append(getName()).append("_getStatsString() {\n");
      sb.append("   var str=\"\";");
      if (isStatisticsPerMeasureSupported()) {
        sb.append("   selmeasure = measuresSelected;\n");
        sb.append("   var allSelectedStats = \"\";\n");
        // allSelectedStats joins the [ALL] statistics with commas; they are put in front of each
        // measure's own statistics.
        sb.append("   if (_allStat.length > 0)  {\n");
        sb.append("      for (var k=0; k<_allStat.length;k++) {\n");
        sb.append("         if (allSelectedStats != \"\")\n");
        sb.append("            allSelectedStats = allSelectedStats+_allStat[k].value;\n");
        sb.append("         else\n");
        sb.append("            allSelectedStats = _allStat[k].value;\n");
        sb.append("         if (k < _allStat.length-1)\n");
        sb.append("            allSelectedStats = allSelectedStats + \",\";\n");
        sb.append("      } // for k\n");
        sb.append("   }\n");
        sb.append("   for (var i=0;i<selmeasure.length;i++) {\n");
        sb.append("      currentStat = new Array();\n");
        sb.append("      measure = selmeasure[i].value;\n");
        if ((measures != null) && (measures.count() > 0)) {
          sb.append("      if (measure ==\"[ALL]\")\n");
          sb.append("         currentStat = _allStat;");
          sb.append("      if (measure == \"").append(measures.getName(0)).append("\")");
          sb.append("         currentStat = ").append(measures.getName(0).toLowerCase()).append("Stat;");
          for (int j = 1; j < measures.count(); j++) {
            sb.append("      else if (measure == \"").append(measures.getName(j)).append("\")");
            sb.append("         currentStat = ").append(measures.getName(j).toLowerCase()).append("Stat;");
          }
        }
        sb.append("     var len=currentStat.length;\n");
        // A measure with no statistics of its own and none under [ALL] stops submission with an
        // alert and the "ERROR" result.
        sb.append("if (measure != \"[ALL]\") {\n");
        sb.append("   if ((len == 0) && (_allStat.length == 0)) {\n");
        sb.append("      alert(\"").append(RB.getStringResource("FDBQuerySelector.", "statrequired.txt", getLocale())).append("\");\n");
        sb.append("      return \"ERROR\";\n");
        sb.append("   }\n");
        sb.append("}\n");
        // A measure without its own statistics gets just the [ALL] list: SALES with _allStat [SUM]
        // gives STATISTICSPERMEASURE=SALES:SUM.
        sb.append("       if ((len == 0) && (measure != \"[ALL]\")) {\n");
        sb.append("           if (str != \"\")\n");
        sb.append("             str = str+\"&\";\n");
        sb.append("           if (allSelectedStats == \"\")\n");
        sb.append("               str = str+\"STATISTICSPERMEASURE=\"+encodeURIComponent(measure);\n");
        sb.append("           else \n");
        sb.append("               str = str+\"STATISTICSPERMEASURE=\"+encodeURIComponent(measure)+\":\"+allSelectedStats;\n");
        sb.append("       }\n");
        // With _allStat [SUM] and salesStat [SUM, MEAN], the prefix is
        // STATISTICSPERMEASURE=SALES:SUM, then SUM is skipped as a duplicate and MEAN appended,
        // giving STATISTICSPERMEASURE=SALES:SUM,MEAN.
        sb.append("     else if ((len > 0) && (measure != \"[ALL]\")) {\n");
        sb.append("     if (str != \"\")\n");
        sb.append("     str = str+\"&\";\n");
        sb.append("     if (allSelectedStats == \"\")\n");
        sb.append("         str = str+\"STATISTICSPERMEASURE=\"+encodeURIComponent(measure)+\":\";\n");
        sb.append("     else {\n");
        sb.append("         str = str+\"STATISTICSPERMEASURE=\"+encodeURIComponent(measure)+\":\"+allSelectedStats;\n");
        sb.append("         if (currentStat.length > 0)\n");
        sb.append("             str = str + \",\";\n");
        sb.append("     }\n");
        sb.append("      \n");
        // Each of the measure's statistics is compared with every [ALL] statistic; on a match k is
        // pushed past the end and the statistic is not appended.
        sb.append("     for (var j = 0; j<currentStat.length;j++){\n");
        sb.append("          var duplicate = false;\n");
        sb.append("          allLength = _allStat.length;\t\n");
        sb.append("          if (allLength > 0) {\n");
        sb.append("          for (var k = 0; k<allLength;k++) {\n");
        sb.append("               if (_allStat[k].value == currentStat[j].value) {\n");
        sb.append("                    duplicate = true;\n");
        sb.append("                    k = allLength+1; \n");
        sb.append("               } // _allStat\n");
        sb.append("          } // for k\n");
        sb.append("     } // for j\n");
        sb.append("     \n");
        sb.append("     if (!duplicate) {\n");
        sb.append("         if (str != \"\") \n");
        sb.append("              str = str+currentStat[j].value\n");
        sb.append("         else\n");
        sb.append("              str = currentStat[j].value\n");
        sb.append("         if (j < currentStat.length-1)\n");
        sb.append("             str = str + \",\";\n");
        sb.append("     }\n");
        sb.append("     } // len\n");
        sb.append("     } \n");
        sb.append("     }\n");
      } else {
        // Without per-measure support every chosen measure gets the same chosen statistics: SALES
        // and COST with SUM and MEAN give
        // STATISTICSPERMEASURE=SALES:SUM,MEAN&STATISTICSPERMEASURE=COST:SUM,MEAN.
        sb.append("for (var i=0;i<measuresSelected.length;i++) {\n");
        sb.append("    currentStat = new Array();\n");
        sb.append("    measure = measuresSelected[i].value;\n");
        sb.append("    if (str != \"\")\n");
        sb.append("        str = str+\"&\";\n");
        sb.append("    if (statisticsSelected.length > 0) \n");
        sb.append("       str = str+\"STATISTICSPERMEASURE=\"+encodeURIComponent(measure)+\":\";\n");
        sb.append("    else \n");
        sb.append("       str = str+\"STATISTICSPERMEASURE=\"+encodeURIComponent(measure);\n");
        sb.append("    for (var j = 0; j<statisticsSelected.length;j++){\n");
        sb.append("        var duplicate = false;\n");
        sb.append("        if (str != \"\")\n");
        sb.append("           str = str+statisticsSelected[j].value\n");
        sb.append("        else\n");
        sb.append("           str = statisticsSelected[j].value\n");
        sb.append("        if (j < statisticsSelected.length-1)\n");
        sb.append("            str = str + \",\";\n");
        sb.append("    }\t// for j\n");
        sb.append(" } // for i\n ");
      }
      sb.append("return str;\n");
      sb.append("}\n");

      // Reloads the page for a new data type or data source: fills the popup command, active
      // selector and RESETMODEL fields and submits _FORM2 so processRequestParameters rebuilds the
      // fresh model.
      sb.append("function ").append(getName()).append("_submitForm(datatype) {\n");
      sb.append("        document.").append(getName()).append("_FORM2.DATASOURCE.SELECTEDINDEX = -1;\n");
      // The externalCommand value of the current request is escaped and written into the script,
      // so the reload carries it on.
      if (getSelectorType() == Menu.POPUP)
      {
        String externalObj = getRequest().getParameter("externalCommand");
        if (externalObj != null)
        {
          sb.append("    document.").append(getName()).append("_FORM2.externalCommand.value=\"")
            .append(escapeJavaScript(externalObj)).append("\";\n");
        }
      }
      if (getSelectorId() != null) {
        sb.append("    document.").append(getName())
          .append("_FORM2.ACTIVESELECTOR.value=\"SELECTOROBJECT")
          .append(getSelectorId()).append("\";\n");
      }
      if (true)
      {
        sb.append("    document.").append(getName()).append("_FORM2.RESETMODEL.value=\"1\";\n");
      }
      // The form action is written raw here, unlike getSelectorForm, which passes it through
      // encodeURL when a response exists.
      if (getFormAction() != null)
      {
        sb.append("    document.").append(getName()).append("_FORM2.action = \"").append(getFormAction()).append("\";\n");
      }

      sb.append("    document.").append(getName()).append("_FORM2.submit();\n");
      sb.append("} // submitForm\n");

      // Runs once after the initial _updateListbox call; unless the statistic view is showing,
      // selectedmeasure stays disabled.
      if ((!getBrowserType().toUpperCase().equals("NETSCAPE")) && (isStatisticsPerMeasureSupported()) && (isMeasureStatVisible()))
      {
        sb.append("if (selectedIndex != 4) \n");
        sb.append("    document.").append(getName()).append("_FORM2.selectedmeasure.disabled = true;\n");
      }
      sb.append("</SCRIPT> \n");

      out.println(sb.toString());
    }
  }
}
