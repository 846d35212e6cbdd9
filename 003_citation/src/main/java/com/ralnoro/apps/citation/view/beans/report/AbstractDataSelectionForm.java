package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.CalculatedItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.data.CubeContentProvider;
import com.ralnoro.apps.citation.view.tbeans.model.data.DataSourceComponentNode;
import com.ralnoro.apps.citation.view.tbeans.model.data.InformationMapContentProvider;
import com.ralnoro.apps.citation.view.tbeans.model.data.PhysicalTableContentProvider;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Struts form that keeps the state of the data selection workflow for one section: data source,
 * selected items and calculated items.
 */
public abstract class AbstractDataSelectionForm extends ActionForm implements
		DataSourceClientInterface, PropertyChangeListener
{

	public static final String	INFO_MAP_TREE_PROPERTY_NAME		= "INFO_MAP_TREE_PROPERTY";		//$NON-NLS-1$
	public static final String	DATA_SOURCE_PROPERTY_NAME		= "DATA_SOURCE_PROPERTY";			//$NON-NLS-1$

	public static final int		DEFAULTS_BASE					= 1;

	public static final int		DEFAULTS_DATA_SOURCE			= 2;

	public static final int		DEFAULTS_STEP_4					= 4;

	public static final int		DEFAULTS_STEP_5					= 8;

	/**
	 * The flags are distinct bits so they can be combined. 1 | 2 | 4 | 8 = 15.
	 */
	public static final int		ALL_DEFAULTS					= DEFAULTS_BASE
																		| DEFAULTS_DATA_SOURCE
																		| DEFAULTS_STEP_4
																		| DEFAULTS_STEP_5;

	private SessionScopeManager	_sessionScopeManager;

	private PropertyChangeSupport	_propertySupport;

	private String					_strEffectiveDataSourceUrl				= null;

	private String					_strEffectiveDataSourceName				= null;									// see "_strEffectiveDataSourceUrl"

	private boolean					_dataSourceChanged						= false;								// flag indicates if effective data source has changed

	private DataSourceAcquisitionModel	_dataSourceHelper;

	// tree of physical data source content: OLAP Items, physical tables +
	// columns, or information map content
	private CitationTree						_dataSourceTree;

	// a list of measures from the selected data source
	private List<LabelValueBean>		_dataSourceMeasureLVBs					= new LinkedList<LabelValueBean>();

	// these three lists work in unison
	// 1. resource Ids of data items of the data source, selected by the user
	// 2. inter-model IDs of the corresponding selected data items
	// 3. display names for each of the above
	private String[]					_selectedDataSourceItemIds;												// form input
	/**
	 * Index-aligned with _selectedDataSourceItemIds and _selectedResultItemNames.
	 */
	private String[]					_selectedResultItemIds;

	private String[]					_selectedResultItemNames;

	// for the duration of the selection process, list of the selected
	// (not user defined) data items
	private List							_selectedDataItemBeans					= new ArrayList();

	// tree of selected data items being worked on
	private CitationTree					_selectedDataItemsTreeModel;

	/**
	 * Placeholder root shared by the constructor and setDefaults whenever no items are selected.
	 */
	private TreeNode						_emptySDITreeRoot						= new TreeNode(
																															"selectedItemsRoot", //$NON-NLS-1$
																															"selectedItemsRoot"); //$NON-NLS-1$

	// the calculated items that the user defines directly using the user
	// interface
	private List							_calculatedItemBeans					= new ArrayList();

	// the list of calculated items that will be removed from above list when
	// selection
	// is saved
	private List							_removedCalculatedItemBeans			= new ArrayList();

	private String[]					_userEnteredExpressionNames			= new String[0];							// form input

	private String[]					_userEnteredExpressionIds				= new String[0];							// form input

	private String[]					_userEnteredExpressions					= new String[0];							// form input

	private boolean					_isInitialized								= false;

	private SectionDataSelectionModel	_dataSelectionModel						= null;

	private CitationSection				_reportSection								= null;

	protected AbstractDataSelectionForm()
	{
		_propertySupport = new PropertyChangeSupport(this);
		// The form also listens to itself. Its own events arrive with this form as source, so
		// propertyChange only logs them.
		_propertySupport.addPropertyChangeListener(this);

		_isInitialized = false;
		_selectedDataItemsTreeModel = new CitationTree(_emptySDITreeRoot);

		// Runs before any session exists, so getLog falls back to the log without a session.
		clearUserProvidedDataSelectionInfo();
	}

	public CitationSection getSection()
	{
		return _reportSection;
	}

	protected DataSourceAcquisitionModel getDataSourceHelper()
	{
		return _dataSourceHelper;
	}

	protected void setDataSelectionModel( SectionDataSelectionModel inModel )
	{
		// Returning early on the same model keeps this form from being registered twice as its
		// listener.
		if (_dataSelectionModel == inModel)
			return;

		if (_dataSelectionModel != null)
			_dataSelectionModel.removePropertyChangeListener(this);

		_dataSelectionModel = inModel;

		if (_dataSelectionModel != null)
			_dataSelectionModel.addPropertyChangeListener(this);
	}

	public SectionDataSelectionModel getDataSelectionModel()
	{
		return _dataSelectionModel;
	}

	public boolean isEmptySelectionAllowed()
	{
		// Requires a data selection model, unlike isOLAP, which checks for null.
		return getDataSelectionModel().isEmptySelectionAllowed();
	}

	/**
	 * Initializes the form from the data selection model of the section or,
	 * if the section has none, from the default data source.
	 */
	public void initialize( CitationSection inSection, SessionScopeManager inSessionScopeManager )
			throws DataSelectionException, CitationIQException
	{
		Log	theLog	= inSessionScopeManager.getLog(this);
		theLog.log(Log.DEBUG, "ENTERING initialize(SessionScopeManager)..."); //$NON-NLS-1$

		// The helper is kept across repeated initialization in the same session and rebuilt only
		// when there is none or the session manager differs.
		if ((_dataSourceHelper == null) || (_sessionScopeManager != inSessionScopeManager))
			_dataSourceHelper = new DataSourceAcquisitionModel(inSessionScopeManager);

		_sessionScopeManager = inSessionScopeManager;
		_reportSection = inSection;

		// begin with whole-sale reinitialization
		setAllDefaults();

		SectionDataSelectionModel theSectionDataSelectionModel = inSection.getDataModel();
		if (theSectionDataSelectionModel == null)
		{
			// no data selection was made for the section; use the default data
			// source
			loadDefaultDataSource(true);
			// _loadDataSource marks the source as changed. The default source is the starting
			// state, not a user change, so the flag is cleared again.
			_dataSourceChanged = false;
		}
		else
			_readDataSelectionModel(theSectionDataSelectionModel, inSessionScopeManager);

		// Set even when no default data source URL exists and the form stays empty.
		_isInitialized = true;

		theLog.log(Log.DEBUG, "EXITING initialize(sessionScopeManager)..."); //$NON-NLS-1$
	}

	private void _readDataSelectionModel( SectionDataSelectionModel inModel,
			SessionScopeManager inSessionScopeManager ) throws DataSelectionException,
			CitationIQException
	{
		BusinessModelResource theDataSelectionSource	= null;
		String						theDSLocation						= null;
		CitationTree				theDSContentTree					= null;

		theDataSelectionSource = inModel.getBusinessModelResource();
		// Only information maps, cubes and tables are supported. Any other resource throws before
		// any form state is touched.
		if (theDataSelectionSource instanceof InformationMap)
		{
			InformationMap theIMap = (InformationMap) theDataSelectionSource;
			theDSLocation = _dataSourceHelper.getUrl(theIMap);
			theDSContentTree = InformationMapContentProvider
					.newDataSourceContentTree(theIMap, inSessionScopeManager);
		}
		else
		{
			if (theDataSelectionSource instanceof Cube)
			{
				Cube theCube = (Cube) theDataSelectionSource;
				theDSLocation = _dataSourceHelper.getUrl(theCube, inSessionScopeManager);
				theDSContentTree = CubeContentProvider.newDataSourceContentTree(theCube,
						inSessionScopeManager);
			}
			else
			{
				if (theDataSelectionSource instanceof Table)
				{
					Table theTable = (Table) theDataSelectionSource;
					theDSLocation = _dataSourceHelper.getUrl(theTable, inSessionScopeManager);
					theDSContentTree = PhysicalTableContentProvider.newDataSourceContentTree(
							theTable, inSessionScopeManager);
				}
				else
				{
					throw new InvalidParameterException();
				}
			}
		}

		// Measures are read before anything is cleared, so a failure here leaves the previous
		// measures and selection in place.
		List	theMeasureLVBs	= _getDataSourceMeasureInfo(inModel);
		_dataSourceMeasureLVBs.clear();
		_dataSourceMeasureLVBs.addAll(theMeasureLVBs);

		clearUserProvidedDataSelectionInfo();
		_selectedDataItemBeans.clear();
		_calculatedItemBeans.clear();

		DataItemBean[]	theDataItems	= inModel.getResultSetDataItems();
		int				theCount			= theDataItems.length;
		// With no result items, the selection arrays keep the empty arrays set just above.
		if (theCount > 0)
		{
			List	theSelectedItemIds		= new ArrayList(theDataItems.length);
			List	theSelectedItemNames	= null;
			List	theResultItemIds		= new ArrayList(theDataItems.length);

			theSelectedItemNames = new ArrayList(theDataItems.length);
			for (int i = 0; i < theCount; i++)
			{
				DataItemBean theItem = theDataItems[i];
				// User-defined items go to the calculated list. Every other item adds one entry at
				// the same index to the source id, label and inter-model id lists.
				if (theItem.isUserDefined())
				{
					_addCalculatedItem((CalculatedItemBean) theItem);
				}
				else
				{
					DataItemBean theDataItemBean = theItem;
					_selectedDataItemBeans.add(theDataItemBean);

					// Reference beans carry the data source id directly. For other beans it is
					// derived from the data item expression, and any failure there is wrapped in a
					// CitationIQException.
					if (theItem instanceof DataItemReferenceBean)
					{
						theSelectedItemIds.add(((DataItemReferenceBean) theDataItemBean)
								.getDataSourceItemId());
					}
					else
					{
						try
						{
							theSelectedItemIds.add(DataSourceComponentNode
									.getResourceIdentifier(theDataItemBean.getDataItem()
											.getExpression()));
						}
						catch (Exception ex)
						{
							throw new CitationIQException(ex, ex.getMessage());
						}
					}

					theSelectedItemNames.add(theItem.getLabel());

					theResultItemIds.add(theItem.getInterModelId());
				}
			} // for (int i = 0;

			setSelectedMapItemIds((String[]) theSelectedItemIds.toArray(new String[0]));

			setSelectedResultItemIds((String[]) theResultItemIds.toArray(new String[0]));

			setSelectedDataItemDisplayNames((String[]) theSelectedItemNames.toArray(new String[0]));

			// The calculated items are copied into the three user-entered arrays at matching
			// indexes, so the form shows them in model order.
			int	theUDICount						= getCalculatedItemCount();
			_userEnteredExpressionNames		= new String[theUDICount];
			_userEnteredExpressionIds		= new String[theUDICount];
			_userEnteredExpressions			= new String[theUDICount];
			CalculatedItemBean	theUDIBean	= null;
			for (int i = 0; i < theUDICount; i++)
			{
				theUDIBean = getCalculatedItem(i);
				_userEnteredExpressionNames[i] = theUDIBean.getLabel();
				_userEnteredExpressionIds[i] = theUDIBean.getInterModelId();
				_userEnteredExpressions[i] = theUDIBean.getExpression();
			}
		} // if (theDataItems.length > 0)

		// a reference to the data source tree is maintained during the data
		// source selection workflow
		_strEffectiveDataSourceUrl = theDSLocation;
		// If the URL cannot be parsed, the name becomes null, and getEffectiveDataSourceName shows
		// it as "".
		try
		{
			_strEffectiveDataSourceName = new CitationUrl(_strEffectiveDataSourceUrl)
					.getFileName();
		}
		catch (Exception ex)
		{
			_strEffectiveDataSourceName = null;
		}
		// The data source tree must be set before refreshSelectedDataItemsTreeModel, which reads
		// its root and looks up nodes in it by URL.
		_resetInfoMapTree(theDSContentTree); // reset the data source and model
													// of the availableItemsTree
		setDataSelectionModel(inModel);

		refreshSelectedDataItemsTreeModel();
		// Beans attach to the rebuilt nodes only if every selected id was found in the data source
		// tree.
		updateUserObjectsForSelectedItemsTreeModel(_selectedDataItemBeans);

		// Stores the URL just loaded in the user preferences as the last data source used.
		inSessionScopeManager.getUserPreferences()
				.setDataSourceLastUsed(_strEffectiveDataSourceUrl);
	}

	/**
	 * This is a boolean accessor that returns a flag that indicates whether or
	 * not this bean has been initialized.
	 * 
	 * @return isInitialized is a boolean flag that indicates whether or not the
	 *         bean has been initialized.
	 */
	public boolean isInitialized()
	{
		return _isInitialized;
	}

	/**
	 * Return a boolean that indicates whether or not the content area of the
	 * view for the node is empty.
	 * 
	 * @return isViewEmpty boolean
	 */
	public abstract boolean isViewEmpty();

	/**
	 * This is a boolean accessor that returns a flag that indicates whether or
	 * not the data source has changed since the bean was initialized.
	 * 
	 * @return dataSourceChanged is a boolean flag that indicates whether or not
	 *         the data source has changed since the bean was initialized.
	 */
	public boolean hasDataSourceChanged()
	{
		return _dataSourceChanged;
	}

	public String getEffectiveDataSourceLocation()
	{
		return _strEffectiveDataSourceUrl;
	}

	public String getEffectiveDataSourceName()
	{
		return _strEffectiveDataSourceName == null ? "" : _strEffectiveDataSourceName; //$NON-NLS-1$
	}

	/**
	 * Returns null on success. A DataSelectionException is mapped by reason code, and any other
	 * exception becomes a message whose key is its text, or the generic key when the text is
	 * blank.
	 */
	public ActionMessage loadDataSource( String inDataSourceUrl, boolean inReset )
	{
		ActionMessage	theResult	= null;

		try
		{
			_loadDataSource(inDataSourceUrl, inReset);
		}
		catch (DataSelectionException ex)
		{
			theResult = transformDataSelectionException(ex);
		}
		catch (Exception ex)
		{
			String	theMessage	= ex.getMessage();
			if (CommonUtils.isEmptyOrWhiteSpace(theMessage))
				theResult = new ActionMessage("error.unexpected.request.txt"); //$NON-NLS-1$
			else
				theResult = new ActionMessage(theMessage);
		}

		return theResult;
	}

	public void setConnectedToVisualElements( boolean inEnable )
	{
	}

	/**
	 * The URL decides the cast: cube, then table, and anything else is treated as an information
	 * map.
	 */
	private void _loadDataSource( String inDataSourceUrl, boolean inReset )
			throws DataSelectionException, CitationRepositoryException, MetadataException,
			ServiceException, RemoteException, MdException, RendererException, CitationIQException
	{
		BusinessModelResource	theNewSource		= null;
		DataSourceAcquisitionModel	theDataSourceHelper	= getDataSourceHelper();
		CitationUrl				theUrl					= new CitationUrl(inDataSourceUrl);

		theNewSource = theDataSourceHelper.getDataSource(inDataSourceUrl);
		SectionDataSelectionModel theModel = new SectionDataSelectionModel(getSection());

		if (theUrl.isCube())
		{
			Cube theCube = (Cube) theNewSource;
			String theCubeName = theCube.getCubeName();
			theModel.initialize(theCube, getSessionScopeManager());
		}
		else
		{
			if (theUrl.isTable())
			{
				Table theTable = (Table) theNewSource;
				String theTableName = theTable.getDbmsName();
				theTableName = CommonUtils.isEmpty(theTableName) ? theTable.getSasName()
						: theTableName;

				theModel.initialize(theTable, getSessionScopeManager());
			}
			else
			{
				InformationMap theIMap = (InformationMap) theNewSource;
				String theImapName = theUrl.getFileName();
				theModel.initialize(theIMap, null, getSessionScopeManager());
			}
		}

		// Only the selection state is cleared here. The URL and tree are replaced by
		// _readDataSelectionModel, so if that throws they keep their previous values.
		setDefaults(DEFAULTS_DATA_SOURCE);

		_readDataSelectionModel(theModel, getSessionScopeManager());

		// Set only after the new model was read without an exception.
		_dataSourceChanged = true;
	}

	protected void loadDefaultDataSource( boolean inAllowUserSelection )
	{
		String	theDefaultDataSourceLocn	= getDataSourceHelper().getDefaultDataSourceUrl();

		if (!CommonUtils.isEmptyOrWhiteSpace(theDefaultDataSourceLocn))
			loadDataSource(theDefaultDataSourceLocn, inAllowUserSelection);
	}

	public boolean isOLAP()
	{
		if (getDataSelectionModel() == null)
			return false;

		return getDataSelectionModel().isOLAP();
	}

	public boolean isDetailData()
	{
		CitationSection theSection = getSection();
		if (theSection != null)
			return theSection.isDetailData();

		return false;
	}

	public CitationTree getDataSourceTree()
	{
		return _dataSourceTree;
	}

	public CitationTree getInfoMapTree()
	{
		return _dataSourceTree;
	}

	private void _resetInfoMapTree( CitationTree inModel )
	{
		CitationTree	theOldValue	= _dataSourceTree;
		_dataSourceTree = inModel;

		_propertySupport.firePropertyChange(INFO_MAP_TREE_PROPERTY_NAME, theOldValue,
				_dataSourceTree);
	}

	/**
	 * 
	 * @return Array of inter-model ids of the selected data items.
	 */
	public String[] getSelectedResultItemIds()
	{
		return _selectedResultItemIds;
	}

	// Struts method
	public void setSelectedResultItemIds( String[] inList )
	{
		_selectedResultItemIds = inList;
	}

	// Struts method
	public String[] getSelectedMapItemIds()
	{
		return _selectedDataSourceItemIds;
	}

	/**
	 * 
	 * @param inList
	 *            Array of data source item ids captured from the HTML form.
	 */
	public void setSelectedMapItemIds( String[] inList )
	{
		_selectedDataSourceItemIds = inList;
	}

	// Struts method
	public String[] getSelectedDataItemDisplayNames()
	{
		return _selectedResultItemNames;
	}

	/**
	 * 
	 * @param inList
	 *            Array of display names for the selected data items.
	 */
	public void setSelectedDataItemDisplayNames( String[] inList )
	{
		_selectedResultItemNames = inList;
	}

	/**
	 * Flushes internal data members that hold user provided data selection
	 * information that is used by the data selector workflow to create or
	 * update a section data selection model.
	 */
	public void clearUserProvidedDataSelectionInfo()
	{
		getLog().log(Log.DEBUG, "clearing selected item id information...\n"); //$NON-NLS-1$
		setSelectedMapItemIds(new String[0]);
		setSelectedResultItemIds(new String[0]);
		setSelectedDataItemDisplayNames(new String[0]);
		setUserEnteredExpressionNames(new String[0]);
		setUserEnteredExpressionIds(new String[0]);
		setUserEnteredExpressions(new String[0]);
	}

	/**
	 * accessor to selected data items
	 */
	public int getSelectedDataItemCount()
	{
		return _selectedDataItemBeans.size();
	}

	public DataItemBean getSelectedDataItem( int inIndex )
	{
		// An index past the end gives null. A negative index is not checked and reaches List.get.
		if (inIndex > (getSelectedDataItemCount() - 1))
			return null;

		return (DataItemBean) _selectedDataItemBeans.get(inIndex);
	}

	protected List getSelectedDataItems()
	{
		return ListFactory.newList(_selectedDataItemBeans);
	}

	protected void clearSelectedDataItems()
	{
		_selectedDataItemBeans.clear();
	}

	public int getCalculatedItemCount()
	{
		return _calculatedItemBeans.size();
	}

	public CalculatedItemBean getCalculatedItem( int inIndex )
	{
		return (CalculatedItemBean) _calculatedItemBeans.get(inIndex);
	}

	private void _addCalculatedItem( CalculatedItemBean inBean )
	{
		_calculatedItemBeans.add(inBean);
	}

	public ActionMessage validateCalculatedItem( int inIndex )
	{
		return validateCalculatedItem(getCalculatedItem(inIndex));
	}

	public ActionMessage validateCalculatedItem( String inLabel, String inExpr )
	{
		// Relative-time expressions skip validation and count as valid.
		if (ParserWrapper.expressionIsRelativeTime(inExpr))
			return null;

		ActionMessage				theResult	= null;
		CalculatedItemBean			theBean		= null;

		try
		{
			// Requires a data selection model. This bean exists only for the check and is never
			// added to the calculated list.
			theBean = getDataSelectionModel().newCalculatedItemBean();
			theBean.setLabel(inLabel);
			theBean.setExpression(inExpr);
			theResult = validateCalculatedItem(theBean);
		}
		catch (DataSelectionException ex)
		{
			theResult = new ActionMessage(
					"error.calculated.item.expression.not.valid.fmt.txt", inExpr); //$NON-NLS-1$
		}

		return theResult;
	}

	public ActionMessage validateCalculatedItem( CalculatedItemBean inBean )
	{
		ActionMessage	theResult	= null;

		try
		{
			inBean.validationCheck(getDataSelectionModel().getMeasureMap(), getSessionLocale());
		}
		catch (DataSelectionException ex)
		{
			int theReasonCode = ex.getReasonCode();
			String theMessageKey = "error.calculated.item.expression.not.valid.fmt.txt"; //$NON-NLS-1$
			// reason code 26: the expression is a constant
			if (theReasonCode == 26)
			{
				theMessageKey = "error.calculated.item.expression.is.constant.fmt.txt"; //$NON-NLS-1$
			}
			theResult = new ActionMessage(theMessageKey, inBean.getExpression());
		}

		return theResult;
	}

	public void validateCalculatedItems( ActionErrors inErrors )
	{
		int	theCount	= getCalculatedItemCount();
		for (int i = 0; i < theCount; i++)
		{
			ActionMessage	theMessage	= validateCalculatedItem(i);
			if (theMessage != null)
				inErrors.add("calculatedItem[" + i + "].expression", //$NON-NLS-1$ //$NON-NLS-2$
						theMessage);
		}
	}

	/**
	 * Turns the parallel form arrays into beans and returns data items followed by calculated
	 * items, in that order. Index i of the source item ids, result ids and display names must
	 * describe the same item. The count comes from the source item ids, so the other two arrays
	 * must be at least that long.
	 */
	private List _resolveDataItems() throws DataSelectionException
	{
		RootDataSelectionModel	theSectionDataSelectionModel	= getDataSelectionModel();

		List						theDataItemBeans					= getSelectedDataItems();

		int							i										= 0;
		int							theSelectedItemCount					= _selectedDataSourceItemIds.length;
		List							theUserDataItemBeans				= new ArrayList(
																								theSelectedItemCount);
		String						theSelectedItemId					= null;
		String						theResultItemId						= null;
		Integer						iI										= null;
		DataItemBean				theBean								= null;

		for (i = 0; i < theSelectedItemCount; i++)
		{
			theSelectedItemId = _selectedDataSourceItemIds[i];
			theResultItemId = _selectedResultItemIds[i];
			iI = new Integer(i);

			getLog().log(Log.DEBUG,
					"attempting to resolve\nselectedDataSourceItemIds[", iI, "] = ", //$NON-NLS-1$ //$NON-NLS-2$
					theSelectedItemId, "\n", "selectedResultItemId[", iI, "] = ", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					theResultItemId);

			// lookup a DataItemBean from the current list of selected data
			// items; that bean may already represent
			// current constraint states for the item
			// e.g. return from edit constraints page; so no need to create the
			// new bean, which cannot reflect constraint state until
			// applied to the section

			theBean = (DataItemBean) DataUtils.findDataItemBean(theDataItemBeans, theResultItemId);
			if (theBean == null)
			{
				if (theSectionDataSelectionModel.getBusinessModelResource() instanceof Cube)
				{
					theBean = theSectionDataSelectionModel
							.newDataItemBean((PhysicalResource) CubeContentProvider.findOlapItem(
									_dataSourceTree, theSelectedItemId));
				}
				else
				{
					if (theSectionDataSelectionModel.getBusinessModelResource() instanceof Table)
					{
						theBean = theSectionDataSelectionModel
								.newDataItemBean(PhysicalTableContentProvider
										.findPhysicalResource(_dataSourceTree, theSelectedItemId));
					}
					else
					{
						theBean = theSectionDataSelectionModel
								.newDataItemReferenceBean(theSelectedItemId);
					}
				}
			} // if (theBean == null)

			theUserDataItemBeans.add(theBean);
		} // for (i = 0;

		// collect all user entered expression names, ids and expressions, then
		// find or create a calculated item bean for each user entered
		// expression
		String[]					theUDINames				= getUserEnteredExpressionNames();
		String[]					theUDIIds				= getUserEnteredExpressionIds();
		String[]					theUDIExpressions		= getUserEnteredExpressions();

		int							theUDICount				= theUDINames.length;
		List							theCalculatedItemBeans	= new ArrayList(theUDICount);

		// The count comes from the names array, so the ids and expressions arrays must be at least
		// as long. Lookup here does not remove, so the old calculated list stays whole until the
		// labels have passed validation.
		for (i = 0; i < theUDICount; i++)
		{
			theBean = _findCalculatedItem(theUDIIds[i], _calculatedItemBeans, false);
			if (theBean == null)
				theBean = theSectionDataSelectionModel.newCalculatedItemBean();

			theCalculatedItemBeans.add(theBean);
		}

		// determine if any duplicates or missing names
		int							theCombinedCount	= theUserDataItemBeans.size()
																+ theCalculatedItemBeans.size();

		List							theAllItemBeans	= new ArrayList(theCombinedCount);

		theAllItemBeans.addAll(theUserDataItemBeans);
		theAllItemBeans.addAll(theCalculatedItemBeans);

		String[]					theLabels			= new String[theCombinedCount];

		// Example: 3 selected items and 2 expressions give 5 labels. Labels 0 to 2 come from the
		// display names and labels 3 and 4 from the expression names.
		System.arraycopy(_selectedResultItemNames, 0, theLabels, 0, theSelectedItemCount);
		System.arraycopy(theUDINames, 0, theLabels, theSelectedItemCount, theUDICount);

		/*
		 * validate that the names entered are not duplicates, empty or null
		 */
		theSectionDataSelectionModel.validateDataItemLabelCandidates(
				(DataItemBean[]) theAllItemBeans.toArray(new DataItemBean[theCombinedCount]),
				theLabels);

		// At this point, the labels of the data items have been assured to be
		// correct but not necessarily the only labels used for other aspects of
		// rendering the report (e.g. column labels)

		String[]					theResultItemIds				= new String[theSelectedItemCount];

		_selectedDataItemBeans.clear();

		i = 0;
		for (Iterator tt = theUserDataItemBeans.iterator(); tt.hasNext();)
		{
			DataItemBean theDataItemBean = (DataItemBean) tt.next();
			theDataItemBean.setLabel(_selectedResultItemNames[i]);
			theDataItemBean.updateModelItemLabel();

			theResultItemIds[i] = theDataItemBean.getInterModelId();

			i++;
		}

		// Result ids are rebuilt from the beans actually used, so newly created beans replace
		// whatever ids the form posted.
		_selectedResultItemIds = theResultItemIds;
		_selectedDataItemBeans.clear();
		_selectedDataItemBeans.addAll(theUserDataItemBeans);

		Locale	theLocale	= getSessionLocale();

		i = 0;
		for (Iterator tt = theCalculatedItemBeans.iterator(); tt.hasNext(); i++)
		{
			CalculatedItemBean theUDI = (CalculatedItemBean) tt.next();
			theUDI.setLabel(theUDINames[i]);
			theUDI.updateModelItemLabel();

			theUDI.setExpression(theUDIExpressions[i]);

			// Resolution uses the session locale and must follow setLabel and setExpression, which
			// it depends on.
			theSectionDataSelectionModel.resolveUserDefinedItem(theUDI, theLocale);
		}

		// The old list becomes the remainder and a new list is built in the order the user
		// entered. Beans the user kept are taken out of the remainder, and whatever is left is
		// moved to the removed list.
		List	theRemainder	= _calculatedItemBeans;

		_calculatedItemBeans = new ArrayList();

		// flush removed items
		_removedCalculatedItemBeans.clear();

		i = 0;
		for (Iterator tt = theCalculatedItemBeans.iterator(); tt.hasNext(); i++)
		{
			// remove it from the old list, since it has been verified
			DataItemBean theCIBean = (DataItemBean) tt.next();

			// Removal uses equals on the bean. Newly created calculated beans are not in the
			// remainder, so this does nothing for them.
			theRemainder.remove(theCIBean);

			_addCalculatedItem((CalculatedItemBean) theCIBean);
		}

		// move remainder (could be deleted beans) to "removed" list
		if (!theRemainder.isEmpty())
			_removedCalculatedItemBeans.addAll(theRemainder);

		updateUserObjectsForSelectedItemsTreeModel(theUserDataItemBeans);

		// Clearing these working lists leaves the returned list intact, because addAll already
		// copied the references into it.
		theUserDataItemBeans.clear();
		theCalculatedItemBeans.clear();

		return theAllItemBeans;
	}

	/**
	 * Returns the first bean whose non-blank inter-model id equals inInterModelId, optionally
	 * removing it through the iterator. A null list gives null. inInterModelId must not be null
	 * once a bean with a non-blank id is reached.
	 */
	private CalculatedItemBean _findCalculatedItem( String inInterModelId, List inList,
			boolean inRemove )
	{
		CalculatedItemBean	theCIB	= null;

		if (inList != null)
		{
			CalculatedItemBean	theTestCIB;
			String					theItemId;
			Iterator				it	= inList.iterator();
			for (; it.hasNext();)
			{
				theTestCIB = (CalculatedItemBean) it.next();
				theItemId = theTestCIB.getInterModelId();
				if ((!CommonUtils.isEmptyOrWhiteSpace(theItemId))
						&& (inInterModelId.equals(theItemId)))
				{
					theCIB = theTestCIB;
					if (inRemove)
						it.remove();

					break;
				}
			}
		}

		return theCIB;
	}

	public int getAvailableMeasureCount()
	{
		return _dataSourceMeasureLVBs.size();
	}

	public LabelValueBean getAvailableMeasure( int inIndex )
	{
		return _dataSourceMeasureLVBs.get(inIndex);
	}

	private List<LabelValueBean> _getDataSourceMeasureInfo( SectionDataSelectionModel inModel )
			throws CitationIQException
	{
		try
		{
			UniquelyKeyedHashMap theMeasureMap = inModel.getMeasureMap();

			Iterator				it			= theMeasureMap.keySet().iterator();
			// The size only sets the initial capacity, and the list grows as needed.
			List					theMeasureLBVs	= new ArrayList(theMeasureMap.size() / 2);

			Object				theKey;
			String				theName;
			String				theUrl;
			while (it.hasNext())
			{
				theKey = it.next();
				// Only expression keys become entries: the map value is the label and the resource
				// identifier is the value.
				if (theKey instanceof ExpressionInterface)
				{
					theName = (String) theMeasureMap.get(theKey);
					theUrl = DataSourceComponentNode
							.getResourceIdentifier((ExpressionInterface) theKey);
					theMeasureLBVs.add(new LabelValueBean(theName, theUrl));
				}
			}

			return theMeasureLBVs;
		}
		catch (CitationIQException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new CitationIQException(ex, CitationIQException.METADATA);
		}
	}

	/**
	 * A measure that is not a DataItem, including one that cannot be found, is treated as usable
	 * in a detail query. An index out of range throws from the list.
	 */
	public boolean isDataSourceMeasureUsableInDetailQuery( int inIndex )
	{
		LabelValueBean	theLBV		= getAvailableMeasure(inIndex);
		boolean			theResult	= false;
		if (theLBV != null)
		{
			ExpressionInterface	theMeasure	= _findDataSourceMeasure(theLBV.getValue());
			if (theMeasure instanceof DataItem)
			{
				theResult = DataItemWrapper.isDetailUsageAllowed((DataItem) theMeasure);
			}
			else
				// for spec purposes, the data item refers to a physical table
				// column
				// that has not been explicitly defined as an unsummarizable
				// DataItem
				// treat as allowable
				theResult = true;
		}

		return theResult;
	}

	/**
	 * Returns the first model measure whose resource identifier equals the URL, treating null as
	 * equal to null. Measures whose identifier fails are logged and skipped, and a missing model
	 * gives null.
	 */
	ExpressionInterface _findDataSourceMeasure( String inMeasureUrl )
	{
		SectionDataSelectionModel	theModel			= getDataSelectionModel();
		ExpressionInterface			theMeasure		= null;
		if (theModel != null)
		{
			int							theCount			= theModel.getAvailableMeasureCount();
			ExpressionInterface		theTestMeasure	= null;
			String						theOtherUrl		= null;
			for (int i = 0; i < theCount; i++)
			{
				theTestMeasure = theModel.getAvailableMeasure(i);
				try
				{
					theOtherUrl = DataSourceComponentNode.getResourceIdentifier(theTestMeasure);

					if (CommonUtils.equalsConsiderNull(theOtherUrl, inMeasureUrl))
					{
						theMeasure = theTestMeasure;
						break;
					}
				}
				catch (Exception ex)
				{
					getLog().log(Log.WARN, ex);
				}
			}
		}

		return theMeasure;
	}

	public void setUserEnteredExpressionNames( String[] inNames )
	{
		_userEnteredExpressionNames = inNames;
	}

	/**
	 * Null from the form is replaced by a stored empty array, so callers always get an array.
	 */
	public String[] getUserEnteredExpressionNames()
	{
		// Struts may return null if these are all blank
		if (_userEnteredExpressionNames == null)
			_userEnteredExpressionNames = new String[0];

		return _userEnteredExpressionNames;
	}

	/**
	 * @param _userEnteredExpressionIds
	 *            The _userEnteredExpressionIds to set.
	 */
	public void setUserEnteredExpressionIds( String[] _userEnteredExpressionIds )
	{
		this._userEnteredExpressionIds = _userEnteredExpressionIds;
	}

	/**
	 * @return Returns the _userEnteredExpressionIds.
	 */
	public String[] getUserEnteredExpressionIds()
	{
	   //Struts may return null if these are all blank
		if (_userEnteredExpressionIds == null)
			_userEnteredExpressionIds = new String[0];

		return _userEnteredExpressionIds;
	}

	public void setUserEnteredExpressions( String[] inExpressions )
	{
		_userEnteredExpressions = inExpressions;
	}

	public String[] getUserEnteredExpressions()
	{
		if (_userEnteredExpressions == null)
			_userEnteredExpressions = new String[0];

		return _userEnteredExpressions;
	}

	public String getSort( int inIndex )
	{
		DataItemBean	theBean	= getSelectedDataItem(inIndex);
		if (theBean == null)
			return (null);

		return theBean.getSortDirection();
	}

	public void setSort( int inIndex, String inSort )
	{
		DataItemBean	theDib	= getSelectedDataItem(inIndex);
		if (theDib != null)
		{
			String	theOriginalSortDirection	= theDib.getSortDirection();

			// If the model rejects the new sort direction, the bean is reverted so bean and model
			// agree. An out-of-range index is ignored.
			theDib.setSortDirection(inSort);
			try
			{
				theDib.updateModelItemSortDirection();
			}
			catch (DataSelectionException ex)
			{
				getLog().log(
						Log.WARN,
						getResourceBundle().processFormat(
								"dataItemSetting.msg.sortDirection.warning.fmt.txt", //$NON-NLS-1$
								ex.getMessage()));
				theDib.setSortDirection(theOriginalSortDirection);
			}
		}
	}

	public TreeModel getSelectedDataItemsTreeModel()
	{
		return _selectedDataItemsTreeModel;
	}

	protected CitationTree getSelectedDataItemsTree()
	{
		return _selectedDataItemsTreeModel;
	}

	/**
	 * Rebuilds the selected items tree from the form ids and display names. The data source tree
	 * must already be set; setDefaults with the base flag guarantees at least an empty one. The
	 * root name is the source root name with "si_" in front, e.g. "root" becomes "si_root".
	 */
	protected void refreshSelectedDataItemsTreeModel()
	{
		CitationTree		theDataSourceTree		= getDataSourceTree();
		TreeNode			theDataSourceTreeRoot	= (TreeNode) theDataSourceTree.getRoot();

		// create a tree node bead for the selected data item
		TreeNode			theItemsRoot				= new TreeNode("si_" //$NON-NLS-1$
																	+ theDataSourceTreeRoot.getName(),
																	theDataSourceTreeRoot.getText(),
																	theDataSourceTreeRoot.getURL());

		theItemsRoot.setUserObject(theDataSourceTreeRoot.getUserObject());

		_selectedDataItemsTreeModel.flushTreeContents();

		_selectedDataItemsTreeModel.setRoot(theItemsRoot);

		String[]	theUrls			= getSelectedMapItemIds();
		String[]	theUserLabels	= getSelectedDataItemDisplayNames();

		if (theUrls != null)
		{
			TreeNode	theNode;
			TreeNode	theChildNode;
			for (int i = 0; i < theUrls.length; i++)
			{
				// Ids not found in the data source tree are skipped, so the tree can hold fewer
				// children than there are ids. The display names array must be at least as long as
				// the ids array.
				theNode = theDataSourceTree.getNodeByUrl(theUrls[i]);

				if (theNode != null)
				{
					theChildNode = new TreeNode(theNode.getName(), theUserLabels[i],
							theNode.getURL(), theNode.getDefaultImage(), theNode.getExpandedImage());

					theChildNode.setAllowsChildren(theNode.getAllowsChildren());
					theChildNode.setDescription(theNode.getDescription());
					theChildNode.setTitle(theNode.getTitle());
					theChildNode.setNodeType(theNode.getNodeType());
					// The copy is added under the new root, so the original parent is kept
					// separately as the source parent.
					theChildNode.setSourceParent((TreeNodeInterface) theNode.getParent());

					_selectedDataItemsTreeModel.addNode(theItemsRoot, theChildNode);
				}
			}
		}
	}

	/**
	 * If the size the <code>inSelectedItemBeans</code> is the same length as
	 * the current nodes in the selected item tree model, then this method will
	 * attach the beans, one-to-one by indices, to the model as the user object
	 * for the corresponding node. This method has no impact if there is a size
	 * mismatch.
	 * 
	 * @param inSelectedItemBeans
	 */
	protected void updateUserObjectsForSelectedItemsTreeModel( List inSelectedItemBeans )
	{
		// Beans are paired with child nodes by position. Ids missing from the data source tree
		// produce no node, and any count mismatch is logged and nothing is attached.
		TreeNode	theItemsRoot	= (TreeNode) getSelectedDataItemsTreeModel().getRoot();

		int			theCount			= theItemsRoot.getChildCount();
		int			theBeanCount	= inSelectedItemBeans.size();
		if (theBeanCount != theCount)
		{
			Log	theLog	= getLog();
			theLog.log(
					Log.INFO,
					"Failed to update user objects for nodes in selected items tree", //$NON-NLS-1$
					"Number of selected items from data source [", theLog.toString(theBeanCount), //$NON-NLS-1$
					"] does not match number of items in tree [", theLog.toString(theCount), "]." //$NON-NLS-1$ //$NON-NLS-2$
			);
			return;
		}

		DataItemBean	theBean;
		TreeNode			theNode;
		for (int i = 0; i < theCount; i++)
		{
			theBean = (DataItemBean) inSelectedItemBeans.get(i);
			theNode = (TreeNode) theItemsRoot.getChildAt(i);
			theNode.setUserObject(theBean);
		}
	}

	protected synchronized void loadSelectedDataItems() throws DataSelectionException
	{
		// Order matters: the selected items tree is rebuilt from the form ids first, so
		// _resolveDataItems can attach its beans to those nodes by index.
		refreshSelectedDataItemsTreeModel();
		List	theSectionResultItems	= _resolveDataItems();
		SectionDataRequest sdr = new SectionDataRequest();
		sdr.getSectionResultItems().addAll(theSectionResultItems);
		getDataSelectionModel().resolveDataSelection(sdr);
	}

	/**
	 * Maps reason codes to message keys. Codes 18 and default use the exception text itself as the
	 * key, and default falls back to the generic key when the text is blank.
	 */
	public ActionMessage transformDataSelectionException( DataSelectionException inException )
	{
		ActionMessage	theResult	= null;

		switch (inException.getReasonCode())
		{
			case DataSelectionException.OLAP_CATEGORY_REQUIRED:
			case DataSelectionException.OLAP_MEASURE_REQUIRED:
				theResult = new ActionMessage("error.olap.category_measure.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.RELTIME_REQUIRES_TIME:
				theResult = new ActionMessage("error.olap.reltime_measure.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.NO_DATA_SOURCES_FOUND:
				theResult = new ActionMessage("error.no.available.dataSources.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.DATA_SELECTION_EMPTY:
				theResult = new ActionMessage("error.no.selected.items.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.SELECTED_ITEM_NOT_IN_CURRENT_DATA_SOURCE:
			{
				// Code 9 names the missing item only when the exception context is a String.
				if (inException.getContextOrOtherInfo() instanceof String)
				{
					String theItemMessage = (String) inException.getContextOrOtherInfo();

					theResult = new ActionMessage(
							"error.selectedData.itemNotFoundInDataSource.fmt.txt", theItemMessage); //$NON-NLS-1$
				}
				else
					theResult = new ActionMessage(
							"error.selectedData.itemNotFoundInDataSource.txt"); //$NON-NLS-1$
			}
				break;
			case DataSelectionException.LOAD_DATA_ITEMS_FAILED:
			case DataSelectionException.BUILD_QUERY:
				theResult = new ActionMessage("error.selectData.loadSelectedItems.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.LOAD_DATA_SOURCE_FAILED:
				theResult = new ActionMessage("error.infomap.access.failed.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.CONSTANT_DATA_ONLY:
				theResult = new ActionMessage(
						"warning.no.non.constant.data.selected.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.DATA_SOURCE_NO_PERMISSION:
				theResult = new ActionMessage("error.data.source.no.permission.txt"); //$NON-NLS-1$
				break;
			case DataSelectionException.DATA_SELECTION_INVALID:
			{
				String theMessage = inException.getLocalizedMessage();
				theResult = new ActionMessage(theMessage);
			}
				break;
			default:
			{
				String theMessage = inException.getMessage();
				if (CommonUtils.isEmptyOrWhiteSpace(theMessage))
					theResult = new ActionMessage("error.unexpected.request.txt"); //$NON-NLS-1$
				else
					theResult = new ActionMessage(theMessage);
			}
		}

		return theResult;
	}

	public String getMapItemLabel( TreeNode inNode )
	{
		String		theUrl	= inNode.getURL();
		TreeNode	theNode	= getDataSourceTree().getNodeByUrl(theUrl);
		if (theNode == null)
			return null;

		Object	theObject	= theNode.getUserObject();
		String	theLabel		= null;
		try
		{
			// The label depends on the node object: a DataItem gives its label, an OlapItem its
			// unique name, and a Column its DBMS name or else its SAS name. Other objects and
			// metadata errors give null.
			if (theObject instanceof DataItem)
				theLabel = ((DataItem) theNode.getUserObject()).getLabel();
			else
				if (theObject instanceof OlapItem)
					theLabel = ((OlapItem) theNode.getUserObject()).getUniqueName();
				else
					if (theObject instanceof Column)
					{
						Column	theColumn	= (Column) theNode.getUserObject();
						theLabel = theColumn.getDbmsName();
						if (CommonUtils.isEmpty(theLabel))
							theLabel = theColumn.getSasName();
					}
		}
		catch (MetadataException ex)
		{
			getLog().log(Log.ERROR, ex);
		}

		return theLabel;

	}

	public void setAllDefaults()
	{
		setDefaults(ALL_DEFAULTS);
	}

	public void setDefaults( int inFlags )
	{
		// Replacing the data source tree fires INFO_MAP_TREE_PROPERTY_NAME to listeners.
		if (isFlagSet(DEFAULTS_BASE, inFlags))
		{
			_strEffectiveDataSourceUrl = null;
			_dataSourceChanged = false;
			_resetInfoMapTree(new CitationTree(new TreeNode("availableItemsRoot", //$NON-NLS-1$
					"availableItemsRoot"))); //$NON-NLS-1$
		}

		if (isFlagSet(DEFAULTS_DATA_SOURCE, inFlags))
		{
			clearUserProvidedDataSelectionInfo();

			_selectedDataItemsTreeModel.flushTreeContents();
			// The same shared placeholder root is reused whenever there is no selection.
			_selectedDataItemsTreeModel.setRoot(_emptySDITreeRoot);

			_calculatedItemBeans.clear();
		}
	}

	protected boolean isFlagSet( int inFlag, int inFlags )
	{
		// True only when every bit of inFlag is set. Example: flag 2 with flags 15 gives 2 & 15 =
		// 2, true; with flags 5 it gives 0, false.
		return (inFlag & inFlags) == inFlag;
	}

	protected SessionScopeManager getSessionScopeManager()
	{
		return _sessionScopeManager;
	}

	protected Locale getSessionLocale()
	{
		SessionScopeManager	theSSM	= getSessionScopeManager();
		// Falls back to the JVM default locale before initialize sets a session.
		if (theSSM == null)
			return Locale.getDefault();

		return theSSM.getLocale();
	}

	protected Log getLog()
	{
		return _sessionScopeManager == null ? SessionScopeManager.getLogWOSession(this)
				: _sessionScopeManager.getLog(this);
	}

	private L10N getResourceBundle()
	{
		return getSessionScopeManager() != null ? L10N.getL10N(getSessionScopeManager()) : L10N
				.getThreadL10N();
	}

	/**
	 * accessors to support property change system of this bean
	 */
	public void addPropertyChangeListener( PropertyChangeListener inListener )
	{
		_propertySupport.addPropertyChangeListener(inListener);
	}

	public void removePropertyChangeListener( PropertyChangeListener inListener )
	{
		_propertySupport.removePropertyChangeListener(inListener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners()
	{
		return _propertySupport.getPropertyChangeListeners();
	}

	/**
	 * Only data source events from the current data selection model are passed on, under the same
	 * property name. All other events are logged at level 10000 and dropped.
	 */
	public void propertyChange( PropertyChangeEvent inEvent )
	{
		if (inEvent.getSource() == getDataSelectionModel())
		{
			if (DATA_SOURCE_PROPERTY_NAME.equals(inEvent.getPropertyName()))
			{
				_propertySupport.firePropertyChange(DATA_SOURCE_PROPERTY_NAME, inEvent.getOldValue(),
						inEvent.getNewValue());
			}
			else
			{
				getLog().log(Log.DEBUG, "IGNORING PropertyChange event ---->", inEvent); //$NON-NLS-1$
			}
		}
		else
		{
			getLog().log(Log.DEBUG, "IGNORING PropertyChange event ---->", inEvent); //$NON-NLS-1$
		}
	}

	/**
	 * Checks whether the result set data item of the data selection model
	 * identified by inInterModelId is in use.
	 * 
	 * @param inInterModelId
	 * @return true if the data item is found and in use
	 */
	public boolean isDataItemInUse( String inInterModelId )
	{
		// False when there is no model or no result set item with that id. Otherwise the subclass
		// decides.
		boolean	theResult	= false;
		RootDataSelectionModel	theModel	= getDataSelectionModel();
		if (theModel != null)
		{
			DataItemBean	theBean	= DataUtils.findDataItemBean(theModel.getResultSetDataItems(),
											inInterModelId);
			if (theBean != null)
				theResult = isDataItemInUse(theBean);
		}

		return theResult;
	}

	// Derived classes have other structural relations that can reference data
	// items; e.g. report, page, and table section instances
	// may have aggregation elements. Rather than burden this class with all
	// derived instances, let each derived data selection
	// form test this condition.
	public abstract boolean isDataItemInUse( DataItemBean inDataItemBean );

}
