package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.util.ReposEntryHolderInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.InputStream;

/**
 * This should be a general supplier for a report instance, if you provide the proper input stream
 * 
 */
class PublishReposEntryHolderImpl implements ReposEntryHolderInterface {

	/**
	 * 
	 * @param entry
	 * @param ssm Both params are required.
	 * @throws NullPointerException
	 */
	PublishReposEntryHolderImpl(EntryInterface entry, SessionScopeManager ssm) throws NullPointerException {
		// Either setter throws NullPointerException, so construction fails if either argument is
		// null.
		this.setEntry(entry);
		this.setSessionScopeManager(ssm);
	}
	
	/**
	 * Logs the exception.
	 */
	private void processException(Exception e) {
		//->always log the incoming exception
		this.getSessionScopeManager().getLog(this).log(Log.WARN, e);
	}

	private void setEntry(EntryInterface entry) throws NullPointerException {
		if ( null == entry ) throw new NullPointerException();
		_entry = entry;
	}

	private void setSessionScopeManager(SessionScopeManager ssm) throws NullPointerException {
		if ( null == ssm ) throw new NullPointerException();
		_sessionScopeManager = ssm;
	}
	
	/**
	 * @return Returns back the reference to the SessionScopeManager that was supplied when this object was constructed
	 */
	private SessionScopeManager getSessionScopeManager() { return _sessionScopeManager; }

	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.util.ReposEntryHolderInterface#getInput()
	 */
	public InputStream getInput() {
		// Read failures are logged at level 30000 and not thrown. The caller receives null and
		// must handle it.
		try { return this.getEntry().getInputStream(); }
		catch ( RepositoryIOException rioe ) { this.processException(rioe); }
		catch ( SecurityException se ) { this.processException(se); }
		
		// Reached only after a caught exception has been logged.
		return null;
	}
	// getInput
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.util.ReposEntryHolderInterface#getEntry()
	 */
	public EntryInterface getEntry() { return _entry; }
	
	private EntryInterface _entry;
	private SessionScopeManager _sessionScopeManager;
}
