package com.ralnoro.apps.citation.controller.mvc.report;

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

import javax.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * Allows creation of a mailto: string that is appropriate for an anchor element's url.
 */
public class EmailHelper {
	/**
	 * When the property is unset this is null, and no boilerplate is ever added.
	 */
	private static final String BOILERPLATE_TEXT_FILE_NAME = PropertyHelper.getProperty(
			"wrs.email.report.standard.text.file.name", null);
	/**
	 * Longest mailto URL allowed before the standard text is left out.
	 */
	public static final int MAX_MAILTO_URL_LENGTH = PropertyHelper.getPropertyAsInt(
			"wrs.email.report.max.url.length", 1800);
	
	private static final String MAILTO_BROWSER_COMMAND = "MAILTO:?body=";

	private static final String BP_LINK_TOKEN = "%link%";

	private static String BOILERPLATE_PREFIX;

	private static String BOILERPLATE_SUFFIX;

	private static final String UTF_8 = "UTF-8";

	public static String constructMailToURL(HttpServletResponse response, CitationUrl reportLocation,
			String sectionIdentifier, ReportParameters reportParameters,
			boolean specifySectionsWithResolvedPrompts, OpenReport currentReportIfAny) {

		String rval = null;
		AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();
		
		if (reportLocation != null) {
			// The report's current section is used only when the caller passed no section
			// identifier.
			sectionIdentifier = currentSectionIfAppropriate(sectionIdentifier, currentReportIfAny);
			OpenReportRequest openReportRequest = new OpenReportRequest(appServerInfo, reportLocation, sectionIdentifier,
					reportParameters);

			String distributableLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(
					openReportRequest, response);

			// An empty link leaves the result null, the same as a null report location.
			if (CommonUtils.isNotEmpty(distributableLink)) {
				// to request report sections already completed, use
				// currentReportIfAny.getWebReport().getPromptedSectionsAnsweredList()
				// the caller to this method has determined whether to request
				// for including the completed sections, and any completed
				// sections are included only if currentReportIfAny is useful
				if (specifySectionsWithResolvedPrompts && (currentReportIfAny != null)) {
					String promptedSectionsAnsweredList = currentReportIfAny.getWebReport()
							.getPromptedSectionsAnsweredList();
					if (CommonUtils.isNotEmpty(promptedSectionsAnsweredList)) {
						// The list is appended unencoded, because the whole link is encoded in one
						// pass afterwards.
						String psalDecoded = "&PSAL="
								+ promptedSectionsAnsweredList;
						distributableLink = distributableLink + psalDecoded;
					}
				}

				// insert boilerplate text around the distributableLink; the
				// boilerplate has been encoded already, the link is encoded here
				String encodedLink = addBoilerplateAndEncode(distributableLink);

				// finally construct the MAILTO: URL
				rval = MAILTO_BROWSER_COMMAND + encodedLink;
			}
		}

		getLog().log(Log.DEBUG, rval);

		return rval;
	}
	
	/**
	 * @param sectionIdentifier
	 * @param report
	 * @return if sectionIdentifier is empty, and there is a section number > 0, the section identifier for the section
	 * otherwise, return the section identifier unchanged
	 */
	private static String currentSectionIfAppropriate(String sectionIdentifier, OpenReport report) {
		if (CommonUtils.isEmpty(sectionIdentifier) && report != null) {
			int currentSection = report.getCurrentSection();
			if (currentSection > 0) {
				String[] sectionIdentifiers = report.getSectionIdentifiers();
				// The current section number is used directly as the array index. Section 0 leaves
				// the identifier empty.
				sectionIdentifier = sectionIdentifiers[currentSection];
			}
		}
		return sectionIdentifier;
	}

	private static Log getLog() {
		return LogHelper.getLogWOSession(EmailHelper.class);
	}

	private static String addBoilerplateAndEncode(String distributableLink) {

		ensureBoilerplateInitialized();

		/*
		 * by encoding the distributableLink by itself, the boilerplate prefix
		 * and suffix will not be encoded; the prefix and suffix of course must
		 * themselves already be encoded
		 */
		String encodedDistributableLink = urlEncode(distributableLink);
		String candidate = BOILERPLATE_PREFIX + encodedDistributableLink + BOILERPLATE_SUFFIX;
		// The limit covers the whole URL, so the 13-character MAILTO prefix counts too. With the
		// default 1800, a 1700-character encoded link plus 150 characters of boilerplate gives
		// 1863, and the boilerplate is dropped.
		int len = candidate.length() + MAILTO_BROWSER_COMMAND.length();
		if (len > MAX_MAILTO_URL_LENGTH) {
			getLog().log(Log.WARN, new LogL10N("wrs.emailHelper.standardTextTooLong.fmt.txt", len));
			// Only the boilerplate is dropped. The encoded link itself is never shortened, so the
			// result can still exceed the limit.
			candidate = encodedDistributableLink;
		}

		return candidate;
	}

