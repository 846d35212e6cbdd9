package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.util.GenericComparator;

import java.util.Comparator;
import java.util.Locale;

/**
 * The instances of this class will compare file objects based on a single column.
 */
public class ColumnBasedFileComparator implements Comparator {
	
	private int _columnIndex;
	private Comparator _delegate = null;
	private AbstractFileChooserModel _fileChooserModel;
	
	/**
	 * Constructs with a particular column and a model that can extract values from files.
	 */
	public ColumnBasedFileComparator(int columnIndex, AbstractFileChooserModel fileChooserModel, final Locale locale) {
		super();
		
		_columnIndex = columnIndex;
		_fileChooserModel = fileChooserModel;
		
		// The delegate is picked once from the column class, so a later change in the model's
		// column class is not reflected.
		_delegate = _newDelegate(columnIndex, fileChooserModel, locale);
	}

	/**
	 * String columns sort with the locale's string comparator; every other class uses
	 * GenericComparator.defaultInstance.
	 */
	private static Comparator _newDelegate(int columnIndex, AbstractFileChooserModel fileChooserModel, final Locale locale){
		Class columnClass_ = fileChooserModel.getColumnClass(columnIndex);
		if(String.class.equals(columnClass_)){
			return L10N.getL10N(locale).getStringComparator();
		}
		return GenericComparator.defaultInstance;
	}
	
	/** @see Comparator#compare(Object, Object) */
	public int compare(Object o1, Object o2) {
		// Both arguments must be RemoteFileMetadataInterface; anything else throws
		// ClassCastException.
		RemoteFileMetadataInterface file1_ = (RemoteFileMetadataInterface)o1;
		RemoteFileMetadataInterface file2_ = (RemoteFileMetadataInterface)o2;
		
		Object val1_ = this.getFileProperty(file1_);
		Object val2_ = this.getFileProperty(file2_);

    	//compare corresponding column properties for both files 
    	return _delegate.compare(val1_, val2_);
	}

	/**
	 * This will return a property for the file that exists at the column index argument when the file
	 * would appear in the table.  The property returned will likely be the value that appears in the 
	 * 'java table' for the column. 
	 */
	private Object getFileProperty(RemoteFileMetadataInterface file){
		// The model supplies the value shown in this column, so sorting follows the displayed
		// value.
		return this._fileChooserModel.getColumnProperty(file, _columnIndex);
	}
	
	
}
