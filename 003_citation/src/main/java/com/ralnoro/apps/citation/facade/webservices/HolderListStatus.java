package com.ralnoro.apps.citation.facade.webservices;

import java.util.List;

/**
 * Pairs a Status with the list of names it refers to; both are fixed at construction.
 */
public class HolderListStatus
{

  private Status _status;
  private List _list;

  public HolderListStatus( Status status, List list )
  {
    _status = status;
    _list = list;
  }

  public Status getStatus()
  {
    return _status;
  }

  public List getList()
  {
    return _list;
  }
  
} // end class HolderListStatus
