/*
 * Pairs a Status with the KeyUrlList it goes with, returning both unchanged through getters.
 */
package com.ralnoro.apps.citation.facade.webservices;

public class HolderUrlsStatus
{

  private Status _status;
  private KeyUrlList _urls;

  public HolderUrlsStatus( Status status, KeyUrlList urls )
  {
    _status = status;
    _urls = urls;
  }

  public Status getStatus()
  {
    return _status;
  }

  public KeyUrlList getUrls()
  {
    return _urls;
  }
  
} // end class HolderUrlsStatus
