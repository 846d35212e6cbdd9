/*
 * Wraps a burst set implementation so its source table's columns can be listed by name, with the
 * recipient columns EMAIL and CHANNEL grouped or excluded, and so its rows can be read into row
 * objects. The factory returns a writable subclass when the session's capabilities allow creating
 * burst sets. readAllRows opens the implementation with the session context, stores rows up to a
 * configurable limit while still counting the total, and always closes the result set and the
 * implementation afterwards. The column names chosen by the last read are kept in shared state
 * that constructEmptyRow and getColumnNames reuse, together with a row count and a flag telling
 * whether any stored row has a recipient value.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a remote burst set which can be read from a DB connection.
 */
class WRSBurstSet implements WRSBurstSetInterface
{

   /**
    * Shared zero-length arrays serve both as empty results and as type hints for List.toArray.
    */
   private static final Column[] EMPTY_COLUMNS = new Column[0];
   private static final String[] EMPTY_NAMES = new String[0];

   /**
    * Row cap for readAllRows, taken from a property and defaulting to 200; a negative value
    * disables the cap.
    */
   private static final int MAX_ROWS_TO_RETURN =
      PropertyHelper.getPropertyAsInt("wrs.wrsBurstSet.maxRowsToReturn", 200);

   private SessionScopeManager _session;

   private BurstSetInterface _impl;
   private String _name;
   private Column[] _allColumns;
   private String[] _colNamesToGet;
   /**
    * Total number of rows in the last result set, including rows counted but not stored because of
    * the cap.
    */
   private int _numRowsRead;
   /**
    * Stays true until a stored row has a non-blank recipient cell; it starts true, so a source
    * with no rows also reports empty.
    */
   private boolean _isEmpty;

   /**
    * Excluded by getAllColumnNamesExceptRecipients, but isRecipientColName does not treat it as a
    * recipient column.
    */
   private static final String WEBDAV = "WEBDAV";
   public static final String CHANNEL = "CHANNEL";
   public static final String EMAIL = "EMAIL";


   /**
    * Chooses the subclass from the session's create-burst-set capability, so callers never pick
    * the class themselves.
    */
   static WRSBurstSet createWRSBurstSet(SessionScopeManager session,
      BurstSetInterface impl)
         throws BurstException
   {
      if (userCanUpdateRows(session))
      {
         return new WRSBurstSetWritable(session, impl);
      }

      return new WRSBurstSet(session, impl);
   }


   WRSBurstSet(SessionScopeManager session, BurstSetInterface impl)
      throws BurstException
   {
      // Starts with no columns, so getAllColumns loads them from the source on first use.
      _allColumns = EMPTY_COLUMNS;
      _isEmpty = true;

      _session = session;
      _impl = impl;
      try
      {
         _name = CommonUtils.nonNull(impl.getBurstSetSource().getName());
      }
      catch (Exception e)
      {
         // Any failure while looking up the source name is converted by
         // BurstUtils.processException and rethrown as a BurstException.
         throw BurstUtils.processException(e, "WRSBurstSet()");
      }
   }

