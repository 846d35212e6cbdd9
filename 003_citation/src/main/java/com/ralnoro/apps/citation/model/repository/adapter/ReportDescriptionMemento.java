package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A simple mediator object that stores/restores a <em>ReportDescription</em> object.  This class
 * currently interacts with the physical store (file) using the Properties abstraction. 
 *
 */
public class ReportDescriptionMemento {
	/**
	 * These names are the keys in the stored properties file. Renaming one makes values in
	 * existing files unreadable.
	 */
	public static final String	DESCRIPTION		= "description";
	public static final String	KEYWORDS		= "keywords";
	public static final String	TYPE			= "type";
	public static final String	READ_ONLY		= "readonly";

	private Properties	_properties;

	/**
	 * Create an empty memento object.
	 */
	public ReportDescriptionMemento() {
		this._properties = new Properties();
	}
	
	/**
	 * Create a memento object using the provided ReportDescription.
	 * 
	 * @param desc contexts to initialize memento instance
	 */
	public ReportDescriptionMemento(ReportDescription desc) {
		// Properties rejects null values, so every getter used in resetProperties must return a
		// non-null string.
		resetProperties(desc);
	}

	/**
	 * Private utility as a single point to update the current state of the global 
	 * ReportDescription object to instance level
	 * 
	 * @param desc
	 */
	private void resetProperties(ReportDescription desc) {
		this._properties = new Properties();		
		_properties.setProperty(DESCRIPTION,	desc.getDescription());
		_properties.setProperty(KEYWORDS,		desc.getKeywordsAsStr());
		_properties.setProperty(TYPE,			desc.getType());
		_properties.setProperty(READ_ONLY,		desc.isReadOnlyAsStr());
	}


	/**
	 * Transfer the internal state back to ReportDescription object.  
	 * Transfer assumes that the internal object state has already been loaded.
	 * 
	 * @param desc provides a reference to the object that will receive the newly setup values.
	 */
	public void updateDescriptionsMetadata(ReportDescription desc) {
		// Missing keys fall back to an empty string, so a freshly created or partly written
		// memento clears those fields.
		desc.setDescription(_properties.getProperty(DESCRIPTION, ""));
		try {
			// A keyword string that setKeywords rejects is dropped without notice. The
			// description's keywords are then left as setKeywords left them.
			desc.setKeywords(  _properties.getProperty(KEYWORDS, ""));
		} catch(CitationRepositoryException ex) {		
		}       		
		desc.setType(_properties.getProperty(TYPE, ""));
		//Only update this flag if there is an explicit value
		String readOnlyStr = _properties.getProperty(READ_ONLY);
		// An absent or empty value leaves the description's current read-only flag untouched.
		if (CommonUtils.isNotEmpty(readOnlyStr))
			desc.setReadOnly(CommonUtils.asBool(readOnlyStr, false));
	}

	/**
	 * Save current object state to a local file (templated to Properties abstraction)
	 * @param metaDataFile
	 * @throws IOException
	 */
	public void save(File metaDataFile) throws IOException {
	    FileOutputStream out =  new FileOutputStream(metaDataFile);
        // Properties.store also writes a timestamp comment line besides this header.
        try {
            this._properties.store(out, "metadata for " + metaDataFile.getName());
        } finally {
            out.close();
        }
 	}

	/**
	 * Reinitialize the memento from a locally stored file (Properties abstraction) 
	 * @param metaDataFile
	 * @throws IOException
	 */
	public void load(File metaDataFile) throws IOException {
		// If the file cannot be opened, the exception is thrown before _properties is replaced, so
		// the earlier values stay.
		FileInputStream in = new FileInputStream(metaDataFile);
		Properties fresh = new Properties();
		try {
			fresh.load(in);
		} finally {
			// A close failure is ignored, so it cannot affect the loaded state.
			try {in.close();}catch(IOException ignore) {};
		}
		this._properties = fresh;
	}

	/**
	 * Print contents of the instance for display and debugging purposes
	 */
	public String toString() {	
		return "ReportDescriptionMemento: current values: " + this._properties;
	}
}
