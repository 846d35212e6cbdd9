package com.ralnoro.apps.citation.facade.webservices;


/**
 * Pairs a Status with the attachment holding the file's content it refers to; both are fixed at construction.
 */
public class HolderAttachmentStatus
{

  private Status _status;
  private Attachment _attachment;

  public HolderAttachmentStatus( Status status, Attachment attachment )
  {
    _status = status;
    _attachment = attachment;
  }

  public Status getStatus()
  {
    return _status;
  }

  public Attachment getAttachment()
  {
    return _attachment;
  }
  
} // end class HolderAttachmentStatus
