/*
 * Accumulates source descriptions in the order they are added, guarding the list with its own
 * monitor; getSources returns a read-only view that also shows later additions.
 */
package com.ralnoro.apps.citation.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropertySourceCollector {
    
    private List<String> _sources = new ArrayList<String>();
    
    public void addSource(String message) {
        
        synchronized (_sources) {
            
            _sources.add(message);
        }
    }
    
    public List<String> getSources() {
        
        synchronized (_sources) {
            
            return Collections.unmodifiableList(_sources);
        }
    }
}
