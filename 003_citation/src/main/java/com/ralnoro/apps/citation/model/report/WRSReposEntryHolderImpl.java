/*
 * Gives report code a stream over a repository entry's data by copying that data once into a local
 * temporary file and reading from the copy. getInput tries the local copy first, and only when it
 * is missing resolves the entry through the adapter factory, copies its stream to a new temp file
 * and opens that. The resolved entry is cached until the URL changes, and close deletes the local
 * copy. Failures are logged as warnings through the session scope manager's log and come back to
 * callers as a null stream or a null entry.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.report.models.util.ReposEntryHolderInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class WRSReposEntryHolderImpl implements ReposEntryHolderInterface {

	/**
	 * Retention passed to each new temp file, with a default of 1 when the property is unset.
	 */
	private static final int _RETENTION = PropertyManager.getPropertyAsInt("wrs.delay.data.read.retention", 1);

	private CitationUrl _url;
	private EntryInterface     _entry;
	private SessionScopeManager  _sessionScopeManager;
	private File               _source = null;

	WRSReposEntryHolderImpl(final CitationUrl			    url,
							   final SessionScopeManager sessionScopeManager  )
						 throws NullPointerException
	{
		super();
		setUrl( url );
		setSessionScopeManager( sessionScopeManager );
	}

	void updateUrl(final CitationUrl url) throws NullPointerException {
		// The current URL is never null, because setUrl rejects null, so an equal URL keeps the
		// cached entry and only a different one clears it.
		if (!getUrl().equals( url ) ) {
			setUrl( url );
		}
	}

	/*
	 * Deletes the local copy of the repository data, if any.
	 */
	void close() {
		if ( null != _source ) {
			FileCleanup.getInstance().deleteNow( _source );
			_source = null;
		}
	}

	public InputStream getInput() {

		InputStream input = openLocalSource();

		if (null == input) {
			copyRepositoryToLocal();
			// This second attempt still returns null if the copy failed, because _source is then
			// left unset.
			input = openLocalSource();
		}

		return input;
	}

	private void copyRepositoryToLocal()
	{
		InputStream repositoryStream = openRepositorySource();
		// The failure has already been logged, and no temp file has been created yet.
		if ( null == repositoryStream ) return;

		File localFile = FileCleanup.getInstance().newTemporaryFile( _RETENTION, "wrsEmbeddedData", ".local");

		try {
			CommonUtils.copyAndCloseOutput(repositoryStream,
										   new FileOutputStream( localFile ) );
			// _source is set only after the copy completes, so a copy that failed partway is never
			// opened by openLocalSource.
			_source = localFile;

		} catch (final FileNotFoundException e) {
			processException( e );
		} catch (final IOException e) {
			processException( e );
		} finally {
			try {
				// The repository stream is closed on every path, including when the copy throws.
				repositoryStream.close();
			} catch (final IOException e) {
				processException( e );
			}
		}
	}

	private InputStream openRepositorySource() {

		try {

			return getEntryFromUrl().getInputStream();
		}
		catch (final RepositoryIOException e) {
			processException( e );
		}
		catch (final CitationRepositoryException e) {
			processException( e );
		}
		catch (final SecurityException e) {
			processException( e );
		}

		return null;
	}

	private InputStream openLocalSource() {

		if (null != _source && _source.exists() ) {

			try {
				return new FileInputStream( _source );

			} catch (final FileNotFoundException e) {
				// The file vanished between the exists check and the open, so the reference is
				// cleared and the next getInput copies the data again.
				_source = null;
				return null;
			}
		} else {
			return null;
		}
	}

	private void processException(final Exception e) {

		getSessionScopeManager().getLog( this ).log(Log.WARN, e );
	}

	public EntryInterface getEntry() {

		try {
			return getEntryFromUrl();
		} catch (final CitationRepositoryException e) {
			// getEntryFromUrl has already logged the failure before it was rethrown.
			return null;
		}
	}

	private EntryInterface getEntryFromUrl() throws CitationRepositoryException {

		// Entries are resolved once per URL; setUrl clears this cache.
		if (null != _entry) return _entry;

		try {

			_entry = AdapterFactory.getRepository(getSessionScopeManager()).getFile( getUrl() ).getImpl();

			return _entry;
		}
		catch (final CitationRepositoryException e) {
			processException( e );
			throw e;
		}
	}

	private void setUrl(final CitationUrl url) throws NullPointerException {
		if (null == url) throw new NullPointerException();
		_url = url;
		// Clearing the entry makes the next access resolve it against the new URL.
		_entry = null;
	}

	private CitationUrl getUrl() {
		return _url;
	}

	private void setSessionScopeManager(final SessionScopeManager sessionScopeManager) throws NullPointerException {
		if (null == sessionScopeManager) throw new NullPointerException();
		_sessionScopeManager = sessionScopeManager;
	}

	private SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}
}
