package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;

/**
 * Checks the file, lets the subclass build the result package, then publishes it with the common
 * channel, session and expiration handling.
 */
abstract class PublishFileBase extends PublishBase implements IPublishFile {
	protected PublishFileBase(SessionScopeManager ssm) {
		super(ssm);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.report.publish.IPublishFile#publish(java.io.File)
	 */
	public void publish(File aFile) throws PublishException {
		// The file must already exist before a subclass wraps it in a package entry.
		if ( null == aFile ) 
			throw new PublishException(new IllegalArgumentException(), "file cannot be null");
		else if ( ! aFile.exists() )
			throw new PublishException(new IllegalArgumentException(), "file must exist");
		
		ResultPackageInterface rpi = this.createResultPackage(aFile);
		this.publishResultPackage(rpi);
	}
	// publish

	/**
	 * The method that sub-classes should override, by providing the abilities to create the proper result package.
	 * 
	 * @param aFile
	 * @return The result package made from the file
	 * @throws PublishException
	 */
	abstract protected ResultPackageInterface createResultPackage(File aFile) throws PublishException;
} // PublishFileBase
