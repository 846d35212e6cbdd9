package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntry;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.util.AttributeMap;
import com.ralnoro.services.util.AttributeMapInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * The base class for the purpose of providing a means to publish SAS report XML documents to a channel
 * 
 */
abstract class PublishReportBase extends PublishBase implements
		IPublishReport {

	/**
	 * 
	 * @param si
	 */
	protected PublishReportBase(SessionScopeManager si) {
		super(si);

	}

	/**
	 * Publishes the SAS Report to the channel indicated -- in SRX format
	 * 
	 * @see com.ralnoro.apps.citation.view.report.publish.IPublishReport#publish(com.ralnoro.report.models.ReportElement)
	 */
	public void publish(ReportElement report) throws PublishException {
		if (null == report) {
			throw new PublishException(new IllegalArgumentException(),
					"report cannot be null");
		}

		// The package is built first, then publishResultPackage applies the channel, session and
		// expiration checks.
		ResultPackageInterface rpi = createResultPackage(report);
		publishResultPackage(rpi);
	}
	// publish

	public void publish(EntryInterface entry) throws PublishException {
		// The entry is turned into a ReportElement, so entries and reports share the same package
		// layout.
		if (null == entry) {
			throw new PublishException(new IllegalArgumentException(),
					"entry cannot be null");
		}

		// move from an EntryInterface object to a ReportElement
		ReportElement report = extractReportFromEntry(entry);

		// call the other publish method
		publish(report);
	}

	/**
	 * Does the common work to take the supplied Entry and create a ReportElement object from it.
	 * 
	 * @param entry
	 *            The entry to take the information from
	 * @return a Report element that was generated from the indicated entry
	 * @throws PublishException
	 *             If things cannot be read
	 */
	protected ReportElement extractReportFromEntry(EntryInterface entry)
			throws PublishException {

		// open the stream
		InputStream in = null;

		// The holder passed along carries the same entry and session manager. All read failures
		// become PublishException with the cause kept.
		try {
			in = entry.getInputStream();

			// unwind the stream to the new report
			ReportElement re = ReportUtil.createSASReport(in, this
					.getSessionScopeManager(),
					new PublishReposEntryHolderImpl(entry, this
							.getSessionScopeManager()));

			// close the stream
			in.close();

			// return the report
			return re;
		}
		catch (RepositoryIOException rioe) {
			throw new PublishException(rioe, rioe.getMessage());
		}
		catch (IOException ioe) {
			throw new PublishException(ioe, ioe.getMessage());
		}
		catch (RendererException rex) {
			throw new PublishException(rex, rex.getMessage());
		}
		finally {
			if (null != in) {
				try {
					in.close();
				}
				catch (IOException ignored) {
					// already closed or failed; nothing more to do
				}
			}
		}
	} // extractReportFromEntry

	/**
	 * Creates a result package based off of the report indicated.
	 * 
	 * @param re
	 *            The ReportElement to make into a ResultPackage
	 * @return A result package that contains (at least) the SRX report
	 */
	protected ResultPackageInterface createResultPackage(ReportElement re)
			throws PublishException {

		// need to create a result package
		try {
			// make it, shorten expressions and such
			ResultPackageInterface rpi = new ResultPackage();

			// need to get the file name (sans relative path)
			String reportName = re.getName();
			// A missing or empty name falls back to a timestamp. File.createTempFile needs a
			// prefix of at least three characters, or it throws IllegalArgumentException.
			if (null == reportName || reportName.length() == 0) {
				reportName = getUniqueName();
			}

			// create the temporary file
			File aFile = File.createTempFile(
					reportName.length() < 3 ? getUniqueName() : reportName, ".xml");
			// The temp file is removed only when the JVM exits, so it is still there while the
			// transport publishes it.
			aFile.deleteOnExit();

			// need to write the information to the file
			XML.writeReport(re, aFile);

			// Set the result package name
			AttributeMapInterface ami = new AttributeMap();
			// The same "type" = "report" attribute is set by the XML file publisher.
			ami.setAttribute("type", "report");

			// set the description (if there is one)
			String describe = getDescription();
			// Unlike the other publishers, a missing description falls back to the report name.
			if (null == describe) {
				rpi.setDescription(reportName);
			} else if (describe != null) {
				rpi.setDescription(describe);
			}

			// set it
			rpi.setNameValuePairs(ami);

			// create and fill the entry
			TextFileEntryInterface ei = new TextFileEntry(aFile);
			// The entry is described with ".srx" even though the temp file ends in ".xml". For
			// example, "Sales" becomes "Sales.srx".
			ei.setDescription(reportName + ".srx");
			ei.setMIMEType("text/xml");
			rpi.addEntry(ei);

			return rpi;
		}
		catch (RemoteException re2) {
			throw new PublishException(re2, re2.getMessage());
		}
		catch (IOException ioe2) {
			throw new PublishException(ioe2, ioe2.getMessage());
		}
	} // createResultPackage

	/**
	 * Returns a name based upon the current time.
	 * 
	 * @return The current time in milliseconds, as a string
	 */
	protected String getUniqueName() {
		// A millisecond timestamp, so two calls in the same millisecond return the same name.
		return (new Long((new Date()).getTime())).toString();
	}

	/**
	 * The publish method you use to publish a Rendering instance to a channel
	 * 
	 * @throws PublishException
	 *             Publishing failed, or passing in null
	 */
	public void publish(RenderingInterface rendering) throws PublishException {
		if (null == rendering) {
			throw new PublishException(new IllegalArgumentException(),
					"renderer cannot be null");
		}

		try {
			SASReport report = rendering.getSASReport();
			publish(report);
		}
		catch (RendererException rex) {
			throw new PublishException(rex, rex.getMessage());
		}
	} // publish

}
