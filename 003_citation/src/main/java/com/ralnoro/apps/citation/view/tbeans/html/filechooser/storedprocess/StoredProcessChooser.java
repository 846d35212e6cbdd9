package com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess;

import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * StoredProcessChooser is a facility for picking stored process objects.
 * 
 * StoredProcessChooser extends ReportChooser and restricts the file types of its model
 * to folders and stored processes.
 *  
 * The model supplied to this facility should be of type ReportChooserModel. 
 * 
 * @see ReportChooser
 * @see ReportChooserModel
 */
public class StoredProcessChooser extends ReportChooser {
   
   /**
    * Array of file types applicable to this chooser.
    */
   private static final String[] _ALLOWED_FILE_TYPES = {"Folder", "StoredProcess"};

   /**
    * Constructor. Uses a StoredProcessInformationTable as the file details table.
    */
   public StoredProcessChooser(int formType, SessionScopeManager sessionScopeMgr) {
     // The details table is always a StoredProcessInformationTable. Its renderers are keyed on the
     // column identifiers that _initFileView assigns below.
     super(new StoredProcessInformationTable(formType), null, null, sessionScopeMgr);
    
     // Initialize with the View : We always want to show certain columns 
     _initFileView();
   }
   
   private void _initFileView() { 
     // With no details table, the fixed column layout is skipped without any error.
     if (getFileDetailsTable() == null) {
       return;
     }
     
     FileInformationTable fileDetails = getFileDetailsTable();
 
     /** 
      * Set the columns of the FileInformationTable to a fixed layout and ordering:
      * name, date and description.
      */
     DefaultTableColumnModel model = new DefaultTableColumnModel();
     
     // The order of addColumn calls is the display order. The identifiers must match the renderer
     // keys used by the table, such as FILE_NAME_COLUMN and FILE_DESCRIPTION_COLUMN.
     TableColumn nameColumn = new TableColumn(0);
     nameColumn.setIdentifier("FILE_NAME_COLUMN");
     model.addColumn(nameColumn);
     
     TableColumn dateColumn = new TableColumn(2);
     dateColumn.setIdentifier("DATE_COLUMN");
     model.addColumn(dateColumn);
     
     TableColumn descriptionColumn = new TableColumn(7);
     descriptionColumn.setIdentifier("FILE_DESCRIPTION_COLUMN");
     model.addColumn(descriptionColumn); 

     fileDetails.setColumnModel(model);
   }

   /**
    * {@inheritDoc}
    * @throws IllegalStateException if the file types found within the model are not supported by this chooser
    */
   @Override
   public void setModel(RemoteFileNavigationModelInterface model) {

     // Validate the model before allowing it to be used
     if (model != null) { 
       boolean isValid;
       int numAllowedFiles = _ALLOWED_FILE_TYPES.length;
       // Any model that is not a ReportChooserModel fails here with a ClassCastException, before
       // super.setModel runs.
       ReportChooserModel reportModel = (ReportChooserModel)model;
       List fileTypes = reportModel.getFileTypes();
       // A null or empty type list is not rejected. It is replaced with the two allowed types,
       // which narrows the model to folders and stored processes.
       if ((fileTypes == null) || fileTypes.isEmpty()) {
         fileTypes = new ArrayList(numAllowedFiles);
         for (int i = 0; i < numAllowedFiles; i++) {
           fileTypes.add(_ALLOWED_FILE_TYPES[i]);
         }
         reportModel.setFileTypes(fileTypes);
       } else {
         Iterator itr = fileTypes.iterator();
         while (itr.hasNext()) {
           isValid = false;
           String currType = (String)itr.next();
           for (int i = 0; i < numAllowedFiles; i++) {
             if (CommonUtils.equalsConsiderNull(currType, _ALLOWED_FILE_TYPES[i])) {
               isValid = true;
               break;
             }
           }
     
           // One entry outside the allowed types rejects the whole model. Because super.setModel
           // is never reached, the previously set model stays in place.
           if (!isValid) {
             StringBuffer buff = new StringBuffer("The supplied model could not be set due to an invalid value in its file types List.");  
             buff.append("The value [ ").append(currType).append(" ] is invalid.");
             
             throw new IllegalStateException(buff.toString());
           }
         }
       }
     }

     // A null model skips validation and is passed straight through.
     super.setModel(model);
   }
}
