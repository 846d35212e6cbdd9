package com.ralnoro.apps.citation.facade.roambi.webservices.server.impl;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.fileproxy.SafeFileProxyServlet;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.BytesHolder;
import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper to indicate for large downloads, the web service layer should
 * copy the bytes to a pickup folder, yielding a pickup url instead, and clearing out the
 * downloaded bytes, emptying out the bytes[].  The client of the web service can then pickup
 * the download through that url.  
 * 
 * <p>This helper manages that housekeeping task as well as implementing the pickup API for the
 * web service. 
 *
 */
public class BytesDownloadHelper {

	
	/*
	 * this feature can be turned off.  If active, files can be picked up outside the context of a logged
	 * on session, using only temporary files in a safe folder.
	 */
	private boolean _active;
	/**
	 * Strictly greater than: with the default of 100000, a 100000-byte payload stays inline and a
	 * 100001-byte one goes to pickup.
	 */
	private int _minSizeToConsider;
	private boolean _debugRetainBytes;
	
	private File __mySafeFolder;
	private String _mySafeFolderName;
	private AtomicBoolean _atLeastOneFileProcessed;

	private static BytesDownloadHelper _instance;

	/**
	 * The constructor reads its settings once, so properties must be initialized first. Later
	 * property changes do not affect the singleton.
	 */
	public static synchronized BytesDownloadHelper instance() {
		if (_instance == null) {
			PropertyManager.waitUntilInitialized();  //must wait for property to be initialized before determining if feature is active
			_instance = new BytesDownloadHelper();
		}
		return _instance;

	}
	static synchronized void unitTestResetInstance() {
		_instance = null;
	}
	private BytesDownloadHelper() {		
		_active=PropertyManager.getPropertyAsBool("wrs.BytesDownloadHelper.active", true);  
		_minSizeToConsider = PropertyManager.getPropertyAsInt("wrs.BytesDownloadHelper.minSizeToConsider", 100000);
		_debugRetainBytes = PropertyManager.getPropertyAsBool("wrs.BytesDownloadHelper.debugRetainBytes", false);

		_mySafeFolderName="download";
		_atLeastOneFileProcessed = new AtomicBoolean(); 
		
		
		// Unit tests always start inactive, whatever the property says. unitTestSetActive can turn
		// it back on.
		if (EnvironmentPropertiesBean.isUnitTestMode()) {
			_active = false;  //tests can reset back on
		}
	}
	
	public void processForHttpPickup(SessionScopeManager ssm, BytesHolder target) {
		if (_active) {
			byte[] bytes = target.getBytes();
			int size = bytes == null ? 0 :  bytes.length;
			if (size > _minSizeToConsider) {
				//copy these bytes to a safe folder
				//communicate the URL instead

				//enables pickup lookups in ifResponsibleGetFileFromUrlPath()
				_atLeastOneFileProcessed.set(true);
				try {
					File file = calcLocalFile();
					// Registered before any bytes are written, so the file is scheduled for
					// cleanup even if the copy fails.
					FileCleanup.getInstance().registerFileForDeletion(file, 0);

					FileOutputStream fos = new FileOutputStream(file);	
					CommonUtils.copyAndCloseOutput(new ByteArrayInputStream(bytes), fos);
					
					// The URL carries the file's path relative to the temp root, not its absolute
					// path.
					String url = SafeFileProxyServlet.createURL(ssm, TempFileManager.trimRootFrom(file));
					
					SafeFileProxyServlet.registerForDeleteUponPickup(file);
					
					// The url is set before the bytes are cleared. With debugRetainBytes both stay
					// populated.
					target.setPickupBytesUrl(url);
					if (!_debugRetainBytes) {
						target.setBytes(null);
					}

				}
				catch(IOException ioe) {
					//if stream cannot be copied, the bytes are left in place for direct download
				}
			}
			

		}
	}

	public File ifResponsibleGetFileFromUrlPath(String fileName) {
		File file=null;
		
		if (_atLeastOneFileProcessed.get()) {
			// Checked before the prefix is stripped, so ".." anywhere in the path is rejected.
			if (fileName.indexOf("..") != -1) {
				// safety first, must not allow artifact /../
				throw new IllegalArgumentException("Illegal file path includes .. ("+fileName+")");
			}
			// Drops everything up to and including the first slash, e.g. "download/file123.bin"
			// becomes "file123.bin".
			int ix=fileName.indexOf("/");
			if (ix>-1) { 
				fileName=fileName.substring(ix+1);
			}
			File myFolder = getMySafeFolder();
			final File f = new File(myFolder, fileName);
			// An unknown or already-deleted file gives null. So does any path before the first
			// large download.
			if (f.exists()) {
				file=f;
			}
		}
		return file;
	}

	private File calcLocalFile() throws IOException {
		return File.createTempFile("file", ".bin", getMySafeFolder());
		
	}
	private File getMySafeFolder() {
		if (__mySafeFolder == null) {
			try {
				__mySafeFolder  = TempFileManager.createDir((SessionScopeManager)null, _mySafeFolderName); 
			}
			catch(IOException ioe) {
				SessionScopeManager.getLogWOSession(this).log(Log.ERROR, ioe);
			}
		}
		return __mySafeFolder;
	}



	/*
	 * methods for unitTest support
	 */

	
	int unitTestSetActive(boolean active) {
		// Returns the threshold so tests can size a payload just above it.
		_active = active;
		return _minSizeToConsider;
	}





	
}
