/*
 * Turns a file tree node into a list of name/value attributes for rendering: folders get
 * isDirectory set to "true", and any node with a non-null description gets a description
 * attribute. Two shared instances exist, reached through the two static getters: the full
 * generator and a subclass that emits only the directory flag. Inputs that are not
 * AbstractFileNode objects, or that yield no attribute, get the immutable empty list rather than
 * null.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.servlet.tbeans.models.Attribute;
import com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileNodeAttributeGenerator implements AttributeGeneratorInterface {
    
    /**
     * Shared instance returned by getInstance(); the class has no instance fields, so one object
     * can serve every caller.
     */
    private static final FileNodeAttributeGenerator _INSTANCE = new FileNodeAttributeGenerator();
    
    private static final FileNodeAttributeGenerator _IS_DIR_INSTANCE = new IsDirectoryAttributeGenerator();
    
    //--------------------------------------------------------------------------------
    // constants - global
    //--------------------------------------------------------------------------------
    
    public static final String FILE_NODE_ATTRIBUTE_ISDIRECTORY = "isDirectory";
    public static final String FILE_NODE_ATTRIBUTE_DESCRIPTION = "description";
    
    //--------------------------------------------------------------------------------
    // instance creation
    //--------------------------------------------------------------------------------

    protected FileNodeAttributeGenerator() {
    }
    
    public static FileNodeAttributeGenerator getInstance() {
        return _INSTANCE;
    }

    public static FileNodeAttributeGenerator getIsDirectoryInstance() {
        return _IS_DIR_INSTANCE;
    }
    
    //--------------------------------------------------------------------------------
    // override methods
    //--------------------------------------------------------------------------------
    
    public List getAttributes(Object o) {
        // The list is created lazily, so a node with no attributes ends up with the shared empty
        // list. For example, a folder with description "Sales" yields [isDirectory=true,
        // description=Sales], while a file with a null description yields the empty list.
        List rval = null;
        if (o instanceof AbstractFileNode) {
            AbstractFileNode ftn = (AbstractFileNode)o;
            if (ftn.isFolder()) {
                // Capacity 2 because a description attribute may follow.
                rval = createListIfNeeded(rval, 2);
                rval.add(new Attribute(FILE_NODE_ATTRIBUTE_ISDIRECTORY, Boolean.toString(true)));
            }
            if (ftn.getDescription() != null) {
                // Reuses the folder's list if one was made, otherwise starts one sized for this
                // single entry.
                rval = createListIfNeeded(rval, 1);
                rval.add(new Attribute(FILE_NODE_ATTRIBUTE_DESCRIPTION, ftn.getDescription()));
            }
        }
        if (rval == null) {
            rval = Collections.EMPTY_LIST;
        }
        return rval;
    }
    
    //--------------------------------------------------------------------------------
    // helper methods
    //--------------------------------------------------------------------------------
        
    protected static List createListIfNeeded(List listInOut, int size) {
        // Returns the caller's list unchanged when it exists, so callers must assign the result
        // back, as getAttributes does.
        List rval = listInOut == null ? new ArrayList(size) : listInOut; 
        return rval;
    }

    //--------------------------------------------------------------------------------
    // sub class
    //--------------------------------------------------------------------------------

    static final class IsDirectoryAttributeGenerator extends FileNodeAttributeGenerator {
        
        // This implementation never returns a null list.
        public List getAttributes(Object o) {
            List rval = null;
            if (o instanceof AbstractFileNode) {
                AbstractFileNode ftn = (AbstractFileNode)o;
                if (ftn.isFolder()) {
                    rval = createListIfNeeded(rval, 2);
                    rval = Collections.singletonList(new Attribute(FILE_NODE_ATTRIBUTE_ISDIRECTORY, Boolean.toString(true)));
                }
            }
            if (rval == null) {
                rval = Collections.EMPTY_LIST;
            }
            return rval;
        }
    }
}
