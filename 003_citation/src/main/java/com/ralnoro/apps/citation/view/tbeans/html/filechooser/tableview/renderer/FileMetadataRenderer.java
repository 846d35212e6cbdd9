package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapType;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Base class for the file metadata renderer classes.
 */
public abstract class FileMetadataRenderer extends ColumnCellRenderer
{
   // Private members

   private String _fileUrl = null;


   // Constructors

   /**
    * Constructor.
    */
   public FileMetadataRenderer()
   {
   }


   // Protected methods

   /**
    * Sets the current file URL.
    *
    * @param fileUrl the file URL
    */
   protected void setFileUrl(String fileUrl)
   {
      _fileUrl = fileUrl;
   }

   /**
    * Gets the current file URL.
    *
    * @return the current file URL
    */
   protected String getFileUrl()
   {
      // Null until setFileUrl is called; FileSelectionCellRenderer sets it for each row in its
      // write method.
      return (_fileUrl);
   }


   // File Metadata helpers


   /**
    * Similar to {@link #getClassLog()}.
    *
    * @param toc an object
    *
    * @return the log associated with {@code toc}'s class
    */
   protected static Log getLog(Object toc)
   {
      return (SessionScopeManager.getLogWOSession(toc));
   }


   /**
    * Gets the log associated with this object's class.
    *
    * @return the log associated with this object's class.
    */
   protected Log getClassLog()
   {
      return (SessionScopeManager.getLogWOSession(getClass()));
   }
   
   
   /**
    * Gets whether the file is a folder.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is a folder; {@code false} otherwise
    */
   protected static boolean isFolder(RemoteFileMetadataInterface rfmi)
   {
      return (rfmi.isFolder());
   }


   /**
    * Gets whether the file is a '{@code My Folder}' folder.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is the '{@code My Folder}' folder; {@code false} otherwise
    */
   protected static boolean isMyFolder(RemoteFileMetadataInterface rfmi)
   {
      // Metadata that does not implement FileDescriptionInterface is never a My Folder. This
      // helper checks the type before casting, so it cannot throw ClassCastException.
      return (((rfmi instanceof FileDescriptionInterface) ? ((FileDescriptionInterface) rfmi).isMyFolder() : false));
   }


   /**
    * Gets whether the file is a repository file (e.g. report metatedata, image,
    * information map metadata, etc ...).
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is a repository file; {@code false} otherwise
    */
   protected static boolean isRepositoryFile(RemoteFileMetadataInterface rfmi)
   {
      // This helper and the type helpers below cast without checking. rfmi must implement
      // FileDescriptionInterface or a ClassCastException is thrown.
      return (((FileDescriptionInterface) rfmi).isRepositoryFile());
   }


