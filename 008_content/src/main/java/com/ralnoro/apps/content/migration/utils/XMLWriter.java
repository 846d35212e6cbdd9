package com.ralnoro.apps.content.migration.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * This class is responsible for writing the report in an XML format and converts it into HTML format too.
 * </p>
 * <p>
 * <pre>
 * Usage -
 *
 * XMLWriter xmlWriter = new XMLWriter();
 * xmlWriter.writeXML(Map<String,Lib>, File);
 * </pre>
 * </p>
 * <p>
 * Input - mapLib {@link Map} &lt;{@link String}, {@link Lib}&gt; is the Map which contains the mapping of all the Metadata source libraries and their corresponding Lib. <br>
 * parent {@link File} - Is the path of the folder path where the html report file has to be generated.
 * </p>
 * <p>
 * Output - It is as an HTML format file where the path is specified.
 * </p>
 *
 */
public class XMLWriter {

	/**
	 * <p>
	 * This method is responsible for generating the XML report for the output. It uses the XSL file cmu_report.xsl present in the parent folder, for generating the HTML report.
	 * </p>
	 * <p>
	 * The Map also holds a {@link Lib} which consists of further two map containing for the migrated file details and the non-migrated file details.
	 * The other map holds details of the notes. Further details are present in {@link LogParser}.
	 * </p>
	 *
	 * @param mapLib {@link Map} &lt;{@link String},{@link Lib}&gt;
	 * @param parent {@link File} - It is the parent path.
	 * @return {@link File} of the output file.
	 * @throws IOException If an exception occurs writing the file
	 * @throws ParserConfigurationException If a DocumentBuilder
	 *             cannot be created which satisfies the configuration
	 *             requested
	 * @throws TransformerException If an unrecoverable error occurs
	 *             during the course of the transformation
	 */
	public File writeXML(Map<String,Lib> mapLib, File parent) throws IOException, ParserConfigurationException, TransformerException{

	    File xmlFile = new File(parent, "cmu_report.xml" );
	    if (!xmlFile.exists()){
	    	xmlFile.createNewFile();
	    }
	    TransformerFactory tf = TransformerFactory.newInstance();
	    // FileOutputStream truncates an existing cmu_report.xml, so each run replaces the previous
	    // report instead of appending to it.
	    OutputStream out = new FileOutputStream(xmlFile);
	    try {

	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	    DocumentBuilder builder = factory.newDocumentBuilder();
	    DOMImplementation impl = builder.getDOMImplementation();

	    Element root, libElement, migratedFilesElement, notMigratedFilesElement, notesElement ;
	    libElement = migratedFilesElement = notMigratedFilesElement = notesElement = null;

	    // The elements have no namespace, so the stylesheet must match the unqualified names LIBS,
	    // Lib, MigratedFiles, NotMigratedFiles and Notes.
	    Document xmldoc = impl.createDocument(null,"LIBS", null);
	    root = xmldoc.getDocumentElement();

	    // One Lib element is written per map value in the map's iteration order; the map keys are
	    // not written to the report.
	    for (Lib lib : mapLib.values()) {

	    libElement = xmldoc.createElementNS(null, "Lib");
		libElement.setAttributeNS(null, "Target", lib.getTarget());
		// Counts are written as decimal strings, e.g. 12 migrated files gives
		// TotalMigratedFiles="12".
		libElement.setAttributeNS(null, "TotalMigratedFiles", Long.toString(lib.getCountOfMigratedFiles()));
		libElement.setAttributeNS(null, "TotalNotMigratedFiles", Long.toString(lib.getCountOfNotMigratedFiles()));
		libElement.setAttributeNS(null, "TotalFailureNotes", Long.toString(lib.getCountOfErrors()));

	    migratedFilesElement = xmldoc.createElementNS(null, "MigratedFiles");
	    constructFilesElement(lib.getMapMigratedFiles(), migratedFilesElement,xmldoc);
	    libElement.appendChild(migratedFilesElement);

	    notMigratedFilesElement = xmldoc.createElementNS(null,"NotMigratedFiles");
	    constructFilesElement(lib.getMapNotMigratedFiles(),notMigratedFilesElement,xmldoc);
	    libElement.appendChild(notMigratedFilesElement);

	    notesElement = xmldoc.createElementNS(null, "Notes");
	    constructNotesElement(lib.getMapNotes(), notesElement,xmldoc);
	    libElement.appendChild(notesElement);

	    root.appendChild(libElement);

	    }

	    /* Use a Transformer to output the document */

	    DOMSource domSource = new DOMSource(xmldoc);
	    StreamResult streamResult = new StreamResult(out);
	    Transformer serializer = tf.newTransformer();

	    /* Setup encoding and indenting to enable formatted output */
	    serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
	    serializer.setOutputProperty(OutputKeys.INDENT, "yes");
	    serializer.transform(domSource, streamResult);
	    } finally {
	    	out.close();
	    }

	    File htmlFile = new File(parent, "cmu_report.html" );

	    /* XSL Integration */

	    // Define the source and the transform of the XML trasnformation
	    InputStream xsltIn = new FileInputStream(new File(parent, "cmu_report.xsl" ) );
	    Source xsltSource = new StreamSource(xsltIn);
	    // The stylesheet step reads cmu_report.xml back from disk, so the serialization above must
	    // run before this transform.
	    Source xmlSource = new StreamSource(xmlFile);

	    // We tell the transformer to write toward a file instead of the default output
	    StreamResult result = new StreamResult( htmlFile );

	    // The same TransformerFactory is reused; this Transformer applies the stylesheet, while
	    // the earlier one only copies the DOM to the file.
	    Transformer transformer;
	    try {
	    	transformer = tf.newTransformer(xsltSource);
	    } finally {
	    	xsltIn.close();
	    }
	    //Using the Transformer interface to transform the xml source to output
	    transformer.transform(xmlSource, result);

	    // The HTML file is returned, and cmu_report.xml stays next to it in the parent folder.
	    return htmlFile;

	}

