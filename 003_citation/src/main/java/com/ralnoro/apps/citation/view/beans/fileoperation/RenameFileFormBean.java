package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Renames one repository entry; for a folder it also sets the description. When overwrite is
 * requested, another entry that already holds the target name is deleted first.
 */
public class RenameFileFormBean extends AbstractOverwriteFileOperationFormBean
{
   /**
    * _newName represents what will be the file's new name.
    */   
   private String _newName = null;

   /**
    * _newDescription represents the new description for a folder.
    */
   private String _newDescription = null;

   /**
    * _fileDescription represents the description that currently exists in
    * the repository for the file. If this is a folder and the new description is
    * different from this value, the rename is allowed even with an unchanged name.
    */
   private String _fileDescription = null;

   /**
    * Set the new name that will be sent to the CitationRepository's
    * rename method. If this is a file, then this string is typically
    * the new name of the file sans file extension; the extension of the
    * current file name is added when the new name does not already end with it.
    * 
    * This method will trim the string's contents before setting it.
    * 
    * @param newName the String representing the file's new name
    */        
   public void setNewName(String newName) 
   {
      // A null or empty value is stored as given, so the empty check in validate still sees it.
      // Example: "  Q3 " becomes "Q3".
      if (newName != null && newName.length() > 0)
         newName = newName.trim();
      _newName = newName;
   }
   
   /**
    * Returns the new name for the file being renamed
    * @return the String representing the new name of the file.
    */      
   public String getNewName() 
   {
      return _newName;
   }

   /**
    * Set the new description for the folder. If the folder description
    * is being updated, the user can provide a folder name that is the
    * same as the existing name.
    * 
    * @param newDescription the new description for a folder
    */
   public void setNewDescription(String newDescription)
   {
      _newDescription = newDescription;
   }
   
   /**
    * Return the new folder description as provided by the user
    * 
    * @return the new description for a folder
    */
   public String getNewDescription()
   {
      return _newDescription;
   }

   /**
    * If this is a folder object which has a folder description 
    * (metadata property), that description can accessed via this
    * method.
    * 
    * @return the existing description for the folder.
    */
   public String getFileDescription() 
   {
      return _fileDescription;
   }
   
   /**
    * If this is a folder object which has a folder description 
    * (metadata property), that description can changed via this
    * method.
    * 
    * @param fileDescription the new description for the folder
    */
   public void setFileDescription(String fileDescription) 
   {
      _fileDescription = fileDescription;
   }

   /**
    * The _newName may not always have a file extension, so this method
    * will check to see if there is a file extension on the filename.  
    * If so and "newName" does not end in the same, 
    * the file extension will be added to the new name and it will be
    * returned as a value.  If this situation does not apply, 
    * the newName param will be returned.
    * 
    * @param currentFileName the name of the file before attempting to rename it.
    * @param newName the new name of the file.
    * @param currentFileIsAFolder true if the entry being renamed is a folder
    * @return "newName" + file extension if newName does not end with the current file extension
    */
   private static String ensureFileExtensionForNewName( String currentFileName, String newName, boolean currentFileIsAFolder )
   {
      // For a file, both names must be non-null. Example: current "sales.v1.srx" and new "q3"
      // gives "q3.srx"; new "q3.srx" is returned unchanged.
      String ensuredName = newName;
      //if we have a folder, no need to bother with making sure there is an extension.
      if( currentFileIsAFolder )
      {
         return ensuredName;
      }
      else
      {
         //default empty string for file extension.  If there is no file extension, just return the value of "newName"
         String currentFileExtension = "";
         
         // Only the text from the last dot onward counts as the extension, so "sales.v1.srx"
         // yields ".srx".
         int idx = currentFileName.lastIndexOf('.');
         if( idx != -1 )
         {
            currentFileExtension = currentFileName.substring(idx);
         }
   
         
         
         // With no dot the extension is "", and every string ends with "", so the new name comes
         // back unchanged.
         if( !ensuredName.endsWith( currentFileExtension ) )
         {
            ensuredName += currentFileExtension;
         }
         
         return ensuredName;         
      }
   }
   
   
   
   
//------------------------------------------------------------------------------
//  All methods relating to the abstract implementation / overrides   
//------------------------------------------------------------------------------
 
