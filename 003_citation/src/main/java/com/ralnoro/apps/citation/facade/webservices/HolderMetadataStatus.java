package com.ralnoro.apps.citation.facade.webservices;


/**
 * Pairs a Status with the metadata of the file it refers to; both are fixed at construction.
 */
public class HolderMetadataStatus
{

  private Status _status;
  private FileMetadata _metadata;

  public HolderMetadataStatus( Status status, FileMetadata metadata )
  {
    _status = status;
    _metadata = metadata;
  }

  public Status getStatus()
  {
    return _status;
  }

  public FileMetadata getMetadata()
  {
    return _metadata;
  }
  
} // end class HolderMetadataStatus
