/*
 * Holds a bucket table of values keyed by long cell ids and exposes them as a remote object, so
 * callers can read, write, compute and save cells. The id space comes from Dimensions, which
 * load() builds from the process node's dimension names and values, while BuckHome holds the
 * loaded rows. Each caller number gets its own OperandCaller, created on first use, which runs
 * driver expressions, calculation expressions and summaries back through getValue and setValue.
 * The bucket table and process node must be set before load(). close() or save() ends the session
 * by writing the rows, unless cancel() was called.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.BuckData;
import com.ralnoro.apps.tfm.entity.BuckHome;
import com.ralnoro.apps.tfm.entity.Data;
import com.ralnoro.apps.tfm.process.ProcessNode;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.text.Message;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Every field is transient, so none of this state is written if the object is serialized.
 */
public class Operand extends UnicastRemoteObject implements OperandInterface {
  public static final String RB_KEY = "Operand.";
  static Category cat = Category.getInstance("Operand");

  /**
   * Id of the cell whose expression is being evaluated; setId sets it before compiled code runs,
   * and getId reads it.
   */
  transient private long executionId;

  transient private TFMContext context;
  transient private Structure structure;
  transient private Dimensions dimensions;

  /**
   * Set by cancel() and cleared by save(); while true, close() does not write BuckHome.
   */
  transient private boolean skipSave;
  /**
   * Kept sorted and free of duplicates by addIgnores, because contains() searches it with a binary
   * search.
   */
  transient private long[] ignores;

  transient private String bucketTable;
  transient private String orgID;
  transient private ProcessNode processNode;
  /**
   * Maps an Integer caller number to its OperandCaller; it stays null until load() runs, so
   * getCaller needs load() first.
   */
  transient private Map callerList;
  /**
   * Kept sorted by setTrackedIds so that tracking() can use a binary search; reads and writes of
   * tracked ids are printed to standard output.
   */
  transient private long[] trackedIds;
  transient private boolean forcePrint;
  transient private Map userPrefs;
  transient private long currentId;
  transient private boolean readonly;
  /**
   * Decides which BuckData field getValue reads and setValue writes: tempval alone when true, both
   * value and tempval when false.
   */
  transient private boolean useTempval;
  transient private BuckHome buckHome;
  transient private String currency;
  transient private Connection connection;
  /**
   * Created on the first getStatement call and reused after that.
   */
  transient private Statement statement = null;
  transient private Object threadReaper = new OperandReaper();


    public Operand(int port) throws RemoteException {
        this(port, null);
    }


    public Operand(int port, TFMContext context) throws RemoteException {
        super(port);
        this.context = context;
    }


    public void addIgnores(long[] newIgnores) {
        setIgnores(addToSortedArray(ignores, newIgnores));
    }


    /**
     * Merges two arrays into one sorted array with no duplicates, treating a null input as empty.
     * Both inputs are copied into temp1 and sorted, and an element is kept only when it differs
     * from the next, so one copy of each run of equal values survives. Example: (3,1) and (1,5)
     * give temp1 (1,1,3,5), and the result is (1,3,5).
     */
    long[] addToSortedArray(long[] inArray, long[] addArray) {
        if (inArray == null) inArray = new long[0];
        if (addArray == null) addArray = new long[0];
        long[] temp1 = new long[inArray.length + addArray.length];
        for (int i = 0; i < inArray.length; i++) temp1[i] = inArray[i];
        for (int i = 0; i < addArray.length; i++) temp1[i + inArray.length] = addArray[i];
        java.util.Arrays.sort(temp1);
        long[] temp2 = new long[temp1.length];
        int idx = 0;
        for (int i = 0; i < temp1.length; i++) {
            // Testing for the last index first stops temp1[i + 1] from reading past the end.
            if (i == (temp1.length - 1) || temp1[i] != temp1[i + 1]) temp2[idx++] = temp1[i];
        }
        // temp2 is sized for the case with no duplicates; copying its first idx entries trims it
        // to the real count.
        long[] temp3 = new long[idx];
        for (int i = 0; i < idx; i++) temp3[i] = temp2[i];
        return temp3;
    }


