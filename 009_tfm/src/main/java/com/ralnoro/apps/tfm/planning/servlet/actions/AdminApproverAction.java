/*
 * Manages the approvers of one organization in a planning process: picking a cycle, process and
 * organization, setting the budget administrator, adding an approver through a wizard, and
 * changing or removing approvers' sequence numbers. perform reads the op and screen request
 * parameters and runs one branch. The public helpers build the Choicebox and SimpleTable objects
 * that each branch puts in the request or session for the pages. State moves between requests
 * through the HttpSession: the main page stores processID and structureID, screen two stores
 * newapprover and newapprovertype, screen three stores newapproverseq, and op=Finish consumes and
 * removes them. So the main page must run before the Add page and screens two and three, which
 * read those keys.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.planning.OrganizationList;
import com.ralnoro.apps.tfm.planning.Wizard;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.CycleNode;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.process.ProcessNode;
import com.ralnoro.apps.tfm.process.ReviewSequence;
import com.ralnoro.apps.tfm.process.Reviewer;
import com.ralnoro.apps.tfm.process.StructNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.WarningMessages;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.servlet.beans.html.StaticText;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * perform creates its Wizard objects anew on each request and keeps everything that must carry
 * over to a later request in the HttpSession, not in instance fields.
 */
public class AdminApproverAction extends Action {

   /**
    * Prefix joined to resource keys, e.g. RB_KEY + "invalidsequence.servlet.txt" looks up
    * "AdminApproverAction.invalidsequence.servlet.txt".
    */
   public static final String RB_KEY = "AdminApproverAction.";

   /**
    * Log4j category that the catch block in perform writes errors to.
    */
   static Category cat = Category.getInstance("actions.AdminApproverAction");

//request parameter values
   private static final String ADD = "Add";
   /**
    * Values of the op parameter; perform compares them case-insensitively, except UPDATE.
    */
   private static final String BUDADMIN = "BudAdmin";
   private static final String BUDADMINFIN = "BudAdminFin";
   private static final String CREATE = "Create";
   /**
    * Matched with equals in perform, so "update" in another letter case is not handled as an
    * update.
    */
   private static final String UPDATE = "Update";
   private static final String FINISH = "Finish";
   private static final String OP = "op";
   /**
    * Placeholder id put at index 0 of the organization, user and budget administrator lists to
    * mean nothing was chosen; perform tests for it before using a selection.
    */
   private static final String NO_ORG = "NO_ORG";
   /**
    * A removal checkbox is named with this prefix plus the reviewer name, e.g. reviewer u1 gives
    * "remu1", and the value "checked" in any letter case marks that reviewer for removal.
    */
   private static final String REMOVE_PREFIX = "rem";
   /**
    * A sequence field is named with this prefix plus the approver id, e.g. "sequ1";
    * createTableForSequence writes that name into the input and screen three reads it back.
    */
   private static final String SEQ_PREFIX = "seq";
   private static final String CHECKED = "checked";

   //approver types (user or organization node)
   private static final String USER_TYPE = "U";
   /**
    * Type codes stored with each reviewer; getUserName compares them case-insensitively.
    */
   private static final String NODE_TYPE = "N";

   /**
    * Values of the screen parameter that name the second and third wizard pages, handled in the
    * last branch of perform.
    */
   private static final String TWO = "two";
   private static final String THREE = "three";
 
  /**
   * Filled on first use by the conditional expression in the two choicebox builders and reused on
   * later calls.
   */
  static Class passwordHomeClass;	// cached class object for the PasswordHome entity home

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError. Because that is an Error,
    * the catch (Exception) block in perform does not catch it.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public AdminApproverAction() {
      super();
   }

   public AdminApproverAction(TFMContext tfmc) {
      super(tfmc);
   }


