/*
 * Loads form definition files from a directory, parses each into an HList and turns it into a
 * FormDefinition cached under the file name stem. newFormDefinition reads the window bounds and
 * the structure index, then processDataElements sends each WorkArea entry to generateData, which
 * picks a builder by class name; every builder first calls buildGeneric for the shared fields.
 * Table elements also get a GridBucketDef from buildGridBucket. The structure index is instance
 * state that newFormDefinition sets before any element is built, and buildComboBox reads it.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.Structures;
import com.ralnoro.collection.hlist.DoubleItem;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.collection.hlist.HListItem;
import com.ralnoro.collection.hlist.ListItem;
import com.ralnoro.collection.hlist.StringItem;
import com.ralnoro.text.Message;
import com.ralnoro.util.Countable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

public class FormDefinitionFactory implements HListFormConstants {
  static Category cat = Category.getInstance("formdef.FormDefinitionFactory");
  /**
   * Prefix passed together with each message key when log text is looked up.
   */
  public static final String RB_KEY = "FormDefinitionFactory.";  
  protected String formDefPath;
  /**
   * Cache of parsed definitions, keyed by file name without its extension; only loadFormDefinition
   * adds to it.
   */
  protected Map formDefMap;
  protected Structures structures;
  /**
   * Set by newFormDefinition from STRUCTID, or -1 when absent, and read by buildComboBox for the
   * same form; before any form is parsed it holds the int default 0.
   */
  protected int currentStructIdx;

  public FormDefinitionFactory() {
    this(null, null);
  }

  public FormDefinitionFactory(String formPath) {
    this(formPath, null);
  }

  public FormDefinitionFactory(String formPath, Structures structures) {
    formDefMap = new HashMap();
    formDefPath = formPath;
    this.structures = structures;
  }

  /**
   * Builds a combo element; the subset list ends up holding StructureNode copies when a structure
   * index is set, and plain name strings when the index is -1.
   */
  protected ComboDef buildComboBox(HListInterface objHList) {
    String dimension = null;
    String filter = null;
    List initSubsetList = null;

    // get dimension
    StringItem dimItem = (StringItem) objHList.getItem("DIM");

    if (dimItem != null) {
      dimension = dimItem.getValue();
    }

    // create the combo box data object
    ComboDef data = new ComboDef();

    // Trimming happens after buildGeneric, so the stored dimension has no surrounding blanks even
    // though the lookup used the raw value.
    buildGeneric(objHList, data);

    if (dimension != null) {
      dimension = dimension.trim();
    }

    data.setDimension(dimension);

    // check to see if list should be shown
    if ("CURRENCY".equals(dimension)) {
      // A CURRENCY combo stops here, so its filter and subset are never read and its initial
      // subset stays null.
      return (data);
    }

    // get filter
    StringItem filterItem = (StringItem) objHList.getItem("FILTRE");

    if (filterItem != null) {
      filter = filterItem.getValue();
    }

    // get initial subset
    ListItem subsetListItem = (ListItem) objHList.getItem("SUBL");

    // SUBL contributes only the names of its entries, so the subset starts as a fixed-size list of
    // node IDs in file order.
    if (subsetListItem != null) {
      initSubsetList = Arrays.asList(getHListNames(subsetListItem.getValue()));
    }

    Structures structs = getStructures();

    // With index -1 the subset keeps its ID strings, and no structure is touched.
    if (currentStructIdx != -1) {
      Structure struct = structs.getStructure(currentStructIdx);

      // get the node list using specified dimension and filter
      List dimNodeList = struct.getFilteredNodeList(dimension, filter);
      List nodeList = null;

      // No subset given: every node the filter returns is offered, except level 0 nodes, each as a
      // new StructureNode copy.
      if ((initSubsetList == null) || initSubsetList.isEmpty()) {
        nodeList = new ArrayList();

        Iterator iterator = dimNodeList.iterator();

        while (iterator.hasNext()) {
          StructureNode node = (StructureNode) iterator.next();

          if (node.getLevel() != 0) {
            nodeList.add(new StructureNode(node.getNodeID(), node.getLevel(),
                node.getDescription()));
          }
        }
      } else {
        // The subset case selects the filtered nodes whose ID appears in the subset; if the filter
        // returns two nodes with one ID, the later one wins in the map.
        nodeList = new ArrayList(dimNodeList);

        Map nodeMap = new HashMap();
        Iterator iterator = nodeList.iterator();

        while (iterator.hasNext()) {
          StructureNode node = (StructureNode) iterator.next();

          if (initSubsetList.contains(node.getNodeID())) {
            node = new StructureNode(node.getNodeID(), node.getLevel(),
                node.getDescription());
            nodeMap.put(node.getNodeID(), node);
          }
        }

        // Rebuilt in subset order, dropping IDs the filter did not return and level 0 nodes; e.g.
        // subset [B, A, X] with A at level 1 and B at level 0 gives [A]. An ID listed twice is
        // added twice.
        nodeList = new ArrayList();

        // keep the order of the initial subset
        for (iterator = initSubsetList.iterator(); iterator.hasNext();) {
          String nodeID = (String) iterator.next();
          Object node = nodeMap.get(nodeID);

          if ((node != null) && (node instanceof StructureNode)
              && (((StructureNode) node).getLevel() != 0)) {
            nodeList.add(node);
          }
        }
      }

      // From here the subset holds StructureNode objects instead of ID strings.
      initSubsetList = nodeList;
    }

    data.setInitialSubset(initSubsetList);

    return (data);
  }

  /**
   * Copies the fields every element type shares: LONGNAME becomes the name and NAME becomes the
   * ID, which later keys the grid bucket map.
   */
  protected void buildGeneric(HListInterface objHList, FormElement data) {
    StringItem nameItem = null;

    nameItem = (StringItem) objHList.getItem("LONGNAME");

    if (nameItem != null) {
      data.setName(nameItem.getValue());
    }

    StringItem idItem = null;

    idItem = (StringItem) objHList.getItem("NAME");

    if (idItem != null) {
      data.setID(idItem.getValue());
    }

    // set position of grid
    HListInterface regionList = objHList.getList("_REGION_");

    // The region block is optional; without it no region, unit or title is set on the element.
    if (regionList != null) {
      double x1 = regionList.getDouble("ULX");
      double y1 = regionList.getDouble("ULY");
      double x2 = regionList.getDouble("LRX");
      double y2 = regionList.getDouble("LRY");

      data.setRegion(x1, y1, x2, y2);

      String unit = regionList.getString("UNITS");

      data.setDisplayUnit(unit);

      String title = regionList.getString("TITLE");

      data.setTitle(title);
    }

    DoubleItem displayItem = (DoubleItem) objHList.getItem("DISPLAY");

    // Only an explicit DISPLAY of 0 hides the element; any other value, or no DISPLAY entry,
    // leaves visibility as the element has it.
    if ((displayItem != null) && (displayItem.getValue() == 0)) {
      data.setVisible(false);
    }

    List receiverList = getReceiverList(objHList);

    // An empty receiver list is treated like a missing one and is not set.
    if ((receiverList != null) && (receiverList.size() > 0)) {
      data.setReceiverList(receiverList);
    }
  }

  /**
   * Reads a table's grid layout: row and column dimensions with their filters, business driver
   * rows and columns, precedence, formats, protected cells, and row and column order.
   */
  protected GridBucketDef buildGridBucket(HListInterface gridList) {
    GridBucketDef gridBucket = new GridBucketDef();

    // set row and filter
    HList vDimList = (HList) gridList.getList("VDIM");
    // VDIM and HDIM are read without null checks; if they are absent the exception reaches
    // processDataElements, which drops the whole table element.
    String vDim = vDimList.getString("DIM");
    String vFilter = vDimList.getString("FILTRE");

    gridBucket.setRowDimension(vDim);
    gridBucket.setRowFilter(vFilter);

    // set column and filter
    HList hDimList = (HList) gridList.getList("HDIM");
    String hDim = hDimList.getString("DIM");
    String hFilter = hDimList.getString("FILTRE");

    gridBucket.setColumnDimension(hDim);
    gridBucket.setColumnFilter(hFilter);

    // set business driver columns
    ListItem calcHListItem = (ListItem) gridList.getItem("IS_CHILD_H");

    // An entry marks a business driver column when its value cast to int is -2; the cast
    // truncates, so -2.7 also counts, while -3 does not.
    if (calcHListItem != null) {
      List busDriverColList = new ArrayList();
      HListInterface calcList = calcHListItem.getValue();

      for (int i = 0; i < ((Countable) calcList).count(); i++) {
        int type = (int) calcList.getDouble(i);

        if (type == -2) {
          busDriverColList.add(calcList.getName(i));
        }
      }

      gridBucket.setBusinessDriverColumnList(busDriverColList);
    }

    // set business driver rows
    ListItem calcVListItem = (ListItem) gridList.getItem("IS_CHILD_V");

    if (calcVListItem != null) {
      List busDriverRowList = new ArrayList();
      HListInterface calcList = calcVListItem.getValue();

      for (int i = 0; i < ((Countable) calcList).count(); i++) {
        int type = (int) calcList.getDouble(i);

        if (type == -2) {
          busDriverRowList.add(calcList.getName(i));
        }
      }

      gridBucket.setBusinessDriverRowList(busDriverRowList);
    }

    // set precedence
    int precedence = 1;
    // Precedence is 1 unless ROW_COL_PRECED is present, in which case its value is truncated to an
    // int.
    DoubleItem precedenceItem = (DoubleItem) gridList.getItem("ROW_COL_PRECED");

    if (precedenceItem != null) {
      precedence = (int) precedenceItem.getValue();
    }

    gridBucket.setRowColumnPrecedence(precedence);

    ListItem formatListItem;
    formatListItem = (ListItem) gridList.getItem("COLUMNFORMAT");

    // Maps each entry name to its format string; when a name repeats, the later entry replaces the
    // earlier one.
    if (formatListItem != null) {
      HListInterface formatList = formatListItem.getValue();
      Map colFormatMap = new HashMap();
      int count = ((Countable) formatList).count();

      for (int i = 0; i < count; i++) {
        String name = formatList.getName(i);
        String format = formatList.getString(i);

        colFormatMap.put(name, format);
      }

      gridBucket.setColumnFormatMap(colFormatMap);
    }

    formatListItem = (ListItem) gridList.getItem("ROWFORMAT");

    if (formatListItem != null) {
      HListInterface formatList = formatListItem.getValue();
      Map rowFormatMap = new HashMap();
      int count = ((Countable) formatList).count();

      for (int i = 0; i < count; i++) {
        String name = formatList.getName(i);
        String format = formatList.getString(i);

        rowFormatMap.put(name, format);
      }

      gridBucket.setRowFormatMap(rowFormatMap);
    }

    // set protected cells
    ListItem protectedCellListItem = (ListItem) gridList.getItem("PROT_CELL_L");

    // Each entry is a dimension name whose list holds cell names of the form column/row; entries
    // that are not lists yield no key.
    if (protectedCellListItem != null) {
      HListInterface axisList = protectedCellListItem.getValue();
      int count = ((Countable) axisList).count();
      Map protCellMap = new HashMap();

      for (int i = 0; i < count; i++) {
        String dimName = axisList.getName(i);
        ListItem listItem = (ListItem) axisList.getItem(i);

        if (listItem != null) {
          HListInterface cellList = listItem.getValue();
          String[] names = getHListNames(cellList);
          List protCellList = new ArrayList(names.length);

          for (int j = 0; j < names.length; j++) {
            String strCoord = names[j];
            // The split is at the first slash, and the pair is stored row first: "Q1/Sales"
            // becomes {"Sales", "Q1"}. A name with no slash throws, and processDataElements then
            // drops the whole table.
            int s = strCoord.indexOf("/");
            String col = strCoord.substring(0, s);
            String row = strCoord.substring(s + 1);
            String[] cell = { row, col };

            protCellList.add(cell);
          }

          protCellMap.put(dimName, protCellList);
        }
      }

      gridBucket.setProtectedCellMap(protCellMap);
    }

    // set column order
    ListItem tmpHSubl = (ListItem) gridList.getItem("FULL_H_SUBL");

    // The FULL_ list is preferred, and the shorter list is used only when it is absent.
    if (tmpHSubl == null) {
      tmpHSubl = (ListItem) gridList.getItem("H_SUBL");
    }

    ListItem sublHListItem = tmpHSubl;

    if (sublHListItem != null) {
      HListInterface sublHList = sublHListItem.getValue();
      String[] names = getHListNames(sublHList);
      List colList = Arrays.asList(names);

      gridBucket.setColumnNodeIDList(colList);
    }

    // set row order
    List separatorRows = new ArrayList();
    // Same preference for rows: FULL_V_SUBL first, then V_SUBL.
    ListItem tmpVSubl = (ListItem) gridList.getItem("FULL_V_SUBL");

    if (tmpVSubl == null) {
      tmpVSubl = (ListItem) gridList.getItem("V_SUBL");
    }

    ListItem sublVListItem = tmpVSubl;

    if (sublVListItem != null) {
      HListInterface sublVList = sublVListItem.getValue();
      int count = ((Countable) sublVList).count();
      List rowList = new ArrayList(count);

      for (int i = 0; i < count; i++) {
        String name = sublVList.getName(i);
        String value = sublVList.getString(i);

        // A separator entry is not a row; it records how many rows came before it. Entries A,
        // separator, B, C give rows [A, B, C] and separators [1]. The separator list is stored
        // even when it is empty.
        if (value.equals("_SEPARATOR_")) {
          separatorRows.add(new Integer(rowList.size()));
        } else {
          rowList.add(name);
        }
      }

      gridBucket.setRowNodeIDList(rowList);
    }

    // set separator rows
    gridBucket.setRowsWithSeparators(separatorRows);

    return (gridBucket);
  }

  /**
   * Builds a label whose default text comes from DEFAULT_VAL, with the words joined by spaces,
   * plus a map from each list entry name in TEXTLIS to its joined text.
   */
  protected LabelDef buildLabel(HListInterface objHList) {
    LabelDef data = new LabelDef();

    buildGeneric(objHList, data);

    HListInterface textHList = objHList.getList("TEXTLIS");
    // The default text is used both as the stored default and as the current text.
    if (((HList) textHList).itemExists("DEFAULT_VAL", 1,0)) {
      String defaultText = convertToString(textHList.getList("DEFAULT_VAL"));
      data.setDefaultText(defaultText);
      data.setText(defaultText);
    }
    
    // DEFAULT_VAL, being a list entry, also lands in this map under its own name.
    Map textMap = new HashMap();
    int count = ((Countable) textHList).count();

    for (int i = 0; i < count; i++) {
      ListItem listItem = null;
      
      // Entries that are not lists fail the cast and are skipped, so only list entries reach the
      // map.
      try {
        listItem = (ListItem) textHList.getItem(i);
      } catch (Exception obe) {
      }

      if (listItem != null) {
        String name = listItem.getName();
        String text = convertToString(listItem.getValue());

        textMap.put(name, text);
      }
    }

    // With no list entries the text map is left unset, not set to an empty map.
    if (!textMap.isEmpty()) {
      data.setTextMap(textMap);
    }

    return (data);
  }

  /**
   * Builds a button element whose text comes straight from the TEXT string.
   */
  protected ButtonDef buildLoadButton(HListInterface objHList) {
    ButtonDef data = new ButtonDef();

    buildGeneric(objHList, data);

    String txt = objHList.getString("TEXT");

    data.setText(txt);

    return (data);
  }

  /**
   * Builds a table element: a number format that falls back to COMMA15.2, and the set of command
   * names taken from the POPUP_L entry names.
   */
  protected TableDef buildTable(HListInterface objHList) {
    TableDef data = new TableDef();

    buildGeneric(objHList, data);

    // set default format for numbers
    StringItem formatItem = (StringItem) objHList.getItem("NUMFORM");

    if (formatItem != null) {
      data.setDefaultFormat(formatItem.getValue());
    } else {
      data.setDefaultFormat("COMMA15.2");
    }

    // set list of hlist command names
    Set cmdSet = new HashSet();
    // POPUP_L is read without a null check, so a table lacking it throws and is dropped by
    // processDataElements.
    ListItem popupListItem = (ListItem) objHList.getItem("POPUP_L");
    HListInterface popupList = popupListItem.getValue();

    for (int i = 0; i < ((Countable) popupList).count(); i++) {
      String cmdID = popupList.getName(i);
      cmdSet.add(cmdID);
    }

    data.setCommandSet(cmdSet);

    return (data);
  }

  /**
   * Joins the values of all items with single spaces, so ["Total", "Sales"] gives "Total Sales"; a
   * null or empty list gives null, and every item must be a StringItem.
   */
  protected String convertToString(HListInterface textHList) {
    String txt = null;
    if (textHList != null) {

      int count = ((Countable) textHList).count();

      for (int i = 0; i < count; i++) {
        StringItem strItem = (StringItem) textHList.getItem(i);

        // The first value starts the text so that no leading space is added.
        if (i == 0) {
          txt = strItem.getValue();
        } else {
          txt = txt + " " + strItem.getValue();
        }
      }

      return (txt);
    }
    return (txt);
  }

  /**
   * Chooses a builder from _CLASSNAME_; each of the four types accepts two names, one with a
   * leading W, and it returns null for a missing or unknown class.
   */
  protected FormElement generateData(HListInterface dataList) {
    StringItem classItem = (StringItem) dataList.getItem("_CLASSNAME_");

    if (classItem == null) {
      return (null); // missing classname
    }

    // Trimmed so that blanks around the class name still match.
    String className = classItem.getValue().trim();

    if (className.equals("DIMSEL.COMPOSIT")||className.equals("WDIMSEL.COMPOSIT")) {
      return (buildComboBox(dataList));
    } else if (className.equals("CFOGRID.DATATABL")||className.equals("WCFOGRID.DATATABL")) {
      return (buildTable(dataList));
    } else if (className.equals("CFOTEXT.GLABEL")||className.equals("WCFOTEXT.GLABEL")) {
      return (buildLabel(dataList));
    } else if (className.equals("LOADBUT.PBUTTON")||className.equals("WLOADBUT.PBUTTON")) {
      return (buildLoadButton(dataList));
    } else {
      return (null); // unrecognized type
    }
  }

  public String getFormDefPath() {
    return (formDefPath);
  }

  /**
   * Maps the numeric ID to its file stem, serves it from the cache, and on a miss loads the .WSD
   * file of that stem.
   */
  public FormDefinition getFormDefinition(int definitionID) {
    String formEntry = parseDefinitionID(definitionID);
    FormDefinition formDef = getFormDefinition(formEntry);

    // A failed load caches nothing, so every later call with this ID reads the file again.
    if (formDef == null) {
      String msg = RB.getStringResource(RB_KEY, "formDefLoad.txt");
      msg = Message.format(msg, formEntry, new Integer(definitionID));
      cat.info(msg);

      // The extension is upper case here, so a file whose name ends in .wsd is only found this way
      // if the file system ignores case.
      formDef = loadFormDefinition(formEntry + ".WSD");
    }

    return (formDef);
  }

  /**
   * Returns only what is already cached; it never loads a file.
   */
  public FormDefinition getFormDefinition(String formKey) {
    return ((FormDefinition) formDefMap.get(formKey));
  }

  /**
   * Collects the entry names in list order; a null list gives null, not an empty array.
   */
  protected String[] getHListNames(HListInterface hList) {
    if (hList == null) {
      return (null);
    }

    int count = ((Countable) hList).count();
    String[] names = new String[count];

    for (int i = 0; i < count; i++) {
      names[i] = hList.getName(i);
    }

    return (names);
  }

  /**
   * Returns the entry names of _RECEIVERS_LONG_, null when that item is missing, and a possibly
   * empty list otherwise.
   */
  protected List getReceiverList(HListInterface objHList) {
    ListItem receiverListItem = (ListItem) objHList.getItem("_RECEIVERS_LONG_");

    if (receiverListItem == null) {
      return (null);
    }

    HListInterface receiverHList = receiverListItem.getValue();
    int count = ((Countable) receiverHList).count();
    List nameList = new ArrayList(count);

    for (int i = 0; i < count; i++) {
      String rname = receiverHList.getName(i);

      nameList.add(rname);
    }

    return (nameList);
  }

  public Structures getStructures() {
    return (structures);
  }

  /**
   * Parses one file from formDefPath and caches the result; a missing file is logged and gives
   * null.
   */
  protected FormDefinition loadFormDefinition(String fileName) {
    File wsdFile = new File(formDefPath, fileName);
    FileReader wsdReader = null;

    try {
      wsdReader = new FileReader(wsdFile);
    } catch (FileNotFoundException fnfe) {
      String msg = RB.getStringResource(RB_KEY, "wsdLoadError.ex.txt");
      msg = Message.format(msg, fileName);
      cat.error(msg, fnfe);

      return (null);
    }

    String msg = RB.getStringResource(RB_KEY, "formDefLoadFile.txt");
    msg = Message.format(msg, wsdFile.getAbsolutePath());
    cat.info(msg);

    BufferedReader br = new BufferedReader(wsdReader);
    FormDefinition formDef;

    try {
      HListInterface wsdList = WSD2HList.makeList(br);
      // A malformed file gives no list, and so no definition.
      formDef = (wsdList != null) ? newFormDefinition(wsdList) : null;
    } finally {
      // The reader is closed even if parsing throws, and a failure on close is ignored so that it
      // does not hide the result.
      try {
        br.close();
      } catch (IOException ioe) {
      }
    }

    if (formDef != null) {
      // key is the file name without its 4-character extension
      String formDefKey = fileName.substring(0, fileName.length() - 4);

      // A later load of a file with the same stem replaces the cached entry.
      formDefMap.put(formDefKey, formDef);
    }

    return (formDef);
  }

  /**
   * Loads every file in formDefPath that ends in .WSD or .wsd; other spellings of the extension
   * are skipped, and a file that fails is logged and left out.
   */
  public void loadFormDefinitions() {
    String msg = RB.getStringResource(RB_KEY, "startWSDLoad.txt");
    Message message = new Message(msg, formDefPath);
    cat.info(message.toString());

    File wsdDir = new File(formDefPath);
    // File.list gives null when the path is not a readable directory, and then nothing is loaded.
    String[] wsdFileNames = wsdDir.list();

    if (wsdFileNames != null) {
      for (int i = 0; i < wsdFileNames.length; i++) {
        if (wsdFileNames[i].endsWith(".WSD")
            || wsdFileNames[i].endsWith(".wsd")) {
          // Files "A.WSD" and "A.wsd" both map to key "A", so whichever is listed last wins, and
          // File.list promises no order.
          loadFormDefinition(wsdFileNames[i]);
        }
      }
    }

    msg = RB.getStringResource(RB_KEY, "finishWSDLoad.txt");
    message = new Message(msg, formDefPath);
    cat.info(message.toString());
  }

  /**
   * Turns a parsed file into a definition; it expects Applet with SList, Dataset and WorkArea
   * sublists, and it does not put the result in the cache.
   */
  public FormDefinition newFormDefinition(HListInterface formHList) {
    FormDefinition formDefinition = new FormDefinition();

    // struct idx
    HListInterface wsd = formHList.getList("Applet");
    // SList supplies the window corners and the calculate-all flag, while Dataset supplies the
    // structure index.
    HListInterface windowPtsHList = wsd.getList("SList");
    HListInterface datasetHList = wsd.getList("Dataset");
    DoubleItem structIDItem = (DoubleItem) datasetHList.getItem("STRUCTID");

    // Set before processDataElements runs so that the combo builders see this form's structure.
    if (structIDItem != null) {
      currentStructIdx = (int) structIDItem.getValue();
    } else {
      // no structure set
      currentStructIdx = -1;
    }

    // Window Points
    double x1 = windowPtsHList.getDouble("ULX");
    double y1 = windowPtsHList.getDouble("ULY");
    double x2 = windowPtsHList.getDouble("LRX");
    double y2 = windowPtsHList.getDouble("LRY");
    FormDef form = new FormDef();

    form.setWindowBounds(x1, y1, x2, y2);

    // Calculate All
    HListItem calcAllItem = windowPtsHList.getItem("CALCULATE_ALL");

    if (calcAllItem != null) {
      if ((calcAllItem instanceof DoubleItem)) {
        double calcAllValue = ((DoubleItem) calcAllItem).getValue();

        // Only a numeric value of exactly 1.0 turns calculate-all on; anything else leaves it
        // false.
        if (calcAllValue == 1.0) {
          formDefinition.setCalculateAll(true);
        }
      }
    }

    formDefinition.setFormDef(form);
    // The map must exist before processDataElements runs, because that method puts table grid
    // buckets into it.
    formDefinition.setGridBucketDefMap(new HashMap());

    // data elements
    HListInterface workAreaHList = wsd.getList("WorkArea");

    processDataElements(formDefinition, workAreaHList);

    return (formDefinition);
  }

  /**
   * Builds the file stem "T" plus the hex ID padded with leading zeros to 7 digits, in upper case:
   * 255 gives "ff", so the result is "T00000FF".
   */
  protected String parseDefinitionID(int id) {
    StringBuffer entry = new StringBuffer();

    entry.append("T");

    StringBuffer hexStrBuf = new StringBuffer(Integer.toHexString(id));
    int length = hexStrBuf.length();
    int maxLength = 7;

    if (length <= maxLength) {
      for (int i = length; i < maxLength; i++) {
        entry.append('0');
      }
    } else {
      // Hex strings longer than 7 digits keep only their first 7; this happens only for negative
      // IDs, which give 8 digits.
      hexStrBuf.setLength(maxLength);
    }

    entry.append(hexStrBuf.toString());

    return (entry.toString().toUpperCase());
  }

  /**
   * Builds the elements in WorkArea order and stores them on the FormDef; an element that cannot
   * be built is logged and skipped, so one bad entry does not stop the rest.
   */
  protected void processDataElements(FormDefinition formDefinition,
      HListInterface workArea) {
    List elementList = new ArrayList();
    int count = ((Countable) workArea).count();

    for (int i = 0; i < count; i++) {
      ListItem listItem = null;
      String name = "";

      // An index error here is logged as a warning and the index is skipped.
      try {
        listItem = (ListItem) workArea.getItem(i);
      } catch (IndexOutOfBoundsException ioobe) {
        String msg = RB.getStringResource(RB_KEY, "loadItemAtIndex.ex.txt");
        Message loadMsg = new Message(msg, new Integer(i));
        cat.warn(loadMsg.toString(), ioobe);

        continue;
      }

      // Any exception while an element or its grid bucket is built is logged with its stack trace,
      // and the element is left out.
      try {
        // get hlist for current element
        HListInterface elementDef = listItem.getValue();
        FormElement data = generateData(elementDef);

        if (data == null) {
          // NOTE: This will happen when the element type is not processed
          String msg = RB
              .getStringResource(RB_KEY, "generateDataElement.ex.txt");
          Message loadMsg = new Message(msg, name);
          cat.info(loadMsg.toString());
        } else {
          // The grid bucket is built before the element is added, so a table whose bucket fails is
          // left out completely.
          if (data instanceof TableDef) {
            // get grid bucket
            GridBucketDef gridBucket = buildGridBucket(elementDef);

            // Keyed by the ID that buildGeneric took from NAME; a second table with the same ID
            // replaces the first one's bucket.
            formDefinition.getGridBucketDefMap().put(data.getID(), gridBucket);
          }

          // add element to the form definition
          elementList.add(data);
        }
      } catch (Exception e) {
        String msg = RB.getStringResource(RB_KEY, "generateDataElement.ex.txt");
        Message loadMsg = new Message(msg, name);
        cat.info(loadMsg.toString(), e);
      }
    }

    // Set even when empty, so a form without usable elements has an empty list rather than null.
    formDefinition.getFormDef().setDataElements(elementList);
  }

  /**
   * Drops all cached definitions; later lookups by ID load them from disk again.
   */
  public void resetFormDefinitions() {
    formDefMap = new HashMap();
  }

  /**
   * Only affects loads made afterwards; definitions already cached stay in place.
   */
  public void setFormDefPath(String path) {
    formDefPath = path;
  }

  /**
   * The structures are read by buildComboBox through getStructures whenever a form sets a
   * structure index.
   */
  public void setStructures(Structures structures) {
    this.structures = structures;
  }

}
