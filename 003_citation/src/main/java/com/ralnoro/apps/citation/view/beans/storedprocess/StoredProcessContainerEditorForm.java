package com.ralnoro.apps.citation.view.beans.storedprocess;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessage;

/**
 * Binds a stored process to a process container. The user's choice is held in the nested
 * StoredProcessSelectionForm.
 */
public class StoredProcessContainerEditorForm extends ActionForm implements
        StoredProcessSelectionInterface {

    private StoredProcessSelectionForm _storedProcessSelectionForm = null;
    private CitationProcessContainer _processContainer = null;

    public StoredProcessContainerEditorForm() {
        super();
        _storedProcessSelectionForm = new StoredProcessSelectionForm();
    }

    public StoredProcessSelectionForm getStoredProcessSelectionForm() {
        return _storedProcessSelectionForm;
    }

    public void setProcessContainer(CitationProcessContainer processContainer) {
        _processContainer = processContainer;
    }

    public CitationProcessContainer getProcessContainer() {
        return _processContainer;
    }

    // implement the methods of StoredProcessSelectionInterface
    public ActionMessage postStoredProcessSelectionWork(
            HttpServletRequest request, HttpServletResponse response) {
        // Returns null on success. A non-null message is either an error or a request for
        // confirmation. The checks run in order (empty selection, unconfirmed replacement, bad
        // URL), and the container is changed only after all of them pass.
        ActionMessage validationMessage = null; // assume no problems.

        StoredProcessSelectionForm spSelectionForm = getStoredProcessSelectionForm();
        String storedProcessUrl = spSelectionForm.getStoredProcessUrl();
        if (CommonUtils.isEmptyOrWhiteSpace(storedProcessUrl)) {
            // User did not select stored process.
            validationMessage = new ActionMessage(
                    "error.insertStoredProcess.dlg.no.storedProcess.selected.txt");
            return validationMessage;  // problems detected ...
        }
        // setProcessContainer must have been called; a null container throws NullPointerException
        // in getValidEffectiveStoredProcessLocation.
        CitationProcessContainer container = getProcessContainer();
        String priorStoredProcessUrl = getValidEffectiveStoredProcessLocation(container);

        // Confirmation is asked only when a different stored process is already bound and the user
        // has not yet confirmed. A first binding, or picking the same URL again, goes straight
        // through. The comparison is case-sensitive string equality.
        if (!spSelectionForm.isSelectionConfirmed()                             // user hadn't been prompted if they wanted
                // to replace current stored process
                && !CommonUtils.isEmpty(priorStoredProcessUrl)   // there currently is a stored process bound to the report section
                && !storedProcessUrl.equals(priorStoredProcessUrl) // the current selection differs from the formerly bound stored process.

                ) {
            // confirm selection before continuing.
            validationMessage = new ActionMessage("confirm.stored.process.replace.existing.for.section.txt");
            return validationMessage;
        }
        // Attempt to generate a CitationUrl instance from the string url for the stored process.
        // If the parse fails, indicate the URL is malformed. Also ensure the
        // CitationUrl is indeed a stored process url.
        CitationUrl spCitationUrl = null;
        try {
            spCitationUrl = new CitationUrl(storedProcessUrl);
            if (!spCitationUrl.isStoredProcess()) {
                // This message is caught just below and is never shown. The user sees the generic
                // invalid-selection message instead.
                throw new IllegalArgumentException(getResourceBundle(request).
                        getString("wrs.view.tbeans.reportbuilder.ExceptionIllegalStoredProcessUrl.txt"));
            }

        }
        catch (Exception e) {
            validationMessage = new ActionMessage("error.insertStoredProcess.dlg.invalid.storedProcess.selection.txt");
            // Any failure from parsing or the type check ends up here, including the exception
            // thrown above.
            getLog(request).log(Log.WARN,
                    "Malformed stored process url detected -->", storedProcessUrl,
                    "\n\n", e);
            return validationMessage;

        }

        // At this point user made an acceptable selection. Bind the selected stored process to the section.
        container.setStoredProcess(spCitationUrl);
        // Overwrites any label the container already had.
        container.setLabel(spCitationUrl.getFileNameWOExtension()); // sets a default name for the section.

        return validationMessage;

    }

    /**
     * Preloads the dialog with the currently bound URL and clears the confirmation flag, so each
     * new dialog asks again before replacing.
     */
    public ActionMessage preStoredProcessSelectionWork(
            HttpServletRequest request, HttpServletResponse response) {
        StoredProcessSelectionForm spSelectionForm = getStoredProcessSelectionForm();
        spSelectionForm.setStoredProcessUrl(
                getValidEffectiveStoredProcessLocation(getProcessContainer()));

        spSelectionForm.setSelectionConfirmed(false);
        return null;
    }

    /**
     * Returns null when nothing is bound or the location cannot be read. Repository errors are
     * swallowed, so the dialog opens with no preselection rather than failing.
     */
    private static String getValidEffectiveStoredProcessLocation(CitationProcessContainer container) {
        String storedProcessLocation;
        try {
            CitationUrl citationUrl = container.getStoredProcessLocation();
            if (citationUrl == null) {
                return null;
            }
            storedProcessLocation = citationUrl.toUrlStr();
        }
        catch (CitationRepositoryException e) {
            storedProcessLocation = null;
        }
        return storedProcessLocation;
    }

    private L10N getResourceBundle(HttpServletRequest request) {
        SessionScopeManager scopeManager = SessionScopeManager.
                getSessionScopeManager(request);
        return scopeManager.getL10N();
    }

    private Log getLog(HttpServletRequest request) {
        return SessionScopeManager.getLog(request, this);
    }
}