   /**
    * Perform helper method. This method builds the organization and user choiceboxes required for the add approver page.
    *
    * @param request The servlet request.
    * @param session The session for this user.
    * @exception IOException
    */
   public void createChoiceboxesForAdd(StringCollection model, StringCollection desc, String _addOrg, String _addUser, HttpServletRequest request, HttpSession session, String SELECT_ONE) throws IOException {
      // The caller's model and desc stay unchanged, because both parameters are reassigned to new
      // collections here. structureID must already be in the session from the main page. If it is
      // absent, intValue on the null Integer throws NullPointerException, and the catch in perform
      // turns that into the failure forward.
      OrganizationList organizations = new OrganizationList(tfmContext, ((Integer)session.getAttribute("structureID")).intValue(), true);
      //allow an empty selection
      model = organizations.getOrganizationIDs();
      // The placeholder goes in at index 0 of both lists so ids and labels stay aligned: ids [A,
      // B] become [NO_ORG, A, B], and the labels gain SELECT_ONE in front.
      model.add(NO_ORG, 0);
      desc = organizations.getOrganizationLabels(":");
      desc.add(SELECT_ONE, 0);

      Choicebox addNewOrglist = new Choicebox("addneworglist", model);
      // An empty or unknown earlier choice selects the placeholder; otherwise the stored
      // organization id is selected again, so the page keeps the user's choice.
      if (! model.contains(_addOrg) || _addOrg.equals("")) {
         addNewOrglist.setSelectedIndex(0);
      } else {
         addNewOrglist.setSelectedIndex(model.getIndex(_addOrg, 0));
      }
      addNewOrglist.setDescriptionModel(desc);

      // The page reads the organization list from addorglist and, below, the user list from
      // adduserlist.
      request.setAttribute("addorglist", addNewOrglist);

      // The user list is built the same way: placeholder first, then one entry for each record the
      // PASSWD home's iterator returns.
      model = new StringCollection();
      desc = new StringCollection();
      model.add(NO_ORG);
      desc.add(SELECT_ONE);
      PasswordHome pwdHome = (PasswordHome) tfmContext.entity().getHome((passwordHomeClass != null ? passwordHomeClass : (passwordHomeClass = classForName("com.ralnoro.apps.tfm.entity.PasswordHome"))), "PASSWD");
      Iterator iter = pwdHome.iterator();
      while (iter.hasNext()) {
         PasswordData pwdData = (PasswordData)iter.next();
         model.add(pwdData.userid);
         // The label is the full name followed by the id in parentheses and a trailing space, e.g.
         // fullname F and userid u1 give "F (u1) ".
         desc.add(pwdData.fullname + " (" + pwdData.userid + ") ");
      }

      Choicebox addNewUserList = new Choicebox("addnewuserlist", model);
      // Same rule as the organization list with the tests reversed: a known non-empty id is
      // selected again, and anything else selects the placeholder.
      if (model.contains(_addUser) && !_addUser.equals("")) {
         addNewUserList.setSelectedIndex(model.getIndex(_addUser, 0));
      } else {
         addNewUserList.setSelectedIndex(0);
      }
      addNewUserList.setDescriptionModel(desc);

      request.setAttribute("adduserlist", addNewUserList);

   }

   /**
    * Perform helper method. This method builds the budget administrator choicebox.
    *
    * @param request The servlet request.
    * @exception IOException
    */
   public void createChoiceboxesForBudAdmin(StringCollection model, StringCollection desc, HttpServletRequest request, String SELECT_ONE) throws IOException {
      // Users are added first and the placeholder is inserted at index 0 afterwards, giving the
      // same order as the Add page's user list. Index 0 is selected unconditionally, so no earlier
      // choice is preselected.
      model = new StringCollection();
      desc = new StringCollection();
      PasswordHome pwdHome = (PasswordHome) tfmContext.entity().getHome((passwordHomeClass != null ? passwordHomeClass : (passwordHomeClass = classForName("com.ralnoro.apps.tfm.entity.PasswordHome"))), "PASSWD");
	   Iterator iter = pwdHome.iterator();
      while (iter.hasNext()) {
         PasswordData pwdData = (PasswordData)iter.next();
         model.add(pwdData.userid);
         desc.add(pwdData.fullname + " (" + pwdData.userid + ") ");
      }

      //allow the user to not choose any admin
      model.add(NO_ORG, 0);
      desc.add(SELECT_ONE, 0);

      Choicebox budadmins = new Choicebox("budadmin", model);
      budadmins.setDescriptionModel(desc);
      budadmins.setSelectedIndex(0);

      // Stored under budadminlist; the BudAdminFin branch reads the posted choice back from the
      // budadmin parameter.
      request.setAttribute("budadminlist", budadmins);
   }

   /** Creates the approver data table needed for the tfm:simpletable taglib
    *
    * @param session
    * @param request
    * @param user
    * @param structNode
    * @param processNode
    * @param reviewSequence
    */
   public void createTableForPlanningReviewers(HttpSession session, HttpServletRequest request, User user, StructNode structNode, ProcessNode processNode, ReviewSequence reviewSequence) {
         // The table is built before the state checks, so the session receives a table in every
         // case; for a null sequence it has columns but no rows.
         SimpleTable adTable = getAdminApproverTableFromApprovers(reviewSequence);
         String notEditableMessage = "";
         Boolean isEditable = Boolean.TRUE;
         Boolean createProcess = Boolean.FALSE;
         Boolean noApprovers = Boolean.FALSE;

         //no data has yet been entered for this organization, NOTE the organization administrator will be null
         if (reviewSequence == null) {
            // Default message; when the process already has forms, the other message is used and
            // createProcess is set for the page to read.
            String msgKey = "noCreateProcessMessage.servlet.txt";
            List formList = processNode.getFormList();
            if (!formList.isEmpty()) {
               msgKey = "noProcessMessage.servlet.txt";
               createProcess = Boolean.TRUE;
            }
            notEditableMessage = "<p align=\"center\">" + LR.getMessageString(RB_KEY + msgKey, user.getLocale()) + "</p>";
            isEditable = Boolean.FALSE;
         } else if (reviewSequence.isLocked()) {
            //this review sequence has already been locked and can not be edited
            notEditableMessage =  "<p align=\"center\">" + LR.getMessageString(RB_KEY + "noModificationMessage.servlet.txt", user.getLocale()) + "</p>";
            isEditable = Boolean.FALSE;
         } else if (adTable.getRowCount() < 1) {
            //a budget administrator has been set but there are no approvers at this time
            notEditableMessage =  "<p align=\"center\">" + LR.getMessageString(RB_KEY + "noApproversMessage.servlet.txt", user.getLocale()) + "</p>";
            isEditable = Boolean.FALSE;
            noApprovers = Boolean.TRUE;
         } else {
             //allow the administrator to update the sequence number of the approvers
             Integer recInt = new Integer(reviewSequence.getID());
             StaticText recID = new StaticText(recInt.toString());
             
             String userName;
             userName = getUserName(structNode, reviewSequence.getAdministrator(), USER_TYPE);
             StaticText budadmin = new StaticText(userName);
             request.setAttribute("recordid", recID);
             request.setAttribute("budadmin", budadmin);
         }

         //always recreate the table so no stale data is displayed
         if (session.getAttribute("approverdatatable") != null) {
            session.removeAttribute("adtable");
            session.removeAttribute("approverdatatable");
         }
   
         //save the tablemodel in the session so tfm:simpletable can use it
         session.setAttribute("approverdatatable", adTable);
   
         // Every case sets these four attributes, so when the sequence can be changed the page
         // sees no.edit empty and editable TRUE.
         request.setAttribute("no.edit", notEditableMessage);
         request.setAttribute("editable", isEditable);
         request.setAttribute("createProcess", createProcess);
         request.setAttribute("noApprovers", noApprovers);
   }

