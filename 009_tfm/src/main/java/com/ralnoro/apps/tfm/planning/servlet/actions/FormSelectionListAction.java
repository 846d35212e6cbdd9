/*
 * Builds the HTML table behind the Forms selection page. buildFormSelection takes the user's
 * display template from a choice box cached in the session and loads the per-user form table, or
 * reuses the copy held in the session under "uft". It then sorts that table, either by the
 * template's sort list or by a clicked column header. loadColumnLabels writes the headers, then
 * one row of links and values is added per form, for only the columns the template displays. When
 * the status and completion selectors were built, rows failing isSelected are dropped afterwards,
 * and collected warnings are saved to the request before it returns.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.Component;
import com.ralnoro.ModelInterface;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.CompletionState;
import com.ralnoro.apps.tfm.planning.Constants;
import com.ralnoro.apps.tfm.planning.FormTableTemplate;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.UserFormTable;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.WarningMessages;
import com.ralnoro.collection.StaticOrderedCollectionInterface;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Action for the Forms list page. tfmContext and the message and selector helpers it calls are
 * inherited from BaseFormSelectionAction.
 */
public class FormSelectionListAction
    extends BaseFormSelectionAction
{
    /**
     * Prefix for this action's resource-bundle keys, so RB_KEY + "no.forms.txt" reads the key
     * "FormSelectionListAction.no.forms.txt".
     */
    public static final String RB_KEY = "FormSelectionListAction.";

    /**
     * Log4j category where template and sort failures are reported.
     */
    static Category cat = Category.getInstance("actions.FormSelectionListAction");

    /**
     * One-based column indexes into the UserFormTable. loadColumnLabels writes them into the
     * sortCol links and compares them with sortColNum.
     */
    protected static final int EDIT_COLUMN = 1;
    protected static final int APPROVE_COLUMN = 2;
    protected static final int REJECT_COLUMN = 3;
    protected static final int SUBMIT_COLUMN = 4;
    /**
     * The form id cell holds an Integer; it is put into every link of a row, and isSelected uses
     * it to fetch the form's end date.
     */
    protected static final int FORMID_COLUMN = 5;
    protected static final int FORM_NAME_COLUMN = 6;
    protected static final int DEFINE_COLUMN = 7;
    /**
     * The status cell holds an Integer status code, read both by isSelected and by
     * Status.statusString for display.
     */
    protected static final int STATUS_COLUMN = 8;
    protected static final int ORG_COLUMN = 9;
    protected static final int DATE_COLUMN = 10;
    protected static final int CYCLE_COLUMN = 11;
    protected static final int PROCESS_COLUMN = 12;
    protected static final int LAST_USER_COLUMN = 13;
    protected static final int FORM_TYPE_COLUMN = 14;

    /**
     * The status chosen on the Forms page, kept as the user's preference like the completion.
     */
    protected String getStatusParameter(HttpServletRequest request, User user)
    {
        // A status sent with the request wins and is remembered. Without one, the last remembered
        // status is used, or an empty string if none was ever stored.
        String _status = Util.getText(request, "status", tfmContext);
        if(_status == null)
        {
            _status = user.getPreference(Constants.FORM_SELECTION_STATUS);
            if(_status == null)
                _status = "";
        }
        else
        {
            // Storing it here means the next request that carries no status parameter gets this
            // one back.
            user.setPreference(Constants.FORM_SELECTION_STATUS, _status);
        }
        return _status;
    }

    /**
     * Whether the form of a row has the status (All: any, All Active: any but Closed) and the
     * completion chosen (Done: accepted, approved, finalized or closed; of the other forms,
     * Overdue: past the end date, Near Deadline: ending within a week, Working: the rest).
     */
    protected boolean isSelected(UserFormTable uft, int row, int status, String completion)
    {
        // The status cell must hold an Integer; a null cell would throw on intValue.
        int formStatus = ((Integer)uft.getCell(row, STATUS_COLUMN)).intValue();
        // With ALL_ACTIVE, only Closed forms are rejected. Otherwise a row passes when the chosen
        // status is ALL or equals the form's status, so status APPROVED keeps an Approved form and
        // drops a Closed one.
        if(status == Status.ALL_ACTIVE ? formStatus == Status.CLOSED : status != Status.ALL && formStatus != status)
            return false;
        // A null or All completion accepts every row that passed the status test, without looking
        // up the end date.
        if(completion == null || CompletionState.ALL_STATES.equals(completion))
            return true;
        boolean done = formStatus == Status.ACCEPTED || formStatus == Status.APPROVED
                       || formStatus == Status.FINALIZED || formStatus == Status.CLOSED;
        // Done forms match only Done, and Done matches only done forms, so both cases end here.
        // Only forms that are not done, with a completion other than Done, go on to the date
        // check.
        if(done || CompletionState.DONE.equals(completion))
            return done && CompletionState.DONE.equals(completion);
        Integer formID = (Integer)uft.getCell(row, FORMID_COLUMN);
        // The form is fetched from the tree by id for its end date. A form with no end date gets
        // the largest possible time left, so it counts as Working.
        Date end = tfmContext.getTFMTree().getForm(formID.intValue()).getFormData().getEndDate();
        // Milliseconds until the end date, negative once the date has passed.
        long left = end == null ? Long.MAX_VALUE : end.getTime() - System.currentTimeMillis();
        // 7L * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week, computed as long. An end three days
        // away leaves about 259,200,000 ms, so the form counts as Near Deadline.
        String state = left < 0 ? CompletionState.OVERDUE
                       : left < 7L * 24 * 60 * 60 * 1000 ? CompletionState.NEAR_DEADLINE : CompletionState.WORKING;
        return state.equals(completion);
    }

    /**
     * Returns the display table for the current user and request, or an empty SimpleTable when the
     * template choice cannot be set up. With skipFormListCreation true, no selectors are built,
     * status stays null and no rows are filtered out.
     */
    protected SimpleTable buildFormSelection(HttpServletRequest request, HttpServletResponse response,
        User user, boolean skipFormListCreation)
    {
        HttpSession session = request.getSession();

        getErrorMessages(request);
        getInfoMessages(request);
        // Warnings gathered here are saved to the request on every return path.
        WarningMessages warnings = getWarningMessages(request);

        Locale userLocale = user.getLocale();

        // the Forms page's Status and Completion: the forms shown are those of the ones chosen
        String status = null;
        String completion = null;
        // Status stays null unless the selectors are built, and a null status later turns off row
        // filtering.
        if(!skipFormListCreation)
        {
            status = buildStatusSelector(request, user);
            completion = buildCompletionStateSelector(request, user);
        }

        Map tableTemplateMap = tfmContext.getFormTableTemplateMap();

        // The choice box is built once per session; after that the cached one is reused, including
        // its current selection.
        Choicebox choiceBox = (Choicebox)session.getAttribute("form.display.template.choicebox");
        String template = null;

        if(choiceBox == null)
        {
            // model holds template keys and desc their labels for the user's locale, in the same
            // order, so index i of one matches index i of the other.
            StringCollection model = new StringCollection();
            StringCollection desc = new StringCollection();
            FormTableTemplate tableTemplate;
            List formTemplateList = tfmContext.getFormTableTemplateList();
            Iterator keyIter = formTemplateList.iterator();
            while(keyIter.hasNext())
            {
                String key = (String)keyIter.next();
                tableTemplate = (FormTableTemplate)tableTemplateMap.get(key);
                // Keys in the list that have no template in the map are skipped in both
                // collections, which keeps them aligned.
                if(tableTemplate != null)
                {
                    model.add(key);
                    desc.add(tableTemplate.getLabel(userLocale));
                }
            }

            try 
            {
                // makeChoiceBox preselects the template stored in the user's
                // FORM_SELECTION_TEMPLATE preference.
                choiceBox = makeChoiceBox("template", model, desc, user, "FORM_SELECTION_TEMPLATE");
                session.setAttribute("form.display.template.choicebox",  choiceBox);
            }
            catch(IOException e)
            {
                cat.error(LR.getMessageString(RB_KEY + "no.template.txt", userLocale), e);
                warnings.addWarning(LR.getMessageString(RB_KEY + "no.template.txt", userLocale));
                saveWarnings(request, warnings);
                // Without a template choice box no columns are known, so an empty table is
                // returned with the warning saved.
                return new SimpleTable();
            }
        }

        try
        {
            // Applies a template parameter from the request, if present, before reading the
            // selected key.
            template = getChoiceValue(choiceBox, "template", request, user, "FORM_SELECTION_TEMPLATE");
        }
        catch(IOException e)
        {
            cat.error(LR.getMessageString(RB_KEY + "no.template.txt", userLocale), e);
            warnings.addWarning(LR.getMessageString(RB_KEY + "no.template.txt", userLocale));
            saveWarnings(request, warnings);
            return new SimpleTable();
        }

        // get table template for this user and selection
        FormTableTemplate ftt = (FormTableTemplate)tableTemplateMap.get(template);

        // determine if we need to read the table from the overview table
        // or if we can use the one already in the session
        UserFormTable uft;
        // Any non-null refresh value reuses the table already in the session. The column header
        // links send refresh=no, so clicking a header only re-sorts. Without the parameter, the
        // overview table is read again and replaces the session copy, as it is when the session
        // holds no table yet.
        String refresh = Util.getText(request, "refresh", tfmContext);
        // A missing session table is read even when refresh is sent, so the cast in the other
        // branch always finds a table.
        if(refresh == null || session.getAttribute("uft") == null)
        {
            // we need to read the table
            String[] subset = ftt.getSubsetStringArray();
            // The table is read with the column subset of the template chosen for this request.
            uft = new UserFormTable(tfmContext, user, subset);

            // save table in session
            session.setAttribute("uft", uft);
        }
        else
        {
            // use table in session
            uft = (UserFormTable)session.getAttribute("uft");
        }

        // sort if needed
        String sortCol = Util.getText(request, "sortCol", tfmContext);
        // Defaults when nothing names a sort column: -1 matches no header and order 0 shows the
        // down arrow.
        int sortColNum = -1;
        int order = 0;

        // With no sortCol parameter, the template's own sort list decides the order.
        if(sortCol == null)
        {
            // need to get sorting info from the template
            List sortList = ftt.getSortList();
            int sortListSize = sortList.size();
            // The template's sort list must hold at least one entry, because the first one is read
            // as the header's sort column below.
            int sortArray[] = new int[sortListSize];

            Iterator sli = sortList.iterator();
            String sortToken;
            for(int i=0; i<sortListSize; i++)
            {
                sortToken = (String)sli.next();

                // A leading "-" marks a descending key and is stored as a negative index: a token
                // "-X" whose column index is 10 becomes -10.
                if(sortToken.startsWith("-"))
                {
                    // columns are one-based
                    sortArray[i] = -1 * FormTableTemplate.getColumnIndex(sortToken.substring(1));
                }
                else
                {
                    sortArray[i] = FormTableTemplate.getColumnIndex(sortToken);
                }
            }

            // The first sort key picks the header that shows the sort marker; loadColumnLabels
            // drops its sign.
            sortColNum = sortArray[0];

            uft.sort(sortArray);
            // The first entry of the table's sort order is passed on as order and only decides
            // which arrow the sorted header shows.
            int x[] = uft.getSortOrder();
            if(x != null)
                order = x[0];
        }
        else
        {
            // The header links always send one of the numeric column constants; a non-numeric
            // value would throw NumberFormatException here.
            sortColNum = Integer.parseInt(sortCol);

            try
            {
                // A TableException is logged and the page is still built, with order left at 0.
                uft.sort(sortColNum);
                int x[] = uft.getSortOrder();
                if(x != null)
                    order = x[0];
            }
            catch(TableException e)
            {
                cat.fatal(LR.getMessageString("invalid.columns.txt", userLocale), e);
            }
        }

        // A new display table is built on each request, while the data table may come from the
        // session.
        SimpleTable displayTable = new SimpleTable();
        // pass -column number for sort order
        loadColumnLabels(ftt, displayTable, userLocale, response, sortColNum, order);

        int numRows = uft.getRowCount();
        // With no forms, a warning is added and one blank row is inserted. When filtering runs,
        // deleteAllRows removes that blank row again.
        if(numRows == 0)
        {
            warnings.addWarning(LR.getMessageString(RB_KEY + "no.forms.txt", userLocale));
            displayTable.addRow(1);
        }

        // These hold the current row's indicator cells and are overwritten on each row.
        Boolean edit = Boolean.FALSE;
        Boolean approve = Boolean.FALSE;
        Boolean reject = Boolean.FALSE;
        Boolean submit = Boolean.FALSE;

        // Base URLs for the row links; each link appends fid and the form id.
        String browsePage = tfmContext.getProperty("form.display.page") + "?read=browse&";
        // the form a user is to review opens in the applet's approve mode (accept or reject there)
        String reviewPage = tfmContext.getProperty("form.display.page") + "?read=approve&";
        String editPage = tfmContext.getProperty("form.display.page") + "?";
        String submitPage = tfmContext.getProperty("form.note.page") + "?" ;
        // Approve and reject share this page and differ only in ap=O or ap=X.
        String approvePage = tfmContext.getProperty("approval.form.note.page") + "?";

        // Display flags are read once per request, not once per row.
        boolean editColumnOn = ftt.isColumnDisplayed("EDIT");
        boolean approveColumnOn = ftt.isColumnDisplayed("APPROVE");
        boolean rejectColumnOn = ftt.isColumnDisplayed("REJECT");
        boolean submitColumnOn = ftt.isColumnDisplayed("SUBMIT");
        boolean formIDColumnOn= ftt.isColumnDisplayed("FORMID");
        boolean formNameColumnOn = ftt.isColumnDisplayed("FORM_NAME");
        boolean defineColumnOn = ftt.isColumnDisplayed("DEFINE");
        boolean statusColumnOn = ftt.isColumnDisplayed("STATUS");
        boolean orgColumnOn = ftt.isColumnDisplayed("ORG");
        boolean dateColumnOn = ftt.isColumnDisplayed("DATE");
        boolean cycleColumnOn = ftt.isColumnDisplayed("CYCLE");
        boolean processColumnOn = ftt.isColumnDisplayed("PROCESS");
        boolean lastUserColumnOn = ftt.isColumnDisplayed("LAST_USER");
        boolean formTypeColumnOn = ftt.isColumnDisplayed("FORM_TYPE");

        Integer formID;
        String formName;
        String definition;
        // Rows are one-based, and display row n is built from table row n, so the filter below can
        // test display rows against the same table rows.
        for(int row=1; row <= numRows; row++)
        {
            displayTable.addRow(row);
            // columnNumber advances only for displayed columns. The cells therefore follow the
            // same fixed column order that loadColumnLabels uses for the headers, and both must
            // stay in that order.
            int columnNumber = 1;

            formID = (Integer)uft.getCell(row, FORMID_COLUMN);

            // indicators
            if(editColumnOn)
            {
                // don't bother to retrieve DON'T_EDIT column if EDIT column isn't displayed
                edit = (Boolean)uft.getCell(row, EDIT_COLUMN);

                // A form the user may approve always gets the review link, even when it is also
                // editable. The approve cell is read here even if the approve column is hidden.
                if(Boolean.TRUE.equals(uft.getCell(row, APPROVE_COLUMN)))
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<a href=\"" + response.encodeURL(reviewPage + "fid=" + formID.toString()) +
                                         "\">" + "<center><img src=\"assets/PrintPreview.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"" +
                                         LR.getPresentationString("Review.txt", userLocale) +
                                         "\"></center>" +
                                         "</a>");
                }
                else if(edit && user.canUserEdit())
                {
                    // The edit link needs both the row's edit flag and the user's edit right;
                    // otherwise the browse link is shown.
                    displayTable.setCell(row, columnNumber++,
                                         "<a href=\"" + response.encodeURL(editPage + "fid=" + formID.toString()) +
                                         "\">" + "<center><img src=\"assets/Note.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"" +
                                         LR.getPresentationString("Edit.txt", userLocale) +
                                         "\"></center>" +
                                         "</a>");
                }
                else
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<a href=\"" + response.encodeURL(browsePage + "fid=" + formID.toString()) +
                                         "\">" + "<center><img src=\"assets/PrintPreview.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"" +
                                         LR.getPresentationString("Browse.txt", userLocale) +
                                         "\"></center>" +
                                         "</a>");
                }
            }

            if(approveColumnOn)
            {
                approve = (Boolean)uft.getCell(row, APPROVE_COLUMN);

                // Unboxing the Boolean cell requires it to be non-null.
                if(approve)
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<a href=\"" + response.encodeURL(approvePage + "fid=" + formID.toString() +"&ap=O") +
                                         "\">" + "<center><img src=\"assets/Approve.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"" +
                                         LR.getPresentationString("Accept.txt", userLocale) +
                                         "\"></center>" +
                                         "</a>");
                }
                else
                {
                    // A spacer image fills the cell, so every displayed column has a value in
                    // every row.
                    displayTable.setCell(row, columnNumber++,
                                         "<center><img src=\"assets/spacer.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"\"></center>");
                }
            }

            if(rejectColumnOn)
            {
                reject = (Boolean)uft.getCell(row, REJECT_COLUMN);

                if(reject)
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<a href=\"" + response.encodeURL(approvePage + "fid=" + formID.toString() + "&ap=X") +
                                         "\">" + "<center><img src=\"assets/Reject.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"" +
                                         LR.getPresentationString("Reject.txt", userLocale) +
                                         "\"></center>" +
                                         "</a>");
                }
                else
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<center><img src=\"assets/spacer.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"\"></center>");
                }
            }

            if(submitColumnOn)
            {
                submit = (Boolean)uft.getCell(row, SUBMIT_COLUMN);

                if(submit)
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<a href=\"" + response.encodeURL(submitPage + "fid=" + formID.toString()) +
                                         "\">" + "<center><img src=\"assets/Submit.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"" +
                                         LR.getPresentationString("Submit.txt", userLocale) +
                                         "\"></center>" +
                                         "</a>");
                }
                else
                {
                    displayTable.setCell(row, columnNumber++,
                                         "<center><img src=\"assets/spacer.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"\"></center>");
                }
            }

            if(formIDColumnOn)
                displayTable.setCell(row, columnNumber++, formID);

            // conditionalize the diplay of the name column:
            formName = (String)uft.getCell(row, FORM_NAME_COLUMN);

            // An empty or missing name is shown as a spacer image. Any other name is escaped, so
            // characters like < display as text inside the link.
            if(formName == null || formName.equals(""))
                formName = "<img src=\"assets/spacer.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"\">";
            else
                formName = escapeHtml(formName);

            // Both the name and the definition link to the form details page for the same id.
            if(formNameColumnOn)
                displayTable.setCell(row, columnNumber++, "<a href=\"" + response.encodeURL("formdetails.jsp?fid=" + formID) +
                                     "\">" + formName + "</a>");

            // conditionalize the diplay of the definition column:
            definition = (String)uft.getCell(row, DEFINE_COLUMN);

            // Same handling as the name: spacer when empty, escaped text otherwise.
            if(definition == null || definition.equals(""))
                definition = "<img src=\"assets/spacer.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"\">";
            else
                definition = escapeHtml(definition);

            if(defineColumnOn)
                displayTable.setCell(row, columnNumber++, "<a href=\"" + response.encodeURL("formdetails.jsp?fid=" + formID) +
                                     "\">" + definition + "</a>");

            // The status code is shown as localized text, not as the number.
            if(statusColumnOn)
                displayTable.setCell(row, columnNumber++,
                    Status.statusString((Integer)uft.getCell(row, STATUS_COLUMN), userLocale));

            // These cells are copied over as the table's own objects.
            if(orgColumnOn)
                displayTable.setCell(row, columnNumber++, uft.getCell(row, ORG_COLUMN));

            if(dateColumnOn)
                displayTable.setCell(row, columnNumber++, uft.getCell(row, DATE_COLUMN));

            if(cycleColumnOn)
                displayTable.setCell(row, columnNumber++, uft.getCell(row, CYCLE_COLUMN));

            if(processColumnOn)
                displayTable.setCell(row, columnNumber++, uft.getCell(row, PROCESS_COLUMN));

            if(lastUserColumnOn)
                displayTable.setCell(row, columnNumber++, uft.getCell(row, LAST_USER_COLUMN));

            if(formTypeColumnOn)
                displayTable.setCell(row, columnNumber++, uft.getCell(row, FORM_TYPE_COLUMN));
        }

        // Filtering runs after all rows are built. Kept rows are copied out, the table is cleared
        // and the rows are re-added numbered from 1, so with 5 rows of which rows 2 and 4 pass,
        // they become rows 1 and 2.
        if(status != null)
        {
            List shown = new ArrayList();
            for(int row=1; row <= numRows; row++)
                if(isSelected(uft, row, Integer.parseInt(status), completion))
                    shown.add(displayTable.getRow(row));
            displayTable.deleteAllRows();
            for(int row=1; row <= shown.size(); row++)
                displayTable.addRow(row, (Object[])shown.get(row-1));
        }

        // Saved after the loop so the no-forms warning is included.
        saveWarnings(request, warnings);

        return displayTable;
    }

    /**
     * Replaces the five HTML-special characters with entities. For example, a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;. Null text throws, so callers check for null first.
     */
    private static String escapeHtml(String text)
    {
        // The length is only an initial capacity; entities make the result longer.
        StringBuffer sb = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Marks the top menu entry as active and records the display action name in the session for
     * the pages that follow.
     */
    protected void defineMenus(HttpServletRequest request)
    {
        // setup top menu
        request.setAttribute("tfm.wde.menu.wde", "Active");

        // setup root word
        HttpSession session = request.getSession();
        session.setAttribute("tfm.form.display.action", "formdisplay");
    }

    /**
     * Returns the key selected in the choice box. A request parameter naming a key in the model
     * moves the selection and is stored under prefKey; an unknown value is ignored and the
     * previous selection is kept.
     */
    private String getChoiceValue(Choicebox choicebox, String name,
                                  HttpServletRequest request, User user,
                                  String prefKey)
        throws IOException
    {
        StringCollection model = (StringCollection)((Component)choicebox).getModelInterface();
        String parm = Util.getText(request, name, tfmContext);
        boolean changed = parm != null;
        int modelIndex;

        if(changed)
        {
            // getIndex gives a negative index when the value is not in the model, which the check
            // below relies on.
            modelIndex = model.getIndex(parm, 0);
            if(modelIndex >= 0)
            {
                // note: the choicebox is long-lived
                choicebox.setSelectedIndex(modelIndex);
                user.setPreference(prefKey, parm);
            }
        }

        // The value is read from the selection in every case, not from the parameter.
        String value = String.valueOf(model.get(choicebox.getSelectedIndex()));

        return value;
    }

    /**
     * Builds an icon header link that re-sorts by colIdx. refresh=no makes buildFormSelection
     * reuse the session table instead of reading it again.
     */
    protected String getColumnImageLabel(HttpServletResponse response, Locale userLocale, String formPage, String columnKey,
                                         String imgPath, int colIdx)
    {
        StringBuffer imgLabel = new StringBuffer();
        imgLabel.append("<a href=\"");
        imgLabel.append(response.encodeURL(formPage + "sortCol=" + colIdx + "&refresh=no"));
        imgLabel.append("\">");
        imgLabel.append("<img src=\"");
        imgLabel.append(imgPath);
        imgLabel.append("\" height=\"16\" width=\"16\" border=\"0\" alt=\"");
        imgLabel.append(LR.getPresentationString(columnKey, userLocale));
        imgLabel.append("\">");
        imgLabel.append("</a>");

        return imgLabel.toString();
    }

    /**
     * Builds a text header link that re-sorts by colIdx, followed by a direction arrow when this
     * column is the sorted one.
     */
    protected String getColumnLabel(HttpServletResponse response, Locale userLocale, String formPage, String columnKey,
                                    int colIdx, boolean sortOn, int sortOrder)
    {
        StringBuffer label = new StringBuffer();
        label.append("<a href=\"");
        label.append(response.encodeURL(formPage + "sortCol=" + colIdx + "&refresh=no"));
        label.append("\">");
        label.append(LR.getPresentationString(columnKey, userLocale));
        label.append("</a>");

        if(sortOn)
        {
            // Order 0, the default, counts as non-negative and shows the down arrow; only a
            // negative order shows the up arrow.
            if(sortOrder >= 0)
                label.append("<img src=\"assets/vpdown.gif\" height=\"16\" width=\"16\">");
            else
                label.append("<img src=\"assets/vpup.gif\" height=\"16\" width=\"16\">");
        }

        return label.toString();
    }

    /**
     * Adds one display column per displayed template column, in the same fixed order as the row
     * cells. numColumns counts the added columns, and each header's link carries the column's
     * fixed constant, not its display position.
     */
    public void loadColumnLabels(FormTableTemplate template, SimpleTable displayTable, Locale userLocale,
        HttpServletResponse response, int sortColNum, int order)
    {
        int numColumns = 0;
        String formPage = tfmContext.getProperty("form.selection.page") + "?";
        String label;
        boolean sortOn;

        // adjust for negative sort columns (use the absolute column number for proper comparison):
        if(sortColNum < 0)
            sortColNum *= -1;

        // build column labels:
        if(template.isColumnDisplayed("EDIT"))
        {
            // Display column numbers advance only for shown columns, matching columnNumber in the
            // row loop.
            numColumns++;
            displayTable.addColumn(numColumns);
            String imgPath = "assets/doc_new_out.gif";

            // Icon columns mark the sorted column by switching to the "_in" image instead of
            // adding an arrow.
            if(sortColNum == EDIT_COLUMN)
                imgPath = "assets/doc_new_in.gif";

            label = getColumnImageLabel(response, userLocale, formPage, "Edit.txt", imgPath, EDIT_COLUMN);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("APPROVE"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            String imgPath = "assets/Approve_out.gif";

            if(sortColNum == APPROVE_COLUMN)
                imgPath = "assets/Approve_in.gif";

            label = getColumnImageLabel(response, userLocale, formPage, "Accept.txt", imgPath, APPROVE_COLUMN);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("REJECT"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            String imgPath = "assets/Reject_out.gif";

            if(sortColNum == REJECT_COLUMN)
                imgPath = "assets/Reject_in.gif";

            label = getColumnImageLabel(response, userLocale, formPage, "Reject.txt", imgPath, REJECT_COLUMN);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("SUBMIT"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            String imgPath = "assets/Submit_out.gif";

            if(sortColNum == SUBMIT_COLUMN)
                imgPath = "assets/Submit_in.gif";

            label = getColumnImageLabel(response, userLocale, formPage, "Submit.txt", imgPath, SUBMIT_COLUMN);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("FORMID"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            // The order only matters for the single header whose constant equals the sort column.
            sortOn = (sortColNum == FORMID_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.RECORDID.txt", FORMID_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("FORM_NAME"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == FORM_NAME_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.NAME.txt", FORM_NAME_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("DEFINE"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == DEFINE_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.DESC.txt", DEFINE_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("STATUS"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == STATUS_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.STATUS.txt", STATUS_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("ORG"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == ORG_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.ORG.txt", ORG_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("DATE"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == DATE_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.END.txt", DATE_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("CYCLE"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == CYCLE_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.CYCLE.txt", CYCLE_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("PROCESS"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == PROCESS_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.PROCESS.txt", PROCESS_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("LAST_USER"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == LAST_USER_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.USERID.txt", LAST_USER_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }

        if(template.isColumnDisplayed("FORM_TYPE"))
        {
            numColumns++;
            displayTable.addColumn(numColumns);
            sortOn = (sortColNum == FORM_TYPE_COLUMN);
            label = getColumnLabel(response, userLocale, formPage, "Form.FORM_TYPE.txt", FORM_TYPE_COLUMN, sortOn, order);

            displayTable.setColumnLabel(numColumns, label);
        }
    }

    /**
     * Builds a choice box over model with description labels. It preselects the key stored under
     * prefKey, or index 0 when no preference exists or the stored key is not in the model.
     */
    private Choicebox makeChoiceBox(String name, ModelInterface model,
                                    ModelInterface description, User user,
                                    String prefKey)
        throws IOException
    {
        // setup defaults from user's preferences
        Choicebox choicebox = new Choicebox(name, model);
        choicebox.setDescriptionModel((StaticOrderedCollectionInterface)description);

        // Index 0 is the default and stays selected when the stored preference no longer matches a
        // key.
        choicebox.setSelectedIndex(0);

        String origPref = user.getPreference(prefKey);

        // With no stored preference, the first key is stored, so later requests find one.
        if (origPref == null)
        {
            user.setPreference(prefKey, String.valueOf(((StringCollection)model).get(0)));
        }
        else
        {
            // getIndex gives a negative index for a key missing from the model, leaving index 0
            // selected.
            int modelIndex = ((StringCollection)model).getIndex(origPref, 0);
            if (modelIndex >= 0)
            {
                choicebox.setSelectedIndex(modelIndex);
            }
        }

        return choicebox;
    }

}
