package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Home for form approval rows, keyed by RECORDID and FORMID, with edits allowed.
 */
public class FormApprovalStatusHome extends Home {

    public FormApprovalStatusHome(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Determines if an update can be performed in place or must
     * be done from a deletion and addition.
     */
    public boolean allowInPlaceUpdate() {
        // Updates use prepareInPlaceUpdate rather than a delete followed by an insert.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#allowModification()
     */
    public boolean allowModification() {
        return true;
    }

    /**
     * Creates a row whose status is all "-", one flag per approver.
     */
    public synchronized Data create(int recordid, int formid, String userid, int approverCount) {
        Data d = new FormApprovalStatusData(recordid, formid, userid, approverCount);
        d.setHome(this);
        add(d);
        return d;
    }

    /**
     * Creates a form status entry. 
     * @param recordid The record ID to use. 
     * @param formid The form ID to use.
     * @param userid The user to use for the form.
     * @param status of the form approval
     * @return the record that was created.
     */
    public synchronized Data create(int recordid, int formid, String userid, String status) {
        Data d = new FormApprovalStatusData(recordid, formid, userid, status);
        d.setHome(this);
        add(d);
        return d;

    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Home#create(java.sql.ResultSet)
         */
    public Data create(ResultSet rs) throws SQLException {
        // Columns are read by position in getNames order: RECORDID, FORMID, USERID, STATUS.
        int recordid = rs.getInt(1);
        int formid = rs.getInt(2);
        String userid = MU.getString(rs, 3);
        String status = MU.getString(rs, 4);
        return create(recordid, formid, userid, status);
    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Home#getConnection()
         */
    public Connection getConnection() throws SQLException {
        return getContext().access().control().getConnection();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getInvariantNames()
     */
    public String[] getInvariantNames() {
        // These two columns identify a row. prepareInvariants binds them in the same order.
        String names[] = { "RECORDID", "FORMID" };
        return names;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getNames()
     */
    public String[] getNames() {
        String names[] = { "RECORDID", "FORMID", "USERID", "STATUS" };
        return names;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getPrimaryKeyName()
     */
    public String getPrimaryKeyName() {
        final String k = "RECORDID,FORMID";
        return k;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepare(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepare(PreparedStatement ps, Data d) throws SQLException {
        // Parameter order must match getNames.
        FormApprovalStatusData fasd = (FormApprovalStatusData) d;
        ps.setInt(1, fasd.getID());
        ps.setInt(2, fasd.getFormID());
        ps.setString(3, fasd.getUserID());
        ps.setString(4, fasd.getStatus());
    }

    /**
     * Prepares an update query.
     */
    public void prepareInPlaceUpdate(PreparedStatement ps, Data d) throws SQLException {
        // The two changed columns are bound first and the two key columns last, so the statement
        // must list USERID and STATUS before RECORDID and FORMID.
        FormApprovalStatusData fasd = (FormApprovalStatusData) d;
        ps.setString(1, fasd.getUserID());
        ps.setString(2, fasd.getStatus());
        ps.setInt(3, fasd.getID());
        ps.setInt(4, fasd.getFormID());
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepareInvariants(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepareInvariants(PreparedStatement ps, Data d) throws SQLException {
        // Binds the key columns in getInvariantNames order.
        FormApprovalStatusData fasd = (FormApprovalStatusData) d;
        ps.setInt(1, fasd.getID());
        ps.setInt(2, fasd.getFormID());
    }

    /**
     * Make a table name through the access control
     * @param name component
     * @return table name
     */
    public String tableName(String name) {
        return getContext().access().control().tableName(name);
    }

    public Data[] toArray(ArrayList list) {
        // A typed array lets callers cast the result to FormApprovalStatusData[]. Any other
        // element type in the list throws ArrayStoreException.
        FormApprovalStatusData[] fasda = new FormApprovalStatusData[list.size()];
        list.toArray(fasda);
        return fasda;
    }
}