   /**
    * Gets whether the file is a WRS report file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is a WRS report file; {@code false} otherwise
    */
   protected static boolean isWRSReportFile(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isWRSReportFile());
   }


   /**
    * Gets whether the file is a PDF file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is a PDF file; {@code false} otherwise
    */
   protected static boolean isPDFFile(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isPDFFile());
   }


   /**
    * Gets whether the file is an image file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is an image file; {@code false} otherwise
    */
   protected static boolean isImageFile(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isImageFile());
   }


   /**
    * Gets whether the file is a Stored Process file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is a Stored Process; {@code false} otherwise
    */
   protected static boolean isStoredProcess(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isStoredProcess());
   }


   /**
    * Gets whether the file is an Information Map metadata file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is an Information Map metadata file; {@code false} otherwise
    */
   protected static boolean isInformationMap(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isInfoMap());
   }


   /**
    * Gets whether the file is an OLAP Cube metadata file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is an OLAP Cube metadata file; {@code false} otherwise
    */
   protected static boolean isCube(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isCube());
   }


   /**
    * Gets whether the file is a Table metadata file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return {@code true} if the file is a Table metadata file; {@code false} otherwise
    */
   protected static boolean isTable(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).isTable());
   }


   /**
    * Gets the information map type.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return the information map type
    */
   protected static InfoMapType getInfoMapType(RemoteFileMetadataInterface rfmi)
   {
      return (((FileDescriptionInterface) rfmi).getInfoMapType());
   }
   
   
   /**
    * Gets the file name (without extension).
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return The file name (without extension); if {@code null}, an empty string is returned.
    */
   protected static String getFileNameWOExtension(RemoteFileMetadataInterface rfmi)
   {
      // A null name gives an empty string. Folder names are returned unchanged, and only
      // non-folder names go through determineChooseReportDisplayName.
      String fileName = rfmi.getName();
      
      if (fileName != null)
      {
         // Get the output file name

         if (!isFolder(rfmi))
         {
            // Extract the file name

            fileName = ReportDescription.determineChooseReportDisplayName(fileName);
         }
      }
      else
      {
         fileName = "";
      }

      return (fileName);
   }


   /**
    * Gets the location of the file.
    *
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @return the location of the file
    */
   protected static String getUrl(RemoteFileMetadataInterface rfmi)
   {
      return (rfmi.getLocation());
   }


   /**
    * Gets the file metadata from the specified value of {@code colToRender}.
    *
    * If {@code colToRender} is a {@link RemoteFileMetadataInterface} object, it is
    * treated as the file metadata. Otherwise, the file metadata is retrieved from the current
    * row of {@link AbstractBaseTableView} object with index {@link FileInformationTable#getCurrentRow()}.
    *
    * @param tableView the {@link AbstractBaseTableView} object whose file metadata is to be retrieved
    * @param colToRender the object that is being rendered
    *
    * @return the file metadata
    */
   protected static RemoteFileMetadataInterface getFileMetadata(AbstractBaseTableView tableView,
                                                                Object colToRender)
   {
      RemoteFileMetadataInterface rfmi = null;

      // A null colToRender fails the instanceof test and takes the row lookup below.
      if (colToRender instanceof RemoteFileMetadataInterface)
      {
         // 'colToRender' is an instance of the remote file metadata interface

         rfmi = (RemoteFileMetadataInterface) colToRender;
      }
      else
      {
         // This branch is reached only when colToRender is not metadata, so tableView must then be
         // a FileInformationTable. The row object must implement RemoteFileMetadataInterface.
         // getCurrentRow is 1-based, hence the minus one.
         FileInformationTable fit = (FileInformationTable) tableView;

         /**
          * Get the remote file metadata (RemoteFileMetadataInterface) associated
          * with this item ({@link AbstractBaseTableView#getRowObject(int)} returns
          * values indexed at 0 base).
          */

         rfmi = (RemoteFileMetadataInterface) fit.getRowObject(fit.getCurrentRow() - 1);
      }

      return (rfmi);
   }


   /**
    * Gets the file type based image associated with {@code rfmi}.
    *
    * @param sessionScopeManager the {@link SessionScopeManager} object
    * @param rfmi the file metadata
    *
    * @return the file type based image name associated with {@code rfmi}
    *
    * @see ThemeUtils#getImageFileNameAndSubFolders(SessionScopeManager, String)
    */
   public static String getFileTypeBasedImage(final SessionScopeManager  sessionScopeManager,
                                              final RemoteFileMetadataInterface rfmi)
   {
      // Tests run in order and the first match wins: My Folder, then folder, then repository
      // reports, PDFs and images. Anything still without a name goes through the second chain,
      // including repository files of none of those kinds. That chain ends in wrs_Unknown_File, so
      // a name is always set before the theme lookup.
      String fileTypeBasedImageName = null;

      // Adjust the image based on the type of node

      if (isMyFolder(rfmi))
      {
         fileTypeBasedImageName = "wrs_My_Folder";
      }
      else if (isFolder(rfmi))
      {
         fileTypeBasedImageName = "wrs_Folder";
      }
      else if (isRepositoryFile(rfmi))
      {
         // A report with archived versions gets its own icon instead of the plain report icon.
         if (isWRSReportFile(rfmi))
         {
            if (rfmi instanceof FileDescriptionInterface)
            {
               FileDescriptionInterface fileDescriptionInterface = (FileDescriptionInterface) rfmi;

               if (fileDescriptionInterface.isFileWithArchivedVersions())
               {
                  fileTypeBasedImageName = "wrs_archived_report";
               }
               else
               {
                  fileTypeBasedImageName = "wrs_report";
               }
            }
         }
         else if (isPDFFile(rfmi))
         {
            fileTypeBasedImageName = "wrs_Pdf_File";
         }
         else if (isImageFile(rfmi))
         {
            fileTypeBasedImageName = "wrs_image";
         }
      }

      // Files not matched so far are checked against the remaining types

      if (fileTypeBasedImageName == null)
      {
         // Stored processes are tested before information maps, tables and cubes. An item
         // reporting more than one of these kinds gets the icon of the first match.
         if (isStoredProcess(rfmi))
         {
            fileTypeBasedImageName = "wrs_StoredProcess";
         }
         else if (isInformationMap(rfmi))
         {
            InfoMapType infoMapType = getInfoMapType(rfmi);

            // A null or unrecognised type falls through to the generic information map icon.
            // Calling equals on the constant keeps a null type from throwing.
            if (InfoMapType.OLAP.equals(infoMapType))
            {
               fileTypeBasedImageName = "wrs_Information_Map_Olap";
            }
            else if (InfoMapType.RELATIONAL.equals(infoMapType))
            {
               fileTypeBasedImageName = "wrs_Information_Map_Relational";
            }
            else
            {
               fileTypeBasedImageName = "wrs_InformationMap";
            }
         }
         else if (isTable(rfmi))
         {
            fileTypeBasedImageName = "wrs_table_metadata";
         }
         else if (isCube(rfmi))
         {
            fileTypeBasedImageName = "wrs_Olap_Cube";
         }
         else
         {
            fileTypeBasedImageName = "wrs_Unknown_File";
         }
      }

      // Return the image name

      return (ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, fileTypeBasedImageName));
   }
}