   /* (non-Javadoc)
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getImpl()
    */
   public BurstSetInterface getImpl()
   {
      return _impl;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getName()
    */
   public String getName()
   {
      return _name;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumns()
    */
   public Column[] getAllColumns()
      throws BurstException
   {
      // The cache is filled only when the result is non-empty, so a source with no columns is
      // queried again on each call.
      if (CommonUtils.isEmpty(_allColumns))
      {
         try
         {
            PhysicalTable pt = getBurstSetSource();
            // A null source leaves the cached array empty, so callers get a zero-length array
            // instead of an exception.
            if (pt != null)
            {
               _allColumns = (Column[])((List)pt.getColumns()).toArray(EMPTY_COLUMNS);
            }
         }
         catch (Exception e)
         {
            throw BurstUtils.processException(e, "getAllColumns()");
         }
      }
      return _allColumns;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNames()
    */
   public String[] getAllColumnNames()
      throws BurstException
   {
      try
      {
         final Column[] cols = getAllColumns();
         final String[] ans;
         if (CommonUtils.isEmpty(cols))
         {
            ans = EMPTY_NAMES;
         }
         else
         {
            ans = new String[cols.length];
            for (int i = 0; i < cols.length; i++)
            {
               Column column = cols[i];
               // Names come from getColumnName, whereas findColumn matches against getName.
               ans[i] = column.getColumnName();
            }
         }
         return ans;
      }
      catch (Exception e)
      {
         throw BurstUtils.processException(e, "getAllColumnNames()");
      }
   }
   
   /**
    * Matched ignoring case by isRecipientColName, so "email" and "Channel" also count as recipient
    * columns.
    */
   public static final String[] RECIPIENT_NAMES = { 
      EMAIL, CHANNEL
   };
   

   
   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNamesExceptRecipients()
    */
   public String[] getAllColumnNamesExceptRecipients() throws BurstException
   {
      final String[] cols = getAllColumnNames();
      final List nonRecipientCols = new LinkedList();
      for (int i = 0; i < cols.length; i++)
      {
         final String col = cols[i];
         // Keeps the original order and drops recipient and WEBDAV columns ignoring case, e.g.
         // [ID, email, Webdav, REGION] gives [ID, REGION].
         if (!isRecipientColName(col) && !col.equalsIgnoreCase(WEBDAV)) {
            nonRecipientCols.add(col);
         }
      }            
      final String[] ans = (String[])nonRecipientCols.toArray(new String[nonRecipientCols.size()]);
      
      return ans;
   }

   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNamesOnlyRecipientsEmailFirst()
    */
   public String[] getAllColumnNamesOnlyRecipientsEmailFirst() throws BurstException
   {
      final String[] cols = getAllColumnNames();
      final List pureRecips = new LinkedList();
      for (int i = 0; i < cols.length; i++)
      {
         final String col = cols[i];
         if (isRecipientColName(col)) {
            pureRecips.add(col);
         }
      }
      // Only EMAIL and CHANNEL names survive the filter, so this comparator moves EMAIL ahead,
      // e.g. [CHANNEL, Email] becomes [Email, CHANNEL].
      Collections.sort(pureRecips, new Comparator() {
         public int compare(Object o1, Object o2)
         {
            // leave all others in the middle:
            if (EMAIL.equalsIgnoreCase((String)o1)) {
               return -1;
            } else if (EMAIL.equalsIgnoreCase((String)o2)) {
               return 1;
            }
            return 0;
         }
      });            
      final String[] ans = (String[])pureRecips.toArray(new String[pureRecips.size()]);
      
      return ans;
   }   
   
   boolean isRecipientColName(String col)
   {
      boolean isRecipCol = false;
      for (int j = 0; j < RECIPIENT_NAMES.length; j++)
      {
         if (RECIPIENT_NAMES[j].equalsIgnoreCase(col)) {
            isRecipCol = true;
            break;
         }
      }
      return isRecipCol;
   }


   
   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNamesRecipientsAtEnd()
    */
   public String[] getAllColumnNamesRecipientsAtEnd() throws BurstException
   {
      // Non-recipient columns keep their order and recipient columns follow in their own order,
      // e.g. [EMAIL, ID, CHANNEL, REGION] gives [ID, REGION, EMAIL, CHANNEL]; every column is
      // placed once, so the array is filled exactly.
      final String[] cols = getAllColumnNames();
      final int len = cols.length;
      final String[] ans = new String[len];
      final List recipCols = new LinkedList();
      
      // transfer the non-recips first, and save the recips for later:
      
      int anscount = 0;
      
      for (int i = 0; i < len; i++)
      {
         final String col = cols[i];
         if (isRecipientColName(col)) {
            recipCols.add(col);
         } else {
            ans[anscount++] = col;
         }
      }      
      
      for (Iterator iter = recipCols.iterator(); iter.hasNext();)
      {
         final String col = (String)iter.next();
         
         ans[anscount++] = col;
      }
      
      return ans;
   }   
   
   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getBurstSetSource()
    */
   public PhysicalTable getBurstSetSource()
   {
      return getImpl().getBurstSetSource();
   }

   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getBygroupColumns()
    */
   public Column[] getBygroupColumns()
   {
      // A null by-group list from the implementation is reported as an empty array.
      Column[] cols = getImpl().getBygroupColumns();
      if (cols == null) {
         cols = EMPTY_COLUMNS;
      }
      return cols;
   }

   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#setBygroupColumns(com.ralnoro.metadata.remote.Column[])
    */
   public void setBygroupColumns(Column[] cols)
   {
      getImpl().setBygroupColumns(cols);
   }
   

   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#setBygroupColumnsByName(java.lang.String[])
    */
   public void setBygroupColumnsByName(String[] colNames)
      throws BurstException
   {
      // Every name is resolved before anything is set, so a missing name throws a BurstException
      // and leaves the current by-group columns unchanged.
      Column[] cols = new Column[colNames.length];
      for (int i = 0; i < colNames.length; i++)
      {
         String col = colNames[i];
         cols[i] = findColumn(col);
      }
      setBygroupColumns(cols);
   }

   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#deleteBurstSetSource()
    */
   public void deleteBurstSetSource()
      throws BurstException
   {
      try
      {
         // The action is logged before the deletion runs, so the entry is written even when the
         // delete then fails.
         final String desc =
            L10N.getDefaultL10N().processFormat("wrs.burstList.delete.fmt.txt",
               getName());
         KeyUserActionLog.instance()
            .logNonreportOperation(getSession(), desc,
               12);
         
         // The implementation must be open for the delete, and the inner finally closes it whether
         // or not the delete succeeds.
         getImpl().open(getSessionContext());
         try
         {
            getImpl().deleteBurstSetSource();
         }
         finally
         {
            getImpl().close();
         }
      }
      catch (Exception e)
      {
         throw BurstUtils.processException(e, "deleteBurstSetSource");
      }
   }
   
   
   protected SessionScopeManager getSession()
   {
      return _session;
   }

   protected SessionContextInterface getSessionContext()
   {
      return _session.getSessionContext();
   }

   /**
    * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#readAllRows(java.lang.String[])
    */
   public List readAllRows(String[] colNames)
      throws BurstException
   {
      final int maxRows = getMaxRows();

      // These are reset before reading, so a failed read leaves the row count at zero.
      _isEmpty = true;
      _numRowsRead = 0;

      // A null or empty argument selects all columns; otherwise each name must match a source
      // column exactly, or a BurstException is thrown before anything is opened.
      _colNamesToGet = determineColsToGet(colNames);

      final int numCols = _colNamesToGet.length;
      // Positions of recipient columns within the chosen columns, shared by every row built in
      // this read.
      final int[] reciptarget_mCols = determineIndiciesWhichAreRecipientCols(_colNamesToGet);

      final List ans = new LinkedList();

      // Set only after open succeeds, so the finally block never closes an implementation that was
      // not opened.
      boolean openedOK = false;

      ResultSet resultSet = null;

      final BurstSetInterface bursetIf = getImpl();

      try
      {
         bursetIf.open(_session.getSessionContext());
         openedOK = true;

         resultSet = bursetIf.retrieveResultSet();
         int numRows = 0;
         while (resultSet.next())
         {

            numRows++;
            // The cap applies only once a row with recipients has been stored; with maxRows 200
            // and recipients in row 1, rows 1 to 200 are kept and row 201 triggers this branch,
            // but if every row so far has blank recipients, rows keep being stored past 200.
            if (numRows > maxRows && maxRows >= 0 && !_isEmpty)
            {
               // keep only the first maxRows rows, but still count the rest:
               // jump to the last row if the driver allows it, otherwise
               // keep stepping through the remaining rows
               try
               {
                  // On a scrollable result set the cursor jumps to the last row, and its row
                  // number becomes the total count.
                  resultSet.last();
                  numRows = resultSet.getRow();
               }
               catch (SQLException e)
               {
                  // A forward-only result set throws here; the loop then skips storing this row
                  // and keeps stepping, so numRows still reaches the total.
                  continue;
               }

               break;
            }

            final WRSBurstSetRow row = constructRow(_colNamesToGet,
               reciptarget_mCols);

            for (int i = 0; i < numCols; i++)
            {
               // Cells are read by name in the chosen column order, and the row decides how each
               // value is trimmed.
               row.addToRow(this, _colNamesToGet[i],
                  resultSet.getString(_colNamesToGet[i]));
            }

            ans.add(row);

            // Once a row with recipients has been seen the flag stays false and is not recomputed
            // for later rows.
            if (_isEmpty)
            {
               _isEmpty = row.isEmptyRecipients();
            }
         }

         _numRowsRead = numRows;
      }
      catch (Exception e)
      {
         throw BurstUtils.processException(e, "readAllRows");
      }
      finally
      {
         // The nested finally makes sure the implementation is closed even when closing the result
         // set throws.
         if (openedOK)
         {
            try
            {
               if (resultSet != null)
               {
                  try
                  {
                     resultSet.close();
                  }
                  catch (Exception e)
                  {
                     throw BurstUtils.processException(e, "readAllRows-close result set");
                  }
               }
            }
            finally
            {
               bursetIf.close();
            }
         }
      }

      _session.getLog(this).log(Log.DEBUG, "all rows: ", ans);

      return ans;
   }



   
   /**
    * Constructs a new WRSBurstSetRow whose cells contain the empty string
    * ("") values.
    * 
    */
   protected WRSBurstSetRow constructEmptyRow()
   {
      // Before any read, the empty row falls back to all source columns in source order.
      if (_colNamesToGet == null)
      {
         try
         {
            _colNamesToGet = determineColsToGet(null);
         }
         catch (BurstException e)
         {
            // The checked exception is wrapped so this method can keep a signature without checked
            // exceptions.
            throw new IllegalStateException("constructEmptyRow: " + e.getMessage(), e);
         }
      }
      final int numCols = _colNamesToGet.length;
      final int[] reciptarget_mCols = determineIndiciesWhichAreRecipientCols(_colNamesToGet);
      
      final WRSBurstSetRow row = constructRow(_colNamesToGet,
            reciptarget_mCols);

      for (int i = 0; i < numCols; i++)
      {
         // Each cell gets the empty string through the same addToRow path as read values, so
         // subclass trimming rules still apply.
         row.addToRow(this, _colNamesToGet[i], "");
      }

      return row;
   }

   
   /**
    * Returns the array of the column names last chosen to be read.
    */
   protected String[] getColumnNames()
   {
      return _colNamesToGet;
   }

   /**
    * Returns the maximum number of rows to read.
    *  @return the maximum number of rows to read.
    */
   protected int getMaxRows()
   {
      return MAX_ROWS_TO_RETURN;
   }
   
   /**
    * Constructs a new WRSBurstSetRow object to manage all column values for one  row's values.
    * 
    * @return a new WRSBurstSetRow object to manage all column values for one  row's values.
    */
   protected WRSBurstSetRow constructRow(String[] colHeadings, int[] recipientIndicies)
   {
      return new WRSBurstSetRow(colHeadings, recipientIndicies);
   }


   private static boolean userCanUpdateRows(SessionScopeManager session)
   {
      return session.getCapabilities().isCreateBurstSetAllowed();
   }

   /**
    * Can exceed the size of the list returned by readAllRows, because rows past the cap are
    * counted but not stored.
    */
   public int getNumRowsRead()
   {
      return _numRowsRead;
   }

   /**
    * This class always reports read-only.
    */
   public boolean isWritable()
   {
      return false;
   }

   public boolean isEmpty()
   {
      return _isEmpty;
   }

   /**
    * @param colNames
    * @return array of indicies of the name of the column which is a recipient column
    */
   private int[] determineIndiciesWhichAreRecipientCols(String[] colNames)
   {
      // Collects positions of recipient names, e.g. [ID, EMAIL, REGION, CHANNEL] gives [1, 3].
      final List indexesList = new ArrayList();

      for (int i = 0; i < colNames.length; i++)
      {
         final String colNm = colNames[i];
         if (isRecipientColName(colNm)) {
            indexesList.add(new Integer(i));
         }
      }
      final int[] indices = new int[indexesList.size()];
      
      int recipCount = 0;
      for (Iterator iter = indexesList.iterator(); iter.hasNext();)
      {
         Integer indexObj = (Integer)iter.next();
         indices[recipCount++] = indexObj.intValue();         
      }     
      
      return indices;
   }

   private String[] determineColsToGet(String[] colNamesArg)
      throws BurstException
   {
      final String[] colNames;
      final String[] allColNames = getAllColumnNames();
      if (CommonUtils.isEmpty(colNamesArg))
      {
         colNames = new String[allColNames.length];
         // All names are copied in source order, so later changes to this array do not reach the
         // source list.
         System.arraycopy(allColNames, 0, colNames, 0, allColNames.length);
      }
      else
      {
         colNames = new String[colNamesArg.length];
         for (int i = 0; i < colNamesArg.length; i++)
         {
            String colNm = colNamesArg[i];

            boolean found = false;

            for (int j = 0; j < allColNames.length; j++)
            {
               // The match is exact and case-sensitive, unlike the recipient name tests; duplicate
               // requested names are kept as given.
               if (colNm.equals(allColNames[j]))
               {
                  colNames[i] = colNm;
                  found = true;
                  break;
               }
            }

            if (!found)
            {
               throw new BurstException("Column name requested does not exist ("
                  + colNm + ")");
            }
         }
      }
      return colNames;
   }

   /**
    * Find a column, given the name
    * 
    * @return column
    */
   private Column findColumn(String name)
      throws BurstException
   {
      // Returns the first column whose getName equals the name exactly; exceptions from the column
      // lookups are converted by BurstUtils.processException.
      Column col = null;
      
      final Column[] allCols = getAllColumns();

      try
      {
         for (int i = 0; i < allCols.length; i++)
         {
            Column column = allCols[i];
            if (name.equals(column.getName()))
            {
               col = column;
               break;
            }
         }
      }
      catch (Exception e)
      {
         throw BurstUtils.processException(e, "findColumn");
      }

      if (col == null)
      {
         // An unknown name is an error rather than a null result, so setBygroupColumnsByName never
         // stores a null column.
         throw new BurstException("Column Missing (" + name + ")");
      }

      return col;
   }

   /**
    * @return log for this session
    */
   protected Log getLog()
   {
      return _session.getLog(this);
   }

}
