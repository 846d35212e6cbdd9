package com.ralnoro.apps.citation.facade.webservices;

/**
 * Gives the web services their repository access: the one shared WebServiceRepos.
 */
public final class Factory
{
  private Factory()
  {
  }

  public static WebServiceReposInterface getWebServiceRepos()
  {
    return WebServiceRepos.instance();
  }
} // end class Factory
