/*
 * Struts form that holds the filter or rank definition for one data item. The bound DataItemBean
 * drives most choices. Whether it is a measure, a date/time item or another category picks both
 * the panel to show (getActivePanel) and the expression class (getExpressionClassId). Its
 * numeric-category flag overrides the formatted/unformatted comparison settings inherited from
 * BaseEditFilterForm. setDataItem moves this form's property change registration from the old bean
 * to the new one. A small per-type table tracks which of the three filter types is charged.
 * validate passes the form to FilterDefinitionFormProcessor.validateExpression and turns a
 * FilterRankException into one global error.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalFilteringAgentInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.BaseEditFilterForm;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * FilterDefinitionForm is the ActionForm holding the state required for filter and rank definition
 * of a single data item.
 */
public class FilterDefinitionForm extends BaseEditFilterForm{

   /** Charge status for each filter type */
   private FilterTypeChargeStatus[] _chargeStatuses;

   /**
    * Null until setDataItem is called. Most readers then fall back to defaults, but getValueBroker
    * throws IllegalStateException.
    */
   private DataItemBean _dataItem;
   
   /**
    * setModelItem limits this to null, a FilterItem, or either the OLAP or the relational
    * DataItemRankFilter.
    */
   private Object _modelItem = null;
   
   /**
    * The values are the distinct powers of two 1, 2 and 4, but the methods here compare filter
    * types with == rather than as a bit mask.
    */
   public static final int FILTER_NONE = 1;
   public static final int FILTER_FILTER = 1 << 1;
   public static final int FILTER_RANK = 1 << 2;
   private int             _filterType;
   /**
    * getExpressionClassId recomputes and overwrites this field on every call, so a value stored by
    * setExpressionClassId is not what that getter returns.
    */
   private String _expressionClassId = "EXPR_CLASS_IN";

   
   public static final String RANKING_ORDER_TOP = "RANKING_TYPE_TOP";
   public static final String RANKING_ORDER_BOTTOM = "RANKING_TYPE_BOTTOM";
   private String _rankingOrder = RANKING_ORDER_TOP;  
   /**
    * The ranking amounts stay as raw text from the request; parseRankAmount turns them into
    * integers using the form's locale.
    */
   private String _topRankingAmount;
   private String _bottomRankingAmount;
   
   private boolean                 _isTopPercentRanking;
   private boolean                 _isBottomPercentRanking;
      
   private boolean                 _isTopExcludeTies;
   private boolean                 _isBottomExcludeTies;   

   /**
    * These panel ids are the only values getActivePanel returns.
    */
   public static final String NONE_PANEL = "none_panel";
   public static final String IN_PANEL = "in_panel";
   public static final String MEASURE_DATE_PANEL = "measure_date_panel";
   public static final String RANK_PANEL = "rank_panel";
   
   /**
    * Package-private constructor; initializes the filter type charge statuses.
    */   
   FilterDefinitionForm(){      
      _initFilterTypeChargeStatuses();
   }
   
   @Override
   public DataItemBean getDataItemBean() {
   			return _dataItem;
   		}   		
   public void setDataItem(DataItemBean dataItem) {      
      
      // Passing the same instance again returns early, so the listener is not removed and added
      // back.
      if(_dataItem == dataItem){
         return;
      }
      
      if(_dataItem != null){//Remove ourselves as a property change listener
         _dataItem.removePropertyChangeListener(this);
      }
      
      _dataItem = dataItem;
      
      // dataItem must be non-null here unless it equals the current item, because the listener is
      // added without a null check.
      _dataItem.addPropertyChangeListener(this);
   }//setDataItem(...)
   
   
   
   @Override
   public boolean isFormattedUnformattedOptionAvailable(){
      boolean formattedUnformedGloballyEnabled = super.isFormattedUnformattedOptionAvailable();      
      
      DataItemBean dataItemBean = getDataItemBean();
      // A numeric category never offers the formatted/unformatted choice, whatever the inherited
      // global setting is.
      if(dataItemBean != null && dataItemBean.isNumericCategory()){
         formattedUnformedGloballyEnabled = false;
      }
      
      return formattedUnformedGloballyEnabled;
   }//isFormattedUnformattedOptionAvailable()
      
