package com.ralnoro.apps.tfm.entity;

/**
 * Key of recordid then formid, in the order of the primary key name "RECORDID,FORMID".
 */
public class FormApprovalStatusKey extends CompositeKey {

    /**
     * Create a key for looking up a FormApprovalStatus record. 
     * @param recordid The record ID to use.
     * @param formid The form ID to use.
     */
    public FormApprovalStatusKey(int recordid, int formid) {
        super(new Integer(recordid), new Integer(formid));
    }

}
