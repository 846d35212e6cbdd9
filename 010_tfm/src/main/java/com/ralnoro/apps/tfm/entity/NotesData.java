package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.util.Strings;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * One logical note whose text is spread over NotesPhysData fragments of at most 200 chars each,
 * keyed by formid and cellid.
 */
public class NotesData extends Data implements NotesInterface
   {
   public static final String LR_KEY = "NoteLabel.";
   // the home that creates our physical fragments
   private transient NotesPhysHome npHome;
   // the linked list of phys data notes which compose us;
   // each data proxies to one or more physical physData
   LinkedList                         ll;
   public NotesData(NotesPhysHome npHome, LinkedList ll)
      {
      this.npHome = npHome;
      // ll must be non-empty here and whenever a getter runs, as nd() uses getFirst, which throws
      // on an empty list.
      this.ll = ll;
      // a note has exactly one primary key regardless of manipulations of its ll
      setPrimaryKey(new NotesKey(getFormid(),getCellid()));
      }
   // getters / setters for all data of this note
   // the first data is the master instance for some aspects
   public long getCellid()
      {
      return nd().cellid;
      }
   // translate a note type char into a user readable label
   public String getFormNoteType(String type)
      {
      // Codes match the NotesInterface constants; any other code, including "C", gets the form
      // label.
      if (type.equalsIgnoreCase("0"))
         {
         return LR.getCommonString(LR_KEY+"approved.txt");
         }
      if (type.equalsIgnoreCase("2"))
         {
         return LR.getCommonString(LR_KEY+"accepted.txt");
         }
      if (type.equalsIgnoreCase("4"))
         {
         return LR.getCommonString(LR_KEY+"rejected.txt");
         }
      if (type.equalsIgnoreCase("6"))
         {
         return LR.getCommonString(LR_KEY+"submitted.txt");
         }
      if (type.equalsIgnoreCase("8"))
         {
         return LR.getCommonString(LR_KEY+"design.txt");
         }
      return LR.getCommonString(LR_KEY+"form.txt");
      }
   public int getFormid()
      {
      return nd().formid;
      }
   /**
    * concatenate the text of all physical fragments
    */
   public String getText()
      {
      Iterator iter = ll.iterator();
      StringBuffer sb = new StringBuffer();
      while (iter.hasNext())
         {
         NotesPhysData npd = (NotesPhysData)iter.next();
         sb.append(npd.text);
         }
      return sb.toString();
      }
   public String getType()
      {
      return nd().type;
      }
   public String getUserid()
      {
      return nd().userid;
      }
   public boolean isCellNote()
      {
      // Negative cellids mark form (global) notes, as handed out by NotesHome.nextFormNoteCellid.
      return getCellid() >= 0;
      }
   public NotesPhysData nd()
      {
      return (NotesPhysData)ll.getFirst();
      }
   public void setRemoved(boolean b)
      {
      super.setRemoved(b);
      if (b)
         {
         // unlink all the physical fragments
         Iterator iter = ll.iterator();
         while (iter.hasNext())
            {
            NotesPhysData npd = (NotesPhysData)iter.next();
            npd.setRemoved(b);
            // After removal ll is empty, so getCellid, getFormid and the other getters throw.
            iter.remove();
            }
         }
      }
   public void setText(String s)
      {
      if (s == null)
         s = "";
      // replace double quotes with single quotes
      char[] from =
         { '"'};
      String[] to =
         { "'"};
      s = Strings.replace(s,from,to);
      // save off to decide removal at the end
      String newText = s;
      // the first phys supplies the fields for any new fragments
      NotesPhysData first = nd();
      // clear data in each phys
      Iterator iter = ll.iterator();
      while (iter.hasNext())
         {
         NotesPhysData npd = (NotesPhysData)iter.next();
         npd.setModified(true);
         // Clearing first leaves every fragment that no token reaches with empty text, so the loop
         // below drops it.
         npd.text = "";
         }
      // the text split into tokens of at most 200 chars
      LinkedList tl = new LinkedList();
      // chop piece by piece as many NPDs as we will need to hold the tokens
      while (s.length() > 200)
         {
         // prepend the last 200 chars to tokens
         tl.addFirst(s.substring(s.length() - 200));
         // take it off the end
         s = s.substring(0,s.length() - 200);
         }
      // The remainder goes first and may be short or empty, e.g. 450 chars give tokens of 50, 200
      // and 200.
      tl.addFirst(s);
      // create enough physicals to hold the tokens
      int phySize = ll.size();
      int tokSize = tl.size();
      // New fragments continue the 1-based sequence after the existing ones, e.g. 2 fragments and
      // 5 tokens add sequences 3, 4 and 5.
      for (int sequence = phySize; sequence < tokSize; sequence++)
         {
         NotesPhysData npd = (NotesPhysData)npHome.create(first.formid,first.cellid,first.type,"",first.userid,sequence + 1);
         ll.addLast(npd);
         }
      // now peel'er off one by one delivering tokens to npd's
      Iterator physIter = ll.iterator();
      Iterator tokIter = tl.iterator();
      while (tokIter.hasNext())
         {
         String tok = (String)tokIter.next();
         // ll now holds at least as many fragments as tokens, so physIter never runs out here.
         NotesPhysData npd = (NotesPhysData)physIter.next();
         npd.text = tok;
         npd.setModified(true);
         }
      // remove any physicals which are empty
      iter = ll.iterator();
      while (iter.hasNext())
         {
         NotesPhysData npd = (NotesPhysData)iter.next();
         if (npd.text.trim().length() < 1)
            {
            npd.setRemoved(true);
            iter.remove();
            }
         }
      // finally decide who we are based only on content of original text
      setRemoved(newText.trim().length() < 1);
      }
   public String toString()
      {
      return new StringBuffer("NotesData (ll=").append(ll).append(")").toString();
      }
   }
