package com.ralnoro.apps.citation.model.bursting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A burst set row which can be viewed and edited.
 */
public class WRSBurstSetRowWritable extends WRSBurstSetRow
{
   private List _origRow;
   private String _key;
   private boolean _isNew;
   private boolean _isDeleted;
   
   /**
    * Package scoped
    */
   WRSBurstSetRowWritable(String[] colHeadings, int[] recipientIndicies)
   {
      super(colHeadings, recipientIndicies);
   }

   public boolean isDirty()
   {
      // A row becomes dirty on its first real change. Setting a value back to the original does
      // not clear that, since _origRow stays set.
      return _origRow != null || _isNew || _isDeleted;  
   }

   /**  
    * @param columnValues Map of columName:columValue
    */
   void editRow(Map columnValues)
   {
      // Entries go through set one by one. An unknown column throws part-way and leaves the
      // earlier entries applied.
      for (Iterator iter = columnValues.entrySet().iterator(); iter.hasNext();)
      {
         final Map.Entry entry = (Map.Entry)iter.next();
         set((String)entry.getKey(), (String)entry.getValue());
      }
   }

   
   void setKey(String key)
   {
      _key = key;
   }

   public String getKey()
   {
      return _key;
   }


   /**
    * Sets the value of the cell associated with the colname to the supplied
    * value (replacing existing value).
    * 
    * @param colName
    * @param value
    * @see WRSBurstSetRow#get(String)
    * @throws IllegalArgumentException
    *            if colName is not the name of any column
    */
   void set(String colName, String value)
      throws IllegalArgumentException
   {
      final int colIndex = getColIndex(colName);
      final List row = getThePossiblyChangedRow();
      
      // value must not be null. Setting an equal value changes nothing and does not mark the row
      // dirty.
      if (!value.equals(row.get(colIndex)))
      {
         if (this._origRow == null)
         {
            // The snapshot is taken once, before the first change, so _origRow keeps the values as
            // they were read.
            this._origRow = new ArrayList(row);
         }
      
         row.set(colIndex, value);
      }      
   }
   

   public boolean isWritable()
   {
      return true;
   }

   void setNew(boolean isNew)
   {
      this._isNew = isNew;
   }

   boolean isNew()
   {
      return _isNew;
   }

   /** 
    * Only recipient column values are trimmed; all other values are kept
    * exactly as they are, so that trailing characters such as commas are
    * preserved.
    */ 
   protected String aggressiveTrimIfAllowed(WRSBurstSet burstSet, String colName, String val)
   {
      String ans;
      // Non-recipient values keep all their whitespace, while recipient values are trimmed.
      if (burstSet.isRecipientColName(colName))
      {
         ans = aggressiveTrim(val);
      } 
      else 
      {
         // keep the value untouched:

         ans = val;
      }
      return ans;
   }   
   
   
   /**
    * @see WRSBurstSetRow#toString()
    */
   public String toString()
   {
      final StringBuilder buf = new StringBuilder();
      boolean isDirty = isDirty();
      
      buf.append("WRSBurstSetRowWritable:  key(").append(_key).append("), ");
      
      buf.append("isDirty(").append(isDirty);
      
      // Flags and current values are shown only for dirty rows.
      if (isDirty)
      {
         if (_isNew)
         {
            buf.append("), (**NEW**");
         }
         if (_isDeleted) 
         {
            buf.append("), (**DELETED**");
         }
         buf.append("), current values: (").append(getThePossiblyChangedRow());
      }
      buf.append(").");
      return buf.toString();
   }

   /**
    * Set the deleted status of this row.
    * @param deleted
    */
   void setDeleted(boolean deleted)
   {
      _isDeleted = deleted;
   }
   
   boolean isDeleted()
   {
      return _isDeleted;
   }

}
