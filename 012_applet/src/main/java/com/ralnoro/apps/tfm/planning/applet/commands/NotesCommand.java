package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.entity.NotesData;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.apps.tfm.planning.applet.dialogs.NotesDialog;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.util.Util;

import java.awt.Dialog;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The NotesCommand implementation is used to display the Notes dialog box for
 * the current bucket.
 */
public class NotesCommand extends SelectionCommand implements FormInfoInterface {

    /** Resource bundle name */
    public static final String RB_KEY = "NotesCommand.";

    private GridBucketCell       currentCell;
    private RequestProcessorInterface rp;
    private DataForm             dataForm;
    private FormView             formView;
    private boolean              tableEditable;

    /**
     * Construct an empty NotesCommand
     *
     * @see         #execute
     * @see         com.ralnoro.util.AbstractCommand
     */
    public NotesCommand() {

        super();

        setText( RB.getStringResource( RB_KEY, "text.txt" ) );

    }

    /**
     * Makes sure that there is only one row and column selected. Single note
     * commands cannot be done on multiple cells at this time.
     *
     * @param anchorRow the row of the anchor selection
     * @param anchorColumn the column of the anchor selection
     * @param endRow the row of the final selection
     * @param endColumn the column of the final selection
     * @return (boolean) true if the selected cells are acceptable;
     * false otherwise
     */
    protected boolean checkCellRange( int anchorRow, int anchorColumn, int endRow, int endColumn ) {

        // Only a single cell is accepted. When the grid is read-only, that cell must already have
        // a note, so read-only users can only view existing notes.
        if ( ( anchorRow == endRow ) && ( anchorColumn == endColumn ) ) {

            // When the cells cannot be modified, only cells that already
            // have a note are accepted

            GridBucketTableAdapter gridModel = getGridModel();

            if ( !gridModel.isCellsModifiable() ) {

                GridBucketCell currentCell =
                    gridModel.getGridBucketCell( anchorRow, anchorColumn );

                if ( currentCell.getHasNote() == false ) {
                    return false;
                }

            }

            return true;

        }

        return false;

    }

    /**
     * Return a copy of this command.  The resulting copy
     * is considered valid to use.
     *
     * @return the copied command
     */
    public Object clone() {

        NotesCommand clone = new NotesCommand();

        // The viewer, form view and data form are copied, and the data form also supplies the
        // request processor. The current cell and the editable flag are not copied because
        // processCellRange sets them on every run.
        clone.setViewer( getViewer() );
        clone.setFormView( formView );
        clone.setDataForm( dataForm );

        return clone;
    }

    /**
     * Removes the selected note for this bucket from the form data.
     */
    private void deleteNote() {

        GridBucketCell currentCell = getCurrentCell();

        if ( currentCell == null ) {
            return;
        }

        try {

            // The form is marked modified only if the remote removal succeeds. A RemoteException
            // is reported and leaves the form unmarked.
            currentCell.setHasNote( false );
            rp.removeNote( currentCell.getID() );

            getDataForm().setModified( true );

        }

        catch ( java.rmi.RemoteException re ) {

            String msg = RB.getStringResource( RB_KEY, "removeNoteFailed.ex.txt" );

            ErrorHandler.getHandler().handleError( "ERROR", this, re, msg );

        }

    }

    /**
     * Returns the current cell, the one relevant to this command.
     *
     * @return the bucket that this Notes action is performed on
     */
    public GridBucketCell getCurrentCell() {
        return currentCell;
    }

    /**
     * Returns the DataForm context for notes and documents.
     *
     * @return the form that is used in this operation for data modification
     */
    public DataForm getDataForm() {
        return dataForm;
    }

    /**
     * Returns the FormView associated with this NoteCommand.
     *
     * @return the current form view instance
     */
    public FormView getFormView() {
        return formView;
    }

