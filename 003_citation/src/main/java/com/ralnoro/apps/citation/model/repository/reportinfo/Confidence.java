package com.ralnoro.apps.citation.model.repository.reportinfo;

/**
 * This class represents the confidence level for a hints data item.
 *
 * This class has 3 possible values: yes (the answer is correct), no (the answer is correct),
 * or a don't know (for example, the hints data collector encountered an error).
 *
 * In order for the class to have an internal representation that can be used to compare
 * two items, each value is assigned an integer: NO is 1, UNKNOWN is 2 and YES is 3.
 */
public final class Confidence
{
   /**
    * Each value's integer is both its rank for candidateIsGreater and its xml code from
    * getXmlCode. Changing the numbers changes the ordering and breaks reading hints that are
    * already stored.
    */
   public static final Confidence NO = new Confidence(1);
   public static final Confidence UNKNOWN = new Confidence(2);
   public static final Confidence YES = new Confidence(3);

   /**
    * Constructs a new object with its internal value set.
    */
   private Confidence(int i) {
      _value = i;
      // The xml code string is built once here, so getXmlCode never allocates.
      _valueStr = String.valueOf(i);
   }

   /**
    * True: the boolean has a definite no answer.
    * False: the boolean is known, but with a positive answer (this instance equals Confidence.YES), or unknown.
    */
   public boolean isNo() {
      // The constructor is private and fromXmlCode returns only these three constants, so
      // comparing by identity is enough.
      return this == NO;
   }

   /**
    * True: the boolean has a definite yes answer.
    * False: the boolean is known, but with a negative answer (this instance equals Confidence.NO), or unknown.
    */
   public boolean isYes() {
      return this == YES;
   }

   /**
    * True: the boolean is unknown.
    * False: the boolean has a known answer.
    */
   public boolean isUnknown() {
      return this == UNKNOWN;
   }

   /**
    * Returns true if the passed in parameter instance is greater than this instance, by the rank that is described in the class header.
    */
   public boolean candidateIsGreater(Confidence other) {
         // Example: NO.candidateIsGreater(YES) is true because 3 > 1. Equal values give false, so
         // ties never replace the current value.
         return (other._value > _value);
   }

   int getValue() {
      return _value;
   }

   /**
    * Returns a string representation of the state of the Confidence object.
    */
   public String getXmlCode() {
      return _valueStr;
   }

   /**
    * Returns a new instance of a Confidence object based on the string representation of the xml code.
    *
    * @param code xml code.
    *
    * @exception NumberFormatException When the parsing of the code string fails.  The string must be a vaild integer.
    * @exception IllegalArgumentException When the value is not 1, 2, or 3.
    */
   public static Confidence fromXmlCode(String code) throws NumberFormatException, IllegalArgumentException {
      // Non-numeric text throws NumberFormatException before the range check. Valid codes map to
      // the shared constants, never to new instances.
      int value = Integer.parseInt(code);
      Confidence result;
      switch (value)
      {
         case 1:
            result = NO;
            break;
         case 2:
            result = UNKNOWN;
            break;
         case 3:
            result = YES;
            break;
         default:
            throw new IllegalArgumentException("Cannot interpret code (" + code + "), expected 1, 2, or 3");
      }
      return result;
    }
   /**
    * Provides a human readable representation of the state of the object.
    */
    public String toString() {
       String desc;
       if (isNo()) {
          desc = "No";
       } else if (isYes()) {
          desc = "Yes";
       } else {
          desc = "Unknown";
       }
       return desc;
    }
    /** internal integer value. */
    private int _value;
    /** value as a string */
    private String _valueStr;
}
