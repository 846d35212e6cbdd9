/*
 * Pairs a Status with a Download as one result, plus a task id that only code in this package can
 * set. getTaskId returns an empty string instead of null when no id was set. toString prints the
 * status and the download through their own toString.
 */
package com.ralnoro.apps.citation.facade.webservices;

public class HolderDownloadStatus
{

  private Status _status;
  private Download _download;
  private String _taskId;

  public HolderDownloadStatus( Status status, Download download )
  {
    _status = status;
    _download = download;
  }

  public Status getStatus()
  {
    return _status;
  }

  public Download getDownload()
  {
    return _download;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer( 300);
    buf.append( "HolderDownloadStatus: Status(")
       .append( _status)
       .append( "), Download(")
       .append( _download)
       .append( ")");

    return buf.toString();
  }
  
  void setTaskId( String taskId)
  {
    _taskId = taskId;
  }
  
  public String getTaskId()
  {
    return nonNull( _taskId);
  }
  
  private static String nonNull( String obj)
  {
    return obj == null ? "" : obj;
  }

} // end class HolderDownloadStatus