   /**
    * Do the rename operation for a file or folder.  For a folder, the
    * description is updated as well.
    */
   protected FileOperationResult _doFundamentalOperation(CitationRepositoryInterface repository)
   {
      getLog().log(Log.DEBUG, "Entering _doFundamentalOperation...");
   
      CitationUrl[] rntc = null;
      
      try
      {
         // Element 0 is the source entry passed to rename below.
         rntc = generateFileCitationUrls(repository);
      }
      catch(CitationRepositoryException cre)
      {
         StringBuffer msg = new StringBuffer("Could not construct a syntactically valid url from the given").append(" fileUrl(");
         msg.append(getFileUrl()).append(")");
         msg.append("\n");
         getLog().log(Log.INFO, msg.toString(), cre);

         //An invalid file url is not expected here, so it is reported as an illegal state.
         IllegalStateException ise = new IllegalStateException();
         // IllegalStateException has no cause-taking constructor here, so the cause is attached
         // with initCause.
         ise.initCause(cre);
         throw ise;
      }
      
      String adjustedNewName = ensureFileExtensionForNewName( getFileName(), getNewName(), isFolder() );
      
      FileOperationResult result = null;
      try
      {
         // Starts as the current URL so that a folder whose name is unchanged still gets its
         // description set at its present location.
         CitationUrl citUrl = new CitationUrl( getFileUrl() );
         if( !getFileName().equals( getNewName() ) )
         {
            // After a rename, citUrl points at the renamed entry, so the description below is
            // written there and the result carries the new URL.
            citUrl = repository.rename( rntc[0], adjustedNewName );
         }
         
         //for a folder, always store the new description.
         if( isFolder() )
         {
            // This must follow the rename, because the directory is looked up by the URL that is
            // current after the rename.
            repository.getDirectory(citUrl, false).setDescription(getNewDescription());
         }
         
         result = new FileOperationResult( citUrl );
      }
      catch(CitationRepositoryException cre)
      {
         // Repository failures are logged and turned into an error result rather than thrown to
         // the caller.
         getLog().log(Log.INFO, "THIS IS NOT AN ERROR ===>\n", cre); 
         // The reason code is kept in the result so _doOverwriteOperation can tell a missing entry
         // (3) from other failures.
         result = new FileOperationResult( transformRepositoryException(cre), cre.getReasonCode() );
      }

      getLog().log(Log.DEBUG, "Exiting _doFundamentalOperation (bottom of method reached)...");

      return result;
   }
   

   /**
    * When an overwrite is requested, this method will first delete the entry that
    * already has the new name, unless that name is the entry's own.  If it could be deleted
    * or did not exist, the renaming operation will be performed.  Otherwise the
    * FileOperationResult of the delete operation is returned.
    */
   protected FileOperationResult _doOverwriteOperation(CitationRepositoryInterface repository)
   {
      getLog().log(Log.DEBUG, "Entering _doOverwriteOperation...");

      //create a delete bean, delete the file with the new name (i.e. if it exists)
      //and if that operation is successful, perform our rename operation.
      DeleteFileFormBean deleteFormBean = new DeleteFileFormBean();
      
      // Uses the same adjusted name as _doFundamentalOperation, so the entry deleted is the one
      // the rename would collide with.
      String adjustedNewName = ensureFileExtensionForNewName( getFileName(), getNewName(), isFolder() );
      
      //a new name that differs from the current one at most in case (the repository's names ignore
      //case) names the entry itself: there is nothing to delete, only the rename to do.
      if( adjustedNewName.equalsIgnoreCase( getFileName() ) )
      {
         return _doFundamentalOperation(repository);
      }
      
      //point the delete bean at the entry with the new name in the same parent folder.
      try
      {
         CitationUrl citUrl = new CitationUrl( getFileUrl() );
         // The delete target is a sibling in the same parent folder, under the adjusted new name.
         citUrl = new CitationUrl( citUrl.getParent(), adjustedNewName );
         deleteFormBean.setFileUrl( citUrl.toUrlStr() );
      }
      catch(CitationRepositoryException cre)
      {
         // If the target URL cannot be built, nothing is deleted and no rename is attempted.
         return new FileOperationResult( transformRepositoryException(cre), cre.getReasonCode() );
      }
      
      //do the delete operation.
      FileOperationResult result = deleteFormBean.doFileOperation(repository);
      
      //rename only if the delete succeeded or there was nothing to delete (reason code 3,
      //entry missing); otherwise return the delete's error result.
      if( result.getOperationSuccessful() || result.getReasonCodeForError() == 3 )
      {
         // The delete has already run at this point and is not undone if the rename then fails.
         result = _doFundamentalOperation(repository);
      }
      
      getLog().log(Log.DEBUG, "Exiting _doOverwriteOperation...");
      return result;
   }

   
   
//------------------------------------------------------------------------------
// Interface requirements and abstract overrides.
//------------------------------------------------------------------------------   
   
