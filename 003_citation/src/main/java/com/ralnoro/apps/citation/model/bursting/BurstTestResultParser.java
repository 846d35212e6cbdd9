/*
 * Turns the XML text from a burst dry run into BurstTestResult objects, one per Row child of the
 * top element, in document order. The whole string is parsed at once through the SAX element
 * factory. Within a row, Email and Channel set the recipient strings, and a ByGroupValues element
 * adds each of its ByGroupValue children in turn. Unnamed or unknown elements are ignored. Parse
 * errors surface as SGMLException.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Parse the XML format returned from doing a 'dryrun', into a list of models
 *
 * 
 */


class BurstTestResultParser {
    private String _entireResult; 

    public BurstTestResultParser(String entireResult) {
        _entireResult = entireResult; 
    }

    public BurstTestResult[] parse() throws SGMLException {
        List list = new ArrayList();
        
        // Rebuilds the element tree from the stored string on every call, so parse may be
        // repeated.
        ElementInterface topElement = ElementFactory.getSAXElementFactory().createTopElement(_entireResult);
        // Only direct Row children count; with no rows the result is an empty array.
        Collection rows = topElement.getChildElements(ROW);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            BurstTestResult result = new BurstTestResult();
            
            ElementInterface child = (ElementInterface) iter.next();
            
            // A row with none of the known elements still adds an empty result, so the array
            // length equals the number of Row elements.
            Iterator iterChild = child.getChildElements().iterator();
            while (iterChild.hasNext()) {
                ElementInterface oneElement = (ElementInterface) iterChild.next(); 
                
                String name = oneElement.getName();
                if (CommonUtils.isEmpty(name)) {
                    continue;
                } 
                else if (EMAIL.equals(name)) {
                    // If a row repeats Email or Channel, the later value replaces the earlier one.
                    String value = oneElement.getValue();
                    result.setEmail(value); 
                }
                else if (CHANNEL.equals(name)) {
                    String value = oneElement.getValue();
                    result.setChannels(value); 
                }
                else if (BY_GROUP_VALUES.equals(name)) {
                    addByGroupValues(result, oneElement);
                } 
            } 
            
            list.add(result);
        }

        return (BurstTestResult[]) list.toArray(new BurstTestResult[list.size()]);
    }
    
    private void addByGroupValues(BurstTestResult result, ElementInterface madeUpGroup) {
        // Values are added in element order; addByGroup skips nulls and trims the rest.
        Iterator iter = madeUpGroup.getChildElements(BY_GROUP_VALUE).iterator(); // note: singular name used in file
        while (iter.hasNext()) {
            ElementInterface el = (ElementInterface) iter.next();
            result.addByGroup(el.getValue());
        }
    }
    
    private static final String ROW="Row";
    
    private static final String BY_GROUP_VALUE="ByGroupValue";     //  note: becomes plural in this model
    private static final String BY_GROUP_VALUES="ByGroupValues";   // wrapper around all by group values
    private static final String EMAIL="Email";                                // email recipient are defined directly
    private static final String CHANNEL="Channel";
}
