package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;

import java.util.Collections;
import java.util.List;

/**
 * Wraps a ByGroupSection report element and ties it to the section it groups. Report and
 * result-set lookups go through that section.
 */
public class CitationByGroup extends CitationReportElement {
	
	private CitationSection _byGroupedSection;

	CitationByGroup(ByGroupSection ByGroupSection, CitationSection section) {
		_byGroupedSection = section;
		this.setROMElement(ByGroupSection);
	}
	
	public CitationReport getReport() {
		return _byGroupedSection.getReport();
	}

	/**
	 * Gets the DataItem for the By-Group. However, if the By-Group section is an empty section, null
	 * is returned. 
	 * 
	 * @param bgSection
	 * @return
	 * @throws CitationReportException
	 */
	public static DataItem getDataItem(ByGroupSection bgSection)
			throws CitationReportException {
		// Any failure is wrapped so callers only handle CitationReportException.
		try {
			BusinessQuery bq = CitationReport.getBusinessQuery(bgSection);
			return DataUtils.getDataItem(bgSection.getVariable(), bq);
		} catch (Exception e) {
			throw new CitationReportException(e, e.getMessage());
		}
	}
	
	ByGroupSection getByGroupSection() {
		return (ByGroupSection) this.getROMElement();
	}
	
	public DataItem getDataItem() throws CitationReportException {
		return getDataItem(getByGroupSection());
	}

	/**
	 * Gets the DataItemBean associated with this By-Group. 
	 * 
	 * @return
	 * @throws CitationReportException
	 */
	DataItemBean getSectionDataItem() throws CitationReportException {
		DataItem dataItem = getDataItem();
		if (dataItem != null) {
			return _findSectionDataItemBean(dataItem);
		}
		return null;
	}

	/**
	 * Returns the first result-set item of the grouped section that the given item indirectly
	 * references. Returns null when the section has no result-set items or none match.
	 */
	private DataItemBean _findSectionDataItemBean(DataItem dataItem) {
		DataItemBean[] rsDataItems = _byGroupedSection.getResultSetDataItems();
		if (!CommonUtils.isEmpty(rsDataItems)) {
			for (int i = 0; i < rsDataItems.length; i++) {
				DataItemBean rsDataItemBean = rsDataItems[i];
				if (DataUtils.isIndirectReferenceTo(dataItem, rsDataItemBean.getDataItem())) {
					return rsDataItemBean;
				}
			}
		}
		return null;
	}
	
	public boolean isUnformattedDataReturned() {
		BusinessQuery bq = _getByGroupQuery();
		if (bq != null) {
			try {
				SelectedItem selectedItem = DataUtils.findSelectedItem(this.getDataItem(), bq.getSelectedItems());
				if (selectedItem != null) {
					int format = selectedItem.getFormatType();
					// Format type 0 defers to the query's unformatted-data property, 1 always
					// means unformatted, and any other value means formatted.
					switch (format) {
					case 0:
						return bq.getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
					case 1:
						return true;
					default:
						return false;
					}
				}
			} catch (CitationReportException cre) {
				// A failed data item lookup is logged and reported as formatted data.
				getLog().log(Log.WARN, cre);
				return false;
			}
		}
		return false;
	}

	private BusinessQuery _getByGroupQuery() {
		return CitationReport.getBusinessQuery(getByGroupSection());
	}
	
	/**
	 * Determines if this an orphaned By-Group, that is, one which no longer exists in the data of the section with which it is associated. 
	 * @return true if orphaned, false otherwise.
	 */
	boolean isOrphaned() {
		// A failed lookup counts as orphaned, the same as having no data item or no matching
		// result-set item.
		DataItem dataItem;
		try {
			dataItem = getDataItem();
		} catch (CitationReportException e) {
			dataItem = null;
		}
		if (dataItem == null) {
			return true;
		}
		DataItemBean sectionDataItem = _findSectionDataItemBean(dataItem);
		if (sectionDataItem == null) {
			return true;
		}
		return false;
	}

