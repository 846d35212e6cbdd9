package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.ResourceManager;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds a zip of the rendered report: every page as HTML plus any images under sasExport_files/,
 * with toc.html there too, and the HTML, XLS and optional DOC drivers at the zip root. Each export
 * run stores its state in the fields, and exportReportToDisk resets that state at the start of the
 * run.
 */
final class ReportExporter {
	/* Includes a UTF-8 meta directive */
	private static final String _UTF8_META_DIRECTIVE = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></meta>";

	private static final String _EOL = System.getProperty("line.separator"); //$NON-NLS-1$

	private static final String _EXPORT_PREFIX = "sasExport";
	private static final String _HTML_DRIVER_NAME = _EXPORT_PREFIX + ".html";
	private static final String _FILES_FOLDER = _EXPORT_PREFIX + "_files/";
	private static final String _TOC_NAME = _FILES_FOLDER + "toc.html";
	private static final String _XLS_DRIVER_NAME = _EXPORT_PREFIX + ".xls";
	private static final String _CAN_NOT_CREATE_IMAGES_FOLDER = "wrs.model.report.can.not.create.images.folder.txt";
	
	private SessionScopeManager _sessionScopeManager;
	private RenderedReportModel _renderer;
	private ExportResults _results;
	private Set<String> _images;
	private File _imagesFolder;
	private ClassLoader _classLoader;
	private RenderingImpl _renderingImpl;
	
	
	/**
	 * Constructor - initializes us with the required data
	 * @param sessionScopeManager
	 * @param renderer
	 * @param renderingImpl
	 */
	ReportExporter(SessionScopeManager sessionScopeManager, RenderedReportModel renderer, RenderingImpl renderingImpl) {
		_sessionScopeManager = sessionScopeManager;
		_renderer = renderer;
		_results = null;
		_images = null;
		_imagesFolder  = null;
		_classLoader = getClass().getClassLoader();
		_renderingImpl = renderingImpl;
	}
	
	
	/**
	 * Creates a Zip file containing exported report and writes it on the stream. 
	 * Note that we close the provided output stream.
	 * @param os
	 * @throws RendererException
	 */
	final void exportReport(OutputStream os) throws RendererException {
		// Set by every catch below. The temp file is copied to os only when this is still false,
		// so a partial archive is never sent.
		boolean handledExceptions = false;
		// The zip is assembled in a temporary file first, so os receives bytes only after the
		// whole archive has been built without error.
		File tempFile = FileCleanup.getInstance().newTemporaryFile();
		try {
			FileOutputStream fos = new FileOutputStream(tempFile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			try {
				// Must run first, because it fills _results, which the TOC and all three drivers
				// read.
				exportReportToDisk();
				// Zip entry names are built as prefix plus file name, for example
				// "sasExport_files/Page0.html" or "sasExport_files/images/a.gif". ZipOutputStream
				// rejects duplicate entry names, so the export directory must not already hold a
				// file named toc.html.
				addDirectoryToZip(zos, _results.getLocation(), _FILES_FOLDER);
				addFileToZip(zos, _TOC_NAME, createTOC());
				addFileToZip(zos, _XLS_DRIVER_NAME, createXLSDriver());
				// The DOC driver is added only when this property is true. It defaults to false.
				if (PropertyHelper.getPropertyAsBool("wrs.enable.export2doc", false)) {
					addFileToZip(zos, "sasExport.doc", createDOCDriver());
				}
				addFileToZip(zos, _HTML_DRIVER_NAME, createHTMLDriver());
			}
			catch (RendererException e) {
				handledExceptions = true;
				throw e;
			}
			catch (OutOfMemoryError e) {
				handledExceptions = true;
				// handleOutOfMemoryError always throws, so nothing after this call runs.
				handleOutOfMemoryError(e);
			}
			catch (Throwable th) {
				handledExceptions = true;
				throw new RendererException(th, RendererException.RENDERING, null,
					new RendererException.RendererExceptionParams(getSessionScopeManager(), _renderer.getRom(), _renderer.getUrl()));
			}
			finally {
				try {
					// Closing the stream writes the zip's central directory and closes fos. The
					// archive is complete only after this, so it must happen before the copy
					// below.
					zos.close();
				}
				catch (OutOfMemoryError e) {
					handledExceptions = true;
					// A RendererException thrown from this finally block replaces any exception
					// already propagating from the catch blocks above.
					handleOutOfMemoryError(e);
				}
				catch (Throwable th) {
					handledExceptions = true;
					getLog().log(Log.WARN, "error closing stream", th);
				}
				
				if (!handledExceptions) {
					try { // write the file to supplied output stream...
						getLog().log(Log.INFO, "Exported report written to ", tempFile);
						// os is passed on only on this success path. On every failure path, this
						// method leaves os untouched.
						CommonUtils.copyAndCloseOutput(new FileInputStream(tempFile), os);
					}
					catch (OutOfMemoryError e) {
						handleOutOfMemoryError(e);
					}
					catch (Throwable th) {
						throw new RendererException(th, RendererException.RENDERING, null,
							new RendererException.RendererExceptionParams(getSessionScopeManager(), _renderer.getRom(), _renderer.getUrl()));
					}
				}
				else {
					getLog().log(Log.WARN, "Report could not be exported"); 
				}
			}
		}
		catch (FileNotFoundException e) {
			getLog().log(Log.WARN, e);
		}			
	}
	
	
	/**
	 * Reclaims memory after an OutOfMemoryError and rethrows it as a RendererException
	 * @param e
	 * @throws RendererException
	 */
	private void handleOutOfMemoryError(OutOfMemoryError e) throws RendererException {
		// Emergency memory reclamation runs before the RendererException is thrown. This method
		// never returns normally.
		MultiSessionManager.instance().doEmergencyMemoryReclamation(1, e);
		throw new RendererException(e, RendererException.RENDERING, null,
			new RendererException.RendererExceptionParams(getSessionScopeManager(), _renderer.getRom(), _renderer.getUrl()));
	}


	private Log getLog() {
		return getSessionScopeManager().getLog(this);
	}
	

	/**
	 * Exports the report to a temp directory on the disk.
	 * 
	 * @throws RendererException
	 * @throws IOException 
	 * 
	 * @see #exportPage(RenderedReportModel, int, int, String, boolean)
	 */
	private void exportReportToDisk() throws RendererException, IOException {
		// Cleared so that a failure partway through leaves no results or images from an earlier
		// call.
		_results = null;
		_images = null;
		ImageServerInterface useThisImageServer = new ExportImageServer(getSessionScopeManager());
		
		// create a rendered report model 
		RenderedReportModel crm = null;
		try {
			crm = RenderingFactory.makeReportModelForExport(getSessionScopeManager(), _renderer, useThisImageServer);
			
			// the export directory is the image server's directory
			File exportDirectory = useThisImageServer.getDirectory();
			_results = new ExportResults(exportDirectory);
			
			_images = new HashSet<String>();

			boolean[] chapterVisibility = _renderingImpl.determineWhichSectionsAreRenderable();

			// create the table of contents object
			SectionTableOfContents allTOCs[] = new SectionTableOfContents[chapterVisibility.length];
			// The TOC must be initialized before any section's TOC is read in the loop below.
			crm.initializeTOC(chapterVisibility, getRendererState(crm));
						
			// Build an array containing the number of pages per section.
			// (needed below to determine when to move on to the next section)...
			int pagesPerSection[] = new int[chapterVisibility.length];
			
			for (int section=0; section< allTOCs.length; section++) {
				// get the section table of contents for the current chapter
				crm.goToCurrentPageOfSection(section, getRendererState(crm));
				allTOCs[section] = crm.getTOC(getRendererState(crm));
				pagesPerSection[section] = crm.getPageNames(getRendererState(crm)).length;
			}
			// process the toc's
			String[] nameArray = processTOC(allTOCs);
			int totalPages = nameArray.length;
			
			// for each chapter, write the pages...
			for (int chapter=0, pageInChapter=0, page=0; page < totalPages; ++page, pageInChapter++) {
				crm.goToPage(chapter, pageInChapter, getRendererState(crm)); // go to page before exporting it...
				exportPage(crm, chapter, page, nameArray[page], chapterVisibility[chapter]);
				
				if (pageInChapter == pagesPerSection[chapter]-1) { //if we're on the last page...
					++chapter; // go to the next chapter
					// Set to -1 because the loop's pageInChapter++ brings it back to 0 for the
					// next chapter.
					pageInChapter = - 1; // reset the page counter
				}
			}
						
			// Runs after every page has been exported, because each exportPage call adds that
			// page's image names to _images.
			processImages(exportDirectory);
		}
		finally {
			// The model is closed even when exporting fails.
			if (null != crm) {
				crm.closeRenderedReportModel(getRendererState(crm)); //close the rendered report model...
			}
		}
	}


	/**
	 * Makes the names unique by appending a "(n)" suffix to repeated names.
	 * @param correctNames
	 * @return the list of unique names
	 */
	private static List<String> fixNames(List<String> correctNames) {
		// The output has the same length and order as the input, so index i still names page i. A
		// free suffix is always found: at most size-1 of the size candidates tried can already be
		// used. For example, ["A","A","A(2)"] becomes ["A","A(2)","A(2)(2)"].
		Set<String> usedNames = new HashSet<String>();
		List<String> answer = new ArrayList<String>();
		for (String nextName : correctNames)
			if (!usedNames.contains(nextName)) {
				answer.add(nextName);
				usedNames.add(nextName);	
			}
			else {
				int amountUsed = usedNames.size();
				for (int j=0; j<amountUsed; j++) {
					String possibleName = createPossibleName(nextName,j);
					if (!usedNames.contains(possibleName)) {
						answer.add(possibleName);
						usedNames.add(possibleName);
						break;
					}	
				}								
			}
		
		return answer;
	}


	/**
	 * @param nextName
	 * @param j
	 * @return the name with a "(j+2)" suffix
	 */
	private static String createPossibleName(String nextName, int j) {
		// j=0 gives "(2)", so the first repeat of a name is numbered 2.
		String ending = String.valueOf(j+2);		
		StringBuffer answer = new StringBuffer(nextName.length()+2+ending.length());
		answer.append(nextName).append("(").append(ending).append(")"); //$NON-NLS-1$
		return answer.toString();
	}


	/**
	 * @param allTOCs
	 * @return the page names for the table of contents
	 */
	private static String[] processTOC(SectionTableOfContents allTOCs[]) {
		String[] answer = null;
		String[] nameArray = new String[allTOCs.length];
		
		// get our section names...
		for (int j = 0; j < allTOCs.length; j++) nameArray[j] = allTOCs[j].getLabel();
		List<String> correctNames = new ArrayList<String>();
		
		// Check the boolean case
		boolean isOneToOne = nameArray.length == 1 && allTOCs[0].getNumberPages() == 1;
		if (isOneToOne) answer = nameArray;
			else {
				// Now process all the subpoints...
				for (int i = 0; i < allTOCs.length; i++) {
					SectionTableOfContents section = allTOCs[i];
					int amountOfPages = section.getNumberPages();

					// Loop through the pages, updating the correct names
					for (int j = 0; j < amountOfPages; j++) {
					   TOCEntry rootEntry = section.getTOCEntry(j);				
					   addTOCEntries(correctNames,rootEntry);
					}					
				}
				// correctNames gets exactly one name per page, so fixNames keeps the count equal
				// to the page total.
				List<String> fixedList = fixNames(correctNames);					
				answer = fixedList.toArray(new String[fixedList.size()]);
			}
		return answer;
	}


	/**
	 * @param correctNames
	 * @param rootEntry
	 */
	private static void addTOCEntries(List<String> correctNames, TOCEntry rootEntry) {
		// Collects the names from the root down to this entry.
		TOCEntry current = rootEntry;		
		List<String> currentSubList = new LinkedList<String>();		
		currentSubList.add(current.getName());
		while (null != current.getParent()) {
			current = current.getParent();
			currentSubList.add(0, current.getName());
		}
		
		// Joins the path with "; " and skips blank segments. For example, root "Sales", blank
		// child, leaf "East" gives "Sales; East".
		String nameFrag = null;
		int lastIndex = currentSubList.size() - 1;
		for (int j=0; j<lastIndex; j++)
			nameFrag = createNameFragment(nameFrag,currentSubList.get(j));
		correctNames.add(createNameFragment(nameFrag, currentSubList.get(lastIndex)));
	}


	/**
	 * @param nameFrag
	 * @param name
	 * @return the two parts joined by "; ", or whichever one is present
	 */
	private static String createNameFragment(String nameFrag, String name) {
		// If nameFrag is blank, name is returned even when it is blank too.
		if (CommonUtils.isEmptyOrWhiteSpace(nameFrag)) { 	
			return name;	
		}
		else
			if (CommonUtils.isEmptyOrWhiteSpace(name)) // nothing to add...
				return nameFrag;
			else {  // both present -- add them...
				int length = nameFrag.length()+2+name.length();
				StringBuffer temp = new StringBuffer(length);
				temp.append(nameFrag).append("; ").append(name); //$NON-NLS-1$
				return temp.toString();	
			}
	}


	/**
	 * Process the images - "export" them to the report directory too,
	 * copying each missing one into the 'images' folder.
	 * 
	 * @param exportDirectory the root report directory (local to the HTML driver)
	 */
	private void processImages(File exportDirectory) {
		// _images is a set, so an image used on several pages is copied once.
		if (CommonUtils.isEmpty(_images)) return;
		// Otherwise...
		for (String nextImage : _images) {
			// copy the image over if its not already there...
			if (!new File(exportDirectory, nextImage).exists())
				processImage(exportDirectory, nextImage);
		}
	}


	/**
	 * Looks up the given image and puts it in the export directory.
	 * It looks the image up under the "web" directory through the class loader first,
	 * and falls back to the ResourceManager.
	 * 
	 * @param exportDirectory 
	 * @param nextImage
	 */
	private void processImage(File exportDirectory, String nextImage) {
		InputStream in;
		// otherwise, copy it over...
		File imgFile = new File(new File("web"), nextImage); //$NON-NLS-1$
		// Class-loader resource names use '/', but File joins path parts with the platform
		// separator. This replacement makes the path "web/<name>" on Windows as well.
		String alternateLookup = imgFile.getPath().replace('\\', '/');
		in = _classLoader.getResourceAsStream(alternateLookup);
		// Falls back to ResourceManager when the class loader cannot find the image. If neither
		// finds it, the image is silently skipped.
		if (null == in) in = ResourceManager.openStream(nextImage);
		if (null != in) copyFileToImages(exportDirectory, imgFile, in);
	}

	
	/**
	 * Creates an image folder if necessary and copies the image file to it.
	 * 
	 * @param exportDirectory the location to create an images folder (since we can't be sure where imagesFolder is,
	 * this is where the 'images' folder will be created) shouldn't be null
	 * @param imgFile the file you want to copy, shouldn't be null.
	 * @param in the image data; this method closes it.
	 */
	private void copyFileToImages(File exportDirectory, File imgFile, InputStream in) {
		FileOutputStream out = null;
		try {
			// first create the output of the "images" folder if necessary
			if (null == _imagesFolder) createImagesFolder(exportDirectory);
			// Only the last path segment of the image name is kept, so every copied image lands
			// directly in the images folder.
			File outputFile = new File(_imagesFolder, imgFile.getName());
			out = new FileOutputStream(outputFile);
		}
		catch (IOException ioe) {
			// A failure here only logs. That image is skipped and the export goes on.
			getLog().log(Log.WARN, ioe);
		}
		finally {
			if (null != out)
				try {
					CommonUtils.copyAndCloseOutput(in, out);
				}
				catch (IOException e) {
					getLog().log(Log.WARN, e);
				}
			// in is closed on every path, including when out could not be opened.
			try { in.close(); }
			catch (IOException e2) { getLog().log(Log.WARN, e2); }
		}
	}

	
	/**
	 * Creates the "images" folder if it isn't already present
	 * @param directory
	 * @throws FileNotFoundException
	 */
	private void createImagesFolder(File directory) throws FileNotFoundException {
		// _imagesFolder is assigned before mkdir, so it stays set even when creation fails, and
		// later calls do not try to create the folder again. mkdir creates only the last level, so
		// directory must already exist.
		_imagesFolder = new File(directory, "images"); //$NON-NLS-1$
		if (! _imagesFolder.isDirectory())
			if (!_imagesFolder.mkdir()) {
				getLog().log(Log.WARN, getL10NString(_CAN_NOT_CREATE_IMAGES_FOLDER));
				throw new FileNotFoundException(_imagesFolder.toString());
			}				
	}


	/**
	 * Adds the Directory <code>toZip</code> to the zos stream (ZipOutputStream). This is a convenience
	 * method that calls addFileToZip() once for each entry in the directory (passing on the files thereof);
	 * using the entry name relative to <code>prefix</code>.
	 * 
	 * @param zos ZipOutputStream into which we write zip entries.
	 * @param toZip A File object representing the filesystem location we wish to Zip.
	 * @param prefix The name of the parent directory.
	 * 
	 * @exception IOException will be thrown on certain IO problems.
	 *  
	 * @see #addFileToZip(ZipOutputStream, String, File)
	 */
	private void addDirectoryToZip(ZipOutputStream zos, File toZip, String prefix) throws IOException {
		// listFiles returns null when toZip is not a readable directory. The resulting exception
		// is wrapped by exportReport's Throwable catch.
		File[] filesToZip = toZip.listFiles();

		for (int i=0; i<filesToZip.length; ++i) {
			File segmentToZip = filesToZip[i];
			String entryName = segmentToZip.getName();
			addFileToZip(zos, prefix, segmentToZip, entryName);
		}
	}
	
	
	/**
	 * Adds a File to a ZipOutputStream; if the File is a Directory, we'll just recursively call
	 * addDirectoryToZip().
	 * 
	 * @param zos The ZipOutputStream we're to add segments of our Zip to.
	 * @param filePrefix A name prefix we're to attach to every ZipEntry we put into the Zip output stream.
	 * @param toZip A File reference to a object in a filesystem, either a Directory or a File.
	 * @param entryName the entry name for the directory we're adding.
	 * 
	 * @exception IOException will be thrown on certain IO problems.
	 * 
	 * @see #addDirectoryToZip(ZipOutputStream, File, String)
	 * @see #addFileToZip(ZipOutputStream, String, File)
	 */
	private void addFileToZip(ZipOutputStream zos, String filePrefix, File toZip, String entryName) throws IOException {
		if (toZip.isDirectory()) { // recurse into the directory
			// Nested folders extend the prefix, for example "sasExport_files/" plus "images" gives
			// "sasExport_files/images/".
			String prefixForSubfolder = new StringBuffer(filePrefix.length()	+ entryName.length() + 1).append(filePrefix).append(entryName).append("/").toString();
			addDirectoryToZip(zos, toZip,	prefixForSubfolder);
		}
		else { // Otherwise, add the file to the stream
			String fullZipEntryName = new StringBuffer(filePrefix.length() + entryName.length()).append(filePrefix).append(entryName).toString();
			addFileToZip(zos, fullZipEntryName, toZip);
		}
	}


	/**
	 * Creates a "TOC" frame.
	 * 
	 * @throws IOException
	 */
	private File createTOC() throws IOException {
		File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
		BufferedWriter bw = getUTF8Writer(new FileOutputStream(outputFile));
		try {
			bw.write("<html><head>"); //$NON-NLS-1$
			bw.write(_UTF8_META_DIRECTIVE);
			bw.write("</head><body>"); //$NON-NLS-1$
			bw.write("<ol>"); //$NON-NLS-1$
			Iterator<PageResult> iter = _results.getPages().iterator();
			while (iter.hasNext()) {
				PageResult pageResults = iter.next();
				bw.write("<li><a href=\""); //$NON-NLS-1$
				// The link is a bare file name. It resolves next to toc.html inside
				// sasExport_files, and target "contents" names the driver's right-hand frame.
				bw.write(pageResults.getPageLocation().getName());
				bw.write("\" target=\"contents\">"); //$NON-NLS-1$
				bw.write(CommonUtils.htmlEncode(pageResults.getPageName()));
				bw.write("</a></li>"); //$NON-NLS-1$
			}
			bw.write("</ol>"); //$NON-NLS-1$
			bw.write("</body></html>");	 //$NON-NLS-1$
		} finally {
			bw.close();
		}
		return outputFile;
	}
	

	/**
	 * Creates a HTML "driver" page - putting the TOC frame on the left and inline page frame on the right side.
	 * 
	 * @throws IOException
	 */
	private File createHTMLDriver() throws IOException {
		File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
		BufferedWriter bw = getUTF8Writer(new FileOutputStream(outputFile));		
		try {
			bw.write("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\"><head>"); //$NON-NLS-1$
			bw.write(_UTF8_META_DIRECTIVE);
			// Frame paths are relative to sasExport.html at the zip root.
			bw.write("</head><frameset cols=\"15%,1*\">"); //$NON-NLS-1$
			bw.write("<frame name=\"TOC\" src=\""); //$NON-NLS-1$
			bw.write(_FILES_FOLDER);
			bw.write("toc.html\">"); //$NON-NLS-1$
			// With no exported pages, the contents frame is left out and only the TOC frame is
			// written.
			if (!_results.getPages().isEmpty()) {
				PageResult curr = (PageResult) _results.getPages().iterator().next();
				bw.write("<frame name=\"contents\" src=\""); //$NON-NLS-1$
				bw.write(_FILES_FOLDER);
				bw.write(curr.getPageLocation().getName());
				bw.write("\">"); //$NON-NLS-1$
			}
			bw.write("</frameset></html>");	 //$NON-NLS-1$
		} finally {
			bw.close();
		}
		return outputFile;
	}
	

	/**
	 * Creates the Excel workbook "driver" page listing every exported page as a worksheet.
	 * 
	 * @throws IOException
	 */
	private File createXLSDriver() throws IOException {
		File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
		BufferedWriter bw = getUTF8Writer(new FileOutputStream(outputFile));
		try {
			writeLn(bw, "<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns=\"http://www.w3.org/TR/REC-html40\">"); //$NON-NLS-1$

			writeLn(bw, "<head>"); //$NON-NLS-1$
			writeLn(bw, "<meta name=\"Excel Workbook Frameset\"></meta>"); //$NON-NLS-1$
			writeLn(bw, _UTF8_META_DIRECTIVE);
			writeLn(bw, "<meta name=\"ProgId\" content=\"Excel.Sheet\"></meta>"); //$NON-NLS-1$
			writeLn(bw, "<meta name=\"Generator\" content=\"Microsoft Excel 9\"></meta>"); //$NON-NLS-1$
			writeLn(bw, "<title>SAS Export</title>"); //$NON-NLS-1$

			writeLn(bw, "<xml>"); //$NON-NLS-1$
			writeLn(bw, "<x:ExcelWorkbook>"); //$NON-NLS-1$
			writeLn(bw, "<x:ExcelWorksheets>"); //$NON-NLS-1$

			Iterator<PageResult> iter = _results.getPages().iterator();
			while (iter.hasNext()) {
				PageResult pageResults = iter.next();
				writeLn(bw, "<x:ExcelWorksheet>"); //$NON-NLS-1$
				bw.write("<x:Name>"); //$NON-NLS-1$
				bw.write(CommonUtils.htmlEncode(pageResults.getPageName()));
				writeLn(bw, "</x:Name>"); //$NON-NLS-1$
				// Each page becomes one worksheet named after its TOC name. HRef is relative to
				// sasExport.xls at the zip root.
				bw.write("<x:WorksheetSource HRef=\"./"); //$NON-NLS-1$
				bw.write(_FILES_FOLDER);
				bw.write(pageResults.getPageLocation().getName());
				writeLn(bw, "\"/>"); //$NON-NLS-1$
				writeLn(bw, "</x:ExcelWorksheet>"); //$NON-NLS-1$
			}

			writeLn(bw, "</x:ExcelWorksheets>"); //$NON-NLS-1$
			writeLn(bw, "</x:ExcelWorkbook>"); //$NON-NLS-1$
			writeLn(bw, "</xml>"); //$NON-NLS-1$

			writeLn(bw, "</head>"); //$NON-NLS-1$
			writeLn(bw, "</html>"); //$NON-NLS-1$
		} finally {
			bw.close();
		}
		return outputFile;
	}
	

	/**
	 * Writes <code>str</code> contents to <code>bw</code> stream. This method appends the value
	 * of _EOL, so that line-break issues can be hidden in the specific method.
	 *  
	 * @param bw
	 * @param str
	 * @throws IOException
	 */
	private final static void writeLn(BufferedWriter bw, String str) throws IOException {
		bw.write(str);
		// _EOL is the server platform's line separator, so line endings in the drivers depend on
		// where the export runs.
		bw.write(_EOL);
	}


	/**
	 * Creates the Word document "driver" page - a frameset with the TOC and the first page.
	 * 
	 * @throws IOException
	 */
	private File createDOCDriver() throws IOException {
		File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
		BufferedWriter bw = getUTF8Writer(new FileOutputStream(outputFile));
		try {
			String firstContentPage = ""; //$NON-NLS-1$
			// With no pages, firstContentPage stays empty and the contents frame points at
			// sasExport_files/ itself.
			if (!_results.getPages().isEmpty()) {
				PageResult curr = (PageResult) _results.getPages().iterator().next();
				firstContentPage = curr.getPageLocation().getName();
			}
			writeLn(bw,	"<html xmlns:o=\"urn:schemas-microsoft-com:office:office\""); //$NON-NLS-1$
			writeLn(bw,	"xmlns:w=\"urn:schemas-microsoft-com:office:word\""); //$NON-NLS-1$
			writeLn(bw, "xmlns=\"http://www.w3.org/TR/REC-html40\">");	 //$NON-NLS-1$

			writeLn(bw, "<head>"); //$NON-NLS-1$
			writeLn(bw, _UTF8_META_DIRECTIVE);
			writeLn(bw, "<meta name=\"ProgId\" content=\"Word.Document\"></meta>"); //$NON-NLS-1$
			writeLn(bw, "<meta name=\"Generator\" content=\"Microsoft Word 10\"></meta>"); //$NON-NLS-1$
			writeLn(bw, "<meta name=\"Originator\" content=\"Microsoft Word 10\"></meta>"); //$NON-NLS-1$
			writeLn(bw, "</head>");	 //$NON-NLS-1$

			writeLn(bw, "<frameset cols=\"15%,1*\">"); //$NON-NLS-1$
			bw.write(" <frame name=TOC src=\""); //$NON-NLS-1$
			bw.write(_FILES_FOLDER);
			writeLn(bw, "toc.html\">"); //$NON-NLS-1$
			bw.write(" <frame name=contents src=\""); //$NON-NLS-1$
			bw.write(_FILES_FOLDER);
			bw.write(firstContentPage);
			writeLn(bw, "\">"); //$NON-NLS-1$
			writeLn(bw, "</frameset>"); //$NON-NLS-1$

			writeLn(bw, "</html>");	 //$NON-NLS-1$
		} finally {
			bw.close();
		}
		return outputFile;
	}
	
	
	private static void addFileToZip(ZipOutputStream zos, String entryName, File genFile) throws IOException {
		ZipEntry entry = new ZipEntry(entryName);
		zos.putNextEntry(entry);
		// The entry is opened and closed around the copy. closeEntry must run before the next
		// putNextEntry.
		CommonUtils.copy(new BufferedInputStream(new FileInputStream(genFile)), zos);
		zos.closeEntry();
	}

	
	/**
	 * Exports a page within the report, given a Rendered Report Model reference (with its valence set to the
	 * correct page).  After a page is generated, it is written to disk, and the ExportResults is updated with 
	 * the page image-files and the Page filename.
	 * 
	 * @param model an open RenderedReportModel.
	 * @param sectionIndex the ordinal of the "chapter" we're using
	 * @param pageIndex the ordinal of the page within the export, used for the file name.
	 * @param tocName the name for this page in the table of contents
	 * @param isRenderable whether the section's content can be rendered; if not, a placeholder message is written
	 * 
	 * @exception RendererException
	 * @throws IOException 
	 *
	 * @see #exportReportToDisk()
	 */
	private void exportPage(RenderedReportModel model, int sectionIndex, int pageIndex, String tocName, boolean isRenderable) throws RendererException, IOException {
		// The file name uses the page's index across the whole export, not within its section. For
		// example, pageIndex 3 gives "Page3.html".
		String pageFilename = makeExportedPageFilename(pageIndex);

		File pageFile = new File(_results.getLocation(), pageFilename);
		
		CachingIOStream styles = null;
		CachingIOStream textContent = null;
		BufferedWriter bw = null;
		try {			
			if (isRenderable) {
				// Grab styles from RenderedReportModel...
				styles = model.getRenderedStyle();
		
				// (...and the main page-data)...
				textContent = model.getRenderedContent();
			}

			bw = getUTF8Writer(new FileOutputStream(pageFile));
			bw.write("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">"); //$NON-NLS-1$
	
			bw.write("<head>"); //$NON-NLS-1$
			bw.write(_UTF8_META_DIRECTIVE);
			bw.write("<meta name=\"ProgId\" content=\"Excel.Sheet\"></meta>"); //$NON-NLS-1$
			bw.write("<meta name=\"Generator\" content=\"Microsoft Excel 9\"></meta>"); //$NON-NLS-1$
			bw.write("</head>"); //$NON-NLS-1$
			
			if (isRenderable) {
				// Styles are written after the head and before the content, in the same stream.
				if (null != styles) CommonUtils.copy(styles.getReader(), bw);
				if (null != textContent) CommonUtils.copy(textContent.getReader(), bw);
			} else {
				bw.write("<body>"); //$NON-NLS-1$
				// sectionIndex indexes the model's section labels, so it must be a valid chapter
				// index.
				String response = getL10N().processFormat("wrs.model.report.export.unexported.page.fmt.txt"
																								, model.getSectionLabels(getRendererState(model))[sectionIndex]);
				bw.write(response);
				bw.write("</body>"); //$NON-NLS-1$
			}

			bw.write("</html>"); //$NON-NLS-1$
			// The writer is closed before PageResult is built from pageFile, so the whole page is
			// on disk by then.
			bw.close();
					
			// All information about a PageResult is handled by the PageResult itself...
			PageResult pageResult = new PageResult(getSessionScopeManager(), pageFile, tocName);
			_results.addPageResult(pageResult);
			_images.addAll(pageResult.getImages());
		} finally {
			// The cached style and content resources are released even when writing the page
			// fails.
			if (null != bw) {
				try { bw.close(); }
				catch (IOException e) { getLog().log(Log.WARN, e); }
			}
			if (null != styles) styles.disposeTempResources();
			if (null != textContent) textContent.disposeTempResources();
		}
	}


	private RendererState getRendererState(RenderedReportModel crm) {
		return crm.getContentProvider().getRendererState();
	}


	/**
	 * Generates a "fileName" only.
	 * @param page
	 * @return pageFilename
	 */
	private static String makeExportedPageFilename(int page) {
		String pageFilenameRoot = "Page"; //$NON-NLS-1$
		String pageFilenameSuffix = ".html"; //$NON-NLS-1$
		String pageNumString = String.valueOf(page);

		StringBuffer temp = new StringBuffer(pageFilenameRoot.length()
		+ pageNumString.length()
		+ pageFilenameSuffix.length());

		temp.append(pageFilenameRoot).append(pageNumString).append(pageFilenameSuffix);
		
		return temp.toString();
	}


	private L10N getL10N() {
		return L10N.getL10N(getSessionScopeManager());
	}
	

	/**
	 * @param key
	 * @return the localized string for the key
	 */
	private String getL10NString(String key) {
		return getL10N().getString(key);
	}	

	
	/**
	 * @return SessionScopeManager
	 */
	private SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}
	
	
	/**
	 * Creates a UTF-8 writer for the given stream
	 * 
	 * @param os the stream to write
	 * @return the BufferedWriter instance
	 */
	private BufferedWriter getUTF8Writer(OutputStream os) {
		BufferedWriter answer;
		try {
			// Every Java platform supports UTF-8, so the fallback below should not be reached in
			// practice. If it were, the platform default charset would be used, which would not
			// match the UTF-8 meta directive written into every file.
			answer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8")); //$NON-NLS-1$
		}
		catch (UnsupportedEncodingException e) {
			getLog().log(Log.ERROR, e);
			answer = new BufferedWriter(new OutputStreamWriter(os));
		}
		return answer;
	}

}
