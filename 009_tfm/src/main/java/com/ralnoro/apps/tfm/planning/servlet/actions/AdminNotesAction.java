/*
 * Shows an administrator every note attached to one planning form, split into cell notes and form
 * notes. perform reads the form id from the "fid" request value; without it, the user is sent back
 * through the default controller to the form list. With it, perform loads the form's notes, builds
 * a Dimensions lookup from the owning process, and fills two three-column SimpleTables that are
 * stored in the session for the page. parseData trims a dimension description for the cell-note
 * table. Any exception while loading sends the request to the mapping's failure target with the
 * exception attached.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.Namer;
import com.ralnoro.apps.tfm.entity.NotesData;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.matrix.Dimensions;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.ProcessNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.models.SimpleTable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/** Handle all the UI and model activities needed for an 
  * administrator to view the notes in a form. 
  *
  */
public class AdminNotesAction extends Action {
    /**
     * Prefix for resource-bundle keys; the full key is formed by appending a suffix, as in RB_KEY
     * + "error.nonotes.txt".
     */
    public  static final String RB_KEY = "AdminNotesAction.";

    static Category cat = Category.getInstance(
        "actions.AdminNotesAction");

    public AdminNotesAction () { }

    public AdminNotesAction(TFMContext tfmc) { 
        super(tfmc);
    }

