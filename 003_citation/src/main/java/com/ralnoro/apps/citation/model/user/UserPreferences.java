package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.PageSetupHelper;
import com.ralnoro.apps.citation.model.user.history.UserHistoryManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;
import com.ralnoro.measures.Length;
import com.ralnoro.print.PrinterUtil;
import com.ralnoro.services.information.metadata.PersonInterface;

import java.util.List;

/*
 *******************************************************************************
 * Class is a container for per-user preferences.
 ******************************************************************************
 */
public class UserPreferences
{
   /**
    * Returns an object filled with defaults, with the dirty flag cleared.
    */
   public static UserPreferences createDefault(SessionScopeManager session)
   {
      return new UserPreferences(session);
   }

   /**
    * An empty string marks "not set" both in the property defaults and in the getters.
    */
   public final static String UNKNOWN = "";

   public static final String ORIENTATION_PORTRAIT = "portrait";
   public static final String ORIENTATION_LANDSCAPE = "landscape";

   public static final Length MARGIN_LEFT = new Length(1.0, "in");
   public static final Length MARGIN_RIGHT = new Length(1.0, "in");
   public static final Length MARGIN_TOP = new Length(1.0, "in");
   public static final Length MARGIN_BOTTOM = new Length(1.0, "in");
   public static final Length OFFSET_HEADER = PageSetupHelper.getDefaultHeaderOffset();
   public static final Length OFFSET_FOOTER = PageSetupHelper.getDefaultFooterOffset();
   public static final String TABLE_ALL_COLUMNS_ROWS = "AllColumnsRows";
   public static final String TABLE_VISIBLE_COLUMNS_ROWS = "VisibleColumnsRows";
   public static final String TABLE_ACROSS_THEN_DOWN = "AcrossThenDown";
   public static final String TABLE_DOWN_THEN_ACROSS = "DownThenAcross";
   private static final String[] VALID_ORIENTATIONS = {ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE};
   private static final String[] VALID_TABLE_PRINT_VISIBLE_OPTIONS = {TABLE_ALL_COLUMNS_ROWS, TABLE_VISIBLE_COLUMNS_ROWS};
   private static final String[] VALID_TABLE_PRINT_DIRECTION_OPTIONS = {TABLE_ACROSS_THEN_DOWN, TABLE_DOWN_THEN_ACROSS};

   /**
    * Every property key in this class starts with this prefix, except the default style scheme.
    */
   private static final String PROP_PREFIX = "com.ralnoro.apps.citation.util.userpreferences";
   // the absolute maximum number of rows and columns of data to show
   private static int ABSOLUTE_MAX_VISIBLE_ROWS; // exists to clamp max value
   private static int ABSOLUTE_MAX_VISIBLE_COLS; // exists to clamp max value
   // the absolute minimum number of rows and columns of data to show
   private static final int ABSOLUTE_MIN_VISIBLE_ROWS = 10; // exists to clamp min value
   private static final int ABSOLUTE_MIN_VISIBLE_COLS = 5; // exists to clamp min value
   /**
    * Only these two save types are legal; any other value is forced to the configured default,
    * which is itself forced to one of these.
    */
   public static final int SAVE_TYPE_LIVE = 0;
   public static final int SAVE_TYPE_BATCH = 1;

   // default save type from the properties, forced to a legal value
   private static final int DEFAULT_SAVE_TYPE = forceValidSaveType(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".saveTypePreferred", SAVE_TYPE_LIVE), SAVE_TYPE_LIVE);
   
   public final static String MY_XML_ELEMENT_NAME = "UserPreferences";

// ----------------------------------------------------------------------------
// Constants for persistence
//

   /**
    Length's magnitude.
    */
   private static final String MAGNITUDE = "mag";

   /**
    Length's units.
    */
   private static final String UNITS = "units";

   /**
    The XML element name that is used in the XML to represent a the user's
    preference for bottom margin.
    */
   private static final String PREF_L_BOT_MARGIN = "bottomMargin";

   /**
    The XML element name that is used in the XML to represent a data source
    that was last used by the user.
    */
   private static final String PREF_S_DATA_SOURCE_LAST_USED = "dataSourceLastUsed";

   /**
    The XML element name that is used in the XML to represent a data source
    that is preferred for use by the user.
    */
   private static final String PREF_S_DATA_SOURCE_PREFERRED = "dataSourcePreferred";

   /**
    The XML element name that is used in the XML to represent an email address
    to send email.
    */
   private static final String PREF_S_EMAIL_ADDR = "emailAddr";

   /**
    The XML element name that is used in the XML to represent the
    display name to use for sending mail.
    */
   private static final String PREF_S_EMAIL_DISPLAY_NAME = "emailDisplayName";

   /**
    The XML element name used for the footer banner.
    */
   private static final String PREF_S_FOOTER_BANNER = "footerBanner";

   /**
    The xml element name which is either true or false that
    indicates whether the footer shows
    the date that the data for the report was last refreshed.
    */
   private static final String PREF_B_FOOTER_DATA_LAST_REFRESH_DATE = "footerDataLastRefreshDate";

   /**
    The xml element name used for the footer margin preference.
    */
   private static final String PREF_L_FOOTER_MARGIN = "footerMargin";
   /**
    The XML element name used for the footer text.
    */
   private static final String PREF_S_FOOTER_TEXT = "footerText";

   /**
    The xml element name used for the preference which controls whether or not the graph is shrunk to fit to the width of the page when printed.
    */
   private static final String PREF_B_GRAPH_SHRINK_TO_FIT = "graphShrinkToFit";
   /**
    The XML element name used for the header banner.
    */
   private static final String PREF_S_HEADER_BANNER = "headerBanner";
   /**
    The xml element name that indicates the last data refresh date of a report
    that appears in the header.
    */
   private static final String PREF_B_HEADER_DATA_LAST_REFRESHED_DATE = "headerDataLastRefreshedDate";

   /**
    The xml element name used for the header offset preference.
    */
   private static final String PREF_L_HEADER_MARGIN = "headerMargin";

   /**
    The XML element name used for the header text.
    */
   private static final String PREF_S_HEADER_TEXT = "headerText";

   /**
    The XML element name used for the margin left preference.
    */
   private static final String PREF_L_LEFT_MARGIN = "leftMargin";

   /**
    The XML element name used for the whether to open up the last viewed report when we logon.
    */
   private static final String PREF_B_OPEN_LAST_REPORT_VIEWED_AT_LOGON = "openLastReportViewedAtLogon";

   /**
    The XML element name used for the form page orientation preference.
    */
   private static final String PREF_S_PAGE_ORIENTATION = "pageOrientation";
   /**
    The XML element name used for the paper size preference.
    */
   private static final String PREF_S_PAPER_SIZE = "paperSize";

   /**
    The xml element name which is either true or false that
    indicates whether to print page numbers.
    */
   private static final String PREF_B_PRINT_PAGE_NUMBERS = "printPageNumbers";

   /**
    The XML element name used for the margin right preference.
    */
   private static final String PREF_L_RIGHT_MARGIN = "rightMargin";

   /**
    The XML element name used for the ClientSaveType preference.
    */
   private static final String PREF_I_SAVE_TYPE_PREFERRED = "saveTypePreferred";

   /**
    The XML element name used for the channel content age in days.
    */
   private static final String PREF_I_CHANNEL_CONTENT_AGE_DAYS = "channelContentAgeDays";

   /**
    The xml element name which is either true or false that
    indicates whether to start a graph on a new page.
    */
   private static final String PREF_B_START_GRAPH_ON_NEW_PAGE = "startGraphOnNewPage";

   /**
    The xml element name which is either true or false that
    indicates whether to start a table on a new page.
    */
   private static final String PREF_B_START_TABLE_ON_NEW_PAGE = "startTableOnNewPage";

   /**
    The XML element name used for the preference which controls the default style to use.
    */
   private static final String PREF_S_STYLE_NAME = "styleName";

   /**
    The XML element name used for the preference which controls the table print direction.
    */
   private static final String PREF_S_TABLE_PRINT_DIRECTION = "tablePrintDirection";

   /**
    The XML element name used for the preference which controls the table print visible section.
    */
   private static final String PREF_S_TABLE_PRINT_VISIBLE = "tablePrintVisible";

   /**
    The xml element name used for the theme name preference.
    */
   private static final String PREF_S_THEME_NAME = "themeName";

   /**
    The xml element name used for the timeZoneId preference.
    */
   private static final String PREF_S_TIME_ZONE_ID = "timeZoneId";

   /**
    The XML element name used for the top margin preference
    */
   private static final String PREF_L_TOP_MARGIN = "topMargin";

   /**
    The XML element name used for the max schedule history.
    */
   private static final String PREF_I_MAX_SCHEDULE_HISTORY = "maxScheduleHistory";

   /**
    The XML element name used for the preference indicating the state
    of the report left panel: closed=false, open=true
    */
   private static final String PREF_B_REPORT_LEFT_PANEL_OPEN = "reportLeftPanelOpen";