   /**
    * Validate the values provided by the user to make sure that
    * the user has provided a new name that is not the same as the
    * old one and the user has provided a valid file name (not null string).
    * 
    * @param  mapping struts' mapping element
    * @param  request for this page
    * @return a struts ActionErrors object that has any error objects added to it.  
    *         If there are no errors, this object will be empty.
    */
   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
   {      
      ActionErrors actionErrors = new ActionErrors();
      // The errors object is stored on the request before it is filled, so later additions in this
      // method are visible through the same attribute.
      request.setAttribute( "sas_wrs_web_errors", actionErrors );
      
      //Do super's validations first.
      ActionErrors superErrors = super.validate(mapping, request);

      //now absorb super's errors if there are any.
      //we don't want to overwrite possible errors that we might 
      //add further down this method.
      for( Iterator iterErrorProperties = superErrors.properties(); iterErrorProperties.hasNext(); )
      {         
         // Superclass messages are copied into our own errors object, keeping them under their
         // original properties.
         String superErrorProperty = (String) iterErrorProperties.next();                  
         for( Iterator superMessageIterator = superErrors.get(superErrorProperty); superMessageIterator.hasNext(); )
         {
            ActionMessage superErrorMessage = (ActionMessage) superMessageIterator.next();
            actionErrors.add(superErrorProperty, superErrorMessage);
         }
      }

      // If the superclass found errors, the name checks are skipped.
      if( !actionErrors.isEmpty() )
      {
         return actionErrors;
      }

      String newNameRaw       = getNewName();
      String currentNameRaw   = getFileName();

      //now, continue on with validation
      if( CommonUtils.isEmpty( newNameRaw ) )
      {
         //user has provided an "empty" string...  this is bad.
         actionErrors.add("newName", new ActionMessage("error.fileOperation.rename.newName.required.txt"));
         return actionErrors;
      }


      //compare using the new name with the current file extension added when it is missing.
      String adjustedNewName = ensureFileExtensionForNewName( currentNameRaw, newNameRaw, isFolder() );
      // The comparison uses the extension-adjusted name. Example: file "a.srx" with new name "a"
      // becomes "a.srx" and is rejected as unchanged. Folder "Reports" with new name "Reports"
      // passes only when the new description differs.
      if( adjustedNewName.equals( currentNameRaw ) && 
         //not a folder: an unchanged name is an error.
         ( !isFolder() || 
         //same description value indicates folder without description change, continue to error.
         getNewDescription().equals(_fileDescription) ) )
      {
         //setting a new file name that is the same as the existing name is not
         //allowed, but an empty newNameRaw was handled in the previous empty string check above
         actionErrors.add("newNameSameAsCurrent", new ActionMessage("error.fileOperation.rename.newNameSameAsCurrent.txt"));         
         return actionErrors;
      }
      
      try
      {
         // The raw name is checked here, not the adjusted one.
         ReportDescription.validateReportName(newNameRaw);
      }
      catch(IllegalArgumentException e)
      {
         getLog().log(Log.INFO, e);
         String errorMessageKey = isFolder() ? "error.folder.illegalCharacters.fmt.txt" : "error.file.illegalCharacters.fmt.txt";
         // The second argument is the list of characters shown in the message. This error does not
         // return early; it falls through to the final return.
         actionErrors.add("newName", new ActionMessage(errorMessageKey, "\\\\ / : * ? \" < > | @ # &"));   
      }
            
      return actionErrors;
   }

