/*
 * Builds the form options page for the user tied to the request's session. For each grid setting
 * (theme, autosave interval, auto calculation, note indicator, row and column labels, enter
 * navigation) perform takes the request value, or the stored user preference when the request
 * lacks it, and stores the request value as the new preference only when the "apply" parameter is
 * "1". Each value then preselects an entry in a Choicebox whose model and description lists are
 * paired by index, and the boxes are put on the request for the page. Currency checkboxes come
 * from exchange-rate entities of every process and are checked from the CURRENCY_LIST preference.
 * Any exception inside perform's try is logged and leads to the failure forward; otherwise the
 * success forward is returned.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.entity.ExrtHome;
import com.ralnoro.apps.tfm.entity.ProcessData;
import com.ralnoro.apps.tfm.entity.ProcessHome;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.html.Checkbox;
import com.ralnoro.servlet.beans.html.Choicebox;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Retrieves all form options choices and passes them to the form options page.
 */
public class UpdateFormOptionsAction
extends Action
{
  public static final String RB_KEY = "UpdateFormOptionsAction.";

  /**
   * Used only in perform's catch block, to log the failure together with its stack trace.
   */
  static Category cat = Category.getInstance("actions.UpdateFormOptionsAction");
  
  public UpdateFormOptionsAction()
  {
    super();
  }  

  /**
   * When isSaved is true, the submitted "curr" boxes are written to CURRENCY_LIST first and then
   * read back, so the page shows exactly what was just stored.
   */
  private void createCurrencyCheckboxes(HttpServletRequest request, 
                                        User user, 
                                        boolean isSaved) {
    
    List selectedCurrencies = null;
    
    if(isSaved) {
      updateCurrencyPreference(request, user);
      selectedCurrencies = getCurrencyPreference(user);
    }
    else {
      selectedCurrencies = getCurrencyPreference(user);        
    }
    
    List currencies = new ArrayList();
    
    currencies = getAllCurrencies();
    List currencyNames = getCurrencyNames(currencies);

    //
    // Creating simple table with 4 columns: (Check Box | Description) (Check Box | Description)
    // 

    int rows = currencyNames.size() / 2 + currencyNames.size() % 2;
    // Rows are half the name count rounded up. For example, 5 names give 5/2 + 5%2 = 3 rows: names
    // 1 to 3 fill columns 1 and 2, and names 4 and 5 fill rows 1 and 2 of columns 3 and 4.
    SimpleTable model = new SimpleTable(rows, 4);
    Iterator iter = currencyNames.iterator();
    
    int row = 1;
    int col = 1;
    
    // The raw preference is read here so that two cases can be told apart. A preference that was
    // never set (null) checks every box. The "CURRENCY_DEFAULT" marker, or a stored string shorter
    // than three characters, checks none.
    String userPref = user.getPreference("CURRENCY_LIST");
    
    while(iter.hasNext()) {
      
      String currency = (String) iter.next();
      // The name is mapped back to its code by a linear search. If two entries share a name, both
      // rows get the first entry's code.
      String code = getCurrencyCode(currency, currencies);        
      boolean isSelected = false;
      
      if(selectedCurrencies != null && selectedCurrencies.size() > 0) {
        isSelected = selectedCurrencies.contains(code);            
      }
      else if(userPref == null) {
        isSelected = true;
      }
      
      Checkbox cb = new Checkbox("curr", "", isSelected, code);
      
      model.setCell(row, col, cb.toString());
      model.setCell(row, col + 1, currency);
      
      // The table is filled column-major. Once the last row of the left pair is filled, the fill
      // wraps to row 1 of the right pair; the checkbox goes in column col and the name in col+1.
      if(row >= rows){
        row = 1;
        col = 3;
      }
      else {
        row += 1;
      }      
    }
    
    request.setAttribute("currencymodel", model);
  }

  /**
   * Collects exchange-rate entries from every process. The home name is "EXRT" plus the record id
   * padded to four digits, so record id 7 gives "EXRT0007". Processes with no such home are
   * skipped, and repeated entries are dropped according to ExrtData's equals. The result keeps the
   * order found; getCurrencyNames sorts only the names.
   */
  private List getAllCurrencies() {
  
    List currencyList = new ArrayList();
    DecimalFormat df = new DecimalFormat("0000");
    ProcessHome processHome = (ProcessHome)tfmContext.entity().getHome(ProcessHome.class, "PROCESS");
    List l = new ArrayList();
    
    Iterator iter = processHome.iterator();
    
    while(iter.hasNext()) {
      
      ProcessData p = (ProcessData) iter.next();
      ExrtHome exrtHome = (ExrtHome)tfmContext.entity().getHome(ExrtHome.class, "EXRT" + df.format(p.recordid));
      
      if(exrtHome == null){
        continue;
      }
      
      Iterator exrtiter = exrtHome.iterator();
      
      while(exrtiter.hasNext()) {
      
        ExrtData ed = (ExrtData) exrtiter.next();
        
        if(!currencyList.contains(ed)) {
          currencyList.add(ed);
        }
      }
    }

    return currencyList;
  }

  /**
   * Positions pair with getCalcDescriptions and getNotesDescriptions: "true" is shown as Automatic
   * or On, and "false" as Manual or Off.
   */
  private StringCollection getBooleanModels() {
      
      String[] onOff = {"true", "false"};
  
      return new StringCollection(onOff);
  }
  
  /**
   * The order must match getBooleanModels, because a Choicebox pairs model and description by
   * index.
   */
  private StringCollection getCalcDescriptions(Locale loc) {
      
      String[] onOff = {LR.getCommonString("Automatic.txt", loc), LR.getCommonString("Manual.txt", loc)};
  
      return new StringCollection(onOff);
  }
  
  private String getCurrencyCode(String currency, List currencies) {
    
    Iterator iter = currencies.iterator();
    
    while(iter.hasNext()) {
      
      ExrtData ed = (ExrtData) iter.next();
      
      if(currency.equals(ed.name)) {
        return ed.abbrev;
      }
    }

    return "";
  }

  /**
   * Sorts with String natural ordering, which is case-sensitive. Duplicate names are kept.
   */
  private List getCurrencyNames(List currencies) {
    
    List currencyNames = new ArrayList();
    Iterator iter = currencies.iterator();
    
    while(iter.hasNext()) {
      
      ExrtData ed = (ExrtData) iter.next();
      currencyNames.add(ed.name);
    }
    
    Collections.sort(currencyNames);

    return currencyNames;
  }

  /**
   * Returns null for the default marker, an empty list when no preference exists, and otherwise
   * the codes parsed from the stored string.
   */
  private List getCurrencyPreference(User user) {
    
    String currencyCodes = user.getPreference("CURRENCY_LIST");

    //
    // The default marker is not a list of codes; treat it as no selection.
    //
    if (currencyCodes != null && currencyCodes.equals("CURRENCY_DEFAULT"))
    	return null;

    List currencyCodeList = new ArrayList();
    
    if(currencyCodes != null){
      
      int codeCount = currencyCodes.length();

      // The stored string is sliced into three-character codes. "USDEURJPY" gives [USD, EUR, JPY];
      // a trailing fragment such as the "EU" in "USDEU" is ignored.
      for(int i = 0; i + 3 <= codeCount;  i+=3) {
        
        StringBuffer buf = new StringBuffer();
        buf.append(currencyCodes.charAt(i));
        buf.append(currencyCodes.charAt(i+1));
        buf.append(currencyCodes.charAt(i+2));
        
        currencyCodeList.add(buf.toString());
      }
      
      return currencyCodeList;
    }
    
    return currencyCodeList;
  }
  
  /**
   * Entry i describes the label mode at entry i of getLabelModels, so both arrays must keep the
   * same order and length.
   */
  private StringCollection getLabelDescriptions(Locale loc)
  {
      String[] labels = {
                          LR.getPresentationString("Label.descriptions.txt", loc),
                          LR.getPresentationString("Label.short.descriptions.txt", loc),
                          LR.getPresentationString("Label.node.ids.txt", loc),
                          LR.getPresentationString("Label.description.and.node.ids.txt", loc),
                          LR.getPresentationString("Label.short.description.and.node.ids.txt", loc)
                        };

      return new StringCollection(labels);

  }

  /**
   * The values are the GridBucketTableAdapter label constants as decimal strings, and these are
   * what the row and column label preferences store.
   */
  private StringCollection getLabelModels()
  {
      String[] labels = {
                          Integer.toString(GridBucketTableAdapter.DESCRIPTION_LABEL),
                          Integer.toString(GridBucketTableAdapter.SHORT_DESCRIPTION_LABEL),
                          Integer.toString(GridBucketTableAdapter.NODEID_LABEL),
                          Integer.toString(GridBucketTableAdapter.DESCRIPTION_AND_NODEID_LABEL),
                          Integer.toString(GridBucketTableAdapter.SHORT_DESCRIPTION_AND_NODEID_LABEL)
                        };
      
      return new StringCollection(labels);

  }
  
  /**
   * The order must match getNavModels: Down, Up, Right, Left.
   */
  private StringCollection getNavDescriptions(Locale loc) {
      
    String[] labels = {
            LR.getCommonString("Down.txt", loc),
            LR.getCommonString("Up.txt", loc),
            LR.getCommonString("Right.txt", loc),
            LR.getCommonString("Left.txt", loc)
          };

    return new StringCollection(labels);

  }
  
  private StringCollection getNavModels() {
      
      String[] labels = {
                "DOWN",
                "UP",
                "RIGHT",
                "LEFT"
          };
      
      return new StringCollection(labels);
  }

  private StringCollection getNotesDescriptions(Locale loc) {
      
      String[] onOff = {LR.getCommonString("On.txt", loc), LR.getCommonString("Off.txt", loc)};
  
      return new StringCollection(onOff);
  }

  /**
   * The request value takes priority. It is saved to the user only when updatePreference is set;
   * without that flag it is still returned for display but not stored. When the request lacks the
   * value, the stored preference is used instead. The result is never null: it is "" when both are
   * absent.
   */
  private String getReqUser(HttpServletRequest request, String requestKey, User user, String userKey, boolean updatePreference)
  {
      String parmVal = Util.getText(request, requestKey, tfmContext);
      String userVal = user.getPreference(userKey);
  
      if (parmVal != null && updatePreference) {
          user.setPreference(userKey, parmVal);
      }
      else if(parmVal == null) {
          parmVal = userVal;
      }
      
      if (parmVal == null) {
          parmVal = "";
      }
          
      return parmVal;
  }

  /**
   * Each description is the minutes equivalent of the seconds value at the same index in
   * getSaveIntervalModels; for example "10" is shown for "600".
   */
  private StringCollection getSaveIntervalDescriptions() {

      String[] list = {
          "&nbsp;0", 
          "&nbsp;1", 
          "&nbsp2", 
          "&nbsp3", 
          "&nbsp;5", 
          "10", 
          "15",
          "20",
          "30",
          "60"
       };

      return new StringCollection(list);

  }

  /**
   * Intervals are in seconds. "0" at index 0 is treated by perform as autosave being off.
   */
  private StringCollection getSaveIntervalModels() {

      String[] list = {
          "0", 
          "60", 
          "120", 
          "180", 
          "300", 
          "600", 
          "900", 
          "1200", 
          "1800", 
          "3600"
       };

       return new StringCollection(list);

  }

  /**
   * Returns null when no "curr" value was submitted. HTML forms omit unchecked checkboxes, so
   * unchecking every currency arrives here as null.
   */
  private List getSelectedCurrencies(HttpServletRequest request) {
    
    String[] currencies = request.getParameterValues("curr");
    
    if(currencies == null) {
      return null;
    }

    List selectedCurrencies = new ArrayList();

    for(int i = 0; i < currencies.length;  i++) {
      selectedCurrencies.add(currencies[i]);
    }

    return selectedCurrencies;
  }
  
  /**
   * Themes are the comma-separated entries of the "form.themes" property. If that property is
   * missing, StringTokenizer throws on null, and perform's catch turns this into the failure
   * forward.
   */
  private StringCollection getThemes() {
      
      String themeList =  tfmContext.getProperty("form.themes");
      StringTokenizer st = new StringTokenizer(themeList, ",");
      StringCollection sc = new StringCollection();
      
      while (st.hasMoreTokens()) {
          
          String theme = st.nextToken();
          sc.add(theme);
      }
      
      sc.sort(true);
      
      return sc;
  }

  public Forward perform(HttpServletRequest request,
                         HttpServletResponse response,
                         ActionMap mapping) throws IOException, ServletException {

    HttpSession session = request.getSession();
    // These lines run before the try, so an exception here propagates out of perform instead of
    // reaching the failure forward.
    User user = tfmContext.getUsers().getUserWithSession(session.getId());
    Locale userloc = user.getLocale();
    InfoMessages infomsg = getInfoMessages(request);
    StringCollection model = new StringCollection();
    StringCollection desc = new StringCollection();

    try {

      request.setAttribute("tfm.wde.menu.profile", "Active");
      request.setAttribute("tfm.wde.menu.formOptions", "Active");
      
      // isSaved is true only when the "apply" text is exactly "1". It decides whether getReqUser
      // and the currency step write preferences.
      boolean isSaved = "1".equals(Util.getText(request, "apply", tfmContext));
      
      String _theme = getReqUser(request, "theme", user, "GRID_STYLE_THEME", isSaved);
      String _autosave = getReqUser(request, "save", user, "AUTOSAVE_INTERVAL", isSaved);
      String _autocalc = getReqUser(request, "calc", user, "AUTOCALC", isSaved); 
      String _labels = getReqUser(request, "label", user, "LABELS_DISPLAYED", isSaved); 
      String _rowLabels = getReqUser(request, "rowLabel", user, "ROW_LABELS_DISPLAYED", isSaved); 
      String _colLabels = getReqUser(request, "colLabel", user, "COLUMN_LABELS_DISPLAYED", isSaved); 
      String _navigate = getReqUser(request, "nav", user, "NAVIGATION_DIRECTION", isSaved);
      String _shownotes = getReqUser(request, "note", user, "NOTE_INDICATOR_DISPLAYED", isSaved);
         
      createCurrencyCheckboxes(request, user, isSaved);

      // Theme
      
      model = getThemes();
      Choicebox themes = new Choicebox("theme", model);
      
      // Every choicebox below starts at index 0 and moves only when the value is a non-empty entry
      // of its model. A stored value that no longer matches a model entry shows the first option.
      themes.setSelectedIndex(0);
      
      if(model.contains(_theme) && !_theme.equals("")) {
          themes.setSelectedIndex(model.getIndex(_theme, 0));
      }
      
      request.setAttribute("theme", themes);
      // The chosen theme is also kept in the session, so it outlives this request.
      session.setAttribute("current.theme", themes.getSelectedItem());
      
      // Auto Save
      
      model = getSaveIntervalModels();
      desc = getSaveIntervalDescriptions();

      Choicebox autosave = new Choicebox("save", model);

      // The enable checkbox starts checked and is cleared below when the interval is off.
      Checkbox enabled = new Checkbox("asen", 
              LR.getPresentationString("formopts.prompt.autosave.enabled.txt", userloc),
              true);
      enabled.setCustomAttributes("onClick='javascript:autosave();'");
      
      autosave.setDescriptionModel(desc);
      autosave.setSelectedIndex(0);    

      if(model.contains(_autosave) && !_autosave.equals("")) {
          autosave.setSelectedIndex(model.getIndex(_autosave, 0));
      }
      
      // Index 0 is the "0" second interval. It means autosave is off, so the checkbox is cleared
      // and the interval select is rendered with the disabled attribute.
      if(autosave.getSelectedIndex() == 0) {
          enabled.setSelected(false);
          autosave.setCustomAttributes("disabled");
      }
      
      request.setAttribute("autosave", autosave);
      request.setAttribute("asenabled", enabled);
      
      // Auto Calculation 

      model = getBooleanModels();
      desc = getCalcDescriptions(userloc);

      Choicebox autocalc = new Choicebox("calc", model);
      autocalc.setDescriptionModel(desc);
      autocalc.setSelectedIndex(0);    
      
      if(model.contains(_autocalc) && !_autocalc.equals("")) {
          autocalc.setSelectedIndex(model.getIndex(_autocalc, 0));
      }
            
      request.setAttribute("autocalc", autocalc);

      // Note Indicator Display
      
      model = getBooleanModels();
      desc = getNotesDescriptions(userloc);
      
      Choicebox shownotes = new Choicebox("note", model);
      shownotes.setDescriptionModel(desc);
      shownotes.setSelectedIndex(0);
      
      if(model.contains(_shownotes) && !_shownotes.equals("")) {
          shownotes.setSelectedIndex(model.getIndex(_shownotes, 0));
      }

      request.setAttribute("shownotes", shownotes);

      // Labels Displayed -- Row Labels
      
      model = getLabelModels();
      desc = getLabelDescriptions(userloc);
           
      Choicebox rowLabels = new Choicebox("rowLabel", model);
      rowLabels.setDescriptionModel(desc);
      rowLabels.setSelectedIndex(0);

      // If _rowLabels is not already set, then the row labels are initialized
      // with the value of _labels
      //
      if(_rowLabels == "") {
          // LABELS_DISPLAYED serves as the fallback for both row and column labels, so users who
          // have only that older preference still get a preselected entry.
          _rowLabels = _labels;
      }
      
      if(model.contains(_rowLabels) && !_rowLabels.equals("")) {
          rowLabels.setSelectedIndex(model.getIndex(_rowLabels, 0));
      }
      
      request.setAttribute("rowLabels", rowLabels);

      // Labels Displayed -- Column Labels
      
      model = getLabelModels();
      desc = getLabelDescriptions(userloc);

      Choicebox colLabels = new Choicebox("colLabel", model);
      colLabels.setDescriptionModel(desc);
      colLabels.setSelectedIndex(0);

      // If _colLabels is not already set, then the column labels are initialized
      // with the value of _labels
      //
      if(_colLabels == "") {
          _colLabels = _labels;
      }

      if(model.contains(_colLabels) && !_colLabels.equals("")) {
          colLabels.setSelectedIndex(model.getIndex(_colLabels, 0));
      }

      request.setAttribute("columnLabels", colLabels);
      
      // Enter Navigation

      model = getNavModels();
      desc = getNavDescriptions(userloc);

      Choicebox navigate = new Choicebox("nav", model);
      navigate.setDescriptionModel(desc);
      
      navigate.setSelectedIndex(0);

      if(model.contains(_navigate) && !_navigate.equals("")) {
          navigate.setSelectedIndex(model.getIndex(_navigate, 0));
      }

      request.setAttribute("navigation", navigate);

      // notify user changes made if successfully saved
      if (isSaved) {
          // The confirmation is added whenever apply is "1", whether or not any value actually
          // changed.
          infomsg.addInfo(LR.getMessageString("form.options.items.saved.txt", userloc));
          saveInfo(request, infomsg);
      }

     
    }
    catch (Exception e) {
       cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
       // The exception is exposed to the failure page under SERVLET_ERROR.
       request.setAttribute("SERVLET_ERROR", e);
       return new Forward(mapping.getFailure(), false);
    }

    return new Forward(mapping.getSuccess(), false);

  }

  /**
   * Concatenates the codes with no separator, so ["USD", "EUR"] becomes "USDEUR". This relies on
   * each code being three characters, because getCurrencyPreference reads the string back in
   * three-character slices.
   */
  private void updateCurrencyPreference(HttpServletRequest request, User user) {
    
    List selectedCurrencies = getSelectedCurrencies(request); 
    
    StringBuffer pref = new StringBuffer();

    if(selectedCurrencies != null) {
      
      Iterator iter = selectedCurrencies.iterator();
      
      while(iter.hasNext()) {
        
        String currencyCode = (String) iter.next();
        pref.append(currencyCode);
      }
    }
    else {
    	// With nothing checked, the marker is stored instead of an empty string, so the page can
    	// show no boxes checked instead of the all-checked state used when no preference exists.
    	pref.append("CURRENCY_DEFAULT");
    }
    
      String currencyPreference = pref.toString();
      
      // The length can be zero only when every submitted code is empty. In that case the existing
      // preference is left unchanged.
      if(currencyPreference.length() > 0) {
        user.setPreference("CURRENCY_LIST", currencyPreference);
      }
    }
} // UpdateFormOptionsAction
