/*
 * Carries the outcome of one download: the result file and whether it is a temporary copy, any
 * failure, the outbound prompt XML, a cached flag and the owning task. Callers must check
 * containsResult before getStream or getSize, which otherwise throw IllegalStateException. When
 * done, they call disposeTempResources, which deletes a temporary file and lets the task close its
 * embedded data downloader.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Result from an asynchronous download
 */
public class Download {
	private File _downloadFile = null;
	/**
	 * True only when this object owns the file; disposeTempResources then deletes it, while a file
	 * owned elsewhere is left alone.
	 */
	private boolean _downloadFileIsTempResource = false;
	private DownloadMgr.DownloadTask _downloadTask = null;
	private CitationException _failure = null;
	private String _promptDataToEGXml = null;
	private boolean _isCached;

	Download() {}

	public boolean containsResult() {
		// A file that is set but cannot be read counts as no result, the same as no file at all.
		return (_downloadFile != null && _downloadFile.canRead());
	}
	
	public InputStream getStream() throws IOException, IllegalStateException {
		if (!containsResult()) {
			throw new IllegalStateException("Code error, getStream() called without checking containsResult()");
		}
		// Each call opens a new stream on the file; the caller owns it and must close it.
		FileInputStream fis = new FileInputStream(_downloadFile);
		return new BufferedInputStream(fis);
	}
	
	public long getSize() throws IllegalStateException {
		if (!containsResult()) {
			throw new IllegalStateException("Code error, getSize() called without checking containsResult()");
		}
		return _downloadFile.length();
	}
	
	void setJavaFile( File jFile, boolean isTempResource ) {
		_downloadFile = jFile;
		_downloadFileIsTempResource = isTempResource;
	}
	
	public void disposeTempResources() {
		if (_downloadFileIsTempResource) {
			if (containsResult()) {
				// The field is cleared after the delete, so later calls skip this branch and
				// containsResult turns false.
				_downloadFile.delete();
				_downloadFile = null;
			}
		}
		if (_downloadTask != null) {
			_downloadTask.disposeTempResources();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append("Download, file(").append(_downloadFile)
			.append("), is temp resource (").append(_downloadFileIsTempResource);
		sb.append("), contains prompt info (").append(CommonUtils.isEmpty(_promptDataToEGXml) ? Boolean.FALSE : Boolean.TRUE);
		sb.append("), isCachedSource(").append(isCached());
		sb.append(")");
		
		return sb.toString();
	}
	
	public void setTask( DownloadMgr.DownloadTask task ) {
		_downloadTask = task;
	}

	public void setFailure( CitationException failure ) {
		_failure = failure;
	}
	public CitationException getFailure() {
		return _failure;
	}
	
	String debugGetFName() {
		if (_downloadFile == null) {
			return null;
		} else {
			return _downloadFile.getName();
		}
	}
	public String getPromptDataToEGXml() {
		return _promptDataToEGXml;
	}
  void setPromptDataToEGXml( String promptData ) {
    _promptDataToEGXml = promptData;
  }
  public boolean isCached() {
		return _isCached;
	}
  public void setCached( boolean value ) {
  	_isCached = value;
  }
}
