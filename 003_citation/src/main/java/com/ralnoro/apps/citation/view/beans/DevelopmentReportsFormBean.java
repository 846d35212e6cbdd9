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
public final class DevelopmentReportsFormBean extends ActionForm {

  /**
   * Only the primary directory is checked against this limit.
   */
  public static final int MAX_NAME_LENGTH = 100;

  // The primary directory, a user inputted value that is required.
  private String _primaryDirectory = null;

  // The sub-directories
  private String[] _directories = null;

  // The files
  private String[] _files = null;

  /**
   * Set the value of the primary directory.
   * 
   * @param primaryDirectory
   */
  public void setPrimaryDirectory(String primaryDirectory) {
    _primaryDirectory = primaryDirectory;
  }

  /**
   * Get the value of the primary directory.
   * 
   * @return ~String~ the primary directory.
   */
  public String getPrimaryDirectory() {
    return _primaryDirectory;
  }

  /**
   * Get the directories.
   * 
   * @return Array of String values that represent dir names under the primary
   *         dir.
   */
  public String[] getDirectories() {
    return _directories;
  }

  /**
   * Get the named directory.
   * 
   * @return String that represents the name of the dir at the ith location of
   *         the list.
   */
  public String getDirectories(int i) {
    // This throws NullPointerException before setDirectories, and ArrayIndexOutOfBoundsException
    // for an index outside the array.
    return _directories[i];
  }

  /**
   * Set the directories.
   * 
   * @param newDirs
   *          The values to set.
   */
  public void setDirectories(String[] newDirs) {
    _directories = newDirs;
  }

  /**
   * Get the files.
   * 
   * @return Array of String values that represent file names.
   */
  public String[] getFiles() {
    return _files;
  }

  /**
   * Get the named file.
   * 
   * @return String that represents the name of the file at the ith location of
   *         the list.
   */
  public String getFiles(int i) {
    // This throws NullPointerException before setFiles, and ArrayIndexOutOfBoundsException for an
    // index outside the array.
    return _files[i];
  }

  /**
   * Set the files.
   * 
   * @param newFiles
   *          The values to set.
   */
  public void setFiles(String[] newFiles) {
    _files = newFiles;
  }

  /**
   * The primary directory is required at 1 to 100 characters. Directories and files may be null or
   * of any size.
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    ActionErrors errors = new ActionErrors();

    if (_primaryDirectory == null || _primaryDirectory.length() < 1
        || _primaryDirectory.length() > MAX_NAME_LENGTH) {
      errors.add("developmentReportsError", new ActionMessage("error.development.reports.txt"));

    }

    return errors;
  }

  public String toString() {
    StringBuffer content = new StringBuffer(this.getClass().getName() + " Content dump:\n");

    content.append("Primary Directory = ").append(getPrimaryDirectory());

    // Null arrays are skipped, and a header appears only for a non-empty list. Dirs "a" and "b"
    // give "\tsub-directories:\n\t\ta\n\t\tb\n".
    if (getDirectories() != null) {
      int sublen = getDirectories().length;
      if (sublen > 0) {
        content.append("\tsub-directories:" + "\n");
      }
      for (int i = 0; i < sublen; i++) {
        content.append("\t\t").append(getDirectories(i)).append("\n");
      }
    }

    if (getFiles() != null) {
      int subfilelen = getFiles().length;

      if (subfilelen > 0) {
        content.append("\tfiles:" + "\n");
      }
      for (int i = 0; i < subfilelen; i++) {
        content.append("\t\t").append(getFiles(i)).append("\n");
      }
    }

    return content.toString();
  }

}
