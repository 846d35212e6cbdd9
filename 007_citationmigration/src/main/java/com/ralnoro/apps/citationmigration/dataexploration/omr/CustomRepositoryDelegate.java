package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;
import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolder;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObject;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.BatchCopier;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom repository implementation of the {@link InformationServiceDelegate}
 * 
 */
public class CustomRepositoryDelegate extends AbstractRepositoryDelegate implements InformationServiceDelegate {

	/**
	 * This is the name of the subfolder under the new home folder that receives the copied
	 * objects.
	 */
	private final String reposname;
	
	/**
	 * Determines which repository this delegate is currently working on
	 * 
	 * @param reposname The respository name being worked on
	 * 
	 * @throws RemoteException
	 * @throws InitializationException
	 * @throws ServiceException
	 */
	public CustomRepositoryDelegate(final String reposname) throws RemoteException,
																   InitializationException,
																   ServiceException {
		super();
		
		this.reposname = reposname;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citationmigration.dataexploration.omr.InformationServiceDelegate#moveHomeFolder(com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolder)
	 */
	@Override
	public PathUrl moveHomeFolder(final HomeFolder newUserFolder) throws Exception {
		final UserContextInterface userContext = UnrestrictedUser.getUserContext();

		// Locate the existing folder
		final FolderInterface oldUserfolder = retrieveFolderForURL(newUserFolder.PathUrl);

		// The lookup above is outside this try, so its exceptions reach the caller unlogged and
		// the finally block does not run for them.
		try
		{
			if (null == oldUserfolder)
			{
				// The localized message makes the catch below log the failure format instead of
				// the unknown one.
				throw new NullPointerException(L10N.getString("home.folder.directory.not.found.txt"));
			}

			// Use the copier to copy all the objects in the folder
			final BatchCopier copier = new BatchCopier(userContext.getSessionContext());
			// The copier is initialized before anything is copied into it.
			copier.initialize();

			// fetch the new user folder
			final FolderInterface newUserFolderInterface = retrieveNewUserFolder(newUserFolder);
			FolderInterface targetFolder = null;

			// An existing subfolder with this name is reused. A new one is persisted with update()
			// before it is converted to a logical folder for the paste.
			if (newUserFolderInterface.hasDuplicateSubfolder(reposname))
			{
				targetFolder = newUserFolderInterface.getSubfolder(reposname);
			}
			else
			{
				targetFolder = newUserFolderInterface.makeSubfolder(reposname);
				targetFolder.update();
			}

			// copy all the objects in the folder...
			final SimpleLogicalObjectInterface[] objects = getObjectsForFolder(oldUserfolder);
			// Only the direct children of the old folder are passed to the copier.
			copier.copy(objects);

			// ... and paste them to the new folder
			final com.ralnoro.metadata.logical.FolderInterface logicalTargetFolder =
					(com.ralnoro.metadata.logical.FolderInterface)infoServiceFolderToLogicalFolder(targetFolder);
			// If the paste throws, the deletes below are skipped and the old folder keeps its
			// contents.
			copier.paste(logicalTargetFolder);

			// All the objects were pasted, we can now delete the old objects
			deleteFolderContents(oldUserfolder);
			oldUserfolder.delete();

			Logger.log(Logger.ITEM_OK, L10N.processFormat("home.folder.success.fmt.txt",
					                                  targetFolder.getPathUrl()));

			return targetFolder.getPathUrl();
		}
		catch (Exception exc)
		{
			// A null localized message selects the unknown-error format, which logs only the
			// folder.
			String msg = exc.getLocalizedMessage();

			if (null == msg)
			{
				Logger.log(Logger.PRODUCT_ERROR, 
						   L10N.processFormat("home.folder.unknown.fmt.txt",
								              newUserFolder));
			}
			else
			{
				Logger.log(Logger.PRODUCT_ERROR, 
					       L10N.processFormat("home.folder.failure.fmt.txt",
				                              newUserFolder,
				                              exc.getLocalizedMessage()));
			}
			
			// Failures are logged and reported as a null path rather than thrown.
			return null;
		}
		finally
		{
			// The logical factory instance is destroyed after every move, on success and on
			// failure.
			com.ralnoro.metadata.logical.Factory.getInstance().destroy();
		}
	}

	/**
	 * Retrieves all the children of the folder passed in as the logical Java objects
	 * @param folder *FolderInterface Java object to retrieve the children from (never <code>null</code>)
	 * @return Array of the logical Java object for all the children of the folder
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 */
	private SimpleLogicalObjectInterface [] getObjectsForFolder(final FolderInterface folder) throws ServiceException, 
																						             RemoteException, 
																						             LogicalTypeException {
	    // loop through the children and put them in a buffer
	    List <?> children = folder.getChildren();
		List <SimpleLogicalObjectInterface> buffer = new ArrayList <SimpleLogicalObjectInterface>(children.size());
	    com.ralnoro.metadata.logical.Factory logicalFactory = com.ralnoro.metadata.logical.Factory.getInstance();
	    MetadataInterface child;
		TypeInterface type;
	
	    for (int i = 0; i < children.size(); ++i)
	    {
	       child = (MetadataInterface) children.get(i);
	       // A child whose type has no logical mapping throws LogicalTypeException, which fails
	       // the whole move.
	       type = logicalFactory.getTypeInterface(child.getType());
	       buffer.add(new SimpleLogicalObject(child.getName(), child.getIdentifier(), type));
	    }
	    
	    // copy them to an array and pass them back
	    SimpleLogicalObjectInterface [] rval = new SimpleLogicalObjectInterface[buffer.size()];
	    buffer.toArray(rval);
		
		return rval;
	}
	
	/**
	 * Converts the information services Java object for the folder passed in to the logical Java object
	 * @param infoServiceFolder *FolderInterface Java object for the folder (never <code>null</code>)
	 * @return Logical Java object for the folder passed in
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 */
	private LogicalObjectInterface infoServiceFolderToLogicalFolder(final FolderInterface infoServiceFolder) throws RemoteException, LogicalTypeException
	{
		// This assumes the folder's repository entity is a Root.
		Root metadataObject = (Root) infoServiceFolder.getRepositoryEntity();
		LogicalObjectInterface logicalFolderObject = com.ralnoro.metadata.logical.Factory.getInstance().getObject(metadataObject);
	   
		return logicalFolderObject;
	}
}