	/**
	 * Determines if this By-Group is referenced by the provided <code>DataItemBean</code>, even if this By-Group is not directly associated
	 * with the <code>DataItemBean</code>.
	 * For example:<br>
	 * If the provided <code>DataItemBean</code> refers to a master filter query item, the By-Group may not be associated with this <code>DataItemBean</code>. 
	 * However, it will be indirectly referenced.
	 *  
	 * @param dataItemBean
	 * @return true if this By-Group is referenced by the provided <code>DataItemBean</code>.
	 */
	public boolean isReferencedBy(DataItemBean dataItemBean) {
		return _isReferencedBy(dataItemBean.getDataItem());
	}

	/**
	 * The check runs from the given item towards this by-group's section item. _isReferenceTo runs
	 * the opposite way. Errors are logged and give false.
	 */
	private boolean _isReferencedBy(DataItem dataItem) {
		try {
			DataItemBean sectionDataItem = getSectionDataItem();
			if (sectionDataItem != null
					&& DataUtils.isIndirectReferenceTo(dataItem,
							sectionDataItem.getDataItem())) {
				return true;
			}
		} catch (CitationReportException cre) {
			getLog().log(Log.WARN, cre);
		}
		return false;
	}

	/**
	 * Determines if the provided <code>DataItemBean</code> is associated with this By-Group.
	 * ("Associated" by naive intuition means "referenced", although technically, the term is constrained.)
	 * @param dataItemBean <code>DataItemBean</code> to check for Association.
	 * @return true if the provided <code>DataItemBean</code> is associated with ("referenced by") this By-Group.
	 */
	public boolean isReferenceTo(DataItemBean dataItemBean) {
		return _isReferenceTo(dataItemBean.getDataItem());
	}

	/**
	 * Checks whether this by-group's own data item indirectly references the given item. A missing
	 * item or a lookup error gives false.
	 */
	private boolean _isReferenceTo(DataItem dataItem) {
		try {
			DataItem bgDi = getDataItem();
			if (bgDi != null
					&& DataUtils.isIndirectReferenceTo(bgDi,dataItem)) {
				return true;
			}
		} catch (CitationReportException cre) {
			getLog().log(Log.WARN, cre);
		}
		return false;
	}
	
	/**
	 * Determines if the this By-Group represents an OLAP DataItem
	 * @return true if an OLAP DataItem, false otherwise
	 */
	boolean isOLAP() {
		DataItem dataItem;
		try {
			dataItem = getDataItem();
			if (dataItem == null){ 
				return false;
			}
			return DataItemBean.isOLAP(dataItem);
		} catch (CitationReportException cre) {
			getLog().log(Log.WARN, cre);
		}
		return false;
	}
	
	/**
	 * The label of the By-Group's DataItem 
	 * @return 
	 */
	public String getByGroupDataItemLabel(){
		// Catches Exception so a null data item also ends up logged, and the label stays "".
		String label = "";
		try {
			label = getDataItem().getLabel();
		} catch (Exception e) {
			getLog().log(Log.ERROR, e);
		}
		return label;
	}
	
	/**
	 * The ID of the By-Group's DataItem
	 * @return
	 */
	public String getID(){
		// Returns "" when the data item lookup fails.
		String id = "";
		try {
			id = DataUtils.getInterModelID(getDataItem());
		} catch (CitationReportException cre) {
			getLog().log(Log.ERROR, cre);
		}
		return id;
	}

    public boolean isPageBreakEnabled() {
    	// Only "after" counts as enabled. The setter writes "after" or "no", and any other stored
    	// value reads as disabled.
    	return "after".equals(getByGroupSection().getBreak());
    }
    
	public void setPageBreakEnabled(boolean pageBreakChecked) {
		getByGroupSection().setBreak(pageBreakChecked ? "after" : "no");
	}
	
	/**
	 * Determines if data labels are shown in the section text of this By-Group.
	 * @return true if there are data labels present in the section text, false otherwise 
	 */
    public boolean isShowDataLabels() {
		// Only the first header element is inspected, and only when it is a Text.
		Header header = getByGroupSection().getHeader();
		if (header != null) {
			List /*<VisualElement>*/children = header.getVisualElements();
			if (!CommonUtils.isEmpty(children)) {
				VisualElement element = (VisualElement) children.get(0);
				if(element instanceof Text){
					return _isShowDataLabels((RichTextInterface)element); 
				}
			}			
		}
		return false;
	}

