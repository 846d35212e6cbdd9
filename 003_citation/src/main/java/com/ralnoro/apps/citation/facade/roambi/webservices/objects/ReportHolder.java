/*
 * The result of a render: an optional zip file in a BytesHolder, the prompts XML when input is
 * required, and two flags marking a failed render and pregenerated output. Both flags default to
 * false and are set independently. Nothing here links them to whether zipFile or the XML is
 * present.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

//=============================================================
// Holds information after report rendering
//=============================================================
public class ReportHolder {

	private BytesHolder zipFile;
	private String promptsNeededXML;
	private boolean renderFailed;

	//== Status flags
	private boolean pregenerated;

	public BytesHolder getZipFile() {
		return zipFile;
	}

	public void setZipFile(BytesHolder zipFile) {
		this.zipFile = zipFile;
	}

	
	public boolean isRenderFailed() {
		return renderFailed;
	}

	public void setRenderFailed(boolean renderFailed) {
		this.renderFailed = renderFailed;
	}

	public boolean isPregenerated() {
		return pregenerated;
	}

	public void setPregenerated(boolean pregenerated) {
		this.pregenerated = pregenerated;
	}

	
	public void setPromptsNeededXML(String promptsNeededXML) {
		this.promptsNeededXML = promptsNeededXML;
	}

	public String getPromptsNeededXML() {
		return promptsNeededXML;
	}

	
	@Override
	public String toString(){
		StringBuilder out = new StringBuilder();
		out.append("RenderReportHolder:");
		// zipFile goes through BytesHolder.toString, so only its URL and length show. The prompts
		// XML, by contrast, is printed in full.
		out.append("\n\tzipFile: ").append(zipFile);
		out.append("\n\tpromptsXML: ").append(promptsNeededXML);
		out.append("\n\tisPregenerated: ").append(pregenerated);
		out.append("\n\trenderFailed: ").append(renderFailed);

		
		return out.toString();
	}
	
}
