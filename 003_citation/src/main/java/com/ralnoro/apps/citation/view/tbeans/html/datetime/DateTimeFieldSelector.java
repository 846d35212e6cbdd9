/*
 * Builds and renders a composite HTML editor for a date, a time of day or a timestamp, made of a
 * date picker, hour, minute and second choice boxes and three labels. The editor reads from a
 * DateTimeFieldForm. The editor configuration decides which parts are visible and which stored
 * HTML template lays them out. The static _prepareEditor helpers run setup in a fixed order:
 * choose the configuration from the form type, name the controls, style them, fill the choice
 * lists for the session locale, copy the form values into the controls, and store the request. A
 * later write() hides parts the configuration does not need and, once a request is stored, copies
 * the form values into the controls again before rendering.
 */
package com.ralnoro.apps.citation.view.tbeans.html.datetime;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeUtil;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.MutableComboBoxModel;

public class DateTimeFieldSelector extends BaseCompositeLayout
{
    // predefined component names
    public static final String COMPOSITE_LABEL = "COMPOSITE_LABEL";
    /**
     * Each key names an entry in the component map, and the same key prefixed with % marks that
     * component's slot in the HTML templates; writeComponentLabels picks out only the keys ending
     * in FIELD_LABEL.
     */
    public static final String DATE_FIELD = "DATE_FIELD";
    public static final String DATE_FIELD_LABEL = "DATE_FIELD_LABEL";
    public static final String TIME_FIELD_LABEL = "TIME_FIELD_LABEL";
    public static final String HOUR_FIELD = "HOUR_FIELD";
    public static final String MINUTE_FIELD = "MINUTE_FIELD";
    public static final String SECOND_FIELD = "SECOND_FIELD";

    // possible editor configurations
    public static final int CONFIG_SIMPLE_DATE = 0;
    /**
     * The configuration values 0, 1 and 2 double as indices into _defaultConfigTemplates, so they
     * must stay inside that array's length of three.
     */
    public static final int CONFIG_TIMESTAMP = 1;
    public static final int CONFIG_TIME = 2;
    /**
     * Decides which template getDefaultTemplate() returns and which fields and labels the
     * visibility updates show.
     */
    private int _editorConfig = CONFIG_SIMPLE_DATE;

    // model representing the DateTimeFieldForm on which this "view" is based
    DateTimeFieldForm _dateTimeInfo = null;

    // an array of default configured templates
    private String[] _defaultConfigTemplates = new String[3];

    /**
     * Filled lazily by _getLog() and only when a session manager is present.
     */
    private Log _logger = null;

    private SessionScopeManager _smgr = null;

    /**
     * A field initializer, so it is already set when the constructor's setComponent calls read it
     * through _getTimeZone().
     */
    private TimeZone _timeZone = TimeZone.getTimeZone("GMT");

    public DateTimeFieldSelector(DateTimeFieldForm dateTimeInfo,
                                 SessionScopeManager smgr,
                                 String name)
    {
        // All setup lives in _init, which must run in the order given there.
        _init(dateTimeInfo, smgr, name);
    }

    private void _init(DateTimeFieldForm dateTimeInfo, SessionScopeManager smgr, String name)
    {
        // The name is set first because _createEditorComponents builds the date picker's name from
        // getName().
        setName(name);
        _setDateTimeInfo(dateTimeInfo);
        _smgr = smgr;
        // The components must exist before _initEditorControls gives each choice box an empty
        // model and before _resetCtrlValues reads them back from the map.
        _createEditorComponents();
        _initEditorControls();
        // At this point the choice box models are still empty, so only the date picker receives a
        // value; the hour, minute and second selections take effect only after
        // updateLocaleSensitiveInfo has filled the lists.
        _resetCtrlValues(null);
        // Each call stores toString() of the shared static builder, so each instance keeps a
        // snapshot of the template text; the static block has already run because class
        // initialization precedes construction.
        setDefaultTemplate(DATE_VALUE_TEMPLATE.toString(), CONFIG_SIMPLE_DATE);
        setDefaultTemplate(TIME_VALUE_TEMPLATE.toString(), CONFIG_TIME);
        setDefaultTemplate(TIMESTAMP_VALUE_TEMPLATE.toString(), CONFIG_TIMESTAMP);
    }

