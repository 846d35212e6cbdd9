/*
 * Builds a six-column, sortable display table of the forms a user can see. buildFormSelection gets
 * the session and hands off to buildFormListTable. That method reuses or rebuilds a UserFormTable
 * cached in the session under "uft", sorts it by the requested column, and fills one display row
 * per form. setColumnLabels then writes header links that request the page again with sortCol and
 * refresh=no, so the cached table is re-sorted instead of rebuilt. An empty result adds a warning
 * and one blank row.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.UserFormTable;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.WarningMessages;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.table.TableException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This action displays the form details list, listing the forms with
 * links to their history and notes.
 * </p>
 */

public class FormDetailsListAction extends BaseFormSelectionAction {

  public static final String RB_KEY = "FormDetailsListAction.";

  /**
   * Builds the user form table and the display table listing each form.
   */
  private SimpleTable buildFormListTable(User user, HttpServletRequest request,
      HttpServletResponse response, HttpSession session) {

    Locale locale = user.getLocale();

    // Each page property gets a trailing "?" so a query such as "fid=42" can be appended directly
    // when the row links are built below.
    String historypage = tfmContext
        .getProperty("admin.form.history.page")
        + "?";
    String notespage = tfmContext
        .getProperty("admin.form.notes.page")
        + "?";
    String detailspage = tfmContext
        .getProperty("form.details.page")
        + "?";

    // The icon controls are built once per request and reused as the link content in every row.
    String HISTORY_ON = makeIconControl(HISTORY_ON_ICON, historyTxt);
    String HISTORY_OFF = makeIconControl(HISTORY_OFF_ICON, historyTxt);
    String NOTES_ON = makeIconControl(NOTES_ON_ICON, notesTxt);
    String NOTES_OFF = makeIconControl(NOTES_OFF_ICON, notesTxt);
    // A two-pixel spacer image from the assets path separates the history link from the notes link
    // in column 1.
    String SPACER = "<img src=\"" + tfmContext.getAssetsPath()
        + "spacer.gif\" width=\"2\">";

    UserFormTable uft;
    // If the refresh parameter is absent, a new UserFormTable is built and replaces the cached
    // one, so a plain visit shows current data. Any value, such as the "no" sent by the header
    // links, reuses the cached table.
    String refresh = Util.getText(request, "refresh", tfmContext);
    if (refresh == null) {
      uft = new UserFormTable(tfmContext, user);
      session.setAttribute("uft", uft);
    } else {
      uft = (UserFormTable) session.getAttribute("uft");
      // The session may not hold a table, for example when a sort link is followed in a fresh
      // session, so one is built here and later steps never see null.
      if (uft == null) {
        uft = new UserFormTable(tfmContext, user);
        session.setAttribute("uft", uft);
      }
    }

    String sortCol = Util.getText(request, "sortCol", tfmContext);
    int sortColNum = -1;
    int order = 0;

    if (sortCol != null) {
      // sortCol carries one of the UserFormTable column constants written into the header links by
      // setColumnLabels.
      sortColNum = Integer.parseInt(sortCol);

      try {
        uft.sort(sortColNum);
        // The first entry of the sort order gives the direction shown by the header arrow. If the
        // array is null, order stays 0, which setColumnLabels renders as the down arrow.
        int[] x = uft.getSortOrder();
        if (x != null) {
          order = x[0];
        }
      } catch(TableException e) {
        // A failed sort is only logged. sortColNum keeps the requested value, so that column's
        // header still gets an arrow.
        cat.fatal(LR.getMessageString("invalid.columns.txt", locale), e);
      }
    } else {
      // With no requested column the table is sorted by form name, and order stays 0, so the name
      // header shows the down arrow.
      sortColNum = UserFormTable.FORM_NAME_COLUMN;
      int[] sortArray = {
        sortColNum
      };
      uft.sort(sortArray);
    }

    int numRows = uft.getRowCount();
    // The display table uses 1-based rows and columns: rows 1 to numRows and columns 1 to 6,
    // matching the loop below.
    SimpleTable displayTable = new SimpleTable(numRows, 6);

    if (numRows == 0) {
      WarningMessages warnings = getWarningMessages(request);
      warnings.addWarning(LR.getMessageString("FormDetailsListAction.no.forms.txt", locale));
      saveWarnings(request, warnings);
      
      // With no forms, one empty row is added so the table still renders with its headers. The
      // loop below then runs zero times.
      displayTable.addRow(1);
    }

    setColumnLabels(sortColNum, displayTable, uft, order, locale, response);

    String controls;
    Integer formID;
    for (int row = 1; row <= numRows; row++) {
      // The form ID from the cached table becomes the fid parameter of every link in this row.
      formID = (Integer) uft.getCell(row, UserFormTable.FORMID_COLUMN);
      controls =
        "<a href=\""
          + (response.encodeURL(historypage + "fid=" + formID))
          + "\">"
          + HISTORY_ON
          + "</a>"
          + SPACER
          + "\n"
          + "<a href=\""
          + (response.encodeURL(notespage + "fid=" + formID))
          + "\">"
          + NOTES_ON
          + "</a>";
      displayTable.setCell(row, 1, controls);
      // The name and description cells both link to the relative page formdetails.jsp, not to the
      // page read from form.details.page.
      displayTable.setCell(
        row,
        2,
        "<a href=\""
          + (response.encodeURL("formdetails.jsp" + "?fid=" + formID))
          + "\">"
          + uft.getCell(row, UserFormTable.FORM_NAME_COLUMN)
          + "</a>");
      displayTable.setCell(
        row,
        3,
        "<a href=\""
          + (response.encodeURL("formdetails.jsp" + "?fid=" + formID))
          + "\">"
          + uft.getCell(row, UserFormTable.DEFINE_COLUMN)
          + "</a>");
      displayTable.setCell(row, 4, uft.getCell(row, UserFormTable.ORG_COLUMN));
      // The status cell holds an Integer code that is turned into text for the user's locale.
      displayTable.setCell(
        row,
        5,
        Status.statusString(
          (Integer) uft.getCell(row, UserFormTable.STATUS_COLUMN),
          locale));
      displayTable.setCell(row, 6, uft.getCell(row, UserFormTable.LAST_USER_COLUMN));
    }

    return displayTable;
  }