    /**
     * Returns the current bucket's notes, if any, for replacement via a dialog
     * operation.
     *
     * @return list of notes of the bucket (null means no note is in place)
     */
    protected java.util.List getNote() {

        GridBucketCell currentCell = getCurrentCell();

        if ( currentCell == null ) {
            return null;
        }

        // Discover the note that is associated with the current cell,
        // if any.

        if ( currentCell.getHasNote() ) {

            try {
                return rp.getNote( currentCell.getID() );
            }

            catch ( java.rmi.RemoteException re ) {

                String msg = RB.getStringResource( RB_KEY, "getNoteFailed.ex.txt" );

                ErrorHandler.getHandler().handleError( "ERROR", this, re, msg );

            }

        }

        // null is returned when there is no current cell, when the cell has no note, or after a
        // remote failure has been reported.
        return null;

    }

    /**
     * Create a new dialog for this command and return it to the caller.
     *
     * @param frame the parent frame for this dialog to be displayed in
     * @return the dialog associated with this command
     *
     * @see         com.ralnoro.apps.tfm.planning.applet.dialogs.NotesDialog
     */
    protected Dialog newDialog( Frame frame ) {
        return new NotesDialog( frame );
    }

    /**
     * Display the Notes dialog in order to allow the user to edit the note
     * associated with this cell, i.e., the single cell that is pointed by the
     * anchor of the selection range.
     *
     * @param anchorRow (int)    The row of the anchor selection.
     * @param anchorColumn (int)    The column of the anchor selection.
     * @param endRow (int)    The row of the final selection.
     * @param endColumn (int)    The column of the final selection.
     *
     * @see         SelectionCommand#processCellRange
     */
    protected void processCellRange( int anchorRow, int anchorColumn, int endRow, int endColumn ) {

        // Discover the current table

        GridBucketTableAdapter gbta = getGridModel();

        if ( gbta == null ) {
            return;
        }

        // Editability is captured before the dialog opens. It controls both whether the dialog is
        // editable and whether any change is saved afterwards.
        tableEditable = gbta.isCellsModifiable();

        setCurrentCell( gbta.getGridBucketCell( anchorRow, anchorColumn ) );

        // Get the dialog and present it

        NotesDialog notesDialog = (NotesDialog) getDialog();

        // Collect either one note or multiple notes written by
        // different users and place in text area.
        java.util.List noteList = getNote();

        String originalNoteText = "";

        if ( noteList == null || noteList.isEmpty() ) {

            // Provide an empty text since there is no note available to display

            originalNoteText = "";

        } else {

            // Display note or if multiple notes exist capture them in a
            // single stringbuffer and place in the note dialog

            StringBuffer        sb    = new StringBuffer();
            Iterator            iter;
            NotesData           nd;
            java.lang.String    front = RB.getStringResource( RB_KEY, "multiUserStart.txt" );
            java.lang.String    back  = RB.getStringResource( RB_KEY, "multiUserEnd.txt" );

            // With several notes, each one gets a header line built from front, the author's full
            // name with the user id in parentheses, and back. The note text follows, and a blank
            // line separates each note from the next.
            if ( noteList.size() > 1 ) {

                // multiple notes have been written

                for ( iter = noteList.iterator(); iter.hasNext(); ) {

                    nd = (NotesData) iter.next();

                    java.lang.String notesUser = nd.getUserid();

                    if ( sb.length() > 0 ) {

                        // Place a line break between each notes text

                        sb.append( "\n" );

                    }

                    java.lang.String fullName = null;

                    try {
                        fullName = rp.getFullName( notesUser );
                    } catch ( java.rmi.RemoteException e ) {}

                    if ( fullName != null ) {

                        sb.append( front + " " + fullName + " (" + notesUser + ")" + back );

                    } else {
                        sb.append( front + " " + notesUser + back );
                    }

                    sb.append( "\n" );
                    sb.append( nd.getText() + "\n" );

                }

                originalNoteText = sb.toString();

            } else {

                // A single note exists so extract it for display

                nd = (NotesData) noteList.get( 0 );

                java.lang.String notesUser = nd.getUserid();

                // Compare to current user to determine if the note was
                // written by current user or different user.
                java.lang.String currentUser = dataForm.getFormContext().getUserID();

                // The current user's own single note is shown as plain text. Notes by other users
                // get the author header.
                if ( notesUser.equals( currentUser ) ) {

                    // current user was the author of the note

                    originalNoteText = nd.getText();

                } else {

                    // note written by another user

                    java.lang.String fullName = null;

                    try {
                        fullName = rp.getFullName( notesUser );
                    } catch ( java.rmi.RemoteException e ) {}

                    if ( fullName != null ) {

                        originalNoteText =
                            front + " " + fullName + " (" + notesUser + ")" + back + "\n"
                            + nd.getText() + "\n";

                    } else {
                        originalNoteText = front + "  " + notesUser + back + "\n" + nd.getText()
                                           + "\n";

                    }

                }

            }

        }

        // Place this note-text into the notes dialog

        notesDialog.setText( originalNoteText );
        notesDialog.setEditable( tableEditable );

        notesDialog.setVisible( true );

        // Find the action performed in the dialog

        String selectedAction = notesDialog.getSelectedOption();

        // Nothing is saved when the dialog returns no option, when it was cancelled, or when the
        // grid is read-only.
        if ( ( selectedAction != null ) && !selectedAction.equals( "CANCEL_OPTION" ) && tableEditable ) {

            // proceeding because the user pressed OK_OPTION or DELETE option

            String newText = notesDialog.getText();

            if ( newText != null ) {
                newText = newText.trim();
            }

            if ( originalNoteText != null ) {
                originalNoteText = originalNoteText.trim();
            }

            // Both texts are trimmed before comparison, so changes to leading or trailing
            // whitespace alone are not saved.
            boolean sameAsOriginal = Util.equal( originalNoteText, newText );

            // Deletion happens for the DELETE option, or when the dialog returns null text that
            // differs from the original. An emptied text area is a string, not null.
            if ( ( newText == null && !sameAsOriginal ) || selectedAction.equals( "DELETE" ) ) {

                // Delete the note if the text was removed or if the
                // DELETE option was selected.

                deleteNote();

            } else if ( !sameAsOriginal && selectedAction.equals( "OK_OPTION" ) ) {

                // Change in text detected and user selected OK

                updateNote( newText );

            }

        }

        // Paint the grid view again.

        GridView gridView = getGridView();

        // The grid is repainted whatever the outcome, so a changed note flag becomes visible.
        if ( gridView != null ) {
            gridView.repaint();
        }
    }

