/*
 * Holds where a report lives (directory path, url, base name, extension) and its metadata (type,
 * keywords, description, author, read-only and overwrite flags, archive version limit, hints)
 * using plain strings and primitives. setUrl parses a url with CitationUrl into a directory and a
 * file name, and the file name is split into a base name and a recognised three-letter extension.
 * The type is either set explicitly or assumed from the extension and cached. A missing extension
 * is guessed from the type, and setType rebuilds a stored url so its extension matches the new
 * type. Static helpers check or replace illegal name characters and classify file names by
 * extension; the static facade-mode flag changes which extensions are recognised, for every
 * instance.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;

/**
* Describes a report's location and metadata at the repository adapter layer,
* using only simple java types.
*/
public class ReportDescription {

    public static final String SRX = "srx";
    private static final String SRZ = "srz";
    public static final String SPK = "spk";
    public static final String SRT = "srt";
    private static final String XML = "xml";
    private static final String JPG = "jpg";
    private static final String GIF = "gif";
    private static final String PNG = "png";
    private static final String PDF = "pdf";
    private static final String BMP = "bmp";
    private static final String RSP = "rsp";

    public static final String RBI = "rbi";

    /**
     * determineExtension returns the entry from this array rather than the input text, so a
     * case-insensitive match such as "SRX" comes back as the lowercase constant "srx".
     */
    static final String[] KNOWN_EXTENSIONS = {
        SRX,
        JPG,
        GIF,
        PNG,
        BMP,
        PDF,
        RSP,
        SRT,
        SRZ,
        SPK,
        XML,
        RBI
    };

    /**
     * Text for messages only; the extension checks compare against the individual constants, not
     * this string.
     */
    private static final String KNOWN_IMAGE_EXTENSIONS =
        JPG +", "+GIF +", "+PNG +", "+BMP; // for human consumption

    /**
     * Static and mutable through setFacadeMode, so it is shared by all instances; when true,
     * determineExtension accepts any three characters after the dot, not just KNOWN_EXTENSIONS.
     */
    private static boolean FACADE_MODE_EXTENSIONS = false;

    /**
     * Used only in message text; it lists the same twelve characters that validateReportName,
     * isInvalid and replaceIllegalChars test one by one.
     */
    public static final String ILLEGAL_FILE_CHARS_SPACE_SEPARATED = "\\\\ / : * ? \" < > | @ # &";

    /**
     * Read once at class load; when true, dumpInvalidName only logs an illegal name instead of
     * throwing, and it also forces the detailed analysis on.
     */
    private static final boolean ALLOW_ILLEGAL_FILE_NAME = PropertyHelper.getPropertyAsBool("citation.model.repository.filename.allowIllegal", false);

    /**
    * When set, a name with illegal characters is analysed and logged char by char
    * instead of being rejected with a plain message.
    */
    private static final boolean DETAILED_FILE_NAME_ANALYSIS = ALLOW_ILLEGAL_FILE_NAME ||
        PropertyHelper.getPropertyAsBool("citation.model.repository.filename.detailed", true);

    /**
     * Exposed only through getArchiveSystemDefaultMaxVersions; the value an unset instance
     * resolves to in getArchiveMaxVersions is 0, not this.
     */
    private static final int ARCHIVE_SYSTEM_DEFAULT_MAX_VERSIONS = PropertyHelper.getPropertyAsInt("wrs.reportdescription.archiveDefaultMaxVersions", 5);
    /**Upper bound for the number of archived versions*/
    private static final int ARCHIVE_SYSTEM_ABSOLUTE_MAX_VERSIONS = PropertyHelper.getPropertyAsInt("wrs.reportdescription.archiveAbsoluteMaxVersions", 99);

    /**
     * When true, isReportTypeFileNameOrSimilarlyOpenable accepts a pdf name as well as srx.
     */
    private static boolean ALLOW_PDF_AS_REPORT = PropertyHelper.getPropertyAsBool("wrs.reportDescription.allowPDFAsReport", true);

    /**
     * setTypeIfUnknown compares the stored type against this value, and getAssumedType yields it
     * when the extension says nothing about the type.
     */
    public static final String TYPE_UNKNOWN   = "";
    public static final String TYPE_REPORT    = "Report";
    /**
     * Never stored: setType maps this legacy name to TYPE_REPORT before saving.
     */
    private static final String TYPE_OLD_REPORT = "Document File";
    public static final String TYPE_TEMPLATE  = "Template";
    public static final String TYPE_QUERY     = "Report Query";
    public static final String TYPE_FILTER    = "Report Filter";
    public static final String TYPE_IMAGE     = "Image";
    public static final String TYPE_PDF       = "PDF";
    public static final String TYPE_PREFS     = "Preferences";
    public static final String TYPE_TEMPLATES = "Templates";


