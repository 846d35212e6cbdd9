package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Helper for when WIP has already raised platform services. Raising only prints the logging
 * configuration. Repository init, the login config check and retry throttling do nothing, and the
 * mode reports as production.
 */
public class WIPBasedPFSHelper extends AbstractPFSHelper {

	/** State displayed when services are initialized via WIP */
	private static final String STATE_WIP_BASED = "auto_initialized";

	/*
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_processExceptionsForPFSInitialization(boolean,
	 * java.lang.Exception)
	 */
	@Override
	protected void _processExceptionsForPFSInitialization(final boolean printedKeyPropertyValues, final Exception e)
			throws CitationException {
		// No diagnostic dump; only the cause is wrapped with the localized message.
		throw new CitationException(e, new LogL10N("wrs.model.pfs.fatalErrorInitPFS.txt").toString());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_executeRepositoryInitialization(com.ralnoro.apps.citation.util.Log)
	 */
	@Override
	protected void _executeRepositoryInitialization(final Log log) { // NOPMD(UnusedFormalParameter) - template mandated value
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_executeLoginConfigFileCheck(com.ralnoro.apps.citation.util.Log)
	 */
	@Override
	protected void _executeLoginConfigFileCheck(final Log log) { // NOPMD(UnusedFormalParameter) - template mandated value
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_isProductionMode()
	 */
	@Override
	protected boolean _isProductionMode() {
		// This variant always reports production mode.
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_assertPostInitializationState()
	 */
	@Override
	protected void _assertPostInitializationState() {
		setState(STATE_WIP_BASED);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_doUnitTestPostInitSpecialHandling()
	 */
	@Override
	protected void _doUnitTestPostInitSpecialHandling() throws ServiceException, RemoteException {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.apps.citation.model.pfs.AbstractPFSHelper#_executeRaisingPlatformServices(boolean)
	 */
	@Override
	protected boolean _executeRaisingPlatformServices(final boolean printedKeyPropertyValues) throws Exception {
		// No key properties are printed here, so the incoming flag is returned unchanged.
		print(LogHelper.analyzeLog4JLoggingConfiguration());

		// well, we didn't actually do anything to lift properties...
		return printedKeyPropertyValues;
	}

	/**
	 * No retry throttling for WIP-based initialization.
	 */
	@Override
	protected void _handleRetries() throws CitationException {
	}
}
