/*
 * Serves prompt values whose definition is an OLAP member-name definition backed by a DataItem;
 * the constructor rejects any other prompt. OLAP metadata for the data item's business model is
 * checked out from the prompt context's metadata manager on first request and cached until close
 * clears it. Transported values are normalized on their way through. A member name with a data
 * source is rebuilt with only its label and unique name, and a list holding at least one member
 * name is copied with each member normalized this way.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.models.OLAPMemberName;
import com.ralnoro.models.OLAPMemberNameInterface;
import com.ralnoro.prompts.OLAPPromptViewInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.OLAPMemberNameDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ReportItemBasedPromptComponentModel_OLAP extends ReportItemBasedPromptComponentModel implements OLAPPromptViewInterface {
	
	private MetadataInterface _metadataInterface = null;
	
	/**
	 * Returns true only when the definition implements OLAPMemberNameDefinitionInterface and its
	 * data item is a DataItem. A null definition or a null data item fails instanceof and yields
	 * false. The casts in getDataItem depend on this test.
	 */
	static boolean isOLAPDataBased(ResolvedPromptInterface prompt) {
		boolean isOLAPPrompt = false;
		PromptDefinitionInterface promptDef = prompt.getPromptDefinition();
		if (promptDef instanceof OLAPMemberNameDefinitionInterface && ((OLAPMemberNameDefinitionInterface)promptDef).getDataItem() instanceof DataItem) {
			isOLAPPrompt = true;
		}
		return isOLAPPrompt;
	}
	
	ReportItemBasedPromptComponentModel_OLAP(ResolvedPromptInterface prompt, PromptGroupPanelModelInterface promptGroupPanelModel, PromptedReportItem promptedReportItem, PromptedSessionReportItem promptedSessionReportItem) {
		super(prompt, promptGroupPanelModel, promptedReportItem, promptedSessionReportItem);
		// The super constructor has already run when this check rejects the prompt, so any work it
		// did is not undone by the exception.
		if(!isOLAPDataBased(prompt)) {
			throw new IllegalArgumentException("ResolvedPrompt not recognized as an OLAP prompt");
		}
	}
	
	/**
	 * Both casts hold because the constructor refuses any prompt for which isOLAPDataBased is
	 * false.
	 */
	private DataItem getDataItem() {
		return (DataItem)((OLAPMemberNameDefinitionInterface)getPromptDefinition()).getDataItem();
	}
	
	private BusinessModel getDataItemBusinessModel() {
		return getDataItem().getBusinessModel();
	}

	/**
	 * The checkout happens at most once per successful call and is then reused. If the context or
	 * manager throws, the error is logged, the field stays null and null is returned. The next
	 * call therefore tries the checkout again.
	 */
	public MetadataInterface getMetadata() {
		if(_metadataInterface==null) {
			try {
				WRSPromptContext pc = getWRSDynamicPromptValuesContext();
				BusinessModel dataItemBusinessModel = getDataItemBusinessModel();
				_metadataInterface = pc.getOLAPMetadataManager().checkOutUnfilteredMetadata(dataItemBusinessModel);
			}
			catch(Exception exc) {
				getLog().log(Log.ERROR, exc);
			}
		}
		return _metadataInterface;
	}
	
	/**
	 * Normalize OLAP member names
	 */
	protected Object normalizeCoercedTransportValue(Object transportedValue) throws Exception {
		// Null here means "nothing to normalize", and the fallback below then returns the input
		// object itself.
		Object newValue = null;
		if(transportedValue instanceof OLAPMemberNameInterface) {
			newValue = _normalizeOLAPMember((OLAPMemberNameInterface)transportedValue);
		}
		else if(transportedValue instanceof List) {
			// The scan stops at the first member name and then normalizes the whole list, so mixed
			// lists keep their other elements. For example, ["x", m] becomes a new list ["x",
			// normalized m]. An empty list, or one with no member names, is returned unchanged.
			boolean bIsList = false;
			List val = (List) transportedValue;
			Iterator iter = val.iterator();
			while (!bIsList && iter.hasNext()) {
				Object listElement = iter.next();
				if (listElement instanceof OLAPMemberNameInterface) {
					bIsList = true;
					newValue = _normalizeOLAPMembers((List)transportedValue);
				}
			}
		}

		if (newValue == null) {
			newValue = transportedValue;
		}
		return newValue;
	}
	
	/**
	 * The result keeps input order and size, and elements that are not member names are copied as
	 * the same objects.
	 */
	private List _normalizeOLAPMembers(Collection vals) {
		List results = ListFactory.newList(vals.size());
		Iterator iter = vals.iterator();
		while(iter.hasNext()) {
			Object valObj = iter.next();
			if(valObj instanceof OLAPMemberNameInterface) {
				results.add(_normalizeOLAPMember((OLAPMemberNameInterface)valObj));
			}
			else {
				results.add(valObj);
			}
		}
		return results;
	}

	/**
	 * A member with no data source is returned as the same object. Otherwise a fresh
	 * OLAPMemberName receives only the label, when it is non-null, and the unique name.
	 */
	private Object _normalizeOLAPMember(OLAPMemberNameInterface val) {
		if (val.getDataSource() == null) 
			return val;
		OLAPMemberName newRes = new OLAPMemberName();
		if(val.getLabel()!=null) {
			newRes.setLabel(val.getLabel());
		}
		newRes.setUniqueName(val.getUniqueName());
		return newRes;
	}
	
	/**
	 * Clearing the cache after super.close makes a later getMetadata check out metadata again.
	 */
	public void close() {
		super.close();
		_metadataInterface = null;
	}
}
