package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form holding one filter/rank dialog session for a single view element and the business
 * query its filters target.
 */
public class FilterRankDialogModel extends ActionForm implements LocaleProviderInterface, PropertyChangeListener {
   
   private String _commandId = null; //Used for transporting a command 
   
   // Tabs handled by filter session controller.
   public static final String TAB_ID_CATEGORY_FILTERS = "TAB_ID_CATEGORY_FILTERS";
   public static final String TAB_ID_MEASURE_FILTERS  = "TAB_ID_MEASURE_FILTERS";    
   /**
    * Constructors start on the category tab; setActiveTabId refuses the measure tab while that tab
    * is disabled.
    */
   private String _activeTabId = null;
   
   private VisualElement _viewElement = null;
   private BusinessQuery _queryDefinition = null; //Represents the target of the filters/ranks in this session  
   private AbstractDynamicTransformationBeanAdapter _viewElementAdapter = null; 
   private SessionScopeManager _smgr = null;
   private List _measureList = null;
   /**
    * Only these two values are kept; setReportMode silently ignores any other.
    */
   public static final int REPORT_MODE_BUILDER = 0;
   public static final int REPORT_MODE_VIEWER  = 1;
   private int _reportMode = REPORT_MODE_BUILDER;
   
   /**
    * Leaves view element, query definition and measure list null; the query-based methods need one
    * of the protected constructors.
    */
   public FilterRankDialogModel(){
       super();
   }      
   
   /**
    * No adapter is supplied, so the adapter/view element check below is skipped.
    */
   protected FilterRankDialogModel(VisualElement viewElement, SessionScopeManager smgr){   
      this(viewElement,null,smgr);      
   }//constructor
   
   
   protected FilterRankDialogModel(VisualElement viewElement, AbstractDynamicTransformationBeanAdapter viewElementAdapter, SessionScopeManager smgr){
      _viewElement = viewElement;
      // Set before the checks below, because their error texts come from getResourceBundle, which
      // takes its locale from the session manager.
      setSessionScopeManager(smgr);
      _measureList = new ArrayList();
      _activeTabId = TAB_ID_CATEGORY_FILTERS;

      // The adapter must wrap this very view element; identity is compared, not equality.
      if(viewElementAdapter != null && viewElement != viewElementAdapter.getViewElement()){
         throw new IllegalArgumentException(getResourceBundle().getString("error.filter.rank.view.element.association.txt"));
      }
      
      BusinessQuery queryDefinition = CitationReport.getBusinessQuery(viewElement);
      // instanceof is false for null, so a view element without a query is rejected too and the
      // message reports "null".
      if (!(queryDefinition instanceof DataSelection)){      
         throw new IllegalArgumentException(
            getResourceBundle().processFormat(
               "error.filter.rank.view.element.bq.type.fmt.txt", 
               queryDefinition == null ? "null" : queryDefinition.getClass().getName()));      
      }
      
      _setQueryDefinition((DataSelection)queryDefinition);      
      _setViewElementAdapter(viewElementAdapter);
   }//constructor
   
   /**
    * @return Current report mode, valid values are:
    * <li>FilterRankDialogModel.REPORT_MODE_BUILDER</li>
    * <li>FilterRankDialogModel.REPORT_MODE_VIEWER</li>
    * @see #setReportMode(int)
    */
   public int getReportMode() {
   			return _reportMode;
   		}
   
   /** 
    * Sets the current report mode. 
    * Values are constrained to 
    * <li>FilterRankDialogModel.REPORT_MODE_BUILDER</li> 
    * <li>FilterRankDialogModel.REPORT_MODE_VIEWER</li>
    */
   public void setReportMode(int reportMode) {
      // Out-of-range values leave the current mode unchanged and raise no error.
      if(reportMode == REPORT_MODE_BUILDER || reportMode == REPORT_MODE_VIEWER) {
         _reportMode = reportMode;
      }
   }
   