    /**
     * Updates the command's notion of the "currently selected bucket."
     *
     * @param newCell the new cell to select.
     */
    public void setCurrentCell( GridBucketCell newCell ) {
        currentCell = newCell;
    }

    /**
     * Updates the DataForm context for notes and documents.
     *
     * @param form data form for use in the notes
     */
    public void setDataForm( DataForm form ) {

        this.dataForm = form;

        if ( dataForm != null ) {
            // The request processor comes from the form. A null form leaves the previous processor
            // in place.
            rp = dataForm.getRequestProcessor();
        }

    }

    /**
     * Sets the FormView associated with this NoteCommand.
     *
     * @param view (FormView)    The master form-view object for this
     * command.
     */
    public void setFormView( FormView view ) {
        formView = view;
    }

    /**
     * Sets the note for a change of the current bucket's note via a dialog
     * operation.
     *
     * @param newText (String)    New text of the bucket's note.
     */
    protected void updateNote( String newText ) {

        GridBucketCell currentCell = getCurrentCell();

        if ( currentCell == null ) {
            return;
        }

        try {

            // The note flag is set before the remote update. The form is marked modified only if
            // that update succeeds.
            currentCell.setHasNote( true );
            rp.updateNote( currentCell.getID(), newText );

            getDataForm().setModified( true );

        }

        catch ( java.rmi.RemoteException re ) {

            String msg = RB.getStringResource( RB_KEY, "updateNoteFailed.ex.txt" );

            ErrorHandler.getHandler().handleError( "ERROR", this, re, msg );

        }

    }

}
