package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This class represents the backend for the developer utility to load BIP
 * packages onto a server.
 */
public final class DevelopmentReportsFileFormBean extends ActionForm {

  /**
   * MAX_NAME_LENGTH applies to the full path in _file, including the file name, and to _otherFile.
   */
  public static final int MAX_NAME_LENGTH = 100;
  public static final int MAX_KEYWORDS_LENGTH = 100;
  public static final int MAX_DESCRIPTION_LENGTH = 200;

  // Store the full path including the full file name.
  private String _file = null;

  // field to store the keywords to associate with the repository object
  private String _keywords = null;

  // field to store the description of the file
  private String _description = null;

  // Store the destination path.
  private String _destination = null;

  // Store the author.
  private String _author = null;

  // Store the timestamp.
  private String _timestamp = null;

  // Store the other file.
  private String _otherFile = null;

  /**
   * Set the value of the file to upload to the server.
   * 
   * @param file
   */
  public void setFile(String file) {
    _file = file;
  }

  /**
   * Get the full file name of the file to upload to the server.
   * 
   * @return ~String~ the full file name.
   */
  public String getFile() {
    return _file;
  }

  public void setKeywords(String val) {
    _keywords = val;
  }

  public String getKeywords() {
    return _keywords;
  }

  public void setDescription(String val) {
    _description = val;
  }

  public String getDescription() {
    return _description;
  }

  public void setDestination(String destination) {
    _destination = destination;
  }

  public String getDestination() {
    return _destination;
  }

  public void setAuthor(String author) {
    _author = author;
  }

  public String getAuthor() {
    return _author;
  }

  public void setTimestamp(String timestamp) {
    _timestamp = timestamp;
  }

  public String getTimestamp() {
    return _timestamp;
  }

  public void setOtherFile(String otherFile) {
    _otherFile = otherFile;
  }

  public String getOtherFile() {
    return _otherFile;
  }

  /**
   * Only the first failing check adds an error. The file is required at 1 to 100 characters.
   * Keywords, description and other file are optional. Destination, author and timestamp are never
   * checked.
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    ActionErrors errors = new ActionErrors();

    if (_file == null || _file.length() < 1 || _file.length() > MAX_NAME_LENGTH) {
      errors.add("developmentLoaderError", new ActionMessage("error.development.loader.txt"));

    } else if (_keywords != null && _keywords.length() > MAX_KEYWORDS_LENGTH) {
      errors.add("developmentLoaderError", new ActionMessage("error.development.loader.txt"));

    } else if (_description != null && _description.length() > MAX_DESCRIPTION_LENGTH) {
      errors.add("developmentLoaderError", new ActionMessage("error.development.loader.txt"));
    }
    
    else if (_otherFile != null && _otherFile.length() > MAX_NAME_LENGTH ) {
      errors.add("developmentLoaderError", new ActionMessage("error.development.loader.txt"));      
    }

    return errors;
  }

  /**
   * Null fields print as "null".
   */
  public String toString() {
    StringBuffer content = new StringBuffer(this.getClass().getName() + " Content dump:\n");

    content.append("File        = ").append(getFile());
    content.append("Keywords    = ").append(getKeywords());
    content.append("Description = ").append(getDescription());
    content.append("Destination = ").append(getDestination());
    content.append("Author      = ").append(getAuthor());
    content.append("Timestamp   = ").append(getTimestamp());
    content.append("Other File  = ").append(getOtherFile());

    return content.toString();
  }

}
