/*
 * Writes report images as files into a temporary folder owned by one server instance and builds
 * URLs that reach them through the file proxy servlet. The folder and its base URL are created
 * lazily on first use: a shared static counter produces folder names such as tmpImageFolder2,
 * optionally under a base folder, and the folder is registered with the cleanup service for the
 * current longevity hint. setImageLongevity rebinds the instance to another session scope manager
 * or longevity hint, forgetting or scheduling deletion of the old folder so the next use builds a
 * fresh one. closeDirectory schedules deletion only for instances created as safe to delete, and
 * the methods that touch folder state are synchronized on the instance.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Serves images from a temporary directory whose files are addressed
 * through the file proxy servlet.
 */
class WebBasedImageServer extends BaseImageServer {

	/**
	 * Starts at 1 and is pre-incremented, so the first folder built by any instance uses the
	 * number 2.
	 */
	private static       int              _counter           = 1;
	private static final Object           _COUNTER_LOCK       = new Object();
	/**
	 * The hint is fetched from RenderedReportModel on every call rather than captured once.
	 */
	private static final ImageLongevityInterface _DEFAULT_IMAGE_LONGEVITY = new ImageLongevityInterface() {
																			public int getLongevityHint() {
																				return RenderedReportModel.getDefaultFileLongevityHint();
																			}
																		};

	// NOTE: These values can be changed by setImageLongevity() mutator.
	private ImageLongevityInterface _imageLongevity;
	private File                    _directory;
	private String                  _baseURL;
	private boolean                 _safeToDelete;
	private String                  _baseFolder  = null;

	/**
	 * @param imageLongevity
	 * @param sessionScopeManager
	 * @param safeToDelete
	 */
	WebBasedImageServer(final ImageLongevityInterface imageLongevity,
						final SessionScopeManager   sessionScopeManager,
						final boolean                 safeToDelete) {

		super(sessionScopeManager);
		setSafeToDelete(safeToDelete );

		// A null longevity falls back to the shared default.
		_imageLongevity = (null == imageLongevity) ? _DEFAULT_IMAGE_LONGEVITY : imageLongevity;
	}

	/**
	 * This instance will produce image files using the new parameters.
	 *
	 * @param imageLongevity
	 * @param sessionScopeManager
	 * @param baseFolder
	 * @param safeToDelete
	 * @throws IOException  if the directory to contain images cannot be constructed.
	 */
	public final synchronized void setImageLongevity(final ImageLongevityInterface imageLongevity,
													 final SessionScopeManager   sessionScopeManager,
													 final String                  baseFolder,
													 final boolean                 safeToDelete
													)
								   throws IOException
	{

		setSafeToDelete(safeToDelete);

	    boolean hasLongevityChanged = false;

	    // A replacement with the same hint is ignored and the old object is kept.
	    if (null != imageLongevity &&
	    	_imageLongevity.getLongevityHint() != imageLongevity.getLongevityHint() )
	    {
	    	_imageLongevity = imageLongevity;

	    	hasLongevityChanged = true;
	    }

	    // When a manager is attached for the first time, resetDirectory just forgets any folder
	    // and URL, so the next use builds them under the new manager.
	    if (getSessionScopeManager() == null && sessionScopeManager != null) {

	    	setSessionScopeManager( sessionScopeManager );

	    	invalidateTemplate();

	    	resetDirectory();
	    	_baseFolder = baseFolder;

	    } else if ( ! CommonUtils.equalsConsiderNull(sessionScopeManager, getSessionScopeManager() ) ) {

	    	setSessionScopeManager( sessionScopeManager );

	    	invalidateTemplate();

	    	deleteDirectorySoon();
	    	_baseFolder = baseFolder;
	    }


	    // An existing folder is registered again with the new hint; when no folder exists, the
	    // next one is created with the new hint anyway.
	    if (hasLongevityChanged && null != _directory) {

	    	//re-register
	    	FileCleanup.getInstance().registerFileForDeletion(getDirectory(),
							      _imageLongevity.getLongevityHint());
	    }
	}

	@Override
	protected OutputStream doOpenOutputStream(final String imageName) throws IOException {

		// getDirectory builds the folder first if none exists yet.
		final File imageFile    = new File( getDirectory(), imageName);
		return new FileOutputStream( imageFile );
	}

	public final synchronized File getDirectory() throws FileNotFoundException {

		ensureDirectoryAndBaseURLAreSet();
		return _directory;
	}

	public synchronized String makeUrl(final String imageName, final String imageType) throws FileNotFoundException {

		ensureDirectoryAndBaseURLAreSet();
        // The capacity covers the exact joined length; a base URL B, image a and type png give
        // B/a.png, which is then wrapped by the servlet.
        StringBuffer fullImageUrl =
            new StringBuffer( _baseURL.length() + 1 + imageName.length() + 1 + imageType.length() );
        fullImageUrl.append( _baseURL ).append("/").append( imageName ).append(".").append( imageType );
		return FileProxyServlet.createURL( getSessionScopeManager(), fullImageUrl.toString() );
	}

