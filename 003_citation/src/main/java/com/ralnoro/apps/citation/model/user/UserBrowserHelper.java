package com.ralnoro.apps.citation.model.user;

import javax.servlet.http.HttpServletRequest;

/**
 * Browser helper class for identifying the HTTP client browser information
 * from the user agent string at construction time.
 */
public class UserBrowserHelper
{
  /**
   * Reported as the major version whenever none could be parsed from the user agent.
   */
  private static final int UNKNOWN_VERSION = -1;
  private static final String IE = "Microsoft Internet Explorer";
  private static final String FIREFOX = "FireFox";
  private static final String UNKNOWN = "Unknown";
  
  private String _browserAppName;
  private int _browserMajorVersion;
  private boolean _isFirefox;
  private boolean _isIE;
  private boolean _isIE8CompatibilityMode;
  private boolean _restrictVisibleColsAndRows;
 
  public UserBrowserHelper(String userAgent)
  {
    initialize(userAgent);
  }
  
  public UserBrowserHelper(HttpServletRequest req)
  {
    if (req == null)
    {
      initializeForUnknownBrowser();
    }
    else
    {
      String userAgent = req.getHeader("User-Agent");
      initialize(userAgent);
    }
  }
  
  private void initializeForUnknownBrowser()
  {
    _browserAppName = UNKNOWN;
    _browserMajorVersion = UNKNOWN_VERSION;
    _isFirefox = false;
    _isIE = false;
    _isIE8CompatibilityMode = false;
    // Unknown browsers get the restricted view, the same as IE below version 8.
    _restrictVisibleColsAndRows = true;
  }

  private void initialize(String userAgent)
  {
    if (null == userAgent)
    {
      initializeForUnknownBrowser();
    }
    else
    {
      // MSIE is tested before Firefox, so a user agent containing both tokens is treated as IE.
      int ieIndex = userAgent.indexOf("MSIE");
      if (ieIndex != -1)
      {
        initializeForIE(userAgent, ieIndex);
      }
      else
      {
        int fireFoxIndex = userAgent.indexOf("Firefox/");
        if (fireFoxIndex != -1)
        {
          initializeForFirefox(userAgent, fireFoxIndex);
        }
        else
        {
          initializeForUnknownBrowser();
        }
      }
    }
  }
  
  private void initializeForFirefox(String userAgent, int index)
  {
    _browserAppName = FIREFOX;
    // For example, "Firefox/3.6.13" leaves "3.6.13", which gives major version 3.
    initializeMajorVersion(userAgent.substring(index + "Firefox/".length()));
    _isFirefox = true;
    _isIE = false;
    _isIE8CompatibilityMode = false;
    _restrictVisibleColsAndRows = false;
  }
  
  private void initializeForIE(String userAgent, int index)
  {
    _browserAppName = IE;
    _isFirefox = false;
    _isIE = true;
    
    // First, check to see if we are using IE8's compatibility mode.  If we are, we don't restrict visible cols and rows.
    if (userAgent.indexOf("Trident/4.0") != -1)
    {
      // The version is fixed at 8 whatever the MSIE token says; for example, "MSIE 7.0 ...
      // Trident/4.0" reports 8.
      _browserMajorVersion = 8;
      _isIE8CompatibilityMode = true;
      _restrictVisibleColsAndRows = false;
    }
    else // must be a browser other than IE8 compatibility mode
    {
      // This assumes one space after MSIE; for example, "MSIE 7.0; Windows" leaves "7.0; Windows",
      // which gives 7.
      initializeMajorVersion(userAgent.substring(index + "MSIE ".length()));
      _isIE8CompatibilityMode = false;
      // An unparsable version is -1, which is below 8, so it is restricted too.
      _restrictVisibleColsAndRows = _browserMajorVersion < 8; // must be an older version of IE that requires a restriction on visible cols and rows
    }
  }
  
  private void initializeMajorVersion(String versionText)
  {
    // Only the text before the first dot is parsed; for example, "10.0" gives 10. A value with no
    // dot, or a non-numeric prefix, gives UNKNOWN_VERSION.
    int nextDotIndex = versionText.indexOf(".");
    if (nextDotIndex != -1)
    {
      try
      {
        _browserMajorVersion = Integer.parseInt(versionText.substring(0, nextDotIndex));
      }
      catch (RuntimeException re) // don't propagate error, defer to UNKNOWN.
      {
        _browserMajorVersion = UNKNOWN_VERSION;
      }
    }
    else // default to UNKNOWN.
    {
      _browserMajorVersion = UNKNOWN_VERSION;
    }
  }
  
  public String getBrowserAppName()
  {
    return _browserAppName;
  }
  
  public int getBrowserMajorVersion()
  {
    return _browserMajorVersion;
  }
  
  public boolean isBrowserFireFox()
  {
    return _isFirefox;
  }
  
  public boolean isBrowserIE()
  {
    return _isIE;
  }
  
  public boolean isBrowserIE8CompatibilityMode()
  {
    return _isIE8CompatibilityMode;
  }
  
  public boolean restrictVisibleColsAndRows()
  {
    return _restrictVisibleColsAndRows;
  }
  
  @Override
  public String toString()
  {
    return getBrowserAppName() + " version " + getBrowserMajorVersion();
  }
}
