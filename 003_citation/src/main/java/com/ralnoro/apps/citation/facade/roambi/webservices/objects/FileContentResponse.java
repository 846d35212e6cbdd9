package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * The answer to a request for a file: the file and its content.
 */
public class FileContentResponse extends Response {

	private ReposFileWContent file;
	private GetFileOptions options;

	public FileContentResponse() {
	}

	public ReposFileWContent getFile() {
		return file;
	}

	public void setFile(ReposFileWContent file) {
		this.file = file;
	}

	public GetFileOptions getOptions() {
		return options;
	}

	public void setOptions(GetFileOptions options) {
		this.options = options;
	}
}
