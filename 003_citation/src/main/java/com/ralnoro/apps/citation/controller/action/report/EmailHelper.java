package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * Helper methods for "Send Link to this report" function.
 */
public class EmailHelper
{

    /**
     * If the property is unset (null) or empty, no standard text is used.
     */
    private static final String BOILERPLATE_TEXT_FILE_NAME = PropertyHelper.getProperty("wrs.email.report.standard.text.file.name",
            null);

    /**
     * Maximum length of the generated mailto URL; above it the standard text is left out.
     */
    public static final int MAX_MAILTO_URL_LENGTH = PropertyHelper.getPropertyAsInt("wrs.email.report.max.url.length",
            1800);

    /**
     * Prefix of the generated mailto URL; the encoded body follows it.
     */
    private static final String MAILTO_BROWSER_COMMAND = "MAILTO:?body=";

    /**
     * Token in the standard text file that is replaced by the report link on output.
     */
    private static final String BP_LINK_TOKEN = "%link%";
    /**
     * A null prefix means the text has not been loaded yet. After ensureBoilerplateInitialized
     * runs, both fields are non-null, either "" or already URL-encoded text.
     */
    private static String BOILERPLATE_PREFIX;  // Text coming before replaceable %link% token.
    private static String BOILERPLATE_SUFFIX;  // Text appearing after the replaceable %link% token.

    private static final String UTF_8 = "UTF-8";

    /**
     * @param response
     * @param reportLocation
     * @param sectionIdentifier string identifying the section to initially present; may be {@code null}. 
     * @param reportParameters parsed report parameters. May be {@code null}.
     * @param specifySectionsWithResolvedPrompts - if the Email function is allowed to specify sections to be
     *             shown that had the result of prompts changing previously within this report session.
     * @param currentReportIfAny the current report if there is an active report for the tab view, {@code null} otherwise.
     * @return The text of a 'mailto' URL, or {@code null} if no link could be created.
     */
    public static String constructMailToURL(HttpServletResponse response, CitationUrl reportLocation,
            String sectionIdentifier, ReportParameters reportParameters, boolean specifySectionsWithResolvedPrompts,
            OpenReport currentReportIfAny) {
        // Stays null when there is no report location or no link could be built.
        String rval = null;   // return null(no mailto-URL) unless we "use" this.
        final AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();
        if (reportLocation != null) { // only if there is an effective report
            sectionIdentifier = currentSectionIfAppropriate(sectionIdentifier, currentReportIfAny);
            final OpenReportRequest openReportRequest = new OpenReportRequest(appServerInfo, reportLocation,
                    sectionIdentifier, reportParameters);
            String distributableLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(openReportRequest,
                    response);
            
            if (CommonUtils.isNotEmpty(distributableLink)) {
                if (specifySectionsWithResolvedPrompts && (currentReportIfAny != null)) {
                    final String promptedSectionsAnsweredList = currentReportIfAny.getWebReport().getPromptedSectionsAnsweredList();
                    if (CommonUtils.isNotEmpty(promptedSectionsAnsweredList)) {
                        // The PSAL value goes in before encoding, so it is encoded once, along
                        // with the rest of the link.
                        final String psalDecoded = "&PSAL=" + promptedSectionsAnsweredList;
                        distributableLink += psalDecoded;
                    }
                }
                final String encodedLink = addBoilerplateAndEncode(distributableLink);
                rval = MAILTO_BROWSER_COMMAND + encodedLink;
            }
        }
        // Also logs a null result when no link was made.
        getLog().log(Log.DEBUG, rval); // Log this for potential analysis.
        return rval;
    }
    
    /**
     * This method uses an open report's current section identifier.
     * @param sectionIdentifier
     * @param report
     * @return the current section identifier if none was explicitly specified and a section other than the
     * first is currently shown in the report; otherwise, the identifier explicitly specified as a parameter is returned.
     */
    private static String currentSectionIfAppropriate(String sectionIdentifier, OpenReport report)
    {
        if (CommonUtils.isEmpty(sectionIdentifier) && (report != null))
        {  // user didn't explicitly specify a section for the report, check to see if one is currently shown
           int currentSection = report.getCurrentSection();
           // Section 0 is the default and needs no identifier, so only a later section is named in
           // the link.
           if (currentSection > 0)
           {   // 0 indicates the default section, which needs no identifier
              String[] sectionIdentifiers = report.getSectionIdentifiers();
              sectionIdentifier = sectionIdentifiers[currentSection]; // use the section identifier currently shown
           }
        }
        return sectionIdentifier;
    }

    private static Log getLog()
    {
        return LogHelper.getLogWOSession(EmailHelper.class);
    }

    /**
     * Adds BOILERPLATE prefix and suffix text (if defined).
     * @param distributableLink
     * @return A (pre||suf)fixed and escaped string presumably suitable for a mailto variable assignment.
     */
    private static String addBoilerplateAndEncode(String distributableLink) {
        ensureBoilerplateInitialized();
        // The link is encoded here on each call, while the prefix and suffix were encoded once
        // during initialization.
        final String encodedDistributableLink = urlEncode(distributableLink);
        String candidate = BOILERPLATE_PREFIX + encodedDistributableLink + BOILERPLATE_SUFFIX;
        // For example, an encoded candidate of 1790 chars plus the 13-char prefix gives 1803,
        // which is over the default of 1800. In that case only the link is used, and that shorter
        // value is not checked against the limit again.
        final int len = candidate.length() + MAILTO_BROWSER_COMMAND.length();
        if (len > MAX_MAILTO_URL_LENGTH) {
            getLog().log(Log.WARN, new LogL10N("wrs.emailHelper.standardTextTooLong.fmt.txt", len));
            candidate = encodedDistributableLink;  // just the link alone.
        }
        return candidate;
    }

