package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusData;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.process.ReviewSequence;
import com.ralnoro.apps.tfm.process.Reviewer;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.MailQueue;
import com.ralnoro.apps.tfm.util.TemplateFile;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.text.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.SortedMap;

import org.apache.log4j.Category;

/**
 * This class represents the process of forms attached to a particular node being
 * processed for approval. If the form is being designated as accepted
 * or rejected a mail message will be sent to the form submitter and all
 * reviewers; on acceptance the administrator responsible for planning the node
 * is notified as well.
 * <p>
 * If the form is still being processed an update message is sent to the
 * reviewers involved so far, and an approval notice is sent to the reviewers
 * of the next outstanding sequence.
 * </p>
 */
public class ApprovalProcess
{
	/** Resource key prefix */
	public static final String RB_KEY = "ApprovalProcess.";

	/** Category instance used for debugging */
	static Category cat = Category.getInstance("planning.ApprovalProcess");

	/** Designates the status has become accepted */
	public static final int ACCEPTED = 2;

	/** Designates the status has become rejected */
	public static final int REJECTED = 1;

	/** Designates the status is still pending further review and approval */
	public static final int MORE_APPROVERS = 0;

	/** Designates the given reviewer is not a reviewer */
	public static final int NOT_AN_APPROVER = -1;

	/** Token used to designate users */
	private static final String USER_TYPE = "U";

	/** Token used to designate organization nodes */
	private static final String NODE_TYPE = "N";

	/** Form node this approval process is associated with */
	protected FormNode formNode;

	/** Form data record associated with form node */
	protected FormData formData;

	/** Designates if email messages should be sent in HTML format */
	protected boolean formatHTML;

	/** Note the approver has added to the form */
	protected String formNote = "";

	/** Properties to be used to resolve property driven configuration values */
	protected Properties properties;

	/** IDs we notified for the last approval action */
	protected String notifiedList;

	/** The TFM context to be used. */
	private transient TFMContext tfmContext;

	/** List of approvers who have been notified */
	protected List approverList;

	/** Locale to be used for resource look ups */
	protected Locale locale;

	/** Review sequence to be used to track approval status */
	protected ReviewSequence reviewSequence;

	/** Form approval status associeted with this form node */
	protected FormApprovalStatusData formStatus;

	/** PasswordHome class cached by loadClass */
	static Class passwordHomeClass;

	/**
	 * This constructor sets up the object for actual approval processing.
	 *
	 * @param tfmc TFM context to use
	 * @param formNode the form node being processed
	*/
	public ApprovalProcess(TFMContext tfmc, FormNode formNode)
	{
		// No properties are given, so setProperties must be called before any mail is built.
		this(tfmc, formNode, null);
	}

	/**
	 * This constructor sets up the object for actual approval processing.
	 *
	 * @param tfmc TFM context to use
	 * @param formNode the form node being processed
	 * @param p properties to use for additional configuration information
	 */
	public ApprovalProcess(TFMContext tfmc, FormNode formNode, Properties p)
	{
		// populate the object instance attributes with values from the form node
		setTFMContext(tfmc);

		// The given properties become defaults, so values in p are still found through this copy.
		// With null p, properties stays null, and template and URL lookups fail until
		// setProperties is called.
		if (p != null)
			properties = new Properties(p);

		OrganizationNode orgNode = formNode.getOrganization();

		this.formNode        = formNode;
		reviewSequence = orgNode.getReviewSequence();
		formStatus     = formNode.getApprovalStatus();
		setFormData(formNode.getFormData());

		// use HTML formatted email if configured
		String flag = tfmContext.getProperty("use.html.formatted.email");
		// A missing property gives false, because equalsIgnoreCase on null returns false.
		this.setFormatHTML("true".equalsIgnoreCase(flag));
	}

	/**
	 * This function checks the current approval status value. If the form is currently
	 * waiting for approval all the current reviewers assigned a sequence are
	 * sent a message asking them to review it.
	 */
	public void checkStatus()
	{
		// With no approval status record, nothing is sent.
		if (formStatus != null) {
			if (formStatus.isWaitingOnApproval()) {
				notify(reviewSequence.getReviewers(), formStatus);
			}
		}
	}

