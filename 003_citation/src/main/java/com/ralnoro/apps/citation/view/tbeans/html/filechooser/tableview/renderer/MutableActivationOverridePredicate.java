/*
 * Stores a settable JavaScript function name next to an accept test that passes every file
 * metadata object. Subclasses narrow the test by overriding accept and reuse the stored name.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * mutable predicate class. 
 */
public class MutableActivationOverridePredicate
implements FileActivationOverridePredicate
{
  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileActivationOverridePredicate#getJavascriptFunctionName()
   */
  public final String getJavascriptFunctionName()
  {
    return _javascriptFunctionName;
  }
  
  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileActivationOverridePredicate#setJavascriptFunctionName(java.lang.String)
   */
  public final void setJavascriptFunctionName(String jsFunctionName)
  {
    _javascriptFunctionName = jsFunctionName;
  }
  
  /**
   * Returns true for any argument, even null, because rfmi is never read.
   */
  public boolean accept(RemoteFileMetadataInterface rfmi)
  {
    // Accept all.
    return true;
  }
  
  /**
   * Stays null until setJavascriptFunctionName is called, so the getter returns null before then.
   */
  private String _javascriptFunctionName = null;
}
