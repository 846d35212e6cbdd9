package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.util.ListFactory;

import java.util.List;

/**
 * Base form bean class for Builder views, such as graphs, images, tables, etc.,
 * that are based on the data items in the citation section. You should not
 * instantiate this class directly, but rather use the appropriate subclass for
 * the type of visual element.
 */
abstract class BuilderDataBasedViewLinkingDialogFormBean
    extends BuilderReportLinkingDialogFormBean
{
	/** The visual element associated with this form bean. */
	private CitationVisualElement _visualElement = null;


	/**
	 * To avoid unwanted creation, only subclasses can create.
	 */
	protected BuilderDataBasedViewLinkingDialogFormBean()
	{
	}

	/**
	 * @return Returns the visualElement.
	 */
	protected CitationVisualElement getVisualElement()
	{
		return _visualElement;
	}

	/**
	 * @param element The visualElement to set.
	 */
	protected void setVisualElement( CitationVisualElement element )
	{
		_visualElement = element;
	}

	/**
	 * Sets the form's data items to the section's by-group data items
	 * followed by the data items of the visual element.
	 */
	protected void _readDataItemsIntoForm( CitationVisualElement visual )
	{
        // By-group items come first and the visual element's items follow. Index positions in the
        // combined array depend on this order.
        DataItemInfo[] sectionDataItems = extractByGroups( visual.getSection() );

        DataItemBean[] rawDataItems = visual.getResultSetDataItems();
		DataItemInfo[] dataItems = toVisualElementDataItemInfos( rawDataItems );
        DataItemInfo[] allDataItems = dataItems;

		// When the section has no by-groups, the element's own array is used as is, without
		// copying.
		if( !CommonUtils.isEmpty( sectionDataItems ) ) {
		    allDataItems = new DataItemInfo[sectionDataItems.length + dataItems.length];
		    System.arraycopy(sectionDataItems, 0, allDataItems, 0, sectionDataItems.length );
		    System.arraycopy(dataItems, 0, allDataItems, sectionDataItems.length, dataItems.length );
		}
				
		setDataItems( allDataItems );
	}


	/**
	 * This function will convert the DataItemBeans to DataItemInfo objects and
	 * create a display name based upon the DataItem binding and level type of
	 * the data item in resultset.
	 */
	protected DataItemInfo[] toVisualElementDataItemInfos( DataItemBean[] dataItems )
	{
        // Null or empty input returns the shared EMPTY_DATA_ITEMS array.
        DataItemInfo[] result = DataItemInfo.EMPTY_DATA_ITEMS;
		
		if( !CommonUtils.isEmpty( dataItems ) ) {
		    final L10N l10N = L10N.getThreadL10N();
		    List dataItemList = ListFactory.newList( dataItems.length );
			
			for (int inx = 0; inx < dataItems.length; inx++) {
				// An item is skipped if its result-set id is already in the list, so only the
				// first occurrence is kept. It is also skipped if the visual element cannot pass
				// its value.
				DataItemBean dib = dataItems[inx];
				
				//Check if we have to include this on the list
				if( !DataItemInfo.containsId( dataItemList, dib.getResultSetId() ) &&
					canDataItemValueBePassedFromLocalContext(dib) )
				{
					//Check if the data item is a hierarchy
				    List levels = DataItemBean.getHierarchyLevels( dib.getDataItem() );
			
					//Created normal data item list
					if( CommonUtils.isEmpty( levels ) ) {
						//Add the normal data item on the list
					    DataItemInfo odi = new DataItemInfo( dib.getLabel(), dib.getResultSetId(), getEffectiveDataIdForLinkSource() );
						odi.setDisplayName( DataItemInfo.createDisplayName( odi, false, l10N ) );
						odi.setDataItem( dib.getDataItem() );
						dataItemList.add( odi );
					} else {
						//Add each one of the data items
						for (int jnx = 0; jnx < levels.size(); jnx++) {
							Level level = (Level)levels.get( jnx );
						
							//Create entry
							try {
								// A hierarchy gives one entry per level, each carrying that
								// level's unique name.
								DataItemInfo odi = new DataItemInfo( dib.getLabel(), dib.getResultSetId(), getEffectiveDataIdForLinkSource(), level.getLevelUniqueName() );
								odi.setDisplayName( DataItemInfo.createDisplayName( odi, false, l10N ) );
								odi.setDataItem( dib.getDataItem() );
								dataItemList.add( odi );
							} catch (MetadataException e) {
								// A level whose unique name cannot be read is skipped; the
								// remaining levels are still added.
								continue;
							}
						}
					}
				}
			}
			
			//Convert the list to array
			result = new DataItemInfo[dataItemList.size()];
			dataItemList.toArray( result );
		}
		
		return result;
	}

	protected boolean canDataItemValueBePassedFromLocalContext( DataItemBean dataItem )
	{
	    boolean result = false;
		final CitationVisualElement visualElement = getVisualElement();
		// With no visual element set, no data item can be passed.
		if( visualElement != null ) {
			// If hidden values can be passed, any item in use qualifies; otherwise only visible
			// items do.
			if( visualElement.isHiddenValueParameterPassingSupported() ) {
				result = visualElement.isDataItemInUse( dataItem );
			}
			else {
				result = visualElement.isVisible( dataItem );
			}
		}

		return result;
	}
}