    /**
     * Ensures that all the components making up this composite control have an initial instance.
     *
     */
    private void _createEditorComponents()
    {
        // create the optional (-- what a misnomer --) label for the control as a whole
        setComponent(COMPOSITE_LABEL, new Label());

        // create the date picker
        String datePickerName = getName().replace('.', '_') + "_datePicker";
        // Dots in the composite name become underscores, so a selector named "filter.start" gets a
        // picker named "filter_start_datePicker".
        setComponent(DATE_FIELD, new WRSDatePicker(datePickerName));
        
        setComponent(DATE_FIELD_LABEL, new Label());
        setComponent(TIME_FIELD_LABEL, new Label());

        // create the hour ctrl
        setComponent(HOUR_FIELD, new ChoiceBox());
        // create the minute ctrl
        setComponent(MINUTE_FIELD, new ChoiceBox());
        // create the second ctrl
        setComponent(SECOND_FIELD, new ChoiceBox());
    }

    @Override
    public TransformationInterface setComponent(String key, TransformationInterface comp)
    {
       // The base class does the actual storage and returns the component previously held under
       // the key.
       TransformationInterface oldComp = super.setComponent(key, comp); 

       // Any component stored under DATE_FIELD is cast to WRSDatePicker, so it must be that type
       // or the cast throws ClassCastException.
       if (comp != null && DATE_FIELD.equals(key))
       {
         // set the time-zone on the new picker so that its date is interpreted in that time-zone
         ((WRSDatePicker)comp).setTimeZone(_getTimeZone());
       }   
       return oldComp;
    }

    public void resetCtrlValues()
    {
       _resetCtrlValues(null); 
    }

    private void _resetCtrlValues(HttpServletRequest request)
    {
        DateTimeFieldForm dtFieldForm = getDateTimeInfo();
        
        // handle the date picker
        WRSDatePicker datePicker = (WRSDatePicker) getComponent(DATE_FIELD);
        if (datePicker != null)
        {
          final TimeZone  tz = _getTimeZone(); // GMT
          datePicker.setTimeZone(tz);  

          // clear the picker's date unless one can be resolved from the form
          Date pickerDate = null;
          // do not set a date when any relevant field is empty
          if (!dtFieldForm.isAnyRelevantFieldEmpty())
          {
            try
            {
              // This runs only when every relevant form field is filled; a ParseException is
              // logged as a warning and leaves pickerDate null.
              pickerDate = dtFieldForm.createDate(getLocale(),tz);
            }
            catch (ParseException e)
            {
              _getLog().log(Log.WARN,
                  "Unexpected exception encountered resolving DateFieldForm with nonempty date components!",
                  e);
            }
          }
          // A null date clears the picker, so partial or unparsable form input shows as an empty
          // picker rather than a stale date.
          datePicker.setDate(pickerDate);
        }
        
        // handle the hour ctrl
        BaseChoiceBox ctrl = (BaseChoiceBox) getComponent(HOUR_FIELD);
        if (ctrl != null)
        {
           // The form's hour string is matched against the item values that
           // updateLocaleSensitiveInfo put into the list, so it must use the same formatting to be
           // selected.
           _setSelection(ctrl, dtFieldForm.getHour());
        }

        // handle the minute ctrl
        ctrl = (BaseChoiceBox) getComponent(MINUTE_FIELD);
        if (ctrl != null)
        {
           _setSelection(ctrl, dtFieldForm.getMinute());
        }

        // handle the second ctrl
        ctrl = (BaseChoiceBox) getComponent(SECOND_FIELD);
        if (ctrl != null)
        {
           _setSelection(ctrl, dtFieldForm.getSecond());
        }
    }

