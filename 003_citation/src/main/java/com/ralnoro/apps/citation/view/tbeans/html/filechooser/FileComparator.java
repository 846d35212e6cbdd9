package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.WRSPathComparator;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.swing.visuals.remotefileselector2.FileMetadataComparatorInterface;

import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator used to keep tablemodel in sync with path sorting behavior of the
 * model.
 */
public class FileComparator implements FileMetadataComparatorInterface {

    /** cache delegated Comparator */
    private WRSPathComparator _delegate = null;
    /** record of last column explicitly set. */
    private String _sortColumnId = null;
    private Comparator _columnTypeSpecificComparator = null;
    /**
     * Must be non-null; every helper dereferences it.
     */
    private AbstractFileChooserModel _fileChooserModel = null;

    public FileComparator(AbstractFileChooserModel fileChooserModel) {
        this._fileChooserModel = fileChooserModel;
    }

    /**
     * @return SessionScopeManager or null if registered object was null.
     */
    private SessionScopeManager _getSessionScopeManager() {
        return this._fileChooserModel.getSessionManager();
    }

    private Locale _getLocale() {
        Locale locale = null;
        SessionScopeManager ssm = this._getSessionScopeManager();
        if (ssm != null) {
            locale = ssm.getLocale();
        }
        return locale;
    }

    /** {@inheritDoc} */
    public int compare(Object objA, Object objB) {
        // Precondition: setActiveColumnIdentifier must have run first, since that is the only
        // place _delegate is set.
        return this._delegate.compare(objA, objB);
    }

    /**
     * Allows external clients to examine the Comparator in use.
     */
    public Comparator getActiveColumnComparator() {
        return this._columnTypeSpecificComparator;
    }

    /**
     * Allow external clients to determine active column if needed.
     * 
     * @return String columnId of column currently being used to sort file path
     *         lists.
     */
    public String getActiveColumnIdentifier() {
        return this._sortColumnId;
    }

    /**
     * toggle this object to the column being sorted.
     */
    public void setActiveColumnIdentifier(String fileTableViewColumnId) {
        this._updateDelegateComparator(fileTableViewColumnId);
    }

    private void _updateDelegateComparator(String fileTableViewColumnId) {
        Comparator columnComparator = this._newSortColumnComparator(fileTableViewColumnId);
        // Unlike _getLocale, this needs a non-null session manager. The column comparator,
        // possibly null, becomes the secondary comparator behind the path comparator.
        this._delegate = this._getSessionScopeManager().getPathHelper().getPathComparator().cloneAddingSecondaryFileDescriptionComparator(columnComparator);
        // The fields are updated only after the delegate is built, so a failure above leaves the
        // previous column in effect.
        this._sortColumnId = fileTableViewColumnId;
        this._columnTypeSpecificComparator = columnComparator;
    }

    /**
     * @param columnId
     *            column identifier to sort.
     * @return comparator for the column, or null for an unknown column or
     *         column 0.
     */
    private Comparator
            _newSortColumnComparator(String columnId) {
        Comparator comparator = null;
        int columnIndex = this._fileChooserModel.getColumnIndex(columnId);
        switch (columnIndex) {
            // -1 marks an unknown column id.
            case -1:
                break;
            // Column 0 gets no column comparator, so null is passed as the secondary comparator.
            case AbstractFileChooserModel.COLUMN_FILE_NAME:
                break;
            default:
                comparator = new ColumnBasedFileComparator(columnIndex,
                        this._fileChooserModel,
                        this._getLocale());
                break;
        }
        return comparator;
    }
} // end class FileComparator
