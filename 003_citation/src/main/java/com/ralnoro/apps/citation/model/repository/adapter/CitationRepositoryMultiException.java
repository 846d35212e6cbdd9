package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects one failure per URL for bulk operations and reports them together under reason code 15.
 */
public class CitationRepositoryMultiException extends CitationRepositoryException
{
   /**
    * Keyed by URL in insertion order; adding a second failure for the same URL replaces the first
    * but keeps its original position.
    */
   private Map _exceptions = new LinkedHashMap(4);

   public CitationRepositoryMultiException(CitationUrl relatedUrl, CitationRepositoryException cre, String methodMsg)
   {
      super(CitationRepositoryException.MULTIPLE_ERRORS, cre, methodMsg);
      addException(relatedUrl, cre);
   }

   public final void addException(CitationUrl relatedUrl, CitationRepositoryException cre)
   {
      _exceptions.put(relatedUrl, cre);
   }

   public CitationRepositoryException[] getExceptions()
   {
      int size = _exceptions.size();
      return (CitationRepositoryException[])_exceptions.values().toArray(
                                                            new CitationRepositoryException[size]);
   }

   // the User of this data must verify that it isn't modified
   public Map getExceptionsMap()
   {
      // Returns the live map, so changes made through it also show up in getExceptions and
      // getReasonStr.
      return _exceptions;
   }

   @Override
   public String getReasonStr()
   {
      StringBuffer buff = new StringBuffer(300);
      buff.append(super.getReasonCode()).append(" [ ");
      CitationRepositoryException[] crx = getExceptions();
      for (int i=0; i<crx.length; i++)
         buff.append(crx[i].getReasonStr()).append(", ");
      // Drops the trailing ", " after the last reason; relies on at least one entry, which the
      // constructor adds.
      buff.setLength(buff.length()-2);
      buff.append(" ]");
      return buff.toString();
   }

   /**
    * Lets this exception also carry the information on what went right
    * (for instance, when doing a bulk delete, some objects may already
    * have been deleted).
    */
   private List _successes = null;

   public void setSuccesses(List successes)
   {
      _successes = successes;
   }
   public List getSuccesses()
   {
      return _successes;
   }
}