	/**
	 * Creates the element matching the given file extension.
	 *
	 * @param fileExtension
	 * @param xmldoc
	 * @return the element, or null if the extension is not known
	 *
	 */
	private Element createFileTypeElement(String fileExtension, Document xmldoc){

		Element fileTypeElement = null;
		search : for(LogParser.FileTypes ft : LogParser.FileTypes.values() ){
			if (fileExtension.equalsIgnoreCase(ft.getFileType())){
				switch (ft){
					case CATALOG: fileTypeElement = xmldoc.createElementNS(null, "Catalog"); break search;
					case DATA: fileTypeElement = xmldoc.createElementNS(null, "DataSet"); break search;
					case INDEX: fileTypeElement = xmldoc.createElementNS(null, "Index"); break search;
					case ITEMSTOR: fileTypeElement = xmldoc.createElementNS(null, "ItemStore"); break search;
					case MDDB: fileTypeElement = xmldoc.createElementNS(null, "Mddb"); break search;
					case VIEW: fileTypeElement = xmldoc.createElementNS(null, "View"); break search;
					// Any other FileTypes value leaves the result null.
					default: break search;
				}
			}
		}

		return fileTypeElement;
	}

	/**
	 * @param mapObj
	 * @param filesElement
	 * @param xmldoc
	 */
	private void constructFilesElement(Map<String, List<String>> mapObj,
				Element filesElement, Document xmldoc) {

		String fileExtension = null;
		Element fileTypeElement = null;
		Element fileElement = null;
		Node fileNode = null;

		// All six type elements are created and appended with TotalFiles "0" before the map is
		// read, so every files element always has these six children in this order, even when the
		// map is empty or lacks a type.
		Element catalogElement = xmldoc.createElementNS(null, "Catalog");
		Element datasetElement = xmldoc.createElementNS(null, "DataSet");
		Element indexElement = xmldoc.createElementNS(null, "Index");
		Element itemStoreElement = xmldoc.createElementNS(null, "ItemStore");
		Element mddbElement = xmldoc.createElementNS(null, "Mddb");
		Element viewElement = xmldoc.createElementNS(null, "View");


		catalogElement.setAttributeNS(null, "TotalFiles", "0");
		datasetElement.setAttributeNS(null, "TotalFiles", "0");
		indexElement.setAttributeNS(null, "TotalFiles", "0");
		itemStoreElement.setAttributeNS(null, "TotalFiles", "0");
		mddbElement.setAttributeNS(null, "TotalFiles", "0");
		viewElement.setAttributeNS(null, "TotalFiles", "0");

		filesElement.appendChild(catalogElement);
		filesElement.appendChild(datasetElement);
		filesElement.appendChild(indexElement);
		filesElement.appendChild(itemStoreElement);
		filesElement.appendChild(mddbElement);
		filesElement.appendChild(viewElement);

		for(Map.Entry<String,List<String>> entry : mapObj.entrySet()){

			fileExtension = entry.getKey();

			// Keys are matched to LogParser.FileTypes without regard to case, and the labeled
			// break stops at the first match.
			search : for(LogParser.FileTypes ft : LogParser.FileTypes.values() ){
				if (fileExtension.equalsIgnoreCase(ft.getFileType())){
					switch (ft){
						case CATALOG: fileTypeElement = catalogElement; break search;
						case DATA: fileTypeElement = datasetElement; break search;
						case INDEX: fileTypeElement = indexElement; break search;
						case ITEMSTOR: fileTypeElement = itemStoreElement; break search;
						case MDDB: fileTypeElement = mddbElement; break search;
						case VIEW: fileTypeElement = viewElement; break search;
						default: break search;
					}
				}
			}

			// The count is the list size, so a list of 3 file names sets TotalFiles to "3" and
			// replaces the initial "0".
			fileTypeElement.setAttributeNS(null, "TotalFiles", Integer.toString(entry.getValue().size()));

			// Each file name goes into a text node, so characters such as '<' or '&' are escaped
			// when the document is serialized.
			for(String fileName : entry.getValue() ) {
				fileElement = xmldoc.createElementNS(null, "File");
				fileNode = xmldoc.createTextNode(fileName);
				fileElement.appendChild(fileNode);
				fileTypeElement.appendChild(fileElement);
			}
		}

	}