	/**
	 * Searches nested rich text depth-first and stops at the first VariableLabel expression.
	 */
	private static boolean _isShowDataLabels(RichTextInterface text){
		List/*<RichTextElementInterface>*/ spanChildren = text.getRichTextElements();
		if (!CommonUtils.isEmpty(spanChildren)) {
		    for(int j=0;j<spanChildren.size();j++){
				RichTextElementInterface spanChild = (RichTextElementInterface) spanChildren.get(j);
				if (spanChild instanceof Expression) {
					if ("VariableLabel".equals(((Expression)spanChild).getItem())) {
						return true;
					}
				}
				if(spanChild instanceof RichTextInterface) {					
					if(_isShowDataLabels((RichTextInterface)spanChild)){
						return true;
					}
				}
		    }
		}     
	    return false;
	}
    
    /**
     * Get the list of measures displayed in the By Group section.
     * @return A list of DataItems for the measures displayed
     */
    public List getDisplayedSectionMeasures(){
        // The list is created only once a Text element is found. When none is found, the shared
        // immutable empty list is returned, so callers must not add to the result.
        List displayedSectionMeasures = null;
        Header header = getByGroupSection().getHeader();
        if (header != null) {
            List children = header.getVisualElements();
            if (!CommonUtils.isEmpty(children)) {
                List/*<VisualElement>*/ tabChildren = header.getVisualElements();
                int len = tabChildren.size();
                for (int i = 0; i < len; i++) {
                    VisualElement element = (VisualElement) tabChildren.get(i);
                    if(element instanceof Text){
                    	displayedSectionMeasures = CommonUtils.nonNull(displayedSectionMeasures);
                        _accummulateDisplayedMeasures((Text)element, displayedSectionMeasures); 
                    }
                }
            }
        }
		return displayedSectionMeasures == null ? Collections.EMPTY_LIST : displayedSectionMeasures;
    }
    
	/**
	 * Only direct Span children are examined. Other rich text elements at this level are ignored.
	 */
	private void _accummulateDisplayedMeasures(Text text, List displayedSectionMeasures){		
		List/*<RichTextElementInterface>*/ elements = text.getRichTextElements();	    		
		for (int i = 0; i < elements.size() ; ++i) {
				RichTextElementInterface element =
				(RichTextElementInterface) elements.get(i);
				if(element instanceof Span){									
					extractDisplayedMeasures((Span)element, displayedSectionMeasures);
				}
		}
	}
	
	/**
	 * Adds the measures displayed in the span to the list. The first expression that is not a
	 * 'VariableLabel' is skipped; later ones that are not a 'VariableLabel' are added.
	 * @param spn
	 * @param displayedSectionMeasures
	 */
	private void extractDisplayedMeasures(Span spn, List displayedSectionMeasures)
	{
		List richTextElements = spn.getRichTextElements();
		// Everything up to and including the first non-label expression is skipped, and later
		// labels are ignored. For example, [VariableLabel, A, VariableLabel, B, C] adds B and C.
		boolean isFirstValueSeen = false;
		for(int i=0; i<richTextElements.size(); i++)
		{			
			RichTextElementInterface element =
				(RichTextElementInterface) richTextElements.get(i);					
			if(element instanceof Expression)
			{						
				Expression expression = (Expression) element;
				if(!isFirstValueSeen)
				{
					// The first expression that is not a 'VariableLabel' is not added.
					if(!"VariableLabel".equals(expression.getItem()))
						isFirstValueSeen = true;
					continue;
				}
				else
				{
					// If its a 'VariableLabel'. Ignore the element.
					if(expression.getItem().equals("VariableLabel"))
						continue;
				}

				// An expression that cannot be resolved is logged and skipped, and the remaining
				// expressions are still processed.
				try {
					DataItem sectionDataItem = getSectionDataItem(expression
							.getExpression());
					if (sectionDataItem != null) {
						displayedSectionMeasures.add(sectionDataItem);
					}
				} catch (MetadataException me) {
					// can't get the data item. skip it 
					getLog().log(Log.WARN, me);
				}
			}		
		}
	}