// ----------------------------------------------------------------------------
// Member Fields
//

   // SELECT_DATASOURCE
   private String _dataSourcePreferred; // user's preferred data source
   private String _dataSourceLastUsed;  // last data source used by user

   // LAYOUT_INFO
   private String _headerBanner;
   private String _headerText;
   private boolean _headerDataLastRefreshedDate;
   private String _footerBanner;
   private String _footerText;
   private boolean _footerDataLastRefreshedDate;

   // STYLES
   private String _styleName;

   // VIEWPORT defaults
   private String _timeZoneID = null;
   private String _themeName = "";
   private static int _previewDataMaxRows;
   private static int _previewDataMaxCols;
   private static int _defaultViewReportMaxRows;
   private static int _defaultViewReportMaxCols;
   private static final boolean _DEFAULT_REPORT_LEFT_PANEL_OPEN_AUTHOR;
   private static final boolean _DEFAULT_REPORT_LEFT_PANEL_OPEN_NON_AUTHOR;

   // PRINTING
   //
   private String _pageOrientation;
   private String _paperSize;
   private String _tablePrintVisible;
   private String _tablePrintDirection;
   private boolean _startTableOnNewPage;
   private boolean _graphShrinkToFit;
   private boolean _startGraphOnNewPage;
   private Length _topMargin;
   private Length _bottomMargin;

   private Length _headerMargin;
   private Length _footerMargin;
   private Length _leftMargin;
   private Length _rightMargin;
   private boolean _printPageNumbers;

   // LOGON behaviour
   private boolean _openLastReportViewedAtLogon;

   // SAVE behaviour
   private int _saveTypePreferred;

   private transient String _emailAddrFromMetadata;
   private transient String _emailDisplayNameFromMetadata;
   private String _emailAddr;
   private String _emailDisplayName;
   private int _maxScheduleHistory;

   /**
    * Transient, like the two metadata caches above, and not written to the XML. The caches start
    * null for every new object, so the email lookup runs again for each instance.
    */
   private transient SessionScopeManager _session;
   private boolean _dirty;

   // channel content age preference
   private static final int _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
   private int _channelContentAgeDays;

   private boolean _reportLeftPanelOpen;

