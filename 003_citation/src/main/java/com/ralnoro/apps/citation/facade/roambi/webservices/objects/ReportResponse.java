/*
 * A Response subclass that carries the ExecuteReportOptions used and the ReportHolder produced by
 * rendering a report.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

//===========================================
// Contains result of SAS report rendering
//===========================================
public class ReportResponse extends Response {
	
	private ExecuteReportOptions options;
	private ReportHolder reportHolder; 
	

	public ExecuteReportOptions getOptions() {
		return options;
	}
	
	public void setOptions(ExecuteReportOptions options) {
		this.options = options;
	}
	
	public ReportHolder getReportHolder() {
		return reportHolder;
	}
	
	public void setReportHolder(ReportHolder reportHolder) {
		this.reportHolder = reportHolder;
	}
	
	@Override
	public String toString(){
		StringBuilder info = new StringBuilder();
		info.append(super.toString());
		// The options are not included here. The holder is appended right after the base Response
		// text with no separator, and a null holder prints as "null".
		info.append(reportHolder);
		
		return info.toString();
	}
	
}