   /** create the approver table with an added row for the new approver
    *
    * @param session
    * @param reviewSequence
    */
   public void createTableForSequence(HttpSession session, ReviewSequence reviewSequence) {
         // newapprover and newapprovertype are the session keys that screen two of the wizard
         // stores before it first calls this method.
         String approver = (String)session.getAttribute("newapprover");
         String type = (String)session.getAttribute("newapprovertype");

         SimpleTable addSeqTable = getAdminApproverTableFromApprovers(reviewSequence);
         // The new row goes one past the existing rows, e.g. two reviewers fill rows 1 and 2, and
         // the new approver gets row 3.
         int idx = addSeqTable.getRowCount();
         ++idx;
         addSeqTable.addRow(idx);
         // Needs a non-null review sequence, since the structure is reached through its process.
         StructNode structNode = reviewSequence.getProcess().getStructure();
         addSeqTable.setCell(idx, 1, encodeHTML(getUserName(structNode, approver, type)));
         // Column 2 holds an input named SEQ_PREFIX plus the approver id, with a default of 1;
         // screen three reads that parameter to get the chosen sequence.
         addSeqTable.setCell(idx, 2, "<input type=\"text\" name=\"" + encodeHTML(SEQ_PREFIX + approver) + "\" value=\"1\" size=\"3\"/>");
         addSeqTable.setCell(idx, 3, encodeHTML(approver));

         // Tables from earlier passes are cleared before the new one is saved under
         // addsequencetable, which screen three reads.
         session.removeAttribute("finaltable");
         session.removeAttribute("seqtable");
         session.removeAttribute("adtable");
         if (session.getAttribute("addsequencetable") != null) {
            session.removeAttribute("addsequencetable");
         }
         session.setAttribute("addsequencetable", addSeqTable);
   }

   /**
    * This method loads a table with approver data.  The table is used with tfm:simpletable and will allow updating the sequence values.
    * @param reviewSequence ReviewSequence
    * @return SimpleTable
    */
   private SimpleTable getAdminApproverTableFromApprovers(ReviewSequence reviewSequence) {
      // Three columns: 1 holds the encoded display name, 2 the sequence number, and 3 the encoded
      // approver id.
      SimpleTable adTable = new SimpleTable();
      adTable.addColumn(1);
      adTable.addColumn(2);
      adTable.addColumn(3);

      int idx = 0;

      // A null sequence yields the empty three-column table, which callers can still store and
      // render.
      if(reviewSequence == null) return adTable;
      StructNode structNode = reviewSequence.getProcess().getStructure();
      SortedMap reviewers = reviewSequence.getReviewers();
      // Rows follow the SortedMap's key order and are numbered from 1, matching the indices passed
      // to addRow.
      Iterator iter = reviewers.values().iterator();
      while(iter.hasNext()) {
         Reviewer reviewer = (Reviewer)iter.next();
         ++idx;
         adTable.addRow(idx);
   
         // The display name depends on the reviewer type: an organization shows as code and
         // description, and a user as name and id.
         String reviewerName = getUserName(structNode, reviewer.getName(), reviewer.getType());
         adTable.setCell(idx, 1, encodeHTML(reviewerName));
         adTable.setCell(idx, 2, String.valueOf(reviewer.getSequence()));
         adTable.setCell(idx, 3, encodeHTML(reviewer.getName()));
      }
      return adTable;
   }

   /**
    * Encodes the HTML special characters of a text value placed in a table cell.
    * @param text
    * @return the encoded text
    */
   /** The cycle, process and organization posted, kept in the session; one not posted keeps its value. */
   private void keepPostedChoices(HttpServletRequest request, HttpSession session) {
      // These names are also the session keys that perform falls back to when a parameter is
      // missing, so a stored choice carries into later requests.
      for (String name : new String[] {"uacycle", "uaprocess", "uaorglist"}) {
         String value = Util.getText(request, name, tfmContext);
         if (value != null)
            session.setAttribute(name, value);
      }
   }

