package com.ralnoro.apps.tfm.entity;

/**
 * One stored row holding up to 200 chars of a note's text.
 */
public class NotesPhysData extends Data
   {
   public int    formid;
   public long   cellid;
   public String type;
   public String text;
   public String userid;
   public int    sequence;
   /**
    * update()-able fields
    * are type, text, userid
    */
   public NotesPhysData(int formid, long cellid, String type, String text, String userid, int sequence)
      {
      this.formid = formid;
      this.cellid = cellid;
      this.type = type;
      this.text = text;
      this.userid = userid;
      // The primary key is built once here, so later changes to formid, cellid or sequence leave
      // the key stale.
      this.sequence = sequence;
      // formid, cellid and sequence form the primary key,
      // and are the "invariants" as known by the home
      setPrimaryKey(new CompositeKey(new Integer(formid),new Long(cellid),new Integer(sequence)));
      }
   public String toString()
      {
      return new StringBuffer("Notes (formid=").append(formid).append(",cellid=").append(cellid).append(",type='").append(type).append("'").append(",text='").append(text).append("'").append(",userid='").append(userid).append("'").append(",sequence=").append(sequence).append(")").toString();
      }
   }
