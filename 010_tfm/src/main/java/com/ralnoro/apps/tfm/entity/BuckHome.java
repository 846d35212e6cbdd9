/*
 * Maps bucket rows, all stored as floating-point columns, to BuckData objects on the bucket
 * connection rather than the control one. In-place updates are refused. Instead storeDeltas writes
 * every pending change in hand-built bulk SQL: first deleting rows of removed or modified records,
 * then inserting added or modified ones, then clearing the change flags. A modified record is
 * therefore rewritten as a delete followed by an insert.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

public class BuckHome extends Home {

  public BuckHome(TFMContext tfmc) {
    super(tfmc);
  }

  public boolean allowInPlaceUpdate() {
    return false;
  }

  public boolean allowModification() {
    return true;
  }

  public synchronized Data create(long id, double value, double tempval,
                                  boolean modified) {
    Data d = new BuckData(id, value, tempval, modified);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data create(ResultSet rs) throws java.sql.SQLException {
    // Every column is read as a double; the id is truncated to a long, so 42.0 becomes 42.
    long id = (long) rs.getDouble(1);
    double value = rs.getDouble(2);
    double tempval = rs.getDouble(3);
    boolean modified = rs.getDouble(4) != 0;
    return create(id, value, tempval, modified);
  }

  public synchronized BuckData findId(long id) {
    // Looks up by the same Long key that BuckData's constructor sets.
    return (BuckData) findByPrimaryKey(new Long(id));
  }

  public Connection getConnection() throws java.sql.SQLException {
    return getContext().access().bucket().getConnection();
  }

  public String[] getInvariantNames() {
    String names[] = {
        "ID"};
    return names;
  }

  public String[] getNames() {
    String sv[] = {
        "ID", "VALUE", "TEMPVAL", "MODIFIED"};
    return sv;
  }

  public String getPrimaryKeyName() {
    return "ID";
  }

  public void prepare(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    BuckData bd = (BuckData) d;
    long id = bd.id;
    double value = bd.value;
    double tempval = bd.tempval;
    boolean modified = bd.modified;
    ps.setDouble(1, id);
    ps.setDouble(2, value);
    ps.setDouble(3, tempval);
    ps.setDouble(4, modified ? 1.0 : 0.0);
  }

  public void prepareInPlaceUpdate(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    BuckData bd = (BuckData) d;
    long id = bd.id;
    double value = bd.value;
    double tempval = bd.tempval;
    boolean modified = bd.modified;
    ps.setDouble(1, value);
    ps.setDouble(2, tempval);
    ps.setDouble(3, modified ? 1.0 : 0.0);
    ps.setDouble(4, id);
  }

  public void prepareInvariants(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    BuckData bd = (BuckData) d;
    ps.setDouble(1, bd.id);
  }

  public void storeDeltas() throws java.sql.SQLException {
    // set up to iterate over changes
    java.util.Collection values = getModifiedMap().values();
    int n = values.size();
    // Returning here skips opening a connection when nothing changed.
    if (n == 0) return;
    java.sql.Connection conn = getConnection();
    String tn = tableName(getTable()).trim();
    com.ralnoro.apps.tfm.util.TimedOperation timop =
        com.ralnoro.apps.tfm.util.ServletTimer.start(
            new StringBuffer("persist(").append(tn).append(")").toString());
    try {
    // Pass 0 builds deletes, pass 1 builds inserts and pass 2 resets flags; each pass walks the
    // same modified-map values.
    for (int pass = 0; pass < 3; pass++) {
      int count = 0;
      boolean first = true;
      String delHeader =
          new StringBuffer("DELETE FROM ").append(tn).append(
              " WHERE ID IN (").toString();
      String insHeader = new StringBuffer("INSERT INTO ").append(tn).append(
          " (ID,VALUE,TEMPVAL,MODIFIED)").toString();
      StringBuffer sb = null;
      boolean needFlush = false;
      boolean buildDelete = pass == 0;
      boolean buildInsert = pass == 1;
      boolean tagSet = pass == 2;
      java.util.Iterator iter = values.iterator();
      while (iter.hasNext()) {
        BuckData bd = (BuckData) iter.next();
        boolean removed = bd.isRemoved();
        boolean modified = bd.isModified();
        boolean added = bd.isAdded();
        // A modified row is both deleted and reinserted, a removed one only deleted, and an added
        // one only inserted; an added-then-removed record is deleted and not inserted.
        boolean needToDelete = removed || modified;
        boolean needToInsert = !removed && (added || modified);
        if (buildDelete && needToDelete) {
          // add to deletes
          if (first) {
            first = false;
            sb = new StringBuffer(delHeader);
            sb.append(String.valueOf(bd.id));
          } else {
            sb.append(new StringBuffer(",").append(bd.id).toString());
          }
          count++;
          // Each statement holds at most 100 ids: with 250 deletions the IN lists carry 100, 100
          // and 50 ids, the last sent by the flush after the loop.
          if (count % 100 == 0) {
            needFlush = false;
            sb.append(")");
            com.ralnoro.apps.tfm.util.MU.execute(conn, sb.toString());
            first = true;
          } else {
            needFlush = true;
          }
        } else if (buildInsert && needToInsert) {
          // add to inserts
          if (first) {
            first = false;
            sb = new StringBuffer(insHeader).append(" VALUES");
          } else {
            sb.append(",");
          }
          // Each row appends its values to the one VALUES clause of the statement.
          sb.append(
              new StringBuffer(" (").append(bd.id).append(",").
              append(bd.value).append(",").append(bd.tempval).append(",").
              append(bd.modified ? 1 : 0).append(")").toString());
          count++;
          // Inserts go out in batches of 100 rows in one VALUES list, counted the same way as
          // deletes.
          if (count % 100 == 0) {
            needFlush = false;
            com.ralnoro.apps.tfm.util.MU.execute(conn, sb.toString());
            first = true;
          } else {
            needFlush = true;
          }
        } else if (tagSet) {
          // clean up tags: the change flag of Data, not the MODIFIED column the row was just
          // written with
          ((Data) bd).modified = false;
          bd.removed = false;
          bd.added = false;
          if (removed) {
            // drop from the modified map
            iter.remove();
          }
        }
      } // end while elements
      // flush any remaining output
      if (needFlush) {
        // Only the delete form needs its IN list closed; an insert already ends with its last
        // row's parenthesis.
        if (buildDelete) sb.append(")");
        com.ralnoro.apps.tfm.util.MU.execute(conn, sb.toString());
        first = true;
        needFlush = false;
      }
    } // end for passes
    } finally {
      // The timer stops and the connection closes even if a statement fails; the map is then left
      // uncleared, and records the tagging pass had not reached keep their flags.
      timop.stop();
      conn.close();
    }
    getModifiedMap().clear();
  }

  public String tableName(String name) {
    return getContext().access().bucket().tableName(name);
  }
}
