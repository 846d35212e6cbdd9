/*
 * Holds the values that pick and launch a report: a report URL, an access-mechanism code, a target
 * context, a target section, a prompted-sections answered list, and the linked-report and
 * repair-authorized flags. Each String setter passes its value to
 * BeanValidator.validateGeneralStringContent before storing it, so a BeanValidatorXSSException
 * leaves the field unchanged. The short-named setters (setRsTc, setRsAM, setRsRID, setRsTS)
 * delegate to the full setters and so get the same check. The constants list code values for the
 * access mechanism and the context, but no setter checks input against them.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.BeanValidator.BeanValidatorXSSException;

public class LaunchReportFormBean extends ActionFormObject {
  
  /**
   * Every String field starts null and stays null unless its setter runs and the value passes
   * validation.
   */
  private String _reportUrl = null;
  private String _reportAccessMechanism = null;
  
  /**
   * Code values meant for _reportAccessMechanism; setReportAccessMechanism stores any string that
   * passes validation, not only these.
   */
  public final static String REPORT_ACCESS_MECHANISM_BLANK_REPORT = "new";
  public final static String REPORT_ACCESS_MECHANISM_BLANK_TEMPLATE = "REPORT_ACCESS_MECHANISM_BLANK_TEMPLATE";
  public final static String REPORT_ACCESS_MECHANISM_CURRENT_REPORT = "curr";
  public final static String REPORT_ACCESS_MECHANISM_PREV_REPORT = "prev";
  public final static String REPORT_ACCESS_MECHANISM_REPORT_URL = "url";
  public final static String REPORT_ACCESS_MECHANISM_PARAMETERIZED_REPORT_URL = "pUrl";
  
  private String _targetReportContext = null;
  /**
   * Code values meant for _targetReportContext; setTargetReportContext likewise does not restrict
   * input to them.
   */
  public final static String CONTEXT_REPORT_BUILDER = "b";
  public final static String CONTEXT_REPORT_VIEWER = "v";
  public final static String CONTEXT_REPORT_WIZARD = "w";

  private boolean _repairAuthorized = false;

  private String _targetSectionId = null;

  private boolean _isLinkedReport = false;
  
  /**
   * Same name as setPSAL, which is the only setter for _promptedSectionsAnsweredList.
   */
  public final static String PROMPTED_SECTIONS_ANSWERED_LIST = "PSAL";  // RS Prompted Sections Answered List
  private String _promptedSectionsAnsweredList;

  public String getTargetReportContext() {
    return _targetReportContext;
  }

  public void setTargetReportContext(String reportContext) 
      throws BeanValidatorXSSException {
    // If validation throws, the assignment below is skipped and the previous value stays.
    BeanValidator.validateGeneralStringContent(reportContext);
    this._targetReportContext = reportContext;
  }
  
  /**
   * Alias setter that delegates so the same validation runs.
   */
  public void setRsTc(String reportContext) 
      throws BeanValidatorXSSException {
    this.setTargetReportContext(reportContext);
  }

  public String getReportAccessMechanism() {
    return _reportAccessMechanism;
  }

  public void setReportAccessMechanism(String reportAccessMechanism) 
      throws BeanValidatorXSSException {
    BeanValidator.validateGeneralStringContent(reportAccessMechanism);
    this._reportAccessMechanism = reportAccessMechanism;
  }

  /**
   * Alias setter for the access mechanism, delegating to the validating setter.
   */
  public void setRsAM(String reportAccessMechanism) 
      throws BeanValidatorXSSException {
    this.setReportAccessMechanism(reportAccessMechanism);
  }
  
  /**
   * Populate this form field with the "PSAL" param post-XSS validation framework
   * @param promptedSectionAnsweredList
   * @throws BeanValidatorXSSException
   */
  public void setPSAL(String promptedSectionAnsweredList) 
      throws BeanValidatorXSSException {
    BeanValidator.validateGeneralStringContent(promptedSectionAnsweredList);
    this._promptedSectionsAnsweredList = promptedSectionAnsweredList;
  }

  /**
   * Retrieve the "PSAL" param post-XSS validation framework string value
   * @return the post-XSS validation framework String value
   */
  public String getPromptedSectionsAnsweredList() {
    return _promptedSectionsAnsweredList;
  }

  public String getReportUrl() {
    return _reportUrl;
  }
  
  public void setReportUrl(String reportUrl) 
      throws BeanValidatorXSSException {
    BeanValidator.validateGeneralStringContent(reportUrl);
    this._reportUrl = reportUrl;
  }
  
  /**
   * Alias setter that stores into _reportUrl through setReportUrl and its validation.
   */
  public void setRsRID(String reportUrl) 
      throws BeanValidatorXSSException {
    this.setReportUrl(reportUrl);
  }

  public String getTargetSectionId() {
    return _targetSectionId;
  }

  public void setTargetSectionId(String targetSectionId) 
      throws BeanValidatorXSSException {
    BeanValidator.validateGeneralStringContent(targetSectionId);
    this._targetSectionId = targetSectionId;
  }
  
  /**
   * Alias setter for the target section, delegating to the validating setter.
   */
  public void setRsTS(String targetSectionId) 
      throws BeanValidatorXSSException {
    this.setTargetSectionId(targetSectionId);
  }

  public boolean isLinkedReport() {
    return _isLinkedReport;
  }
  
  /**
   * The boolean setters skip validation because they take no text.
   */
  public void setLinkedReport(boolean isLinkedReport) {
    this._isLinkedReport = isLinkedReport;
  }

  public void setRepairAuthorized(boolean isAuthorized) {
    _repairAuthorized = isAuthorized;
  }
  
  /**
   * Text overload of the repair flag: "true" or "TRUE" gives true, while "yes" or "1" gives false.
   */
  public void setRepairAuthorized(String isAuthorized) 
      throws BeanValidatorXSSException {
    // Validating first means a rejected value throws and leaves the flag as it was rather than
    // setting it to false.
    BeanValidator.validateGeneralStringContent(isAuthorized);
    setRepairAuthorized("true".equalsIgnoreCase(isAuthorized));
  }
  
  public boolean isRepairAuthorized() {
    return _repairAuthorized;
  }
  
}