   /**
    * Turns the passed in CitationRepositoryException object
    * into a struts ActionMessage object for use in the JSP jstl validation tags.
    * 
    * The reasonCode indicates what type of error occured and therefore, what
    * message text to use.  See CitationRepositoryException's list
    * of specific reasonCodes for further information about the reasonCode
    * methodology.
    * 
    * @param  cre a CitationRepositoryException instance to transform into 
    *         an ActionError.
    * @see   CitationRepositoryException#getReasonCode()
    * @return an ActionError that can be rendered into the HTML error handling stuff.
    */
   protected ActionMessage transformRepositoryException(CitationRepositoryException cre)
   {
      ActionMessage error = null;

      // Each reason code selects a message key. Codes not listed get the generic failure message.
      switch( cre.getReasonCode() )
      {
         case CitationRepositoryException.FOLDER_DELETE_FAIL :
            error = new ActionMessage("error.folder.delete.partial.txt");
            break;

         case CitationRepositoryException.NO_PERMISSION_DIR :
            error = new ActionMessage("error.fileOperation.noPermission.folder.txt");
            break;
            
         case CitationRepositoryException.NO_PERMISSION_ROOT_DIR :
            error = new ActionMessage("error.fileOperation.noPermission.rootFolder.txt");
            break;

         case CitationRepositoryException.FILE_CURRENTLY_OPEN :
         {
            // An entry in use (16) is also logged through logBlockedAction before the user message
            // is built.
            logBlockedAction(cre, "error.fileoperation.renameblocked.fmt.txt");
            error = new ActionMessage("error.fileOperation.inUse.txt");
            break;
         }

         case CitationRepositoryException.NO_PERMISSION :
            error = new ActionMessage("error.fileOperation.noPermission.txt");
            break;
         
         case CitationRepositoryException.NOT_FOUND :
            error = new ActionMessage("error.fileOperation.entry.missing.txt");
            break;

         case CitationRepositoryException.NEED_IMPL :
            error = new ActionMessage("error.fileOperation.notYetImplemented.txt");
            break;
            
         case CitationRepositoryException.ALREADY_EXISTS :
            String entryType = isFolder() ? "folder" : "report";
            // The key varies with the entry type, for example
            // "error.fileOperation.rename.overwriteExisting.folder.txt". The name without its
            // extension is the message argument.
            error = new ActionMessage("error.fileOperation.rename.overwriteExisting." + entryType + ".txt" , getFileNameWOExtension() );
            break;
            
         default :
            error = new ActionMessage("error.fileOperation.failed.txt");
            break;
      }

      return error;
   }
   
   public String toString()
   {
      // The 300 is only the starting capacity; the buffer grows as needed. The descriptions are
      // not included in the dump.
      StringBuffer result = new StringBuffer(300);
      result.append("\n").append(getClass().getName()).append(" Content dump:");
      result.append("\n--------------------------------------");
      result.append("\n\t").append("fileName = ").append( getFileName() );
      result.append("\n\t").append("fileUrl = ").append( getFileUrl() );
      result.append("\n\t").append("newFileName = ").append( getNewName() );
      result.append("\n\t").append("isFolder = ").append( isFolder() );
      result.append("\n\t").append("overwriteExisting = ").append( isOverwriteExisting() );
      result.append("\n--------------------------------------");
      return result.toString();
   }
}
