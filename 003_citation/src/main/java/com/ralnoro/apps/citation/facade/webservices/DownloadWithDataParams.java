/*
 * Carries the inputs of one download request: a user credential, a file URL, optional prompt data,
 * a preference for pregenerated output, a download client type and an execution type. Callers fill
 * it either through the five-argument constructor or through the no-argument constructor plus
 * setters. The execution type is changed only by its setter and otherwise stays NORMAL. toString
 * builds a log summary that shortens long prompt data.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;

public class DownloadWithDataParams
{
  /** Whether a download outputs all info possible, or just the prompt info.
   */
  public enum ExecutionType { NORMAL, PROMPTS_ONLY };
  
  private UserCredential credential;
  private String fileUrl;
  private String promptData;
  private boolean preferPregenerated;
  private EmbeddedDataGeneratorConfiguration.DownloadClientType downloadClientType;
  private ExecutionType executionType = ExecutionType.NORMAL;
  
  public DownloadWithDataParams()
  {
  }
  
  public DownloadWithDataParams( UserCredential credential
                               , String fileUrl
                               , String promptData
                               , boolean preferPregenerated
                               , EmbeddedDataGeneratorConfiguration.DownloadClientType type
                               )
  {
    this.credential          = credential;
    this.fileUrl             = fileUrl;
    this.promptData          = promptData;
    this.preferPregenerated  = preferPregenerated;
    this.downloadClientType  = type;
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append( "DownloadWithDataParams:");
    // The credential is printed through its own toString, which leaves out the password.
    sb.append( " credential: ").append( credential);
    sb.append( ", fileUrl: ").append( fileUrl);
    sb.append( ",\n\tpreferPregenerated: ").append( preferPregenerated);
    sb.append( ", downloadClientType: ").append( downloadClientType);
    // A null prompt string is treated like an empty one, so both take the NO prompt data branch
    // and substring is never called on null.
    int len = promptData == null ? 0 : promptData.length();
    if ( len == 0)
    {
      sb.append( ", NO prompt data");
    }
    else
    {
      sb.append( ",\n\tprompt length: ").append( len);
      // Shows at most the first 100 characters. With 250 characters, start becomes 100 and the
      // text reads 1st 100 chars are [...]. With 40 characters, start becomes 40, so substring
      // stays in range.
      int start = 100;
      start = Math.min( len, start);
      sb.append( ", 1st ").append( start).append( " chars are [");
      sb.append( promptData.substring( 0, start)).append( "]");
    }
    return sb.toString();
  }
  
  public UserCredential getCredential()
  {
    return credential;
  }
  
  public void setCredential( UserCredential credential)
  {
    this.credential = credential;
  }
  
  public String getFileUrl()
  {
    return fileUrl;
  }
  
  public void setFileUrl( String fileUrl)
  {
    this.fileUrl = fileUrl;
  }
  
  public String getPromptData()
  {
    return promptData;
  }
  
  public void setPromptData( String promptData)
  {
    this.promptData = promptData;
  }
  
  public boolean isPreferPregenerated()
  {
    return preferPregenerated;
  }
  
  public void setPreferPregenerated( boolean preferPregenerated)
  {
    this.preferPregenerated = preferPregenerated;
  }
  
  public EmbeddedDataGeneratorConfiguration.DownloadClientType getDownloadClientType()
  {
    return downloadClientType;
  }
  
  public void setDownloadClientType( EmbeddedDataGeneratorConfiguration.DownloadClientType downloadClientType)
  {
    this.downloadClientType = downloadClientType;
  }
     
  public ExecutionType getExecutionType() 
  {
    return executionType;
  }

  public void setExecutionType( ExecutionType executionType) 
  {
    this.executionType = executionType;
  }

}