   @Override
   public boolean isUnformattedComparisonAllowed(){

      boolean allowed = super.isUnformattedComparisonAllowed();

      DataItemBean dataItemBean = getDataItemBean();      
      // When a bean is present, the inherited value is replaced rather than combined: unformatted
      // comparison is allowed only for non-numeric categories.
      if(dataItemBean != null){
         allowed = !dataItemBean.isNumericCategory();         
      }
      return allowed;
   }//isUnformattedComparisonAllowed()
   
   @Override
   public boolean isFormattedComparison(){
      boolean formattedComparison = super.isFormattedComparison();
      
      DataItemBean dataItemBean = getDataItemBean();      
      if(dataItemBean == null){
         return formattedComparison;
      }
      
      // Numeric categories always compare formatted. getActivePanel and getExpressionClassId rely
      // on this, so they pick IN_PANEL and EXPR_CLASS_IN for such items.
      if(dataItemBean.isNumericCategory()){
         return true;//Even if user contrived it otherwise
      }
      
      return formattedComparison;
   }//isFormattedComparison()
   
   public String getActivePanel(){

      String panelId = NONE_PANEL;
      
      DataItemBean dataItemBean = getDataItemBean();
      if(dataItemBean == null){//No data item, no panel
         return panelId;
      }
      
      if(getFilterType() == FilterDefinitionForm.FILTER_NONE){
         return panelId;
      }
      
      // Example: a measure with filter type FILTER_RANK (4) gives RANK_PANEL. A measure with any
      // type other than 2 or 4 keeps NONE_PANEL. A plain category gets IN_PANEL for every type
      // except FILTER_NONE.
      if(dataItemBean.isMeasure()){
         
         if(getFilterType() == FILTER_FILTER){
            panelId = MEASURE_DATE_PANEL;
         }else if(getFilterType() == FILTER_RANK){
            panelId = RANK_PANEL;
         }
         
      }else if(dataItemBean.isDateOrTime()){         
         
         // Formatted date/time comparison picks from listed values; unformatted comparison uses
         // the measure/date operator panel.
         if(isFormattedComparison()){
            panelId = IN_PANEL;
         }else{
            panelId = MEASURE_DATE_PANEL;
         }         
      }else{
         panelId = IN_PANEL;
      }            

      return panelId;
   }//getActivePanel()
   
   
   public int getFilterType() {
      return _filterType;
   }
   public void setFilterType(int filterType) {
      this._filterType = filterType;
   }
   public Object getModelItem() {
      return _modelItem;
   }
   public void setModelItem(Object modelItem) {
      
      // Any other type is logged at INFO and the previous value is kept. modelItem cannot be null
      // in that branch, so getClass is reached only on a real object.
      if(modelItem == null            ||
         modelItem instanceof FilterItem  ||                  
         modelItem instanceof DataItemRankFilter ||
         modelItem instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter              //Relational
      ){
         _modelItem = modelItem;
      }else{
         getLog().log(Log.INFO, ">>> Illegal parameter type passed to setModelItem() method. No assignment made. ",
               "\n\t Type of item passed := ", modelItem.getClass().getName());
      }
   }
   
   
   public String getRankingOrder() {
   			return _rankingOrder;
   		}
   public void setRankingOrder(String rankingType) {
      _rankingOrder = rankingType;
   }
   
   public String getBottomRankingAmount() {
      return _bottomRankingAmount;
   }
   public void setBottomRankingAmount(String numberOfRows) {
      _bottomRankingAmount = numberOfRows;
   }
   
   public void setTopRankingAmount(String rankValue) {
      _topRankingAmount = rankValue;
   }
   public String getTopRankingAmount() {
      return _topRankingAmount;
   }

   public boolean isBottomPercentRanking(){
      return _isBottomPercentRanking;
   }   
   public void setBottomPercentRanking(boolean isBottomPercentRanking){
      _isBottomPercentRanking = isBottomPercentRanking;
   }   
   
   public boolean isTopPercentRanking(){
      return _isTopPercentRanking;
   }   
   public void setTopPercentRanking(boolean isTopPercentRanking){
      _isTopPercentRanking = isTopPercentRanking;
   }   
   
   public boolean isTopExcludeTies(){
      return _isTopExcludeTies;
   }   
   public void setTopExcludeTies(boolean isTopExcludeTies){
      _isTopExcludeTies = isTopExcludeTies;
   }
   