	/**
	 * Finds the data element of the first VariableValue expression, within Spans of the first
	 * header Text, whose expression resolves to a measure. Metadata errors are ignored and the
	 * search continues. Returns null if nothing matches.
	 */
	static DataElement getDynamicTextData(ByGroupSection bgSection) {
		Header header = bgSection.getHeader();
		if (header != null) {
			List /*<VisualElement>*/children = header.getVisualElements();
			if (!CommonUtils.isEmpty(children)) {
				VisualElement element = (VisualElement) children.get(0);
				if(element instanceof Text){
					List/*<RichTextElementInterface>*/ tabChildren = ((Text)element).getRichTextElements();
						for (int i = 0; i < tabChildren.size(); i++) {
					    	RichTextElementInterface span = (RichTextElementInterface) tabChildren.get(i);
							if (span instanceof Span) {
					 			List/*<RichTextElementInterface>*/ spanChildren = ((Span)span).getRichTextElements();
									for(int j=0;j<spanChildren.size();j++){
							  			RichTextElementInterface spanChild = (RichTextElementInterface) spanChildren.get(j);
									 	if (spanChild instanceof Expression) {
											Expression expression = (Expression) spanChild;
									 		if ("VariableValue".equals(expression.getItem())) {
									 			String expString = expression.getExpression();
									 			if (!CommonUtils.isEmpty(expString)) {
									 				DataElement dataItemElement = expression.getData();
												    BusinessQuery busQuery;
													try {
														busQuery = CitationReport.getBusinessQuery(dataItemElement);
														if (busQuery != null) {
															DataItem dataItem = DataUtils.getDataItem(expString, busQuery);
													        if (dataItem != null && DataItemBean.isMeasure(dataItem)) {
													        	return dataItemElement;
													        }
														}
													} catch (MetadataException me) {;}
									 			}
									 		}
							  			}
									}
							} // if (span instanceof Span)
						} // for
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the expression as a result-set id in the query behind the header's measure text,
	 * then returns the root data selection ancestor.
	 */
	DataItem getSectionDataItem(String expression) throws MetadataException {
		DataElement dataElement = getDynamicTextData(getByGroupSection());
		if (dataElement == null) {
			return null;
		}
		BusinessQuery byBusQuery = CitationReport.getBusinessQuery(dataElement);
		if (byBusQuery == null) {
			return null;
		}
		
		DataItem dataItemWrapper = DataUtils.findDataItemByResultSetId(expression, byBusQuery.getResultItems());
		return DataItemWrapper.getRootDataSelectionAncestor(dataItemWrapper);
	}
	
	/**
	 * Get the identifier for this By-Group 
	 * @return
	 * @throws CitationReportException
	 */
	ByGroupIdentifiers.ByGroupIdentifier toIdentifier() throws CitationReportException {
		DataItemBean sectionDataItem = getSectionDataItem();
		// OLAP identifiers also carry the starting level name, so the same item at different
		// levels gives distinct identifiers.
		if (sectionDataItem.isOLAP()) {
			String levelName;
			try {
				levelName = getDataItem().getStartingLevelName();
				ByGroupIdentifiers.OLAPByGroupIdentifier olapByGroupIdentifier = new ByGroupIdentifiers.OLAPByGroupIdentifier();
				olapByGroupIdentifier.setSectionDataItem(sectionDataItem.getDataItem());
				olapByGroupIdentifier.setLevelName(levelName);
				return olapByGroupIdentifier;
			} catch (MetadataException e) {
				// A level-name lookup failure surfaces as CitationReportException, matching this
				// method's signature.
				throw new CitationReportException(e, e.getMessage());
			}
		}
		ByGroupIdentifiers.ByGroupIdentifier byGroupIdentifier = new ByGroupIdentifiers.ByGroupIdentifier();
		byGroupIdentifier.setSectionDataItem(sectionDataItem.getDataItem());
		return byGroupIdentifier;
	}
}
