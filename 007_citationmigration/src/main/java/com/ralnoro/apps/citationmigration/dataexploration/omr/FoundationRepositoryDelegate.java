/*
 * Moves the contents of a user's old home folder into the new user's home folder by relocating
 * objects rather than copying them. moveHomeFolder finds the old folder by its path URL and the
 * new one by person name or identifier, using the lookups inherited from the base class. It then
 * passes each subfolder to moveSubFolder and each item to moveMember, calls update once on the new
 * folder, and returns its path URL. A failure on one member or subfolder is logged as a warning
 * and the rest still move. Any other failure is logged as an error and the method returns null.
 */
package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;
import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolder;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Foundation repository implementation of the {@link InformationServiceDelegate}
 * 
 */
public class FoundationRepositoryDelegate extends AbstractRepositoryDelegate implements InformationServiceDelegate {
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citationmigration.dataexploration.omr.InformationServiceDelegate#moveHomeFolder(com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolder)
	 */
	@Override
	public PathUrl moveHomeFolder(final HomeFolder newUserFolder) throws InitializationException,
			                                                             RemoteException,
			                                                             ServiceException {

		try {
			// Locate the existing folder
			final FolderInterface oldUserfolder = retrieveFolderForURL(newUserFolder.PathUrl);
			
			// The exception only carries the localized message; the catch below turns it into an
			// error log and a null return, so callers get null instead of an exception.
			if (null == oldUserfolder) {
				throw new NullPointerException (L10N.getString("home.folder.directory.not.found.txt"));
			}
			
			// fetch the new user folder
			final FolderInterface newUserFolderInterface = retrieveNewUserFolder(newUserFolder);

			// The lookup returns null when neither the person name nor the name fetched through
			// the person identifier has a home folder.
			if (null == newUserFolderInterface) {
				throw new NullPointerException (L10N.getString("home.folder.directory.not.found.txt"));
			}

			// Migrate all subfolders of old user folder to new user folder
			final List <?> subfolders = oldUserfolder.getSubfolders();

			// Subfolders are handled separately from items so that a same-named subfolder already
			// in the target can be merged instead of moved whole.
			for (int i = 0; i < subfolders.size(); ++i) {
				moveSubFolder(newUserFolderInterface, (FolderInterface)subfolders.get(i));
			}

			// Migrate all objects of old user folder to new user folder
			final List <?> children = oldUserfolder.getItems();

			for (int i = 0; i < children.size(); ++i) {
				moveMember(newUserFolderInterface, (MetadataInterface)children.get(i));
			}

			newUserFolderInterface.update();
			
			Logger.log(Logger.ITEM_OK, L10N.processFormat("home.folder.success.fmt.txt",
					                                   newUserFolderInterface.getPathUrl()));
			
			return newUserFolderInterface.getPathUrl();
		}
		catch (Exception exc) {
			final String msg = exc.getLocalizedMessage();
			
			if (null == msg) {
				Logger.log(Logger.PRODUCT_ERROR, 
						   L10N.processFormat("home.folder.unknown.fmt.txt",
								              newUserFolder));
			}
			else {
				Logger.log(Logger.PRODUCT_ERROR, 
					       L10N.processFormat("home.folder.failure.fmt.txt",
				                              newUserFolder,
				                              exc.getLocalizedMessage()));
			}

			return null;
		}
	}

	/**
	 * The name is read before the move so the warning can name the member; if getName itself
	 * throws, the warning is logged with a null name.
	 */
	private void moveMember(final FolderInterface targetFolder,
			                final MetadataInterface member) {
		String name = null;

		try {
			name = member.getName();
			member.moveTo(targetFolder);
		}
		catch (Exception exc) {
			Logger.log(Logger.ITEM_WARNING,
					   L10N.processFormat("home.folder.member.not.moved.fmt.txt",
					                      name));
		}
	}

	/**
	 * Example: the target already has "Reports" and the old folder has "Reports" holding item A
	 * and subfolder Q1, plus "Drafts". A moves into the target's Reports, Q1 is handled by
	 * recursion, and the old Reports is deleted if it ends up empty; Drafts has no match, so it is
	 * moved whole.
	 */
	private void moveSubFolder(final FolderInterface targetFolder,
			                   final FolderInterface subFolder) {
		String name = null;
		
		try {
			name = subFolder.getName();
			
			if (targetFolder.hasDuplicateSubfolder(name)) {
				
				final FolderInterface targetSubFolder = targetFolder.getSubfolder(name);
				
				// Migrate all subfolders of old sub folder to new sub folder
				final List <?> subfolders = subFolder.getSubfolders();

				for (int i = 0; i < subfolders.size(); ++i) {
					moveSubFolder(targetSubFolder, (FolderInterface)subfolders.get(i));
				}

				// Migrate all objects of old sub folder to new sub folder
				final List <?> children = subFolder.getItems();

				for (int i = 0; i < children.size(); ++i) {
					moveMember(targetSubFolder, (MetadataInterface)children.get(i));
				}
				
				// Children are read after update and refresh, so anything that failed to move is
				// still listed and keeps the old subfolder from being deleted.
				subFolder.update();
				subFolder.refresh();
				
				// Delete old sub folder if it is empty
				final List <?> remainingChildren = subFolder.getChildren();
				
				if (null == remainingChildren  ||  remainingChildren.isEmpty()) {
					subFolder.delete();
				}
			}
			else {
				subFolder.moveTo(targetFolder);
			}
		}
		catch (Exception exc) {
			// Failures are contained per subfolder so sibling subfolders and items are still
			// processed.
			Logger.log(Logger.ITEM_WARNING, 
					   L10N.processFormat("home.folder.directory.not.moved.fmt.txt",
					                      name));
		}
	}
}
