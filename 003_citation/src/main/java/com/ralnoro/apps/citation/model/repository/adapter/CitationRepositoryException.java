package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Encapsulates the exceptional conditions (and associated text) of 
 * failed model-level repository calls.
 */
public class CitationRepositoryException extends CitationException
{
	/**
	 * Functionality has not been implemented, needs implementation.
	 */
	public static final int NEED_IMPL = 0;
	/**
	 * Unknown conditions.
	 */
	public static final int UNKNOWN_REASON = 1;
	/**
	 * Operation failed - check for SDK exception in Exception data and/or try again. 
	 */
	public static final int OPERATION_FAILED = 2;
	/**
	 * A request element could not be found.
	 */
	public static final int NOT_FOUND = 3;
	/**
	 * An item could not be added because an item with the same name
	 * already exists.
	 */
	public static final int ALREADY_EXISTS = 4;
	/**
	 * There is a problem with a parameter to an operation.
	 */
	public static final int BAD_PARAMETER = 5;
	/**
	 * Operation expected Entry but the Entry found is not of the expected type (e.g. Report vs. Folder).
	 */
	public static final int ENTRY_WRONG_TYPE = 6;
	/**
	 * Operation requested for entry that came from wrong repository type.
	 */
	public static final int REPOSITORY_WRONG_TYPE = 7;
	/**
	 * NOT_LOGGED_ON indicates that this exception came up due to a problem with
	 * authentication, that is, calling an operation before logging on to the
	 * repository.
	 */
	public static final int NOT_LOGGED_ON = 8;
	/**
	 * Error condition occurring because user cancelled a request.
	 */
	public static final int CANCELLED = 9;
	/**
	 * Error condition indicating that user did not have WRITE permissions on entry.
	 */
	public static final int NO_PERMISSION = 10;
	/**
	 * Error condition indicating that user did not have CREATE_ENTRIES permissions on folder where an entry was to have been created.
	 * Note NO_PERMISSION_DIR vs NO_PERMISSION_ROOT_DIR. See below.
	 */
	public static final int NO_PERMISSION_DIR = 11;
	/**
	 * Could not delete specified folder, possibly because folder non-empty.
	 */
	public static final int FOLDER_DELETE_FAIL = 12;
	/**
	 * Internal error has occurred.
	 */
	public static final int INTERNAL_ERROR = 13;
	/**
	 * Bad name from repository perspective - probably due to leading slashes.
	 */
	public static final int BAD_NAME = 14;
	/**
	 * <p>Exception indicating multiple source errors.<p>
	 * <p>If this CitationRepositoryException represents multiple actual errors, the ReasonCode 
	 * MULTIPLE_ERRORS is used, and there is some amount of information in the 
	 * message. Client code must be prepared to re-try the failing operations
	 * to get detailed information about the exact failures.</p>
	 */
	public static final int MULTIPLE_ERRORS = 15;
	/**
	 * Exception indicating that the named file is currently open.
	 */
	public static final int FILE_CURRENTLY_OPEN = 16;
	/**
	 * Error condition indicating that user did not have write permissions on the root folder.
	 */
	public static final int NO_PERMISSION_ROOT_DIR = 17;
	/**
	 * Exception indicating that keyword too long.
	 */
	public static final int KEYWORD_TOO_LONG = 18;

	/**
	 * Element i holds the text for reason code i, so the array order must match the constants 0
	 * through 18. A new code needs its string appended at the same index.
	 */
	static final String[] _reasons;  // indexed by reason code
	
	static
	{
        // The strings are resolved once, when the class loads, with a null locale. They do not
        // follow each user's locale.
        L10N l10n = L10N.getL10N((Locale)null);

		_reasons = new String[]
		{
            l10n.getString("wrs.model.repository.adapter.excNeedImpl.txt"),             // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excUnknown.txt"),              // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excOpFailed.txt"),             // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excNotFound.txt"),             // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excAlreadyExists.txt"),        // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excBadParam.txt"),             // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excEntryWrongType.txt"),       // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excReposWrongType.txt"),       // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excNotLoggedOn.txt"),          // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excCancelled.txt"),            // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excNoPermission.fmt.txt"),     // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excNoPermissionDir.fmt.txt"),  // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excFolderDeleteFail.txt"),     // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excInternalError.txt"),        // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excBadName.txt"),              // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.excMultiple.txt"),             // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.currentlyOpen.txt"),           // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.noWritePermissionRootFolder.txt"), // $NON-NLS-i$
            l10n.getString("wrs.model.repository.adapter.keywordTooLong.txt")           // $NON-NLS-i$
		};		
	} /* static */
			