    /**
     * longArray must be sorted in ascending order; a non-negative result means the value was
     * found.
     */
    int binarySearch(long[] longArray, long searchValue) {
        return java.util.Arrays.binarySearch(longArray, searchValue);
    }


    /**
     * Passes the call to this caller's OperandCaller and creates that object on first use; drive,
     * refresh, summarize and the set methods that take a caller number work the same way.
     */
    public void calculate(int caller) {
        getCaller(caller).calculate();
    }


    /**
     * Only marks the session so that close() skips saving; no values are reverted.
     */
    public void cancel() {
        skipSave = true;
    }


    /**
     * Moves one dimension of a cell id by offset positions among its sibling nodes. The name is
     * upper-cased, the id's current node for that dimension is read, and the structure returns the
     * sibling node. The id with that node put in its place becomes the current id. When the
     * structure returns no sibling, the method returns -1 and leaves the current id as it was.
     */
    public long changeDim(long id, String name, int offset) {
        String name1 = name.toUpperCase();
        String nodeID = getCurrentDimName(id, name1);
        String val = structure.getSiblingNodeID(name1, nodeID, offset);
        if (val == null){
           return -1L;
        } else {
           long newId = dimensions.changeDim(id, name1, val);
           setCurrentId(newId);
           return newId;
        }
    }

     /**
      * Like the method above, but the new node is given directly, so no sibling lookup is done.
      */
     public long changeDim(long id, String name, String val) {
         String name1 = name.toUpperCase();
         long newId = dimensions.changeDim(id, name1, val);
         setCurrentId(newId);
         return newId;
     }


    /**
     * Closes the connection first, then saves BuckHome unless cancel() was called after the last
     * save(). ignores must be sorted here, because contains() uses a binary search.
     */
    public void close() {
        closeConnection();

        if (!skipSave) {
            Iterator iter = buckHome.iterator();
            while (iter.hasNext()) {
                BuckData bd = (BuckData)iter.next();
                // pending changes on ignored entries are cleared so they are not saved
                if ((bd.isModified() || bd.isAdded()) && contains(ignores, bd.id)) {
                    bd.setAdded(false);
                    bd.setModified(false);
                    bd.setRemoved(false);
                }
            }

            buckHome.save();
        }
    }