    /**
     * Initializes the DefaultComboBoxModel instance of each Choicebox encapsulated by this composite
     * by attaching a new clean instance to each.
     *
     */
    private void _initEditorControls()
    {
        // initialize the choice boxes
        Collection comps = getComponents().values(); 
        // The iteration goes through every component but acts only on choice boxes, which here are
        // the hour, minute and second controls.
        for (Object object : comps)
        {
           if (object instanceof BaseChoiceBox)
           {
             BaseChoiceBox ctrl = (BaseChoiceBox)object;
             // An empty model is the marker that updateLocaleSensitiveInfo checks for, and it
             // fills such a model in place instead of replacing it.
             MutableComboBoxModel newModel = new DefaultComboBoxModel();
             ctrl.setModel(newModel);       
           }
        }
    }

    private void _setSelection(BaseChoiceBox ctrl,
                                                String selectionValue)
    {
      ComboBoxModel minuteModel = ctrl.getModel();
      // A linear scan stops at the first item whose value equals the selection under null-aware
      // comparison; if nothing matches, the current selection is left unchanged.
      for (int i = 0; i < minuteModel.getSize(); i++)
      {
        Item item = (Item) minuteModel.getElementAt(i);
        if (CommonUtils.equalsConsiderNull(selectionValue, item.getValue()))
        {
          try
          {
             ctrl.setSelectedIndex(i);
          }
          catch (IOException e)
          {
             // A failed selection is logged at error level and is not passed to the caller.
             _getLog().log(Log.ERROR, e); 
          }
          break;
        }
      }
    }
    
    public void setCtrlNames(String name)
    {
      // make sure name of the ctrl used for the pickers time portion is set to the DateTime names (overriding any values previously set on html select tags)
      if (name == null)
      {
         // Without an explicit name the composite's own name is used, so the request parameters
         // group under the selector's name.
         name = getName(); 
      }
      BaseChoiceBox ctrl = (BaseChoiceBox)getComponent(HOUR_FIELD);
      if (ctrl != null)
      {
        // For a selector named "filter.start" the three controls become "filter.start.hour",
        // "filter.start.minute" and "filter.start.second".
        ctrl.setName(name + ".hour");
      }      
      ctrl = (BaseChoiceBox)getComponent(MINUTE_FIELD);
      if (ctrl != null)
      {
        ctrl.setName(name + ".minute");
      }
      ctrl = (BaseChoiceBox)getComponent(SECOND_FIELD);
      if (ctrl != null)
      {
        ctrl.setName(name + ".second");
      }
    }
    
