package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.util.Triplet;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.DataViewElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a summary of the measures a data view element's query uses, resolving calculated items
 * against every measure in the nearest information map.
 */
public class DataInfoHandler {
	
	/**
	 * Simplistic method to get information about a measures' data item. If this function
	 * becomes more elaborate, then it should be put in to its own class for unit testing.
	 * 
	 * @param de The DataViewElement to get the business query to extract the data item information.
	 * @return The list of triplets that contain the measures' label, description, and calculation.
	 */
	public static List getDataItemList(DataViewElement de){
		// Stays null when the element has no business query, so the method then returns an empty
		// list rather than null.
		List retval = null;
		
		final UniquelyKeyedHashMap measureItems = new UniquelyKeyedHashMap();
		
		/*
		 * Attempt to find the measure items used in the query. 
		 */
		final BusinessQuery query = CitationReport.getBusinessQuery(de);
		if (query != null){
			final List resultItems = query.getResultItems();
			retval = new ArrayList(resultItems.size());

			/*
			 * First sort out all of the calculations and the measures. Resolve any measures which might be hidden
			 * in dataItemReferences.
			 */
			for (Iterator iter = resultItems.iterator(); iter.hasNext();) {
				
				//-- Get the base item. (In case it's a DataItemReference, get the referenced item).
				DataItem used = (DataItem) iter.next();
				// Follows reference chains down to the underlying item; a chain ending in null is
				// skipped.
				while (used instanceof DataItemReference){
					final DataItemReference ref = (DataItemReference) used;
					used = ref.getBaseDataItem();
				}
				if (used == null) continue;

				//-- Now if it's a measure, add it to the map.
				if (DataItemWrapper.isMeasure(used)){
					// Measures are keyed by label, the key the expression parser resolves against.
					measureItems.put(used.getLabel(), used);
				}
			}
			
			/*
			 * Next, we need to get the non-used measures which might be calculated. So we need to get
			 * to the Data Source, and get all of the measures in there.
			 */
			BusinessModel businessModel = query.getBusinessModel();
			// Walks up the parent models to the first InformationMap; if there is none, only the
			// measures used in the query are available.
			while (!(businessModel instanceof InformationMap) && businessModel != null)
			    businessModel = businessModel.getParentBusinessModel();
			if (businessModel != null){
				// Only this model's own items are collected; parent models are not searched.
				final List allItems = businessModel.getObjects(false /*don't find parent business models*/, DataItem.class);
				for (Iterator iter = allItems.iterator(); iter.hasNext();) {
					final DataItem item = (DataItem) iter.next();
					if (!DataItemWrapper.isMeasure(item)) continue; //-- Skip non-measures.
					if (!measureItems.containsKey(item)){
						measureItems.put(item.getLabel(), item);
					}
				}
			}
			
			/*
			 * Now go through the result items and resolve the calculations.
			 */
			for (Iterator iter = resultItems.iterator(); iter.hasNext();) {
				// This pass reads the original result items, so a DataItemReference is described
				// by its own label and expression, not its base item's.
				final DataItem item = (DataItem) iter.next();
				final String calc = ParserWrapper.expressionToString(item, measureItems);
				
				// Plain measures give label, description and expression; calculated and
				// relative-time items put the expression text in the second slot and leave the
				// third empty.
				if (!item.isCalculatedItem() && !ParserWrapper.measureIsRelativeTime(item)){ //-- plain measures keep their description
					retval.add(new Triplet(item.getLabel(), item.getDescription(), calc));
				}else{
					String val = calc;
					if (item.isCalculatedItem()){
						// Only calculated items lose their brackets, e.g. "[Sales] * 2" becomes
						// "Sales * 2".
						val = stripBraces(val);
					}
					retval.add(new Triplet(item.getLabel(), val, ""));
				}
			}
		}
		
		return (retval == null) ? new ArrayList(0) : retval;
		
	}
	
	/**
	 * Simplistic implementation of removing all square brackets from a string.  
	 * @param str The string with the brackets.
	 * @return The string without the brackets.
	 */
	static private String stripBraces(final String str){
		// A null string throws here; an empty string yields an empty string.
		final int length = str.length();
		final char[] chars = new char[length];
		
		int count = 0;		
		for (int i = 0; i < length; i++) {
			final char ch = str.charAt(i);
			if ((ch == '[') || (ch == ']')) continue;
			// count never exceeds length, so the buffer sized to the input is always large enough.
			chars[count++] = ch;
		}
		
		return new String(chars, 0, count);
	}
	
	/**
	 * Simplistic implementation to get the data source for a DataViewElement. This may have to become
	 * more elaborate over time, if other items beside the business query need be scanned for data sources.
	 * However, for now, this works.
	 * @param de The DataViewElement with the data source.
	 * @return The information map which is the data source for a measure on this DataViewElement. Null if there are no data sources.
	 * @throws CitationReportException
	 */
	public static InformationMap getDataSource(final DataViewElement de) throws CitationReportException {
		final BusinessQuery query = CitationReport.getBusinessQuery(de);
		if (query != null){
			// Returns the nearest InformationMap walking up from the query's model, the same walk
			// used when collecting measures.
			for (BusinessModel bizModel = query.getBusinessModel(); bizModel != null; bizModel = bizModel.getParentBusinessModel()){
				if (bizModel instanceof InformationMap){
					return (InformationMap) bizModel;
				}
			}
		}
		return null;
	}

}
