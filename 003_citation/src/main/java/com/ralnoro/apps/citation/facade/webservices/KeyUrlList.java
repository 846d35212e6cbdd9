/*
 * Maps keys to URL strings. KEYS lists the three known keys, but addUrl accepts any key. Adding a
 * key again replaces its URL, and getUrl returns null for a key never added.
 */
package com.ralnoro.apps.citation.facade.webservices;

import java.util.HashMap;
import java.util.Map;

public class KeyUrlList
{
  public static final String KEY_REPORTS_SHARED    = "shared";
  public static final String KEY_REPORTS_PERSONAL  = "personal";
  public static final String KEY_MAPS              = "maps";
  
  public static final String[] KEYS = new String[]
  { KEY_REPORTS_SHARED
  , KEY_REPORTS_PERSONAL
  , KEY_MAPS
  };

  private Map _urls = new HashMap(8);

  public void addUrl( String key, String url)
  {
    _urls.put( key, url);
  }
  
  public String getUrl( String key)
  {
    return (String)_urls.get( key);
  }
  
} // end class KeyUrlList
