// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessModel extends com.ralnoro.iquery.metadata.business.BusinessModelResource {
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.addBusinessItem: not available in this stand-in");
    }
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.FilterItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.addBusinessItem: not available in this stand-in");
    }
    public Object addBusinessItem(com.ralnoro.iquery.metadata.business.Prompt a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.addBusinessItem: not available in this stand-in");
    }
    public void addBusinessRule(com.ralnoro.iquery.metadata.business.FilterCascadeRule a0) {
        throw new UnsupportedOperationException("BusinessModel.addBusinessRule: not available in this stand-in");
    }
    public boolean contains(boolean a0, com.ralnoro.iquery.metadata.business.DataItem a1) {
        throw new UnsupportedOperationException("BusinessModel.contains: not available in this stand-in");
    }
    public boolean contains(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("BusinessModel.contains: not available in this stand-in");
    }
    public void dispose() {
        throw new UnsupportedOperationException("BusinessModel.dispose: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getBaseModel() {
        throw new UnsupportedOperationException("BusinessModel.getBaseModel: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessItem getBusinessItemByID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.getBusinessItemByID: not available in this stand-in");
    }
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("BusinessModel.getChildren: not available in this stand-in");
    }
    public java.util.Locale getDataLocale() {
        throw new UnsupportedOperationException("BusinessModel.getDataLocale: not available in this stand-in");
    }
    public java.util.List getObjects(boolean a0, Class a1) {
        throw new UnsupportedOperationException("BusinessModel.getObjects: not available in this stand-in");
    }
    public java.util.List getObjectsBasedOn(com.ralnoro.iquery.metadata.business.BusinessItem a0, Class a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.getObjectsBasedOn: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getParentBusinessModel() {
        throw new UnsupportedOperationException("BusinessModel.getParentBusinessModel: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("BusinessModel.getResources: not available in this stand-in");
    }
    public java.util.List getResultItems() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.getResultItems: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.ServerProperties getServerProperties() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.getServerProperties: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        throw new UnsupportedOperationException("BusinessModel.getStructure: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.CompoundFilter newCompoundFilter() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.newCompoundFilter: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem newDataItem() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.newDataItem: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItemReference newDataItemReference(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.newDataItemReference: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.FilterCascadeRule newFilterCascadeRule() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.newFilterCascadeRule: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.FilterItem newFilterItem() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.newFilterItem: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Prompt newPrompt() {
        throw new UnsupportedOperationException("BusinessModel.newPrompt: not available in this stand-in");
    }
    public Object removeBusinessItem(com.ralnoro.iquery.metadata.business.BusinessItem a0) {
        throw new UnsupportedOperationException("BusinessModel.removeBusinessItem: not available in this stand-in");
    }
    public Object removeBusinessItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.removeBusinessItem: not available in this stand-in");
    }
    public void removeBusinessItem(com.ralnoro.iquery.metadata.business.FilterItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.removeBusinessItem: not available in this stand-in");
    }
    public void removeBusinessItem(com.ralnoro.iquery.metadata.business.Prompt a0) {
        throw new UnsupportedOperationException("BusinessModel.removeBusinessItem: not available in this stand-in");
    }
    public Object removeBusinessRule(com.ralnoro.iquery.metadata.business.BusinessRule a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.removeBusinessRule: not available in this stand-in");
    }
    public void removeChildAndCollapse(com.ralnoro.iquery.metadata.business.LookThroughDataSelection a0) {
        throw new UnsupportedOperationException("BusinessModel.removeChildAndCollapse: not available in this stand-in");
    }
    public void replaceResource(com.ralnoro.iquery.metadata.business.Prompt a0, com.ralnoro.iquery.metadata.business.Prompt a1, boolean a2) {
        throw new UnsupportedOperationException("BusinessModel.replaceResource: not available in this stand-in");
    }
}
