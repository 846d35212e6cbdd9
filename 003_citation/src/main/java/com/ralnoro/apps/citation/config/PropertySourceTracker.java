/*
 * Keeps an append-only log of property stores, each tagged with its source, plus a map holding the
 * latest source for each name. addProperty feeds both. getReport sorts the log by source and then
 * by name, and prints it grouped under one header line per source. clear empties both for a
 * reload.
 */
package com.ralnoro.apps.citation.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PropertySourceTracker {
    
    private static final String _NL = System.getProperty("line.separator");
    
    /**
     * One record per addProperty call, so a name stored twice appears twice in the report.
     */
    private List<PropertySourceRecord> _propertySourceRecords =

        new ArrayList<PropertySourceRecord>();
        
    /**
     * Overwritten on each store, so it holds only the latest provider for each name.
     */
    private Map<String,String> _propertySourcesByProperty = new HashMap<String,String>();
    
    void clear() {
        
        _propertySourceRecords.clear();
        _propertySourcesByProperty.clear();
    }
    
    void addProperty(String name, String value, boolean isVmProperty, PropertySourceInterface propertySourceInterface) {
        
        PropertySourceRecord record = new PropertySourceRecord(name, value,
                isVmProperty, propertySourceInterface);
                
        _propertySourceRecords.add(record);
        
        _propertySourcesByProperty.put(name, record.getProvider());
    }
    
    /**
     * Sorts the record list in place. Collections.sort is stable, so repeated records of one name
     * under one provider keep their insertion order. A provider header is printed only when it
     * differs from the previous record's provider, and each record follows on a line indented by
     * two spaces.
     */
    String getReport() {
        
        Collections.sort(_propertySourceRecords);
        
        StringBuilder sb = new StringBuilder();
        
        String lastProvider = "";
        
        for (PropertySourceRecord record : _propertySourceRecords) {
            String provider = record.getProvider();
            if (!provider.equals(lastProvider)) {
                sb.append(provider).append(_NL);
                lastProvider = provider;
            }
            sb.append("  ").append(record).append(_NL);
        }
        
        return sb.toString();
    }
    
    String getSourceForProperty(String propertyToFind) {
        
        return _propertySourcesByProperty.get(propertyToFind);
    }
    
    private static class PropertySourceRecord implements Comparable<PropertySourceRecord> {
        
        private String _propertyName;
        private String _provider;
        private String _stringRepresentation;
        
        PropertySourceRecord(String name, String value, boolean isVmProperty, PropertySourceInterface propertySourceInterface) {
            
            _propertyName = name;
            // The provider string is the source's toString(), which also serves as the grouping
            // and sort key; a null source becomes "no provider".
            _provider = (propertySourceInterface == null ? "no provider" : propertySourceInterface.toString());
            StringBuilder sb = new StringBuilder();
            
            if (isVmProperty) {
                
                sb.append("[VM] ");
            }
            
            else {
                
                // Five spaces match the width of "[VM] ", so property names line up in the report.
                sb.append("     ");
            }
            
            sb.append(name).append(" = \"").append(value).append("\"");
            
            _stringRepresentation = sb.toString();
        }
        
        String getProvider() {
            
            return _provider;
        }
        
        @Override
        public String toString() {
            
            return _stringRepresentation;
        }
        
        /**
         * Orders records by provider and then by property name, both compared with
         * String.compareTo, which is case-sensitive.
         */
        public int compareTo(PropertySourceRecord o) {
            
            if (_provider.equals(o._provider)) {
                
                return _propertyName.compareTo(o._propertyName);
            }
            
            else {
                
                return _provider.compareTo(o._provider);
            }
        }
    }
}