    /**
     * A failure to close is logged and not thrown again, so close() still goes on to save.
     */
    protected void closeConnection() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            String msg = e.getMessage();
            String res = RB.getStringResource(RB_KEY, "closeConnection.ex.txt");
            cat.error(Message.format(res, msg), e);
        }
    }


    /**
     * lid is not used; the result depends only on the expression and the structure.
     */
    Object compile(long lid, String expression) {
        Object executable = CompilerCache.compile(expression, structure);
        return executable;
    }


    boolean contains(long[] longArray, long searchValue) {
        return binarySearch(longArray, searchValue) >= 0;
    }


    public void drive(int caller) {
        getCaller(caller).drive();
    }


    protected void finalize() throws Throwable {
    }


    /**
     * Returns ids in BuckHome's iteration order; the array is sized from size() beforehand, so
     * that count must match what the iterator returns.
     */
    public long[] getAllIds() {
        int n = buckHome.size();
        long[] lv = new long[n];
        Iterator iter = buckHome.iterator();

        int count = 0;
        while(iter.hasNext()) {
            BuckData bd = (BuckData)iter.next();
            lv[count++] = bd.id;
        }

        return lv;
    }


    /**
     * Returns null when no row has this id; getValue and validateIds use that to detect missing
     * cells.
     */
    BuckData getBData(long tid) {
        Long ltid = new Long(tid);
        BuckData bd = (BuckData)buckHome.findByPrimaryKey(ltid);
        return bd;
    }


    public String getBucket() {
        return bucketTable;
    }


    /**
     * The new OperandCaller copies dimensions from this object when it is built, so load() must
     * run first.
     */
    OperandCaller getCaller(int caller) {
        Integer bigInt = new Integer(caller);
        OperandCaller oc = (OperandCaller)callerList.get(bigInt);
        if (oc == null) {
            oc = new OperandCaller(this);
            callerList.put(bigInt, oc);
        }
        return oc;
    }


    public long[] getChangedIds(int caller) {
        return getCaller(caller).getChangedIds();
    }


    /**
     * Returns the values for the ids from the last getChangedIds call on the same caller.
     */
    public double[] getChangedValues(int caller) {
        double[] dv = getCaller(caller).getChangedValues();
        return dv;
    }


    /**
     * Each call fetches a new connection from the context and stores it in the field, which then
     * holds only the latest one for closeConnection.
     */
    public Connection getConnection() throws SQLException {
        connection = context.access().control().getConnection();

        return connection;
    }


    public String getCurrency() {
        return currency;
    }


    /**
     * Looks up the structure's label for the node that this id has in the named dimension.
     */
    public String getCurrentDimLabel(long id, String name) {
        String name1 = name.toUpperCase();
        String nodeID = getCurrentDimName(id, name1);
        String desc = structure.getDescriptionFromNodeID(name1, nodeID);
        return desc;
    }


    /**
     * Decodes the id into one node per dimension and returns the named one. ORGNAME and CURRENCY
     * are answered from this object's fields, not from the id. The name index and the decoded id
     * are computed before that check, so both steps run even for those two names.
     */
    public String getCurrentDimName(long id, String name) {
        String name1 = name.toUpperCase();
        int nameIndex = dimensions.getNameIndex(name1);
        String[] dimVal = dimensions.denormalize(id);
        String retVal = "";
        if (name1.equalsIgnoreCase("ORGNAME")) {
            retVal = getOrganizationID();
        } else if (name1.equalsIgnoreCase("CURRENCY")) {
            retVal = getCurrency();
        } else {
            retVal = dimVal[nameIndex];
        }
        return retVal;
    }


    public long getCurrentId() {
        return currentId;
    }


    public Dimensions getDimensions() {
        return dimensions;
    }


    public long getId() {return executionId;}


    /**
     * All three arguments are upper-cased before the structure lookup.
     */
    public List getNodIDRange(String name, String startNodeID, String endNodeID) {
        List l = structure.getNodeIDRange(name.toUpperCase(), startNodeID.toUpperCase(), endNodeID.toUpperCase());
        return l;
    }


    public String getOrganizationID() {
        return orgID;
    }


    public ProcessNode getProcessNode() {
        return processNode;
    }


    /**
     * A missing preference is returned as an empty string, not null.
     */
    public String getSpecificPreferenceValue(String name) {
        String r = (String)userPrefs.get(name);
        return (r == null) ? "" : r;
    }


    /**
     * The statement is created once and reused. If creation fails, the error is logged and thrown
     * again; the field stays null, so the next call tries again.
     */
    public Statement getStatement() throws SQLException {
        if (statement == null) {
            try {
                connection = getConnection();
                statement = connection.createStatement();
            } catch (SQLException e) {
                String msg = e.getMessage();
                Message m = new Message(RB.getResources(), "Operand.bad.txt", msg);
                String s = m.toString();
                cat.error(s, e);
                throw e;
            }
        }

        return statement;
    }


    public Structure getStructure() {
        return structure;
    }


    public long[] getTrackedIds() {
        return trackedIds;
    }


    /**
     * A missing id is logged and given a zero row through silentlyAdd, and the method returns 0
     * for it. A NaN value is also returned as 0. Tracked ids, and every id while forcePrint is on,
     * are printed.
     */
    public double getValue(long id) {
        double d = 0;

        BuckData bd = getBData(id);
        if (bd == null) {
            String fullRHSName = dimensions.idToString(id);
            Message m = new Message(RB.getResources(), "Operand.missval.txt", fullRHSName);
            String s = m.toString();
            cat.info(s);
            silentlyAdd(id);
            d = 0;
        } else {
            d = useTempval ? bd.tempval : bd.value;
        }

        if (Double.isNaN(d)) d = 0;

        if (tracking(id) || forcePrint) {
            String name = dimensions.idToString(id);
            System.out.println(getClass().getName() + ":getValue: VALUE=" + d + " " + name);
        }

        return d;
    }


    /**
     * With no expression this is a plain read. Otherwise id becomes the execution id, and the
     * expression is compiled against the structure, run, and its result stored in the cell. If
     * compilation returns null, the method returns 0 and stores nothing.
     */
    public double getValue(long id, String expression) {
        double d = 0;
        if (expression == null) {
            d = getValue(id);
        } else {
            setId(id);
            Object executable = CompilerCache.compile(expression, structure);
            if (executable != null) {
                d = CompilerCache.execute(executable, this);
                setValue(id, d);
            }
        }
        return d;
    }


    public double[] getValue(long[] idar) {
        return getValues(idar);
    }


    /**
     * exprArray must be at least as long as idArray; each pair goes through getValue(long,
     * String).
     */
    public double[] getValue(long[] idArray, String[] exprArray) throws RemoteException {
        double[] dv = new double[idArray.length];
        for (int i = 0; i < idArray.length; i++) dv[i] = getValue(idArray[i], exprArray[i]);
        return dv;
    }


    /**
     * Text form of getValue(long, String): a null expression gives an empty string, a null compile
     * result gives null, and nothing is stored.
     */
    public String getValueC(long id, String expression) {
        String s = null;
        if (expression == null) return "";
        setId(id);
        Object executable = CompilerCache.compileC(expression, structure);
        if (executable != null) {
            s = CompilerCache.executeC(executable, this);
        }
        return s;
    }


    /**
     * Reads each id in order under a timer; a missing id gets a row, as in getValue.
     */
    public double[] getValues(long[] idar) {
        TimedOperation timop = ServletTimer.start("getValues(" + idar.length + ")");
        double[] dv = new double[idar.length];
        for (int i = 0; i < idar.length; i++)
            dv[i] = getValue(idar[i]);
        timop.stop();
        return dv;
    }


    /**
     * Calls getValue, so a missing id gets a row and a tracked id is printed.
     */
    public String idToString(long id) {
        return "VALUE=" + getValue(id) + " " + dimensions.idToString(id);
    }


    public boolean isReadonly() {
        return readonly;
    }


    /**
     * Rebuilds dimensions from the process node and reloads BuckHome from bucketTable. It then
     * resets ignores, callers and tracked ids to empty, so every OperandCaller made earlier is
     * dropped.
     */
    public void load() {
        TimedOperation timop = ServletTimer.start("Operand load");

        List dimNameList = processNode.getDimensionNameList();
        Map dimValuesMap = processNode.getDimensionValuesMap();

        dimensions = new Dimensions();
        dimensions.setup(dimNameList, dimValuesMap);

        buckHome = new BuckHome(context);
        buckHome.load(bucketTable);
        ignores = new long[0];
        callerList = new HashMap();
        trackedIds = new long[0];

        timop.stop();
    }


    /**
     * Formats an array as (1,2,3), or as the text null.
     */
    String parr(long[] lv) {
        String ret = "";
        if (lv == null) {
            ret = "null";
        } else {
            ret = "(";
            for (int i = 0; i < lv.length; i++) {
                ret += "" + lv[i];
                if (i != lv.length - 1) ret += ",";
            }
            ret += ")";
        }
        return ret;
    }


    /**
     * Builds the message only when info logging is on; the message shows the row's tempval and the
     * cell's name.
     */
    private void persistMsg(BuckData bd, String msgKey) {
        if (cat.isInfoEnabled()) {
            Message m = new Message(RB.getResources(), RB_KEY + msgKey, String.valueOf(bd.tempval), dimensions.idToString(bd.id));
            String s = m.toString();
            cat.info(s);
        }
    }


    public void refresh(int caller) {
        getCaller(caller).refresh();
    }


    /**
     * Sets every row to zero, then loads the table again into a second BuckHome and copies value,
     * tempval and modified back by id. A row that does not appear in the second load stays at
     * zero.
     */
    public void revert() {
        Iterator iter = buckHome.iterator();
        while (iter.hasNext()) {
            BuckData bd = (BuckData)iter.next();
            bd.tempval = 0d;
            bd.value = 0d;
            bd.modified = false;
        }
        BuckHome tbuckHome = new BuckHome(context);
        tbuckHome.load(bucketTable);
        //put original values in place
        iter = tbuckHome.iterator();
        while (iter.hasNext()) {
            BuckData tbd = (BuckData)iter.next();
            BuckData bd = getBData(tbd.id);
            bd.value = tbd.value;
            bd.tempval = tbd.tempval;
            bd.modified = tbd.modified;
        }
    }


    /**
     * Clears any earlier cancel() so that close() writes the rows.
     */
    public void save() {
        skipSave = false;
        close();
    }


    public void setBucketTable(String bucketTable) {
        this.bucketTable = bucketTable;
    }


    public void setCalculations(int caller, long[] ids, String[] exprs) {
        getCaller(caller).setCalculations(ids, exprs);
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public void setCurrentId(long currentId) {
        this.currentId = currentId;
    }


    public void setDrivers(int caller, long[] ids, String[] exprs) {
        getCaller(caller).setDrivers(ids, exprs);
    }


    public void setForcePrint(boolean fp) {forcePrint = fp;}


    public void setId(long id) {
        executionId = id;
    }


    /**
     * Stores ign as given; addIgnores and close() expect it sorted and free of duplicates.
     */
    public void setIgnores(long[] ign) {
        ignores = ign;
    }


    public void setOrganizationID(String orgID) {
        this.orgID = orgID;
    }


    public void setProcessNode(ProcessNode node) {
        processNode = node;
    }


    public void setReadonly(boolean b) {
        readonly = b;
    }


    public void setStructure(Structure pStructure) {
        structure = pStructure;
    }


    public void setSummaries(int caller, long[][] sums) {
        getCaller(caller).setSummaries(sums);
    }


    /**
     * Replaces the tracked ids rather than adding to them.
     */
    public void setTrackedId(long tid) {
        long[] lv = new long[1];
        lv[0] = tid;
        setTrackedIds(lv);
    }


    /**
     * Sorts the given array in place and keeps it as the field, so the caller's own array is
     * reordered as well.
     */
    public void setTrackedIds(long[] tidar) {
        trackedIds = tidar;
        java.util.Arrays.sort(trackedIds);
    }


    public void setUseTempval(boolean b) {
        useTempval = b;
    }


    public void setUserPrefs(Map userPrefs) {
        this.userPrefs = userPrefs;
    }


    /**
     * Writes only tempval while useTempval is on, and otherwise writes both value and tempval. It
     * marks the row modified through the field and through setModified. The id must already have a
     * row.
     */
    public void setValue(long id, double value) {
        BuckData bd = getBData(id);
        if (useTempval)
            bd.tempval = value;
        else {
            bd.value = value;
            bd.tempval = value;
        }
        bd.modified = true;
        bd.setModified(true);
        if (tracking(id) || forcePrint)
            System.out.println(getClass().getName() + ":setValue:" + idToString(id));
    }


    public void setValue(long[] idArray, double[] values) {
        setValues(idArray, values);
    }


    /**
     * values must be at least as long as idArray.
     */
    public void setValues(long[] idArray, double[] values) {
        for (int i = 0; i < idArray.length; i++)
            setValue(idArray[i], values[i]);
    }


    /**
     * Creates a zero row for id and adds the id to ignores, so close() treats that row as ignored.
     */
    void silentlyAdd(long id) {
        long[] lv = new long[1];
        lv[0] = id;
        validateIds(lv);
        addIgnores(lv);
    }


    public void summarize(int caller) {
        getCaller(caller).summarize();
    }


    public String toString() {
        return "Operand(h=" + hashCode() + ",b=" + bucketTable + ")";
    }


    /**
     * trackedIds must be sorted, which setTrackedIds ensures.
     */
    public boolean tracking(long id) {
        return java.util.Arrays.binarySearch(trackedIds, id) >= 0;
    }


    public void validateIds(int caller, long[] ids) {
        getCaller(caller).validateIds(ids);
    }


    /**
     * The first pass records which ids have no row, and the second pass creates a row for each of
     * them with value and tempval at 0 and the added flag false.
     */
    public void validateIds(long[] ids) {
        boolean[] isNew = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            long id = ids[i];
            BuckData bd = getBData(id);
            isNew[i] = bd == null;
        }

        for (int i = 0; i < ids.length; i++) {
            if (isNew[i]) {
                long id = ids[i];
                BuckData bdNew = (BuckData)buckHome.create(id, 0.0, 0.0, false);
                bdNew.setAdded(false);
            }
        }
    }
}
