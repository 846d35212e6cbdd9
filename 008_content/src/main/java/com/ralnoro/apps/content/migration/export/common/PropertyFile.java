package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Creates a properties file and writes the configured entries to it.
 */
@SuppressWarnings("serial")
public class PropertyFile extends Task {
	
	/**
	 * file to be written
	 */
	private String file = null;
	/**
	 * List to hold all the properties and values
	 */
	private List entry = new ArrayList();
	
	/**
	 * Default constructor
	 */
	public PropertyFile(){
		super();
	}
	
	
	/**
	 * @return the file name
	 */
	public String getFile() {
		return file;
	}
	/**
	 * set the file name
	 * @param fileName file name to be set
	 */
	public void setFile(String fileName) {
		this.file = fileName;
	}
	/**
	 * @return the property and its value in an List.
	 */
	public List getEntry() {
		return entry;
	}
	/**
	 * To create a property file and write to file
	 */
	public void execute() throws BuildException {
		String fileName = getFile();
		File f = null;
		try {
			if(fileName != null){
				f = new File(fileName);
				if(!(f.exists())){
					// The file is created even when there are no entries, so execute with no
					// entries leaves an empty file behind.
					f.createNewFile();
				}
				// With no entries an existing file is left untouched rather than truncated.
				if(this.entry.size() > 0){
					writeProperties(f);
				}
			}
		}
		catch (Exception ex) {
			throw new BuildException(ex);
		}
	}
	
	/**
	 * Add value to the list
	 * @param entry property and its corresponding value to be added to  the list
	 */
	public void addEntry(Entry entry){
		this.entry.add(entry);
	}
	
	/**
	 * To set the property name and its value and writting it into the file
	 * @param f file in which the property has to be written
	 */
	private void writeProperties(File f) {
		FileOutputStream fo = null;
		try {
			// Opening the stream truncates the file, so it ends up holding only these entries.
			fo = new FileOutputStream(f);
			Entry e = null;
			Properties p = new Properties();
			for(int i = 0; i < getEntry().size(); i++){
				e = (Entry)this.entry.get(i);
				// When two entries share a name, the later one wins. store writes in Hashtable
				// order, not in the order the entries were added.
				p.put(e.getName(), e.getValue());
			}
			// The empty comment still produces a "#" line, followed by the timestamp line that
			// store always writes.
			p.store(fo,  ""); 
		} catch (Exception ex) {
			throw new BuildException(ex);
		} finally {
			if(fo != null) {
				try {
					fo.close();
				} catch (Exception ex) {}
			}
		}
	}
}