    private String _directoryPath = "";
    /**
     * Reset to null by setDirectoryPath and setRealFileName, so getUrl returns "" after any change
     * of path or name until setUrl(String, boolean) stores a url again.
     */
    private String _url = "";
    private String _reportName = "";
    private String _reportNameExtension ="";
    /**
     * Written only by setType; when empty, getType falls back to _assumedType, a cache derived
     * from the extension that setType clears.
     */
    private String _type = null;
    private String _assumedType = null;
    private String _dataType = null;
    private boolean _readOnly = false;
    private String _description = "";
    /**
     * A LinkedHashSet keeps keywords in insertion order and drops duplicates.
     */
    private Collection _keywords = new LinkedHashSet(0);
    private boolean _overwriteAllowed = false;

    /**
    * A negative value means not yet set.
    */
    private int _archiveMaxVersions = -2;

    /**
     * May stay null; the getter hands out this object itself, while the copy constructor makes a
     * new ReportHints.
     */
    private ReportHints _reportHints = null;

    private String _author;

    /**
     * Passed as the checkIllegalNameChars argument of setRealFileName.
     */
    public static final boolean PERFORM_ILLEGAL_CHAR_CHECK = true;
    public static final boolean NO_ILLEGAL_CHAR_CHECK = false;

    /////////////////////////////////////////////////////
    // Constructor

    public ReportDescription() {}

    /**
    * Copy constructor.  Non-null ReportHints are copied as well.
    */
    public ReportDescription(ReportDescription that) {
        // A null source leaves every field at its default.
        if (that != null) {
            this._directoryPath = that._directoryPath;
            this._url = that._url;
            this._reportName = that._reportName;
            this._reportNameExtension = that._reportNameExtension;
            this._type = that._type;
            this._assumedType = that._assumedType;
            this._dataType = that._dataType;
            this._readOnly = that._readOnly;
            this._description = that._description;
            // A new set, so later keyword changes on either copy do not affect the other.
            this._keywords = new LinkedHashSet(that._keywords);
            this._overwriteAllowed = that._overwriteAllowed;
            this._archiveMaxVersions = that._archiveMaxVersions;
            this._author = that._author;
            if (that._reportHints != null)
                this._reportHints = new ReportHints(that._reportHints);
        }
    }

    String getUrl() { return nonNull(this._url); }

    /**
     * Order matters: the type is settled first, then setDirectoryPath and setRealFileName each
     * null _url, so the url is assigned only at the end.
     */
    public void setUrl(String url, final boolean inspectReportName) throws CitationRepositoryException {
        getLog().log(Log.DEBUG,"setUrl(String) [",url,"]");
        CitationUrl citURL = new CitationUrl(url);
        // With no type stored this calls setType with the empty type, which clears the cached
        // assumed type and the extension; the url rebuild in setType is skipped because the type
        // stays empty.
        this.setTypeIfUnknown(TYPE_UNKNOWN);
        this.setDirectoryPath(citURL.getDirPath());
        // Validates the file name when inspectReportName is true; the IllegalArgumentException is
        // unchecked and passes straight through.
        this.setRealFileName(citURL.getFileName(), inspectReportName, PERFORM_ILLEGAL_CHAR_CHECK);
        String absoluteDirWReportName = CommonUtils.forwardSlashes(this.getDirectoryPath());
        if (!absoluteDirWReportName.startsWith("/")) {
            absoluteDirWReportName = "/" + absoluteDirWReportName;
        }
        this._url = url;
    }

