// Stand-in for the maker's platform interface com.ralnoro.services.information.browse.BrowseMetadataInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information.browse;

public interface BrowseMetadataInterface {
    Object get(String a0);
    long getCreateDate();
    String getDescription();
    String getISEntityKey();
    java.util.List getKeywords();
    java.util.List getMembers();
    long getModifyDate();
    String getName();
    String getNativeType();
    java.util.List<com.ralnoro.services.information.browse.BrowseMetadataInterface> getParents();
    java.util.Map getRawData();
    String getSmartType();
    java.util.List getSubfolders();
    boolean isAFolder();
}