    /**
     * Keeps only the text after the last "[" up to the first "]" that follows it, then drops every
     * space-separated token that contains "ORGNAME". For example, "a [x] [REGION=East
     * ORGNAME=Sales YEAR=2004]" gives "REGION=East YEAR=2004 ", with a trailing space. Null input
     * returns null. Text without brackets is taken whole.
     */
    public String parseData(String stringToParse ) { 
        if ( stringToParse == null ) 
            return null;
        StringTokenizer st = new StringTokenizer(stringToParse, "[");
        String parsingText = null;
        while (st.hasMoreTokens()) {
            parsingText = st.nextToken();
        }
        // Dimensions.idToString gives the "NAME=value" tokens without brackets
        if (parsingText.indexOf("]") >= 0)
            parsingText = parsingText.substring(0, parsingText.indexOf("]"));
        st = new StringTokenizer(parsingText, " ");
        StringBuffer sb = new StringBuffer();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.indexOf("ORGNAME") == -1) {
                sb.append(token);
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public Forward perform(
           HttpServletRequest request,
           HttpServletResponse response,
           ActionMap mapping)
       throws IOException, ServletException {
        HttpSession session = request.getSession();
        // The user is found by session id; only its locale is used below, to localize the no-notes
        // message.
        User user = tfmContext.getUsers()
                    .getUserWithSession(session.getId());
        com.ralnoro.apps.tfm.util.ErrorMessages errorMessages = getErrorMessages(request);
        InfoMessages infoMessages = getInfoMessages(request);
        com.ralnoro.apps.tfm.util.WarningMessages warningMessages = 
                getWarningMessages(request);

        // Both flags start true. They are lowered only after the notes loop, so the redirect and
        // failure paths return with both still true.
        request.setAttribute("cnotes",new Boolean(true));
        request.setAttribute("fnotes",new Boolean(true));

        int formID = 0;
        // The "fid" request value picks the form; when it is absent, nothing is loaded.
        String formParm = Util.getText(request,"fid",
                                       tfmContext);
        // Redirects to the form list through the default controller with action "ad-formlist". The
        // target page is stored in the session and then copied from there into the request's
        // content include, so both hold the same page.
        if ( formParm == null ) {
            String controller = tfmContext.getProperty(
                   "default.controller");
            String action = "ad-formlist";
            session.setAttribute("tfm.valid.user.ACTION",action);
            request.setAttribute("tfm.wde.ACTION",action);
            session.setAttribute("tfm.valid.user.TARGET",
                       tfmContext.getProperty("admin.fhistory.page"));
            request.setAttribute("tfm.wde.include.content",
                      (String)session.getAttribute("tfm.valid.user.TARGET"));
            return new Forward(controller, false);
         } 

         // From here the form id must be numeric; it is used both to find the form and to select
         // its notes.
         formID = Integer.parseInt(formParm);
        // The cell table and the form table share one layout: column 1 is where or what kind of
        // note, column 2 the note text, column 3 the author.
        SimpleTable cNotesTable = new SimpleTable();
        SimpleTable fNotesTable = new SimpleTable();

        try {

            // Pickup the form
            TFMTree tfmTree = tfmContext.getTFMTree();
            FormNode formNode = tfmTree.getForm(formID);
            String formName = formNode.getName();

            // Pickup all the notes for this form
            NotesHome notesHome = new NotesHome(tfmContext);
            // The notes store is loaded under the name derived from the form's own ID before
            // findAllNotesOnForm is called on it.
            notesHome.load(Namer.noteName(formNode.getID()));

            List notesList = notesHome.findAllNotesOnForm(formID);
            Iterator iter = notesList.iterator();
            // An empty list only adds and saves a localized info message; processing continues, so
            // two empty tables are still stored in the session.
            if (notesList.isEmpty()) {
                infoMessages.addInfo(
                   LR.getMessageString(
                       RB_KEY+"error.nonotes.txt", 
                       user.getLocale()));
                saveInfo(request, infoMessages); 
            }

            int processID = formNode.getFormData().getProcessID();
            ProcessNode processNode = 
                       formNode.getOrganization().getProcess();
            List dimNameList = processNode.getDimensionNameList();

            Map dimValuesMap = processNode.getDimensionValuesMap();
            Dimensions dm = new Dimensions();
            // The Dimensions object is set up from the process's dimension names and values so
            // that cell ids can be turned into text further down.
            dm.setup(dimNameList, dimValuesMap);

            cNotesTable.addColumn(1);
            cNotesTable.addColumn(2);
            cNotesTable.addColumn(3);
            fNotesTable.addColumn(1);
            fNotesTable.addColumn(2);
            fNotesTable.addColumn(3);

            // Row counters are incremented before each addRow, so rows are numbered from 1 in the
            // order the notes list returns them.
            int cRow = 0;
            int fRow = 0;
            boolean hasFormNotes = false;
            boolean hasCellNotes = false;

            while(iter.hasNext()) {
                NotesData nd = (NotesData) iter.next();
              // The author's password record is looked up once per note and may be null when the
              // userid has no record.
              PasswordData pd = 
                  MU.getPasswordDataByUserid(tfmContext, nd.getUserid());

                // A type of "C", in either case, marks a cell note; every other type goes to the
                // form-notes table.
                if ( nd.getType().equalsIgnoreCase("C") ) {
                   hasCellNotes = true;
                   cRow++;
                   cNotesTable.addRow(cRow);
                   // Column 1 holds the cell's dimension text without its ORGNAME token, for
                   // example "REGION=East ORGNAME=Sales YEAR=2004" becomes "REGION=East YEAR=2004
                   // ".
                   cNotesTable.setCell(cRow, 1, parseData(dm.idToString(nd.getCellid())));
                   cNotesTable.setCell(cRow, 2, nd.getText());
                   // The author column reads "fullname (userid)" when a password record exists,
                   // otherwise the bare userid; both forms pass through encodeHTML.
                   if ( pd != null ) 
                       cNotesTable.setCell(cRow, 3, AdminApproverAction.encodeHTML(pd.fullname+" ("+nd.getUserid()+")"));
                   else 
                       cNotesTable.setCell(cRow, 3, AdminApproverAction.encodeHTML(nd.getUserid()));
                } else {
                   hasFormNotes = true;
                   fRow++;
                   fNotesTable.addRow(fRow);
                   // For form notes, column 1 holds the label that getFormNoteType gives for the
                   // note's type.
                   fNotesTable.setCell(fRow, 1, nd.getFormNoteType(nd.getType()));
                   fNotesTable.setCell(fRow, 2, nd.getText());
                   if ( pd != null ) 
                    fNotesTable.setCell(fRow, 3, AdminApproverAction.encodeHTML(pd.fullname+" ("+nd.getUserid()+")"));
                   else 
                    fNotesTable.setCell(fRow, 3, AdminApproverAction.encodeHTML(nd.getUserid()));
                }
                 
            }
            // A flag is cleared only when no note of that kind was seen and infoMessages reports
            // no entries.
            if (hasFormNotes == false && infoMessages.getSize() <= 0) 
                request.setAttribute("fnotes", new Boolean(false));
            if (hasCellNotes == false && infoMessages.getSize() <= 0) 
                request.setAttribute("cnotes",new Boolean(false));
        } catch (Exception e) {
            // The log line joins the resource text with the exception message; the exception is
            // also put in SERVLET_ERROR, and no tables are stored on this path.
            cat.error(
                RB.getStringResource(RB_KEY, "nonotes.txt")
                   +" "+e.getMessage(),e);
            request.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }
        // The tables go into the session, not the request, replacing those left by any form viewed
        // earlier.
        session.setAttribute("cNotesTable",cNotesTable);
        session.setAttribute("fNotesTable",fNotesTable);

        request.setAttribute("tfm.wde.menu.plan.tools","Active");
        request.setAttribute("tfm.wde.menu.admin.form.details","Active");

        return new Forward(mapping.getSuccess(), false);
     }

}
