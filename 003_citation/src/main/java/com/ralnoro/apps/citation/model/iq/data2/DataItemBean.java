/*
 * Wraps a business-model DataItem for editing and adds an attached view, a fallback item id and a
 * map of transient properties. Setters inherited from DataItemWrapper change only the wrapper. The
 * updateModelItem* methods push the label, description, format or sort direction into the DataItem
 * and clear the matching modified flag where they set one. Other helpers ask the model and the
 * OLAP server about allowed aggregations, user-defined formats and member properties, wrapping
 * metadata failures in DataSelectionException.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.collection.Pair;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.ExtendedAttributes;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatCategory;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;

import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataItemBean extends DataItemWrapper
{

	/**
	 * View element attached by callers; close clears it together with the data item.
	 */
	private ViewElement _view;

	// Item id used when the DataItem has not been resolved.
	protected String _dataSourceItemId = null;

    // Support for internal, transient properties.
    private Map _transientProperties = null;

	DataItemBean() {super();}

	protected DataItemBean (DataItem dataItem) throws DataSelectionException
	{ super( dataItem ); }

	public DataItem getDataItem()
	{ return super.getDataItem(); }

	// ViewElement support...
	public ViewElement getView()
	{ return _view; }
	public void setView(ViewElement view)
	{ _view = view; }

	protected void readDataItemInfo(DataItem srcItem) throws DataSelectionException
	{
		// Read the stuff in DataItemWrapper
		super.readDataItemInfo(srcItem);
	}

	/**
	 * Drops both references held by the bean; the bean is not usable for model updates afterwards.
	 */
	protected void close()
	{
		setDataItem(null); // Release the DataItem.

		// Get rid of the UDM ViewElement as well.
		setView(null);

	}

	public void setInterModelId( String string )
	{ super.setInterModelId( string );}


	public void setLabel( String label )
	{ super.setLabel( label );}

	/**
	 * Pushes the bean label only when the model label is non-null and differs. The modified flag
	 * is cleared only when a write happens, so an unchanged or null model label leaves the flag as
	 * it was.
	 */
	public void updateModelItemLabel() throws DataSelectionException
	{
		try
		{
			if (!(getDataItem().getLabel() == null) && !(getDataItem().getLabel().equals( getLabel() )))
			{
				getDataItem().setLabel(getLabel());
				this.setLabelModified(false);
			}
		}
		catch (MetadataException me)
			{ throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me); }

	}


	public void setDescription( String label )
	{ super.setDescription( label );}

	/**
	 * Unlike the label, the description is always written, even if it equals the model's, and the
	 * flag is then cleared.
	 */
	public void updateModelItemDescription() throws DataSelectionException
	{
		try
		{
			getDataItem().setDescription(getDescription());
			this.setDescriptionModified(false);
		}
		catch (MetadataException me)
			{ throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me); }

	}

	public void setFormat(String format)
	{ super.setFormat(format); }

	/**
	 * Discards the bean's format by re-reading the format information from the underlying item.
	 */
	public void resetFormat() throws DataSelectionException
	{ super.readFormatInfo(); }

    public void updateModelItemFormat() throws DataSelectionException
    {
    	DataItem di = getDataItem();
    	try
        {
            String format = getFormat();
            // "none" is a sentinel for removing the format. A DataItemReference gets resetFormat,
            // any other item gets a null format. Every other value, null included, is written
            // as-is.
            if ("none".equals(format)) {
            	if (di instanceof DataItemReference) {
            		DataItemReference dir = (DataItemReference)di;
            		dir.resetFormat();
            	} else {
                	di.setFormat(null);
            	}
			}
            else {
            	di.setFormat(format);
			}
        }
        catch (MetadataException me)
            { throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me); }
    }

    // Returns a List of (name, description) tuples for user defined formats defined in the metadata,
    // plus the user defined formats of the current and the model item format
    public List getUserDefinedFormats()
    {
        List defaultFormats = new ArrayList();
        DataItem di = getDataItem();

		if (di == null) {
			return defaultFormats;
		}

        // Assumes every DataItem here implements ExtendedAttributes; the cast would throw
        // otherwise.
        EntityInterface ext = ((ExtendedAttributes)di).getExtendedAttributes();
        Locale locale = di.getBusinessModel().getDataLocale();

		AttributeDescriptorInterface[] ad;

		try {
			if ( ext != null) {
				ad = ext.getAttributeDescriptors();
				for (int i=0;i<ad.length;i++) {
					if (!(ad[i].getName().equals("entityKey"))) {
						String attName = ad[i].getName();
						// Each extended attribute whose name contains "_allowedUserFormat_" names
						// an allowed format. For example, "_allowedUserFormat_MYFMT." gives the
						// pair ("MYFMT", its localized description).
						int index = attName.indexOf("_allowedUserFormat_");
						if (index > -1) {
							String fname = attName.substring("_allowedUserFormat_".length());
							if (fname.endsWith(".")) {
								fname = fname.substring(0,fname.length()-1);
							}
                          	defaultFormats.add(new Pair(fname, ad[i].getDescription(locale)));
						}
					}
				}
			}

			String cFormat = getFormat();

			String personalFormat = "";
			SASFormatAttributes formatAttribs = null;
			// A format that SASFormatDescriptionUtil cannot parse leaves formatAttribs null and is
			// treated as not user-defined rather than failing.
			if ( cFormat != null && cFormat.length() > 0) {
				try {
					formatAttribs = SASFormatDescriptionUtil.getFormatAttributes(cFormat);
				} catch (SASFormatException sfe) {}
			}
			if ( formatAttribs != null &&
				formatAttribs.getType().equals(SASFormatCategory.USER_DEFINED_CATEGORY)) {
				personalFormat = formatAttribs.getBaseFormatName();
			}
			if ((personalFormat.trim().length() > 0) && !(inList(personalFormat, defaultFormats)) )
			{
				defaultFormats.add(new Pair(personalFormat, ""));
			}

			// The model item's own format is added too when it differs from the bean's, so a
			// format pending in the bean and the stored one both appear once.
			if ( (cFormat == null) || !cFormat.equals(di.getFormat())) {
				String eFormat = di.getFormat();
				personalFormat = "";
				formatAttribs = null;
				if ( eFormat != null && eFormat.length() > 0) {
					try {
						formatAttribs = SASFormatDescriptionUtil.getFormatAttributes(eFormat);
					} catch (SASFormatException sfe) {}
				}
				if ( formatAttribs != null &&
					formatAttribs.getType().equals(SASFormatCategory.USER_DEFINED_CATEGORY)) {
					personalFormat = formatAttribs.getBaseFormatName();
				}
				if ((personalFormat.trim().length() > 0) && !(inList(personalFormat, defaultFormats)) )
				{
					defaultFormats.add(new Pair(personalFormat, ""));
				}
			}
		} catch (RemoteException e) { }

		return defaultFormats;
	}

	/**
	 * True if any pair's first element equals type exactly; the comparison is case-sensitive.
	 */
	private boolean inList(String type, List list)
	{
		boolean rval = false;

		for (int i=0;i<list.size();i++) {
			String ft = (String)(((Pair)list.get(i)).getFirst());
			if ( ft.equals(type)) {
				rval = true;
				break;
			}
		}

		return rval;
	}

	public void setFormatType(String type)
	{ super.setFormatType( type )	; }

	/**
	 * Returns what the business model's contains(false, di) reports, and false when no data item
	 * is attached.
	 */
	public boolean isNewItem()
	{
        DataItem di = this.getDataItem();
        return (di != null && di.getBusinessModel().contains(false, di));
	}

	public void setSortDirection(String direction)
	{ super.setSortDirection(direction); }

	public void updateModelItemSortDirection() throws DataSelectionException
	{
		// Picks the valid action whose persistent form equals the bean's sort string. No match,
		// including a null sort string, writes SORT_NONE.
		DataItem di = getDataItem();    	try {
    		String currentSortDir = getSortDirection();
    		DataItemActionType sortDir = DataItemActionType.SORT_NONE;

    		for (Iterator dits = di.getValidActions().iterator() ; dits.hasNext() ; ) {
    			DataItemActionType go = (DataItemActionType)dits.next();
				String currentBeanString = go.getPersistentForm();
				if (currentBeanString.equals(currentSortDir)) {
					sortDir = go;
					break;
				}
			}
   		    	di.setSortDirection(sortDir);
    	}
    	catch (MetadataException me)
    		{ throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me); }
	}

	/**
	 * Maps the names "Avg", "Sum", "Min", "Max" and "Count" to server aggregate functions, "group"
	 * to category usage, and "distinct" to aggregate usage plus COUNT support. Names are
	 * case-sensitive, and any other name gives false. Any exception during the check is swallowed
	 * and also yields false. Throws IllegalStateException if the bean is not resolved.
	 */
	public boolean isAggregationEnabled(String aggregation)
	{
		if (!isResolved())
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");

		boolean rval = false;

		DataItem di = getDataItem();

		try	{
			ServerProperties serverProps = di.getBusinessModel().getServerProperties();

			if ("Avg".equals(aggregation)) {
				rval = di.isAggregationTypeSupported(serverProps.getFunctionByNameID(FunctionNameID.AVG));
            } else if ("Sum".equals(aggregation)) {
				rval = di.isAggregationTypeSupported(serverProps.getFunctionByNameID(FunctionNameID.SUM));
            } else if ("Min".equals(aggregation)) {
				rval = di.isAggregationTypeSupported(serverProps.getFunctionByNameID(FunctionNameID.MIN));
            } else if ("Max".equals(aggregation)) {
				rval = di.isAggregationTypeSupported(serverProps.getFunctionByNameID(FunctionNameID.MAX));
            } else if ("Count".equals(aggregation)) {
				rval = di.isAggregationTypeSupported(serverProps.getFunctionByNameID(FunctionNameID.COUNT));
            } else if ("group".equals(aggregation)) {
				rval = di.isActionSupported(DataItemActionType.USAGE_CATEGORY);
            } else if ("distinct".equals(aggregation)) {
				rval = di.isActionSupported(DataItemActionType.USAGE_AGGREGATE) &&
            		      di.isAggregationTypeSupported(serverProps.getFunctionByNameID(FunctionNameID.COUNT));
			}
		} catch (Exception e)  { }

		return rval;
	}

    public void setBooleanTransientProperty ( String key, boolean value )
    { setTransientProperty(key, value ? Boolean.TRUE : Boolean.FALSE); }

    /**
     * Missing keys read as false; a non-Boolean value under the key makes the cast throw
     * ClassCastException.
     */
    public boolean getBooleanTransientProperty ( String key )
    {
        Boolean bflag = (Boolean) getTransientProperty(key);
        return (bflag == null) ? false : bflag.booleanValue();
    }

    /**
     * Later puts under the same key replace earlier values.
     */
    public void setTransientProperty(String key, Object value)
    {
        if (_transientProperties == null)
            _transientProperties = Collections.synchronizedMap(new HashMap());

        _transientProperties.put(key, value);
    }

    public Object getTransientProperty(String key)
    {
        Object retval = null;

        if (_transientProperties != null)
            retval = _transientProperties.get(key);

        return retval;
    }

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{ super.addPropertyChangeListener( listener );}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{ super.removePropertyChangeListener( listener );}

	public boolean isMemberPropertiesSupported()
	{ return isHierarchy(); }

	/**
	 * Checks out unfiltered OLAP metadata for the item's business model and always checks it back
	 * in, but only if the checkout succeeded. Any failure, runtime ones included, is wrapped as
	 * GLOBAL_ERROR.
	 */
	public MemberPropertyBean [] getAvailableMemberProperties (SessionScopeManager sessionScopeManager)
			throws DataSelectionException
	{
		MetadataManagerInterface mmi = sessionScopeManager.getOLAPMetadataManager();
		MetadataInterface iunfiltered = null;

		try {
			DataItem di = getDataItem();

			iunfiltered = mmi.checkOutUnfilteredMetadata(di.getBusinessModel());

			return getAvailableMemberProperties(iunfiltered);
		} catch (Exception e) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, e);
		} finally {
			if ( iunfiltered != null ) {
				mmi.checkInMetadata(iunfiltered);
			}
		}
	}

	/**
	 * Asks the server for the properties of this item's cube and hierarchy. Items that are not
	 * hierarchies, or have no properties, get an empty array rather than null. Runtime exceptions
	 * pass through unwrapped; others become GLOBAL_ERROR.
	 */
	public MemberPropertyBean [] getAvailableMemberProperties (MetadataInterface iunfiltered)
		throws DataSelectionException
    {
		MemberPropertyBean [] beans = null; // return empty if no properties are found.

		if ( isMemberPropertiesSupported() ) {
        	try {
                DataItem di = getDataItem();

                // Build the filter...
                Filter filter = new Filter();
                filter.setCubeName(BusinessQueryOLAPUtil.getCubeName(di.getBusinessModel(), di));
                filter.setUniqueHierarchyName(
				BusinessQueryOLAPUtil.getHierarchyName(di.getBusinessModel(), di));

                // Get the properties back from the server.
				PropertyInterface [] serverBeans = iunfiltered.getProperties( filter );

				// Map them to business beans
				if ( CommonUtils.isEmpty( serverBeans ) == false ) {
					beans = _toMemberPropertyBeans ( serverBeans );
				}
            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
				throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, e);
            }
		}

		return (beans == null)
            ? new MemberPropertyBean[0]
            : beans;
    }

	/**
	 * Keeps the first property for each name and drops later ones with the same name. For example,
	 * server names A, B, A give two beans, A and B, so ii counts the kept beans. The array is then
	 * trimmed to ii.
	 */
	private MemberPropertyBean [] _toMemberPropertyBeans ( PropertyInterface[] serverBeans ) throws OLAPException {
		/*  Remove properties with duplicate names and add localized
			label and level text for the spatial property. */
		MemberPropertyBean[] beans = null;
		if ( CommonUtils.isEmpty(serverBeans) == false ) {
			MemberPropertyBean [] intermediateBeans = new MemberPropertyBean[serverBeans.length];
			int ii = 0;

			for ( int i=0; i<serverBeans.length; i++ ) {
				PropertyInterface oProp = serverBeans[i];
				// add property if not there already.
				boolean addIt = false;

				// addIt becomes true once an earlier kept bean has the same name, and that
				// property is then skipped.
				for ( int j = 0; addIt == false && j < ii; j++ ) {
					addIt = oProp.getName().equals( intermediateBeans[j].getName() );
				}

				if ( addIt == false ) {
					intermediateBeans[ii++] = new MemberPropertyBean(
								oProp.getName(),
								oProp.getLabel(),
								oProp.getLevel().getLabel(),
								MemberPropertyBean._toDataType ( oProp.getDataType() ) );
				}
			}

			beans = new MemberPropertyBean[ii];

			for ( int k=0; k<beans.length;k++){
				beans[k] = intermediateBeans[k];
				// The SAS_SPATIAL_ID property gets a localized label and an all-levels level text
				// in place of the server's values.
				if ( beans[k].getName().equals( "SAS_SPATIAL_ID" )	) {
					L10N l10n = L10N.getThreadL10N();
					beans[k].setLabel( l10n.getString( "memberproperties.mapRelatedProperty.txt" ));
					beans[k].setLevel( l10n.getString( "memberproperties.allLevels.txt" ));
				}
			}
		}

		return (beans == null)
            ? new MemberPropertyBean[0]
            : beans;
	}


    /**
     * For a resolved item, returns the DataItem's ID, or for a DataItemReference the ID of its
     * base item. Otherwise returns _dataSourceItemId. A MetadataException is logged and the stored
     * id is returned instead.
     */
    public String getDataSourceItemId ()
    {
    	String itemId = _dataSourceItemId;

        if (isResolved() == true) {
            try {
            	DataItem di = this.getDataItem();
            	// A null data item fails both instanceof tests, leaving the stored id.
            	if ( di instanceof DataItem && !( di instanceof DataItemReference ) ) {
            		itemId = this.getDataItem().getID();
            	} else if ( di instanceof DataItemReference ) {
            			itemId = ((DataItemReference)this.getDataItem()).getBaseDataItem().getID();
            	}
            } catch ( MetadataException me ) {
            	SessionScopeManager.getLogWOSession( this ).log(Log.ERROR, me);
           	}
        }

        return itemId;
    }

}