   public boolean isBottomExcludeTies(){
      return _isBottomExcludeTies;
   }   
   public void setBottomExcludeTies(boolean isBottomExcludeTies){
      _isBottomExcludeTies = isBottomExcludeTies;
   }   
   
   
   @Override
   public Log getLog(){
      Log log;
      
      // Without a session scope manager the log is obtained without a session, so logging still
      // works on a detached form.
      if(getSessionScopeManager() == null){
         log = SessionScopeManager.getLogWOSession(this);   
      }else{
         log = getSessionScopeManager().getLog(this);
      }
      return log;
   }//getLog()
   
   public boolean isRankingAllowed(){
      
      DataItemBean dataItemBean = getDataItemBean();
      // With no data item bound, ranking is reported as not allowed.
      if(dataItemBean == null){//Everything defaults to false
         return false;
      }
      
      return dataItemBean.isRankingAllowed();      
   }//isRankingAllowed()
   
   @Override
   public void reset(ActionMapping mapping, HttpServletRequest request) {
      super.reset(mapping, request);      
      // The checkbox-backed flags are cleared before each request populates the form, because an
      // unchecked HTML checkbox sends no parameter and would otherwise keep its old true value.
      _isTopExcludeTies = false;
      _isBottomExcludeTies = false;        
      
      _isTopPercentRanking = false;
      _isBottomPercentRanking = false;  
   }//reset(...)
   
   @Override
   protected void clearDefinitiveCharacteristics(){
      super.clearDefinitiveCharacteristics();
      // Besides the inherited clearing, the selected operator is dropped too.
      setOperator(null);
   }//clearDefinitiveCharacteristics()
   
   
   private void _initFilterTypeChargeStatuses(){
      
      // Slots hold FILTER_NONE, FILTER_FILTER and FILTER_RANK in that order. Only FILTER_NONE
      // starts charged.
      FilterTypeChargeStatus[] statuses = new FilterTypeChargeStatus[3];
      FilterTypeChargeStatus filterTypeStatus = new FilterTypeChargeStatus(FILTER_NONE);
      
      filterTypeStatus.setCharged(true);
      statuses[0] = filterTypeStatus;
      statuses[1] = new FilterTypeChargeStatus(FILTER_FILTER);     
      statuses[2] = new FilterTypeChargeStatus(FILTER_RANK);
      
      _chargeStatuses = statuses;
   }//_initFilterTypeChargeStatuses()
   
   void setCharged(int filterType, boolean state){
      
      // Lookup is a linear scan by type. Example: setCharged(3, true) throws
      // IllegalArgumentException, since 3 (FILTER_NONE | FILTER_FILTER) matches no single slot.
      boolean success = false;
      int total = _chargeStatuses.length;      
      for(int i=0; i < total; i++){
         FilterTypeChargeStatus status = _chargeStatuses[i];         
         if(status.getFilterType() == filterType){            
            status.setCharged(state);
            success = true;
            break; //for
         }
      }//for
      
      if(!success){//Unknown filter type
         throw new IllegalArgumentException("Invalid filter type specified");
      }
   }//setCharged(...)
   
   
   boolean isCharged(int filterType){
      // This uses the same lookup as setCharged: an unknown type throws instead of reading as
      // false.
      boolean state = false;
      boolean isFilterType = false;
      
      int total = _chargeStatuses.length;      
      for(int i=0; i < total; i++){
         FilterTypeChargeStatus status = _chargeStatuses[i];         
         if(status.getFilterType() == filterType){            
            state = status.isCharged();
            isFilterType = true;
            break; //for
         }
      }//for
      
      if(!isFilterType){
         throw new IllegalArgumentException("Invalid filter type specified");
      }
      
      return state;
   }//isCharged(...)
   
   
   /**
    * This is a mutable pair of a filter type and its charged flag; its type is fixed at
    * construction.
    */
   private static class FilterTypeChargeStatus{      
      private boolean _isCharged = false;
      private int _filterType;
      
      FilterTypeChargeStatus(int filterType){
         _filterType = filterType;
      }
      int getFilterType(){
         return _filterType;
      }      
      boolean isCharged(){
         return _isCharged;
      }      
      void setCharged(boolean state){
         _isCharged = state;
      }
   }//class
   
   

   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      // An empty ActionErrors means the expression passed validation.
      ActionErrors ae = new ActionErrors();
      
      try{         
         FilterDefinitionFormProcessor.validateExpression(this, smgr);         
      }catch(FilterRankException fre){
         ae.add(ActionErrors.GLOBAL_MESSAGE, transformValidationOrCreationException(fre));
      }//catch
      
