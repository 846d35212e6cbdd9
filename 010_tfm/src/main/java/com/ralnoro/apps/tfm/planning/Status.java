/*
 * Maps integer status codes to two kinds of text: fixed database strings, found by array index,
 * and localized display strings, cached per locale in a two-way map. The list-model methods return
 * codes as decimal strings, and getDescriptionModel turns them into localized descriptions. The
 * constants, statusDBStrings and the localized array in getMap must keep the same order, because
 * the code is used as the array index.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.collection.StringCollection;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Status {

	public final static int ACCEPTED = 0;
	public final static int ALL = 1;
	public final static int ALL_ACTIVE = 2;
	public final static int ALL_APPROVAL = 3;
	public final static int APPROVED = 4;
	public final static int CLOSED = 5;
	public final static int DRAFT = 6;
	public final static int FINALIZED = 7;
	public final static int IN_USE = 8;
	public final static int LOCKED = 9;
	public final static int MODIFIED = 10;
	public final static int PENDING = 11;
	public final static int READY = 12;
	public final static int REJECTED = 13;
	public final static int REVIEW = 14;
	public final static int SENT = 15;
	public final static int SUBMITTED = 16;
	/**
	 * Cache keyed by Locale. Each value is a single map holding both directions, display string to
	 * Integer and Integer to display string.
	 */
	private static HashMap map = new HashMap();
	/**
	 * Position i is the database text for code i; for example, statusDB(4) gives "Approved".
	 */
	public static final String[] statusDBStrings =
		{
			"Accepted",
			"ALL",
			"All Active",
			"All_Approval",
			"Approved",
			"Closed",
			"Draft",
			"Finalized",
			"In Use",
			"Locked",
			"Modified",
			"Pending",
			"Ready",
			"Rejected",
			"Review",
			"Sent",
			"Submitted"};
	/**
	 * Both list models are built on first use and then reused, so every caller shares the same
	 * collection object.
	 */
	private static StringCollection statusListModel;
	private static StringCollection approvalStatusListModel;
	/**
	 *@return  The ApprovalStatusListModel value
	 */
	public static StringCollection getApprovalStatusListModel() {
		// Codes are stored as decimal strings: 3, 11, 13 and 0 stand for ALL_APPROVAL, PENDING,
		// REJECTED and ACCEPTED.
		if (approvalStatusListModel == null) {
			approvalStatusListModel = new StringCollection();
			approvalStatusListModel.add("3");
			approvalStatusListModel.add("11");
			approvalStatusListModel.add("13");
			approvalStatusListModel.add("0");
		}
		return approvalStatusListModel;
	}

	/**
	 *
	 * Create a collection of status descriptions from the given status list.
	 *
	 * @param model
	 * @param locale
	 * @return StringCollection
	 */
	public static StringCollection getDescriptionModel(
		StringCollection model,
		Locale locale) {
		StringCollection d = new StringCollection();
		Enumeration e = model.getItems();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			String s = (String) o;
			// Every item must be a numeric string; any other text makes parseInt throw
			// NumberFormatException.
			int i = Integer.parseInt(s);
			d.add(statusString(i, locale));
		}
		return d;
	}

	/**
	 * Synchronized because all callers share the static cache.
	 */
	private static synchronized Map getMap(Locale locale) {
		// A null locale falls back to Locale.US, so it is cached under that key.
		if (locale == null) {
			locale = Locale.US;
		}
		Map m = (Map) map.get(locale);
		if (m == null) {
			m = new HashMap();
			// The order must follow the constants from ACCEPTED (0) to SUBMITTED (16), because the
			// array index becomes the status code.
			String sv[] =
				{
					LR.getCommonString("Status.ACCEPTED.txt", locale),
					LR.getCommonString("Status.ALL.txt", locale),
					LR.getCommonString("Status.ALL_ACTIVE.txt", locale),
					LR.getCommonString("Status.ALL_APPROVAL.txt", locale),
					LR.getCommonString("Status.APPROVED.txt", locale),
					LR.getCommonString("Status.CLOSED.txt", locale),
					LR.getCommonString("Status.DRAFT.txt", locale),
					LR.getCommonString("Status.FINALIZED.txt", locale),
					LR.getCommonString("Status.IN_USE.txt", locale),
					LR.getCommonString("Status.LOCKED.txt", locale),
					LR.getCommonString("Status.MODIFIED.txt", locale),
					LR.getCommonString("Status.PENDING.txt", locale),
					LR.getCommonString("Status.READY.txt", locale),
					LR.getCommonString("Status.REJECTED.txt", locale),
					LR.getCommonString("Status.REVIEW.txt", locale),
					LR.getCommonString("Status.SENT.txt", locale),
					LR.getCommonString("Status.SUBMITTED.txt", locale)};
			// Both directions go into the same map. If two localized strings are equal, the higher
			// index wins for string lookups.
			for (int i = 0; i < sv.length; i++) {
				m.put(sv[i], new Integer(i));
				m.put(new Integer(i), sv[i]);
			}
			map.put(locale, m);

			return m;

		} else {
			return m;
		}
	}

	/**
	 * 
	 * @return StringCollection
	 */
	public static StringCollection getStatusListModel() {
		// The codes here are 2, 15, 10, 16, 13, 0, 4, 5 and 1, that is ALL_ACTIVE, SENT, MODIFIED,
		// SUBMITTED, REJECTED, ACCEPTED, APPROVED, CLOSED and ALL.
		if (statusListModel == null) {
			statusListModel = new StringCollection();
			statusListModel.add("2");
			statusListModel.add("15");
			statusListModel.add("10");
			statusListModel.add("16");
			statusListModel.add("13");
			statusListModel.add("0");
			statusListModel.add("4");
			statusListModel.add("5");
			statusListModel.add("1");
		}
		return statusListModel;
	}

	/**
	 *  
	 * @param status int
	 * @return boolean
	 */
	public static boolean isApprovable(int status) {
		return status == SUBMITTED;
	}

	/**
	 *
	 * @param status int
	 * @return boolean
	 */
	public static boolean isEditable(int status) {
		return status == READY || status == SENT || status == IN_USE || status == REJECTED;
	}

	/**
	 * 
	 * @param status int
	 * @return boolean
	 */
	public static boolean isStatusAllOrAllActive(int status) {
		return status == ALL || status == ALL_ACTIVE;
	}

	/**
	 * 
	 * @param status int
	 * @return boolean
	 */
	public static boolean isStatusModifiedOrInUse(int status) {
		return status == MODIFIED || status == IN_USE;
	}

	/**
	 * 
	 * @param status int
	 * @return boolean
	 */
	public static boolean isSubmittable(int status) {
		return status == IN_USE || status == REJECTED;
	}

	/**
	 * 
	 * @param status int
	 * @return String
	 */
	public static String statusDB(int status) {
		// A code outside 0 to 16 throws ArrayIndexOutOfBoundsException.
		return statusDBStrings[status];
	}

	/**
	 * 
	 * @param status String
	 * @return int
	 */
	public static int statusDB(String status) {
		// The match is exact and case-sensitive, so "accepted" returns -1 while "Accepted" returns
		// 0.
		for (int i = 0; i < statusDBStrings.length; i++) {
			if (statusDBStrings[i].equals(status)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param status String
	 * @return int
	 */
	public static int statusInt(String status) {
		return statusInt(status, Locale.US);
	}

	/**
	 * 
	 * @param status String
	 * @param locale Locale
	 * @return int
	 */
	public static int statusInt(String status, Locale locale) {
		System.out.println("status: " + status);
		Map m = getMap(locale);
		System.out.println (map);
		Integer i = (Integer) m.get(status);
		System.out.println ("i "+i);
		// The lookup uses localized display text, not the database strings. Text that is not in
		// the map gives null, and intValue then throws NullPointerException.
		return ((Integer) getMap(locale).get(status)).intValue();
	}

	/**
	 * 
	 * @param status int
	 * @return String
	 */
	public static String statusString(int status) {
		return statusString(status, Locale.US);
	}
	
	/**
	 * 
	 * @param status int
	 * @param locale Locale
	 * @return String
	 */
	public static String statusString(int status, Locale locale) {
		// A code with no entry, such as 17, returns null.
		return (String) getMap(locale).get(new Integer(status));
	}
}
