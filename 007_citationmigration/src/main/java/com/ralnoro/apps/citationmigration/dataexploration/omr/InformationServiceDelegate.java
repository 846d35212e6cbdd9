package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolder;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;

/**
 * Interface and Factory for retrieving Information Service implementations
 */
public interface InformationServiceDelegate {

	/**
	 * Moves the folder defined by the {@link HomeFolder} parameter.
	 * 
	 * @param newUserFolder The user folder to migrate to
	 * @return {@link PathUrl} URL for the new user home folder 
	 * @throws Exception
	 */
	public abstract PathUrl moveHomeFolder(HomeFolder newUserFolder) throws Exception;

	/**
	 * Factory for creating the {@link InformationServiceDelegate} based on the repository
	 * provided
	 * 
	 */
	public static class Factory {

		/**
		 * Instantiates the class based on whether the repository is the Foundation repository
		 * 
		 * @param reposName The repository name
		 * @param isFoundationRepository <code>true</code> if this is the Foundation repository, <code>false</code>
		 *                               otherwise
		 * @return {@link InformationServiceDelegate} to use based on the repository provided
		 * @throws InitializationException 
		 * @throws RemoteException 
		 * @throws ServiceException 
		 */
		public static InformationServiceDelegate newInstance(final String reposName,
				                                             final boolean isFoundationRepository) throws InitializationException,
				                                                                                          RemoteException,
				                                                                                          ServiceException {
			InformationServiceDelegate rval = null;

			// The foundation delegate ignores reposName. The custom delegate uses it as the target
			// subfolder name.
			if (isFoundationRepository) {
				rval = new FoundationRepositoryDelegate();
			}
			else {
				rval = new CustomRepositoryDelegate(reposName);
			}

			// Never null: one of the two delegates is always created.
			return rval;
		}
	}

}
