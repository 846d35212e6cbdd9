/*
 * Carries a numeric error code alongside the message and optional cause of a checked exception,
 * and turns that code into localized text. The code indexes I18N_CODES to pick a resource key,
 * which SDWL10N.getString resolves; toString then joins that text with the class name, message and
 * cause.
 */
package com.ralnoro.apps.citationmigration.common;

public class SDWException extends Exception {
    private static final long serialVersionUID = 7595775489902180143L;
    /** 
     * constants that should be used:
     */
    public final static int LOGON_ERROR = 0;
    public final static int REPOS_UNEXPECTED_ACCESS_ERROR = 1;
    public final static int REPOS_MISSING_ITEM = 2;
    public final static int REPOS_MISSING_SOURCE_HOME_FOLDER = 3;
    public final static int REPOS_CLEANUP_FAILURE = 4;
    public final static int REPOS_HOME_FOLDER_WRITE_PERMISSION = 5;
    public final static int REPOS_HOME_FOLDER_CONTENT_NOT_WRITABLE = 6;
    public final static int REPOS_UNEXPECTED_ERROR = 7;
    public final static int REPOS_CONTENT_SERVER_DOWN = 8;

    
    /**
     * Each position in this array must match the code constants above, since the code is used
     * directly as the index: entry 8 is the content-server-down key, for REPOS_CONTENT_SERVER_DOWN
     * = 8.
     */
    private static String[] I18N_CODES = new String[]
    {"wrs.sdwexception.logonError.txt",
     "wrs.sdwexception.unexpectedRepositoryAccessError.txt", 
     "wrs.sdwexception.notFound.txt", 
     "wrs.sdwexception.missingUserSourceHomeFolder.txt",
     "wrs.sdwexception.finalCleanupStepFailed.txt",
     "wrs.sdwexception.homeFolderMetadataWritePermissionError.txt",
     "wrs.sdwexception.homeFolderContentWriteError.txt",
     "wrs.sdwexception.unexpectedRepositoryError.txt",
     "wrs.sdwexception.contentServerDown.txt",
    
    };
    private static String CODE_UNKNOWN = "wrs.sdwexception.unknownError.txt";
    private int _code;
    
    public SDWException(final int code, final String reason) {
        this(code, reason, null);
    }

    public SDWException(final int code, final String reason, final Throwable cause) {
        super(reason, cause);
        _code = code;
    }

    public String getCodeAsStr(){
        final String i18nCode;
        // Codes at or past the array length, such as 9, fall back to the unknown-error key; the
        // code is expected to be non-negative, as a negative index would make the array access
        // throw.
        if (_code < I18N_CODES.length) {
            i18nCode = I18N_CODES[_code];
        } else {
            i18nCode = CODE_UNKNOWN;        
        }
        String rval = SDWL10N.getString(i18nCode);
        return rval;

    }    
    
    public int getCode() {
        return _code;
    }
    
    @Override
    public String toString() {
        final StringBuilder rval = new StringBuilder();

        // For code 2, message "x" and no cause, the result is the class name followed by "(", the
        // localized not-found text, "), (x)" and a closing ".".
        rval.append(getClass().getName());
        rval.append("(").append(getCodeAsStr()).append("), (").append(getMessage()).append(")");
    
        Throwable cause =getCause();
        if (cause != null && cause != this ){
            rval.append(" [").append(cause).append("]");
        }
       
        rval.append(".");
        return rval.toString();
    }
}
