/*
 * Holds the state of a single prompt's definition page. It records how prompt values are supplied
 * (pick list, user entry or dynamic), the default value and the between-range min/max defaults,
 * the chosen min/max, and three lists of selected or user-defined values. Dynamic defaults are
 * stored as arrays but also read and written as single values through their first element. The
 * three value lists are made once per form and only refilled by the array setters, never swapped
 * for other list objects.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A prompt definition form.
 * 
 * 
 */
public class PromptDefinitionForm
{
	/**
	 * Only these three codes are accepted by setPromptValueSpecificationMethod.
	 */
	public static final String PICK_LIST = "PICK_LIST";
	public static final String USER_ENTERED = "USER_ENTERED";
	public static final String PROMPT_VALUE_SPECIFICATION_DYNAMIC = "DYNAMIC";
	
	/**
	 * Starts as USER_ENTERED, so a form whose method is never set reports user entry.
	 */
	private String _promptValueSpecificationMethod = USER_ENTERED;
	private String _defaultPromptValue;
	private String _defaultBetweenCatMinPromptValue;
	private String _defaultBetweenCatMaxPromptValue;
	
	private String _selectedPromptMinValue = null;
	private String _selectedPromptMaxValue = null;
	
	/**
	 * These lists are created with the form and kept for its whole life; setters refill them
	 * through updateListContents, and the getters hand back ListFactory.newList over them rather
	 * than the field.
	 */
	private List _selectionPromptSelectedFormattedValues = ListFactory.newList();
	private List _selectionPromptSelectedUnformattedValues = ListFactory.newList();
	private List _promptUserDefinedValues = ListFactory.newList();
	
	/**
	 * Each of these arrays holds either null or the values given to its protected array setter;
	 * the single-value setters store a one-element array.
	 */
	private String[] _defaultDynamicPromptValues;
	private String[] _defaultDynamicMinPromptValues;
	private String[] _defaultDynamicMaxPromptValues;

	public PromptDefinitionForm()
	{
		super();
	}

	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getPromptValueSpecificationMethod()
	{
		return _promptValueSpecificationMethod;
	}
	
