package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.servlet.tbeans.html.Calendar;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * DateRenderer is a facility for drawing <code>Date</code> objects in a locale-specific way.
 * 
 */
public class DateRenderer extends ColumnCellRenderer {
  
  /**
   * Key for cached DateFormat in session;
   */
  private static final String FORMAT_KEY =
    "com.ralnoro.apps.citation.view.tbeans.html.tableview.DateTimeRenderer.FORMAT_KEY";

  /**
   * {@inheritDoc}
   */
  @Override
  protected void writeCellContents(PrintWriter out, AbstractBaseTableView table, Object value, 
                                   String styleClassPrefix, ActionList action) throws IOException {

    HttpServletRequest req = table.getRequest();
    String dateText;

    // Null and non-Date values render as an empty cell and are only logged, never thrown.
    if (value instanceof Date) {
      Date date = (Date) value;
      DateFormat dateFormat = _getDateFormat(req);
      dateText = dateFormat.format(date);
    }
    else {
      _getLog(req).log(Log.INFO,
                       " ---> Detected non-Date value for table cell. Continuing as if no Date to render. This message by itself should not be considered an error.",
                       "\n Cell value detected is of type := ",
                       ((value!=null)?value.getClass():null), 
                       "\n toString() (", value, ")");
      dateText = "";
    }
    
    getTableCellContentsRenderer().getCellContentsRendererComponent(table, dateText, action).write(out);
  }

  /**
   * Return a <code>DateFormat</code> instance for the formatting of <code>Date</code> objects.
   * Obtains the locale and time zone of the session and initializes a
   * <code>DateFormat</code> instance for them. The <code>DateFormat</code> instance is
   * cached on the HttpSession.
   * 
   * @param req The servlet request object associated with this view.
   * @return the DateFormat for the session's locale and time zone
   */
  private DateFormat _getDateFormat(HttpServletRequest req) {
    final SessionScopeManager v = SessionScopeManager.getSessionScopeManager(req);
    final Locale loc = _getLocale(v);
    final TimeZone tz = v.getTimeZone();
    final HttpSession s = v.getHttpSession();

    /*
     * Ensure that the current format in session is associated with the current Locale and timezone
     * for the view.
     */
    String key = new StringBuilder(FORMAT_KEY).append(".").append(loc.hashCode()).toString();
    
    DateFormat result = null;
    
    // The key includes only the locale's hash code, so the time zone has to be checked separately.
    Object obj = s.getAttribute(key);
    // A cached format with a different time zone is replaced rather than reused. A change to the
    // session's zone therefore takes effect on the next cell.
    if ((obj instanceof DateFormat) && tz.equals(((DateFormat)obj).getTimeZone())) {
      result = (DateFormat)obj;
    }
    else {
      result = _newDateFormat(loc, tz);
      s.setAttribute(key, result);
    }
    
    return (DateFormat) result.clone();
  }
  
  private DateFormat _newDateFormat(Locale loc, TimeZone tz){
    // The SHORT style is used. Only a SimpleDateFormat is widened to a four-digit year; any other
    // DateFormat keeps its pattern.
    DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, loc);
    if ( f instanceof SimpleDateFormat ) {
      SimpleDateFormat sdf = (SimpleDateFormat)f;
      Calendar.convertShortDateFormatTo4DigitYear( sdf );
      String pattern = sdf.toPattern();
      // If re-applying the pattern fails, the failure is logged and the format is still returned.
      try {
        sdf.applyPattern(pattern);
      } catch (Exception ex) {
        _getLog(null).log(Log.INFO,
            "Invalid date pattern found in property file; Pattern := ",
            pattern
        );
      }
    }
    // The time zone is applied on every path, and the cache check above depends on it.
    f.setTimeZone(tz);
    
    return f;
  }
  
  private Locale _getLocale(SessionScopeManager v){
    return v.getLocale();
  }

  private Log _getLog(HttpServletRequest req) {
    // A null request falls back to the log that needs no session.
    return (req != null) ? SessionScopeManager.getSessionScopeManager(req).getLog(this) : SessionScopeManager.getLogWOSession(this);
  }
}
