/*
 * A Response subclass that carries the report-execution options and, when the report asks for
 * prompts, the XML describing them. toString takes a non-empty XML string to mean that prompts are
 * needed.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

import com.ralnoro.apps.citation.util.CommonUtils;

//=================================
// Contains the prompts needed for report execution
//=================================
public class PromptsResponse extends Response {

	private ExecuteReportOptions options;

	private String  promptsNeededXML;


	public ExecuteReportOptions getOptions() {
		return options;
	}

	public void setOptions(ExecuteReportOptions options) {
		this.options = options;
	}


	public String getPromptsNeededXML() {
		return promptsNeededXML;
	}

	public void setPromptsNeededXML(String promptsNeededXML) {
		this.promptsNeededXML = promptsNeededXML;
	}


	@Override
	public String toString(){
		StringBuilder output = new StringBuilder();
		output.append(super.toString());
		// Only the XML's length is logged, not its content. It is appended straight after the base
		// Response text, with no separator between them.
		if(CommonUtils.isNotEmpty(promptsNeededXML)){
			output.append("Prompts needed, xml length: ").append(promptsNeededXML.length());
		}else{
			output.append("Prompts NOT needed");
		}
		
		return output.toString();
	}
	
}
