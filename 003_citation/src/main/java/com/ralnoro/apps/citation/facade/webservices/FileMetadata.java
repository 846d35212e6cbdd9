/*
 * Holds a file's description, comma-separated keyword text and read-only flag as unchangeable
 * values with value-based equality. equals compares all three fields, passing the two strings to
 * CommonUtils.equalsConsiderNull. hashCode joins the same three fields into one string, so two
 * objects that compare equal on these fields give the same hash.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileMetadata
{
  private String _description;
  private String _keywordsCSV;
  private boolean _readOnly;

  public FileMetadata( String description
                     , String keywordsCSV
                     , boolean readOnly
                     )
  {
    _description = description;
    _keywordsCSV = keywordsCSV;
    _readOnly = readOnly;
  }

  public String getDescription()
  {
    return _description;
  }

  public String getKeywordsCSV()
  {
    return _keywordsCSV;
  }

  public boolean isReadOnly()
  {
    return _readOnly;
  }

  public boolean equals( Object obj)
  {
    if ( obj == this )
    {
      return true;
    }
    boolean okay = false;
    if (obj instanceof FileMetadata)
    {
      FileMetadata item = (FileMetadata) obj;

      okay = CommonUtils.equalsConsiderNull( getDescription(), item.getDescription())
          && CommonUtils.equalsConsiderNull( getKeywordsCSV(), item.getKeywordsCSV())
          && ( isReadOnly() == item.isReadOnly());
    }
    return okay;
  }

  public int hashCode()
  {
    // The hash input is the text of the description, the keywords and the flag joined together.
    // Description a, keywords b and read-only true hash as the string abtrue. A null field is
    // appended as the text null.
    List list = new ArrayList();
    list.add( getDescription());
    list.add( getKeywordsCSV());
    list.add( Boolean.toString( isReadOnly()));

    // Presizes the buffer from the lengths of the non-null fields; a null field is not counted, so
    // the buffer simply grows when it is appended.
    int size =0;
    Iterator itor = list.iterator();
    while ( itor.hasNext())
    {
      String item = (String) itor.next();
      if ( item != null)
      {
        size += item.length();
      }
    }
    StringBuffer buf = new StringBuffer( size);
    itor = list.iterator();
    while ( itor.hasNext())
    {
      buf.append( itor.next());
    }
    return buf.toString().hashCode();
  }

  public String toString()
  {
    List list = new ArrayList();
    list.add( "Metadata: Description (");
    list.add( getDescription());
    list.add( "), keywords (");
    list.add( getKeywordsCSV());
    list.add( "), isReadOnly(");
    list.add( Boolean.toString( isReadOnly()));
    list.add( ").");

    int size = 0;
    Iterator itor = list.iterator();
    while ( itor.hasNext())
    {
      String item = (String) itor.next();
      if ( item != null)
      {
        size += item.length();
      }
    }
    StringBuffer buf = new StringBuffer( size);
    itor = list.iterator();
    while ( itor.hasNext())
    {
      buf.append( itor.next());
    }
    return buf.toString();
  }
} // end class FileMetadata