	private synchronized void ensureDirectoryAndBaseURLAreSet() throws FileNotFoundException {

		// Once built, the folder and base URL are reused until a reset or deletion clears them.
		if ( _directory != null ) return;

		boolean hasDirectoryNotBeenCreated = true;
		String directoryName = null;
		// Any other IOException (a plain file holding the name) retries with the next counter value.
		// FileNotFoundException must be caught first, because it is logged and rethrown instead of
		// retried.
		while (hasDirectoryNotBeenCreated) {

			try {
				directoryName = createTemporaryDirectory();
				hasDirectoryNotBeenCreated = false;

			} catch (final FileNotFoundException e) {
				getSessionScopeManager().getLog( this ).log(Log.WARN, e );
				throw e;
			} catch (final IOException e) {
				//ignore exception to retry creating a temp directory.
			}
		}

		// If the base URL cannot be built, the new folder is scheduled for deletion and the state
		// is cleared so a later call starts again; the IOException is wrapped, with its cause
		// kept, to match the declared FileNotFoundException.
		try {
			final String reportImageBaseURL = TempFileManager.getTempDirAsRelativeString( getSessionScopeManager() );

			StringBuffer baseURLBuffer = new StringBuffer( reportImageBaseURL.length() + 1 + directoryName.length() );
			baseURLBuffer.append( reportImageBaseURL ).append("/").append( directoryName );
			_baseURL = baseURLBuffer.toString();

		} catch (final IOException e) {
			getSessionScopeManager().getLog( this ).log(Log.ERROR, e);
			deleteDirectorySoon();
			throw (FileNotFoundException) new FileNotFoundException( e.getMessage() ).initCause( e );
		}
	}

	private String createTemporaryDirectory() throws IOException, FileNotFoundException {

		int counter;

	    // The counter is static and shared by all instances, so the instance locks do not cover
	    // it; this class-wide lock makes every instance draw a distinct number.
	    synchronized ( _COUNTER_LOCK ) {
	    	counter = ++_counter;
	    }

	    String     directoryName   = getTemporaryFolder (counter);

	    // Sets _directory as a side effect; ensureDirectoryAndBaseURLAreSet relies on this when it
	    // returns the folder name.
	    _directory = FileCleanup.getInstance().newTemporaryFolder (getSessionScopeManager(), 
	    															   _imageLongevity.getLongevityHint(), 
	    															   directoryName,
	    															   false);

		return directoryName;
	}

	private synchronized void deleteDirectorySoon() {
		if ( null != _directory ) {

			FileCleanup.getInstance().deleteSoon( _directory );
			resetDirectory();
		}
	}

	private synchronized void resetDirectory() {

		_directory = null;
		_baseURL = null;
	}

	private String getTemporaryFolder(int counter) {

	    final String counterText = String.valueOf (counter);
	    final String TMP_IMAGE_FOLDER = "tmpImageFolder";

	    // With base folder b and counter 3 the name is b/tmpImageFolder3; with a null or empty
	    // base folder it is tmpImageFolder3.
	    if (CommonUtils.isNotEmpty(_baseFolder)) {
	    	return getNamedTemporaryFolder(counterText, TMP_IMAGE_FOLDER );
	    } else {
	    	return getUnnamedTemporaryFolder(counterText, TMP_IMAGE_FOLDER );
	    }
	}

	private String getUnnamedTemporaryFolder(final String counterText, final String prefix) {
		StringBuffer folderNameBuffer = new StringBuffer( prefix.length() + counterText.length() );
	    folderNameBuffer.append( prefix ).append( counterText );
		return folderNameBuffer.toString();
	}
	
	private String getNamedTemporaryFolder(final String counterText, final String prefix) {
		StringBuffer folderNameBuffer = new StringBuffer( _baseFolder.length() + 1 + prefix.length() + counterText.length() );
	    folderNameBuffer.append( _baseFolder ).append( "/" ).append(prefix ).append( counterText );
		return folderNameBuffer.toString();
	}

	/**
	 * This image server is no longer needed.
	 */
	public final void closeDirectory() {
		// Servers created as not safe to delete keep their folder here, and it is left to the
		// cleanup service's longevity registration.
		if (isSafeToDelete()) {
			invalidateTemplate();
			deleteDirectorySoon();
		}
	}

	private boolean isSafeToDelete() {
		return _safeToDelete;
	}

	private void setSafeToDelete(final boolean safeToDelete) {
		_safeToDelete = safeToDelete;
	}

	/*
	 * Image URLs produced by this image server are not forced to be relative.
	 */
	public boolean forceRelativeImageURLs() {
		return false;
	}

	public ImageServerInterface copyMyself() {
		// The copy gets the default longevity and no base folder rather than this instance's
		// values, and it builds its own folder on first use.
		return new WebBasedImageServer( _DEFAULT_IMAGE_LONGEVITY, getSessionScopeManager(), _safeToDelete );
	}
}
