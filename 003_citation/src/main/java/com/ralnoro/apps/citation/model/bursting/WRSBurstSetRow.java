package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A burst set row which can be viewed, but not edited (unless subclassed and
 * overridden).
 */
public class WRSBurstSetRow
{

   /**
    * Read once when the class loads, defaulting to true.
    */
   private static final boolean SHOULD_SPACE_RECIPIENTS =
      PropertyHelper.getPropertyAsBool("wrs.wrsBurstSetRow.spaceSeparateRecipients",
         true);

   /**
    * The headings array is shared with the burst set and every other row from the same read, not
    * copied. Changing it affects them all.
    */
   private final String[] _colHeadingsShared;
   private final int[] _recipientIndicies;

   private List _row; // valid values are objects of type String (and null)

   /**
    * Package scoped.
    */
   WRSBurstSetRow(String[] colHeadings, int[] recipientIndicies)
   {
      _colHeadingsShared = colHeadings;
      _recipientIndicies = recipientIndicies;

      // The list starts empty. addToRow appends values in heading order, so cell i belongs to
      // heading i.
      _row = new ArrayList(colHeadings.length);
   }

   protected void addToRow(WRSBurstSet burstSet, String colName, String val)
   {
      this._row.add(aggressiveTrimIfAllowed(burstSet, colName, val));
   }

   /**
    * Subclasses can override this to get only minor trims, for example.
    * @param burstSet
    * @param colName
    * @param val
    * @return possibly trimmed value
    */
   protected String aggressiveTrimIfAllowed(WRSBurstSet burstSet, String colName, String val)
   {
      return aggressiveTrim(val);
   }
   
   /**
    * Trims the value, making a whole new String if more than 100 characters
    * were trimmed away.
    * @param untrimmedVal
    * @return the trimmed value
    */
   protected static final String aggressiveTrim(final String untrimmedVal)
   {
      // untrimmedVal must not be null. A fresh copy is made only when more than 100 characters
      // were removed. For example, "abc" plus 120 spaces is 123 long, which is greater than 3 +
      // 100, so it is copied.
      final String trimmetVal = untrimmedVal.trim();
      
      // copy into a new String only if a large part was trimmed away:

      if (untrimmedVal.length() > trimmetVal.length() + 100)
      {
         return new String(trimmetVal);
      }
      else
      {
         return trimmetVal;
      }
   }

   public String get(String colName)
      throws IllegalArgumentException
   {
      final int colIndex = getColIndex(colName);
      // Throws IllegalArgumentException for an unknown name. Also fails if the row has not yet
      // received a value for that column.
      final String ans = (String)_row.get(colIndex);
      return ans;
   }

   /**
    * @return a Map with at least as many keys/entry pairs as the columns the
    *         user chose to view. Each entry's corresponding value will be
    *         whatever value for that key existed at construction time, unless
    *         it has changed, in which case it reflects the changed value.
    */
   public Map getValues()
   {
      // HashMap does not keep column order. If two headings share a name, both map to the first
      // match's value.
      final Map map = new HashMap();
      for (int i = 0; i < _colHeadingsShared.length; i++)
      {
         final String col = _colHeadingsShared[i];
         final String val = get(col);
         map.put(col, val);
      }
      return map;
   }

   public boolean isWritable()
   {
      return false;
   }

   /**
    * A row with no recipient columns counts as empty. Any runtime failure, such as a null cell, is
    * logged and the row also counts as empty.
    */
   public boolean isEmptyRecipients()
   {
      boolean ans = true;
      try
      {
         for (int i = 0; i < _recipientIndicies.length; i++)
         {
            final int index = _recipientIndicies[i];
            final Object objVal = _row.get(index);
            
            if (CommonUtils.isNotEmpty(objVal.toString()))
            {
               ans = false;
               break;
            }
         }
      }
      catch (final RuntimeException e)
      {
         SessionScopeManager.getLogWOSession(this).log(Log.INFO, e);
      }
      return ans;
   }

   /**
    * Subclasses may need to call this.
    * 
    * @throws IllegalArgumentException
    *            if colName is not the name of any column
    */
   protected int getColIndex(final String colName)
      throws IllegalArgumentException
   {

      final int len = _colHeadingsShared.length;
      for (int i = 0; i < len; i++)
      {
         if (colName.equals(_colHeadingsShared[i]))
         {
            return i;
         }
      }

      throw new IllegalArgumentException("Unexpected Column Name (" + colName
         + ")");
   }

   /**
    * Subclasses may need to call this under circumstances where
    * changes have been made.
    * @return the list of values (possibly changed as a result of editing)
    */
   protected List getThePossiblyChangedRow()
   {
      return this._row;
   }

   /**
    * Get the Row as an array.
    * 
    * @return array of the row's values.
    */
   public String[] getRow()
   {
      // A new array is built on each call, so callers can change it without affecting the row.
      return ((String[])_row.toArray(new String[_row.size()]));
   }
   
   
   /**
    * Get the Row as an array. This is the display-friendly version of the values, which
    * will, say, come back with vertical recipients nicely spaced out.
    * 
    * @return array of the row's values with display-friendly values
    */
   public String[] getRowDisplayFriendlyRecipients()
   {

      final String[] ans;

      if (SHOULD_SPACE_RECIPIENTS)
      {
         // Adds a space after each comma and semicolon, e.g. "a@x,b@y;c@z" becomes "a@x, b@y;
         // c@z". A failure on one cell leaves the remaining recipient cells unspaced.
         String[] raw = getRow();
         if (_recipientIndicies != null && _recipientIndicies.length > 0)
         {
            try
            {
               for (int i = 0; i < _recipientIndicies.length; i++)
               {
                  final int index = _recipientIndicies[i];
                  raw[index] =
                     raw[index].replaceAll(",", ", ").replaceAll(";", "; ").trim();
               }
            }
            catch (final RuntimeException re)
            {
               // ignore
            }
         }
         ans = raw;
      } else
      {
         ans = getRow();
      }
      
      return ans;
   }

   /**
    * Get the Column headings as an array.
    * 
    * @return array of column headings
    */
   public String[] getColumnHeadings()
   {
      return _colHeadingsShared;
   }

   /**
    * A comma separated string of all the values in the ResultRow.
    * 
    * @return comma separated values
    */
   public String toString()
   {
      // An empty row prints as "" with no brackets. Otherwise the format is "[a, null]".
      if (_row.isEmpty())
      {
         return "";
      }
      final StringBuffer buf = new StringBuffer(15 * _row.size());
      buf.append("[");
      for (Iterator iter = _row.iterator(); iter.hasNext();)
      {
         final Object element = iter.next();
         buf.append(element).append(", ");
      }
      // Removes the trailing ", " left by the loop.
      buf.setLength(buf.length() - 2);
      buf.append("]");
      return buf.toString();
   }

   /**
    * Return the number of values in this result row.
    * 
    * @return the size of the array.
    */
   public int size()
   {
      return _row.size();
   }

}
