/*
 * Carries the rename dialog's current name, proposed new name and tree node id. initialize fills
 * all three, and commit leaves them unchanged.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

public class BuilderSelectDataRenameDialogFormBean extends ActionForm {

  // * Variables

  private String _currentName;
  private String _newName;
  private String _nodeID;

  // * Methods

  public void setCurrentName(String name) {
    _currentName = name;
  }

  public String getCurrentName() {
    return _currentName;
  }

  public void setNewName(String name) {
    _newName = name;
  }

  public String getNewName() {
    return _newName;
  }

  public void setNodeID(String nodeId) {
    _nodeID = nodeId;
  }

  public String getNodeID() {
    return _nodeID;
  }

  /**
   * The new name starts equal to the current name, so a submission the user did not edit keeps the
   * two values the same.
   */
  public void initialize(String currentName, String nodeID) {
    setCurrentName(currentName);
    setNewName(currentName);
    setNodeID(nodeID);
  }

  public void commit() {}

  /**
   * Prints each of the three fields on its own tab-indented line, with a trailing newline.
   */
  public String toString() {
    StringBuffer buffer =
        new StringBuffer()
            .append(getClass().getName())
            .append(" Content dump:")
            .append("\n\t")
            .append("current Name").append("\t= ")
            .append(getCurrentName()).append("\n\t")
            .append("new Name").append("\t= ")
            .append(getNewName()).append("\n\t")
            .append("node ID").append("\t\t= ")
            .append(getNodeID())
            .append("\n");
    return buffer.toString();
  }


}
