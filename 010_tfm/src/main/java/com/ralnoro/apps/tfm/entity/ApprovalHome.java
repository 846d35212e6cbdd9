/*
 * Ties one table suffix to three related homes. load takes a table's last four characters to name
 * the process, approver and form-status tables, points this home at the form-status table and
 * fetches the three homes from the context's entity layer. The Class objects for those homes are
 * loaded on first use and kept in static fields that every instance shares. Connections and table
 * names come from the control access layer.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

public class ApprovalHome extends Home {

  // reference entity homes
  private ApprovalProcessHome approvalProcessHome;
  private transient ApproverHome approverHome;
  private transient FormApprovalStatusHome formApprovalStatusHome;
  private transient java.util.Map reviewers;

  static Class approvalProcessHomeClass;
  static Class approverHomeClass;
  static Class formApprovalStatusHomeClass;

  public ApprovalHome(TFMContext tfmc) {
    super(tfmc);
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lazy class lookups
   * in load need no checked-exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  public Data create(ResultSet rs) throws java.sql.SQLException {
    return null;
  }

  public Connection getConnection() throws java.sql.SQLException {
    return getContext().access().control().getConnection();
  }

  public String[] getNames() {
    return null;
  }

  public String getPrimaryKeyName() {
    return null;
  }

  public synchronized void load(String table) {
    // The table name must be at least four characters long or substring throws; for a table
    // "ABCD1234" the suffix is "1234", giving BAPH1234, BAPA1234 and BAPF1234.
    String suffix = table.substring(table.length() - 4);
    String hname = new StringBuffer("BAPH").append(suffix).toString();
    String aname = new StringBuffer("BAPA").append(suffix).toString();
    String fname = new StringBuffer("BAPF").append(suffix).toString();
    // This home itself reads the BAPF table, the same one handed to the form-status home below.
    setTable(fname);
    // get reference entity homes
    approvalProcessHome = (ApprovalProcessHome)
        getContext().entity().getHome(
            approvalProcessHomeClass != null ? approvalProcessHomeClass :
                         (approvalProcessHomeClass = loadClass(
                "com.ralnoro.apps.tfm.entity.ApprovalProcessHome")), hname);
    approverHome = (ApproverHome)
        getContext().entity().getHome(
            approverHomeClass != null ? approverHomeClass :
                         (approverHomeClass = loadClass(
                "com.ralnoro.apps.tfm.entity.ApproverHome")), aname);
    formApprovalStatusHome = (FormApprovalStatusHome)
        getContext().entity().getHome(
            formApprovalStatusHomeClass != null ?
                         formApprovalStatusHomeClass :
                         (formApprovalStatusHomeClass = loadClass(
                "com.ralnoro.apps.tfm.entity.FormApprovalStatusHome")), fname);
    if (loadFailed()) return;
  }

  public void prepare(java.sql.PreparedStatement ps, Data d)
      throws java.sql.SQLException {
    // no-op
  }

  public String tableName(String name) {
    return getContext().access().control().tableName(name);
  }
}
