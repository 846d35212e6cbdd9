/*
 * Holds the options of a file deletion request as three mutable properties, filled by setters
 * after the no-argument constructor; nothing here checks or derives a value.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Options of a request to delete a file.
 */
public class DeleteFileOptions {

	private String fileUrl;
	private String rbiToDelete;
	/**
	 * Starts false, as any Java boolean field does, until setDeleteEntireFile is called.
	 */
	private boolean deleteEntireFile;

	public DeleteFileOptions() {
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getRbiToDelete() {
		return rbiToDelete;
	}

	public void setRbiToDelete(String rbiToDelete) {
		this.rbiToDelete = rbiToDelete;
	}

	public boolean isDeleteEntireFile() {
		return deleteEntireFile;
	}

	public void setDeleteEntireFile(boolean deleteEntireFile) {
		this.deleteEntireFile = deleteEntireFile;
	}
}
