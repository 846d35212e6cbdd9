package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * This class contains the desired query information for an Export query.  It is
 * used in the Export queries strut definitions.
 */

public class BuilderExportQueryDialogFormBean extends ActionForm
{
   /**
    * Values compared against _queryType to tell which list and selection apply.
    */
   public static final String SHARED_QUERY = "shared";
   public static final String MY_QUERY = "my";

   // Desired query type.
   private String _queryType = MY_QUERY;

   // Desired query name to export.
   private String _queryName = "";

   // List of shared queries to export from.
   private String[] _sharedQueryList = null;

   // The selected query to export from.
   private String _sharedQuerySelection = "";

   // List of my queries to export from.
   private String[] _myQueryList = null;

   // The selected query to export from.
   private String _myQuerySelection = "";

   /***
    * Setter for the query name.
    * @param queryName - the query name.
    */
   public void setQueryName(String queryName)
   {
      _queryName = queryName;
   }

   /***
    * Getter for the query name.
    * @return the query name.
    */
   public String getQueryName()
   {
      return _queryName;
   }

   /***
    * Setter for the query type.
    * @param queryType - the query type.
    */
   public void setQueryType(String queryType)
   {
      _queryType = queryType;
   }

   /***
    * Getter for the query type.
    * @return the query type.
    */
   public String getQueryType()
   {
      return _queryType;
   }

   /***
    * Setter for the shared query selection.
    * @param sharedQuerySelection - the shared query selection.
    */
   public void setSharedQuerySelection(String sharedQuerySelection)
   {
      _sharedQuerySelection = sharedQuerySelection;
   }

   /***
    * Getter for the shared query selection.
    * @return the shared query selection value.
    */
   public String getSharedQuerySelection()
   {
      return _sharedQuerySelection;
   }

   /***
    * Setter for the my query selection.
    * @param myQuerySelection - my query selection value.
    */
   public void setMyQuerySelection(String myQuerySelection)
   {
      _myQuerySelection = myQuerySelection;
   }

   /***
    * Getter for the my query selection.
    * @return the my query selection.
    */
   public String getMyQuerySelection()
   {
      return _myQuerySelection;
   }

   /***
    * Getter for the shared query array
    * @return the shared query array.
    */
   public String[] getSharedQueryList()
   {
      return _sharedQueryList;
   }

   /***
    * Getter for the shared query array.
    * @param index - the shared query index.
    * @return the shared query array value.
    */
   public String getSharedQueryList(int index)
   {
      // Indexed form of the property. It throws if the list has not been set or if the index is
      // out of range.
      return _sharedQueryList[index];
   }

   /***
    * Setter for the shared query array.
    * @param queryList - shared query array.
    */
   public void setSharedQueryList(String[] queryList)
   {
      _sharedQueryList = queryList;
   }

   /***
    * Setter for the shared query value.
    * @param index - shared query index.
    * @param query - the shared query value.
    */
   public void setSharedQueryList(int index, String query)
   {
      // Writes into the current array and does not grow it. The list must be set first with a
      // length that covers index.
      _sharedQueryList[index] = query;
   }

   /***
    * Getter for the my query array.
    * @return the my query array.
    */
   public String[] getMyQueryList()
   {
      return _myQueryList;
   }

   /***
    * Getter for the my query array.
    * @param index - the my query index.
    * @return the my query array value.
    */
   public String getMyQueryList(int index)
   {
      return _myQueryList[index];
   }

   /***
    * Setter for the my query array.
    * @param myQueryList - my query array.
    */
   public void setMyQueryList(String[] myQueryList)
   {
      _myQueryList = myQueryList;
   }

   /***
    * Setter for the my query array value.
    * @param index - the my query index.
    * @param myQuery - my query array value.
    */
   public void setMyQueryList(int index, String myQuery)
   {
      // Same rule as the shared list: the array must already exist and be long enough.
      _myQueryList[index] = myQuery;
   }

   /**
    * toString - override for debug purposes
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer(500);
      buf.append(getClass().getName())
         .append(" Content dump:")
         .append("\n\t")
         .append("Query type\t= ")
         .append(_queryType)
         .append("\n\t")
         .append("Query name\t= ")
         .append(_queryName)
         .append("\n\t")
         .append("Shared selection= ")
         .append(_sharedQuerySelection)
         .append("\n\t")
         .append("My selection\t= ")
         .append(_myQuerySelection)
         .append("\n\t");

      String sharedQueries[] = this.getSharedQueryList();
      // Either list may still be null, and then it is left out of the dump.
      if (sharedQueries != null)
      {
         for (int i = 0; i < sharedQueries.length; i++)
         {
            buf.append("\tshared queries[")
               .append(i)
               .append("]\t= ")
               .append(sharedQueries[i])
               .append("\n\t");
         }
      }

      String myQueries[] = this.getMyQueryList();
      if (myQueries != null)
      {
         for (int i = 0; i < myQueries.length; i++)
         {
            buf.append("\tmy queries[")
               .append(i)
               .append("]\t= ")
               .append(myQueries[i])
               .append("\n\t");
         }
      }

      return buf.toString();
   }
}
