/*
 * Holds the result of a repository content-mapping check: whether the home folder has content, and
 * which top folders lack a content mapping. A null folder array means the folder scan itself
 * failed. reposHasFatalContentMappingIssues and reposHasConfigProblems derive verdicts from these
 * two fields, and getReposErrorInfo turns the same fields into localized message lines. A separate
 * static flag, shared by all callers, records a fatal configuration problem independently of any
 * instance.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

public class RepositoryHealthInfo {

    // Set when a fatal repository configuration problem has been detected.
    private static boolean _fatalReposConfigProblemExists = false;

    /**
     * When false, both verdict methods report a problem, whatever the folder array holds.
     */
    private boolean _homeFolderHasContent;
    /**
     * null means the scan failed, an empty array means every top folder is mapped, and a non-empty
     * array lists the unmapped folders.
     */
    private CitationUrl[] _topFoldersWithoutContentMapping;

    public static void setFatalReposConfigProblemExists(boolean flag) {
        _fatalReposConfigProblemExists = flag;
    }//setFatalReposConfigProblemExists(boolean)

    public static boolean fatalReposConfigProblemExists() {
        return _fatalReposConfigProblemExists;
    }//fatalReposConfigProblemExists()

    //---------------------------------------------------------------

    RepositoryHealthInfo(boolean hasContent, CitationUrl[] withoutMappings) {
        _homeFolderHasContent = hasContent;
        _topFoldersWithoutContentMapping = withoutMappings;
    }//RepositoryHealthInfo(boolean, CitationUrl[])

    /**
     * Fatal only when the home folder is empty or the scan failed; unmapped top folders on their
     * own are not fatal here, although reposHasConfigProblems counts them.
     */
    public boolean reposHasFatalContentMappingIssues() {
        return ( !_homeFolderHasContent ||
                _topFoldersWithoutContentMapping == null );
    }//reposHasFatalContentMappingIssues()

    /**
     * Example: home has content and one folder is unmapped, so the result is true. Home has
     * content and the array is empty, so the result is false.
     */
    public boolean reposHasConfigProblems() {

        boolean result;

        if (!_homeFolderHasContent) {
            result = true;
        } else if (   _topFoldersWithoutContentMapping == null
                   || _topFoldersWithoutContentMapping.length > 0 ) {

            result = true;

        } else {
            result = false;
        }//if-else
        return result;
    }//reposHasConfigProblems()

    public String getReposErrorInfo(Locale locale) {

        String result;
        L10N l10n = L10N.getL10N(locale);
        // When there is no problem, the fixed text is returned and the bundle is never consulted.
        if (!reposHasConfigProblems()) {
            result = "Repository content mapping is apparently ok.";
        } else {
            StringBuilder sbResult = new StringBuilder(200);

            if (!_homeFolderHasContent) {
                sbResult.append (
                    l10n.getString (
                        "wrs.model.repository.adapter.reposHealthInfo.criticalHomeFolderUnmapped.txt"))
                            .append("\n");
            }//if

            // The null and non-empty cases exclude each other, so the scan-failure line replaces
            // the per-folder lines.
            if (_topFoldersWithoutContentMapping == null) {
                sbResult.append (
                    l10n.getString (
                        "wrs.model.repository.adapter.reposHealthInfo.errorScanningFolders.txt"))
                            .append("\n");

            } else if (_topFoldersWithoutContentMapping.length > 0) {
                // one line for each top folder lacking a content mapping
                for (int idx=0; idx<_topFoldersWithoutContentMapping.length; idx++) {
                    // Each unmapped folder is formatted into the pattern and ended with a newline,
                    // so the returned text ends with a newline.
                    sbResult.append (
                        l10n.processFormat (
                            "wrs.model.repository.adapter.reposHealthInfo.folderMissingContentMapping.fmt.txt",
                            _topFoldersWithoutContentMapping[idx] )
                    ).append("\n");
                }//for

            }//if-else if

            result = sbResult.toString();

        }//if-else

        return result;
    }//getReposErrorInfo(Locale)

    /**
     * Key of the message shown when a fatal repository error prevents the application from working.
     *
     * @return Message key.
     */
    public static String getPreI18NErrorMsgKey() {
        return "wrs.model.repository.adapter.reposHealthInfo.fatalErrorPreventsWRS.txt";
    }//getPreI18NErrorMsgKey()

    /**
     * Returns the stored array itself, not a copy; null still signals a failed scan.
     */
    public CitationUrl[] getFoldersWithoutContentMapping() {
        return _topFoldersWithoutContentMapping;

    }

}//RepositoryHealthInfo
