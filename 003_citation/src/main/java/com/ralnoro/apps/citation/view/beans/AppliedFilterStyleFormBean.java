/*
 * Struts form that holds the text and border colors for the applied filter info element, together
 * with the report's batch flag. populateFormBean first calls initialize, then fills the colors
 * from the open report's style manager and uses fixed hex defaults when either color is null.
 * reset clears the colors to empty strings and the flag to false, but leaves the session manager
 * unchanged.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class AppliedFilterStyleFormBean extends ActionForm {
   
  private String _filterTextColor = "";
   private String _filterBorderColor = "";
   private boolean _batchReport = false;

   /**
    * Set only by initialize, so the getter returns null until populateFormBean or initialize has
    * run.
    */
   private SessionScopeManager _sessionScopeManager = null;

   public SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}
   
   public void setFilterTextColor(String filterTextColor){
       _filterTextColor = filterTextColor;
   }
   
   public String getFilterTextColor(){
       return _filterTextColor;
   }
   
   public void setFilterBorderColor(String filterBorderColor){
       _filterBorderColor = filterBorderColor;
   }
   
   public String getFilterBorderColor(){
       return _filterBorderColor;
   }
   
   
   public boolean isBatchReport(){
       return _batchReport;
   }
   
   public void setBatchReport(boolean batchReport){
       _batchReport = batchReport;
   }
   
   /**
    * Struts calls reset before it copies request parameters into the form, so any field missing
    * from the request keeps these defaults.
    */
   public void reset(ActionMapping mapping, HttpServletRequest request) {
      _filterTextColor = "";
      _filterBorderColor = "";
      _batchReport = false;
   }
   
   /**
   * Default initialization of entity
   */
  public void initialize(SessionScopeManager sessionScopeManager, OpenReport openReport) throws Exception { 
	  // Only the session manager is stored here; the colors and the flag are filled by
	  // populateFormBean.
	  _sessionScopeManager = sessionScopeManager;
  }
  
  /**
   * The session manager is recorded first, then each color comes from the style manager, or from a
   * default when the style manager returns null.
   */
  public static void populateFormBean(OpenReport openReport, AppliedFilterStyleFormBean appliedFilterStyleFormBean, SessionScopeManager sessionScopeManager) throws Exception {
     appliedFilterStyleFormBean.initialize(sessionScopeManager, openReport);
     ReportStyleManager reportStyleManager = openReport.getCitationReport().getStyleManager();
     String textColor = reportStyleManager.getTextColorForViewElementFilterInfo();
     // A missing text color falls back to a fixed hex value, so the form never holds null here.
     if(textColor == null){
        textColor = "#000000";
     }
     appliedFilterStyleFormBean.setFilterTextColor(textColor);
     String borderColor = reportStyleManager.getBorderColorForViewElementFilterInfo();
     // A missing border color likewise falls back to its own fixed hex value.
     if(borderColor == null){
        borderColor = "#0000FF";
     }
     appliedFilterStyleFormBean.setFilterBorderColor(borderColor);
     // The batch flag is copied straight from the open report.
     appliedFilterStyleFormBean.setBatchReport(openReport.isBatch());
  }
}