    private static String urlEncode(String s) {
        try {
            final String rval = URLEncoder.encode(s, UTF_8);
            return rval;
        }
        catch (UnsupportedEncodingException e) { // can't happen
            throw new RuntimeException(e);
        }
    }

    private static String urlEncodeFixSpaces(String s) {
        final String encoded = urlEncode(s);
        // URLEncoder writes a space as '+'. A literal '+' has already become %2B, so this
        // replacement only changes spaces, which a mailto body would not decode from '+'.
        final String rval = encoded.replace("+", "%20");  // encode spaces as '%20' instead of '+'.
        return rval;
    }

    private static synchronized void ensureBoilerplateInitialized() {
        // Runs the load only once. A failed read still leaves the prefix as "", so the read is not
        // retried.
        if (BOILERPLATE_PREFIX == null) {
            final Log log = getLog();
            File bpFile = null;
            if (CommonUtils.isNotEmpty(BOILERPLATE_TEXT_FILE_NAME)) {
                try {
                    bpFile = CommonUtils.locateCustomerFile(BOILERPLATE_TEXT_FILE_NAME, null);  // may throw
                    final Reader in = new InputStreamReader(new FileInputStream(bpFile), UTF_8);
                    final StringWriter out = new StringWriter();
                    try {
                        CommonUtils.copy(in, out);  // may throw
                    } finally {
                        in.close();
                    }
                    out.close();
                    final String boilerplateRaw = out.toString();
                    if (CommonUtils.isNotEmpty(boilerplateRaw)) {
                        // The token is matched case-insensitively, so "%LINK%" also works.
                        final int linkIndex = boilerplateRaw.toLowerCase().indexOf(BP_LINK_TOKEN.toLowerCase());
                        // With no token, the whole text is placed after the link.
                        if (linkIndex < 0) { // If no link-token, then boilerplateRaw is treated as a suffix.
                            BOILERPLATE_PREFIX = "";
                            BOILERPLATE_SUFFIX = boilerplateRaw;
                        } else { // simple case
                            BOILERPLATE_PREFIX = boilerplateRaw.substring(0, linkIndex);
                            final int suffixIndex = linkIndex + BP_LINK_TOKEN.length();  // suffixIndex to end
                            // A token at the very end of the text gives an empty suffix.
                            BOILERPLATE_SUFFIX = (boilerplateRaw.length() > suffixIndex) ? boilerplateRaw
                                    .substring(suffixIndex) : "";
                        }
                    }
                } catch (FileNotFoundException e) {
                    final StringBuilder msg = new StringBuilder(500);
                    msg.append("\nThere was an error locating file (").append(BOILERPLATE_TEXT_FILE_NAME).append(")\n"
                            + "   in the 'customer local folder' as specified in property (wrs.email.report.standard.text.file.name).");
                    try {
                        // Lists the contents of the customer folder so the log shows which file
                        // names were available.
                        File custFolder = CommonUtils.locateCustomerFile(".", null);
                        custFolder = custFolder.getCanonicalFile();
                        msg.append("\n   the folder is: ").append(custFolder);
                        final File[] filesAndFolders = custFolder.listFiles();
                        msg.append("\n   the following files/sub-folders exist here:");
                        if (filesAndFolders != null) {
                            for (File candidate : filesAndFolders) {
                                msg.append("\n\t(").append(candidate.getName()).append(")");
                            }
                        }
                    } catch (Exception e2) {
                        msg.append("secondary error ").append(e2);
                    }
                    log.log(Log.ERROR, msg, e);
                } catch (IOException e) {
                    log.log(Log.ERROR, e);
                }
            }
            // If undefined or empty, their values default to simple canonical forms. 
            if (CommonUtils.isNotEmpty(BOILERPLATE_PREFIX)) {
                if (!BOILERPLATE_PREFIX.endsWith("\n")) {
                    // The newline is added before encoding, so it ends up as %0A in the body.
                    BOILERPLATE_PREFIX += "\n";  // make sure there's a line-break between prefix and link.
                }
                BOILERPLATE_PREFIX = urlEncodeFixSpaces(BOILERPLATE_PREFIX);
            } else {
                // An empty string keeps the concatenation from producing "null" text.
                BOILERPLATE_PREFIX = "";
            }
            if (CommonUtils.isNotEmpty(BOILERPLATE_SUFFIX)) {
                if (!BOILERPLATE_SUFFIX.startsWith("\n")) {
                    BOILERPLATE_SUFFIX = "\n" + BOILERPLATE_SUFFIX;  // make sure there's a line-break between link and suffix.
                }
                BOILERPLATE_SUFFIX = urlEncodeFixSpaces(BOILERPLATE_SUFFIX);
            } else {
                BOILERPLATE_SUFFIX = "";
            }
            if (log.willLog(Log.INFO)) {
                if (bpFile != null) {
                    log.log(Log.INFO, "EMail standard text read from (", bpFile, "),\n\tprefix (",
                            BOILERPLATE_PREFIX, "),\n\tsuffix (", BOILERPLATE_SUFFIX, ")");
                } else {
                    log.log(Log.INFO, "No EMail standard text specified");
                }
            }
        }
    }
}
