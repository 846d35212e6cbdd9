package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolder;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Abstract class providing common methods for interacting with the OMR
 * 
 */
public abstract class AbstractRepositoryDelegate
{
   /**
    * Return a *FolderInterface Java object for the Metadata URL passed in
    * 
    * @param pathUrl URL of the Metadata Folder to retrieve (never <code>null</code>)
    * @return *FolderInterface Java object for the Metadata URL passed in or <code>null</code> if it
    *         couldn't be located
    * @throws ServiceException
    * @throws RemoteException
    */
   protected FolderInterface retrieveFolderForURL(final String pathUrl) throws ServiceException, RemoteException
   {
      // Every lookup runs as the shared unrestricted user, not as the user whose folder is being
      // migrated.
      final UserContextInterface userContext = UnrestrictedUser.getUserContext();
      final InformationServiceInterface infoService = CorePlatformServices.getInformationService();
      final PathUrl folderUrl = new PathUrl(pathUrl);
      // The path is typed as a Folder because the result is cast to FolderInterface below; a null
      // lookup result is returned as null.
      folderUrl.setType("Folder");

      // Rebuild the path URL against the authentication server
      final ServerInterface server = userContext.getAuthServer();
      // The path is rebuilt against the unrestricted user's authentication server so the lookup
      // goes to that server.
      final PathUrl serverUrl = PathUrl.newPathUrlFromExistingUrl(server, folderUrl);
      final MetadataInterface folder = infoService.getObjectByPath(userContext, serverUrl);

      return (FolderInterface) folder;
   }

   /**
    * Delete all children in the Metadata Folder passed in
    * 
    * @param folder *FolderInterface Java object to delete (never <code>null</code>)
    * @throws ServiceException
    * @throws RemoteException
    */
   protected void deleteFolderContents(FolderInterface folder) throws ServiceException, RemoteException
   {
      List <?> children = folder.getChildren();

      // An empty folder is left in place; the caller deletes the folder itself.
      if (children.isEmpty())
         return;

      for (int i = 0; i < children.size(); ++i)
      {
         MetadataInterface metadataobject = (MetadataInterface) children.get(i);

         if (metadataobject instanceof FolderInterface)
         {
            // Nested folders are emptied depth-first, so each subfolder has no children by the
            // time delete() is called on it.
            deleteFolderContents((FolderInterface) metadataobject);
         }
         
         metadataobject.delete();
      }
   }
   
   /**
    * Attempts to retrieving the new user folder by either the username or person name
    * 
    * @param newUserFolder The new user folder to look up
    * @return the *FolderInterface Java object or <code>null</code> if it couldn't be located
    * @throws ServiceException
    * @throws RemoteException
    */
   protected FolderInterface retrieveNewUserFolder(final HomeFolder newUserFolder) throws ServiceException,
   									                                            RemoteException
   {
      // The first try treats PersonName as the user name. If that finds nothing, PersonIdentifier
      // is resolved to a Person and that person's name is tried.
      FolderInterface rval = retrieveNewUserFolder(newUserFolder.PersonName);

      // If the null == rval, then check for the personidentifier in the
      // new user folder
      if (null == rval) {
         final UserContextInterface userContext = UnrestrictedUser.getUserContext();         

         // The Person is fetched by the "<identifier>/Person" path form.
         final MetadataInterface mdObject = userContext.getAuthServer().fetch(
                                newUserFolder.PersonIdentifier + "/Person");

         final PersonInterface personObject = (PersonInterface)mdObject;

         rval = retrieveNewUserFolder(personObject.getName());
      }

      return rval;
   }

   /**
    * Return a *FolderInterface Java object for the user name passed in
    * 
    * @param userName User name to locate
    * @return *FolderInterface Java object for the user name passed or <code>null</code> if it
    *         couldn't be located
    */
   private FolderInterface retrieveNewUserFolder(final String userName) {
      final UserContextInterface userContext = UnrestrictedUser.getUserContext();
      FolderInterface rval = null;

      try
      {
         // Both failure types become null so the caller can fall back to the second lookup.
         rval = userContext.getAuthServer().getHomeFolder(userName, UserFolderType.MYFOLDER, null);
      }
      catch (ServiceException e)
      {
         // if the folder couldn't be found, then just pass back a null value
      }
      catch (RemoteException e)
      {
         // if the folder couldn't be found, then just pass back a null value
      }

      return rval;
   }
}