	/* Loads a class by name, rethrowing a missing class as NoClassDefFoundError. */
	static Class loadClass(String name)
	{
		try {
			return Class.forName(name);

		} catch (ClassNotFoundException e) {

			// A missing class is turned into an error so callers need not handle a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Creates message text for an approval complete notice.
	 *
	 * @param user password data record of who is to receive email
	 * @param action completed approval action
	 * @param reviewer user who just made the change to the review status
	 */
	private String createApprovalCompletedMessage(PasswordData user, int action, User reviewer)
	{
		String acceptedOrRejected;
		
		// Any action other than ACCEPTED produces the rejected text.
		if(action ==ACCEPTED)
			acceptedOrRejected=LR.getCommonString("Accepted.txt",reviewer.getLocale());
		else
			acceptedOrRejected=LR.getCommonString("Rejected.txt",reviewer.getLocale());

		String templateKey = "approvalcomplete.txt.template";

		if(isFormatHTML())
			templateKey = "approvalcomplete.html.template";
		
		String realFile = getTemplate(templateKey);

		File f = new File(realFile);

		Dictionary d = new Dictionary();
		
		d.set("FORMNAME",getFormName());
		// The user id is used when the full name is null or blank.
		if(user.fullname!=null &&  !"".equals(user.fullname.trim()))
			d.set("ADDRESSEE_NAME",user.fullname);
		else
			d.set("ADDRESSEE_NAME",user.userid);

		d.set("ADDRESSEE_EMAIL",user.email);
		d.set("ADDRESSEE_PHONE",user.telno);
		String orgDescText=null, orgIDText=null;
		
		Integer processID=new Integer(formNode.getOrganization().getProcess().getID());
		
		orgDescText =User.getUserOrgListText(tfmContext,user.userid,4,false,processID);
		orgIDText     =User.getUserOrgListText(tfmContext,user.userid,3,false,processID);
		
		// The first lookup's text is preferred, and the second is used when it is null or empty.
		if(orgDescText!=null && !"".equals(orgDescText))
			d.set("ADDRESSEE_ORG",orgDescText);
		else
			d.set("ADDRESSEE_ORG",orgIDText);

		// Unlike the addressee, only an exactly empty full name falls back to the id here.
		if("".equals(reviewer.getFullName()))
			d.set("REVIEWER_NAME",reviewer.getID());
		else
			d.set("REVIEWER_NAME",reviewer.getFullName());
		
		d.set("REVIEWER_EMAIL",reviewer.getEmail());
		d.set("REVIEWER_PHONE",reviewer.getPhoneNumber());

		orgDescText =User.getUserOrgListText(tfmContext,reviewer.getID(),4,false,processID);
		orgIDText     =User.getUserOrgListText(tfmContext,reviewer.getID(),3,false,processID);
		
		if(orgDescText!=null && !"".equals(orgDescText))
			d.set("REVIEWER_ORG",orgDescText);
		else
			d.set("REVIEWER_ORG",orgIDText);
		
		d.set("ACCEPTED_REJECTED",acceptedOrRejected);
		d.set("NOTE",getFormNote());
		// The current mode is passed, so building the status does not change formatHTML.
		d.set("REVIEW_STATUS",getApprovalProcessStatus(isFormatHTML()));

		TemplateFile msgTemplate = new TemplateFile(d);
		msgTemplate.setTemplate(f);
	
		return msgTemplate.getText();
	}

	/**
	 * Creates message text for an approval request notice.
	 *
	 * @param status approval status of the form
	 * @param addressee user who is to receive email
	 */
	private String createApprovalNotice(FormApprovalStatusData status, User addressee)
	{
		String templateKey = "approval.text.template";

		if(isFormatHTML())
			templateKey = "approval.html.template";
		
		String realFile = getTemplate(templateKey);

		// The PasswordHome class is loaded on first use and reused after that.
		PasswordHome ph = (PasswordHome)tfmContext
			.entity().getHome((passwordHomeClass != null)? passwordHomeClass :
			(passwordHomeClass = ApprovalProcess.loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")),
			"PASSWD");

		// The submitter's record is looked up from the user id stored in the approval status.
		PasswordData pd = (PasswordData)ph.findByPrimaryKey(status.getUserID());
		
		File f = new File(realFile);

		Dictionary d = new Dictionary();
		
		if(addressee.getFullName()!=null &&  !"".equals(addressee.getFullName().trim()))
			d.set("ADDRESSEE_NAME",addressee.getFullName());
		else
			d.set("ADDRESSEE_NAME",addressee.getID());

		d.set("ADDRESSEE_EMAIL",addressee.getEmail());
		d.set("FORMNAME",getFormName());

		if(pd == null)
			d.set("SUBMITTER_NAME",status.getUserID());
		else if(pd.fullname!=null &&  !"".equals(pd.fullname.trim()))
			d.set("SUBMITTER_NAME",pd.fullname);
		else
			d.set("SUBMITTER_NAME",pd.userid);

		if(pd != null) {
			d.set("SUBMITTER_EMAIL",pd.email);
			d.set("SUBMITTER_PHONE",pd.telno);
		}

		String orgDescText=null, orgIDText=null;
		
		Integer processID=new Integer(formNode.getOrganization().getProcess().getID());
		
		String submitterID = (pd != null)? pd.userid : status.getUserID();
		orgDescText =User.getUserOrgListText(tfmContext,submitterID,4,false,processID);
		orgIDText     =User.getUserOrgListText(tfmContext,submitterID,3,false,processID);
		
		if(orgDescText!=null && !"".equals(orgDescText))
			d.set("SUBMITTER_ORG",orgDescText);
		else
			d.set("SUBMITTER_ORG",orgIDText);

		d.set("NOTE",getFormNote());
		d.set("URL",getTargetUrl());

		TemplateFile msgTemplate = new TemplateFile(d);
		msgTemplate.setTemplate(f);
	
		return msgTemplate.getText();
	}
	
	/**
	 * Creates message text for an approval update notice.
	 *
	 * @param user password data record of who is to receive email
	 * @param status approval status of the form
	 * @param reviewer user who just made the change to the review status
	 * @param isApproved true if the reviewer approved the form
	 */
	private String createUpdateMessage(PasswordData user, FormApprovalStatusData status, User reviewer, boolean isApproved)
	{
		String acceptedOrRejected=LR.getCommonString("Accepted.txt",reviewer.getLocale());
		
		if(!isApproved) 
			acceptedOrRejected=LR.getCommonString("Rejected.txt",reviewer.getLocale());

		String templateKey = "approvalupdate.text.template";

		if(isFormatHTML())
			templateKey = "approvalupdate.html.template";
		
		String realFile = getTemplate(templateKey);

		File f = new File(realFile);

		Dictionary d = new Dictionary();
		
		d.set("FORMNAME",getFormName());

		if(user.fullname!=null &&  !"".equals(user.fullname.trim()))
			d.set("ADDRESSEE_NAME",user.fullname);
		else
			d.set("ADDRESSEE_NAME",user.userid);

		d.set("ADDRESSEE_EMAIL",user.email);
		d.set("ADDRESSEE_PHONE",user.telno);

		String orgDescText=null, orgIDText=null;
		
		Integer processID=new Integer(formNode.getOrganization().getProcess().getID());
		
		orgDescText =User.getUserOrgListText(tfmContext,user.userid,4,false,processID);
		orgIDText     =User.getUserOrgListText(tfmContext,user.userid,3,false,processID);
		
		if(orgDescText!=null && !"".equals(orgDescText))
			d.set("ADDRESSEE_ORG",orgDescText);
		else
			d.set("ADDRESSEE_ORG",orgIDText);

		if("".equals(reviewer.getFullName()))
			d.set("REVIEWER_NAME",reviewer.getID());
		else
			d.set("REVIEWER_NAME",reviewer.getFullName());
		
		d.set("REVIEWER_EMAIL",reviewer.getEmail());
		d.set("REVIEWER_PHONE",reviewer.getPhoneNumber());

		orgDescText =User.getUserOrgListText(tfmContext,reviewer.getID(),4,false,processID);
		orgIDText     =User.getUserOrgListText(tfmContext,reviewer.getID(),3,false,processID);
		
		if(orgDescText!=null && !"".equals(orgDescText))
			d.set("REVIEWER_ORG",orgDescText);
		else
			d.set("REVIEWER_ORG",orgIDText);
		
		d.set("ACCEPTED_REJECTED",acceptedOrRejected);
		d.set("NOTE",getFormNote());
		d.set("REVIEW_STATUS",getApprovalProcessStatus(isFormatHTML()));

		TemplateFile msgTemplate = new TemplateFile(d);
		msgTemplate.setTemplate(f);
	
		return msgTemplate.getText();
	}

	/**
	 * Appends a closing </li> tag if in html processing mode, then a newline
	 *
	 * @param sb StringBuffer to append to
	 */
	protected StringBuffer endListElement(StringBuffer sb)
	{
		if(isFormatHTML())
			sb.append("</li>");

		sb.append("\n");
		return sb;
	}
	
	/**
	 * Returns a porertly formated display of the approval process
	 * status. This string can be used either in email message or
	 * in the document itself.
	 *
	 * @param useHTMLFormatting if true processing should be done as if in html mode
	 * @return approval status representation of current status
	 */
	public String getApprovalProcessStatus(boolean useHTMLFormatting)
	{

		if (formStatus == null) return "";

		// This changes formatHTML for the instance, not just for this call. Later mail built by
		// this object then uses the new mode and MIME type.
		if(useHTMLFormatting!=this.isFormatHTML()) 
			this.setFormatHTML(useHTMLFormatting);

		StringBuffer faps = new StringBuffer();
		
		if(isFormatHTML())faps.append("<ul>\n");
		
		formNode.getOrganization().getStructure().getStructureData();

		SortedMap reviewerMap = reviewSequence.getReviewers();

		Iterator rIterator = reviewerMap.values().iterator();

		int index = 0;

		Message m = null;

		PasswordData pdata = null;

		while (rIterator.hasNext()) {

			Reviewer sr = (Reviewer)rIterator.next();
			
			startListElement(faps);

			String info = "";

			String type = sr.getType();
			String name = sr.getName();
			OrganizationNode orgNode   = sr.getOrganization();

			// The type comparison ignores case. A node type with no organization, or any other
			// type, leaves info empty.
			if (type.equalsIgnoreCase(NODE_TYPE) && orgNode != null) {
				
				info = new StringBuffer(String.valueOf(MU.trimOrgDesc(orgNode.getDescription())))
						.append(" (").append(name).append(") ").toString();

			} else if (type.equalsIgnoreCase(USER_TYPE)) {

				pdata = MU.getPasswordDataByUserid(tfmContext, name);

				// String.valueOf prints a null full name as "null" rather than failing.
				info = new StringBuffer(String.valueOf(pdata.fullname))
						.append(" (")
						.append(pdata.userid)
						.append(") ")
						.toString();				
			}

			// The checks run in order: pending, accepted, rejected, and anything else reads as not
			// reviewed.
			if (formStatus.isApproverPending(index)) {
				
				m = new Message(LR.getMessageString("FormDetails.notified.txt",getLocale()),info);

			} else if (formStatus.isFormAcceptedByApprover(index)) {

				m = new Message(LR.getMessageString("FormDetails.accepted.txt",getLocale()),info); 

			} else if (formStatus.isFormRejectedByApprover(index)) {

				m = new Message(LR.getMessageString("FormDetails.rejected.txt",getLocale()),info);

			} else {
				
				m = new Message(LR.getMessageString("FormDetails.notReviewed.txt",getLocale()),info);
			}

			faps.append(m.toString());
			endListElement(faps);
			index++;
		}
		
		// The administrator line is always added last, worded as notified once the form is
		// accepted and as a note otherwise.
		pdata=MU.getPasswordDataByUserid(tfmContext, reviewSequence.getAdministrator());
		
		String budAdmin=new StringBuffer(String.valueOf(pdata.fullname))
				.append(" (")
				.append(pdata.userid)
				.append(") ")
				.toString();
		
		if(formStatus.isFormAccepted()) {
		
			m = new Message(LR.getMessageString("FormDetails.planning.admin.notified.txt",getLocale()),budAdmin);
		
		} else {

			m = new Message(LR.getMessageString("FormDetails.planning.admin.note.txt",getLocale()),budAdmin);

		}

		startListElement(faps);
		faps.append(m.toString());
		endListElement(faps);
		
		if(isFormatHTML())faps.append("</ul>\n");
		
		return faps.toString();		
	}

	/**
	 * Returns the list of password data records of the users
	 * notified by the last approval action.
	 *
	 * @return list of who is responsible for this approval activity
	 */
	public List getApproverList()
	{
		return approverList;
	}
	
	/**
	 * Returns a String containing names of each approver. The
	 * notification system uses this inforantion to record who
	 * has been notified when documents are submitted and status
	 * changes occur.
	 *
	 * @param userLocale Locale of user to receive report
	 * @return string containing humanized comma separated list of names
	 */
	public String getApproverNamesAsString(Locale userLocale)
	{
		// This is null until a notification has been sent.
		if (approverList == null) return null;
		
		PasswordHome users = (PasswordHome)tfmContext
			.entity().getHome((passwordHomeClass != null)? passwordHomeClass :
			(passwordHomeClass = ApprovalProcess.loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")),
			"PASSWD");

		StringBuffer sb = new StringBuffer();
		int i =0;

		Iterator iter = approverList.iterator();
		while (iter.hasNext()) {

			i++;

			PasswordData pd = (PasswordData)iter.next();
			
			// its the second(or greater) and last one in the list
			// output the string  and
			
			if (i > 1 && i == approverList.size())
				sb.append(new StringBuffer(" ").append(LR.getCommonString("And.txt", userLocale)).append(" ").toString());
			else if (i > 1 && i < approverList.size())
				sb.append(", ");
	
			if (pd.fullname != null && !"".equals(pd.fullname.trim())) {
				sb.append(pd.fullname);
			} else {
				sb.append(pd.userid);
			}
			
			// The no-email note follows the name of each approver whose address is null or empty.
			if (pd.email == null || "".equals(pd.email)) {

				// output string (no email address)
				sb.append(LR.getMessageString("ApprovalProcess.noemail.address.txt",userLocale));
			}
		}
		
		return sb.toString();
	}

	/**
	 * Utility function to return the form name attached to this process object
	 *
	 * @return user entered name of this form
	 */
	protected String getFormName()
	{
		return formData.getName();
	}
	
	/**
	 * Returns the user entered note attached to this form object.
	 *
	 * @return note entered by the user
	 */
	public String getFormNote()
	{
		return formNote;
	}

	/**
	 * Returns the locale being used for resource look ups
	 *
	 * @return valid Locale to use
	 */
	public Locale getLocale()
	{
		// This is null until setLocale is called.
		return locale;
	}
	
	/**
	 * Returns username reporting what IDs were notified
	 * of change to this process.
	 * 
	 * @return list of users who were notified
	 */
	public String getNotifiedList()
	{
		return notifiedList;
	}
	
	/**
	 * Returns the TFMContext in use by this object
	 *
	 * @return tfmContext tfm context in use by this object
	 */
	public TFMContext getTFMContext()
	{
		return tfmContext;
	}

	/**
	 * Returns the url which the recipient is to follow to display the
	 * form statistics on the system.
	 *
	 * @return jsp to use as link target
	 */
	protected String getTargetUrl()
	{
		// This needs properties to be set, either through the constructor or through
		// setProperties.
		return properties.getProperty("approval.target.url");
	}
	
	/**
	 * Returns the template file configured under the given key, which defines
	 * the structure of an email message.
	 */
	protected String getTemplate(String key)
	{
		// This returns null when the key is not configured. That null is then used as a file path.
		return properties.getProperty(key);
	}
	
	/**
	 * Tells whether this process instance should be formatting the
	 * email messages using <ul> and <li>
	 *
	 * @return boolean indicating the current mode value
	 */
	public boolean isFormatHTML()
	{
		return formatHTML;
	}

	/**
	 * This method is only to be called if this form is waiting on approval.
	 * An approval email is sent to all reviewers of the first sequence that
	 * has reviewers who have not yet responded; those reviewers are marked
	 * as pending.
	 *
	 * @param approvers collection of reviewers who need notification
	 * @param formStatus approval status record containing value tracking information
	 */
	private void notify(SortedMap approvers, FormApprovalStatusData formStatus)
	{
		// The map is walked in key order, and a reviewer's position in this walk is its slot in
		// the status string. updateStatus, sendUpdate and getApprovalProcessStatus use the same
		// positions, so the order must stay the same everywhere.
		Iterator reviewerIter = approvers.values().iterator();

		List notifyList = new ArrayList();

		int index = 0;
		int currentSequence = 0;

		while (reviewerIter.hasNext()) {

			Reviewer reviewer = (Reviewer)reviewerIter.next();

			int sequence = reviewer.getSequence();

			// if we have already built up a list to notify and this is the 
			// next phase of sequence exit out of loop
			if (sequence > currentSequence && notifyList.size() > 0)
				break;

			// otherwise if we have not yet receive an approval value 
			// send them mail message create a list to notify as long 
			if (formStatus.hasApproverResponded(index) == false) {

				notifyList.addAll(reviewer.getUsers());
				// Every collected slot is marked "P" even if none of its users is found below, so
				// checkStatus marks the slot as pending whether or not any mail is sent.
				formStatus.setStatus("P", index);
				currentSequence = sequence;
			}

			index++;
		}

		// When no one is collected, notifiedList and approverList keep the values from the
		// previous action.
		if (notifyList.size() < 1) return;

		PasswordHome users = (PasswordHome)tfmContext
			.entity().getHome((passwordHomeClass != null)? passwordHomeClass :
			(passwordHomeClass = ApprovalProcess.loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")),
			"PASSWD");

		PasswordData user = null;

		Iterator userIter = notifyList.iterator();
		List sendTo = new ArrayList();
		
		while (userIter.hasNext()) {

			String userName = (String)userIter.next();

			user = (PasswordData)users.findByPrimaryKey(userName);

			// Ids with no password record are left out of the mailing.
			if (user != null)
				sendTo.add(user);
		}
		
		StringBuffer sb = new StringBuffer();
		
		// send notice to each user indicating approval requested
		Iterator pwIter = sendTo.iterator();

		while (pwIter.hasNext()) {
			
			user = (PasswordData)pwIter.next();

				if(sb.length() >0)
					sb.append(", ");

				sb.append(user.userid);

				User u = new User(tfmContext, user.userid);

				String notice = 
					createApprovalNotice(formStatus, u);

				sendMail(user,
					LR.getMessageString("ApprovalProcess.approval.notice.subject.txt",u.getLocale()), 
					notice);
		}

		notifiedList=sb.toString();
		// The list holds PasswordData records, not user ids. notifiedList holds the same users'
		// ids joined by commas.
		approverList = sendTo;
	}

	/**
	 * Resets the form approval status of the form node.
	 *
	 * @param reviewer user resetting the approval status
	 */
	public void resetStatus(User reviewer)
	{	
		// The status record is replaced by the one the form node returns, and later calls use the
		// new record.
		formStatus = formNode.resetApprovalStatus(reviewer.getID());
	}
	
	/**
	 * Sends out a single e-mail using information collected by this object by
	 * passing it to the mail queue.
	 *
	 * @param user password data record of the recipient
	 * @param subject subject line of the message
	 * @param message message text
	 */
	private void sendMail(PasswordData user, String subject, String message)
	{
		MailQueue mailQueue = tfmContext.getMailQueue();

		String msgType = "text/plain";
		
		// The MIME type follows formatHTML at send time, which getApprovalProcessStatus may have
		// changed.
		if(isFormatHTML())
			msgType = "text/html";

		// The mail is queued under the form node id and sent to the record's email address.
		mailQueue.sendMail(user, formNode.getID(), user.email, subject, message, msgType);
	}

	/**
	 * Sends out approved, rejected, or update e-mail messages bases on the given
	 * action. An accepted or rejected message is sent to all reviewers and the
	 * form submitter; an accepted message is also sent to the administrator.
	 * Otherwise an informational email message is sent to all reviewers who
	 * have responded or are pending and to the form submitter.
	 *
	 * @param formStatus approval status collected previously
	 * @param action a value of MORE_APPROVERS, ACCEPTED, or REJECTED
	 * @param reviewer the reviewer who has just submitted a value for this document
	 * @param isApproved true if the reviewer approved the form
	 */
	private void sendUpdate(FormApprovalStatusData formStatus, int action,
		User reviewer, boolean isApproved)
	{
		SortedMap reviewers = reviewSequence.getReviewers();

		ArrayList notifyList = new ArrayList();

		// A final outcome goes to every user in every reviewer entry. Otherwise only slots that
		// have answered or are pending are included, using the status string length as the slot
		// count.
		if (action == REJECTED || action == ACCEPTED) {

			Iterator rIterator = reviewers.values().iterator();
			
			while (rIterator.hasNext()) {

				Reviewer sr = (Reviewer)rIterator.next();

				notifyList.addAll(sr.getUsers());
			}

		} else {

			String status = formStatus.getStatus();
			
			for (int i = 0; i < status.length(); i++) {

				if (formStatus.hasApproverResponded(i)
					|| formStatus.isApproverPending(i)) {
					
					Reviewer sr = reviewSequence.getReviewer(i);
					
					notifyList.addAll(sr.getUsers());
				}
			}
		}
		
		PasswordHome users = (PasswordHome)tfmContext
			.entity().getHome((passwordHomeClass != null)? passwordHomeClass :
			(passwordHomeClass = ApprovalProcess.loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")),
			"PASSWD");

		PasswordData user = null;
		// Ids are not deduplicated. A user listed in several entries, or who is also the submitter
		// or administrator, gets one mail per occurrence.
		Iterator iter = notifyList.iterator();
		List sendTo = new ArrayList();

		while (iter.hasNext()) {

			String userName = (String)iter.next();

			// Ids with no password record are dropped without notice.
			user = (PasswordData)users.findByPrimaryKey(userName);

			if (user != null)
				sendTo.add(user);
		}

		// send the update message to the submitter
		user = (PasswordData)users.findByPrimaryKey(formStatus.getUserID());

		if (user != null)
			sendTo.add(user);

		// if the status is fully accepted we have to send mail the administrator
		if (action == ACCEPTED) {

			String name = reviewSequence.getAdministrator();

			user = (PasswordData)users.findByPrimaryKey(name);

			if (user != null)
				sendTo.add(user);
		}
		
		String message = "";
		String subject = "";
		
		StringBuffer sb = new StringBuffer();

		iter = sendTo.iterator();

		while (iter.hasNext()) {
			
			user = (PasswordData)iter.next();
			// Each recipient's own locale picks the subject. The accepted or rejected word in the
			// body uses the reviewer's locale.
			User u = new User(tfmContext, user.userid);

			if (action == ACCEPTED) {

				message = createApprovalCompletedMessage(user, action, reviewer);
				subject = LR.getMessageString("ApprovalProcess.accepted.subject.txt",u.getLocale());

			} else if(action ==REJECTED) {
				
				message = createApprovalCompletedMessage(user, action, reviewer);
				subject = LR.getMessageString("ApprovalProcess.rejected.subject.txt",u.getLocale());

			} else {

				message = createUpdateMessage(user, formStatus, reviewer, isApproved);
				subject = LR.getMessageString("ApprovalProcess.completed.subject.txt",u.getLocale());
			}

			if(sb.length() >0)
				sb.append(", ");

			sb.append(user.userid);
			sendMail(user,subject,message);
		}

		notifiedList=sb.toString();
		approverList = sendTo;
	}

	/**
	 * Sets up this instance with the given form data.
	 * 
	 * @param f FormData instance to use for subject line and messages
	 */
	public void setFormData(FormData f)
	{
		formData = f;
	}
	
	/**
	 * Sets the note attached to this form.
	 *
	 * @param form new note entered by the user
	 */
	public void setFormNote(String form)
	{
		this.formNote = form;
	}

	/**
	 * Sets the flag indicating if the email messages should be
	 * formatted as HTML.
	 *
	 * @param yesno true if HTML formatting is to be used
	 */
	public void setFormatHTML(boolean yesno)
	{
		this.formatHTML = yesno;
	}

	/**
	 * Sets the Locale used for resource look ups.
	 *
	 * @param loc
	 */
	public void setLocale(Locale loc)
	{
		this.locale = loc;
	}

	/**
	 * This method allows a properties object to passed by the calling application.
	 * The properties provide the template locations and the target url used in
	 * the email messages.
	 *
	 * @param p Properties instance containing any additional information needed by this object
	 */
	public void setProperties(Properties p)
	{
		this.properties = p;
	}
	
	/**
	 * Sets up this approval process instance with the given TFMContext.
	 *
	 * @param tfmc context instance to use
	 */
	public void setTFMContext(TFMContext tfmc)
	{
		this.tfmContext = tfmc;
	}
	
	/**
	 * Appends an <li> tag if in html processing mode, otherwise a dash
	 *
	 * @param sb StringBuffer to append to
	 */
	protected StringBuffer startListElement(StringBuffer sb)
	{		
		if(isFormatHTML())
			sb.append("<li>");
		else
			sb.append(" - ");

		return sb;
	}
	
	/**
	 * This function calculates the new review status and notifies
	 * the parties involved of what action took place. If the form is 
	 * approved or rejected all reviewers are notified as well as the
	 * submitter, and on approval the planning administrator. If additional
	 * approval is still pending then an update message is sent only to the
	 * parties involved and the next reviewers are asked for approval.
	 *
	 * @param reviewer user submitting the value
	 * @param isApproved true if approving the action
	 */
	public int updateStatus(User reviewer, boolean isApproved)
	{
		int approverIndex = -1;

		SortedMap reviewers = reviewSequence.getReviewers();

		Iterator rIterator = reviewers.values().iterator();

		int index = 0;

		while (rIterator.hasNext()) {

			Reviewer sr = (Reviewer)rIterator.next();

			// Only the first reviewer entry containing the user counts. If the user is in several
			// entries, only that slot is set. A user in no entry gets NOT_AN_APPROVER, and nothing
			// is changed or mailed.
			if (sr.getUsers().contains(reviewer.getID())) {

				approverIndex = index;
				break;
			}

			index++;
		}
		
		// The -1 returned here equals NOT_AN_APPROVER.
		if (approverIndex == -1) return approverIndex;

		// "O" and "X" are the accepted and rejected slot codes, alongside "P" for pending set in
		// notify.
		String setting = (isApproved)? "O" : "X";

		formStatus.setStatus(setting, approverIndex);
		
		// One rejection ends the process at once, whatever the other slots hold.
		if (isApproved == false) {

			// The literals 1, 0 and 2 match REJECTED, MORE_APPROVERS and ACCEPTED.
			sendUpdate(formStatus, 1, reviewer, isApproved);

			return REJECTED;

		} else if (formStatus.isWaitingOnApproval()) {

			// The update goes out before checkStatus marks the next sequence as pending, so only
			// reviewers who have already answered or were already pending get it. The next
			// reviewers get the approval request from checkStatus instead.
			sendUpdate(formStatus, 0, reviewer, isApproved);

			// there are still approvals to be made, sent notices to those
			checkStatus();

			return MORE_APPROVERS;

		}		

		// This is reached only when the form was approved and is no longer waiting on any
		// approver.
		sendUpdate(formStatus, 2, reviewer, isApproved);

		return ACCEPTED;
	}
}