	public void setPromptValueSpecificationMethod(String s)
	{
		// Any other value, null included, is ignored and the previous method is kept. For example,
		// setting "FOO" after "PICK_LIST" leaves "PICK_LIST".
		if( PICK_LIST.equals(s) || USER_ENTERED.equals(s)
			|| PROMPT_VALUE_SPECIFICATION_DYNAMIC.equals(s) )
		{
			_promptValueSpecificationMethod = s;
		}
	}
	
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getDefaultPromptValue()
	{
		return _defaultPromptValue;
	}
	public void setDefaultPromptValue(String s)
	{
		_defaultPromptValue = s;
	}
	public String getDefaultBetweenCatMinPromptValue()
	{
		return _defaultBetweenCatMinPromptValue;
	}
	public void setDefaultBetweenCatMinPromptValue(String betweenCatMinPromptValue)
	{
		_defaultBetweenCatMinPromptValue = betweenCatMinPromptValue;
	}
	public String getDefaultBetweenCatMaxPromptValue()
	{
		return _defaultBetweenCatMaxPromptValue;
	}
	public void setDefaultBetweenCatMaxPromptValue(String betweenCatMaxPromptValue)
	{
		_defaultBetweenCatMaxPromptValue = betweenCatMaxPromptValue;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public void setSelectedPromptMinValue(String selectedPromptMinValue)
	{
		_selectedPromptMinValue = selectedPromptMinValue;
	}
	
	public String getSelectedPromptMinValue()
	{
		return _selectedPromptMinValue;
	}
	
	public void setSelectedPromptMaxValue(String selectedPromptMaxValue)
	{
		_selectedPromptMaxValue = selectedPromptMaxValue;
	}
	
	public String getSelectedPromptMaxValue()
	{
		return _selectedPromptMaxValue;
	}
	
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	private String[] _toArrayOrNull(String s)
	{
		// Wraps a non-null string as a one-element array and maps null to null. For example, "x"
		// gives {"x"}, so clearing a dynamic default stores null and not an array holding null.
		String[] array = null;
		if( s != null )
		{
			array = new String[1];
			array[0] = s;
		}
		return array;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getDefaultDynamicPromptValue()
	{
		// Returns the first stored element, or null when the array is null or empty. For example,
		// {"a", "b"} gives "a".
		String[] arr = getDefaultDynamicPromptValues();
		String  s = (arr != null && arr.length > 0) ? arr[0] : null;
		return s;
	}
	public String[] getDefaultDynamicPromptValues()
	{
		return _defaultDynamicPromptValues;
	}

	public void setDefaultDynamicPromptValue(String dynamicPromptValue)
	{
		// Storing through _toArrayOrNull means the single-value getter later returns exactly this
		// string, or null if null was passed.
		String[] arr = _toArrayOrNull(dynamicPromptValue);
		setDefaultDynamicPromptValues(arr);
	}
	protected void setDefaultDynamicPromptValues(String[] dynamicPromptValues)
	{
		_defaultDynamicPromptValues = dynamicPromptValues;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getDefaultDynamicMinPromptValue()
	{
		// Same first-element rule as getDefaultDynamicPromptValue, applied to the min array.
		String[] arr = getDefaultDynamicMinPromptValues();
		String  s = (arr != null && arr.length > 0) ? arr[0] : null;
		return s;
	}
	public String[] getDefaultDynamicMinPromptValues()
	{
		return _defaultDynamicMinPromptValues;
	}
	
	public void setDefaultDynamicMinPromptValue(String dynamicMinPromptValue)
	{
		String[] arr = _toArrayOrNull(dynamicMinPromptValue);
		setDefaultDynamicMinPromptValues(arr);
	}
	protected void setDefaultDynamicMinPromptValues(String[] dynamicMinPromptValues)
	{
		_defaultDynamicMinPromptValues = dynamicMinPromptValues;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getDefaultDynamicMaxPromptValue()
	{
		// Same first-element rule, applied to the max array.
		String[] arr = getDefaultDynamicMaxPromptValues();
		String  s = (arr != null && arr.length > 0) ? arr[0] : null;
		return s;
	}
	public String[] getDefaultDynamicMaxPromptValues()
	{
		return _defaultDynamicMaxPromptValues;
	}
	
	public void setDefaultDynamicMaxPromptValue(String dynamicMaxPromptValue)
	{
		String[] arr = _toArrayOrNull(dynamicMaxPromptValue);
		setDefaultDynamicMaxPromptValues(arr);
	}
	protected void setDefaultDynamicMaxPromptValues(String[] dynamicMaxPromptValues)
	{
		_defaultDynamicMaxPromptValues = dynamicMaxPromptValues;
	}
	
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public void setSelectionPromptSelectedFormattedValues(String[] sArray)
	{
		// Replaces the list's contents in place; a null array leaves the list empty.
		updateListContents(_selectionPromptSelectedFormattedValues, sArray);
	}
	public List getSelectionPromptSelectedFormattedValuesAsList()
	{
		return ListFactory.newList(_selectionPromptSelectedFormattedValues);
	}
	public int getSelectionPromptSelectedFormattedValueCount()
	{
		// Counts the stored values directly, without building a new list.
		return _selectionPromptSelectedFormattedValues.size();
	}
	//--------------------------------------------------------------------------
	public void setSelectionPromptSelectedUnformattedValues(String[] sArray)
	{
		updateListContents(_selectionPromptSelectedUnformattedValues, sArray);
	}
	public List getSelectionPromptSelectedUnformattedValuesAsList()
	{
		return ListFactory.newList(_selectionPromptSelectedUnformattedValues);
	}
	public int getSelectionPromptSelectedUnformattedValueCount()
	{
		return _selectionPromptSelectedUnformattedValues.size();
	}
	//--------------------------------------------------------------------------
	public List getPromptUserDefinedValuesAsList()
	{
		return ListFactory.newList(_promptUserDefinedValues);
	}
	public void setPromptUserDefinedValues(String[] sArray)
	{
		updateListContents(_promptUserDefinedValues, sArray);
	}
	/**
	 * For a non-null list, clears it and then appends every element of sArray in order, so
	 * duplicates are kept and a null array just empties the list. For example, a list holding [a]
	 * given {"b", "b"} ends as [b, b].
	 */
	protected static void updateListContents(List list, String[] sArray)
	{
		if( list == null )
		{
			if( sArray != null )
			{
				list = new ArrayList(sArray.length);
			}
		}
		else
		{
			list.clear();
		}
		
		if( sArray != null )
		{
			list.addAll(Arrays.asList(sArray));
		}
	}
}
