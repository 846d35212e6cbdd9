/*
 * Groups string constants for reading form definitions into generic keys, one block per element
 * kind (combo box, table, note, load button, label) and a few dimension keys. Fields declared in
 * an interface are implicitly public, static and final, so a class that implements it can use them
 * unqualified. As compile-time constants their values are copied into each class that uses them,
 * so those classes must be recompiled after a value here changes.
 */
package com.ralnoro.apps.tfm.planning.formdef;

public interface HListFormConstants {

  // ==========================================================================
  // generic constants
  // ==========================================================================
  public static final String    DATA_NAME              = "DATA_NAME";

  /**
   * Four generic values, _CLASSNAME_, _REGION_, _RECEIVERS_ and _RECEIVERS_LONG_, are framed by
   * underscores while the other generic values are not; the underscores are part of the string.
   */
  public static final String    GENERIC_CLASSNAME      = "_CLASSNAME_";

  public static final String    GENERIC_NAME           = "NAME";

  public static final String    GENERIC_NAME_LONG      = "LONGNAME";

  public static final String    GENERIC_REGION         = "_REGION_";

  public static final String    GENERIC_ULX            = "ULX";

  public static final String    GENERIC_ULY            = "ULY";

  public static final String    GENERIC_LRX            = "LRX";

  public static final String    GENERIC_LRY            = "LRY";

  public static final String    GENERIC_UNIT           = "UNITS";

  public static final String    GENERIC_TITLE          = "TITLE";

  public static final String    GENERIC_DISPLAY        = "DISPLAY";

  public static final String    GENERIC_RECEIVERS      = "_RECEIVERS_";

  public static final String    GENERIC_RECEIVERS_LONG = "_RECEIVERS_LONG_";

  // ==========================================================================
  // ComboBox constants
  // ==========================================================================
  public static final String    COMBOBOX_CLASS         = "DIMSEL.COMPOSIT";

  /**
   * Each *_CLASS constant in this interface has an *_ALT partner whose value is the same string
   * with a leading W, so each element kind here has two class values.
   */
  public static final String    COMBOBOX_CLASS_ALT     = "WDIMSEL.COMPOSIT";

  // ==========================================================================
  // Table constants
  // ==========================================================================
  public static final String    TABLE_CLASS            = "CFOGRID.DATATABL";

  public static final String    TABLE_CLASS_ALT        = "WCFOGRID.DATATABL";

  public static final String    TABLE_DEFAULT_FORMAT   = "NUMFORM";

  public static final String    TABLE_POPUP_LIST       = "POPUP_L";

  // ==========================================================================
  // Note constants
  // ==========================================================================
  public static final String    NOTE_CLASS             = "CFONOTE.GLABEL";

  public static final String    NOTE_CLASS_ALT         = "WCFONOTE.GLABEL";

  public static final String    NOTE_FORM_LINK         = "FORM_ASSOCIATE";

  // ==========================================================================
  // LoadButton constants
  // ==========================================================================
  public static final String    LOADBUTTON_CLASS         = "LOADBUT.PBUTTON";

  public static final String    LOADBUTTON_CLASS_ALT     = "WLOADBUT.PBUTTON";

  public static final String    LOADBUTTON_TEXT          = "TEXT";

  // ==========================================================================
  // Label constants
  // ==========================================================================
  public static final String    LABEL_CLASS            = "CFOTEXT.GLABEL";

  public static final String    LABEL_CLASS_ALT        = "WCFOTEXT.GLABEL";

  public static final String    LABEL_TEXT_LIST        = "TEXTLIS";

  public static final String    LABEL_DEFAULT_TEXT     = "DEFAULT_VAL";

  // ==========================================================================
  // Miscellaneous constants
  // ==========================================================================
  public static final String    DIM_NODEID             = "DIM";

  /**
   * These values differ from their constant names (DIM_NODEID is DIM, DIM_FILTER is FILTRE,
   * DIM_SUBSET is SUBL), so search the data by value, not by constant name.
   */
  public static final String    DIM_FILTER             = "FILTRE";

  public static final String    DIM_SUBSET             = "SUBL";

}