	/**
	 * @param mapObj
	 * @param notesElement
	 * @param xmldoc
	 */
	private void constructNotesElement(Map<String,List<String>> mapObj,
				Element notesElement, Document xmldoc) {

		String noteType = null;
		Element noteTypeElement = null;
		Element noteElement = null;
		Node noteNode = null;

		// The Error element is always written with TotalNotes "0", so the Notes element has one
		// child even when there are no notes.
		Element errorElement = xmldoc.createElementNS(null, "Error");
		errorElement.setAttributeNS(null, "TotalNotes", "0");
		notesElement.appendChild(errorElement);

		for(Map.Entry<String,List<String>> entry : mapObj.entrySet()){

			noteType = entry.getKey();

			// Notes for every key are appended under this single Error element, and noteType does
			// not choose the element.
			noteTypeElement = errorElement;

			noteTypeElement.setAttributeNS(null, "TotalNotes", Integer.toString(entry.getValue().size()));

			for(String note : entry.getValue()){
				noteElement = xmldoc.createElementNS(null, "note");
				noteNode = xmldoc.createTextNode(note);
				noteElement.appendChild(noteNode);
				noteTypeElement.appendChild(noteElement);
			}

		}

	}

	/**
	 * @param noteType
	 * @param xmldoc
	 * @return noteTypeElement
	 */
	private Element createNoteTypeElement(String noteType, Document xmldoc) {

		Element noteTypeElement = null;
		search : for(LogParser.NoteTypes nt : LogParser.NoteTypes.values() ){
			if (noteType.equalsIgnoreCase(nt.toString())){
				switch (nt){
					case ERROR : noteTypeElement = xmldoc.createElementNS(null, "Error"); break search;
					case WARNING : noteTypeElement = xmldoc.createElementNS(null, "Warning"); break search;
					default : break search;
				}
			}
		}

		return noteTypeElement;
	}

}