   private void _setViewElementAdapter(AbstractDynamicTransformationBeanAdapter viewElementAdapter){
      _viewElementAdapter = viewElementAdapter;
   }//_setViewElementAdapter(...)
   
   
   /**
    * Provides access to the {@link AbstractDynamicTransformationBeanAdapter} instance for this Filter/Rank session
    * (if any) which has been cached at construction time. 
    * @return The adapter instance (if any) 
    */
   protected AbstractDynamicTransformationBeanAdapter getViewElementAdapter() {
      return _viewElementAdapter;
   }//getViewElementAdapter()
   
   
   public boolean isTableViewElement(){
      return getViewElement() instanceof Table;
   }
   
   public boolean isGraphViewElement(){
      return getViewElement() instanceof Graph;
   }
   
   
   protected VisualElement getViewElement(){
      return _viewElement;
   }//getViewElement()
   
   private void _setQueryDefinition(DataSelection queryDefinition){
      if(_queryDefinition != queryDefinition){
         _queryDefinition = queryDefinition;
      }
   }//_setQueryDefinition(...)
   
   
   protected BusinessQuery getQueryDefinition(){
      return _queryDefinition;
   }//getQueryDefinition()
   
   protected BusinessQuery getCategoryFilterQueryDefinition(){      
      // Inside a synchronized container, category filters apply to the linked data selection
      // rather than the element's own query.
      if(isViewElementSynchronized()){//Then linked DS is the target of DS filters                  
         return CitationReport.getLinkedDataSelection(getViewElement());
      }
      return getQueryDefinition();
   }//getCategoryFilterQueryDefinition()
   
   protected BusinessQuery getMeasureFilterQueryDefinition(){
      return getQueryDefinition();  
   }//getMeasureFilterQueryDefinition()
   
   
   /**
    * Enabled while at least one target exists; the measure target is the query definition, which
    * the protected constructors always set.
    */
   public boolean isFilterSessionEnabled(){
      if(
         getCategoryFilterQueryDefinition() == null && 
         getMeasureFilterQueryDefinition() == null      
      ){
         return false; //No rank or filter targets
      }
      
      return true;
   }//isFilterSessionEnabled()
   
   public boolean isViewElementSynchronized(){         
      return CitationReport.isInSynchronizedContainer(getViewElement());      
   }//isViewElementSynchronized()

   
   
   public boolean isMeasureFilteringTabEnabled(){
      if(!isFilterSessionEnabled()){
         return false;
      }

      return getMeasureFilterQueryDefinition() != null;
   }//isMeasureFilteringTabEnabled()

   
   
   /**
    * Holds the query's monitor while walking to its model structure.
    */
   public boolean isOLAPQuery(){
      BusinessQuery bq = getQueryDefinition();
      synchronized(bq){
         return bq.getBusinessModel().getStructure().isOLAP();
      }
   }//isOLAPQuery()
    
   public String getCommandId() {
      return _commandId;
   }
   public void setCommandId(String commandId) {
      this._commandId = commandId;
   }
      
   
   protected List getMeasureDataItems(){
      return _measureList;
   }//getMeasureDataItems()   
   
   
   /**
    * An index outside the measure list throws here, unlike getMeasureId.
    */
   public String getMeasureLabel(int index){
      return getMeasure(index).getLabel();
   }
   
   /**
    * Any failure, including an index out of range, yields "" instead of an exception.
    */
   public String getMeasureId(int index){
      String id = "";
      try{
         id = getMeasure(index).getID();
      }catch(Exception e){
         //Fall back to the empty id
      }
      return id;
   }

   protected DataItem getMeasure(int index){
      return (DataItem) getMeasureDataItems().get(index);
   }//getMeasure(...)
   