      return ae;
   }//validate(..)
   
   
   /**
    * Determines the expression class id from the data item, the filter type and the operator. 
    * The FilterDefinitionFormProcessor uses this id to decide which expression to create.
    */
   @Override
   public String getExpressionClassId(){
      // Example: a date item compared unformatted with operator YEAR_TO_DATE gives
      // EXPR_CLASS_PERIOD_TO_DATE. A measure with FILTER_NONE keeps EXPR_CLASS_IN. The constants
      // are the receivers of equals, so a null operator falls through to EXPR_CLASS_COMPARISON.
      String expId = "EXPR_CLASS_IN";
      String operator = getOperator();
      
      DataItemBean dataItemBean = getDataItemBean();
      if(dataItemBean == null){
         return expId;
      }
      
      if(dataItemBean.isMeasure()){
         
         int filterType = getFilterType();
         if(filterType == FILTER_FILTER){
            
            if("OPERATOR_BETWEEN".equals(operator) || "OPERATOR_NOT_BETWEEN".equals(operator)){
               expId = "EXPR_CLASS_BETWEEN";
            }else if("MISSING".equals(operator) || "NOT_MISSING".equals(operator)){
               expId = "EXPR_CLASS_MISSING";
            }else{
               expId = "EXPR_CLASS_COMPARISON";
            }
            
         }else if(filterType == FILTER_RANK){            
            expId = "EXPR_CLASS_RANK";
         }         
      }else if(dataItemBean.isDateOrTime()){         
         
         // The formatted check comes first, so a formatted date comparison gives EXPR_CLASS_IN
         // whatever the operator is.
         if(isFormattedComparison()){
            expId = "EXPR_CLASS_IN";
         }else if("MISSING".equals(operator) || "NOT_MISSING".equals(operator)){
            expId = "EXPR_CLASS_MISSING";
         }else if("OPERATOR_BETWEEN".equals(operator) || "OPERATOR_NOT_BETWEEN".equals(operator)){
            expId = "EXPR_CLASS_BETWEEN";
         }else if("MONTH_TO_DATE".equals(operator) || "YEAR_TO_DATE".equals(operator)){
            expId = "EXPR_CLASS_PERIOD_TO_DATE";
         }else{
            expId = "EXPR_CLASS_COMPARISON";
         }
         
      }else{
         expId = "EXPR_CLASS_IN";
      }      
      
      _expressionClassId = expId;
      return expId;
   }//getExpressionClassId()
   
   
   
   public void setExpressionClassId(String expClassId){
      
      // Values outside this list are logged at WARN, and the stored id is left unchanged.
      if(
         "EXPR_CLASS_BETWEEN".equals(expClassId)     ||
         "EXPR_CLASS_COMPARISON".equals(expClassId)  ||
         "EXPR_CLASS_IN".equals(expClassId)          ||
         "EXPR_CLASS_CONTAINS".equals(expClassId)    ||
         "EXPR_CLASS_LIKE".equals(expClassId)        ||
         "EXPR_CLASS_RANK".equals(expClassId)        ||
         "EXPR_CLASS_MISSING".equals(expClassId)
      ){
         _expressionClassId = expClassId;
      }else{
         getLog().log(Log.WARN, L10N.getL10N(getSessionScopeManager()).processFormat("wrs.view.beans.rankFilter.unknownValueForExprClass.fmt.txt", expClassId));
      }
   }//setExpressionClassId(...)
   
   
   
   @Override
   protected DataItemValueBroker getValueBroker(){
      
      DataItemBean dataItemBean = getDataItemBean();
      if(dataItemBean == null){
         throw new IllegalStateException("No data item specified for this filter!");
      }
      
      RelationalFilteringAgentInterface filteringAgent = null;
      
      // A new broker is built on each call, filtered through a root query agent made from the
      // item's business model cast to BusinessQuery.
      BusinessQuery bq = (BusinessQuery) dataItemBean.getDataItem().getBusinessModel();        
      filteringAgent = DataItemValueBroker.newRootQueryFilterAgent(bq);
      return new DataItemValueBroker(dataItemBean.getDataItem(), filteringAgent, getSessionScopeManager());      
   }//getValueBroker()
   
   public int parseRankAmount(String rankAmount) throws ParseException{
      // The integer NumberFormat stops at the first character it cannot read. Example: under
      // Locale.US, "1,000" gives 1000 and "2.7" gives 2. Text that does not start with a number
      // throws ParseException.
      return NumberFormat.getIntegerInstance(getLocale()).parse(rankAmount).intValue();
   }//parseRankAmount(...)

}//class
