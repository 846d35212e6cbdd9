package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.OLAPDataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A wrapper for the report object model's ViewElement.
 * 
 */
public abstract class CitationVisualElement extends CitationViewElement implements PropertyChangeListener {

   /**
    * Should display filters be turned off explicitly on new elements at create time?
    */
   protected static final boolean _TURN_OFF_DISPLAY_FILTERS_EXPLICITLY =
      PropertyHelper.getPropertyAsBool("webreportstudio.turn.off.display.filters.explicitly.for.new.elements", false);

   /**
    * Report-level disclaimer that will go on all graphs and tables.
    */
   public static final String DISCLAIMER_TEXT =
      PropertyHelper.getProperty("wrs.disclaimer.tableAndGraph", null);

   /**
    * Cube totaling mode.
    */
   public static final BusinessQueryTotalModeType CUBE_VALUES = BusinessQueryTotalModeType.CUBE_VALUES;

   /**
    * Visual totaling mode.
    */
   public static final BusinessQueryTotalModeType VISUAL_TOTALS = BusinessQueryTotalModeType.VISUAL_VALUES;

   private boolean _isEmptyDataAllowed;

   /**
    * Maps Action parameters to ByGroupSections
    * 
    * Prior to a byGrp mod we map the action parameters on this visual element to ByGroupSections.
    * The parameter.Value tracks via its dataName and variableName, however that is insufficient for this
    * task. For example, after moving a by-grp you may have two by-grps using the same data/var. So the
    * Parameter.Value will be ambiguous. In this case link via the by-grp section directly.
    */
   private Map _paramValueToByGrpSectionMap = new HashMap();

   /**
    * The data model for this visual element.
    */
   private ViewElementDataSelectionModel _dataModel;

   {
      _dataModel = null;
   }

   protected CitationVisualElement(CitationSection section) {
      super(section);
   }

   /**
    * Get the ID of the effective data element for the visual element. The effective data element is (in
    * order) the element's declared data element, the section's data element, or the report's data
    * element.
    * 
    * @return String the data element id
    */
   public String getEffectiveDataId() {
      DataElement data = getVisualElement().getEffectiveData();
      String dataId = null;
      if (null != data) {
         dataId = data.getName();
      }
      return dataId;
   }

   /**
    * Get the action. Most visual elements cannot originate or be the target of actions, so we return null
    * in this class. It is up to the classes which can host actions to provide an implementation.
    * 
    */
   public AbstractAction getAction() {
      return null;
   }

   /**
    * Get visual element from this object.
    * 
    * @return VisualElement
    */
   protected VisualElement getVisualElement() {
      return (VisualElement) getROMElement();
   }

   /**
    * If VisualElement is 'section default object' then setup the parent to be 'BUI' model
    * @param section CitationSection
    * @param ve VisualElement
    */
   protected void parentDefaultStyleAccessorElement(CitationSection section, VisualElement ve) {
      // get 'second' body out of section
      ve.setParent(section.getSection().getBody());
   }

   public Condition getCondition() {

      Condition cond;

      // The report's condition list is copied before it is scanned. The first condition, in report
      // order, that this element uses is returned.
      List conditions = new ArrayList(getReport().getConditions());
      int i = 0, size = conditions.size();

      while (i < size) {
         cond = (Condition) conditions.get(i);
         if (usesCondition(cond)) {
            return cond;
         }
         i++;
      }

      return null;
   }

   public Scheme getScheme(String prefix, String name) {
      ViewElement ve = getVisualElement();
      Scheme scheme = ve.getStyleScheme();

      // if they don't have a scheme yet, then make a default one and set
      // it for them
      if (null == scheme) {
         // A scheme is created only when the element has none. When one already exists, prefix and
         // name are ignored and no style named name is added.
         scheme = new Scheme();

         Style style = null;

         ReportElement parent = ve.getParent();
         // The new scheme inherits from the parent's effective scheme only when the parent is a
         // ViewElement. Otherwise it has no superscheme.
         if (parent instanceof ViewElement) {
            Scheme parentScheme = ((ViewElement) parent).getEffectiveStyleScheme();
            String parentSchemeName = parentScheme.getName();
            scheme.setSuperschemeName(parentSchemeName);
         }
         scheme.setName(generateID(prefix));
         style = new Style();
         style.setName(name);
         style.setSuperstyleName(name);
         scheme.getStyles().put(name, style);
         ve.setStyleScheme(scheme);

         // The scheme is registered with the report so removeScheme can take it out of the same
         // list later.
         getROM().getSchemes().add(scheme);
      }

      return scheme;
   }

   /**
    * Get the constraint for the gridded element
    */
   public GriddedConstraint getGriddedConstraint() {
      ConstraintElement constraint = getVisualElement().getConstraint();
      GriddedConstraint gridConstraint = null;
      if (constraint instanceof GriddedConstraint) {
         gridConstraint = (GriddedConstraint) constraint;
      }
      return gridConstraint;
   }

   /**
    * Remove the alignment scheme on the element if it exists
    */
   protected void removeScheme() {
      Scheme scheme = getVisualElement().getStyleScheme();

      if (scheme != null) {

         // This is the reverse of getScheme: the scheme is detached from the element and removed
         // from the report's scheme list.
         getVisualElement().setStyleScheme(null);

         List schemeList = getROM().getSchemes();

         if (schemeList != null) {
            schemeList.remove(scheme);
         }
      }
   }

   /**
    * Set the gridded constraint on the element
    * 
    * @param constraint
    */
   protected void setGriddedConstraint(GriddedConstraint constraint) {
      ((VisualElement) getROMElement()).setConstraint(constraint);
   }

   /**
    * Gets the IQData object for this visual element.
    * 
    * @return IQData or null if there is currently no IQData object.
    */
   protected IQData getIQData() {
      VisualElement element = getVisualElement();

      if (element != null && element.getData() instanceof IQData) {
         return (IQData) element.getData();
      }

      return null;
   }

   /**
    * A synchronized visual element is tied to the business model it is assigned to. Method can be
    * overridden by subclasses if data model should be created differently, such as in the case of
    * crosstabs.
    * 
    * @param model BusinessModel
    * @throws CitationReportException
    * @return new data model
    */
   public abstract AbstractDataSelectionModel newDataModel(BusinessModel model) throws CitationReportException;

