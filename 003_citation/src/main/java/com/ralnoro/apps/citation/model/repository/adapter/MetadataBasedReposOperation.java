/*
 * Performs rename, copy, move and delete on objects in a metadata repository, addressing each
 * object by a CitationUrl converted to a repository path. Each single-object operation checks
 * write permission, looks the object up by path, then calls the metadata API, turning
 * ServiceException and RemoteException into CitationRepositoryException codes. Copy and move treat
 * the destination as a folder by appending "(Folder)" to its URL and reject name clashes in that
 * folder. They return a new URL built as the folder URL plus name(type). The list forms of copy,
 * move and delete are rejected with REPOSITORY_WRONG_TYPE.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

class MetadataBasedReposOperation implements ReposOperationInterface
{
   private final static String FOLDER = "Folder";
   private final static String REPORT = "Report";
   /**
    * Suffix appended to a destination URL's string form so that its path resolves to the folder
    * object.
    */
   private final static String FOLDER_TYPE = "(" + FOLDER + ")";

   MetadataBasedReposOperation(RepositoryInterface ri)
       throws CitationRepositoryException
   {
      _repository = ri;
      // A null repository is refused up front, since every operation goes through it.
      if (_repository == null)
         throw new CitationRepositoryException(
            CitationRepositoryException.BAD_PARAMETER,
            "repository has not been set for stored process");

   }

   public CitationUrl rename(CitationUrl url, String newName)
      throws CitationRepositoryException
   {
      verifyWritePermission(url);
      // Only the name without its type suffix is compared, so renaming to the current name fails
      // with ALREADY_EXISTS before any repository call. Clashes with other items in the parent are
      // not checked here.
      if (url.getFileNameWOExtension().equals(newName))
      {
         throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS,
            "object by this name already exists");
      }
      CitationUrl newUrl = null;
      MetadataInterface mi = getMetadataObject(url);
      String newUrlEnd = null;
      if (mi != null)
      {
         try
         {
            mi.setName(newName);
            // The returned URL uses the name as the object reports it after setName, with its type
            // in parentheses, under the old parent.
            newUrlEnd = mi.getName() + "(" + mi.getType() + ")";
         }
         catch (RemoteException re)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               re, "rename operation for " + url);
         }
      }
      else
      {
         // A path that resolves to nothing gives NOT_FOUND.
         throw new CitationRepositoryException(
            CitationRepositoryException.NOT_FOUND,
            "rename operation for " + url);
      }
      
      newUrl = new CitationUrl(url.getParent(), newUrlEnd);
      return newUrl;
   }

   public CitationUrl copy(CitationUrl source, CitationUrl dest)
      throws CitationRepositoryException
   {
      CitationUrl newUrl = null;
      // dest is turned into a string and given the "(Folder)" suffix before the permission and
      // duplicate checks, so those checks run on the folder object.
      CitationUrl destUrl = new CitationUrl(dest + FOLDER_TYPE);
      verifyWritePermission(destUrl);
      // is destUrl already in dest?
      checkForDuplicateInDirectory(source, destUrl);

      // These lookups follow the duplicate check, which has already confirmed that the destination
      // exists and reports type Folder.
      MetadataInterface destMI   = getMetadataObject(destUrl);
      MetadataInterface sourceMI = getMetadataObject(source);
      if (destMI == null || sourceMI == null)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.NOT_FOUND,
            "copy operation for " + source);
      }

      MetadataInterface retMi;
      try
      {
         FolderInterface destFolder = (FolderInterface)destMI;
         // copy into the folder view of the destination
         retMi = (MetadataInterface) sourceMI.copyTo(destFolder, sourceMI.getName());
         // The copy keeps the source's name; a null result is reported as OPERATION_FAILED.
         if (retMi == null)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               "copy operation for " + source);
         }
         // The new object and the destination folder are both saved before the new URL is built
         // from the copy's name and type.
         retMi.update();
         destFolder.update();
         String newUrlEnd = retMi.getName() + "(" + retMi.getType() + ")";
         newUrl = new CitationUrl(destUrl, newUrlEnd);
      }
      catch (ServiceException se)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            se, "copy operation for " + source);
      }
      catch (RemoteException re)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            re, "copy operation for " + source);
      }
      return newUrl;
   }
   
   public List copy(List cuList, CitationUrl dest)
      throws CitationRepositoryException, CitationRepositoryMultiException
   {
      throw new CitationRepositoryException(
         CitationRepositoryException.REPOSITORY_WRONG_TYPE,
         "copy 'list' not supported for this class");
   }


   public CitationUrl move(CitationUrl source, CitationUrl dest)
         throws CitationRepositoryException
   {
      // Unlike copy, move needs write permission on the source as well as on the destination
      // folder.
      verifyWritePermission(source);

      CitationUrl newUrl = null;
      CitationUrl destUrl = new CitationUrl(dest + FOLDER_TYPE);
      verifyWritePermission(destUrl);
      // is destUrl already in dest?
      checkForDuplicateInDirectory(source, destUrl);

      MetadataInterface destMI   = getMetadataObject(destUrl);
      MetadataInterface sourceMI = getMetadataObject(source);
      if (destMI == null || sourceMI == null)
      {
         throw new CitationRepositoryException(
               CitationRepositoryException.NOT_FOUND,
                  "move operation for " + source);
      }
      try
      {
         List parents = sourceMI.getParents();
         // Only the first parent is used. A source with no parents is not relocated, yet a URL
         // under the destination is still returned.
         if (parents.size() > 0)
         {
            FolderInterface parentFolderToSourceMI = (FolderInterface) parents.get(0);
            FolderInterface fi = (FolderInterface)destMI;
            parentFolderToSourceMI.removeItem(sourceMI); // must occur before add.
            // Each folder is saved right after its own change, the source folder first.
            parentFolderToSourceMI.update();
            fi.addItem(sourceMI);
            fi.update();
         }

         String newUrlEnd = sourceMI.getName() + "(" + sourceMI.getType() + ")";
         newUrl = new CitationUrl(destUrl, newUrlEnd);
      }
      catch (ServiceException se)
      {
         throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               se, "move operation for " + source);
      }
      catch (RemoteException re)
      {
         throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               re, "move operation for " + source);
      }
      return newUrl;
   }

   public List move(List cuList, CitationUrl dest)
      throws CitationRepositoryException, CitationRepositoryMultiException
   {
      throw new CitationRepositoryException(
         CitationRepositoryException.REPOSITORY_WRONG_TYPE,
         "move 'list' not supported for this class");
   }

   public void delete(CitationUrl source) throws CitationRepositoryException
   {
      verifyWritePermission(source);

      // A source that does not resolve is skipped without error, so deleting a missing object
      // returns quietly.
      MetadataInterface mi = getMetadataObject(source);
      if (mi != null)
      {
         try
         {
            mi.delete();
         }
         catch (ServiceException se)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               se, "delete operation for " + source);
         }
         catch (RemoteException re)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               re, "delete operation for " + source);
         }
      }
   }

   public List delete(List cuList)
      throws CitationRepositoryException, CitationRepositoryMultiException
   {
      throw new CitationRepositoryException(
         CitationRepositoryException.REPOSITORY_WRONG_TYPE,
         "delete 'list' not supported for this class");
   }


   private void verifyWritePermission(CitationUrl target)
      throws CitationRepositoryException
   {
      // Batch-save conflicts are checked before the lookup, so they apply even to paths that do
      // not resolve.
      Util.verifyNoBatchSaveConflicts(target);

      MetadataInterface mi = getMetadataObject(target);
      // A target that does not resolve passes here; callers detect the missing object in their own
      // lookup.
      if (mi != null)
      {
         try
         {
            // Write access requires both ReadMetadata and WriteMetadata. A failure while asking is
            // also reported as NO_PERMISSION rather than OPERATION_FAILED.
            if (!mi.isAuthorized("ReadMetadata") ||
                !mi.isAuthorized("WriteMetadata"))
            {
               throw new CitationRepositoryException(
                  CitationRepositoryException.NO_PERMISSION,
                  "checking write permission on " + target);
            }
         }
         catch (ServiceException se)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.NO_PERMISSION,
               se, "checking write permission on " + target);
         }
         catch (RemoteException re)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.NO_PERMISSION,
               re, "checking write permission on " + target);
         }
      }
   }

   private MetadataInterface getMetadataObject(CitationUrl targetUrl)
      throws CitationRepositoryException
   {
      Object ret = null;
      PathUrl pathUrl = targetUrl.toPathUrl();
      try
      {
         // Whatever the repository returns is cast to MetadataInterface; callers treat null as not
         // found.
         ret = _repository.getObjectByPath(pathUrl);
      }
      catch (ServiceException se)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            se, "encountered while retrieving metadata object");
      }
      catch (RemoteException re)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            re, "encountered while retrieving metadata object");
      }
      return (MetadataInterface) ret;
   }

   private void checkForDuplicateInDirectory(CitationUrl source, CitationUrl destUrl)
      throws CitationRepositoryException
   {
      MetadataInterface destMI = getMetadataObject(destUrl);
      if (destMI == null)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.NOT_FOUND,
            "destination directory" + destUrl);
      }
      try
      {
         // The destination must exist and report exactly the type Folder.
         if (!destMI.getType().equals(FOLDER))
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.ENTRY_WRONG_TYPE,
               "destination is not a folder");
         }

         // now we know destination is a folder, cast destMI
         FolderInterface destFolder = (FolderInterface) destMI;

         // first get type of source
         String sourceType = REPORT;
         // The source type is the text between the first "(" and the first ")" of the URL string,
         // e.g. one ending in Sales(Report) gives Report. With no "(", the type defaults to
         // Report.
         String sourceUrlStr = source.toUrlStr();
         int foundParenStart = sourceUrlStr.indexOf("(");
         if (foundParenStart > -1)
         {
            sourceType = sourceUrlStr.substring(foundParenStart+1,
                                                sourceUrlStr.indexOf(")"));
         }

         // check for duplicate entry in dest log folder
         Object foundItem = destFolder.getItemByType(
                               source.toUrlStrWOPathUrlType(),
                               sourceType);
         // An item with the same bare name and type already in the destination folder blocks the
         // operation with ALREADY_EXISTS.
         if (foundItem != null)
         {
            throw new CitationRepositoryException(
               CitationRepositoryException.ALREADY_EXISTS,
               "entry of that name exists");
         }
      }
      catch (RemoteException re)
      {
         // Remote and service failures during the check become OPERATION_FAILED, with a message
         // naming the source.
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            "move operation" + source);
      }
      catch (ServiceException se)
      {
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            "move operation" + source);
      }
   }

   /**
    * The metadata repository that every lookup and change goes through. It is set once in the
    * constructor and is non-null once the constructor returns.
    */
   private RepositoryInterface _repository;
}
