package com.ralnoro.apps.citation.model.report;

import com.ralnoro.report.render.view.html.style.StyleFactory;
import com.ralnoro.report.render.view.html.style.StyleFormatter;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class formats a set of properties representing a style into a 
 * standard JSON format.
 *
 */
public class JsonStyleFormatter implements StyleFormatter
{
  /**
   * Writes a JSON formatted stylesheet entry to the given writer.
   * An example of what the outputted stylesheet entry will look like is as 
   * follows:
   * {"styleClassName": "jsClass1", "values": ["background-color: red;",     
   *                                           "font-family: arial;",
   *                                           "color: magenta;"]}
   * 
   * @param writer to output the JSON formatted stylesheet entry to 
   * @param styleClassNames names of the style classes to apply the styles to 
   * @param styles properties contain key/value pairs for the style and the values
   * @throws IOException 
   */ 
  public void writeStyleSheetEntry(Writer writer, String[] styleClassNames,
      Properties styles) throws IOException
  {
    StringBuilder styleEntry = new StringBuilder();
    
    // This relies on writer.toString() returning the text written so far, as StringWriter does. A
    // comma is then added only when an earlier entry exists. A writer whose toString is not its
    // content gets the comma every time.
    if ( writer.toString().length() > 0 )
    {
      styleEntry.append(",");
    }
        
    // One JSON object is produced per class name, each listing the same properties.
    for ( int i=0; i<styleClassNames.length; i++ )
    {
      if ( i > 0 )
      {
        styleEntry.append(",");
      }
      formatToJson( styleEntry, styleClassNames[i], styles );
    }
    writer.write( styleEntry.toString() );
  }
  
  /**
   * Formats a given set of style properties of a class to a JSON format and 
   * appends it to builder. 
   * 
   * @param builder to append the JSON format to
   * @param className the name of the style class
   * @param properties to be written to the JSON format
   */
  private void formatToJson(StringBuilder builder, String className, 
      Properties properties)
  {
    builder.append( "{\"styleClassName\": \"" );
    builder.append( escapeJson( className ) );
    builder.append( "\", \"values\": [" );
    
    // Properties is a Hashtable, so the values come out in hash order, not insertion order.
    Iterator keys = properties.keySet().iterator();
    while( keys.hasNext() )
    {
      String key = (String) keys.next();
      // The property key is translated into the style name that is written.
      String styleName = StyleFactory.getStyleValue( key );
      String value = properties.getProperty( key );
      
      builder.append( "\"" );
      builder.append( escapeJson( styleName ) );
      builder.append( ":" );
      builder.append( " " );
      builder.append( escapeJson( value ) );
      builder.append( ";\"" );
      
      // Separators go only between items, so empty properties give "values": [].
      if ( keys.hasNext() )
      {
        builder.append( ", ");
      }
    }
    
    builder.append( "]}" );
  }

  /**
   * Escapes backslashes and double quotes so the text can sit inside a JSON string.
   */
  private static String escapeJson( String text )
  {
    if ( text == null )
    {
      return null;
    }
    return text.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
  }
}