    @Override
    public String getDefaultTemplate()
    {
      int config = getEditorConfiguration();
      // The constructor stores a template for all three configurations, so this falls back only
      // after a null template has been stored for the current one.
      String defaultTemplate = getDefaultTemplate(config);
      if (defaultTemplate == null)
      {
        // The fallback stacks the date, hour, minute and second slots in one column, whatever the
        // configuration.
        StringBuilder b = new StringBuilder();
        b.append("\n<table  summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
         .append("\n\t<tr><td>%").append(DATE_FIELD).append("</td></tr>")
         .append("\n\t<tr><td>%").append(HOUR_FIELD).append("</td></tr>")
         .append("\n\t<tr><td>%").append(MINUTE_FIELD).append("</td></tr>")
         .append("\n\t<tr><td>%").append(SECOND_FIELD).append("</td></tr>")
         .append("\n</table>");
        defaultTemplate = b.toString();
      }  
      return defaultTemplate;
    }

    public void setDefaultTemplate(String template, int config)
    {
      // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException; no range check is done
      // here.
      _defaultConfigTemplates[config] = template;
    }

    public String getDefaultTemplate(int config)
    {
      return _defaultConfigTemplates[config];
    }

    public int getEditorConfiguration()
    {
      return _editorConfig;
    }

    public void setEditorConfiguration(int newConfig)
    {
      // Any unknown value, for example 7, becomes CONFIG_SIMPLE_DATE, so _editorConfig always
      // stays a valid template index.
      int config = _isKnownConfig(newConfig)?newConfig:CONFIG_SIMPLE_DATE;
      _editorConfig = config;
    }

    private static boolean _isKnownConfig(int newConfig)
    {
      // The three known constants fall through to the break, and every other value lands in the
      // default branch.
      boolean known = true;
      switch (newConfig)
      {
        case CONFIG_SIMPLE_DATE:
        case CONFIG_TIMESTAMP:
        case CONFIG_TIME:
          break;
        default:
          known = false;
      }
      return known;
    }

    public static int getDefaultConfig(Date date)
    {
      int config = CONFIG_SIMPLE_DATE;
      // java.sql.Time and Timestamp both extend java.util.Date and are tested by type; a plain
      // Date or a null date gives CONFIG_SIMPLE_DATE.
      if (date instanceof java.sql.Time)
      {
        config = CONFIG_TIME; 
      }
      else if (date instanceof Timestamp)
      {
        config = CONFIG_TIMESTAMP; 
      }
      return config;
    }

    public static int getDefaultConfig(DateTimeFieldForm info)
    {
      int config;
      // A form type other than time or timestamp, including an unknown one, gives the simple date
      // configuration.
      switch (info.getType())
      {
        case DateTimeFieldForm.TYPE_TIME: // time
          config=CONFIG_TIME;
          break;
        case DateTimeFieldForm.TYPE_TIMESTAMP: // timestamp
          config=CONFIG_TIMESTAMP;
          break;
        default:
          config=CONFIG_SIMPLE_DATE;
      }
      return config;
    }

    public static String getDefaultLabelsTemplate(int config)
    {
      String labelTemplate;
      switch (config)
      {
        case CONFIG_SIMPLE_DATE: labelTemplate = DATE_VALUE_LABELS_TEMPLATE.toString(); break;
        case CONFIG_TIME:        labelTemplate = TIME_VALUE_LABELS_TEMPLATE.toString(); break;
        // Any configuration other than the date and time values, including an unknown one, gets
        // the timestamp labels, which show both the date label and the time label.
        default:                 labelTemplate = TIMESTAMP_VALUE_LABELS_TEMPLATE.toString(); break;
      }
      return labelTemplate;
    }

    public static int testConfig(int config, Date date)
    {
      // An unknown config starts as CONFIG_SIMPLE_DATE, and the date then overrides the result:
      // testConfig(7, someTime) gives CONFIG_TIME.
      int outConfig = (_isKnownConfig(config)?config:CONFIG_SIMPLE_DATE);

      if (date instanceof java.sql.Time)
      {
        if (config != CONFIG_TIME)
        {
          outConfig = CONFIG_TIME;
        }
      }
      else  // i.e. CONFIG_SIMPLE_DATE or CONFIG_TIMESTAMP or unknown 
      {
        // A non-Time date keeps a date or timestamp config but forces any other to simple date:
        // testConfig(CONFIG_TIME, someTimestamp) gives CONFIG_SIMPLE_DATE, while
        // testConfig(CONFIG_TIMESTAMP, null) stays CONFIG_TIMESTAMP.
        if (config != CONFIG_SIMPLE_DATE && config != CONFIG_TIMESTAMP)
        {
          outConfig = CONFIG_SIMPLE_DATE;
        }
      }
      return outConfig;
    }

    public DateTimeFieldForm getDateTimeInfo()
    {
        return _dateTimeInfo;
    }

    private void _setDateTimeInfo(DateTimeFieldForm new_dateTimeInfo)
    {
        _dateTimeInfo = new_dateTimeInfo;
    }

    /**
     * Returns a Log instance to be used for logging infrastructure messages.
     *
     * @return a Log instance to be used for logging infrastructure messages.
     */
    private Log _getLog()
    {
      if (_logger == null)
      {
        if (_smgr == null)
        {
          // Without a session manager a session-less log is fetched on every call and never
          // cached, so a manager supplied later can still be picked up.
          return SessionScopeManager.getLogWOSession(this); 
        }
        else
        {
          _logger = _smgr.getLog(this);
        }
      }
      return _logger;
    }

    /**
     * Returns the locale appropriate to the current user session
     */
   @Override
   public Locale getLocale()
   {
      // The locale comes from the session manager, which is what updateLocaleSensitiveInfo and the
      // static prepare helpers use to pick resource bundles.
      return _smgr.getLocale();
   }

   /**
    * Returns the time-zone that the settings of the date in the date-picker should be interpreted in.  
    */
   private TimeZone _getTimeZone()
   {
     return _timeZone; 
   }

   /**
    * The six builders hold shared markup, one field template and one label template per
    * configuration, each built once in the static block below.
    */
   public final static StringBuilder DATE_VALUE_TEMPLATE = new StringBuilder();

   public final static StringBuilder DATE_VALUE_LABELS_TEMPLATE = new StringBuilder();

   public final static StringBuilder TIME_VALUE_TEMPLATE = new StringBuilder();

   public final static StringBuilder TIME_VALUE_LABELS_TEMPLATE = new StringBuilder();

   public final static StringBuilder TIMESTAMP_VALUE_TEMPLATE = new StringBuilder();

   public final static StringBuilder TIMESTAMP_VALUE_LABELS_TEMPLATE = new StringBuilder();

   /**
    * All six templates wrap their slots in a full-width table whose rows alternate a padding cell
    * with a 15px content cell; the time row puts hour, minute and second side by side with colon
    * labels between them.
    */
   static
   {
      DATE_VALUE_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + DATE_FIELD + "</td></tr>")
                         .append("\n</table>");

      DATE_VALUE_LABELS_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + DATE_FIELD_LABEL + "</td></tr>")
                        .append("\n</table>");

