// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessQuery: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessQuery extends com.ralnoro.iquery.metadata.business.BusinessModel {
    public Object addResultItem(com.ralnoro.iquery.metadata.business.DataItem a0, com.ralnoro.iquery.metadata.business.Role a1) {
        throw new UnsupportedOperationException("BusinessQuery.addResultItem: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        throw new UnsupportedOperationException("BusinessQuery.getBusinessModel: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.CascadeRuleSet getCascadeRuleSet() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getCascadeRuleSet: not available in this stand-in");
    }
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("BusinessQuery.getChildren: not available in this stand-in");
    }
    public java.util.List getEffectiveFilters() {
        throw new UnsupportedOperationException("BusinessQuery.getEffectiveFilters: not available in this stand-in");
    }
    public java.util.List getEffectiveSortOrderPrecedence() {
        throw new UnsupportedOperationException("BusinessQuery.getEffectiveSortOrderPrecedence: not available in this stand-in");
    }
    public java.util.List getFilters() {
        throw new UnsupportedOperationException("BusinessQuery.getFilters: not available in this stand-in");
    }
    public String getID() {
        throw new UnsupportedOperationException("BusinessQuery.getID: not available in this stand-in");
    }
    public java.util.List getObjectsBasedOn(com.ralnoro.iquery.metadata.business.BusinessItem a0, Class a1) {
        throw new UnsupportedOperationException("BusinessQuery.getObjectsBasedOn: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessQuery getParentQuery() {
        throw new UnsupportedOperationException("BusinessQuery.getParentQuery: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("BusinessQuery.getPromptValues: not available in this stand-in");
    }
    public boolean getQueryProperty(int a0) {
        throw new UnsupportedOperationException("BusinessQuery.getQueryProperty: not available in this stand-in");
    }
    public java.util.List getReasonsNotValid() {
        throw new UnsupportedOperationException("BusinessQuery.getReasonsNotValid: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Role getResultItemRole(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getResultItemRole: not available in this stand-in");
    }
    public java.util.List getResultItems() {
        throw new UnsupportedOperationException("BusinessQuery.getResultItems: not available in this stand-in");
    }
    public java.util.List getResultItems(com.ralnoro.iquery.metadata.business.Role a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getResultItems: not available in this stand-in");
    }
    public java.util.List getSelectedItems() {
        throw new UnsupportedOperationException("BusinessQuery.getSelectedItems: not available in this stand-in");
    }
    public java.util.List getSortCriteria(com.ralnoro.iquery.metadata.business.Role a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getSortCriteria: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryActionType getSortDirection(com.ralnoro.iquery.metadata.business.Role a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getSortDirection: not available in this stand-in");
    }
    public java.util.List getSortOrderPrecedence() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getSortOrderPrecedence: not available in this stand-in");
    }
    public java.util.List getSteps(com.ralnoro.iquery.metadata.business.Role a0) {
        throw new UnsupportedOperationException("BusinessQuery.getSteps: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        throw new UnsupportedOperationException("BusinessQuery.getStructure: not available in this stand-in");
    }
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.isActionSupported: not available in this stand-in");
    }
    public boolean isValid() {
        throw new UnsupportedOperationException("BusinessQuery.isValid: not available in this stand-in");
    }
    public Object removeListener(Object a0) {
        throw new UnsupportedOperationException("BusinessQuery.removeListener: not available in this stand-in");
    }
    public void removeResultItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.removeResultItem: not available in this stand-in");
    }
    public int removeStep(int a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.removeStep: not available in this stand-in");
    }
    public Object setFilters(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setFilters: not available in this stand-in");
    }
    public void setQueryProperty(int a0, boolean a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setQueryProperty: not available in this stand-in");
    }
    public int setSortCriteria(java.util.List a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setSortCriteria: not available in this stand-in");
    }
    public int setSortDirection(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setSortDirection: not available in this stand-in");
    }
    public void setSortOrderPrecedence(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setSortOrderPrecedence: not available in this stand-in");
    }
    public int setSteps(java.util.List a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setSteps: not available in this stand-in");
    }
}