// ----------------------------------------------------------------------------
// Constructors
//

   static
   {
      // Must run before anything reads the row and column limits. The setters it calls are private
      // and nothing else calls them, so the limits never change after class load.
      setRowsAndColsToDefaults();

      _DEFAULT_REPORT_LEFT_PANEL_OPEN_AUTHOR = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".default.left.panel.open.author", true);
      _DEFAULT_REPORT_LEFT_PANEL_OPEN_NON_AUTHOR = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".default.left.panel.open.non.author", false);
      // A configured value of zero or less is replaced with 90, so the shared fallback is always
      // at least 1 day.
      int defaultChannelContentAgeDays = PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".default.channel.content.age.days", 90);
      if (isChannelContentAgeDaysInvalid(defaultChannelContentAgeDays)) {
         defaultChannelContentAgeDays = 90;
      }
      _DEFAULT_CHANNEL_CONTENT_AGE_DAYS = defaultChannelContentAgeDays;
   }


    // For new settings
    UserPreferences(SessionScopeManager session)
    {
        // The session must be set before setDefaults, which needs it both for the left panel
        // default and for the error message text.
        _session = session;
        setDefaults();
        // setDefaults marks the object dirty, so the flag is cleared here. A freshly created
        // default object is therefore not stored until something actually changes.
        _dirty = false;

        // For debugging
        getLog().log(Log.DEBUG, this);
    }

    // For reading an existing settings
    public UserPreferences(SessionScopeManager session, ElementInterface prefsElemIf)
    {
        // Set first so that defaultLeftPanelOpen, called for the last field, can see the user's
        // capabilities.
        _session = session;
        // Values read from XML are the stored state, so the object starts clean. A missing element
        // reads as "" for strings, null for lengths (the getters then return the default margin),
        // false for most flags and 0 for ints. The exceptions are the schedule history, which
        // defaults to -1, and the left panel flag, which defaults to the capability-based value.
        _dirty = false;

        // length
        _bottomMargin  = xmlToLength(prefsElemIf, PREF_L_BOT_MARGIN);

        // string
        _dataSourceLastUsed  = xmlToString(prefsElemIf, PREF_S_DATA_SOURCE_LAST_USED);
        _dataSourcePreferred = xmlToString(prefsElemIf, PREF_S_DATA_SOURCE_PREFERRED);
        _emailAddr           = xmlToString(prefsElemIf, PREF_S_EMAIL_ADDR);
        _emailDisplayName    = xmlToString(prefsElemIf, PREF_S_EMAIL_DISPLAY_NAME);
        _footerBanner        = xmlToString(prefsElemIf, PREF_S_FOOTER_BANNER);

        // boolean
        _footerDataLastRefreshedDate     = xmlToBool(prefsElemIf,   PREF_B_FOOTER_DATA_LAST_REFRESH_DATE );

        // length
        _footerMargin    =  xmlToLength(prefsElemIf, PREF_L_FOOTER_MARGIN);

        // string
        _footerText      = xmlToString(prefsElemIf, PREF_S_FOOTER_TEXT);

        // boolean
        _graphShrinkToFit    = xmlToBool(prefsElemIf,   PREF_B_GRAPH_SHRINK_TO_FIT);

        // string
        _headerBanner    = xmlToString(prefsElemIf, PREF_S_HEADER_BANNER);

        // boolean
        _headerDataLastRefreshedDate     = xmlToBool(prefsElemIf,   PREF_B_HEADER_DATA_LAST_REFRESHED_DATE );

        // length
        _headerMargin    =  xmlToLength(prefsElemIf, PREF_L_HEADER_MARGIN);

        // string
        _headerText      = xmlToString(prefsElemIf, PREF_S_HEADER_TEXT);
        _leftMargin      =  xmlToLength(prefsElemIf, PREF_L_LEFT_MARGIN);

        // boolean
        _openLastReportViewedAtLogon     = xmlToBool(prefsElemIf,   PREF_B_OPEN_LAST_REPORT_VIEWED_AT_LOGON);

        // string
        _pageOrientation= xmlToString(prefsElemIf, PREF_S_PAGE_ORIENTATION);
        _paperSize      = xmlToString(prefsElemIf, PREF_S_PAPER_SIZE);

        // boolean
        _printPageNumbers     = xmlToBool(prefsElemIf,   PREF_B_PRINT_PAGE_NUMBERS);

        // length
        _rightMargin     =  xmlToLength(prefsElemIf, PREF_L_RIGHT_MARGIN);

        // int
        _saveTypePreferred  = xmlToInt(prefsElemIf, PREF_I_SAVE_TYPE_PREFERRED);

        // int
        _channelContentAgeDays = xmlToInt(prefsElemIf, PREF_I_CHANNEL_CONTENT_AGE_DAYS);
        // An absent or unparsable age reads as 0. That is invalid, so it is replaced by the shared
        // default.
        if (isChannelContentAgeDaysInvalid(_channelContentAgeDays)) {
           _channelContentAgeDays = _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
        }


        // boolean
        _startGraphOnNewPage = xmlToBool(prefsElemIf,   PREF_B_START_GRAPH_ON_NEW_PAGE);
        // boolean
        _startTableOnNewPage = xmlToBool(prefsElemIf,   PREF_B_START_TABLE_ON_NEW_PAGE);

        // string
        _styleName            = xmlToString(prefsElemIf, PREF_S_STYLE_NAME);
        _tablePrintDirection  = xmlToString(prefsElemIf, PREF_S_TABLE_PRINT_DIRECTION);
        _tablePrintVisible    = xmlToString(prefsElemIf, PREF_S_TABLE_PRINT_VISIBLE);
        _themeName            = xmlToString(prefsElemIf, PREF_S_THEME_NAME);
        _timeZoneID           = xmlToString(prefsElemIf, PREF_S_TIME_ZONE_ID);

        // length
        _topMargin            =  xmlToLength(prefsElemIf, PREF_L_TOP_MARGIN);

        // int
        _maxScheduleHistory  = xmlToInt(prefsElemIf, PREF_I_MAX_SCHEDULE_HISTORY, -1);

        // boolean
        _reportLeftPanelOpen     = xmlToBool(prefsElemIf, PREF_B_REPORT_LEFT_PANEL_OPEN, defaultLeftPanelOpen());
    }

    private final boolean defaultLeftPanelOpen(){
       // With no session the user is treated as a non-author.
       boolean isAuthor = (_session != null && _session.getCapabilities().isCreateReportAllowed());
       return isAuthor ? _DEFAULT_REPORT_LEFT_PANEL_OPEN_AUTHOR : _DEFAULT_REPORT_LEFT_PANEL_OPEN_NON_AUTHOR;
    }

    /**************************************************************************
    // XML -> Class Conversion methods
    **************************************************************************/
    private static Length xmlToLength(ElementInterface ele, String idString)
    {
        try
        {
            // Only the first child with this name is read; any later duplicates are ignored.
            List<ElementInterface> cl = ele.getChildElements(idString);

            // retrieve length
            if (cl.isEmpty())
            {
                return null;
            }

            ElementInterface slen = cl.get(0);

            String units  = slen.getAttribute(UNITS);

            String sMag   = slen.getAttribute(MAGNITUDE);

            // A missing "mag" attribute or non-numeric text makes parseDouble throw. Both cases
            // end in the catch and give null, which means "not set".
            double value  = Double.parseDouble(sMag);

            return new Length(value, units);
        }
        catch (RuntimeException e)
        {
            // Log failure to get id
            SessionScopeManager.getLogWOSession(UserPreferences.class).log(Log.WARN, idString, e);
            return null;
        }
    }

    private static boolean xmlToBool(ElementInterface ele, String idString)
    {
      return xmlToBool(ele, idString, false);
    }
    private static boolean xmlToBool(ElementInterface ele, String idString, boolean defaultVal)
    {
       boolean value = defaultVal;
        try
        {
            List<ElementInterface> cl = ele.getChildElements(idString);

            // An absent element keeps the default. parseBoolean returns true only for "true" in
            // any letter case; any other text, including null, gives false.
            if (!cl.isEmpty())
            {
                ElementInterface slen = cl.get(0);
                String s = slen.getValue();
                value  = Boolean.parseBoolean(s);
            }
        }
        catch (RuntimeException e)
        {
            // Log failure to get id
            SessionScopeManager.getLogWOSession(UserPreferences.class).log(Log.WARN, idString, e);
            value = false;
        }
        return value;
    }

    private static int xmlToInt(ElementInterface ele, String idString)
    {
      return xmlToInt(ele, idString, 0);
    }

    private static int xmlToInt(ElementInterface ele, String idString, int defaultVal)
    {
        int value = defaultVal;
        try
        {
            List<ElementInterface> cl = ele.getChildElements(idString);

            if (!cl.isEmpty())
            {
                ElementInterface slen = cl.get(0);
                String s       = slen.getValue();
                // A missing or non-numeric value throws NumberFormatException. The default
                // assigned above is kept, because value is replaced only after a successful parse.
                value          = Integer.parseInt(s);
            }
        }
        catch (RuntimeException e)
        {
            // Log failure to get id
            SessionScopeManager.getLogWOSession(UserPreferences.class).log(Log.WARN, idString, e);
        }
        return value;
    }

    private static String xmlToString(ElementInterface ele, String idString)
    {
        // An absent element gives "" rather than null, so a string that was null when written (and
        // so skipped) reads back as empty.
        String value = "";

        try
        {
            List<ElementInterface> cl = ele.getChildElements(idString);

            if (!cl.isEmpty())
            {
                ElementInterface slen = cl.get(0);
                value  = slen.getValue();
            }
        }
        catch (RuntimeException e)
        {
            // Log failure to get id
            SessionScopeManager.getLogWOSession(UserPreferences.class).log(Log.WARN, idString, e);
        }
        return value;
    }

    /**************************************************************************
    * Create XML for the user preferences
    **************************************************************************/
    public WritableXMLElement getXmlWritableElement()
    {
       // Element names must match the constants the XML constructor reads. Null strings and null
       // lengths are skipped entirely, while booleans and ints are always written.
       WritableXMLElement lsElem = new WritableXMLElement(MY_XML_ELEMENT_NAME);

        // length
        addElem(lsElem, PREF_L_BOT_MARGIN, _bottomMargin);

        // string
        addElem(lsElem, PREF_S_DATA_SOURCE_LAST_USED, _dataSourceLastUsed);
        addElem(lsElem, PREF_S_DATA_SOURCE_PREFERRED, _dataSourcePreferred);
        addElem(lsElem, PREF_S_EMAIL_ADDR, _emailAddr);
        addElem(lsElem, PREF_S_EMAIL_DISPLAY_NAME, _emailDisplayName);
        addElem(lsElem, PREF_S_FOOTER_BANNER, _footerBanner);

        // boolean
        addElem(lsElem, PREF_B_FOOTER_DATA_LAST_REFRESH_DATE, _footerDataLastRefreshedDate);


        // length
        addElem(lsElem, PREF_L_FOOTER_MARGIN, _footerMargin);

        // string
        addElem(lsElem, PREF_S_FOOTER_TEXT, _footerText);

        // boolean
        addElem(lsElem, PREF_B_GRAPH_SHRINK_TO_FIT, _graphShrinkToFit );

        // string
        addElem(lsElem, PREF_S_HEADER_BANNER, _headerBanner);

        // boolean
        addElem(lsElem, PREF_B_HEADER_DATA_LAST_REFRESHED_DATE, _headerDataLastRefreshedDate);

        // length
        addElem(lsElem, PREF_L_HEADER_MARGIN, _headerMargin);

        // string
        addElem(lsElem, PREF_S_HEADER_TEXT, _headerText);

        // length
        addElem(lsElem, PREF_L_LEFT_MARGIN, _leftMargin);

        // boolean
        addElem(lsElem, PREF_B_OPEN_LAST_REPORT_VIEWED_AT_LOGON, _openLastReportViewedAtLogon );

        // string
        addElem(lsElem, PREF_S_PAGE_ORIENTATION, _pageOrientation );
        addElem(lsElem, PREF_S_PAPER_SIZE, _paperSize );

        // boolean
        addElem(lsElem, PREF_B_PRINT_PAGE_NUMBERS, _printPageNumbers);

        // length
        addElem(lsElem, PREF_L_RIGHT_MARGIN, _rightMargin);

        // int
        addElem(lsElem, PREF_I_SAVE_TYPE_PREFERRED, _saveTypePreferred);

        // int
        addElem(lsElem, PREF_I_CHANNEL_CONTENT_AGE_DAYS, _channelContentAgeDays);

        // boolean
        addElem(lsElem, PREF_B_START_GRAPH_ON_NEW_PAGE, _startGraphOnNewPage);

        // boolean
        addElem(lsElem, PREF_B_START_TABLE_ON_NEW_PAGE, _startTableOnNewPage);

        // string
        addElem(lsElem, PREF_S_STYLE_NAME, _styleName);
        addElem(lsElem, PREF_S_TABLE_PRINT_DIRECTION, _tablePrintDirection);
        addElem(lsElem, PREF_S_TABLE_PRINT_VISIBLE, _tablePrintVisible);

        // string
        addElem(lsElem, PREF_S_THEME_NAME, _themeName);

        addElem(lsElem, PREF_S_TIME_ZONE_ID, _timeZoneID);

        // length
        addElem(lsElem, PREF_L_TOP_MARGIN, _topMargin);

        // int
        addElem(lsElem, PREF_I_MAX_SCHEDULE_HISTORY, _maxScheduleHistory);

        // boolean
        addElem(lsElem, PREF_B_REPORT_LEFT_PANEL_OPEN, _reportLeftPanelOpen);


        return lsElem;
    }


    // String -> String
    private static void addElem(WritableXMLElement lsElem, String idStr, String setting)
    {
        // don't add null
        if (setting == null) return;

        // set value
        WritableXMLElement wxe = new WritableXMLElement(idStr);
        wxe.setValue(setting);
        lsElem.addChildElement(wxe);

    }

    private static void addElem(WritableXMLElement lsElem, String idStr, boolean setting)
    {
        WritableXMLElement wxe = new WritableXMLElement(idStr);

        // set value
        wxe.setValue(String.valueOf(setting));

        lsElem.addChildElement(wxe);
    }

    private static void addElem(WritableXMLElement lsElem, String idStr, int setting)
    {
        // set value
        WritableXMLElement wxe = new WritableXMLElement(idStr);
        wxe.setValue(String.valueOf(setting));
        lsElem.addChildElement(wxe);
    }


    // Length -> String
    private static void addElem(WritableXMLElement lsElem, String idStr, Length setting)
    {
        // don't add null
        if (setting == null) return;

        WritableXMLElement wxe = new WritableXMLElement(idStr);

        String sUnits  = setting.getUnitName();
        double dblVal  = setting.getMagnitude();

        // set value
        wxe.addAttribute(UNITS, sUnits);
        // The magnitude is written with String.valueOf so that Double.parseDouble in xmlToLength
        // can read it back. For example, a magnitude of 1.0 is written as "1.0".
        wxe.addAttribute(MAGNITUDE, String.valueOf(dblVal));

        lsElem.addChildElement(wxe);
    }

    private static void setRowsAndColsToDefaults()
    {
       // The two absolute maxima must be assigned before the four setters below, because each
       // setter clamps against them. This runs once, from the static initializer, so every limit
       // here is read at class load and shared by all users.
       ABSOLUTE_MAX_VISIBLE_ROWS  = PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".absoluteMaxVisibleRows", 500);
       ABSOLUTE_MAX_VISIBLE_COLS  = PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".absoluteMaxVisibleCols", 50);

       // Each setter treats a negative value as "all" and replaces it with the absolute maximum,
       // then clamps the result into the range from minimum to absolute maximum. With the built-in
       // defaults, preview rows stay 100, preview columns go from -1 to 50, and view rows 40 and
       // view columns 12 pass unchanged. The minimum is applied first and the maximum last, so if
       // the configured maximum is below the minimum the maximum wins: absoluteMaxVisibleRows=5
       // yields 5 for any request.
       setPreviewDataMaxRows(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".previewDataMaxRows", 100));
       setPreviewDataMaxCols(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".previewDataMaxCols", -1));

       setDefaultViewReportMaxRows(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".viewReportMaxRows",40));
       setDefaultViewReportMaxCols(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".viewReportMaxCols",12));

    }
