package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Publishes PDF files to a channel
 * 
 */
class PublishPdfReportImpl extends PublishReportBase {
	
	private static final String _PDF_MIME_TYPE = "application/pdf";
	private static final String _PDF_FOLDER = "publishPDF";
	private static final String _PDF_EXTENSION = ".pdf";
	/**
	 * Used to presize the file name buffer in makeFileName.
	 */
	private static final int _PDF_EXTENSION_LENGTH = _PDF_EXTENSION.length();
	
	/**
	 * Must call by getting an instance from the PublishFactory.
	 * 
	 * @param ssm
	 */
	PublishPdfReportImpl(SessionScopeManager ssm) { super(ssm); }
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.report.publish.IPublishReport#publish(com.ralnoro.apps.citation.model.report.RenderingInterface)
	 */
	@Override
	public void publish(RenderingInterface report) throws PublishException {
		if ( null == report )
			throw new PublishException(new IllegalArgumentException(), "renderer can not be null");
		
		// The order is required: the PDF must be on disk before the entry wraps it, and the
		// package needs the entry. A PublishException is rethrown unchanged.
		try {
			File pdfFile = this.createFile(report);
			BinaryFileEntryInterface bfei = this.makeBinaryEntry(pdfFile);
			ResultPackageInterface rpi = this.makeResultPackage(bfei);
			this.publishResultPackage(rpi);
		}
		catch ( PublishException pe ) { throw pe; }
	}
	// publish
	
	/**
	 * Creates a new file in the proper directory and writes the PDF version of the indicated report to it
	 * 
	 * @param rendering The report to create the file from
	 * @return A file that will contain the PDF version of the rendering
	 * @throws PublishException If things don't work out
	 */
	private File createFile(RenderingInterface rendering) throws PublishException {
		//->get it
		File aFile = this.makeFile(this.makeFileName());
		
		// The renderer gets the absolute path of the file in the temporary folder. Renderer
		// failures become PublishException.
		try {
			//->use it
			rendering.writePDFToFile(aFile.getAbsolutePath(), false);
			
			//->return it
			return aFile;
		}
		catch ( RendererException re ) { throw new PublishException(re, re.getMessage()); }
	}
	// createFile
	
	/**
	 * Makes a new file in the proper directory -- based upon the indicated file name.
	 * 
	 * @param fileName The file name to use in the file
	 * @return A file, not yet existing, based upon the filename indicated.
	 * @throws PublishException If the folder cannot be made or an old file cannot be deleted
	 */
	private File makeFile(String fileName) throws PublishException {
		File tempFolder;
		
		//->get the folder for the file
		try { tempFolder = FileCleanup.getInstance().newTemporaryFolder(this.getSessionScopeManager(), 1, _PDF_FOLDER, false); }
		catch ( IOException e ) { throw new PublishException(e, e.getMessage()); }
		
		//->we have it, get the file
		File aFile = new File(tempFolder, fileName);
		// A leftover file with the same name is deleted first. Publishing fails if the delete
		// reports failure or the file still exists, rather than writing over it.
		boolean isDeleted = false;
		if ( aFile.exists() ) {
			isDeleted = aFile.delete();
			if ( ! isDeleted || aFile.exists() )
				throw new PublishException(new IOException(), "file deletion failed" );
		}
		
		return aFile;
	}
	// makeFile
	
	/**
	 * Creates an entry from a file.
	 * 
	 * @param aFile The file to make the content from
	 * @return The BinaryFileEntry made from the supplied file.
	 * @throws PublishException If there's a problem with either the conversion, or making the BinaryFileEntry
	 */
	private BinaryFileEntryInterface makeBinaryEntry(File aFile) throws PublishException {
		// Every failure in building the entry surfaces as PublishException, with the original
		// exception kept as the cause.
		try {
			BinaryFileEntryInterface bfei = new BinaryFileEntry(aFile);
			bfei.setMIMEType(PublishPdfReportImpl._PDF_MIME_TYPE);
			bfei.setDescription(aFile.getName());
			return bfei;
		}
		catch ( IllegalArgumentException iae ) { throw new PublishException(iae, iae.getMessage()); }
		catch ( IllegalStateException ise ) { throw new PublishException(ise, ise.getMessage()); }
		catch ( RemoteException re ) { throw new PublishException(re, re.getMessage()); }
	}
	// makeBinaryEntry
	
	/**
	 * Takes a BinaryFileEntryInterface object and copies it into a ResultPackageInterface object (and adds the description, if there is one)
	 * 
	 * @param bfei
	 * @return A ResultPackage filled with the indicated object.
	 * @throws PublishException
	 */
	private ResultPackageInterface makeResultPackage(BinaryFileEntryInterface bfei) throws PublishException {
		// The description is set only when one was supplied; there is no fallback name.
		try {
			//->create
			ResultPackageInterface rpi = new ResultPackage();
			
			//->add the content
			rpi.addEntry(bfei);
			
			//->set the description
			String describe = this.getDescription();
			if ( null != describe )
				rpi.setDescription(describe);
			
			//->return
			return rpi;
		}
		catch ( RemoteException re ) { throw new PublishException(re, re.getMessage()); }
	}
	// makeResultPackage
	
	/**
	 * Returns the file name -- without the path -- based upon the rendering name and specific file extension
	 * 
	 * @return The file name, plus the default file extension
	 */
	private String makeFileName() {
		// The name comes from setReportName. A null or empty name falls back to a millisecond
		// timestamp, giving "<millis>.pdf".
		String reportName = this.getReportName();
		if ( CommonUtils.isEmpty(reportName) )
			reportName = this.getUniqueName();
		
		// The buffer is sized exactly. For example, "Sales" gives 5 + 4 = 9 characters for
		// "Sales.pdf".
		StringBuffer sb = new StringBuffer(reportName.length() + _PDF_EXTENSION_LENGTH);
		sb.append(reportName).append(_PDF_EXTENSION);
		
		return sb.toString();
	}
	// makeFileName

// PublishPdfReportImpl
}