  /**
   * User form table version of buildFormSelection
   */

  protected SimpleTable buildFormSelection(HttpServletRequest request, HttpServletResponse response, User user, boolean skipFormListCreation) {
    SimpleTable formSelection = null;
    // getSession() creates a session when none exists, so the cached table always has a place to
    // live.
    HttpSession session = request.getSession();
    formSelection = buildFormListTable(user, request, response, session);
    return formSelection;
  }

  protected void defineMenus(HttpServletRequest request) {
    // These request attributes mark the plan-tools and form-details menu entries as active for
    // this page.
    request.setAttribute("tfm.wde.menu.plan.tools", "Active");
    request.setAttribute("tfm.wde.menu.admin.form.details", "Active");
  }

  /**
   * set labels on column header so that links can be generated for sorting
   * columns
   */

  public void setColumnLabels(
    int sortColNum,
    SimpleTable displayTable,
    UserFormTable uft,
    int order,
    Locale userLocale, 
    HttpServletResponse response) {

    // Every sortable header links to the admin.fhistory.page property with sortCol and refresh=no,
    // so a click re-sorts the cached session table.
    String formpage = tfmContext.getProperty("admin.fhistory.page") + "?";

    StringBuffer link = null;
    // Column 1 holds only the action icons, so its label is plain text with no sort link.
    displayTable.setColumnLabel(1, LR.getPresentationString("Form.ACTION.txt", userLocale));

    link = new StringBuffer();
    link.append("<a href=\"");
    link.append(response.encodeURL(formpage + "sortCol=" + UserFormTable.FORM_NAME_COLUMN + "&refresh=no"));
    link.append("\">");
    link.append(LR.getPresentationString("Form.NAME.txt", userLocale));
    link.append("</a>");

    // Only the header whose column equals sortColNum gets an arrow: vpdown when order is zero or
    // positive, vpup when it is negative. For example, a status sort with order -1 puts vpup after
    // the status label alone.
    if (sortColNum == UserFormTable.FORM_NAME_COLUMN) {
      if (order >= 0) {
        link.append("<img src=\"assets/vpdown.gif\" height=\"16\" width=\"16\">");
      } else {
        link.append("<img src=\"assets/vpup.gif\" height=\"16\" width=\"16\">");
      }
    }
    displayTable.setColumnLabel(2, link.toString());

    link = new StringBuffer();
    link.append("<a href=\"");
    link.append(response.encodeURL(formpage 
                + "sortCol=" + UserFormTable.DEFINE_COLUMN 
                + "&refresh=no"));
    link.append("\">");
    link.append(LR.getPresentationString("Form.DESC.txt", userLocale));
    link.append("</a>");

    if (sortColNum == UserFormTable.DEFINE_COLUMN) {
      if (order >= 0) {
        link.append("<img src=\"assets/vpdown.gif\" height=\"16\" width=\"16\">");
      } else {
        link.append("<img src=\"assets/vpup.gif\" height=\"16\" width=\"16\">");
      }
    }
    displayTable.setColumnLabel(3, link.toString());

    link = new StringBuffer();
    link.append("<a href=\"");
    link.append(response.encodeURL(formpage + "sortCol=" + UserFormTable.ORG_COLUMN + "&refresh=no"));
    link.append("\">");
    link.append(LR.getPresentationString("Form.ORG.txt", userLocale));
    link.append("</a>");

    if (sortColNum == UserFormTable.ORG_COLUMN) {
      if (order >= 0) {
        link.append("<img src=\"assets/vpdown.gif\" height=\"16\" width=\"16\">");
      } else {
        link.append("<img src=\"assets/vpup.gif\" height=\"16\" width=\"16\">");
      }
    }
    displayTable.setColumnLabel(4, link.toString());

    link = new StringBuffer();
    link.append("<a href=\"");
    link.append(response.encodeURL(formpage + "sortCol=" + UserFormTable.STATUS_COLUMN + "&refresh=no"));
    link.append("\">");
    link.append(LR.getPresentationString("Form.STATUS.txt", userLocale));
    link.append("</a>");

    if (sortColNum == UserFormTable.STATUS_COLUMN) {
      if (order >= 0) {
        link.append("<img src=\"assets/vpdown.gif\" height=\"16\" width=\"16\">");
      } else {
        link.append("<img src=\"assets/vpup.gif\" height=\"16\" width=\"16\">");
      }
    }
    displayTable.setColumnLabel(5, link.toString());

    link = new StringBuffer();
    link.append("<a href=\"");
    link.append(response.encodeURL(formpage + "sortCol=" + UserFormTable.LAST_USER_COLUMN + "&refresh=no"));
    link.append("\">");
    link.append(LR.getPresentationString("Form.USERID.txt", userLocale));
    link.append("</a>");

    if (sortColNum == UserFormTable.LAST_USER_COLUMN) {
      if (order >= 0) {
        link.append("<img src=\"assets/vpdown.gif\" height=\"16\" width=\"16\">");
      } else {
        link.append("<img src=\"assets/vpup.gif\" height=\"16\" width=\"16\">");
      }
    }
    displayTable.setColumnLabel(6, link.toString());
  }
}
