package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.util.Strings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Logical notes home; it owns no columns and builds NotesData from the rows NotesPhysHome loads
 * and stores.
 */
public class NotesHome extends Home
   {
   // the home that loads and stores the physical fragments
   private NotesPhysHome npHome;
   /**
    * Constructor for NotesHome.
    */
   public NotesHome(TFMContext tfmc)
      {
      super(tfmc);
      }
   /**
    * split the text into multiple physical notes
    */
   public Data create(int formid, long cellid, String type, String text, String userid)
      {
      // fragment into multiple datas, appropriately quote scrubbed;
      // tokens are chopped off the end and prepended, so they stay in order
      LinkedList tl = new LinkedList();
      // replace double quotes with single quotes
      char[] from =
         { '"'};
      String[] to =
         { "'"};
      // Same quote scrub and 200-char split as NotesData.setText, so created and edited notes
      // fragment alike.
      text = Strings.replace(text,from,to);
      // chop piece by piece as many NPDs as we will need to hold the tokens
      while (text.length() > 200)
         {
         // prepend the last 200 chars to tokens
         tl.addFirst(text.substring(text.length() - 200));
         // take it off the end
         text = text.substring(0,text.length() - 200);
         }
      tl.addFirst(text);
      LinkedList tlPhys = new LinkedList();
      Iterator iter = tl.iterator();
      // 1-based, e.g. 450 chars create fragments with sequences 1, 2 and 3 holding 50, 200 and 200
      // chars.
      int sequence = 1;
      while (iter.hasNext())
         {
         String txtPortion = (String)iter.next();
         NotesPhysData npd = (NotesPhysData)npHome.create(formid,cellid,type,txtPortion,userid,sequence++);
         tlPhys.add(npd);
         }
      Data d = create(tlPhys);
      return d;
      }
   /**
    * notes are not built from rows here; the physical home loads the rows
    */
   public Data create(ResultSet rs) throws SQLException
      {
      // Always returns null, since rows are read by the physical home and grouped in reload.
      return null;
      }
   /**
    * wrap a list of physical fragments as one note
    */
   public synchronized Data create(LinkedList ll)
      {
      Data d = new NotesData(npHome,ll);
      d.setHome(this);
      // Synchronized because add changes the shared collection that the finders iterate.
      add(d);
      return d;
      }
   /**
    * supply all the notes for this form
    */
   public synchronized List findAllNotesOnForm(int formid)
      {
      ArrayList al = new ArrayList();
      Iterator iter = iterator();
      while (iter.hasNext())
         {
         NotesData nd = (NotesData)iter.next();
         if (nd.getFormid() == formid)
            {
            al.add(nd);
            }
         }
      return al;
      }
   /**
    * supply all the notes for this formid and cellid 
    */
   public synchronized List findAllNotesOnFormForCell(int formid, long cellID)
      {
      ArrayList al = new ArrayList();
      Iterator iter = iterator();
      while (iter.hasNext())
         {
         NotesData nd = (NotesData)iter.next();
         if (nd.getFormid() == formid && nd.getCellid() == cellID)
            {
            al.add(nd);
            }
         }
      return al;
      }
   /**
    * query for all of the cellids
    * for cell notes on this form.
    * return result as an array of long.
    * unsorted.
    */
   public synchronized long[] findCellIdsForNotesOnForm(int formid)
      {
      // Matches can never exceed size(), so the buffer cannot overflow; it is trimmed to count
      // below.
      long[] buffer = new long[size()];
      int count = 0;
      Iterator iter = iterator();
      while (iter.hasNext())
         {
         NotesData nd = (NotesData)iter.next();
         if (nd.isCellNote() && nd.getFormid() == formid)
            {
            buffer[count++] = nd.getCellid();
            }
         }
      long[] result = new long[count];
      System.arraycopy(buffer,0,result,0,count);
      return result;
      }
   /**
    * query for the cellids of cell notes on this form
    * written by the given user.
    * unsorted.
    */
   public synchronized long[] findCellIdsForNotesOnForm(int formid, String userID)
      {
      long[] buffer = new long[size()];
      int count = 0;
      Iterator iter = iterator();
      while (iter.hasNext())
         {
         NotesData nd = (NotesData)iter.next();
         // Each matching note's userid must be non-null here, or equals is called on null.
         if (nd.isCellNote() && nd.getFormid() == formid && nd.getUserid().equals(userID))
            {
            buffer[count++] = nd.getCellid();
            }
         }
      long[] result = new long[count];
      System.arraycopy(buffer,0,result,0,count);
      return result;
      }
   /**
    * supply the global (form) notes for this form,
    * i.e. the notes with a negative cellid
    */
   public synchronized List findGlobalNotesOnForm(int formid)
      {
      ArrayList al = new ArrayList();
      Iterator iter = iterator();
      while (iter.hasNext())
         {
         NotesData nd = (NotesData)iter.next();
         if (!nd.isCellNote() && nd.getFormid() == formid)
            {
            al.add(nd);
            }
         }
      return al;
      }
   /**
    * return the connection of the bucket access
    */
   public Connection getConnection() throws SQLException
      {
      return getContext().access().bucket().getConnection();
      }
   /**
    * no column names here; storage is handled by the physical home
    * 
    * @see com.ralnoro.apps.tfm.entity.Home#getNames()
    */
   public String[] getNames()
      {
      return null;
      }
   public String getPrimaryKeyName()
      {
      return null;
      }
   /**
    * the load failed if the physical home failed to load
    */
   public boolean loadFailed()
      {
      return npHome.loadFailed();
      }
   // return a cellid below all existing form note cellids of this form, starting at -1
   public synchronized long nextFormNoteCellid(int formid)
      {
      // Stays below every existing form note cellid regardless of iteration order, e.g. notes at
      // -1 and -3 give -4; no notes give -1.
      long min = -1;
      // consider all global notes for this form
      Iterator iter = findGlobalNotesOnForm(formid).iterator();
      while (iter.hasNext())
         {
         NotesData nd = (NotesData)iter.next();
         long cid = nd.getCellid();
         if (cid <= min)
            min = cid - 1;
         }
      return min;
      }
   public void prepare(PreparedStatement ps, Data d) throws SQLException
      {
      }
   public void reload()
      {
      // Read before npHome is replaced, as the table name comes from this home.
      String table = getTable();
      // load the physical fragments
      npHome = new NotesPhysHome(getContext());
      npHome.load(table);
      if (npHome.loadFailed())
         {
         // On a failed load no notes are built; loadFailed reports the physical home's state.
         return;
         }
      // group the physicals by formid and cellid
      Map notesMap = new TreeMap();
      Iterator iter = npHome.iterator();
      while (iter.hasNext())
         {
         NotesPhysData nd = (NotesPhysData)iter.next();
         Comparable key = new CompositeKey(new Integer(nd.formid),new Long(nd.cellid));
         LinkedList notesList = (LinkedList)notesMap.get(key);
         if (notesList == null)
            {
            notesList = new LinkedList();
            notesMap.put(key,notesList);
            }
         // Fragments keep npHome iteration order, and getText concatenates in list order, so this
         // order decides the text order.
         notesList.add(nd);
         }
      // create a note per group
      iter = notesMap.values().iterator();
      while (iter.hasNext())
         {
         LinkedList noteList = (LinkedList)iter.next();
         create(noteList);
         }
      }
   public void storeDeltas() throws SQLException
      {
      // Only physical rows are ever written; NotesData changes reach storage through their
      // fragments.
      npHome.storeDeltas();
      }
   // get the qualified table name from the bucket access
   public String tableName(String name)
      {
      return getContext().access().bucket().tableName(name);
      }
   // sort NotesPhysData by formid, cellid and descending sequence
   class SortByFormidCellidDescSequence implements SortCallback
      {
      public int compare(Object o1, Object o2)
         {
         NotesPhysData d1 = (NotesPhysData)o1;
         NotesPhysData d2 = (NotesPhysData)o2;
         Comparable key1 = new Integer(d1.formid);
         Comparable key2 = new Integer(d2.formid);
         int compare = key1.compareTo(key2);
         if (compare != 0)
            {
            // mismatch
            return compare;
            }
         // formids got no diff
         key1 = new Long(d1.cellid);
         key2 = new Long(d2.cellid);
         compare = key1.compareTo(key2);
         if (compare != 0)
            {
            // mismatch
            return compare;
            }
         // cellids got no diff
         key1 = new Integer(d1.sequence);
         key2 = new Integer(d2.sequence);
         // inverted
         compare = key2.compareTo(key1);
         return compare;
         }
      }
   // sort NotesPhysData by formid, userid, cellid and descending sequence
   class SortByFormidUseridCellidDescSequence implements SortCallback
      {
      public int compare(Object o1, Object o2)
         {
         NotesPhysData d1 = (NotesPhysData)o1;
         NotesPhysData d2 = (NotesPhysData)o2;
         Comparable key1 = new Integer(d1.formid);
         Comparable key2 = new Integer(d2.formid);
         int compare = key1.compareTo(key2);
         if (compare != 0)
            {
            // mismatch
            return compare;
            }
         // formids got no diff
         key1 = d1.userid;
         key2 = d2.userid;
         // A null userid in the first fragment makes compareTo throw.
         compare = key1.compareTo(key2);
         if (compare != 0)
            {
            // mismatch
            return compare;
            }
         // userids got no diff
         key1 = new Long(d1.cellid);
         key2 = new Long(d2.cellid);
         compare = key1.compareTo(key2);
         if (compare != 0)
            {
            // mismatch
            return compare;
            }
         // cellids got no diff
         key1 = new Integer(d1.sequence);
         key2 = new Integer(d2.sequence);
         // inverted
         compare = key2.compareTo(key1);
         return compare;
         }
      }
   }
