/*
 * Struts form behind a stored process picker. It holds the selected stored process URL, a flag
 * telling whether the user confirmed replacing an existing selection, and a lazily created
 * StoredProcessChooser. Before rendering, preRenderActivities attaches the page's request and
 * response to the chooser, sorts it on first display and selects the table row that matches the
 * stored URL; postRenderActivities detaches them again. ensureSpChooserModelExistsAndValid gives
 * the chooser a model limited to folders and stored processes, or points an existing model at the
 * given repository.
 */
package com.ralnoro.apps.citation.view.beans.storedprocess;

import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess.StoredProcessChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;

public class StoredProcessSelectionForm extends ActionForm {

    /**
     * URL string of the chosen stored process; preRenderActivities uses it to decide which table
     * row is shown as selected.
     */
    private String _spUrl = null;
    private boolean _isSelectionConfirmed = false;
    /**
     * Transient, so it is not serialized with the form; after deserialization it is null, and
     * getStoredProcessChooser rebuilds it on the next call.
     */
    private transient StoredProcessChooser _spChooser = null;
    private String _selectedLocation = null;

    public StoredProcessSelectionForm() {
        super();
    }

    public StoredProcessChooser getStoredProcessChooser(
            SessionScopeManager scopeManager) {
        // Created on first use with the scope manager passed to that call; later calls return the
        // same chooser and ignore their argument.
        if (_spChooser == null) {
            _spChooser = new StoredProcessChooser(FileInformationTable.STORED_PROCESS,
                    scopeManager);
        }
        return _spChooser;
    }

    public void setSelectionConfirmed(boolean isSelectionConfirmed) {
        _isSelectionConfirmed = isSelectionConfirmed;
    }

    public void setSelectionConfirmed(String isSelectionConfirmed) {
        // Lets a request parameter set the flag: only "true", in any letter case, gives true,
        // while null or any other text gives false.
        setSelectionConfirmed("TRUE".equalsIgnoreCase(isSelectionConfirmed));
    }

    public boolean isSelectionConfirmed() {
        return _isSelectionConfirmed;
    }

    public void setStoredProcessUrl(String spUrl) {
        _spUrl = spUrl;
    }

    public String getStoredProcessUrl() {
        return _spUrl;
    }

    public void preRenderActivities(StoredProcessChooser spChooser,
                                    StoredProcessSelectionForm spSelectionForm, PageContext pageContext,
                                    Log log) {
        spChooser.setRequest((HttpServletRequest) pageContext.getRequest());
        spChooser.setResponse((HttpServletResponse) pageContext.getResponse());
        // Sorting runs only before the first render, so later renders keep whatever order the
        // table has by then.
        if (!spChooser.hasBeenRendered()) {
            // Perform initial sorting on the first column.
            spChooser.postConstructionSetup();
            ReportChooserModel rcModel = (ReportChooserModel) spChooser.
                    getFileChooserModel();
            spChooser.sort(spChooser.getFileDetailsTable(), rcModel,
                    rcModel.getColumnName(AbstractFileChooserModel.COLUMN_FILE_NAME), 0);

        }
        FileInformationTable fileDetailsTable = spChooser.
                getFileDetailsTable();
        fileDetailsTable.setId("storedProcessDetailTable");

        // Set the initial selection.
        String storedProcessUrl = spSelectionForm.getStoredProcessUrl();

        int[] rowsToSelect;
        // A null URL, as when no stored process is bound, clears the selection; otherwise at most
        // one row is selected.
        if (storedProcessUrl != null) {
            int indexSelectedStoredProcess =
                    fileDetailsTable.getRowObjectIndex(storedProcessUrl);
            // A value of -1 from getRowObjectIndex means no row holds that URL, so nothing is
            // selected.
            if (indexSelectedStoredProcess == -1) {
                // none of the table's objects matched the stored process url
                // so don't select anything.
                rowsToSelect = new int[0];
            }
            else {
                // we want to select the row with the object associated with url
                rowsToSelect = new int[1];
                rowsToSelect[0] = indexSelectedStoredProcess;
            }
        }
        else {
            // No rows selected at this point.
            rowsToSelect = new int[0];
        }

        // Set on every render, even to an empty array, so no selection from an earlier render
        // carries over.
        fileDetailsTable.setSelectedRowIndices(rowsToSelect);
    }

    public void postRenderActivities(StoredProcessChooser spChooser,
                                     StoredProcessSelectionForm spSelectionForm, PageContext pageContext,
                                     Log log) {
        // Detach the request and response from the chooser once rendering is done.
        spChooser.setRequest(null);
        spChooser.setResponse(null);
    }

    public static void ensureSpChooserModelExistsAndValid(StoredProcessChooser spChooser,
                                                          CitationRepositoryInterface repos) throws CitationRepositoryException {
        ReportChooserModel fileChooserModel = (ReportChooserModel) spChooser.
                getFileChooserModel();
        // A chooser without a model gets a new ReportChooserModel that lists only the types
        // "Folder" and "StoredProcess" and uses the stored-process repository use case.
        if (fileChooserModel == null) {
            fileChooserModel = new ReportChooserModel(repos);
            List fileTypes = new ArrayList(2);
            fileTypes.add("Folder");
            fileTypes.add("StoredProcess");
            fileChooserModel.setFileTypes(fileTypes);

            fileChooserModel.setUseCase(ReposRootsManager.REPOS_TYPE_STORED_PROCESS);
            spChooser.setModel(fileChooserModel);
        }
        else {
            // Compared by reference: the existing model is switched only when it is handed a
            // different repository object, and is otherwise left as it is.
            if (fileChooserModel.getRepository() != repos) {
                fileChooserModel.changeCitationRepository(repos);
            }
        }
    }

    public String getSelectedLocation() {
        return _selectedLocation;
    }

    public void setSelectedLocation(String selectedLocation) {
        _selectedLocation = selectedLocation;
    }

}