   static String encodeHTML(String text) {
      // Null passes through unchanged. Otherwise, for example, a<b & "c" becomes a&lt;b &amp;
      // &quot;c&quot;.
      if (text == null) {
         return null;
      }
      // The buffer starts at the input length and grows as entities replace single characters; a
      // single quote becomes &#39;.
      StringBuffer buf = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '&': buf.append("&amp;"); break;
            case '"': buf.append("&quot;"); break;
            case '\'': buf.append("&#39;"); break;
            default: buf.append(c);
         }
      }
      return buf.toString();
   }

   /**
    * Given a userid or an organizational code, this method returns either the user's name or the organization's desc.
    *
    * @param structureNode
    * @param approverName
    * @param type
    * @return the userName
    */
   private String getUserName(StructNode structureNode,
                              String approverName, String type) {
      // type must be non-null, since equalsIgnoreCase is called on it.
      String userName;
      // Organization type: code A1 with trimmed description D gives "A1 - D", and an unknown code
      // gives "".
      if (type.equalsIgnoreCase(NODE_TYPE)) {
         OrganizationNode orgNode = structureNode.getOrganization(approverName);
         if (orgNode == null) {
            return "";
         }
         String orgdesc = MU.trimOrgDesc(orgNode.getDescription());
         userName = "" + approverName + " - " + orgdesc;
      } else if (type.equalsIgnoreCase(USER_TYPE)) {
         // User type: name and id when a password record is found, otherwise the raw id. Any other
         // type gives "".
         PasswordData pdata = MU.getPasswordDataByUserid(tfmContext, approverName);
         if (pdata != null) {
            userName = pdata.fullname + " (" + pdata.userid + ") ";
         } else {
            userName = approverName;
         }
      } else {
         userName = "";
      }
      return userName;
   }


   /**
    * Check if a string is numeric
    * @param sequence
    * @return boolean indicating true is sequence has a non-numeric char
    */
   public boolean isNonNumeric(String sequence) {
      // Returns true at the first character that is not a digit. An empty string also gives true,
      // because the loop never runs and the flag starts true. For example "12" gives false, while
      // "1a" and "-3" give true.
      char[] VALID_CHARS = {'0','1','2','3','4','5','6','7','8','9'};
      boolean isNonNumeric = true;
      for(int x=0; x < sequence.length(); x++) {
         for(int j=0; j < VALID_CHARS.length; j++){
            // The flag is reset for each candidate digit and cleared on a match, so after the
            // inner loop it is true only when the character matched none of them.
            isNonNumeric = true;
            if ( sequence.charAt(x) == VALID_CHARS[j] ) {
               isNonNumeric = false;
               break;
            }
         }
         if (isNonNumeric) return isNonNumeric;
      }
      return isNonNumeric;
   }


   /**
    * Perform method. This method manages the approvers of a process: updating the approver sequence and removing approvers,
    * adding a new approver, setting the budget administrator and building the cycle, process and organization choices.
    * The screen request parameter identifies which wizard page is being processed; the wizard object is saved in the session.
    *
    * @param request The servlet request.
    * @param response The servlet response.
    * @param mapping The mapping that apllies to this request.
    * @return Forward
    */
   public Forward perform(HttpServletRequest request, HttpServletResponse response, ActionMap mapping) throws IOException, ServletException, NumberFormatException {
      ErrorMessages errors = getErrorMessages(request);
      getInfoMessages(request);
      WarningMessages warnings = getWarningMessages(request);
      HttpSession session = request.getSession();
      TFMTree tfmTree = tfmContext.getTFMTree();
      // Marks the planning tools and user approver menu entries as active for the page layout.
      request.setAttribute("tfm.wde.menu.plan.tools", "Active");
      request.setAttribute("tfm.wde.menu.admin.uapprover", "Active");
      StringCollection model = new StringCollection();
      StringCollection desc = new StringCollection();

      // The user is looked up by session id, and its locale is used for every message below.
      User user = tfmContext.getUsers().getUserWithSession(session.getId());
      String SELECT_ONE = LR.getPresentationString("SelectOne.txt", user.getLocale());

      // op selects the action and screen selects the wizard page; either may be null when not
      // posted.
      String action = Util.getText(request, OP, tfmContext);
      String screen = Util.getText(request, "screen", tfmContext);

      // The number given to each wizard matches the highest step it is set to below: 3 for adding
      // an approver, 1 for changing the budget administrator, and 4 for the flow started by
      // op=Create. The wizard in use is stored under tfm.wizard.
      Wizard addApproverWizard = new Wizard(tfmContext, 3);
      Wizard updateBudAdminWizard = new Wizard(tfmContext, 1);
      Wizard addNewApproverProcessWizard = new Wizard(tfmContext, 4);

      try {
         // Each choice comes from the request first, then the session, and otherwise defaults to
         // "", so later code can call equals on it without a null check.
         String _cycle = Util.getText(request, "uacycle", tfmContext);
         if (_cycle == null) {
            _cycle = (String) session.getAttribute("uacycle");
            if (_cycle == null) {
               _cycle = "";
            }
         }
         String _process = Util.getText(request, "uaprocess", tfmContext);
         if (_process == null) {
            _process = (String) session.getAttribute("uaprocess");
            if (_process == null) {
               _process = "";
            }
         }
         String _org = Util.getText(request, "uaorglist", tfmContext);
         if (_org == null) {
            _org = (String) session.getAttribute("uaorglist");
            if (_org == null) {
               _org = "";
            }
         }
         String _addOrg = Util.getText(request, "addneworglist", tfmContext);
         if (_addOrg == null) {
            _addOrg = (String)session.getAttribute("addneworglist");
            if (_addOrg == null) {
               _addOrg = "";
            }
         }
         String _addUser = Util.getText(request, "addnewuserlist", tfmContext);
         if (_addUser == null) {
            _addUser = (String)session.getAttribute("addnewuserlist");
            if (_addUser == null) {
               _addUser = "";
            }
         }
         // Set to true by op=Create and removed by op=Finish. When true, the add steps use the
         // four-step wizard instead of the three-step one.
         Boolean createWizard = (Boolean)session.getAttribute("wizard");
         if (createWizard == null) {
            createWizard = new Boolean(false);
         }

         //call this method for adding an approver to the organization
         if ((action != null) && action.equalsIgnoreCase(ADD)) {
            //building on choiceboxes
            createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
            //save the ones which are set so we don't loose them
            // Only values actually posted are saved, so existing session choices are not wiped by
            // an Add request that lacks them.
            keepPostedChoices(request, session);

            // Stored so that screens two and three see the selection when these lists are not
            // posted again.
            session.setAttribute("addneworglist", _addOrg);
            session.setAttribute("addnewuserlist", _addUser);

            //set up wizard - wiz object is saved in session
            if (createWizard.booleanValue()) {
               addNewApproverProcessWizard.setCurrentStep(2);
               addNewApproverProcessWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
               addNewApproverProcessWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.bud") +"?" +  OP + "=" + "create");
               createChoiceboxesForBudAdmin(model, desc, request, SELECT_ONE);
               session.setAttribute("tfm.wizard", addNewApproverProcessWizard);
            } else {
               addApproverWizard.setCurrentStep(1);
               addApproverWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
               session.setAttribute("tfm.wizard", addApproverWizard);
            }
            return new Forward(mapping.getSuccess(), false);
         }


         //call this method for creating a new process and setting the budget administrator
         else if ((action != null) && (action.equalsIgnoreCase(BUDADMIN) || action.equalsIgnoreCase(CREATE))) {
            //building on choiceboxes
            createChoiceboxesForBudAdmin(model, desc, request, SELECT_ONE);
            //save the ones which are set so we don't loose them (the wizard's Back posts none)
            keepPostedChoices(request, session);

            // Create starts the create flow by setting the session flag that the later steps read.
            if (action.equalsIgnoreCase(CREATE)) {
               session.setAttribute("wizard", new Boolean(true));
               addNewApproverProcessWizard.setCurrentStep(1);
               addNewApproverProcessWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
               session.setAttribute("tfm.wizard", addNewApproverProcessWizard);
            } else {
               updateBudAdminWizard.setCurrentStep(1);
               updateBudAdminWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
               session.setAttribute("tfm.wizard", updateBudAdminWizard);
            }
            return new Forward(mapping.getSuccess(), false);
         }


         //call this method for main page only - with optional updating of cycle, process, and organization
         else if (screen == null || screen.equals("")) {
            // Only cycles that have processes are listed. cycleNodeList is kept parallel to model,
            // so the selected index maps directly to a CycleNode. For example, cycles C1 with no
            // processes, C2 and C3 give model [C2, C3] ids, and index 1 selects C3.
            Collection cycles = tfmTree.getCycles();
            model = new StringCollection();
            desc = new StringCollection();
            List cycleNodeList = new ArrayList();
            Iterator cycleIter = cycles.iterator();
            while(cycleIter.hasNext()) {
               CycleNode cycle = (CycleNode)cycleIter.next();
               //only list cycles that have processes
               Collection tmpProcessList = cycle.getProcesses();
               if (! tmpProcessList.isEmpty()) {
                  cycleNodeList.add(cycle);
                  model.add(String.valueOf(cycle.getID()));
                  desc.add(cycle.getName());
               }
            }
            // With no cycle to list, a warning is saved and the error page is set as content in
            // place of the choice lists.
            if (model.count() == 0) {
               warnings = getWarningMessages(request);
               warnings.addWarning(LR.getMessageString(RB_KEY + "noCycleError.servlet.txt", user.getLocale()));
               saveWarnings(request, warnings);
               String errPage = tfmContext.getProperty("admin.approver.page.error");
               request.setAttribute("tfm.wde.include.content", errPage);
               return new Forward(mapping.getSuccess(), false);
            }
            Choicebox cycle = new Choicebox("uacycle", model);
            cycle.setDescriptionModel(desc);
            if (! model.contains(_cycle) || _cycle.equals("")) {
               cycle.setSelectedIndex(0);
            } else {
               cycle.setSelectedIndex(model.getIndex(_cycle, 0));
            }
            session.setAttribute("adapprovercycle", cycle);

            //get the list of processes based on the selected cycle
            int pIndex = cycle.getSelectedIndex();
            CycleNode cycleNode = (CycleNode) cycleNodeList.get(cycle.getSelectedIndex());
            Collection processes = cycleNode.getProcesses();
            // Same parallel-list scheme for processes: an index in processNodeList equals the
            // matching index in the choicebox.
            List processNodeList = new ArrayList();
            model = new StringCollection();
            StringCollection processNameList = new StringCollection();
            Iterator processIter = processes.iterator();
            while(processIter.hasNext()) {
               ProcessNode process = (ProcessNode)processIter.next();
               processNodeList.add(process);
               model.add(String.valueOf(process.getID()));
               processNameList.add(process.getName());
            }
            if (processes.isEmpty()) {
               warnings = getWarningMessages(request);
               String warningMsg = LR.getMessageString("AdminApproverAction.noProcessError.servlet.txt", user.getLocale());
               warnings.addWarning(Message.format(warningMsg, cycleNode.getDescription()));
               saveWarnings(request, warnings);
               String errPage = tfmContext.getProperty("admin.approver.page.error");
               request.setAttribute("tfm.wde.include.content", errPage);
               return new Forward(mapping.getSuccess(), false);
            }
            Choicebox process = new Choicebox("uaprocess", model);
            process.setDescriptionModel(processNameList);
            if (! model.contains(_process) || _process.equals("")) {
               process.setSelectedIndex(0);
            } else {
               process.setSelectedIndex(model.getIndex(_process, 0));
            }
            session.setAttribute("adapproverprocess", process);

            //create the organization list based on the process
            ProcessNode processNode = (ProcessNode)processNodeList.get(process.getSelectedIndex());
            StructNode structNode = processNode.getStructure();
            int structureID = structNode.getID();
            int processID = processNode.getID();
            session.setAttribute("processID", new Integer(processID));
            session.setAttribute("structureID", new Integer(structureID));
            OrganizationList organizations = new OrganizationList(tfmContext, structureID, true);
            model = organizations.getOrganizationIDs();
            StringCollection orgDescs = organizations.getOrganizationLabels(":");
            if (model.count() == 0) {
               warnings = getWarningMessages(request);
               String warningMsg = LR.getMessageString("AdminApproverAction.noOrganizationError.servlet.txt", user.getLocale());
               warnings.addWarning(Message.format(warningMsg, processNode.getDescription()));
               saveWarnings(request, warnings);
               String errPage = tfmContext.getProperty("admin.approver.page.error");
               request.setAttribute("tfm.wde.include.content", errPage);
               return new Forward(mapping.getSuccess(), false);
            }
            Choicebox orglist = new Choicebox("uaorglist", model);
            // An unknown or empty organization falls back to the first one, and _org is reset to
            // that id, so the review sequence below belongs to the organization shown as selected.
            if (! model.contains(_org) || _org.equals("")) {
               orglist.setSelectedIndex(0);
               _org = (String)model.get(0);
            } else {
               orglist.setSelectedIndex(model.getIndex(_org, 0));
            }
            orglist.setDescriptionModel(orgDescs);
            session.setAttribute("adapproverorg", orglist);

            //get the objects needed for manipulating the review sequence
            OrganizationNode orgNode = structNode.getOrganization(_org);
            // When no organization node matches, no table is built on this request.
            if (orgNode != null) {
               //note that the reviewSequence might be null if no budget administrator has been set yet
               ReviewSequence reviewSequence = orgNode.getReviewSequence();
   
               // Update runs in two passes: the loop only records removals and changed sequence
               // numbers, and the changes are applied after it, removals first. An invalid number
               // returns from inside the loop, so one bad entry leaves the whole sequence
               // unchanged.
               if ((action != null) && action.equals(UPDATE) && reviewSequence != null) {
                  //go through each reviewer and see what they set their sequence number to and/or if they removed it
                  SortedMap reviewers = reviewSequence.getReviewers();
                  //create a collection for managing state
                  Map updateSequenceMap = new HashMap();
                  List removeReviewerList = new ArrayList();
   
                  Iterator iter = reviewers.values().iterator();
                  while (iter.hasNext()) {
                     Reviewer reviewer = (Reviewer)iter.next();
                     // A checked removal box means that reviewer's sequence field is not read.
                     String removeID = Util.getText(request, REMOVE_PREFIX+reviewer.getName(), tfmContext);
                     if ((removeID != null) && (removeID.equalsIgnoreCase(CHECKED))) {
                        //save this to remove later
                        removeReviewerList.add(reviewer);
                     } else {
                        try {
                           String seqID = Util.getText(request, SEQ_PREFIX+reviewer.getName(), tfmContext);
                           // A number is recorded only when it differs from the reviewer's current
                           // sequence: a reviewer at 2 posted as 2 is left alone, while one posted
                           // as 3 maps to 3.
                           Integer sequence = Integer.decode(seqID);
                           if (sequence.intValue() != reviewer.getSequence()) {
                              updateSequenceMap.put(reviewer, sequence);
                           }
                        } catch (NumberFormatException e) {
                           // The error is saved, the admin approver page is set as content, and
                           // the table is rebuilt from the unchanged sequence before returning.
                           errors.addError(LR.getMessageString(RB_KEY + "invalidsequence.servlet.txt", user.getLocale()));
                           saveErrors(request, errors);
                           request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page"));
                           createTableForPlanningReviewers(session, request, user, structNode, processNode, reviewSequence);
                           return new Forward(mapping.getSuccess(), false);
                        }      
                     }
                  }
                  //got through all the update information (or checks) and process them
                  iter = removeReviewerList.iterator();
                  while (iter.hasNext()) {
                     Reviewer reviewer = (Reviewer)iter.next();
                     reviewSequence.remove(reviewer);
                  }
                  iter = updateSequenceMap.entrySet().iterator();
                  while (iter.hasNext()) {
                     Map.Entry entry = (Map.Entry)iter.next();
                     Reviewer reviewer = (Reviewer)entry.getKey();
                     Integer sequence = (Integer)entry.getValue();
                     reviewSequence.updateSequence(reviewer, sequence);
                  }
                  // The tree is refreshed once, after all removals and updates.
                  tfmTree.refresh();
         
               } else if ((action != null) && (action.equalsIgnoreCase(FINISH)) && reviewSequence != null) {
                  // Finish completes the add wizard. The sequence saved at screen three defaults
                  // to 1 when none was saved, and a stored value too large for an int makes new
                  // Integer throw, which ends in the failure forward.
                  int sequence = 1;
                  String seqStr = (String) session.getAttribute("newapproverseq");
                  if (seqStr != null && ! seqStr.equals("") ) {
                     sequence = (new Integer(seqStr))
                     .intValue();
                  }
                  String approver = (String) session.getAttribute("newapprover");
                  String type = (String) session.getAttribute("newapprovertype");
                  // The session keys and the wizard flag are removed before the approver is added,
                  // so a later request starts a fresh wizard.
                  session.removeAttribute("newapprover");
                  session.removeAttribute("newapproverseq");
                  session.removeAttribute("newapprovertype");
      
                  //reset the wizard controller
                  session.removeAttribute("wizard");
      
                  reviewSequence.add(approver, sequence, type);
                  tfmTree.refresh();
               
               } else if (action != null && action.equalsIgnoreCase(BUDADMINFIN)) {
                  // BudAdminFin needs a real user: the placeholder, or a user who is not a
                  // planning administrator, sends the user back to the budget administrator page
                  // with an error and a rebuilt list.
                  String budAdmin = Util.getText(request, "budadmin", tfmContext);
                  if (budAdmin.equals(NO_ORG)) {
                     errors.addError(LR.getMessageString(RB_KEY + "noBudAdminChosen.servlet.txt", user.getLocale()));
                     saveErrors(request, errors);
                     request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.bud") +"?" +  OP + "=" + "create");
                     createChoiceboxesForBudAdmin(model, desc, request, SELECT_ONE);
                     return new Forward(mapping.getSuccess(), false);
                  }
                  User u = new User(tfmContext, budAdmin);
                  if (!u.isPlanningAdmin()) {
                     errors.addError(LR.getMessageString(RB_KEY + "notPlanningAdmin.servlet.txt", user.getLocale()));
                     saveErrors(request, errors);
                     request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.bud") +"?" +  OP + "=" + "create");
                     createChoiceboxesForBudAdmin(model, desc, request, SELECT_ONE);
                     return new Forward(mapping.getSuccess(), false);
                  }
   
                  //check to see if the bud admin has been set yet
                  if (reviewSequence == null) {
                     //if it hasn't yet, create it now
                     orgNode.createReviewSequence(budAdmin);
                     //provide the user with the next step in this process
   
                     request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.add"));
                     // With a newly created sequence the next page is the Add page; in the create
                     // flow it is also set up as step 2 of the wizard.
                     createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
                     if (createWizard.booleanValue()) {
                        addNewApproverProcessWizard.setCurrentStep(2);
                        addNewApproverProcessWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
                        addNewApproverProcessWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.bud") +"?" +  OP + "=" + "create");
                        createChoiceboxesForBudAdmin(model, desc, request, SELECT_ONE);
                        session.setAttribute("tfm.wizard", addNewApproverProcessWizard);
                     }
                     return new Forward(mapping.getSuccess(), false);
   
                  } else {
                     // An existing sequence just gets the new administrator. Outside the create
                     // flow, control falls through to the approver table.
                     reviewSequence.setAdministrator(budAdmin);
                     if (createWizard.booleanValue()) {
                        addNewApproverProcessWizard.setCurrentStep(2);
                        addNewApproverProcessWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
                        addNewApproverProcessWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.bud") +"?" +  OP + "=" + "create");
                        //create other wizard pages
                        createChoiceboxesForBudAdmin(model, desc, request, SELECT_ONE);
                        request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.add"));
                        createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
                        session.setAttribute("tfm.wizard", addNewApproverProcessWizard);
                        return new Forward(mapping.getSuccess(), false);
                     }
                  }
               }
               //default action, nothing particularly fancy required here
               createTableForPlanningReviewers(session, request, user, structNode, processNode, reviewSequence);
            }
         }


         //call this method for adding an approver to the approver sequence
         else {
            // Screens two and three need processID from the main page and an organization that has
            // a review sequence. A missing organization node or sequence makes the next call throw
            // NullPointerException, which ends in the failure forward.
            Integer processID = (Integer)session.getAttribute("processID");
            ProcessNode processNode = tfmTree.getProcess(processID);
            StructNode structNode = processNode.getStructure();
            OrganizationNode orgNode = structNode.getOrganization(_org);
            ReviewSequence reviewSequence = orgNode.getReviewSequence();
            SortedMap reviewerMap = reviewSequence.getReviewers();

            //process the second page of the wizard (the screen input param identifies this)
            if (screen.equalsIgnoreCase(TWO)) {
               String approver = "";
               //check to see that the approver exists
               if (! _addOrg.equals(NO_ORG) && ! _addOrg.equals("")) {
                  approver = _addOrg;
                  String type = NODE_TYPE;
                  session.setAttribute("newapprover", approver);
                  session.setAttribute("newapprovertype", type);
               } else if (_addUser.equals(NO_ORG)) {
                  //no approver was chosen
                  errors.addError(LR.getMessageString(RB_KEY + "noApproverChosen.servlet.txt", user.getLocale()));
                  saveErrors(request, errors);
                  //restart this step
                  session.setAttribute("op", ADD);
                  request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.add"));
                  createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
                  return new Forward(mapping.getSuccess(), false);
               } else if (! _addUser.equals("")) {
                  approver = _addUser;
                  String type = USER_TYPE;
                  session.setAttribute("newapprover", approver);
                  session.setAttribute("newapprovertype", type);
               }
               //check to see that there aren't duplicate approvers
               Iterator iter = reviewerMap.values().iterator();
               while (iter.hasNext()) {
                  Reviewer reviewer = (Reviewer)iter.next();
                  if (reviewer.getName().equals(approver)) {
                     errors.addError(LR.getMessageString(RB_KEY + "approverexists.servlet.txt", user.getLocale()));
                     saveErrors(request, errors);
                     //restart this step
                     session.setAttribute("op", ADD);
                     request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.add"));
                     createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
                     return new Forward(mapping.getSuccess(), false);
                  }
               }
               //everything's passed the first test...create 1 row in the table of approvers
               createTableForSequence(session, reviewSequence);
               // The steps differ by flow: the sequence page is step 3 of the create flow and step
               // 2 of the plain add flow, and Back in both returns to the Add page.
               if (createWizard.booleanValue()) {
                  addNewApproverProcessWizard.setCurrentStep(3);
                  addNewApproverProcessWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
                  addNewApproverProcessWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.add") +"?" +  OP + "=" + ADD);
                  createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
                  session.setAttribute("tfm.wizard", addNewApproverProcessWizard);
               } else {
                  addApproverWizard.setCurrentStep(2);
                  addApproverWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
                  addApproverWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.add") +"?" +  OP + "=" + ADD);
                  createChoiceboxesForAdd(model, desc, _addOrg, _addUser, request, session, SELECT_ONE);
                  session.setAttribute("tfm.wizard", addApproverWizard);
               }

               return new Forward(mapping.getSuccess(), false);
            }

            //process the third page of the wizard (the screen input param identifies this)
            else if (screen.equalsIgnoreCase(THREE)) {
               //field validation, do verification
               String newapprover = (String)session.getAttribute("newapprover");
               String newapprovertype = (String)session.getAttribute("newapprovertype");
               // The parameter name matches the input written by createTableForSequence; an empty
               // or missing value counts as sequence 1.
               String newapproverseq = Util.getText(request, SEQ_PREFIX+newapprover, tfmContext);
               if (newapproverseq == null || newapproverseq.equals("")) {
                  newapproverseq = "1";
               }
               // Only digits pass. On failure, the sequence page is set again as screen two and
               // its table is rebuilt.
               if (isNonNumeric(newapproverseq)) {
                  errors.addError(LR.getMessageString(RB_KEY + "invalidsequence.servlet.txt", user.getLocale()));
                  saveErrors(request, errors);
                  //restart this step
                  request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.approver.page.seq") +"?screen=two");
                  createTableForSequence(session, reviewSequence);
                  return new Forward(mapping.getSuccess(), false);
               }
               // The table saved at screen two has the new approver in its last row, so idx set to
               // the row count addresses that row; the input in column 2 is replaced by the plain
               // number, e.g. "4".
               SimpleTable finalTable = (SimpleTable) session.getAttribute("addsequencetable");
               int idx = finalTable.getRowCount();
               String name = getUserName(structNode, newapprover, newapprovertype);
               finalTable.setCell(idx, 1, encodeHTML(name));
               finalTable.setCell(idx, 2, newapproverseq);
               finalTable.setCell(idx, 3, encodeHTML(newapprover));

               //save the final data...have the user push finished to move past the final page of the wizard
               session.removeAttribute("addsequencetable");
               if (session.getAttribute("addfinaltable") != null) {
                  session.removeAttribute("addfinaltable");
               }
               session.setAttribute("addfinaltable", finalTable);
               session.setAttribute("newapproverseq", newapproverseq);

               if (createWizard.booleanValue()) {
                  addNewApproverProcessWizard.setCurrentStep(4);
                  addNewApproverProcessWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
                  addNewApproverProcessWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.seq") +"?screen=" +  TWO);
                  // Calling createTableForSequence again puts a fresh addsequencetable, with its
                  // input row, back in the session in case the user returns to screen two.
                  createTableForSequence(session, reviewSequence);
                  session.setAttribute("tfm.wizard", addNewApproverProcessWizard);
               } else {
                  addApproverWizard.setCurrentStep(3);
                  addApproverWizard.setCancelAction(tfmContext.getProperty("planning.home.page"));
                  addApproverWizard.setPreviousAction(tfmContext.getProperty("admin.approver.page.seq") +"?screen=" +  TWO);
                  createTableForSequence(session, reviewSequence);
                  session.setAttribute("tfm.wizard", addApproverWizard);
               }

               return new Forward(mapping.getSuccess(), false);
            }

         }
      } catch (Exception e) {
         cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage());
         request.setAttribute("SERVLET_ERROR", e);
         return new Forward(mapping.getFailure(), false);
      }

      // Reached by the main page after its table is built, and by any screen value other than two
      // or three.
      return new Forward(mapping.getSuccess(), false);
   }

}
