package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 *  Prompt process validation messages of prompt.
 * 
 */
public class PromptActionMessages
{
	/**
	 * The constructors set only one of these two holders; isEmpty() checks the action errors first
	 * and ignores the map whenever they are set.
	 */
	private ActionErrors _actionErrors = null;

	// Map holds entries mapped by component model GUID and their validation entries
	private Map _validationEntryMap = null;

	/**
	 * The key is built from PromptProcessor's class name, not this class's, and
	 * getValidationMessages() reads the request attribute under it.
	 */
	public final static String PROMPT_ACTION_ERRORS_KEY = PromptProcessor.class.getName() + ".PROMPT_ACTION_ERRORS_KEY";

	/**
	 * Empty constructor.
	 */
	public PromptActionMessages()
	{
	}

	/**
	 * Constructor
	 * @param actionErrors A struts ActionErrors instance
	 */
	public PromptActionMessages(ActionErrors actionErrors)
	{
		_actionErrors = actionErrors;
	}

	/**
	 * Constructor
	 * @param validationEntryMap <code>Map</code> holding validation messages keyed by component model GUID.
	 */
	public PromptActionMessages(Map validationEntryMap)
	{
		_validationEntryMap = validationEntryMap;
	}

	/**
	 * Validation errors.
	 * @return ActioErrors a struts ActionErrors instance.
	 * @see org.apache.struts.action.ActionErrors
	 */
	ActionErrors getActionErrors()
	{
		return _actionErrors;
	}

	/**
	 * Validation Errors map.
	 */
	synchronized Map getValidationEntryMap()
	{
		return _validationEntryMap;
	}

	/**
	 * Return the message being held by this object, if any associated with the given
	 * component model GUID.
	 * @param componentModelGUID GUID of the prompt componentmodel being queried.
	 * @return Collection of messages for the given component mode GUID. The collection is
	 * unmodifiable, and thus calls to the <code>Collection.remove()</code> method will throw
	 * <code>UnsupportedOperationException</code>.
	 * @see java.util.Collection#remove
	 */
	public synchronized Collection getMessagesByGUID(String componentModelGUID)
	{
		Map validationEntryMap = getValidationEntryMap();

		// A missing or empty map returns the shared immutable empty list, so callers never receive
		// null.
		if ((validationEntryMap == null) || validationEntryMap.isEmpty())
		{
			return Collections.EMPTY_LIST;
		}

		Collection list = (Collection)validationEntryMap.get(componentModelGUID);

		if (list == null)
		{
			return Collections.EMPTY_LIST;
		}
		else
		{
			// This is a read-only view over the stored list, so messages added later for the same
			// GUID show up in it.
			return Collections.unmodifiableCollection(list);
		}
	}

	/**
	 * Associate the messages in the given collection with the GUID of a component model.
	 * Empty collections are ignored.
	 * @param componentModelGUID The GUID of the component model to
	 * associate the messages with.
	 * @param messages To be associated with the GUID of the given component model.
	 */
	public synchronized void addMessages(String componentModelGUID, Collection messages)
	{
		// Nothing to add, so the map is not created and no GUID gets an empty entry.
		if (CommonUtils.isEmpty(messages))
		{
			return;
		}

		if (_validationEntryMap == null)
		{
			_validationEntryMap = new HashMap();
		}

		Collection list = (Collection)_validationEntryMap.get(componentModelGUID);

		if (list == null)
		{
			list = ListFactory.newList();
			_validationEntryMap.put(componentModelGUID, list);
		}

		// Messages are appended to any list already held for the GUID rather than replacing it.
		list.addAll(messages);
	}

	/**
	 * Remove the collection of messages associated with the given GUID from this
	 * object.
	 * @param componentModelGUID The GUID of the component model to remove the messages for.
	 * @return Were the messages removed?
	 */
	public synchronized boolean removeMessages(String componentModelGUID)
	{
		Map map = getValidationEntryMap();

		if ((map == null) || map.isEmpty())
		{
			return false;
		}

		// True only when the GUID actually had an entry.
		return map.remove(componentModelGUID) != null;
	}

	/**
	 * Is this object empty? The action errors are checked first, then the map
	 * containing the validation entries, which could be empty or null.
	 */
	public boolean isEmpty()
	{
		// When action errors are present, validation entries in the map do not affect the result.
		if (getActionErrors() != null)
		{
			return getActionErrors().isEmpty();
		}

		if (getValidationEntryMap() != null)
		{
			return getValidationEntryMap().isEmpty();
		}
		return true;
	}

	/**
	 * Retrieve validation information from the request attribute with the key
	 * PROMPT_ACTION_ERRORS_KEY.
	 * 
	 * @return The found PromptActionMessages, if any, or null if none were found.
	 */
	public static PromptActionMessages getValidationMessages(HttpServletRequest request)
	{
		PromptActionMessages rtnval = null;

		Object obj = request.getAttribute(PROMPT_ACTION_ERRORS_KEY);

		// A missing attribute, or one of another type, yields null.
		if (obj instanceof PromptActionMessages)
		{
			rtnval = (PromptActionMessages)obj;
		}
		return rtnval;
	}

	// Builds the key under which the action errors for the prompt at the given index are stored,
	// of the form: prompt[index].userResponses
	static String getActionErrorRetrievalKey(int promptIndex)
	{
		// For example, promptIndex 3 gives "prompt[3].userResponses".
		final StringBuffer key = new StringBuffer("prompt[");
		key.append(promptIndex).append("].userResponses");
		return key.toString();
	}
}