    /**
     * An empty or null reportName is rejected with BAD_PARAMETER before anything is changed.
     */
    public void setUrl(String absoluteRepositoryPath, final String reportName) throws CitationRepositoryException {
        getLog().log(Log.DEBUG,"setUrl(String, String) [",absoluteRepositoryPath,", ", reportName, "]");
        if (CommonUtils.isEmpty(reportName)) {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "illegal null/empty reportName to setUrl");
        }
        this._url = null;
        if(CommonUtils.isEmpty(absoluteRepositoryPath)){
            // Without a repository path only the name is stored (with validation) and the url
            // stays null; getDirectoryPath then returns "".
            this.setDirectoryPath((String)null);
            this.setReportName(reportName);
        } else {
            // CitationUrl joins path and name, and the resulting string is parsed again with name
            // inspection switched on.
            CitationUrl urlTest = new CitationUrl( absoluteRepositoryPath, reportName );
            this.setUrl( urlTest.toUrlStr(), true );
        }
    }

    public String getDirectoryPath() { return nonNull(this._directoryPath); }

    /*
    * A url-like path is converted to its absolute path form.
    */
    public void setDirectoryPath( String pathr ) {
        // A url-like path is replaced by its absolute form; if CitationUrl cannot parse it, the
        // path is stored as given.
        if( pathr != null && CitationUrl.isUrlLike( pathr ) ) {
            try {
                final String absolutePathStyle = pathr;
                pathr = new CitationUrl( pathr ).getAbsolutePath();
                getLog().log( Log.INFO, "setDirectoryPath() called w/ BIP Tree like path, overriding [", absolutePathStyle, "], to [", pathr, "]" );
            } catch (CitationRepositoryException cre) { /*path is kept as given*/ }
        }
         this._directoryPath = pathr;
         // The stored url no longer matches the new directory, so it is dropped.
         this._url = null;
    }

    public String getReportName() { return nonNull(this._reportName); }

    public void setReportName( final String reportName, final boolean inspectReportName ) throws IllegalArgumentException {
        this.setRealFileName( reportName, inspectReportName, PERFORM_ILLEGAL_CHAR_CHECK );
    }

    public void setReportName( final String reportName ) throws IllegalArgumentException {
        this.setReportName(reportName, true /*inspectReportName*/);
    }

    /**
     * Builds name plus extension; e.g. name "Sales", no stored extension and type Report gives
     * "Sales.srx" through guessExtension.
     */
    public String getRealFileName() {
        // An empty base name yields "" even when an extension is known.
        if (CommonUtils.isEmpty(getReportName())) {
            return "";
        }
        StringBuffer realFileName = new StringBuffer();
        realFileName.append(getReportName());
        String rfnExt = getRealFileNameExtension();
        if (CommonUtils.isNotEmpty(rfnExt)) {
            realFileName.append('.').append(rfnExt);
        }
        return realFileName.toString();
    }

    /**
     * guessExtension repeats the stored-extension check, so the result is the same either way; it
     * is never empty, since the guess falls back to srx.
     */
    public String getRealFileNameExtension() {
        String ext = this._reportNameExtension;
        if (CommonUtils.isEmpty(ext)) {
            ext = guessExtension();
        }
        return ext;
    }

    /**
     * Validation runs only when both flags are true; the name is split on a recognised extension.
     */
    private void setRealFileName(String realFileName, boolean inspectReportName, boolean checkIllegalNameChars)
    throws IllegalArgumentException
    {
        if (inspectReportName && checkIllegalNameChars) {
            validateReportName(realFileName);
        }
        // e.g. "Q1 Sales.srx" gives extFromFile "srx" and a report name of "Q1 Sales".
        String extFromFile = determineExtension(realFileName);
        if (CommonUtils.isEmpty(extFromFile)) {
            // Without a recognised extension the whole string becomes the name and
            // _reportNameExtension keeps whatever value it had.
            this._reportName = realFileName;
        } else {
            this._reportName = determineReportName( realFileName, extFromFile);
            this._reportNameExtension = extFromFile;
        }
        this._url = null;
    }

    /**
     * A stored extension wins; otherwise Report gives srx, Image jpg, PDF pdf and Template srt,
     * and every other type, including Query, Filter and unknown, gives srx.
     */
    private String guessExtension()
    {
         String rfne = null;
         if (CommonUtils.isNotEmpty(this._reportNameExtension)) {
               rfne = this._reportNameExtension;
         } else {
            String type = this.getType();
            if (TYPE_REPORT.equals(type)) {
                  rfne = SRX;
            } else if (TYPE_IMAGE.equals(type)) {
              rfne = JPG;
            } else if (TYPE_PDF.equals(type)) {
               rfne = PDF;
            } else if (TYPE_TEMPLATE.equals(type)) {
               rfne = SRT;
            } else {
               rfne = SRX;
           }
        }
        return rfne;
    }

    /**
      * Expects an extension of three characters; unless in facade mode only known extensions are returned.
     */
    private static String determineExtension(final String fileName) {
        String ext = "";
        final int flen = (fileName == null ? 0 : fileName.length());
        if (flen > 4 && fileName.charAt(flen - 4) == '.') {
            ext = fileName.substring(flen - 3);
            if (!ReportDescription.FACADE_MODE_EXTENSIONS) {
                final int count = KNOWN_EXTENSIONS.length;
                for( int k=0; k<count; ++k ) {
                    if( ext.equalsIgnoreCase(KNOWN_EXTENSIONS[k]) ) { return KNOWN_EXTENSIONS[k]; }
                }
                ext = "";
            }
        }
        return ext;
    }

    /**
     * With no recognised extension the whole input is returned, so callers compare the full
     * string; a bare "gif" therefore counts as a gif.
     */
    private static String determineExtensionIfAny(final String fileName) {
        String ext = determineExtension(fileName);
        if( CommonUtils.isEmpty(ext) ) {
            ext = fileName;
        }
        return ext;
    }

    /**
     * Returns the name without a recognised extension for display, or the input unchanged if it
     * has none or a RuntimeException occurs.
     */
    public static String determineChooseReportDisplayName(final String fileName) {
        if (fileName == null) { return null; }
        String newStr;
        try {
            String ext = determineExtension(fileName);
            if (CommonUtils.isNotEmpty(ext)) {
                newStr = determineReportName( fileName,  ext);
            } else {
                newStr = fileName;
            }
        } catch (RuntimeException e) {
            newStr = fileName;
        }

        return newStr;
    }

    /**
     * Strips ".knownExt" from the end of the file name.
     */
    private static String determineReportName(final String fileName, final String knownExt) {
        if (CommonUtils.isEmpty(knownExt)) { return fileName; }
        int reportNameLen = fileName.length() - knownExt.length() - 1;
        String reportName = fileName.substring(0, reportNameLen);
        return reportName;
    }

    public String getDescription() { return nonNull(this._description); }

    public void setDescription(String description) {
        this._description = description;
    }

    public boolean isOverwriteAllowed() { return this._overwriteAllowed; }

    public void setOverwriteAllowed(boolean overwriteAllowed) {
        this._overwriteAllowed = overwriteAllowed;
    }

    /**
     * Null always throws. An illegal character throws a localized message when detailed analysis
     * is off; otherwise dumpInvalidName logs and throws unless illegal names are allowed, in which
     * case the name is accepted.
     */
    public static void validateReportName(String reportName) throws IllegalArgumentException {
        if (reportName == null) {
            throw new IllegalArgumentException(getL10N().getString("wrs.model.repository.adapter.nullReportName.txt"));
        }
        if (reportName.indexOf('\\') != -1 ||
            reportName.indexOf('/')  != -1 ||
            reportName.indexOf(':')  != -1 ||
            reportName.indexOf('*')  != -1 ||
            reportName.indexOf('?')  != -1 ||
            reportName.indexOf('"')  != -1 ||
            reportName.indexOf('<')  != -1 ||
            reportName.indexOf('>')  != -1 ||
            reportName.indexOf('|')  != -1 ||
            reportName.indexOf('@')  != -1 ||
            reportName.indexOf('#')  != -1 ||
            reportName.indexOf('&')  != -1)
        {
            if (DETAILED_FILE_NAME_ANALYSIS == false) {
                throw new IllegalArgumentException(getL10N().processFormat("wrs.model.repository.adapter.reportIllegalChars.fmt.txt", reportName, ILLEGAL_FILE_CHARS_SPACE_SEPARATED));
            } else {
                dumpInvalidName(reportName);
            }
        }
    }

    /**
     * Same twelve characters as validateReportName, tested one char at a time for the detailed
     * dump.
     */
    private static boolean isInvalid( char sc ) {
        return
            sc == '\\' || sc == '/' || sc == ':' || sc == '*' || sc == '?' || sc == '"' ||
            sc == '<' || sc == '>' || sc == '|' || sc == '@' || sc == '#' || sc == '&';
    }

    /**
     * Swaps each of the twelve illegal characters for substitute; e.g. "a/b:c" with '_' becomes
     * "a_b_c". A null naming throws NullPointerException.
     */
    public static String replaceIllegalChars( String naming, char substitute ){
        return
          naming
          .replace('\\', substitute )
          .replace('/', substitute )
          .replace(':', substitute )
          .replace('*', substitute )
          .replace('?', substitute )
          .replace('"', substitute )
          .replace('<', substitute )
          .replace('>', substitute )
          .replace('|', substitute )
          .replace('@', substitute )
          .replace('#', substitute )
          .replace('&', substitute )
        ;
    }

    /**
    * Logs a char by char analysis of the name; throws unless illegal names are allowed.
    */
    private static void dumpInvalidName( final String reportName ){
        // A static helper has no instance, so the log is taken without a session.
        final Log log = SessionScopeManager.getLogWOSession( ReportDescription.class );
        StringBuffer msg = new StringBuffer(400);
        msg.append("Illegal report name (")
           .append(reportName)
           .append(") Unsupported are: ")
           .append(ILLEGAL_FILE_CHARS_SPACE_SEPARATED)
           .append("\n\tDetailed analysis begins: ")
           .append(reportName.length())
           .append(" chars long.");
        final char[] rnc = reportName.toCharArray();
        // Positions are 1-based; for "a/b" entry 2 is "/" marked invalid with int value 47.
        for( int c=0; c<rnc.length; ++c ){
            msg.append( "\n\t" ).append( c+1 ).append( ". " ).append( rnc[ c ] );
            if( isInvalid( rnc[ c ] ) ){
                msg.append( "\t **INVALID CHAR**, int value: " ).append( (int) rnc[ c ]);
            }
        }
        log.log(Log.WARN, msg);
        if( ALLOW_ILLEGAL_FILE_NAME ){
            log.log(Log.WARN, getL10N().processFormat("wrs.model.repository.adapter.allowIllegalChars.fmt.txt", reportName));
        } else {
            // The exception carries the full unlocalized analysis text built above.
            throw new IllegalArgumentException(msg.toString());
        }
    }

    /**
     * These use getType, so a type assumed from the extension counts: isImage is true for a jpg
     * name with no explicit type, while isReport needs the type set, as the assumption never
     * yields Report.
     */
    public boolean isReport() { return TYPE_REPORT.equals( this.getType() ); }
    public boolean isQuery() { return TYPE_QUERY.equals( this.getType() ); }
    public boolean isFilter() { return TYPE_FILTER.equals( this.getType() ); }
    public boolean isImage() { return TYPE_IMAGE.equals( this.getType() ); }

    public static String getKnownImageExtensions() { return KNOWN_IMAGE_EXTENSIONS; }

    public boolean isImageTypeFileName() {
        // The stored extension has no dot, so determineExtensionIfAny falls back to the string
        // itself, e.g. "png" is compared directly against the image extensions.
        return isImageTypeFileName( this._reportNameExtension );
    }

    public static boolean isImageTypeFileName(String fileName) {
        String ext = determineExtensionIfAny( fileName );
        boolean isImageType = false;
        if (CommonUtils.isNotEmpty(ext)) {
            isImageType = ext.equalsIgnoreCase(JPG) ||
                          ext.equalsIgnoreCase(GIF) ||
                          ext.equalsIgnoreCase(PNG) ||
                          ext.equalsIgnoreCase(BMP);
        }
        return isImageType;
    }

    /**
     * srx always qualifies; pdf only when ALLOW_PDF_AS_REPORT is set. A bare extension such as
     * "srx" also passes, through determineExtensionIfAny.
     */
    public static boolean isReportTypeFileNameOrSimilarlyOpenable(String fileName) {
         String ext = determineExtensionIfAny( fileName );
        boolean isReportTypeOrSimilarlyOpen = false;
        if (CommonUtils.isNotEmpty(ext)) {
            if (ext.equalsIgnoreCase(SRX)) { isReportTypeOrSimilarlyOpen = true; }
            if (!isReportTypeOrSimilarlyOpen && ALLOW_PDF_AS_REPORT) {
                if (ext.equalsIgnoreCase(PDF)) { isReportTypeOrSimilarlyOpen = true; }
            }
        }
        return isReportTypeOrSimilarlyOpen;
    }

    public static boolean isPDF(String fn) {
        return extensionMatchesType( fn, PDF );
    }

    public static boolean isSRX(String fn) {
        return extensionMatchesType( fn, SRX );
    }

    /**
     * Case-insensitive; a null exd yields false. e.g. "report.SRX" with SRX: determineExtension
     * returns "srx", which matches.
     */
    public static boolean extensionMatchesType( String fn, String exd /* the type of file to validate*/ ) {
        String ext = determineExtensionIfAny(fn);
        boolean isExtensionType = (exd != null ? exd.equalsIgnoreCase(ext) : false);
        return isExtensionType;
    }

    /**
     * getType never returns null, so this cannot throw; the comparison is case-sensitive.
     */
    public boolean isType( Object type_string ) {
            return this.getType().equals( type_string );
    }

    /**
     * Raw explicit type, possibly null or empty.
     */
    private String getTypeFromRepos() {
        final String rt = this._type;
        return rt;
    }

    /**
     * Computed from the stored extension and cached until setType clears it; only jpg, gif and png
     * map to Image, pdf maps to PDF, and anything else to TYPE_UNKNOWN.
     */
    private String getAssumedType() {
        if( CommonUtils.isEmpty(this._assumedType) ){
            final Log log = getLog();
            String assumed;
            final String d = this.getDirectoryPath();
            if (CommonUtils.isNotEmpty(_reportNameExtension)) {
                boolean isImage = (_reportNameExtension.equalsIgnoreCase(JPG)) ||
                               (_reportNameExtension.equalsIgnoreCase(GIF))  ||
                               (_reportNameExtension.equalsIgnoreCase(PNG));
                assumed = isImage ? TYPE_IMAGE : TYPE_UNKNOWN;
                if (!isImage && _reportNameExtension.equalsIgnoreCase(PDF)) {
                    assumed = TYPE_PDF;
                }
            } else {
                assumed = TYPE_UNKNOWN;
            }
            log.log(Log.DEBUG,
                    "getAssumedType() for dir(", d, "), reportName(", _reportName, "), reportNameExtension(", _reportNameExtension, ") -> ", assumed);
            this._assumedType = assumed;
        }
        return this._assumedType;
    }

    /**
     * An explicit type takes precedence over the assumed one; the result is never null.
     */
    public String getType() {
        String t = getTypeFromRepos();
        if( CommonUtils.isEmpty(t) ) {
            t = getAssumedType();
        }
        return nonNull(t);
    }

    /**
    * Sets the type and, when a url is set, rebuilds the url with the extension matching the new type.
    */
    public void setType( Object specificType ) {
        if( TYPE_OLD_REPORT.equals(specificType) ){
            specificType = TYPE_REPORT;
        }
        this._type = nonNull( (String) specificType);
        // Clearing the cache and extension makes guessExtension derive the extension from the new
        // type below.
        this._assumedType = null;
        this._reportNameExtension = null;
        // The url is rebuilt only when both a url and a non-empty type exist.
        if (CommonUtils.isNotEmpty(this._url) && CommonUtils.isNotEmpty(this._type)){
            try {
                String filename_suffix = null;
                CitationUrl curl = new CitationUrl(this._url);
                // For a url ending in "(Report)", the form without that tail comes from
                // CitationUrl; if it has a recognised extension, the remainder is kept aside as a
                // suffix.
                if( this._url.endsWith(")") ) {
                    boolean hasTail = false;
                    String woTail = null;
                    if( this._url.endsWith( "(" + TYPE_REPORT + ")" ) ){
                        woTail = curl.toUrlStrWOPathUrlType();
                        // Greater than one just means a non-empty extension, since recognised
                        // extensions are three characters.
                        hasTail = determineExtension(woTail).length() > 1;
                    }
                    if( hasTail ) {
                        // keep the "(...)" tail aside while the extension is replaced
                        final String beforeInfTail = woTail;
                        filename_suffix = this._url.substring( beforeInfTail.length() );
                        this._url = beforeInfTail;
                    }
                }
                // Removes the old extension and its dot before the new one is appended.
                String ext = determineExtension( this._url );
                if (CommonUtils.isNotEmpty(ext)) {
                    int newSize = this._url.length() - ext.length() - 1;
                    this._url = this._url.substring(0, newSize);
                }

                // Four extra characters cover the dot and a three-letter extension.
                int segLen = this._url.length() + 4;
                int appendLen = filename_suffix == null ? 0 : filename_suffix.length();
                StringBuffer buf = new StringBuffer(segLen + appendLen);
                buf.append(this._url);

                // an empty "()" tail goes before the extension
                if (filename_suffix != null && filename_suffix.equals( "()" ) ) {
                    buf.append(filename_suffix);
                    filename_suffix = null;
                }
                // e.g. url "/dir/Sales.srx" with setType(TYPE_TEMPLATE): stripped to "/dir/Sales",
                // then ".srt" appended.
                buf.append('.').append(guessExtension());

                if( filename_suffix != null ) {
                    buf.append(filename_suffix);
                }
                try {
                    // Reparses the new url, re-validating the name and splitting out the new
                    // extension; setTypeIfUnknown inside does nothing because the type is now set.
                    this.setUrl( buf.toString(), true );
                } catch( CitationRepositoryException cre ) {
                    // A parse failure is only logged; an IllegalArgumentException from name
                    // validation is not caught here.
                    getLog().log(Log.WARN,cre);
                }
            } catch( CitationRepositoryException cre ) {
                getLog().log(Log.WARN,cre);
            }
        }
    }

    /**
     * Replaces the type only when none or the unknown type is stored, so an explicit type survives
     * setUrl.
     */
    void setTypeIfUnknown(Object specificType) {
        if (CommonUtils.isEmpty(this._type) || this._type.equals(TYPE_UNKNOWN)) {
            this.setType(specificType);
        }
    }

    /**
     * Global switch: it changes extension recognition for every instance and every later static
     * call.
     */
    public static void setFacadeMode(boolean onOff) { FACADE_MODE_EXTENSIONS = onOff; }

    public void setReadOnly( boolean readOnly ) {
        this._readOnly = readOnly;
    }

    public boolean isReadOnly() { return this._readOnly; }

    /**
     * "true" or "false".
     */
    public String isReadOnlyAsStr() {
        return Boolean.toString(this.isReadOnly());
    }


    /**
     * Read-only view of the live set, so later addKeyword calls show through it.
     */
    public Collection getKeywords() {
        return Collections.unmodifiableCollection(this._keywords);
    }

    /**
     * "first" is false until one keyword has been written; e.g. {"a","b"} gives "a, b".
     */
    public String getKeywordsAsStr() {
        StringBuffer keywordStr = new StringBuffer();
        boolean first = false;
        String separator = ", ";
        for (Iterator keywordIter = this._keywords.iterator(); keywordIter.hasNext();) {
            if (first)
                keywordStr.append(separator);
            else
                first = true;
            keywordStr.append(keywordIter.next());
        }
        return keywordStr.toString();
    }

    // Return keywords as comma separated values without spaces.
    public String getKeywordsCSV() {
        StringBuffer keywordStr = new StringBuffer();
        boolean first = false;
        final String KEYWORDS_DELIMITER = ",";
        for (Iterator keywordIter = this._keywords.iterator(); keywordIter.hasNext();) {
            if (first)
                keywordStr.append(KEYWORDS_DELIMITER);
            else
                first = true;
            keywordStr.append(keywordIter.next());
        }
        return keywordStr.toString();
    }

    ////////Setters///////////////////////////////
    public void setKeywords(Collection keywords) {
        // A null collection throws NullPointerException here, unlike the Iterator version.
        this.setKeywords(keywords.iterator());
    }

    /**
     * A null iterator yields an empty set; each element is stored as its toString, with no
     * trimming or length check.
     */
    public void setKeywords(Iterator keywords) {
        Collection newKeyWords = new LinkedHashSet();
        while (keywords != null && keywords.hasNext()) {
            newKeyWords.add(keywords.next().toString());
        }
        this._keywords = newKeyWords;
    }

    private static final String KEYWORDS_DELIMITER = ",";
    /**
    * Splits a string, separating the keywords.  They are then stored in a collection.
    */
    public void setKeywords(String newKeywords) throws CitationRepositoryException {
        Collection coll = new LinkedHashSet();
        if( !CommonUtils.isEmpty(newKeywords) ) {
            StringTokenizer st = new StringTokenizer(newKeywords.trim(), KEYWORDS_DELIMITER);

            while (st.hasMoreTokens()) {
                String nextKeyword = st.nextToken().trim();
                if( !CommonUtils.isEmpty(nextKeyword) ) {
                    if( nextKeyword.length() > MAX_KEYWORD_LENGTH ) {
                        throw new CitationRepositoryException(CitationRepositoryException.KEYWORD_TOO_LONG, nextKeyword);
                    }
                    coll.add(nextKeyword);
                }
            }
        }
        // Replace the old keywords.
        this._keywords = coll;
    }

    /**
     * Enforced only by setKeywords(String); addKeyword and the collection setters do not check it.
     */
    private static final int MAX_KEYWORD_LENGTH = 60;

    /**
     * Added as given, without trimming or length check.
     */
    public void addKeyword(String keyword) {
        this._keywords.add(keyword);
    }

    public String getAuthor() { return nonNull( this._author ); }

    void setAuthor( String author ) {
        this._author = author;
    }

    /**
     * An unset limit resolves to 0, so archiving is off by default.
     */
    public boolean isArchiveActive(){
        return this.getArchiveMaxVersions() > 0;
    }

    /**
     * Gives "" only for a negative count, which the setter maps away unless the configured
     * absolute maximum is itself negative.
     */
    public String getArchiveMaxVersionsStr() {
        int versions = this.getArchiveMaxVersions();
        String vstr = versions < 0 ? "" : String.valueOf(versions);
        return vstr;
    }

    /**
     * A getter with a side effect: the first call on an unset instance stores 0.
     */
    public int getArchiveMaxVersions(){
        if (this._archiveMaxVersions < 0) {
            this.setArchiveMaxVersions(0);
        }
        return this._archiveMaxVersions;
    }

    // A negative value selects the absolute maximum.
    public void setArchiveMaxVersions( int archiveMaxVersions ){
        final int archiveAbsMax = getArchiveSystemAbsoluteMaxVersions();
        int ma = Math.min( archiveMaxVersions, archiveAbsMax );
        this._archiveMaxVersions = ma < 0 ? archiveAbsMax : ma;
    }

    public int getArchiveSystemDefaultMaxVersions(){
        return ARCHIVE_SYSTEM_DEFAULT_MAX_VERSIONS;
    }

    public int getArchiveSystemAbsoluteMaxVersions(){
        return ARCHIVE_SYSTEM_ABSOLUTE_MAX_VERSIONS;
    }

    public ReportHints getReportHints() { return this._reportHints; }

    public void setReportHints( ReportHints reportHints ) {
        this._reportHints = reportHints;
    }

    /**
     * guessExtension never derives srz from a type, so this is true only when srz is the stored
     * extension.
     */
    public boolean isPackage(){ return SRZ.equalsIgnoreCase( this.guessExtension() ); }

    public static boolean isPackage( CitationUrl url ){
        return SRZ.equalsIgnoreCase( url.getFileNameExtensionOnly() );
    }

    /**
     * Also true with no stored extension when the type is Template, because guessExtension then
     * yields srt.
     */
    public boolean isTemplate(){
        return SRT.equalsIgnoreCase( this.guessExtension() );
    }

    public static boolean isTemplate( CitationUrl url ){
        return SRT.equalsIgnoreCase( url.getFileNameExtensionOnly() );
    }

    /**
     * Uses determineExtension, so the result depends on facade mode and the four-from-the-end dot
     * rule.
     */
    public static boolean isTemplate( String str ){
        return SRT.equalsIgnoreCase( determineExtension(str) );
    }

    ///////// Private Helper Methods /////////////

    private static String nonNull( String val ) {
        return ( val == null ? "" : val );
    }

    // Multi-line dump for debugging
    public String toString() {
        // Calling this resolves an unset archive limit to 0 as a side effect of
        // getArchiveMaxVersions.
        return this.toString( "" );
    }

    // Multi-line dump for debugging, each line prefixed with offset
    public String toString( String offset ) {
        StringBuffer buffer = new StringBuffer();
        // Closes the current bracket and starts the next field on a new indented line.
        String tab = ("]\n    "+offset);
        buffer.append(offset+"ReportDescription: ")
        .append("url[")
            .append(this.getUrl()).append(tab)
        .append("url[")
            .append( this.getUrl() ).append(tab)
        .append("directory path[")
            .append(this.getDirectoryPath()).append(tab)
        .append("type[")
            .append(this.getType()).append(tab)
        .append("isReport[")
            .append(this.isReport()).append(tab)
        .append("report name[")
            .append(this.getReportName()).append(tab)
        .append("real file name[")
            .append(this.getRealFileName()).append(tab)
        .append("description[")
            .append(this.getDescription()).append(tab)
        .append("keywords[")
            .append(this.getKeywordsAsStr()).append(tab)
        .append("overwrite allowed[")
            .append(this.isOverwriteAllowed()).append(tab)
        .append("author[")
            .append(this.getAuthor()).append(tab)
        .append("read only[")
            .append(this.isReadOnly()).append(tab)
        .append("archive max[")
            .append(this.getArchiveMaxVersions()).append("].");
        return buffer.toString();
    }

    /**
     * Localization without a session.
     */
    private static L10N getL10N(){
        return L10N.getL10N( (SessionScopeManager)null );
    }

    /**
     * The logger is looked up per call, without a session.
     */
    private Log getLog(){
        return SessionScopeManager.getLogWOSession(this);
    }
}
