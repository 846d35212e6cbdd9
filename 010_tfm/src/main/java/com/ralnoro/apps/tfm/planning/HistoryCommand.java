/*
 * Holds the history command names and form-action descriptions as string constants, each read from
 * the planning resource bundle by RB when the class is first initialized. Callers pass these
 * values as the command or description of a history entry.
 */
package com.ralnoro.apps.tfm.planning;

/**
 * History command names and descriptions, loaded from the resource bundle.
 * 
 */
public class HistoryCommand {

	/**
	 * Prefix joined with each sub-key; for example, "HistoryCommand." plus "Accept.txt" looks up
	 * the key "HistoryCommand.Accept.txt".
	 */
	public final static String RB_KEY = "HistoryCommand.";
	/**
	 * Each value is read once during class initialization, so later bundle changes are not seen
	 * until the class is loaded again.
	 */
	public static final String ACCEPT =
		RB.getStringResource(RB_KEY, "Accept.txt");
	public static final String APPROVE =
		RB.getStringResource(RB_KEY, "Approve.txt");
	public static final String CHANGE_STATUS =
		RB.getStringResource(RB_KEY, "Change.Status.txt");
	public static final String DELETE =
		RB.getStringResource(RB_KEY, "Delete.txt");
	public static final String EDIT = RB.getStringResource(RB_KEY, "Edit.txt");
	public static final String ENTER =
		RB.getStringResource(RB_KEY, "Enter.txt");
	public static final String NEW = RB.getStringResource(RB_KEY, "New.txt");
	public static final String REJECT =
		RB.getStringResource(RB_KEY, "Reject.txt");
	public static final String REVIEW =
		RB.getStringResource(RB_KEY, "Review.txt");
	public static final String SEND = RB.getStringResource(RB_KEY, "Send.txt");

	/**
	 * The FORM_ values use sub-keys ending in ".desc.txt", which keeps them apart from the plain
	 * command names above.
	 */
	public static final String FORM_ACCEPT =
		RB.getStringResource(RB_KEY, "Form.Accept.desc.txt");
	public static final String FORM_APPROVE =
		RB.getStringResource(RB_KEY, "Form.Approve.desc.txt");
	public static final String FORM_ENTER =
		RB.getStringResource(RB_KEY, "Form.Enter.desc.txt");
	public static final String FORM_NEW =
		RB.getStringResource(RB_KEY, "Form.New.desc.txt");
	public static final String FORM_REVIEW =
		RB.getStringResource(RB_KEY, "Form.Review.desc.txt");
	public static final String FORM_REJECT =
		RB.getStringResource(RB_KEY, "Form.Reject.desc.txt");
	public static final String FORM_SAVE =
		RB.getStringResource(RB_KEY, "Form.Save.desc.txt");
	public static final String FORM_SEND =
		RB.getStringResource(RB_KEY, "Form.Send.desc.txt");

}
