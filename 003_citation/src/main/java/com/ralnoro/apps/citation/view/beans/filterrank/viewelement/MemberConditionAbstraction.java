/*
 * Member-based condition state for the filter dialog. It holds the selected members as arrays of
 * unique names, labels and parent paths, a negation flag, search results, and the members offered
 * for selection, with flags for whether they loaded and whether loading failed. The array getters
 * never return null, and the index-based accessors over available members return 0 or an empty
 * string when the list is missing or the index is bad.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.List;

public class MemberConditionAbstraction extends ConditionAbstraction
{
    private DataItem _dataItem = null;
    /**
     * Set independently of the label and parent path arrays; nothing here keeps the three arrays
     * the same length.
     */
    private String[] _memberUniqueNames = null;
    private String[] _memberLabels = null;
    private String[] _memberParentPaths = null;
    
    private boolean _isNegated = false;
    
    private List _availableMembers = null;
   
    /**
     * Member search results.
     */
    private List _searchResultChoices = null;
    
    
    /**
     * Set only by callers. This class does not change it alongside _availableMembers or the error
     * flag.
     */
    private boolean _availableMembersLoaded = false;
    
    /**
     * Indicates an error was encountered loading the list of available members 
     * for selection
     */
    private boolean _errorLoadingAvailableMembers = false;
    
    /**
     * @see ConditionAbstraction#isRank()
     */
    public boolean isRank()
    {
        return false;
    }
    
    DataItem getDataItem()
    {
        return _dataItem;
    }
    
    public boolean isNegated()
    {
        return _isNegated;
    }
    
    public void setNegated(boolean negated)
    {
        _isNegated = negated;
    }
    
    public String[] getMembers()
    {
        // A null array is replaced by the shared empty array and stored, so later reads skip this
        // check; the other two array getters work the same way.
        if (_memberUniqueNames == null)
        {
            _memberUniqueNames = CommonUtils.EMPTY_STRING_ARRAY;
        }
        
        return _memberUniqueNames;
    }
    
    public void setMembers(String[] memberIdentifiers)
    {
        _memberUniqueNames = memberIdentifiers;
    }
    
    public String[] getMemberParentPaths()
    {
        if (_memberParentPaths == null)
        {
            _memberParentPaths = CommonUtils.EMPTY_STRING_ARRAY;
        }
        
        return _memberParentPaths;
    }
    
    public void setMemberParentPaths(String[] parentPaths)
    {
        _memberParentPaths = parentPaths;
    }
    
    public String[] getMemberLabels()
    {
        if (_memberLabels == null)
        {
            _memberLabels = CommonUtils.EMPTY_STRING_ARRAY;
        }
        
        return _memberLabels;
    }
    
    public void setMemberLabels(String[] memberLabels)
    {
        _memberLabels = memberLabels;
    }
    
    public List getSelectedMembersAsList()
    {
        // Reads the field directly. Null gives a new empty list without storing anything;
        // otherwise Arrays.asList returns a fixed-size view over the stored array, so add or
        // remove throws and element writes change the array.
        if (_memberUniqueNames == null)
        {
            return ListFactory.newList(0);
        }
        
        return Arrays.asList(_memberUniqueNames);
    }

    public List getSearchResultsAsList()
    {
        // Null results give a new empty list, so callers get a list either way.
        if (_searchResultChoices == null)
        {
            return ListFactory.newList(0);
        }
        
        return ListFactory.newList(_searchResultChoices);
    }
    
    public void setSearchResults(List newResults)
    {
        // Stores the given reference as it is; null returns the getter to the empty case.
        _searchResultChoices = newResults;
    }
    
    /**
     * List of members available for selection on the condition form.
     */
    public List getAvailableMembers()
    {
        return _availableMembers;
    }
    
    /**
     * Populates the list of members available on the condition form.
     * @see #getAvailableMembers()
     */
    public void setAvailableMembers(List memberSelectionEntries)
    {
        _availableMembers = memberSelectionEntries;
    }
    
    /**
     * Indicates the list of values available for selection has been loaded.  
     * 
     * @see #getAvailableMembers()
     */
    public boolean isAvailableMembersLoaded()
    {
        return _availableMembersLoaded;
    }
    
    public void setAvailableMembersLoaded(boolean available)
    {
        _availableMembersLoaded = available;
    }
    
    public boolean isErrorLoadingAvailableMembers()
    {
        return _errorLoadingAvailableMembers;
    }
    
    public void setErrorLoadingAvailableMembers(boolean hasError)
    {
        _errorLoadingAvailableMembers = hasError;
    }
    
    /**
     * Provides count of available members, 0 if no list is set.
     */
    public int getAvailableMemberCount()
    {
        // Example: a null list gives 0, and a list of three members gives 3.
        int numItems = 0;
        
        if (_availableMembers != null)
        {
            numItems = _availableMembers.size();
        }
        
        return numItems;
    }
    
    /**
     * Returns the item in the availableMembers collection at the specified index. 
     * If index is out of bounds, an empty string is returned.
     */
    public String getAvailableMemberAtIndex(int index)
    {
        // Example: with three members, indexes 0 to 2 return the entry, while -1 or 3 return an
        // empty string. Entries must be Strings, or the cast throws ClassCastException.
        if (_availableMembers != null && index > -1 && index < _availableMembers.size())
        {
            return (String)_availableMembers.get(index);
        }
        
        return "";
    }
}
