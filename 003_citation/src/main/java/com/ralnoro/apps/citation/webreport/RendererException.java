package com.ralnoro.apps.citation.webreport;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.ReportCancelledException;

/**
 * This exception is used to communicate that an error has occurred
 * rendering the report.
 */
public class RendererException extends CitationException {

    private static final long serialVersionUID = 1L;

	/**
	 * Codes 0 to 18 index both message-key arrays below, so a new code needs a key at the same
	 * position in each array.
	 */
	public static final int CONFIGURATION = 0;
    public static final int INITIALIZATION = 1;
    public static final int ACCESS = 2;
    public static final int RENDERING = 3;
    public static final int CANCELLED = 4;
    public static final int CLOSED = 5;
    public static final int OUT_OF_MEMORY = 6;
    public static final int REPORT_NOT_FOUND = 7;
    public static final int REPORT_IN_MIDSAVE = 8;
    public static final int PRINT_RENDERER_FAILURE = 9;
    public static final int PRINT_DATA_CONNECTION_FAILURE = 10;
    public static final int PRINT_IO_FAILURE = 11;
    public static final int PRINT_UNKNOWN_FAILURE = 12;
    public static final int SECURITY = 13;
    public static final int OBJECT_NOT_FOUND = 14;
    public static final int MISSING_CREDENTIAL = 15;
    public static final int MAX_TUPLES_EXCEEDED = 16;
    public static final int CANNOT_SAVE_MANUAL_REFRESH_WITH_UNANSWERED_PROMPTS = 17;
    public static final int OLAP_EXECUTION_ERROR = 18;

    @Deprecated
    public static final int CAN_NOT_PRINT_REPORT = 100;
    
    private int 	_reasonCode;
    private boolean _unexpected;
    private Object  _missingObject; // loosely coupled to ROO via reasonCode OBJECT_NOT_FOUND

    // NLS keys to report renderer exceptions 
    // Note: any change in the array size or in the way elements are ordereded must
    // be reflected in the static fields above
    
    private static final String[] _SIMPLE_CAUSES = {
		"wrs.model.report.errorconfiguration.txt",
		"wrs.model.report.errorinitialization.txt",
		"wrs.model.report.erroraccessingreport.txt",
		"wrs.model.report.errorrenderingreport.txt",
		"wrs.model.report.errorusercancelled.txt",
		"wrs.model.report.error.closed.txt",
		"wrs.model.report.error.out.of.memory.txt",					
		"wrs.model.report.error.report.not.found.txt",
		"wrs.model.report.error.report.in.midsave.txt",
		"wrs.model.report.print.exception.print.renderer.failure.txt",
		"wrs.model.report.print.exception.data.connection.failure.txt",
		"wrs.model.report.print.exception.io.failure.txt",
		"wrs.model.report.print.exception.unknown.exception.txt",
		"wrs.model.report.error.security.txt",						
		"wrs.model.report.error.object.not.found.txt",
		"wrs.model.report.error.missing.credential.txt",			
        "wrs.model.report.error.max.tuples.exceeded.txt",			
        "wrs.model.report.cannot.save.manual.refresh.with.unanswered.prompts.txt",
        "wrs.model.report.error.olap.execution.txt"
    };

    /**
     * Must stay parallel to the simple-cause array: the same index gives the same reason, with the
     * detail text filled in.
     */
    private static final String[] _COMPLEX_CAUSES = {
		"wrs.model.report.errorconfiguration.fmt.txt",
		"wrs.model.report.errorinitialization.fmt.txt",
		"wrs.model.report.erroraccessingreport.fmt.txt",
		"wrs.model.report.errorrenderingreport.fmt.txt",
		"wrs.model.report.errorusercancelled.fmt.txt",
		"wrs.model.report.error.closed.fmt.txt",
		"wrs.model.report.error.out.of.memory.fmt.txt",	
		"wrs.model.report.error.report.not.found.fmt.txt",
		"wrs.model.report.error.report.in.midsave.fmt.txt",
		"wrs.model.report.print.exception.print.renderer.failure.fmt.txt",
		"wrs.model.report.print.exception.data.connection.failure.fmt.txt",
		"wrs.model.report.print.exception.io.failure.fmt.txt",
		"wrs.model.report.print.exception.unknown.exception.fmt.txt",
		"wrs.model.report.error.security.fmt.txt",
		"wrs.model.report.error.object.not.found.fmt.txt",
		"wrs.model.report.error.missing.credential.fmt.txt",		
        "wrs.model.report.error.max.tuples.exceeded.fmt.txt",		
        "wrs.model.report.cannot.save.manual.refresh.with.unanswered.prompts.fmt.txt",
        "wrs.model.report.error.olap.execution.fmt.txt"
    };

    /**
     * @return the reason code that is closest match to expected as fixed values
     * used by the report client.
     */
    public int getReasonCode() {
        return _reasonCode;
    }

    /**
     * @return the missing object if the reason code is OBJECT_NOT_FOUND,
     * otherwise null.
     */
    public Object getMissingObject() {
        // A missing object is kept only while the reason is OBJECT_NOT_FOUND; any other code
        // reports null.
        if (_reasonCode == OBJECT_NOT_FOUND) {
            return _missingObject;
        } else {
            return null;
        }
    }

    
    /**
     * Exception can be created by throwing or catching a system exception.
     * This boolean records which path was taken.
     */
    public boolean isUnexpected() {
        return _unexpected;
    }
    
    /**
     * The holders used to pass the params needed...
     * The addition of other parameters needed in the future will only need
     * to change this class's inner class.
     *
     */
    public static class RendererExceptionParams {
        private SessionScopeManager _ssm;
        private SASReport _rom;
        private CitationUrl _url;

