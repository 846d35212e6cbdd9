/*
 * A Response subclass that pairs a repository directory with the GetDirOptions used to fetch it.
 * toString prints both on indented lines using each object's own toString, and writes "null" for a
 * missing one.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

//====================================
// Contains SAS BI repo directory info
//====================================
public class DirResponse extends Response {

	private GetDirOptions options; 
	private ReposDir dir;


	public GetDirOptions getOptions() {
		return options;
	}

	public void setOptions(GetDirOptions options) {
		this.options = options;
	}

	public ReposDir getDir() {
		return dir;
	}

	public void setDir(ReposDir dir) {
		this.dir = dir;
	}

	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DirResponse [\n\toptions: ").append(options).append(",\n\tdir: ").append(dir).append("\n]");
		return sb.toString();
	}
	
	
}