      TIME_VALUE_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
                         .append("\n<tr><td class=\"linePadding\" >&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + HOUR_FIELD)
                           .append("\n<span class=\"label\">:</span>")
                           .append("\n%").append(MINUTE_FIELD)
                           .append("\n<span class=\"label\">:</span>")
                           .append("\n%").append(SECOND_FIELD).append("</td></tr>")
                         .append("\n</table>");

      TIME_VALUE_LABELS_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + TIME_FIELD_LABEL + "</td></tr>")
                        .append("\n</table>");

      TIMESTAMP_VALUE_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + DATE_FIELD + "</td></tr>")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + HOUR_FIELD)
                           .append("\n<span class=\"label\">:</span>")
                           .append("\n%").append(MINUTE_FIELD)
                           .append("\n<span class=\"label\">:</span>")
                           .append("\n%").append(SECOND_FIELD).append("</td></tr>")
                         .append("\n</table>");

      TIMESTAMP_VALUE_LABELS_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + DATE_FIELD_LABEL + "</td></tr>")
                         .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
                         .append("\n<tr><td style=\"height: 15px;\">%" + TIME_FIELD_LABEL + "</td></tr>")
                        .append("\n</table>");
   }
   
   public void writeComponentLabels(Writer out,
                                    String template) throws IOException
   {
      // make sure field visibility checks are up-to-date before we write out the fields
      _updateEditorFieldLabelVisibilities(getEditorConfiguration());
      
      // A temporary layout is used so that the caller's template is applied to the labels alone,
      // without changing this selector's own template or components.
      BaseCompositeLayout comp = new BaseCompositeLayout();
      comp.setTemplate(template);
      for (Map.Entry entry : (Set<Map.Entry>) getComponents().entrySet())
      {
        String key = (String) entry.getKey();
        // Matches DATE_FIELD_LABEL and TIME_FIELD_LABEL but not COMPOSITE_LABEL, whose key does
        // not end in that suffix.
        if (key.endsWith("FIELD_LABEL"))
        {
          comp.setComponent(key, (TransformationInterface) entry.getValue());
        }
      }    
      comp.write(out);
   }

   private void _updateComponentVisibilities(int new_editorConfig)
   {
      // Both passes read the current configuration, so labels and fields always agree on what is
      // shown.
      _updateEditorFieldLabelVisibilities(getEditorConfiguration());
      _updateEditorFieldVisibilities(getEditorConfiguration());
   } 

    private void _updateEditorFieldVisibilities(int new_editorConfig)
    {
        TransformationInterface comp = null;

        // determine date component visibilities
        boolean makeVisible = (new_editorConfig == DateTimeFieldSelector.CONFIG_SIMPLE_DATE) || (new_editorConfig == DateTimeFieldSelector.CONFIG_TIMESTAMP);
        // The date picker shows for the simple date and timestamp configurations, and the three
        // time boxes show for time and timestamp, so a timestamp shows everything.
        comp = getComponent(DateTimeFieldSelector.DATE_FIELD);
        if (comp != null)
           comp.setVisible(makeVisible);

        // determine time component visibilities 
        makeVisible = (new_editorConfig == DateTimeFieldSelector.CONFIG_TIME) || (new_editorConfig == DateTimeFieldSelector.CONFIG_TIMESTAMP);

        comp = getComponent(DateTimeFieldSelector.HOUR_FIELD);
        if (comp != null)
           comp.setVisible(makeVisible);

        comp = getComponent(DateTimeFieldSelector.MINUTE_FIELD);
        if (comp != null)
           comp.setVisible(makeVisible);

        comp = getComponent(DateTimeFieldSelector.SECOND_FIELD);
        if (comp != null)
           comp.setVisible(makeVisible);
    }

    private void _updateEditorFieldLabelVisibilities(int new_editorConfig)
    {
         TransformationInterface comp;

        // date label visibilities
        boolean makeVisible = (new_editorConfig == DateTimeFieldSelector.CONFIG_SIMPLE_DATE) || (new_editorConfig == DateTimeFieldSelector.CONFIG_TIMESTAMP);
        // The labels follow the same rule as their fields: the date label goes with the picker and
        // the time label goes with the choice boxes.
        comp = getComponent(DateTimeFieldSelector.DATE_FIELD_LABEL);
        if (comp != null)
           comp.setVisible(makeVisible);

        // time label visibility 
        makeVisible = (new_editorConfig == DateTimeFieldSelector.CONFIG_TIME) || (new_editorConfig == DateTimeFieldSelector.CONFIG_TIMESTAMP);
        comp = getComponent(DateTimeFieldSelector.TIME_FIELD_LABEL);
        if (comp != null)
           comp.setVisible(makeVisible);
    }

   @Override
   public void write(PrintWriter out) throws IOException
   {
      // Visibility is set on every write, so a configuration change after preparation still takes
      // effect.
      _updateComponentVisibilities(getEditorConfiguration());
      
      // resync the control values when a request is available
      HttpServletRequest request = getRequest();
      if (request != null)
      {
        // A stored request triggers a copy of the form's current values into the picker and the
        // choice boxes before the markup is produced.
        _resetCtrlValues(request);
      }

      super.write(out);
    }

   @Override
   public void updateLocaleSensitiveInfo()
   {
      // update component based on current locale
      Locale l = getLocale();
      // Storing the session locale before the base update keeps the base class and the choice
      // lists below on the same locale.
      setLocale(l);
      super.updateLocaleSensitiveInfo();
      
      L10N bundle = L10N.getL10N(l);
   
      //  --------- set the labels
      
      String compositeLabelKey = (CONFIG_TIME == getEditorConfiguration()) ? "filter.time.comparison.value.editor.label.txt" : "filter.date.comparison.value.editor.label.txt";
      // set the composite panel label
      String[][] labelData = 
      {
        {COMPOSITE_LABEL, compositeLabelKey},
        {DATE_FIELD_LABEL, "filter.date.comparison.value.editor.label.txt"},
        {TIME_FIELD_LABEL, "filter.time.comparison.value.editor.label.txt"}
      };
      // The composite label uses the time text only in the time configuration and the date text
      // otherwise; a label removed from the map is skipped.
      for (int i = 0; i < labelData.length; i++)
      {
        BaseLabel label = (BaseLabel) getComponent(labelData[i][0]);
        if (label != null)
        {
           label.setText(bundle.getString(labelData[i][1]));
        }
      }
      
      // --------- set the real locale data 
      DateFormat dateFormat = DateTimeFieldForm.newDateFormat(DateFormat.MEDIUM /*style*/, l);

      // format the choices in the default time zone
      dateFormat.setTimeZone(TimeZone.getDefault());

      // configure the datepicker   
      WRSDatePicker datePicker  =(WRSDatePicker)  getComponent(DATE_FIELD);
      // Only the locale goes to the picker here; its time zone was already set when it was stored
      // and is set again on each reset.
      datePicker.setLocale(l);

      BaseChoiceBox ctrl;
      // hour
      ctrl = (BaseChoiceBox) getComponent(HOUR_FIELD);
      if (ctrl != null)
      {
        // The empty model attached during construction is filled in place; a null or already
        // filled model is replaced by a fresh one, so a repeat call does not append duplicate
        // hours.
        MutableComboBoxModel model = (MutableComboBoxModel) ctrl.getModel();
        // hack hack: modify the existing model only if initialized during construction  
        if (_isNullOrNonEmpty(model))
        {
          model = new DefaultComboBoxModel();
        }

        // The hour values come from DateTimeUtil for the locale, and each one is formatted with
        // the medium date format in the JVM's default time zone.
        int[] hours = DateTimeUtil.getHourChoices(l);
        for (int i = 0; i < hours.length; i++)
        {
           int hourVal = hours[i];
           String formatVal = DateTimeUtil.formatHour(hourVal /*h*/, dateFormat /*df*/,_smgr);
           // The same formatted string is passed as both arguments, and _setSelection compares the
           // form's value to it.
           Item item = new Item(formatVal, formatVal);
           model.addElement(item);
        }
        // The list is assigned back because, when the model was replaced, the control would
        // otherwise keep the old one.
        ctrl.setModel(model);
      }

      // minute
      ctrl = (BaseChoiceBox) getComponent(MINUTE_FIELD);
      if (ctrl != null)
      {
         // The minute list uses the same rule for reusing or replacing the model as the hour list.
         MutableComboBoxModel model = (MutableComboBoxModel) ctrl.getModel();
         // hack hack: modify the existing model only if initialized during construction  
         if (_isNullOrNonEmpty(model))
         {
           model = new DefaultComboBoxModel();
         }

         int[] minutes = DateTimeUtil.getMinuteChoices(l);
         for (int i = 0; i < minutes.length; i++)
         {
           int minuteVal = minutes[i];
           String formatVal = DateTimeUtil.formatMinute(minuteVal /*minute*/, dateFormat /*df*/, _smgr);
           Item item = new Item(formatVal, formatVal);
           model.addElement(item);
         }
         ctrl.setModel(model);
      }
   
      // second
      ctrl = (BaseChoiceBox) getComponent(SECOND_FIELD);
      if (ctrl != null)
      {
         // The second list also follows the hour list's rule for reusing or replacing the model.
         MutableComboBoxModel model = (MutableComboBoxModel) ctrl.getModel();
         // hack hack: modify the existing model only if initialized during construction  
         if (_isNullOrNonEmpty(model))
         {
           model = new DefaultComboBoxModel();
         }

         int[] seconds = DateTimeUtil.getSecondChoices(l);
         for (int i = 0; i < seconds.length; i++)
         {
           int secondVal = seconds[i];
           String formatVal = DateTimeUtil.formatSecond(secondVal /*second*/, dateFormat /*df*/, _smgr);
           Item item = new Item(formatVal, formatVal);
           model.addElement(item);
         }
         ctrl.setModel(model);
      }
   }

   private boolean _isNullOrNonEmpty(ComboBoxModel model)
   {
     // It returns true for null or for a model holding at least one item; only an empty, non-null
     // model is reused.
     return model == null || model.getSize() > 0; 
   }

    public static void prepareBetweenDateTimeEditors(DateTimeFieldSelector minEditor,
                                                     DateTimeFieldSelector maxEditor,
                                                     HttpServletRequest request,
                                                     HttpServletResponse response)
    {
        // do the initial / common prep for each editor
        L10N bundle = L10N.getL10N(minEditor.getLocale());
        // Each editor resolves its label through its own session locale, so the minimum and
        // maximum editors may use different bundles.
        String labelText = bundle.getString("filter.datetime.between.min.value.editor.label.txt");
        _prepareEditor(minEditor, labelText, request, response); 
      
        bundle = L10N.getL10N(maxEditor.getLocale());
        labelText = bundle.getString("filter.datetime.between.max.value.editor.label.txt");
        _prepareEditor(maxEditor, labelText, request, response);
    }

    public static void prepareDateTimeEditor(DateTimeFieldSelector editor,
                                             HttpServletRequest request,
                                             HttpServletResponse response)
    {
       _prepareEditor(editor, request, response);
    }

    private static void _prepareEditor(DateTimeFieldSelector editor, String compLabel, HttpServletRequest request, HttpServletResponse response)
    {
       // The shared preparation runs first, and the composite label text is set after it, so it
       // replaces the label text set by updateLocaleSensitiveInfo.
       _prepareEditor(editor, request, response);

      // set the overall label
      BaseLabel label = (BaseLabel)editor.getComponent(COMPOSITE_LABEL);
      // A label removed from the map is recreated so that the caller's text is not lost.
      if (label == null)
      {
        label = new Label();
        editor.setComponent(COMPOSITE_LABEL, label);
      }
      label.setText(compLabel);
    }

    private static void _prepareEditor(DateTimeFieldSelector editor, HttpServletRequest request, HttpServletResponse response)
    {
       // determine the best default configuration for the editor
       final DateTimeFieldForm dateTimeForm = editor.getDateTimeInfo();
       // The configuration is chosen from the form's type before anything else, because
       // updateLocaleSensitiveInfo reads it to pick the composite label text.
       int config = DateTimeFieldSelector.getDefaultConfig(dateTimeForm);
       editor.setEditorConfiguration(config);
       
      // create the style info to use for the label and controls
      StyleInfo labelStyleInfo = new StyleInfo("header");
      // A single StyleInfo is shared by every control and another by every label, so changing
      // either one later restyles all of them.
      StyleInfo ctrlStyleInfo = new StyleInfo();
      ctrlStyleInfo.setStyle("width:45px;background-color:white;font-size:9pt;");

      // force ctrl names to be set to belong to this layout control
      editor.setCtrlNames(null);


      // assign style info to the components of interest
      Collection comps = editor.getComponents().values(); 
      // The controls get a fixed 45px width and the labels get the "header" style; other
      // components keep their styles.
      for (Object object : comps)
      {
         if (object instanceof BaseChoiceBox || object instanceof BaseTextEntry)
         {
            BaseFormElement ctrl = (BaseFormElement)object;
            ctrl.setStyleInfo(ctrlStyleInfo);
         }
         else if (object instanceof BaseLabel)
         {
            BaseLabel label = (BaseLabel)object;
            label.setStyleInfo(labelStyleInfo);
         }
       }

      // make sure all editor components are configured according to the current Locale.
      editor.updateLocaleSensitiveInfo();

      // make the model and its view consistent
      editor.resetCtrlValues();

      // allow it to resolve its state from parameters (e.g. implied reset)
      editor.setRequest(request);
      // The request and response are stored last: the locale update has already filled the choice
      // lists that resetCtrlValues selects from, and the stored request makes the next write()
      // copy the form values again.
      editor.setResponse(response);
    }
}
