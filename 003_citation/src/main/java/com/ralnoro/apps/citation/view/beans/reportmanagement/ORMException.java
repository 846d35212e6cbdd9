package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.report.models.Section;

import java.util.Map;
import java.util.Set;

/**
 * Reason codes are consecutive from 0, each defined as the previous one plus 1, so inserting a
 * code shifts all later ones and their message lookup.
 */
public class ORMException
    extends CitationException {

    /**
     * Failed to open the report.
     */
    public static final int OPEN_FAILED_GENERAL = 0;
    /**
     * Failed to open the report for a repository reason.
     */
    public static final int OPEN_FAILED_REPOSITORY_REASON = OPEN_FAILED_GENERAL + 1;
    
    /**
     * Failed to open the report because unresolvable references were found.
     */
    public static final int OPEN_FAILED_UNRESOLVABLE_REFERENCES_FOUND = OPEN_FAILED_REPOSITORY_REASON + 1;
    
    /**
     * Unresolved references, by section.
     */
    private Map<Section, Set<BusinessItem>> _unresolvedReferenceDetails;
    /**
     * The codes after this one move with it, so these two must stay in this place in the chain.
     */
    public static final int REPAIR_FAILED = OPEN_FAILED_UNRESOLVABLE_REFERENCES_FOUND + 1;
    public static final int REPAIR_FAILED_NO_PERMISSION = REPAIR_FAILED + 1;
    
    /**
     * Failed to open the report for a security reason.
     */
    public static final int OPEN_FAILED_SECURITY = REPAIR_FAILED_NO_PERMISSION + 1;

    /**
     * The currently open report could not be digested for edit mode.
     */
    public static final int EDIT_MODE_FAILED_DIGESTING_REPORT = OPEN_FAILED_SECURITY + 1;
    
    /**
     * General failure.
     */
    public static final int GENERAL = EDIT_MODE_FAILED_DIGESTING_REPORT + 1;



    private int _reasonCode;

    /**
	 * Message keys, indexed by reason code.
	 */
	static final String [] _reasonCodeMsgKeys = { 
		"wrs.model.openreportmanager.exc.open.failed.general.txt",
		"wrs.model.openreportmanager.exc.open.failed.repository.reason.txt",
		"wrs.model.openreportmanager.exc.open.failed.unresolvable.references.found.txt",
		"wrs.model.openreportmanager.exc.repair.unresolvable.references.failed.txt",
		"wrs.model.openreportmanager.exc.no.permission.to.repair.unresolvable.references.txt",
		"wrs.model.openreportmanager.exc.open.failed.security.txt",
		"wrs.model.openreportmanager.exc.edit.mode.failed.digesting.report.txt",
		"wrs.model.openreportmanager.exc.exception.general.txt"
	};                                                         

    private CitationUrl _fileUrl = null;


    /**
     * @param reasonCode
     */
    public ORMException (int reasonCode) {
        // Without a cause.
        this (reasonCode, null);
    }

    /**
     * @param reasonCode
     * @param cause
     */
    public ORMException (int reasonCode, Throwable cause) {
        super (cause, null);
        _reasonCode = reasonCode;
    }

    public int getReasonCode () {
        return _reasonCode;
    }

	/**
	 * @return localized message for the reason code
     */
    public String getReasonStr () {
		try {
			// The reason code is the array index; a code with no entry, negative or past the end,
			// ends up in the catch below.
			final String key = _reasonCodeMsgKeys[_reasonCode];
			return L10N.getThreadL10N().getString(key);
		}
		catch (RuntimeException runtimeBug) {
			// Fallback text so that getMessage can still be built when the lookup fails.
			return "INTERNAL ERROR IN " + this.getClass() + ".getReasonStr()";
		}
    }

	/**
	 * @return reason message.
	 */
	@Override
	public String getMessage () {
		return "(Reason : " + getReasonStr() + ")";
	}
    
    public CitationUrl getFileUrl() {
        return _fileUrl;
    }

    /**
     * @param fileUrl
     */
    void setFileUrl(CitationUrl fileUrl) {
        // Package-private, so only code in this package attaches the URL and reference details.
        this._fileUrl = fileUrl;
    }
    
    /**
     * 
     * @return unresolved references, by section
     */
    public Map<Section, Set<BusinessItem>> getUnresolvedReferenceDetails() {
        return _unresolvedReferenceDetails;
    }
    
    /**
     * 
     * @param unresolvedReferenceDetails
     */
    void setUnresolvedReferenceDetails(final Map<Section, Set<BusinessItem>> unresolvedReferenceDetails) {
        _unresolvedReferenceDetails = unresolvedReferenceDetails;
    }
    
}
