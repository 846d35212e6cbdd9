package com.ralnoro.apps.tfm.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Approval state of one form. status holds one character per approver, where index i belongs to
 * approver i: "-" initialized, "P" pending, "O" accepted, "X" rejected.
 */
public class FormApprovalStatusData extends Data {

    public static final String INITIALIZED = "-";

    public static final String PENDING = "P";

    public static final String ACCEPTED = "O";

    public static final String REJECTED = "X";

    public int recordid;

    public int formid;

    public String userid;

    public String status;

    /**
     * Creates a default status for the given approvers. 
     * @param recordid The record ID to use.
     * @param formid The form ID to use.
     * @param userid The user to use for the form.
     * @param approverCount The number of approvers for this 
     *        form.
     */
    public FormApprovalStatusData(int recordid, int formid, String userid, int approverCount) {
        this.recordid = recordid;
        this.formid = formid;
        this.userid = userid;
        // Every approver starts out initialized, so 3 approvers give "---".
        this.status = createDefaultStatusFlags(approverCount);
        // Records are keyed by recordid and formid together.
        setPrimaryKey(new FormApprovalStatusKey(recordid, formid));
    }

    /**
     * Creates a form status with the given status flags. 
     * @param recordid The record ID to use.
     * @param formid The form ID to use.
     * @param userid The user to use for the form.
     * @param status the status of the form approval.  
     */
    public FormApprovalStatusData(int recordid, int formid, String userid, String status) {
        this.recordid = recordid;
        this.formid = formid;
        this.userid = userid;
        this.status = status;
        setPrimaryKey(new FormApprovalStatusKey(recordid, formid));
    }

    /**
     * A count of zero or less gives an empty string.
     */
    protected String createDefaultStatusFlags(int numOfApprovers) {
        StringBuffer flags = new StringBuffer();
        for (int i = 0; i < numOfApprovers; i++) {
            flags.append(INITIALIZED);
        }
        return flags.toString();
    }

    /**
     * @return Returns the formid.
     */
    public int getFormID() {
        return formid;
    }

    /**
     * @return Returns the recordid.
     */
    public int getID() {
        return recordid;
    }

    /**
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return Returns the userid.
     */
    public String getUserID() {
        return userid;
    }

    /**
     * Method for finding whether a user has responded to a form 
     * request.
     *  @param index The user's fact index.
     */
    public boolean hasApproverResponded(int index) {
        // An index outside status, including a negative one, returns false instead of throwing. A
        // null status still throws NullPointerException.
        try {
            Character c = new Character(status.charAt(index));
            if (ACCEPTED.equals(c.toString()) || REJECTED.equals(c.toString())) {
                return true;
            }
        } catch (IndexOutOfBoundsException ioobe) {
            return false;
        }
        return false;
    }

    /**
     * Method for finding whether an approver has been initialized.

     *  @param index The user's fact index.
     */
    public boolean isApproverInitialized(int index) {
        try {
            Character c = new Character(status.charAt(index));
            if (INITIALIZED.equals(c.toString())) {
                return true;
            }
        } catch (IndexOutOfBoundsException ioobe) {
            return false;
        }
        return false;
    }

    /**
     * Method for finding whether an approver needs to approve a form.

     *  @param index The user's fact index.
     */
    public boolean isApproverPending(int index) {
        try {
            Character c = new Character(status.charAt(index));
            if (PENDING.equals(c.toString())) {
                return true;
            }
        } catch (IndexOutOfBoundsException ioobe) {
            return false;
        }
        return false;
    }

    /**
     * Method for finding whether all approvers have approved.
     */
    public boolean isFormAccepted() {
        // Accepted only when no "X", "P" or "-" is present, so "OO" is true and "O-" is false. An
        // empty status and any other character also count as accepted.
        if (status.indexOf("X") > -1 || status.indexOf("P") > -1 || status.indexOf("-") > -1) {
            return false;
        }
        return true;
    }

