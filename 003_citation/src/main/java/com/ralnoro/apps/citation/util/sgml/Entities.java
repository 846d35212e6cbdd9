package com.ralnoro.apps.citation.util.sgml;

/**
 * Common entity strings and numeric character references.
 **/
public class Entities 
{
   public static final String AMP = "&amp;";
   public static final String GT = "&gt;";
   public static final String LT = "&lt;";
   public static final String APOS = "&apos;";
   public static final String NBSP = "&nbsp;";
   public static final String QUOT = "&quot;";
   
   /**
    * A capacity of 8 fits the longest result, "&#65535;".
    */
   public static String toEntity(char c)
   {return Entities.appendEntity(c, new StringBuilder(8)).toString();}

   public static StringBuilder appendEntity(char c, StringBuilder sb)
   {return sb.append("&#").append(encodeCharacter(c)).append(";");}
   
   private static String encodeCharacter(char c)
   {
      // A char is a 16-bit UTF-16 code unit, written in decimal. Example: '&' gives "&#38;". A
      // character beyond U+FFFF arrives as two surrogates, each encoded separately.
      return String.valueOf(c & 0xffff);
   }
   
   public static StringBuffer appendEntity(char c, StringBuffer sb)
   {return sb.append("&#").append(encodeCharacter(c)).append(";");}
}