        /**
         * The session manager must be non-null, since every constructor reads it for localisation.
         */
        public RendererExceptionParams(SessionScopeManager ssm, SASReport rom, CitationUrl url) {
            _ssm = ssm;
            _rom = rom;
            _url = url;
        }
        
        /**
         * With no report and no URL, no XML is added and no history entry is cleared.
         */
        public RendererExceptionParams(SessionScopeManager ssm) {
            this(ssm, null, null);
        }
        
        private SessionScopeManager getSSM() {
            return _ssm;
        }

        private SASReport getROM() {
            return _rom;
        }
        
        private CitationUrl getURL() {
            return _url;
        }
    }
    
    ////////////////////////////
    // Constructs and helpers //
    ////////////////////////////
    public RendererException(boolean expected, int reasonCode, String msg,  RendererExceptionParams reParams) {
        // The message is built before the fields are set, because it is the argument to the
        // superclass constructor.
        super(createCause(reasonCode, msg, reParams.getSSM(), reParams.getROM()));
        initialize(expected, reasonCode, reParams);
    }

    // Wrap a caught Exception (common)
    public RendererException(Throwable cause, int reasonCode, String msg, RendererExceptionParams reParam) {
        super(cause, createCause(reasonCode, msg, reParam.getSSM(), reParam.getROM()));
        // Only checked causes count as expected; an Error or RuntimeException marks this exception
        // unexpected.
        initialize(!(cause instanceof Error || cause instanceof RuntimeException),reasonCode, reParam);
    }

    /**
     * Read once when the class loads, so changing the property takes effect only after a reload.
     */
    private static final boolean _includeXML =
            PropertyHelper.getPropertyAsBool("sas.wrs.include.xml.in.renderer.exception",false);
    
    private static String createCause(int reasonCode, String msg, SessionScopeManager ssm, SASReport rom) {
        StringBuffer sb = new StringBuffer();
        
        // For OBJECT_NOT_FOUND the caller's text is dropped, so the simple key is used unless XML
        // is appended.
        if (reasonCode != OBJECT_NOT_FOUND){
            if(msg != null)
            sb.append(msg);
        }
        // Optionally append XML to the message
        if (_includeXML) {
            // expensive to write out the report, use the debug flag to guard
            if (rom == null) {
                sb.append("(no XML available)"); 
            } else {
                java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream(); 
                try {
                    XML.writeReport(rom, os);
                    sb.append("\n").append("XML:\n<pre>");
                    byte[] b = os.toByteArray();
                    sb.append(com.ralnoro.util.Strings.quoteForXML(new String(b, "UTF-8")));
                    sb.append("</pre>\n");
                } catch (java.io.IOException io) {
                    sb.append("Error getting XML: " + io);
                }
            }
        }
        // The detail is never null, so an empty or whitespace-only detail selects the simple key;
        // otherwise the trimmed detail fills the format key.
        String detail = sb.toString();
        
        String summary_msg=null;
                
        L10N nls = L10N.getL10N(ssm);
        // A reason code outside the arrays yields the index exception's message as the summary, so
        // building the exception itself does not throw.
        try {
            if( (detail == null) || CommonUtils.isEmptyOrWhiteSpace(detail) )
                    summary_msg = nls.getString(_SIMPLE_CAUSES[reasonCode]);
            else
                    summary_msg = nls.processFormat(_COMPLEX_CAUSES[reasonCode], detail.trim());                        
        }
        catch(IndexOutOfBoundsException e) {
            // note: this will avoid throwing here, getting to the catch and throwing the wrong exception 
            summary_msg = e.getLocalizedMessage();
        }
        return summary_msg;
    }
    
    /**
     * Clearing the most recent history entry for the URL requires a non-null session manager
     * whenever a URL is given.
     */
    private final void initialize(boolean expected, int reasonCode, RendererExceptionParams reParams) {
        _unexpected = !expected;
        _reasonCode = reasonCode;
        
        CitationUrl url = reParams.getURL();
        if (url != null)
            reParams.getSSM().getReportHistory().clearMostRecent(url);
    }
    
    ///////////////////////////////////////////
    // miscellaneous convenience convertions //
    ///////////////////////////////////////////
    /** 
     * Sets the missing object (Item or Column) that could not be found by the ROO.
     * 
     * This method will only record the first missing object passed in to be thrown
     * as that is the important one. Subsequent objects will not be kept and will
     * be ignored by this method.
     * 
     * @param missingObject - The Item or Column that was not found
     */    
    public void setMissingObject(Object missingObject) {
        // Only the first non-null object is kept; passing null leaves the slot open for a later
        // call.
        if ((_reasonCode == OBJECT_NOT_FOUND) && (_missingObject == null))
            _missingObject = missingObject;
    }

    public static void throwCancelledRendererException(ReportCancelledException rce, String msg, RendererExceptionParams reParams)
                       throws RendererException {
        // Always throws. With no cause the exception is marked unexpected; with a cause, its type
        // decides.
        if (null == rce )
            throw new RendererException(false, CANCELLED, msg, reParams);
        else
            throw new RendererException(rce, CANCELLED, msg, reParams);
    }
    
    
    public static String getReasonCodeMessageKey( int reasonCode )
	{
		// Negative or too-large codes return an empty key instead of throwing.
		if ( reasonCode >= 0 && reasonCode < _SIMPLE_CAUSES.length )
			return _SIMPLE_CAUSES[reasonCode];
		else
			return "";
	}
}