   /**
    * Retrieves a reference to the {@link DataItem} object contained in this Rank/Filter session having an ID (or 
    * intra-model ID) matching the id argument provided. Returns null if no DataItem is found in 
    * the session having a matching ID. 
    * @param id The pro-forma/intra-model id of the DataItem to be retrieved
    * @param intraModel When true, the intra-model ID is checked as well as the pro-forma ID
    * @return DataItem The object reference having a matching id (or null if none exists)
    */
   protected DataItem getMeasure(String id, boolean intraModel){
      
      int total = getMeasureCount();
      for(int i=0; i < total; i++){
         DataItem di = getMeasure(i);
         if(intraModel && id.equals(di.getIntraModelID())){
            return di; //Intra-model match
         }else{
            try{
               if(id.equals(di.getID())){
                  return di; //Pro-forma match
               }//if
            }catch(InvalidIDException iie){
               //No usable id, skip this item
            }            
         }         
      }//for
            
      return null; //Nothing found
   }//getMeasure(...)

   
   public int getMeasureCount(){
      return getMeasureDataItems().size();
   }
   
   
   public void processOpenDialogRequest(FilterRankInvocationContext inc, HttpServletRequest request, ActionErrors errors){   
      //No-op
   }//processOpenDialogRequest(...)
   
   public void processApplyDialogRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
      // No-op
   }
   
   public void processCloseDialogRequest(HttpServletRequest request, ActionErrors errors){      
      //No-op
   }//processCloseDialogRequest(...)
   
   /**
    * Copies every message from donor into receiver under the same property key; donor is left as
    * it was.
    */
   protected static void addAllErrors(ActionErrors receiver, ActionErrors donor){
      
      Iterator properties = donor.properties();      
      while(properties.hasNext()){
         String property = (String) properties.next();
         Iterator errors = donor.get(property);
         while(errors.hasNext()){
            ActionMessage ae = (ActionMessage) errors.next();
            receiver.add(property, ae);
         }
      }
   }//addAllErrors(...)

   
   public void propertyChange(PropertyChangeEvent event) {
      //No-op
   }//propertyChange(...)
   
   
   public void tearDown(){
      // Detaches this form as a listener of the query; does nothing when no query was set.
      BusinessQuery queryDefinition = getQueryDefinition();
      if(queryDefinition != null){
         queryDefinition.removeListener(this);
      }      
   }//tearDown()
   
   
   void setSessionScopeManager(SessionScopeManager smgr){
      _smgr = smgr;
   }//setSessionScopeManager(...)
   
   
   protected String getMessage(String id, String defaultValue){
      return L10N.getString(id, defaultValue, getLocale());
   }
   
   protected SessionScopeManager getSessionScopeManager(){
      return _smgr;
   }
   
   protected Log getLog(){
      // Without a session manager, falls back to the session-less log.
      return ((getSessionScopeManager() != null) ? getSessionScopeManager().getLog(this) : SessionScopeManager.getLogWOSession(this));
   }
   
   public Locale getLocale(){
      // Without a session manager, the JVM default locale is used.
      return (getSessionScopeManager() != null) ? getSessionScopeManager().getLocale() : Locale.getDefault();
   }
   
   protected L10N getResourceBundle(){
      return L10N.getL10N(getLocale());      
   }//getResourceBundle()
   
   
   /**
    * Struts calls reset before populating each request, so only the command id is cleared and a
    * command runs once; tab and mode persist between requests.
    */
   @Override
   public void reset(ActionMapping mapping, HttpServletRequest request) {
      setCommandId(null);
   }
   
   public String getActiveTabId(){
      return _activeTabId;
   }//getActiveTabId()
   
   public void setActiveTabId(String activeTabId){
      // Any other value, including null or an unknown id, is stored as given.
      if(TAB_ID_MEASURE_FILTERS.equals(activeTabId) && !isMeasureFilteringTabEnabled()){
         return; //Measure tab not available, keep the current tab  
      }
      _activeTabId = activeTabId;
   }//setActiveTabId(...)   

   
   public int getHelpType(){
      return 26;
   }//getHelpType()
}//class