   /**
    * Sets the data model for this visual element.
    * 
    * @param model
    */
   protected void setDataModel(ViewElementDataSelectionModel model) {
      // The models are compared by identity. Setting the model that is already set does nothing:
      // no listener churn, no change note and no prompt recorder rebuild.
      final boolean changed = _dataModel != model;

      if (changed) {
         if (_dataModel != null) {
            // The listener is moved from the old model to the new one, so events from a replaced
            // model can no longer reach propertyChange.
            _dataModel.removePropertyChangeListener(this);
         }

         _dataModel = model;

         if (_dataModel != null) {
            // listen for changes on the data model
            _dataModel.addPropertyChangeListener(this);
         }

         noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);

         establishPromptHintRecorder();
      }
   }

   /**
    * Gets the data model for this visual element.
    * 
    * @return ViewElementDataSelectionModel
    */
   public ViewElementDataSelectionModel getDataModel() {
      return _dataModel;
   }

   @Override
   public void close() {
      // Listeners are dropped before the model is closed, so closing cannot fire events back into
      // this element.
      disengage();

      try {
         if (getDataModel() != null) {
            getDataModel().close(); // disconnect from IQ session
            _dataModel = null;
         }
      } catch (RuntimeException re) {
         // ignore this exception - we shouldn't have an exception so this is a way to keep the report from
         // breaking
         return;
      } finally {
         super.close();
      }
   }

   @Override
   protected void disengage() { // Dial back any event handling that has been set up
      try {
         if (getDataModel() != null) {
            getDataModel().removePropertyChangeListener(this);
            getDataModel().disengage();
         }
      } catch (RuntimeException re) {
         // ignore this exception - we shouldn't have an exception so this is a way to keep the report from
         // breaking
         return;
      } finally {
         super.disengage();
      }
   }

   /**
    * Gets the current data selection. null may be returned if the underlying data selection is not
    * available (i.e. business model is unknown, data selection hasn't been loaded, etc.).
    * 
    * @return DataSelection
    */
   protected DataSelection getDataSelection() {
      ViewElementDataSelectionModel model;

      DataSelection selection = null;

      model = getDataModel();
      if (null != model) {
         selection = model.getDataSelection();
      }

      return selection;
   }

   /**
    * Returns a list of the result item beans that are visible or will be visible.
    * <p>
    * This method depends on the contract found in {@link #getResultSetDataItems()}.
    * 
    * @return List the visible result set items.
    */
   public List getVisibleResultSetDataItems() {
      DataItemBean[] items = getResultSetDataItems();
      List list = Arrays.asList(items);
      List beans = null;

      Iterator i = list.iterator();
      DataItemBean b = null;
      while (i.hasNext()) {
         b = (DataItemBean) i.next();
         if (isVisible(b)) {
            beans = CommonUtils.nonNull(beans);
            beans.add(b);
         }
      }

      return CommonUtils.nonNull(beans, 0);
   }

   /**
    * Returns true if the data item is visible in this visual element.
    * 
    * @param value
    * @return true if visible, false otherwise.
    */
   public abstract boolean isVisible(DataItemBean value);

   /**
    * Gets the data item beans of the result set from the data model of this visual element.
    * <p>
    * The result set is the set of results that are returned to the web page that is generated.
    * </p>
    * 
    * @return DataItemBean[] the result set items, or an empty array if there is no data model.
    */
   public DataItemBean[] getResultSetDataItems() {
      ViewElementDataSelectionModel model = getDataModel();
      return model != null ? model.getResultSetDataItems() : _EMPTY_DATAITEMBEAN_ARRAY;
   }

   private static final DataItemBean[] _EMPTY_DATAITEMBEAN_ARRAY = new DataItemBean[0];

   /**
    * The OLAP hierarchies this element can show instead of the category item: its result set
    * items that are hierarchies of the same dimension and not visible now. Empty for a measure.
    */
   public List findOLAPSwitchCategoryCandidates(DataItemBean item) {
      List candidates = ListFactory.newList();
      if (null == item || item.isMeasure()) {
         return candidates;
      }
      DataItemBean[] items = getResultSetDataItems();
      for (int i = 0; i < items.length; i++) {
         DataItemBean candidate = items[i];
         if (candidate != item && candidate.isHierarchy() && !isVisible(candidate)
               && OLAPDataUtils.fromSameDimension(item, candidate)) {
            candidates.add(candidate);
         }
      }
      return candidates;
   }

   /**
    * Gets the dependent data items for the specified data item bean in the context of the visual element
    * and the specified unique/columnar. In other words get all items that need a grouping for the
    * definition to make sense.
    * 
    * @param bean The data item bean to find dependencies for. Must be in result set items of visual
    *        element.
    * @param unique A collection of unique items.
    * @return Collection a collection of the dependent data item beans. This collection should not be
    *         modified.
    */
   public Collection getDependentDataItems(DataItemBean bean, Collection unique) {
      AbstractDataSelectionModel model = getDataModel();

      if (model != null) {
         return model.getDependentDataItems(bean, unique);
      }

      return ListFactory.newList(0);
   }

   /**
    * Gets the dependencies for the specified data item bean in the context of the visual element and the
    * specified unique/columnar. In other words get the items that the data item needs in order to be
    * defined.
    * <p>
    * This call can be used to test if a definition fits in the context.
    * </p>
    * 
    * @param bean The data item bean to find dependencies for. Must be in result set items of visual
    *        element.
    * @param unique A collection of unique items.
    * @return Collection a collection of the dependent data item beans. This collection should not be
    *         modified.
    */
   public Collection getDataItemDependencies(DataItemBean bean, Collection unique) {
      AbstractDataSelectionModel model = getDataModel();

      if (model != null) {
         return model.getDataItemDependencies(bean, unique);
      }

      return ListFactory.newList(0);
   }

   /**
    * Returns the orphaned result set data items that are required to fix up the visual element. An
    * orphan is an item that doesn't have its duplicate/mirror item as a result set item.
    * 
    * @return DataItemBean[] the orphaned data item beans. This array should not be modified.
    */
   protected DataItemBean[] getOrphanedResultSetItems() {
      DataItemBean[] items = null;

      AbstractDataSelectionModel model = getDataModel();

      if (model != null) {
         items = model.getOrphanedResultSetDataItems();
      } else {
         items = _EMPTY_DATAITEMBEAN_ARRAY;
      }

      return items;
   }

   /**
    * Removes orphaned style information for the specified set of orphaned result items. The style is
    * disconnected from the duplicate or no longer existing/mirror items.
    */
   public abstract void removeOrphanedInformation() throws CitationReportException;

   /**
    * Listens for a change in the section's data selection object. The change should occur because the
    * report object model data element changes.
    * 
    * @param event PropertyChangeEvent
    */
   public void onSectionDataChange(PropertyChangeEvent event) {
      getLog().log(Log.DEBUG, "processing section data change...", event);
      boolean processChange = true;

      if (event != null) {
         // An event with exactly this property name is not forwarded to the model. A null event is
         // forwarded. The comparison is against the full text, so it must match the fired name
         // character for character.
         processChange = !"An object referenced by the BusinessQuery has changed".equals(event.getPropertyName());
      }

      if (processChange) {
         ViewElementDataSelectionModel model = getDataModel();

         if (model != null) {
            model.onSectionDataChange(event);
         }
      }
   }

   /**
    * Called after a by group change (add, remove, modify).
    */
   protected void onByGroupsChanged() {
   }

   /**
    * Removes orphaned/non-reachable items from the data selection object. This giving the data selection
    * a clean set of items for by-groups to calculate against.
    * 
    * @throws CitationReportException
    */
   protected void removedOrphanedDataItemsAsBusinessItems() throws CitationReportException {
      DataSelection selection = getDataSelection();

      if (selection != null) {
         List resultItems = selection.getResultItems();

         if (resultItems == null) {
            resultItems = Collections.EMPTY_LIST;
         }

         List items = selection.getObjects(false, DataItem.class);

         if (items != null) {
            Iterator it = items.iterator();
            DataItem item;

            while (it.hasNext()) {
               item = (DataItem) it.next();

               // Orphaned items that are still result items are kept. The first failed removal
               // stops the loop, and earlier removals stay done.
               if (DataItemBean.isOrphaned(item) && !resultItems.contains(item)) {
                  try {
                     selection.removeBusinessItem(item);
                  } catch (MetadataException me) {
                     throw new CitationReportException(me, me.getLocalizedMessage());
                  }
               }
            }
         }
      }
   }

   /**
    * Removes any style for the exception severities that can be computed and saved with this
    * CitationVisualElement.
    */
   protected abstract void removeExceptionHighlighting() throws CitationReportException;

   /**
    * Calculates context for the data selection.
    * 
    * @param createAll Create context items for all items?
    * @return a List of DataItem objects.
    * @throws CitationReportException
    */
   protected List createReferencesToDataSourceDataItems(boolean createAll) throws CitationReportException {
      AbstractDataSelectionModel model = getDataModel();

      // Without a model an empty list is returned instead of an error. Selection errors are
      // rewrapped as CitationReportException.
      if (model == null) {
         return new ArrayList(0);
      }

      try {
         return model.createReferencesToDataSourceDataItems(createAll);
      } catch (DataSelectionException dse) {
         throw new CitationReportException(dse, dse.getMessage());
      }
   }

   /**
    * Gets the result item candidates.
    * 
    * @param sources the sources to get candidates for.
    * @return List a list a DataItem objects.
    * @throws CitationReportException
    */
   public List getResultItemCandidates(Collection sources) throws CitationReportException {
      AbstractDataSelectionModel model = getDataModel();

      if (model == null) {
         return ListFactory.newList(0);
      }

      try {
         return model.getResultItemCandidates(sources);
      } catch (DataSelectionException dse) {
         throw new CitationReportException(dse, dse.getMessage());
      }
   }

   /**
    * Synchronizes this table with global data. For example, the DataSelection which represents the
    * report object model's data must be recreated. What this method does is change the reference in the
    * base data selection to somewhere under the parent data selection of the report object model data
    * element associated with this table.
    * 
    * @param newParent The new parent of the aggregate item/reference pairs.
    */
   protected abstract void synchronize(DataSelection newParent) throws CitationReportException;

   /**
    * Unsynchronizes this table with global data. For example, the DataSelection which represents the
    * report object model's data must be recreated. What this method does is change the reference in the
    * base data selection to the child data selection of the parent BusinessModel passed into this
    * method.
    * <p>
    * Please see #synchronize(DataSelection) for details as to how this method is employed.
    * </p>
    * 
    * @param newParent The new parent of the dimension item/reference pairs. This most likely is a cube.
    */
   protected abstract void unsynchronize(DataSelection newParent) throws CitationReportException;

   /**
    * Gets the dataselection of the parent report/section.
    * 
    * @return DataSelection
    */
   protected DataSelection getCubeDataSelection() {
      // A synchronized section supplies the parent selection. Otherwise the element's own
      // selection is used.
      return getSection().isSynchronized() ? getSection().getParentDataSelectionForVisualElement()
         : getDataSelection();
   }

   /**
    * Removes any totaling mode that is dependent on a cube.
    */
   protected void removeTotalMode() {
      DataSelection selection = getDataSelection();

      // Only look-through selections carry a total mode. If the reset fails, the mode is left as
      // it was.
      if (selection instanceof LookThroughDataSelection) {
         LookThroughDataSelection lds = (LookThroughDataSelection) selection;

         try {
            lds.resetTotalMode();
         } catch (MetadataException me) {
            // ok to ignore this exception
         }
      }
   }

   /**
    * Binds this view element (table, list, graph, etc.) to its data source.
    * 
    * @see #unbindData()
    */
   protected void bindData() {
      IQData iqData = null;
      VisualElement visualElement = (VisualElement) getROMElement();
      List reportDataList = BaseReport.getReportDataList(getROM());

      // remove the data definition if applicable
      // AND if not shared
      if (visualElement.getData() != null) {
         // The old definition is discarded before the new IQData is added. This keeps an unshared
         // definition from lingering in the report's data list next to its replacement.
         _discardDataDefinitionFromReportIfNotShared(visualElement);
      }

      DataSelection selection = getDataSelection();

      if (selection != null) {

         // set the data
         iqData = BaseReport.assembleIQData(selection);

         reportDataList.add(iqData);

         visualElement.setData(iqData);

         // This must follow setData, because syncDataElementParentage reads the data back from the
         // visual element and casts it to IQData.
         syncDataElementParentage();
      }

   }

   /**
    * Tie that data life-line between the BusinessQuery and its parent DataElement.
    */
   protected void syncDataElementParentage() {
      VisualElement rVE = getVisualElement();
      // This assumes a data selection is present. bindData calls it only after checking for one.
      BusinessQuery bq = getDataSelection().getParentQuery();

      if (null == bq) // nothing to set
      {
         return;
      }

      IQData iqData = (IQData) rVE.getData();
      DataElement owningElement = null;

      // first find owner in report DataElement list, if the element
      // has already been attached to a report; otherwise this won't
      // find the dummy query/item (the so-called "Select a data item"
      // selection in the ROM), which don't exist in the report metadata
      if (null != rVE.getSASReport()) {
         owningElement = CitationReport.findOwningDataElement(bq, CitationReport.getReportDataList(getROM()));
      }

      // didn't find the dummy query/item in the report metadata
      // which could be right or wrong. We have to resort to
      // looking at the element's parentage to find it.
      if (null == owningElement) {
         // This cast requires every visual element wrapped here to be a DataViewElement.
         DataViewElement bbqdve = (DataViewElement) rVE;
         DataViewElement queryOwner = findQueryOwnerBasedOnAncestry(bbqdve, bq);

         if (null != queryOwner) {
            owningElement = queryOwner.getData();
         }
      }

      // finally, make the connection if we found an owner
      if (null != owningElement) {
         iqData.setDataParent(owningElement.getName());
      }
   }

   /**
    * Looks for the element owning the data definition for a BusinessQuery by looking at the parentage of
    * the DataViewElement, which has a reference to the query.
    */
   protected static DataViewElement findQueryOwnerBasedOnAncestry(DataViewElement node, BusinessQuery nodeQ) {
      ReportElement re;
      DataViewElement anc;

      // The walk starts at the node itself, so the node is returned when its own query is the one
      // sought. Queries are compared by identity.
      for (re = node; null != re; re = re.getParent()) {
         if (re instanceof DataViewElement) {
            anc = (DataViewElement) re;
            BusinessQuery ancQ = CitationReport.getBusinessQuery(anc);
            if (ancQ == nodeQ) {
               return anc;
            }
         }
      }

      return null;
   }

   /**
    * Unbinds this view element (table, list, graph, etc.) from its data source. Currently this simply
    * sets the data element on the visual element to null. This will be different for ViewElement
    * subclasses which can correspond to multiple visual elements (like crosstabs), but this method is
    * general enough.
    * 
    * @see #bindData()
    */
   protected void unbindData() {

      VisualElement visualElement = (VisualElement) getROMElement();

      // discard the existing data defn
      _discardDataDefinitionFromReportIfNotShared(visualElement);

      // clear the data reference on the visual element
      visualElement.setData(null);
   }

   /**
    * Discards the existing data definition from the report UNLESS it is shared by another visual element
    * in the same section.
    */
   private void _discardDataDefinitionFromReportIfNotShared(VisualElement ve) {
      // get the data element currently referenced directly by this element
      DataElement veData = ve.getData();

      CitationSection section = getSection();

      // ignore if it is shared with the section
      if (section.getSection().getData() != veData) {
         // check if it is shared with another visual element of the section
         final int amt = section.getVisualElementCount() - 1;
         boolean shared = false;

         CitationVisualElement cve;
         VisualElement ove;

         // Every visual element of the section is checked, this one included. The cve != this test
         // keeps the element from counting as sharing with itself.
         for (int i = amt; i >= 0; i--) {
            cve = section.getVisualElement(i);
            ove = (VisualElement) cve.getROMElement();

            if (cve != this && ove.getData() == veData) {
               shared = true;
               break;
            }
         }

         // out of candidates
         // discard the data definition entirely
         if (!shared) {
            // This removes the data element from the whole report, so any other element outside
            // this section that points at it loses its definition.
            getReport().removeDataElement(veData);
         }
      }
   }

   /**
    * Breaks all ties out from under a visual element. Destroys all knowledge about report object model
    * objects, IQ objects, data selections, etc. The visual element is destroyed.
    */
   protected void purgeData() {
      // The model is captured at entry so the later check still sees it after unbindData and the
      // disposal above.
      ViewElementDataSelectionModel model = getDataModel();

      // first release references held to the current data document.

      // remove the data element
      unbindData();

      // purge the data selection if applicable
      DataSelection selection = getDataSelection();
      // A selection that is the section's own is never disposed, since other elements share it. A
      // selection without a parent business model is also skipped.
      if (selection != null && (getSection() == null || getSection().getDataSelection() != selection)) {
         if (selection.getParentBusinessModel() != null) {
            selection.dispose();
         }
      }

      // dispose of the model and listener
      if (model != null) {
         // discard references to the data model
         setDataModel(null);
         // inform the handlers that the data should be thrown away
         noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
      }
   }

   /**
    * Indicates whether this visual element has had a complete set of results generated for it. Visual
    * elements which have no associated business query are assumed to be complete since they couldn't
    * possibly add information to the effort of generating data result sets. Visual elements where
    * #hasData() returns true will usually check both their selection's set of asynchronously generated
    * results and the global complete flag.
    * 
    * @return true if the results for the element are complete, false otherwise.
    */
   public abstract boolean isComplete();

   /**
    * Assigns a completion state to the visual element. This method is called whenever the set of
    * available results is detected to be complete or whenever the update process is determined to have
    * ended and it was unable to provide results for the visual element.
    * 
    * @param optionCodes a bit mask describing the nature of the completion.
    * @param errors a list of string messages which describe why the completion was unsuccessful.
    * @throws CitationReportException
    */
   public abstract void complete(int optionCodes, List errors) throws CitationReportException;

   /**
    * Returns whether this element can or should have data requests built.
    * 
    * @return hasData
    */
   protected boolean hasData(DataViewElement element) {
      BusinessQuery bq = BaseReport.getBusinessQuery(element);
      // Data requests need a business query with at least one result item.
      return bq != null && !bq.getResultItems().isEmpty();
   }

   /**
    * Returns true if this visual element's data selection contains any filters.
    * 
    * @return boolean
    */
   public boolean hasFilters() {
      return DataUtils.hasFilters(getDataSelection());
   }

   /**
    * Returns true if this visual element's data selection contains any sorts.
    * 
    * @return boolean
    */
   public boolean hasSorts() {
      return DataUtils.hasSorts(getDataSelection());
   }

   /**
    * Returns true if this visual element's data selection contains any percentage items.
    * 
    * @return boolean
    */
   public boolean hasPercentageItems() {
      return DataUtils.hasPercentageItems(getDataSelection());
   }

   /**
    * Returns true if this visual element has a condition applied to it.
    * 
    * @return boolean
    */
   public boolean hasConditionalHighlighting() {
      return getCondition() != null;
   }

   /**
    * Returns true if this visual element's data selection contains data items.
    * 
    * @return boolean
    */
   public boolean hasData() {
      return hasData(getVisualElement());
   }

   /**
    * Sets the alignment of the gridded element within the section
    * 
    * @param alignment
    */
   @Override
   public void setAlignment(String alignment) {
      String oldAlignment = getAlignment();
      GriddedConstraint constraint = getGriddedConstraint();
      // Without a gridded constraint the alignment is ignored. With one, it is always written, but
      // a change is noted only when the value differs.
      if (constraint != null) {
         constraint.setHalign(alignment);

         if (!CommonUtils.equalsConsiderNull(oldAlignment, alignment)) {
            noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
         }
      }
   }

   /**
    * Gets the alignment of the gridded element within the section
    * 
    * @return String containing alignment ("left", "center", "right") or null.
    */
   @Override
   public String getAlignment() {
      String alignment = null;
      GriddedConstraint constraint = getGriddedConstraint();
      if (constraint != null) {
         alignment = constraint.getHalign();
      }
      return alignment;
   }

   /**
    * Sets the vertical alignment of the gridded element within the section
    * 
    * @param valignment - the vertical alignment of the element
    */
   public void setVerticalAlignment(String valignment) {
      String oldValignment = getVerticalAlignment();
      GriddedConstraint constraint = getGriddedConstraint();
      if (constraint != null) {
         constraint.setValign(valignment);
         if (!CommonUtils.equalsConsiderNull(oldValignment, valignment)) {
            noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
         }
      }
   }

   /**
    * Gets the vertical alignment of the gridded element within the section
    * 
    * @return valignment - the vertical alignment of the element
    */
   public String getVerticalAlignment() {
      String valignment = null;
      GriddedConstraint constraint = getGriddedConstraint();
      if (constraint != null) {
         valignment = constraint.getValign();
      }
      return valignment;
   }

   /**
    * Sets the grid attributes for the gridded element
    * 
    * @param x - The column index in the gridded section
    * @param y - The row index in the gridded section
    * @param width - The column span in the gridded section
    * @param height - The row span in the gridded section
    */
   public void setGridAttributes(int x, int y, int width, int height) {
      GriddedConstraint constraint = getGriddedConstraint();
      // The first call creates the constraint with the section's alignment. The change is noted
      // even when the values are unchanged.
      if (constraint == null) {
         GriddedConstraint gridConstraint =
            newAlignmentConstraint(x, y, width, height, getSection().getAlignment());
         setGriddedConstraint(gridConstraint);
      } else {
         constraint.setAttributes(x, y, width, height);
      }

      noteChange(CitationReportElementChangeHint.LAYOUT_CHANGE);
   }

   /**
    * Boolean value indicating whether the current element is accessing an OLAP data source
    * 
    * @return boolean - true if element is OLAP, false otherwise.
    */
   public boolean isOLAP() {
      boolean isOLAP = false;

      CitationSection section = getSection();

      // OLAP is decided by the section's data selection, not this element's. It is false when the
      // section has none.
      if (section.getDataSelection() != null) {
         isOLAP = section.getDataSelection().getInputStructure().isOLAP();
      }
      return isOLAP;
   }

   /**
    * Answers whether the data item is referenced by this visual element.
    * 
    * @param item the data item bean to test for.
    * @return boolean true if the item is referenced in the UI by the visual element.
    */
   public boolean isDataItemInUse(DataItemBean item) {
      DataItemBean[] beans = getResultSetDataItems();

      for (int i = beans.length - 1; i >= 0; --i) {
         // An item counts as in use when it is a result item itself or when some result item
         // refers to it indirectly.
         if (beans[i] == item || beans[i].isIndirectReferenceTo(item)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Determines if a parent data item of the specified item bean is visible.
    * 
    * @param item the data item bean to test for.
    * @return boolean true if the item has at least one visible parent.
    */
   public boolean isParentDataItemVisible(DataItemBean item) {
      DataItemBean[] items = getResultSetDataItems();

      for (int i = items.length - 1; i >= 0; --i) {
         // Only items that refer to the given item count as parents. The item's own visibility is
         // not considered.
         if (items[i].isIndirectReferenceTo(item)) {
            if (isVisible(items[i])) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Determines if the data item is a reference to a group break item.
    * 
    * @param item the data (referenced) item.
    * @return boolean true if the item is a reference to a group break item for the specified section.
    */
   public static boolean isReferenceToGroupBreakItem(DataItem item, ViewElement ve) {
      // find parent section
      Section s = null;
      ReportElement re = ve;

      // The search starts at ve itself. It finds the nearest enclosing Section that is not a
      // ByGroupSection, because by-group sections do not hold the group break items.
      while (re != null) {
         if (re instanceof Section && !(re instanceof ByGroupSection)) {
            s = (Section) re;
            break;
         }

         re = re.getParent();
      }

      if (s == null) {
         return false;
      }

      try {
         DataItem[] items = CitationByGroups.getByGroupDataItems(s);

         for (int j = 0; j < items.length; ++j) {
            if (DataUtils.isIndirectReferenceTo(item, items[j])) {
               return true;
            }
         }
      } catch (CitationReportException cre) {
         return false;
      }

      return false;
   }

   /**
    * Determines if the data item is a reference to a group break item.
    * 
    * @param bean the data (referenced) item bean.
    * @return boolean true if the item is a reference to a group break item for the specified section.
    */
   public boolean isReferenceToGroupBreakItem(DataItemBean bean) {
      if (bean == null) {
         return false;
      }

      CitationByGroups byGroups = getSection().getCitationByGroups();

      // The owning section's by-groups are consulted rather than the element's ancestry, unlike
      // the static variant.
      for (int i = byGroups.getByGroupCount() - 1; i >= 0; --i) {
         if (byGroups.getCitationByGroup(i).isReferencedBy(bean)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Looks for references to group break items, and hide them.
    * 
    * @throws CitationReportException
    */
   public abstract void hideGroupBreakItems() throws CitationReportException;

   /**
    * Responds to a change in business model. This business model belongs to the section associated with
    * a synchronized visual element.
    * <p>
    * For example an OLAP section may be set as "synchronized" such that every visual element contained
    * in it gets its own reference to sub-item of the table. If the synchronized model gets a new
    * dimension, for instance, the visual element is free to use it if it wants.
    */
   protected void processSynchronizedDataChange() {
      // because synchronized items could get changes to a business
      // model (or be impacted by them), we should note a data
      // change
      if (getDataModel() != null) {
         // With no data model there is nothing to refresh, so no change is noted.
         noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);
      }
   }

   /**
    * Removes this visual element from the report object model (typically parent is set to null). All
    * connections to parent elements are discarded. Also removes any style scheme and the data element
    * in the ROM.
    * 
    * @see VisualElement#setParent(com.ralnoro.report.models.ReportElement)
    * @see VisualElement#setStyleScheme(com.ralnoro.report.models.Scheme)
    * @see #purgeData()
    */
   @Override
   protected void removeFromReport() {
      // Order of teardown: the element is detached first, then its scheme, actions and exception
      // highlighting are removed, and the data is purged last.
      super.removeFromReport();

      // remove style if any
      removeScheme();

      // remove actions that might be associated with this visual element
      removeActions();

      try {
         // remove all exception highlighting
         removeExceptionHighlighting();
      } catch (CitationReportException cre) {
         // should not be an exception
         getLog().log(Log.ERROR, cre);
      }

      // purge the data elements
      purgeData();
   }

   /**
    * Removes all action objects that are targeted at this visual element.
    */
   public void removeActions() {
      Collection actions = ActionHelper.getAllActions(getVisualElement(), false);
      // The actions are copied into an array before deleting, so deleteAction cannot disturb the
      // collection being walked.
      AbstractAction[] actionArray = new AbstractAction[actions.size()];

      actionArray = (AbstractAction[]) actions.toArray(actionArray);

      for (int i = 0; i < actionArray.length; i++) {
         ActionHelper.deleteAction(getROM(), actionArray[i]);
      }
   }

   /**
    * Removes by-group references and returns the references that were removed. The original list has
    * had its by-group references removed.
    * 
    * @param list a list of DataItemBean objects.
    * @return List a list of removed (or detected) by-group references.
    */
   protected List removeByGroupReferences(List list) {
      List groupRefs = new ArrayList();
      DataItemBean bean;

      if (list == null) {
         return groupRefs;
      }

      // The list is walked backwards so removing by index does not shift items not yet visited.
      // The removed items come back in reverse order.
      for (int i = list.size() - 1; i >= 0; --i) {
         bean = (DataItemBean) list.get(i);

         if (isReferenceToGroupBreakItem(bean)) {
            groupRefs.add(bean);
            list.remove(i);
         }
      }

      return groupRefs;
   }

   /**
    * Gets references to group break items from the collection of beans.
    * <p>
    * This method does NOT modify the parameter.
    * </p>
    * 
    * @param col a collection of DataItemBean objects.
    * @return List a list of detected by-group references.
    */
   protected List getByGroupReferences(Collection col) {
      if (col == null) {
         return new ArrayList(0);
      }

      // Unlike removeByGroupReferences, this keeps the collection's order and leaves it unchanged.
      List groupRefs = new ArrayList(col.size());
      Iterator it = col.iterator();

      while (it.hasNext()) {
         DataItemBean b = (DataItemBean) it.next();

         if (isReferenceToGroupBreakItem(b)) {
            groupRefs.add(b);
         }
      }

      return groupRefs;
   }

   /**
    * Gets whether empty data is allowed.
    * 
    * @return boolean true if empty data is allowed, false if not.
    */
   public boolean isEmptyDataAllowed() {
      return _isEmptyDataAllowed;
   }

   /**
    * Gets a property from the inline style of the element.
    * 
    * @param element ViewElement
    * @param name String
    * @return String property or null if not found.
    */
   protected static String getInlineStyleProperty(ViewElement element, String name) {
      Style style = element.getInlineStyle();

      return style == null ? null : style.getProperty(name);
   }

   /**
    * Gets a property from the inline style of this visual element.
    * 
    * @param name String
    * @return String property or null if not found.
    */
   protected String getInlineStyleProperty(String name) {
      return getInlineStyleProperty(getVisualElement(), name);
   }

   public boolean isWidthSet() {
      return (null != getInlineStyleProperty("width"));
   }

   public int getWidth() {
      return getSizeAttribute(getVisualElement(), "width");
   }

   private static String _stripSizeUnits(String str) {
      return _stripSizeUnits(str, _getSizeUnits(str));
   }

   private static String _getSizeUnits(String str) {
      // Only "px" and "em" are recognized. Any other suffix yields "", so the whole string goes to
      // parseInt. For example, "50%" fails to parse.
      if (str.endsWith(STYLE_SIZE_UNITS_PIXELS)) {
         return STYLE_SIZE_UNITS_PIXELS;
      } else if (str.endsWith(STYLE_SIZE_UNITS_EM)) {
         return STYLE_SIZE_UNITS_EM;
      } else {
         // no known units
         return "";
      }
   }

   private static String _stripSizeUnits(String str, String units) {
      return str.substring(0, str.length() - units.length());
   }

   public void setWidth(int width) {
      setWidth(width, STYLE_SIZE_UNITS_PIXELS);
   }

   public void setWidth(int width, String units) {
      // validate that this is not trying to set something that is the same
      int oldWidth = getSizeAttribute(getVisualElement(), "width");
      String oldUnits = getSizeAttributeUnits(getVisualElement(), "width");
      // The new value is compared with the parsed value and units, so rewriting the same size is
      // not noted as a change. units must not be null.
      if (width != oldWidth || !units.equals(oldUnits)) {
         setSizeAttribute(getVisualElement(), "width", width, units);
         noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
      }
   }

   public static int getSizeAttribute(ViewElement ve, String attr) {
      // -1 means "no such property" or "value not parseable as an integer with known units", for
      // example "50%" or "12.5px".
      int val = -1;
      String sAttr = getInlineStyleProperty(ve, attr);

      if (sAttr == null) {
         return val;
      }

      try {
         // Units are stripped before trimming. "120px" becomes "120", and "80 em" becomes "80 "
         // and then "80".
         sAttr = _stripSizeUnits(sAttr).trim();

         val = Integer.parseInt(sAttr);

      } catch (NumberFormatException e) {
         // conversion failed, so leave as -1
      }
      return val;
   }

   protected static String getSizeAttributeUnits(VisualElement ve, String attr) {
      // This returns "" both when the property is absent and when its units are not recognized.
      String u = "";
      String sAttr = getInlineStyleProperty(ve, attr);
      if (null == sAttr) {
         return u;
      }

      u = _getSizeUnits(sAttr);
      return u;
   }

   protected static void setSizeAttribute(VisualElement ve, String attr, int size, String units) {
      // A negative size removes the property instead of writing it, so setWidth(-1) clears an
      // explicit width.
      if (size < 0) {
         ve.getInlineStyle().removeProperty(attr);
      } else {
         StringBuffer sb = new StringBuffer(5);
         // Size and units are joined without a space, for example 300 and "px" give "300px". The
         // capacity of 5 is only the starting size of the buffer.
         sb.append(Integer.toString(size)).append(units);

         ve.getInlineStyle().putProperty(attr, sb.toString());
      }
   }

   public static final String STYLE_SIZE_UNITS_PIXELS = "px";
   public static final String STYLE_SIZE_UNITS_EM = "em";

   public static final int COMPLETION_NEW_ELEMENT = 1;
   public static final int COMPLETION_UPDATE_PARENT = 2;
   public static final int COMPLETION_UPDATE_PARENT_NO_TABLES = 3;
   public static final int COMPLETION_REMOVING_ITEMS = 4;
   public static final int COMPLETION_QUICK_REPORT = 5;

   public boolean isHeightSet() {
      return (null != getInlineStyleProperty("height"));
   }

   public int getHeight() {
      return getSizeAttribute(getVisualElement(), "height");
   }

   public void setHeight(int height) {
      setHeight(height, STYLE_SIZE_UNITS_PIXELS);
   }

   public void setHeight(int height, String units) {
      // validate that this is not trying to set something that is the same
      int oldHeight = getSizeAttribute(getVisualElement(), "height");
      String oldUnits = getSizeAttributeUnits(getVisualElement(), "height");
      // Same rule as setWidth: a change is noted only when the parsed height or the units differ.
      if (height != oldHeight || !units.equals(oldUnits)) {
         setSizeAttribute(getVisualElement(), "height", height, units);
         noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
      }
   }

   /**
    * Checks whether any of the ViewElement's dataItems has some sorting in it.
    * 
    * @return boolean True if the ViewElement has a dataItem with a sort.
    */
   public boolean hasSomeSorting() {
      return getDataSelection() != null && DataUtils.hasSorts(getDataSelection());
   }

   /**
    * Removes sorting on the ViewElement.
    * 
    * @return boolean true if the ViewElement has a dataItem with a change in sort status, false if no
    *         change in status occurred.
    */
   public boolean removeAllSorting() throws CitationReportException {
      DataSelection selection = getDataSelection();

      if (selection == null) {
         // With no selection there is nothing to purge, so "no change" is reported.
         return false;
      }

      try {
         return DataUtils.purgeSorts(selection);
      } catch (DataSelectionException dse) {
         throw new CitationReportException(dse, dse.getLocalizedMessage());
      }
   }

   /**
    * Gets a list of replacements for a list of DataItemBean items by looking in the sources passed to
    * this method.
    * 
    * @param items a list of DataItemBean objects.
    * @param sources an array of DataItemBean objects.
    * @return List a list of either DataItemBean objects or null values. If the items have no replacement
    *         from the pool of sources then nulls are placed into the list.
    * @see #getSynchReplacement(DataItemBean[], DataItemBean)
    */
   protected List getSynchReplacements(List items, DataItemBean[] sources) {
      // The result has one entry per input item in the same order, with null where no replacement
      // exists.
      List list = new ArrayList(items.size());
      Iterator it = items.iterator();

      while (it.hasNext()) {
         list.add(getSynchReplacement(sources, (DataItemBean) it.next()));
      }

      return list;
   }

   /**
    * Gets a synchronized (pointing to a DataItem) replacement item if it is available in the source
    * bean list. A null reference is returned if the target bean has no reference (actual or indirect)
    * to the sources.
    * 
    * @param sources the data item beans to see if they match the target.
    * @param target the data item bean to find a match for.
    * @return DataItemBean either a matching data item bean or null.
    */
   protected DataItemBean getSynchReplacement(DataItemBean[] sources, DataItemBean target) {
      // if this is first a reference where the base item is contained in
      // candidate
      if (target.getDataItem() instanceof DataItemReference) {
         DataItemReference ref = (DataItemReference) target.getDataItem();
         // Only references are replaced. The match is the source bean for the reference's base
         // item, and a non-reference target always yields null.
         DataItemBean replacement = DataUtils.findDataItemBean(sources, ref.getBaseDataItem());

         if (replacement != null) {
            return replacement;
         }
      }

      return null;
   }

   /**
    * Gets a list of replacements for a list of DataItemBean items by looking in the sources passed to
    * this method.
    * 
    * @param items a list of DataItemBean objects.
    * @param sources an array of DataItemBean objects.
    * @return List a list of DataItemBean objects.
    * @see #getUnsynchReplacement(DataItemBean[], DataItemBean)
    */
   protected List getUnsynchReplacements(List items, DataItemBean[] sources) {
      List list = new ArrayList(items.size());
      Iterator it = items.iterator();

      while (it.hasNext()) {
         list.add(getUnsynchReplacement(sources, (DataItemBean) it.next()));
      }

      return list;
   }

   /**
    * Gets an unsynchronized (DataItemReference) replacement reference. Null is returned if no
    * replacement is found.
    * 
    * @param sources the data item beans to search for a replacement/
    * @param target the data item bean to find a match for.
    * @return DataItemBean a data item bean if it is found, null otherwise.
    */
   protected DataItemBean getUnsynchReplacement(DataItemBean[] sources, DataItemBean target) {
      // if this is first a reference, look for a source reference with the same base item
      if (target.getDataItem() instanceof DataItemReference) {
         DataItemReference targetDataItem = (DataItemReference) target.getDataItem();
         DataItemReference sourceDataItem;
         DataItemBean sourceItem;

         // Base items are compared by identity. The array is searched from the end, so the last
         // matching source wins.
         for (int i = sources.length - 1; i >= 0; --i) {
            sourceItem = sources[i];

            // reference
            if (sourceItem.getDataItem() instanceof DataItemReference) {
               sourceDataItem = (DataItemReference) sourceItem.getDataItem();

               if (sourceDataItem.getBaseDataItem() == targetDataItem.getBaseDataItem()) {
                  return sourceItem;
               }
            }
         }
      }

      return null;
   }

   public void propertyChange(PropertyChangeEvent evt) {
      // Only events from the current model count, because the listener is removed from any model
      // that is replaced.
      if (evt.getSource() == getDataModel()) {
         noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);

         // an object referenced by the query changed, so the query needs to be flushed
         if ("An object referenced by the BusinessQuery has changed".equals(evt.getPropertyName())) {
            noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
         }
      }
   }

   /**
    * Gets the text from the given rich text elements.
    * 
    * @param rtelements the rich text array
    * @return String the textual content
    */
   public static String getTextFromRichTextElements(List rtelements) {

      // protect against NPE:s
      if (rtelements == null || rtelements.size() < 1) {
         // A null or empty list gives null, while a non-empty list with no StringData gives "".
         return null;
      }

      StringBuffer textBuffer = new StringBuffer();

      for (int i = 0; i < rtelements.size(); ++i) {
         if (rtelements.get(i) instanceof StringData) {
            textBuffer.append(((StringData) rtelements.get(i)).getText());
         }
      }

      return textBuffer.toString();

   }

   /**
    * Indicates whether item value parameters (for hidden values) can be passed with actions.
    */
   public boolean isHiddenValueParameterPassingSupported() {
      return true;
   }

   /**
    * This method synchronizes a prompt array with the provided ViewElementDataSelectionModel and
    * DataRequest.
    */
   protected void syncPromptMapping(DataRequest dr, ViewElementDataSelectionModel dm, AbstractAction action) {
      if (dr == null || dm == null || action == null) {
         return;
      }

      // Parameters are removed for model items that are not result items of the request. Hidden
      // items also lose theirs when hidden value passing is unsupported. The base class supports
      // it, so hidden items are kept here.
      List allItems = ListFactory.newList(Arrays.asList(dm.getResultSetDataItems()));
      allItems.removeAll(dr.getResultItems());

      // we cannot put hidden dataItems behind a value parameter
      if (!isHiddenValueParameterPassingSupported()) {
         allItems.addAll(dr.getHiddenItems());
      }
      String id;
      for (int i = 0; i < allItems.size(); i++) {
         id = ((DataItemBean) allItems.get(i)).getInterModelId();
         ActionHelper.removeParameter(id, action.getParameterList());
      }
   }

   /**
    * The default has no anchors. Subclasses whose conditions sit on inner view elements return
    * those elements here.
    */
   protected Collection getAnchors(Condition condition) {
      return ListFactory.newList(0);
   }

   protected void detachCondition(Condition condition) {
      VisualElement ve = getVisualElement();
      ViewElement anchor;
      Collection anchors;

      // detach condition from underlying node
      if (ve.getCondition() == condition) {
         ve.setCondition(null);
      }

      // detach from all anchors
      anchors = getAnchors(condition);
      if (!CommonUtils.isEmpty(anchors)) {
         Iterator i = anchors.iterator();

         while (i.hasNext()) {
            anchor = (ViewElement) i.next();
            // Each anchor's condition is cleared without checking it, because getAnchors is
            // expected to return only anchors of this condition.
            anchor.setCondition(null);
         }
      }
   }

   /**
    * In this class getAnchors is always empty, so only a directly applied condition is found.
    * Subclasses widen the test through their anchors.
    */
   protected boolean usesCondition(Condition condition) {
      if (getVisualElement().getCondition() == condition) {
         return true; // directly applied to this
      } else {
         return !CommonUtils.isEmpty(getAnchors(condition)); //Subclasses should have more to add
      }
   }

   /**
    * Prior to an update to a by group section remember how the action parameters on this visual element
    * map to by group sections.
    */
   public void cacheActionByGrpReferences(Collection byGrpSections) {
      AbstractAction action = getAction();
      if (action == null) {
         return; // nothing to do
      }

      // The map is refilled from scratch on each call that has an action.
      // syncActionParametersWithNewByGrps reads it, so this must run before the by-group sections
      // are changed.
      _paramValueToByGrpSectionMap.clear();
      Parameter param;
      ByGroupSection bgSection;
      List params = action.getParameterList();
      Parameter.Value paramValue;

      for (int i = 0; i < params.size(); i++) {
         param = (Parameter) params.get(i);
         // Each parameter's first value is linked to the first section whose data name and
         // variable both equal its own. After a move, two sections can share that pair, so later
         // ones are never chosen.
         paramValue = (Parameter.Value) param.getValueList().get(0);

         Iterator iter = byGrpSections.iterator();
         while (iter.hasNext()) {
            bgSection = (ByGroupSection) iter.next();
            if (paramValue.getData().equals(bgSection.getDataName()) &&
               paramValue.getVariable().equals(bgSection.getVariable())) {
               _paramValueToByGrpSectionMap.put(paramValue, bgSection);
               break;
            }
         }
      }
   }

   /**
    * When the by-group sections are modified (moved by-grps) we must keep the action's parameters in
    * sync with this by-grp modifications. The by-grp modifications have caused the ByGroupSections to
    * possibly change via a clone operation. Make sure action parameters now point to the new
    * ByGroupSections, clones, if an Action exists.
    */
   public void syncActionParametersWithNewByGrps(List byGroups) {
      if (getAction() == null) {
         return;
      }

      ByGroupSection mappedBGSection;
      Parameter.Value paramValue;

      Iterator iter = getAction().getParameterList().iterator();
      CitationByGroup citationByGrp;

      while (iter.hasNext()) {
         // Only the first value of each parameter is looked at, matching how
         // cacheActionByGrpReferences built the map. A parameter with an empty value list would
         // throw here.
         paramValue = (Parameter.Value) ((Parameter) iter.next()).getValueList().get(0);
         mappedBGSection = (ByGroupSection) _paramValueToByGrpSectionMap.get(paramValue);

         if (mappedBGSection != null) {
            boolean found = false;
            // search for the clone
            for (int i = 0; i < byGroups.size(); i++) {
               citationByGrp = (CitationByGroup) byGroups.get(i);

               // Matching is by identity between each new by-group's report element and the
               // section cached for this value. A value counts as re-linked only when the very
               // same ByGroupSection object is still in the new list.
               if (CitationReportElement.getReportElement(citationByGrp) == mappedBGSection) {
                  found = true;
                  // The data name and variable are copied from the section as it is now. A
                  // parameter whose section moved picks up that section's current data and
                  // variable, not the pair it matched on earlier.
                  paramValue.setData(mappedBGSection.getData().getName());
                  paramValue.setVariable(mappedBGSection.getVariable());
                  break;
               }
            }

            // A cached section that is no longer in the new by-group list means the by-group was
            // removed. The parameter itself is then dropped from the action's parameter list
            // through the iterator. Parameters that were never mapped are left as they are.
            if (!found) {
               // the by group is gone; therefore remove the parameter
               iter.remove();
            }
         }
      }
   }
}
