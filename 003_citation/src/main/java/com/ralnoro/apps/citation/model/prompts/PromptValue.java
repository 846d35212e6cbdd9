/*
 * Pairs a display label with an arbitrary value object for a prompt choice. Static helpers pull
 * the values or the labels out of an array or list of these pairs. Equality and hashing both use
 * the label and the value together.
 */
package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PromptValue
{
    private String	_label	= null;
    private Object	_value	= null;
    
	public String getLabel()
    {
        return _label;
    }
	
	public Object getValue()
    {
        return _value;
    }
	
	public void setLabel(String label)
	{
	    _label = label;
	}
	
	public void setValue(Object obj)
	{
	    _value = obj;
	}
	
    public boolean equals(Object object)
    {
        if (object == this)
            return true;

        if (!(object instanceof PromptValue))
            return false;
            
        PromptValue		pv	= (PromptValue)object;

        if (!CommonUtils.equalsConsiderNull(getLabel(), pv.getLabel()))
            return false;
        
        if (!CommonUtils.equalsConsiderNull(getValue(), pv.getValue()))
            return false;
            
        return true;
    }
        
    /**
     * Starts at 1 and XORs in each non-null hash, so a label hash of 5 with a null value gives 1 ^
     * 5 = 4. Because XOR ignores order, swapping the label and value objects gives the same hash.
     */
    public int hashCode()
    {
        int	hash	= 1;
        
        if (getLabel() != null)
            hash ^= getLabel().hashCode();
        
        if (getValue() != null)
            hash ^= getValue().hashCode();
            
        return hash;
    }

    public String toString()
    {
        return new StringBuffer("Label = ").append(getLabel()).append("; Value = ").append(getValue()).toString();
    }

    /**
     * Empty input yields a new list from ListFactory. Otherwise the array is viewed as a list
     * through Arrays.asList and handed to the list overload, which copies the values into a new
     * ArrayList, so the result does not share the array.
     */
    public static List toValues(PromptValue[] promptValues)
    {
        List	values;
        
        if (CommonUtils.isEmpty(promptValues))
            values = ListFactory.newList(0);
        else
            values = toValues(Arrays.asList(promptValues));

        return values;
    }

    /**
     * The output keeps the input's order and size, one entry per element, null values included.
     * Each element must be a PromptValue, or the cast throws ClassCastException.
     */
    public static List toValues(List promptValues)
    {
        List	values;
        
        if (CommonUtils.isEmpty(promptValues))
            values = ListFactory.newList(0);
        else
        {
            values = new ArrayList(promptValues.size());
            
            Iterator	itor	    = promptValues.iterator();
            
            while (itor.hasNext())
                values.add(((PromptValue)itor.next()).getValue());
        }

        return values;
    }

    public static List toLabels(PromptValue[] promptValues)
    {
        List	labels;
        
        if (CommonUtils.isEmpty(promptValues))
            labels = ListFactory.newList(0);
        else
            labels = toLabels(Arrays.asList(promptValues));

        return labels;
    }

    /**
     * Mirrors toValues but for labels: same ordering and empty handling, with null labels kept.
     */
    public static List toLabels(List promptValues)
    {
        List	labels;
        
        if (CommonUtils.isEmpty(promptValues))
            labels = ListFactory.newList(0);
        else
        {
            labels = new ArrayList(promptValues.size());
            
            Iterator	itor	= promptValues.iterator();
            
            while (itor.hasNext())
                labels.add(((PromptValue)itor.next()).getLabel());
        }

        return labels;
    }
}