	/**
	 * Stays UNKNOWN_REASON only when the private constructor is used alone; the public
	 * constructors always overwrite it.
	 */
	private int _reasonCode = UNKNOWN_REASON;
	
	private CitationUrl _openReport = null;
	
	private CitationUrl _containingFolder = null;

    /////////////////////// CTOR

    /**
     * Creates new exception
     * @param reasonCode
     * @param message
     */
	public CitationRepositoryException(int reasonCode, String message)
	{
		super(message);
		_reasonCode = reasonCode;
	}
	/**
	 * Creates new exception
	 * @param t the underlying exception
	 * @param msg
	 */
    private CitationRepositoryException(Throwable t, String msg)
	{
		super(t, msg);
	}

    /**
     * Creates new exception with underlying cause, along with the reason code and message.
	 * @param reasonCode specific reason code
     * @param msg text to add
     * @param t the underlying exception
     */
    public CitationRepositoryException(int reasonCode, Throwable t, String msg)
    {
        this(t, msg);
        _reasonCode = reasonCode;
        
        // check for special case
        if (_reasonCode != CANCELLED && (t instanceof CitationException && ((CitationException)t).isCancelled()))
        {   // force cancel
            _reasonCode = CANCELLED;
        }
    }
	

    //////////////////////// Accessor/Mutator
	/**
	 * Gets the reason stored in this instance.
	 * @return the reason code as assigned
	 */
	public int getReasonCode()
	{
		return _reasonCode;
	}
	
	/**
	 * Returns the reason string for the current reason code
	 * @return Reason as a string
	 */
	public String getReasonStr()
	{
		// A code outside 0 through 18 throws ArrayIndexOutOfBoundsException, which is caught here
		// and turned into a fixed internal-error text.
		try
		{
			return _reasons[_reasonCode];
		}
		catch(RuntimeException e)
		{
			return "INTERNAL ERROR IN " + this.getClass() + ".getReasonStr()"; //$NON-NLS-1$	 //$NON-NLS-2$
		}
	}	
	/**
	 * Gets a message showing the basic text, the reason and, when set,
	 * the open report and containing folder
	 * @see com.ralnoro.apps.citation.util.CitationException#getMessage()
	 */
	@Override
	public String getMessage()
	{
		// For example, message "x" with code NOT_FOUND and an open report gives "x(Reason :
		// <NOT_FOUND text>) open report is <url>". The folder part is added only when a folder is
		// set.
		return super.getMessage() + 
			"(Reason : " + getReasonStr() +	")" +  getOpenReportPortionOfMessage() + //$NON-NLS-1$ //$NON-NLS-2$
			  getContainingFolderPortionOfMessage();
	}
	
	private String getOpenReportPortionOfMessage()
	{
		if (null == _openReport) return ""; //$NON-NLS-1$
		return " " + "open report is " + _openReport.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private String getContainingFolderPortionOfMessage()
	{
		if (null == _containingFolder) return ""; //$NON-NLS-1$
		return " " + "containing folder is " + _containingFolder.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @see com.ralnoro.apps.citation.util.CitationException#isCancelled()
	 */
	@Override
	public boolean isCancelled()
	{   // calculate as needed
	    // True either through the reason code or through the cancelled flag held by the
	    // superclass.
	    return 	(getReasonCode() == CANCELLED) || super.isCancelled();
	}
	
	/**
	 * @return Returns the openReport.
	 */
	public CitationUrl getOpenReport()
	{
		return _openReport;
	}
	/**
	 * @param openReport The openReport to set.
	 */
	public void setOpenReport(CitationUrl openReport)
	{
		_openReport = openReport;
	}
	
	/**
	 * @return Returns the containingFolder.
	 */
	public CitationUrl getContainingFolder()
	{
		return _containingFolder;
	}
	/**
	 * @param containingFolder The containingFolder to set.
	 */
	public void setContainingFolder(CitationUrl containingFolder)
	{
		_containingFolder = containingFolder;
	}
	
}
