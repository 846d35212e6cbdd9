package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

/**
 * Pairs a Status with the URL of the created file or folder it refers to; both are fixed at construction.
 */
public class HolderUrlStatus
{

  private Status _status;
  private CitationUrl _url;

  public HolderUrlStatus( Status status, CitationUrl url )
  {
    _status = status;
    _url = url;
  }

  public Status getStatus()
  {
    return _status;
  }

  public CitationUrl getUrl()
  {
    return _url;
  }
  
} // end class HolderUrlStatus