	private static String urlEncode(String s) {
		try {
			// URLEncoder uses form encoding, so spaces inside the link part come out as "+". Only
			// the boilerplate gets %20.
			String rval = URLEncoder.encode(s, UTF_8);
			return rval;
			
		} catch (UnsupportedEncodingException e) {
			// all Java platforms must support UTF_8 and fail if they do not.
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param s
	 * @return s, encoded, but with plus signs (which are what URLEncoder
	 *         produces for spaces) replaced by %20, which is a more standard
	 *         rendition of the space
	 */
	private static String urlEncodeFixSpaces(String s) {
		String encoded = urlEncode(s);
		/* any literal plus sign was encoded, so the remaining ones are spaces */
		String rval = encoded.replace("+", "%20");
		return rval;
	}

	private static synchronized void ensureBoilerplateInitialized() {

		// The prefix is never null after the first call, because it ends up as encoded text or "".
		// The file is therefore read at most once, even when reading fails. Later edits to the
		// file are not seen.
		if (BOILERPLATE_PREFIX == null) {
			Log log = getLog();

			File bpFile = null;

			if (CommonUtils.isNotEmpty(BOILERPLATE_TEXT_FILE_NAME)) {

				try {
					bpFile = CommonUtils.locateCustomerFile(BOILERPLATE_TEXT_FILE_NAME);

					/* read the whole file contents */
					Reader in = new InputStreamReader(new FileInputStream(bpFile), UTF_8);
					StringWriter out = new StringWriter();
					try {
						CommonUtils.copy(in, out);
					} finally {
						in.close();
					}
					out.close();

					String boilerplateRaw = out.toString();
					if (CommonUtils.isNotEmpty(boilerplateRaw)) {
						// The token is matched regardless of case, and only its first occurrence
						// splits the text. Any later tokens stay literally in the suffix.
						int linkIndex = boilerplateRaw.toLowerCase().indexOf(BP_LINK_TOKEN.toLowerCase());
						if (linkIndex < 0) {
							/* if there is no %link% token, put all after the link */
							BOILERPLATE_PREFIX = "";
							BOILERPLATE_SUFFIX = boilerplateRaw;
						} else {
							/*
							 * linkIndex is the index of the first character of the
							 * link token, need to get X in the string s= PRE%link%X
							 */
							BOILERPLATE_PREFIX = boilerplateRaw.substring(0, linkIndex);
							// Example: "Hi %link% bye" gives linkIndex 3 and suffixIndex 9, so the
							// prefix is "Hi " and the suffix is " bye". A token at the very end
							// leaves the suffix empty.
							int suffixIndex = linkIndex + BP_LINK_TOKEN.length();
							BOILERPLATE_SUFFIX = boilerplateRaw.length() > suffixIndex ? boilerplateRaw
									.substring(suffixIndex) : "";
						}

					}
				} catch (FileNotFoundException e) {
					StringBuilder msg = new StringBuilder(500);
					msg.append("\nThere was an error locating file (").append(BOILERPLATE_TEXT_FILE_NAME).append(
							")\n").append("   in the 'customer local folder' as specified in property (").append(
							"wrs.email.report.standard.text.file.name").append(").");
					try {
						// This block only adds diagnostics to the log message. A failure here is
						// appended to the message and the original error is still logged.
						File custFolder = CommonUtils.locateCustomerFile(".");
						
						// getCanonicalFile resolves "." to the real folder path
						custFolder = custFolder.getCanonicalFile();
						msg.append("\n   the folder is: ").append(custFolder);
						File[] filesAndFolders = custFolder.listFiles();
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
					// Other read errors are only logged. Both parts then become "" and mail is
					// built with the bare link.
					log.log(Log.ERROR, e);
				}

			}

			if (CommonUtils.isNotEmpty(BOILERPLATE_PREFIX)) {
				// lines should be ended with newlines, if the last character
				// isn't a newline, append one
				if (!BOILERPLATE_PREFIX.endsWith("\n")) {
					// Example: the prefix "Hi " becomes "Hi \n" before encoding, and the suffix "
					// bye" becomes "\n bye". The link therefore always sits on its own line.
					BOILERPLATE_PREFIX += "\n";
				}
				BOILERPLATE_PREFIX = urlEncodeFixSpaces(BOILERPLATE_PREFIX);
			} else {
				BOILERPLATE_PREFIX = "";
			}

			if (CommonUtils.isNotEmpty(BOILERPLATE_SUFFIX)) {
				// if the first character isn't a newline, prepend one
				if (!BOILERPLATE_SUFFIX.startsWith("\n")) {
					BOILERPLATE_SUFFIX = "\n" + BOILERPLATE_SUFFIX;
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
