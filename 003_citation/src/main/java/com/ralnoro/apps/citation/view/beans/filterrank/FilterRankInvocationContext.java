/*
 * Holds the settings of one filter/rank dialog call: the report context, the invoking document,
 * the requested tab and the adapter of the invoking view element, each stored and read through
 * plain accessors.
 */
package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class FilterRankInvocationContext{
   private String                      _reportContext = null;
   public static final String REPORT_CONTEXT_BUILDER  = "REPORT_CONTEXT_BUILDER";
   public static final String REPORT_CONTEXT_VIEWER   = "REPORT_CONTEXT_VIEWER";   
   
   //Invoking document
   private String                      _invocationSource = null;  
   
   /**
    * The requested tab id is stored as given and is not checked against any known tab id.
    */
   private String                      _activeTabId = null;
   
   //Adapter of the invoking view element
   private VisualAdapterInterface _viewElementAdapter = null;
   
   
   public FilterRankInvocationContext(){    
      // A new context starts in the viewer context. setReportContext stores any string without a
      // check, so builder callers must set REPORT_CONTEXT_BUILDER themselves.
      this._reportContext = REPORT_CONTEXT_VIEWER; //Default is viewer
   }   
   
   public String getReportContext() {
      return _reportContext;
   }
   public void setReportContext(String reportContext) {
      this._reportContext = reportContext;
   }
   public String getInvocationSource() {
      return _invocationSource;
   }
   public void setInvocationSource(String invocationSource) {
      this._invocationSource = invocationSource;
   }
   public String getActiveTabId() {
      return _activeTabId;
   }
   public void setActiveTabId(String activeTabId) {
      this._activeTabId = activeTabId;
   }
   public VisualAdapterInterface getViewElementAdapter() {
      return _viewElementAdapter;
   }
   public void setViewElementAdapter(VisualAdapterInterface viewElementAdapter) {   
      _viewElementAdapter = viewElementAdapter;   
   }
}//class