    /**
     * Method for finding whether a form request has been accepted by 
     * an approver.
     *  @param index The user's fact index.
     */
    public boolean isFormAcceptedByApprover(int index) {
        try {
            Character c = new Character(status.charAt(index));
            if (ACCEPTED.equals(c.toString())) {
                return true;
            }
        } catch (IndexOutOfBoundsException ioobe) {
            return false;
        }
        return false;
    }

    /**
     * Method for finding whether a form request has been rejected 
     * by an approver.
     *  @param index The user's fact index.
     */
    public boolean isFormRejectedByApprover(int index) {
        try {
            Character c = new Character(status.charAt(index));
            if (REJECTED.equals(c.toString())) {
                return true;
            }
        } catch (IndexOutOfBoundsException ioobe) {
            return false;
        }
        return false;
    }

    /**
     * Finds if the form index is in one of the statuses in the 
     * list.
     * @return boolean
     * @param index int
     * @param statuses java.util.List
     */
    public boolean isFormStatus(int index, List statuses) {
        // Out-of-range indexes return false. The list must hold Strings, and an empty list always
        // gives false.
        if (index >= status.length() || index < 0)
            return false;
        String c = status.substring(index, index + 1);
        Iterator iter = statuses.iterator();
        while (iter.hasNext()) {
            String testStatus = (String) iter.next();
            if (testStatus.equals(c))
                return true;
        }
        return false;
    }

    /**
     * Finds if the form index matches a search instance.
     * @return boolean
     * @param approverIndex int
     * @param status java.lang.String
     */
    public boolean isFormStatusMatched(int approverIndex, String status) {

        // An unrecognised word leaves the list empty, so the result is false. "all_approval"
        // matches every state except initialized.
        ArrayList al = new ArrayList();
        if ("all_approval".equalsIgnoreCase(status)) {
            al.add(PENDING);
            al.add(ACCEPTED);
            al.add(REJECTED);
        }
        if ("pending".equalsIgnoreCase(status)) {
            al.add(PENDING);
        }
        if ("accepted".equalsIgnoreCase(status)) {
            al.add(ACCEPTED);
        }
        if ("rejected".equalsIgnoreCase(status)) {
            al.add(REJECTED);
        }
        return isFormStatus(approverIndex, al);
    }

    public boolean isWaitingOnApproval() {
        // True while any approver has not been asked or has not answered. An empty status gives
        // false.
        if (status.indexOf(INITIALIZED) > -1 || status.indexOf(PENDING) > -1) {
            return true;
        }
        return false;
    }

    public void resetStatus(int numOfApprovers) {
        // Goes through setStatus so the record is marked modified.
        setStatus(createDefaultStatusFlags(numOfApprovers));
    }

    /**
     * @param id The formid to set.
     */
    public void setFormID(int id) {
        this.formid = id;
    }

    /**
     * @param id The recordid to set.
     */
    public void setID(int id) {
        this.recordid = id;
    }

    /**
     * @param value The status to set.
     */
    public void setStatus(String value) {
        // Marks the record modified. The other setters in this class do not.
        setModified(true);
        this.status = (value != null ? value : "");

    }

    /**
     * Sets a status in a specific index.
     * @param status must be a single character.
     * @param index the approver index.
     */
    public void setStatus(String status, int index) {
        // Replaces one flag and keeps the rest: "-P-" with ("O", 1) gives "-O-". Only the first
        // character of status is used. An index past the end, or an empty status argument, throws
        // ArrayIndexOutOfBoundsException.
        String tmpStr = getStatus();
        char[] tmpCharArray = tmpStr.toCharArray();
        char[] statusCharArray = status.toCharArray();
        tmpCharArray[index] = statusCharArray[0];
        tmpStr = new String(tmpCharArray);
        setStatus(tmpStr);
    }

    /**
     * @param value The userid to set.
     */
    public void setUserID(String value) {
        this.userid = (value != null ? value : "");
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Data#toString()
     */
    public String toString() {
        return new StringBuffer("FormApprovalStatusData(recordid=").append(recordid).append(",formid=").append(formid).append(",userid='").append(userid).append("'").append(",status=").append(status).append(")").toString();
    }

}