// ----------------------------------------------------------------------------
// Other misc init methods
//

   public void setDefaults()
   {
      // A RuntimeException keeps the fields assigned so far and skips the rest, including the
      // dirty flag. The catch itself needs a session to fetch the message text.
      try // Catch RuntimeException if something goes wrong...
      {
         // DATA_SOURCE_MENU selection properties
         _dataSourcePreferred  = PropertyHelper.getProperty(PROP_PREFIX + ".dataSourcePreferred", UNKNOWN);
         _dataSourceLastUsed   = PropertyHelper.getProperty(PROP_PREFIX + ".dataSourceLastUsed" , UNKNOWN);

         // LAYOUT_INFO page header/footer properties
         _headerBanner  = PropertyHelper.getProperty(PROP_PREFIX + ".headerBanner"                 , UNKNOWN);
         _headerText    = PropertyHelper.getProperty(PROP_PREFIX + ".headerText"                   , UNKNOWN);
         _headerDataLastRefreshedDate  = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".headerDate", false);

         _footerBanner  = PropertyHelper.getProperty(PROP_PREFIX + ".footerBanner"                 , UNKNOWN);
         _footerText    = PropertyHelper.getProperty(PROP_PREFIX + ".footerText"                   , UNKNOWN);
         _footerDataLastRefreshedDate  = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".footerDate", false);

         // default style scheme
         {
            // This is the only default read from a key that does not use PROP_PREFIX.
            _styleName = PropertyHelper.getProperty("sas.wrs.style.defaultscheme", UNKNOWN);
         }

         // LAYOUT_INFO printing properties
         _pageOrientation= PropertyHelper.getProperty(PROP_PREFIX + ".pageOrientation", UNKNOWN);
         _paperSize      = PropertyHelper.getProperty(PROP_PREFIX + ".paperSize", UNKNOWN);


         _tablePrintVisible = PropertyHelper.getProperty(PROP_PREFIX + ".tablePrintVisible", UNKNOWN);
         _tablePrintDirection= PropertyHelper.getProperty(PROP_PREFIX + ".tablePrintDirection", UNKNOWN);
         _startTableOnNewPage= PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".startTableOnNewPage", false);

         _graphShrinkToFit= PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".graphShrinkToFit", true);
         _startGraphOnNewPage= PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".startGraphOnNewPage", false);

         _openLastReportViewedAtLogon = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".openLastReportViewedAtLogon", false);

         // get save type preferred
         _saveTypePreferred = DEFAULT_SAVE_TYPE;

         _channelContentAgeDays = getDefaultChannelContentAgeDays();
         // report left panel open depends on whether the user can author reports
         _reportLeftPanelOpen = defaultLeftPanelOpen();

         // mark the settings as changed
         _dirty = true;
      }
      catch (RuntimeException e)
      {
         // Log the failure including the stack trace
         getLog().log(Log.WARN, _session.getL10N().getString("wrs.util.userPrefErrSettingDefaults.txt"), e);
      }
   }

   private int getDefaultChannelContentAgeDays()
   {
      // This per-instance key is different from the ".default..." key read in the static
      // initializer, and it is reread every time defaults are applied. An invalid value falls back
      // to the shared default; for example 0 becomes 90 when neither property is set.
      int defaultChannelContentAgeDays = PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".channel.content.age.days", _DEFAULT_CHANNEL_CONTENT_AGE_DAYS);
      if (isChannelContentAgeDaysInvalid(defaultChannelContentAgeDays)) {
         defaultChannelContentAgeDays = _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
      }
      return defaultChannelContentAgeDays;
   }

   public static boolean isChannelContentAgeDaysInvalid(int channelContentAgeDays)
   {
      // Valid means at least 1 day; there is no upper bound.
      if (channelContentAgeDays < 1) {
         return true;
      }
      return false;
   }

   public boolean isDirty()
   {
      return _dirty;
   }


   public void setDirty(boolean dirty)
   {
      _dirty = dirty;
   }


   public void saveAnyChanges()
   {
      UserHistoryManager.getInstance().store(getSession());
   }


   // Sets and Gets
   // ====================================================

   public String getDataSourcePreferred()
   {
      // A null or empty preference reads as UNKNOWN.
      return CommonUtils.isEmpty(_dataSourcePreferred) ? UNKNOWN : _dataSourcePreferred;
   }

   public void setDataSourcePreferred(String dataSourceName)
   {
      getLog().log(Log.DEBUG, "setDataSourcePreferred(", dataSourceName, ")");

      if(!CommonUtils.equalsConsiderNull(dataSourceName, _dataSourcePreferred))
      {
         _dataSourcePreferred = dataSourceName;
         _dirty               = true;
      }
   } // setDataSourcePreferred

   public String getDataSourceForCreateReport()
   {
      String dataSource = getDataSourcePreferred();

      if (CommonUtils.isEmpty(dataSource))
      {
         // The preferred source wins. If it is empty, the last used source is taken, and a null
         // last-used value becomes "". For example, preferred "" and last used "X" gives "X".
         dataSource = (_dataSourceLastUsed == null)? UNKNOWN : _dataSourceLastUsed;
      }

      getLog().log(Log.DEBUG, "getDataSourceForCreateReport() [", dataSource, "]");

      return  dataSource;
   }

   public String getDataSourceLastUsed()
   {
      return _dataSourceLastUsed;
   }

   public void setDataSourceLastUsed(String dataSourceName)
   {

      // The history is updated only when the value actually changes. Any failure in that update is
      // swallowed, and the new value stays set and the object stays dirty.
      if(!CommonUtils.equalsConsiderNull(dataSourceName, _dataSourceLastUsed))
      {
         getLog().log(Log.DEBUG,  "setDataSourceLastUsed(",dataSourceName,")");

         _dataSourceLastUsed = dataSourceName;
         _dirty              = true;

         try
         {
            _session.getReportHistory().updateInfoMapHistory(new CitationUrl(dataSourceName));
         }
         catch (Exception e)
         {
            // Don't log this as an error.
         }
      }
   }

   // Layout info
   // ====================================================

   public String getHeaderBanner()
   {
      return _headerBanner == null ? UNKNOWN : _headerBanner;
   }

   public void setHeaderBanner(String banner)
   {
      if(!CommonUtils.equalsConsiderNull(banner, _headerBanner))
      {
         _headerBanner = banner;
         _dirty        = true;
      }
   }

   public String getHeaderText()
   {
      return _headerText == null ? UNKNOWN : _headerText;
   }

   public void setHeaderText(String text)
   {
      if(!CommonUtils.equalsConsiderNull(text, _headerText))
      {
         _headerText = text;
         _dirty      = true;
      }
   }

   public boolean isHeaderDataLastRefreshedDate()
   {
      return _headerDataLastRefreshedDate;
   }

   public void setHeaderDataLastRefreshedDate(boolean headerDate)
   {
      if(headerDate != _headerDataLastRefreshedDate)
      {
         _headerDataLastRefreshedDate = headerDate;
         _dirty                       = true;
      }
   }

   public String getFooterBanner()
   {
      return _footerBanner == null ? UNKNOWN : _footerBanner;
   }

   public void setFooterBanner(String banner)
   {
      if(!CommonUtils.equalsConsiderNull(banner, _footerBanner))
      {
         _footerBanner = banner;
         _dirty    = true;
      }
   }

   public String getFooterText()
   {
      return _footerText == null ? UNKNOWN : _footerText;
   }

   public void setFooterText(String text)
   {
      if(!CommonUtils.equalsConsiderNull(text, _footerText))
      {
         _footerText = text;
         _dirty   = true;
      }
   }

   public boolean isFooterDataLastRefreshedDate()
   {
      return _footerDataLastRefreshedDate;
   }

   public void setFooterDataLastRefreshedDate(boolean footerDate)
   {
      if(footerDate != _footerDataLastRefreshedDate)
      {
         _footerDataLastRefreshedDate = footerDate;
         _dirty    = true;
      }
   }

   /**
    Check to see if the layout preferences have any user-customized layout
    information.
   */
   public boolean hasLayoutInformation()
   {
      // A banner or text made only of whitespace counts as not customized; each date flag counts
      // on its own.
      if(!CommonUtils.isEmptyOrWhiteSpace(getHeaderBanner()))
         return true;
      if(!CommonUtils.isEmptyOrWhiteSpace(getHeaderText()))
         return true;
      if(isHeaderDataLastRefreshedDate())
         return true;
      if(!CommonUtils.isEmptyOrWhiteSpace(getFooterBanner()))
         return true;
      if(!CommonUtils.isEmptyOrWhiteSpace(getFooterText()))
         return true;
      if(isFooterDataLastRefreshedDate())
         return true;

      return false;
   }

   /**
    * Static and shared by every user; fixed when the class loads.
    */
   public static int getPreviewDataMaxRows()
   {
      return _previewDataMaxRows;
   }

   /**
    * Private and called only during class initialization, so the value cannot change at run time.
    */
   private static void setPreviewDataMaxRows(int previewDataMaxRows)
   {
      // check for set to "all"
      if(previewDataMaxRows < 0)
      {
         previewDataMaxRows = ABSOLUTE_MAX_VISIBLE_ROWS;
      }

      // allow no less than "minimum" rows
      _previewDataMaxRows = Math.max(previewDataMaxRows, ABSOLUTE_MIN_VISIBLE_ROWS);
      // allow no more than max rows
      _previewDataMaxRows = Math.min(_previewDataMaxRows, ABSOLUTE_MAX_VISIBLE_ROWS);
   }

   public static int getPreviewDataMaxCols()
   {
      return _previewDataMaxCols;
   }

   private static void setPreviewDataMaxCols(int previewDataMaxCols)
   {
      // check for set to "all"
      if(previewDataMaxCols < 0)
      {
         previewDataMaxCols = ABSOLUTE_MAX_VISIBLE_COLS;
      }

      // allow no less than "minimum" columns
      _previewDataMaxCols = Math.max(previewDataMaxCols, ABSOLUTE_MIN_VISIBLE_COLS);
      // allow no more than max columns
      _previewDataMaxCols = Math.min(_previewDataMaxCols, ABSOLUTE_MAX_VISIBLE_COLS);
   }

   public static int getDefaultViewReportMaxRows()
   {
      return _defaultViewReportMaxRows;
   }

   private static void setDefaultViewReportMaxRows(int viewReportMaxRows)
   {
      // check for set to "all"
      if(viewReportMaxRows < 0)
      {
         viewReportMaxRows = ABSOLUTE_MAX_VISIBLE_ROWS;
      }

      // allow no less than "minimum" rows
      _defaultViewReportMaxRows = Math.max(viewReportMaxRows, ABSOLUTE_MIN_VISIBLE_ROWS);
      // allow no more than max rows
      _defaultViewReportMaxRows = Math.min(_defaultViewReportMaxRows, ABSOLUTE_MAX_VISIBLE_ROWS);
   }

   public static int getDefaultViewReportMaxCols()
   {
      return _defaultViewReportMaxCols;
   }

   private static void setDefaultViewReportMaxCols(int viewReportMaxCols)
   {
      // check for set to "all"
      if(viewReportMaxCols < 0)
      {
         viewReportMaxCols = ABSOLUTE_MAX_VISIBLE_COLS;
      }

      // allow no less than "minimum" columns
      _defaultViewReportMaxCols = Math.max(viewReportMaxCols, ABSOLUTE_MIN_VISIBLE_COLS);
      // allow no more than max columns
      _defaultViewReportMaxCols = Math.min(_defaultViewReportMaxCols, ABSOLUTE_MAX_VISIBLE_COLS);
   }


   public static int getAbsoluteMaxViewReportRows()
   {
      // Returns the configured ceiling, not a per-user value.
      return ABSOLUTE_MAX_VISIBLE_ROWS;
   }

   public static int getAbsoluteMaxViewReportCols()
   {
      return ABSOLUTE_MAX_VISIBLE_COLS;
   }

   // STYLES
   // ====================================================
   public String getStyleName()
   {
      return _styleName == null ? UNKNOWN : _styleName;
   }

   public void setStyleName(String styleName)
   {
      if(!CommonUtils.equalsConsiderNull(styleName, _styleName))
      {
         _styleName = styleName;
         _dirty     = true;
      }
   }


   /**
    * A viewer product forces true whatever the stored flag says. This needs a non-null session.
    */
   public boolean isOpenLastReportViewedAtLogon()
   {
      // Under a viewer product, we always open the last report viewed.
      return _openLastReportViewedAtLogon || _session.getCapabilities().isViewerProduct();
   }


   public void setOpenLastReportViewedAtLogon(boolean openLastReportViewedAtLogon)
   {
      _openLastReportViewedAtLogon = openLastReportViewedAtLogon;
   }


   public int getChannelContentAgeDays()
   {
      return _channelContentAgeDays;
   }


   public void setChannelContentAgeDays(int channelContentAgeDays)
   {
      // Zero or a negative value becomes the shared default before the comparison, so the object
      // is marked dirty only if the resulting value differs.
      if (isChannelContentAgeDaysInvalid(channelContentAgeDays)) {
         channelContentAgeDays = _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
      }
      if (_channelContentAgeDays != channelContentAgeDays) {
         _channelContentAgeDays = channelContentAgeDays;
         _dirty = true;
      }
   }


   // SAVE TYPE
   // ====================================================
   /*******************************************************************************
    * Returns the most recent preferred Client Save Type
    *******************************************************************************/
   public int getSaveTypePreferred()
   {
      return _saveTypePreferred;
   }

   private String getSaveTypePreferredToString()
   {
      switch(getSaveTypePreferred())
      {
         case SAVE_TYPE_LIVE: return "live";
         case SAVE_TYPE_BATCH: return "batch";
         // This text appears only in toString output, for any value other than the two constants.
         default: return "**ERROR** Save type is not legal, it is (" + getSaveTypePreferred() + ")";
      } // switch
   }

   /**
    With any incoming int, will return either a legal value, or the safe default
    */
   private static int forceValidSaveType(int val, int defaultSaveType)
   {
      // Only 0 (LIVE) and 1 (BATCH) are legal.
      if ((val == SAVE_TYPE_LIVE) || (val == SAVE_TYPE_BATCH))
         return val;
      else return defaultSaveType;
   }

   /*******************************************************************************
    * Sets the most recent preferred Client Save Type
    *******************************************************************************/
   public void setSaveTypePreferred(int newVal)
   {
      // An illegal value, for example 7, becomes the configured default rather than throwing.
      newVal = forceValidSaveType(newVal, DEFAULT_SAVE_TYPE);

      if(_saveTypePreferred != newVal)
      {
         _saveTypePreferred = newVal;
         _dirty             = true;
      }
   }


   // Schedule History
   // ==========================================================================
   // Maximum number of entries kept in schedule history.
   //
   public int getMaxScheduleHistory()
   {
      return _maxScheduleHistory;
   }


   public void setMaxScheduleHistory(int newVal)
   {
      // There is no range check here. The XML constructor stores -1 when the element is absent.
      if(_maxScheduleHistory != newVal)
      {
         _maxScheduleHistory = newVal;
         _dirty             = true;
      }
   }





   // PRINTING PROPERTIES
   // ====================================================

   /**
    * Returns the user's preferred orientation.
    * @return The user's preferred orientation: "portrait" or "landscape"; "portrait" if not set.
    */
   public String getPageOrientation()
   {
      return valueOrDefault(_pageOrientation, ORIENTATION_PORTRAIT);
   }

   /**
    * Sets the user's preferred page orientation: portrait or landscape.
    * @param value Legal incoming orientation: "portrait" or "landscape".
    */
   public void setPageOrientation(String value) throws IllegalArgumentException
   {
      value = validate(value, ORIENTATION_PORTRAIT, VALID_ORIENTATIONS);
      // The comparison is with the raw field, which may be "" after reading XML. In that case,
      // setting the same value the getter already returned still marks the object dirty.
      if (!value.equals(_pageOrientation))
      {
         _pageOrientation = value;
         _dirty           = true;
      }
   }

   /**
    * Returns the user's preferred paper size
    * @return The user's preferred paper size or the locale's default ("A4" or "LETTER").
    */
   public String getPaperSize()
   {
      // Only A4 or LETTER is produced here; any other locale default becomes LETTER. This needs a
      // non-null session.
      String defaultPaperSize = PrinterUtil.getDefaultPaperSize(_session.getLocale(), "LETTER");
      
      final String finalPaperSize;
      
      // Exact match only; any other value the printer utility returns is treated as LETTER.
      if ("A4".equals(defaultPaperSize))
      {
         finalPaperSize = "A4";
      }
      else
      {
         finalPaperSize = "LETTER";
      }
      
      
      // A stored non-empty size is returned as is, without checking it against these two values.
      return valueOrDefault(_paperSize, finalPaperSize);
   }

   /**
    * Sets the user's preferred print paper size
    * @param paperSize
    */
   public void setPaperSize(String paperSize)
   {
      this._paperSize = paperSize;
   }

   /**
    * Returns the user's preferred table printing visible section
    * @return The user's preferred table printing visible section: "AllColumnsRows"
    * or "VisibleColumnsRows"; "AllColumnsRows" if not set.
    */
   public String getTablePrintVisible()
   {
      return valueOrDefault(_tablePrintVisible, TABLE_ALL_COLUMNS_ROWS);
   }

   /**
    * Sets the user's preferred table printing visible section.
    * @param value Legal incoming table print visible section: "AllColumnsRows"
    * or "VisibleColumnsRows"; empty means "AllColumnsRows".
    */
   public void setTablePrintVisible(String value) throws IllegalArgumentException
   {
      // An empty value becomes "AllColumnsRows"; anything outside the two options throws
      // IllegalArgumentException.
      value = validate(value, TABLE_ALL_COLUMNS_ROWS, VALID_TABLE_PRINT_VISIBLE_OPTIONS);
      if (!value.equals(_tablePrintVisible))
      {
         _tablePrintVisible = value;
         _dirty             = true;
      }
   }

   /**
    * Returns the user's preferred table printing direction
    * @return The user's preferred table printing direction: "AcrossThenDown"
    * or "DownThenAcross"; "AcrossThenDown" if not set.
    */
   public String getTablePrintDirection()
   {
      return valueOrDefault(_tablePrintDirection, TABLE_ACROSS_THEN_DOWN);
   }

   /**
    * Sets the user's preferred table printing direction.
    * @param value Legal incoming table print direction: "AcrossThenDown"
    * or "DownThenAcross"; empty means "AcrossThenDown".
    */
   public void setTablePrintDirection(String value) throws IllegalArgumentException
   {
      // An empty value becomes "AcrossThenDown"; anything outside the two options throws
      // IllegalArgumentException.
      value = validate(value, TABLE_ACROSS_THEN_DOWN, VALID_TABLE_PRINT_DIRECTION_OPTIONS);
      if (!value.equals(_tablePrintDirection))
      {
         _tablePrintDirection = value;
         _dirty               = true;
      }
   }

   /**
    * Returns the user's preferred select to start a table on a new page when
    * printing.
    * @return The user's preferred whether to start a table on a new page.
    */
   public boolean isStartTableOnNewPage()
   {
     return _startTableOnNewPage;
   }

   /**
    * Sets the user's preferred to start a table on a new page.
    * @param value
    */
   public void setStartTableOnNewPage(boolean value)
   {
      if (value != _startTableOnNewPage)
      {
         _startTableOnNewPage = value;
         _dirty               = true;
      }
   }

   /**
    * Returns the user's preferred whether to shrink the graph
    * to fit width of page when printing.
    * @return The user's preferred whether to shrink graph to fit width.
    */
   public boolean isGraphShrinkToFit()
   {
     return _graphShrinkToFit;
   }

   /**
    * Sets the user's preferred to shrink a graph to fit to page width.
    * @param value
    */
   public void setGraphShrinkToFit(boolean value)
   {
      if (value != _graphShrinkToFit)
      {
         _graphShrinkToFit = value;
         _dirty            = true;
      }
   }
   
   /**
    * Returns the user's preferred select to start a graph on a new page when
    * printing.
    * @return The user's preferred whether to start a graph on a new page.
    */
   public boolean isStartGraphOnNewPage()
   {
     return _startGraphOnNewPage;
   }

   /**
    * Sets the user's preferred to start a graph on a new page.
    * @param value
    */
   public void setStartGraphOnNewPage(boolean value)
   {
      if (value != _startGraphOnNewPage)
      {
         _startGraphOnNewPage = value;
         _dirty               = true;
      }
   }
   
   /**
    * Returns the user's preferred top margin.
    * @return The user's preferred top margin or a default value.
    */
   public Length getTopMargin()
   {
      return valueOrDefault(_topMargin, MARGIN_TOP);
   }

   /**
    * Sets the user's preferred top margin.
    * @param margin Legal incoming top margin.
    */
   public void setTopMargin(Length margin) throws IllegalArgumentException
   {
      // The margin must not be null, since equals is called on it. The comparison is with the raw
      // field, so setting a value equal to the default still marks the object dirty while the
      // field is null.
      if (!margin.equals(_topMargin))
      {
         _topMargin = margin;
         _dirty     = true;
      }
   }

   /**
    * Returns the user's preferred bottom margin.
    * @return The user's preferred bottom margin or a default value.
    */
   public Length getBottomMargin()
   {
      return valueOrDefault(_bottomMargin, MARGIN_BOTTOM);
   }

   /**
    * Sets the user's preferred bottom margin.
    * @param margin Legal incoming bottom margin.
    */
   public void setBottomMargin(Length margin) throws IllegalArgumentException
   {
      if (!margin.equals(_bottomMargin))
      {
         _bottomMargin = margin;
         _dirty        = true;
      }
   }

   /**
    * Returns the user's preferred header offset.
    * @return The user's preferred header offset or a default value.
    */
   public Length getHeaderMargin()
   {
      return valueOrDefault(_headerMargin, OFFSET_HEADER);
   }

   /**
    * Sets the user's preferred header offset.
    * @param margin Legal incoming header offset.
    */
   public void setHeaderMargin(Length margin) throws IllegalArgumentException
   {
      if (!margin.equals(_headerMargin))
      {
         _headerMargin = margin;
         _dirty        = true;
      }
   }

   /**
    * Returns the user's preferred footer offset.
    * @return The user's preferred footer offset or a default value.
    */
   public Length getFooterMargin()
   {
      return valueOrDefault(_footerMargin, OFFSET_FOOTER);
   }

   /**
    * Sets the user's preferred footer offset.
    * @param margin Legal incoming footer offset.
    */
   public void setFooterMargin(Length margin) throws IllegalArgumentException
   {
      if (!margin.equals(_footerMargin))
      {
         _footerMargin = margin;
         _dirty        = true;
      }
   }

   /**
    * Returns the user's preferred left margin.
    * @return The user's preferred left margin or a default value.
    */
   public Length getLeftMargin()
   {
      return valueOrDefault(_leftMargin, MARGIN_LEFT);
   }

   /**
    * Sets the user's preferred left margin.
    * @param margin Legal incoming left margin.
    */
   public void setLeftMargin(Length margin) throws IllegalArgumentException
   {
      if (!margin.equals(_leftMargin))
      {
         _leftMargin = margin;
         _dirty      = true;
      }
   }

   /**
    * Returns the user's preferred right margin.
    * @return The user's preferred right margin or a default value.
    */
   public Length getRightMargin()
   {
      return valueOrDefault(_rightMargin, MARGIN_RIGHT);
   }

   /**
    * Sets the user's preferred right margin.
    * @param margin Legal incoming right margin.
    */
   public void setRightMargin(Length margin) throws IllegalArgumentException
   {
      if (!margin.equals(_rightMargin))
      {
         _rightMargin  = margin;
         _dirty        = true;
      }
   }

   /**
    * Returns whether the user prefers page numbers to be printed
    * @return true if page numbers are printed
    */
   public boolean printPageNumbers()
   {
      return _printPageNumbers;
   }
   /**
    * Sets whether the user prefers page numbers to be printed
    * @param value
    */
   public void setPrintPageNumbers(boolean value)
   {
      if (value != _printPageNumbers)
      {
         _printPageNumbers = value;
         _dirty            = true;
      }
   }

   /**
    * Common helper method to check string values for contents and return
    * the value itself or a default if the value has no meaning.
    * @param value The incoming value.
    * @param defaultValue The string to return if the incoming value is considered empty.
    * @return The incoming value, if not null or empty, otherwise the default value.
    */
   private String valueOrDefault(String value, String defaultValue)
   {
      return CommonUtils.isEmpty(value) ? defaultValue : value;
   }

   /**
    * Common helper method to check Length values for contents and return
    * the value itself or a default if the value has no meaning, i.e. the magnitude
    * is not positive or the units are not specified.
    * @param value The incoming value.
    * @param defaultValue The length to return if the incoming value is considered empty.
    * @return The incoming value, if it has meaning, otherwise the default value.
    */
   private Length valueOrDefault(Length value, Length defaultValue)
   {
      if (value == null)
      {
         return defaultValue;
      }
      else
      {
         // make sure both dimensions have meaning
         double magnitude = value.getMagnitude();
         String units     = value.getUnitName();
         // A length counts only if its magnitude is positive and its units are not empty. For
         // example 0 in, -0.5 in, or 1.0 with empty units all give the default, so a non-positive
         // margin may sit in the field but is never returned.
         if (magnitude > 0 && !CommonUtils.isEmpty(units))
         {
            return value;
         }
         else
         {
            return defaultValue;
         }
      }
   }

   /**
    * Common helper method to check a string value for legality, i.e. want a success or exception.
    * @param value String that is expected to contain one of the expected set.
    * @param defaultValue String that should be used if the incoming value is null or empty.
    * @param legalStrs String[] the set of valid strings the incoming value should match.
    * @return String The incoming value, or the default value if the incoming value is empty.
    * @throws IllegalArgumentException
    */
   private String validate(String value, String defaultValue, String[] legalStrs) throws IllegalArgumentException
   {
      // Empty input becomes the default before the check, so empty input never throws.
      if (CommonUtils.isEmpty(value))
      {
         value = defaultValue;
      }
      boolean certified = false;
      // Scans the short list of legal values; the first match ends the loop.
      for (int i = 0, len = legalStrs.length; i < len; i++)
      {
         // The match is exact and case sensitive, so "Portrait" is rejected.
         if (value.equals(legalStrs[i]))
         {
            certified = true;
            break;
         }
      }

      if (!certified)
      {
         StringBuffer sb = new StringBuffer(100);

         // Builds a message such as: sideways: expected one of: "portrait", "landscape".
         sb.append(value).append(": expected one of: \"");
         for (int i = 0, len = legalStrs.length; i < len; i++)
         {
            if (i > 0)
            {
               sb.append("\", \"");
            }
            sb.append(legalStrs[i]);
         }
         sb.append("\".");
         throw new IllegalArgumentException(sb.toString());
      }
      return value;
   }



   public String getEmailAddress()
   {
      // An explicitly set address wins; otherwise the address cached from metadata is used.
      String addr = _emailAddr;
      if (CommonUtils.isEmpty(addr))
      {
         // Try to fill in from metadata
         addr = _emailAddrFromMetadata;
      }

      // null here means the metadata has not yet been consulted for this object.
      if (addr == null)
      {
         // Didn't find in the settings or metadata.  Try to fill in from metadata

         // Default to empty string so we don't try this a thousand times
         _emailAddrFromMetadata = "";

         // The cache was seeded with "" before this lookup, so a failed or empty lookup is not
         // repeated. Later calls find "" and return it without asking the metadata again.
         try
         {
            PersonInterface person = (PersonInterface)getSession().getUserContext().getPerson();
            List<String> emails = person.getEmailAddresses();
            if (!CommonUtils.isEmpty(emails))
            {
               // Only the first address in the list is used, and only if it is not empty.
               String email = emails.get(0);
               if (CommonUtils.isNotEmpty(email))
               {
                  _emailAddrFromMetadata = email;
               }
            }
         }

         catch (Exception e2)
         {
            // Something went wrong.  Let's just ignore it.
         }

         addr = _emailAddrFromMetadata;
      }

      return addr;
   }

   public void setEmailAddress(String addr)
   {
      if (!CommonUtils.equalsConsiderNull(addr, _emailAddr))
      {
         _dirty     = true;
         _emailAddr = addr;
      }
   }

   public String getEmailDisplayName()
   {
      String displayName = _emailDisplayName;
      if (CommonUtils.isEmpty(displayName))
      {
         // Try to fill in from metadata
         displayName = _emailDisplayNameFromMetadata;
      }

      // Unlike the address, this cache is not seeded before the lookup. It is set only after a
      // name is found, or after the email address is used in its place.
      if (displayName == null)
      {
         try
         {
            PersonInterface person = (PersonInterface)getSession().getUserContext().getPerson();

            // First try to get this from displayName
            displayName = person.getDisplayName();

            // Couldn't find it in the displayName, try the name
            if (CommonUtils.isEmpty(displayName))
            {
               // Falls back from the display name to the plain name.
               displayName = person.getName();
            }

            _emailDisplayNameFromMetadata = displayName;
         }

         catch (Exception e2)
         {
            // Couldn't find anything.
            // Will default this to email address
         }

         // With no name, the email address is used and cached, so the display name equals the
         // address. If the address is also "", then "" is cached and no lookup is tried again.
         if (CommonUtils.isEmpty(displayName))
         {
            displayName = getEmailAddress();
            _emailDisplayNameFromMetadata = displayName;
         }
      }

      return displayName;
   }

   public void setEmailDisplayName(String displayName)
   {
      if (!CommonUtils.equalsConsiderNull(displayName, _emailDisplayName))
      {
         _dirty           = true;
         _emailDisplayName = displayName;
      }
   }

   public void setTimeZoneID(final String timeZoneID)
   {
      if (!CommonUtils.equalsConsiderNull(timeZoneID, _timeZoneID))
      {
         _timeZoneID = timeZoneID;
         _dirty = true;
      }
   }

   /**
    * May return null for an object created with defaults, since setDefaults never assigns the time
    * zone, or "" when read from XML that lacks the element.
    */
   public String getTimeZoneID()
   {
      return _timeZoneID;
   }

   public boolean isReportLeftPanelOpen()
   {
      return _reportLeftPanelOpen;
   }

   public void setReportLeftPanelOpen(final boolean newVal)
   {
      if (newVal != _reportLeftPanelOpen)
      {
         _reportLeftPanelOpen = newVal;
         _dirty = true;
      }
   }


   public String toString()
   {
      StringBuffer result = new StringBuffer(300);

      // The getters called here use the session (paper size, logon flag) and may run the email
      // metadata lookups and fill their caches. A RuntimeException, such as one caused by a
      // missing session, is appended to the partial text instead of being thrown.
      try
      {
         result.append("UserPreferences current settings:");
         result.append("\n\t dataSourcePreferred:\t").append(this.getDataSourcePreferred());
         result.append("\n\t dataSourceForCreateReport:\t").append(this.getDataSourceForCreateReport());
         result.append("\n\t headerBanner:\t\t").append(this.getHeaderBanner());
         result.append("\n\t headerText:\t\t").append(this.getHeaderText());
         result.append("\n\t headerDataLastRefreshedDate:\t" + this.isHeaderDataLastRefreshedDate());
         result.append("\n\t footerBanner:\t\t").append(this.getFooterBanner());
         result.append("\n\t footerText:\t\t").append(this.getFooterText());
         result.append("\n\t footerDataLastRefreshedDate:\t").append(this.isFooterDataLastRefreshedDate());
         result.append("\n\t styleName:\t\t").append(this.getStyleName());
         result.append("\n\t saveTypePreferred:\t\t").append(this.getSaveTypePreferredToString());
         result.append("\n\t channelContentAgeDays:\t").append(this.getChannelContentAgeDays());
         result.append("\n\t pageOrientation:\t").append(this.getPageOrientation());
         result.append("\n\t paperSize:\t\t").append(this.getPaperSize());
         result.append("\n\t tablePrintVisible:\t").append(this.getTablePrintVisible());
         result.append("\n\t tablePrintDirection:\t").append(this.getTablePrintDirection());
         result.append("\n\t startTableOnNewPage:\t").append(this.isStartTableOnNewPage());
         result.append("\n\t graphShrinkToFit:\t").append(this.isGraphShrinkToFit());
         result.append("\n\t startGraphOnNewPage:\t").append(this.isStartGraphOnNewPage());
         result.append("\n\t openLastReportViewedAtLogon:\t").append(this.isOpenLastReportViewedAtLogon());
         result.append("\n\t previewDataMaxRows:\t").append(getPreviewDataMaxRows());
         result.append("\n\t previewDataMaxCols:\t").append(getPreviewDataMaxCols());
         result.append("\n\t viewReportMaxRows:\t").append(getDefaultViewReportMaxRows());
         result.append("\n\t viewReportMaxCols:\t").append(getDefaultViewReportMaxCols());
         result.append("\n\t email address:\t").append(this.getEmailAddress());
         result.append("\n\t email display name:\t").append(this.getEmailDisplayName());
         result.append("\n\t max schedule history:\t").append(this.getMaxScheduleHistory());
         result.append("\n");
      }
      catch (RuntimeException e)
     {
         result.append("Unexpected exception encountered: ").append(e);
     }

      return result.toString();
   }


   private Log getLog()
   {
      // Without a session, logging goes through the class-level logger, so it still works when no
      // session was given.
      return getSession() != null ? getSession().getLog(this) : SessionScopeManager.getLogWOSession(this);
   }

   private SessionScopeManager getSession()
   {
      return _session;
   }
} // UserPreferences
