/*
 * Holds the one-character note type codes; NotesData.getFormNoteType turns each digit code into
 * its own label.
 */
package com.ralnoro.apps.tfm.entity;

/**
 * Note type codes
 */
public interface NotesInterface
   {
   public static final String APPROVED = "0";
   public static final String ACCEPTED = "2";
   public static final String REJECTED = "4";
   public static final String SUBMITTED = "6";
   public static final String DESIGN = "8";
   /**
    * CELL has no label of its own, so getFormNoteType shows it with the generic form label.
    */
   public static final String CELL = "C";
   }
