package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for the Builder's rename section dialog. It carries only the section name typed by the
 * user.
 */
public class BuilderRenameSectionDialogFormBean extends ActionForm {

  // * Variables
  private String _sectionName;


  // * Methods

  /**
   * Sets the section name
   * @param name  section name
   */
  public void setSectionName(String name) {
    _sectionName = name;
  }


  /**
   * Returns the section name
   * @return section name
   */
  public String getSectionName() {
    return _sectionName;
  }

}
