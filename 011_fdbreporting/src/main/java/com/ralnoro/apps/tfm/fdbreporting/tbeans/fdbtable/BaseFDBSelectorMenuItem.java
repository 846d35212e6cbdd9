/*
 * Menu item that builds its selector as soon as a selector type is set. setSelectorType stores the
 * type and calls processSelector, which picks a query, subset or Excel export selector and hands
 * it to the base class. The model must be set before the type, because processSelector fails
 * without it.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBQuerySelector;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBSubsetSelector;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.servlet.beans.html.SelectorMenuItem;
import com.ralnoro.servlet.beans.mddbtable.MDSelectorMenuItemInterface;
import com.ralnoro.servlet.beans.mddbtable.html.MDExportToExcel;

import java.io.IOException;

public class BaseFDBSelectorMenuItem extends SelectorMenuItem implements MDSelectorMenuItemInterface {
	public static final int QUERY_SELECTOR = 1;
	public static final int SUBSET_SELECTOR = 4;
	public static final int EXPORT_TO_EXCEL = 9;
	
	private int selectorType;
	
	/** 
	 * The metabase instance to use to access the database
	 */
	private MetabaseListInterface metabase;
	private MultidimensionalTableV3Interface model;
	
	public MetabaseListInterface getMetabase() {
		return metabase;
	}
	public MultidimensionalTableV3Interface getModel() {
		return model;
	}
	public int getSelectorType() {
		return selectorType;
	}

	/**
	 * Throws when no model is set, and setSelectorType swallows that exception, so the item gets
	 * no new selector.
	 */
	protected void processSelector() throws IOException  {
		MultidimensionalTableV3Interface multidim=	getModel();
		if (multidim == null) {
			throw new IOException("Multidim Model not set");
		}
			
		int selectorType =  getSelectorType();
		switch (selectorType) {
			case QUERY_SELECTOR: {
				MetabaseListInterface metabase = getMetabase();
				FDBQuerySelector selector;
				// With a metabase, the query selector receives it as well; without one, the
				// shorter constructor is used.
				if (metabase != null) {
					selector = new FDBQuerySelector(metabase, model, getRequest());
				} else {
					selector = new FDBQuerySelector(model, getRequest());
				}
				super.setSelector(selector);
				break;
			}
			
			case SUBSET_SELECTOR: {
				FDBSubsetSelector selector = new FDBSubsetSelector(multidim);
				super.setSelector(selector);
				break;
			}
			
			case EXPORT_TO_EXCEL: {
				MDExportToExcel selector = new MDExportToExcel();
				super.setSelector(selector);
				break;
			}
			
			// Any other type, such as 2, only prints a message and leaves the current selector
			// unchanged.
			default:
				System.out.println("Invalid selector");
				
		}
	}
	
	
	public void setMetabase(MetabaseListInterface value) {
		metabase = value;
	}
	public void setModel(MultidimensionalTableV3Interface value) {
		model = value;
	}
	/**
	 * Call setModel first, and also setMetabase for query selectors, because the selector is built
	 * here from their current values.
	 */
	public void setSelectorType(int type) {
		selectorType=type;
		try {
			processSelector();
		} catch (IOException e) {
			// selector could not be created; ignored
		}
	}
}
