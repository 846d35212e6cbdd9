package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.struts.action.ActionMessage;

/**
 * class SASPromptSession is a wrapper class that maintains prompt-related
 * state details rather than distributing them throughout the userSession.
 * it holds the list of prompted items of the session and delegates
 * operations to each of them.
 */
public abstract class SASPromptSession {


	private SessionScopeManager _sessionManager = null;
	private Log _log = null;

	/**
	 * this list is null until first accessed. close returns it to null.
	 */
	private List _promptedItems = null;
	private PromptActionMessages _validationMessages = null;


	/**
	 * construct an instance of myself.
	 *
	 * @param sessionManager the SessionScopeManager into which I am
	 *		  to hook.
	 */
	protected SASPromptSession(SessionScopeManager sessionManager) {
		_sessionManager = sessionManager;
	}


	/**
	 * obtain the HttpActionProvider that provides services
	 * to myself.
	 *
	 * @return HttpActionProvider the HttpActionProvider instance
	 *		   servicing this session.
	 */
	public abstract HttpActionProvider getActionProvider();


	/**
	 * provide the session manager supplied upon construction.
	 *
	 * @return SessionScopeManager the session manager.
	 */
	public SessionScopeManager getSessionManager() {
		return _sessionManager;
	}


	/**
	 * obtain the Log for use by myself or a subclass.  caching
	 * is performed since the Log instance should not change.
	 *
	 * @return Log
	 */
	protected Log getLog() {
		// the Log is cached on first call; close clears the cache.
		if (_log == null)
			_log = getSessionManager().getLog(this);
		return _log;
	}


	/**
	 * provide the locale associated with the user.
	 *
	 * @return Locale
	 */
	public Locale getSessionLocale() { return getSessionManager().getLocale(); }


	/**
	 * obtain the PromptedResourceState associated
	 * with this prompting session.
	 *
	 * @return PromptedResourceState
	 */
	public abstract PromptedResourceState getPromptedResourceState();

	public final int getPromptedItemCount() {
		// answers 0 without creating the list.
		if (_promptedItems == null) return 0;
		return _getPromptedItems().size();
	}


	final int indexOf(PromptedSessionItemInterface itemModel) {
		// an empty or never-created list answers -1, the same as a miss from List.indexOf.
		if (getPromptedItemCount() < 1) return -1;
		return _getPromptedItems().indexOf(itemModel);
	}


	public final PromptedSessionItemInterface getPromptedItem(int index) {
		// the list is created if needed. an out-of-range index throws IndexOutOfBoundsException,
		// including on an empty session.
		return (PromptedSessionItemInterface) _getPromptedItems().get(index);
	}


	// PRIVATE ///////////////////////////////////////////////////


	private final List _getPromptedItems() {

		// the list is created lazily.
		if (_promptedItems == null)
			_promptedItems = ListFactory.newList();

		return _promptedItems;

	}


	protected void addPromptedItem(PromptedSessionItemInterface item) {
		Collection items = _getPromptedItems();
		// adding an item that is already present, by equals, leaves a single entry.
		if (items.contains(item)) return;
		items.add(item);
	}


	protected void removePromptedItem(PromptedSessionItemInterface item) {
		// returns early so the list is not created just to remove from it.
		if (_promptedItems == null) return;
		_getPromptedItems().remove(item);
	}


	protected void clearPromptedItems() {
		if (_promptedItems == null) return;
		_getPromptedItems().clear();
	}


	/**
	 * inspect this session to determine whether or not it contains
	 * within itself one or more displayable prompts.
	 *
	 * @return boolean True indicates that at least one
	 *		   PromptedSessionItemInterface contains one
	 *		   or more displayable prompts.
	 */
	public synchronized boolean hasDisplayablePrompt() {
		// the first item reporting a displayable prompt ends the scan; later items are not asked.
		if (getPromptedItemCount() < 1) return false;
		for (Iterator i = _getPromptedItems().iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			if (psi.hasDisplayablePrompt())
				return true;
		}
		return false;
	}


	/**
	 * This method resets each of the prompted items back to its default values.
	 *
	 * @return ActionMessage if an exception occurs then a non-null ActionMessage value is returned.
	 */
	public synchronized ActionMessage resetDefaultValues() {

		Collection promptedItems = _getPromptedItems();
		// a null result means success, including when there are no items.
		if (promptedItems.isEmpty()) return null;

		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			try {
				// the first failure logs, then returns a message. items before it stay reset and
				// items after it are not reset.
				psi.resetDefaultValues();
			} catch (PromptException e) {
				getLog().log(Log.WARN, "wrs.view.beans.reportmanagement.promptprocessor.reset.default.values.failed.txt", e);
				return new ActionMessage("wrs.view.beans.reportmanagement.promptprocessor.reset.default.values.failed.txt");
			}
		}

		return null;
	}


	public synchronized boolean hasUnanswerablePrompt() {

		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) return false;

		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			if (psi.hasUnanswerablePrompt()) {
				// at least one prompt cannot be answered.
				return true;
			}
		}
		return false;
	}


	public void setValidationMessages(PromptActionMessages validationMessages) {
		_validationMessages = validationMessages;
	}


	public PromptActionMessages getValidationMessages() {
		return _validationMessages;
	}


	public synchronized PromptActionMessages validateBufferedValues() {

		// match the promptables...
		Collection promptedItems = _getPromptedItems();
		// a non-null messages object is always returned. all items add their errors to one shared
		// instance.
		if (promptedItems.isEmpty()) return new PromptActionMessages();

		PromptActionMessages errors = new PromptActionMessages();
		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			psi.validateBufferedValues(errors);
		}
		return errors;
	}


	public synchronized PromptActionMessages validateNonEmptyBufferedValues() {

		// match the promptables...
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) return new PromptActionMessages();

		// validate everything that has content!
		PromptActionMessages errors = new PromptActionMessages();
		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			psi.validateNonEmptyBufferedValues(errors);
		}
		return errors;
	}


	public synchronized void commitBufferedValues() throws PromptException {

		// match the promptables...
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) return;

		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			// a PromptException from one item propagates at once. earlier items stay committed and
			// later ones are not committed.
			psi.commitBufferedValues();
		}
	}


	public synchronized void capturePersistentValues() {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) return;

		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			psi.capturePersistentValues();
		}
	}


	/**
	 * closes each prompted item and releases the state held by this session.
	 */
	public synchronized void close() {

		// items are closed before the list is cleared. reversing the order would close nothing.
		if (!CommonUtils.isEmpty(_promptedItems)) {
			for (Iterator i = _promptedItems.iterator(); i.hasNext(); ) {
				PromptedSessionItemInterface p = (PromptedSessionItemInterface) i.next();
				p.close();
			}
		}

		// nullify internal state...
		clearPromptedItems();
		// after close the count reads 0, and any later access recreates an empty list.
		_promptedItems = null;
		_log = null;
		_sessionManager = null;

		_validationMessages = null;

	}


	public void filterContentsForDisplay() {

		// match the promptables...
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) return;

		for (Iterator i = promptedItems.iterator(); i.hasNext(); ) {
			PromptedSessionItemInterface psi = (PromptedSessionItemInterface) i.next();
			psi.filterContentsForDisplay();
		}
	}


}
