/*
 * Selector model that adds a list of metabase applications, built from each application's CATLOC
 * value.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.servlet.beans.mddbtable.SelectorModel;
import com.ralnoro.util.Countable;

import java.io.IOException;

public class FDBSelectorModel extends SelectorModel {

	private HList eisdata;
	
	public FDBSelectorModel(MultidimensionalTableV3Interface multidim) {
		super(multidim);
	}
	public FDBSelectorModel(MetabaseListInterface metabase, MultidimensionalTableV3Interface multidim) {
		super(metabase, multidim);
	}
		
	/**
	 * Builds a fresh list on every call, replacing the stored one; without a metabase it returns
	 * that list empty.
	 */
	public HList getEISData() throws IOException {
		eisdata=new HList();
		MetabaseListInterface metabaseModel = getMetabase();
		if (metabaseModel==null)
			return eisdata;
		HListInterface applications = null;
		String[] filter = new String[2];
		filter[0] = "MULTI";
		filter[1] = "GRAPHS";

		// Asks for applications matching the two filter values, with null as the first argument;
		// the result must also be Countable for the loop bound.
		applications = metabaseModel.getApplications(null,filter);
		for (int j=0; j < ((Countable)applications).count(); j++) {
			HListInterface sublist = applications.getList(j);
			String catLoc = sublist.getString("CATLOC");
			String desc  = sublist.getString("CATLOC");
			// Each entry is added with the CATLOC string as its first and third arguments and -1
			// between them.
			eisdata.addItem(desc,-1,catLoc);
		}
		return eisdata;
	}
}
