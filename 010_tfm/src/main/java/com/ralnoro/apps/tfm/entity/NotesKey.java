package com.ralnoro.apps.tfm.entity;

/**
 * Instances of NotesKey represent unique keys for notes by formid and cellid.
 */
public class NotesKey extends CompositeKey
   {
   /**
    * All fragments of one note share this formid and cellid.
    */
   public NotesKey(int formid, long cellid)
      {
      super(new Integer(formid),new Long(cellid));
      }
   }
