package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report.ReportElementPromptContainer;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptValueCommitListener;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 *  Prompt processor class.
 * 
 */
public class PromptProcessor extends ActionForm implements PromptProcessorProviderInterface
{
	private WRSPromptContainer _renderingAgent = null;
	private SASPromptSession _promptSession = null;
	private transient Log _log = null;
	public static final String CHANGE_TYPE_PROMPT_VALUE = "PROMPT_VALUE";
	private PropertyChangeSupport _changeSupport;
	public static final String PROMPT_ID = "promptId";

	private ActionForward _onCommitActionForward = null;
	private ActionForward _postCommitActionForward = null;
	private ActionForward _onResetToDefaultsActionForward = null;
	private ActionForward _drawPromptsActionForward = null;
	private ActionForward _defaultPromptPageActionForward = null;
	/**
	 * _log and _smgr are transient, so they are null after deserialization, and getLog() then
	 * falls back to the log without a session.
	 */
	private transient SessionScopeManager _smgr;
	// Listener callbacks to recording prompt value changes
	private PromptValueCommitListener _valueChangeRecorder = null;

	/**
	 * Defines the maximum number of prompt choices, as defined in the properties.
	 */
	public static final int MAX_PROMPT_CHOICES = PropertyHelper.getPropertyAsInt(
		"webreportstudio.max.prompt.choices", 1000);

	/**
	 * Constructor
	 */
	public PromptProcessor()
	{
		// Every constructor path creates this, but close() sets it to null, so addListener() or
		// notePromptValueChange() after close() throws NullPointerException.
		_changeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Constructor
	 */
	PromptProcessor(SASPromptSession promptSession, SessionScopeManager smgr)
	{
		// Delegating to this() makes the change support exist before initialize() attaches
		// listeners that fire through it.
		this();
		initialize(promptSession, smgr);
	}

	public PromptProcessor getPromptProcessor()
	{
		return this;
	}

	private SessionScopeManager _getSessionScopeManager()
	{
		return _smgr;
	}

	/**
	 * Gets the prompt session.
	 * 
	 */
	public final SASPromptSession getPromptSession()
	{
		return _promptSession;
	}

	/**
	 * Initialize.
	 */
	protected void initialize(SASPromptSession promptSession, SessionScopeManager smgr)
	{
		_smgr = smgr;
		// The log is cleared so it is looked up again with the new session manager.
		_log = null; // reset.
		_promptSession = promptSession;

		// Clear prior listeners if any.
		_detachPromptValueChangeRecorder();

		_renderingAgent = null;

		// Attach new listeners.
		if (_promptSession != null)
		{
			final Iterator componentModels = getPromptComponentModelIterator();

			while (componentModels.hasNext())
			{
				final WRSPromptComponentModelInterface componentModel = (WRSPromptComponentModelInterface)componentModels.next();
				// The same recorder instance is attached to every model, so a commit on any model
				// raises one PROMPT_VALUE event on this processor.
				componentModel.addPromptValueCommitListener(getPromptValueChangeRecorder());
			}
		}

		// Turn prompt value capture ON.
		capturePersistentValues();
	}

	/**
	 * Extract prompt component models
	 */
	private Collection _extractPromptComponentModels()
	{
		List listOfModels = null;
		final SASPromptSession promptSession = getPromptSession();

		if (promptSession != null)
		{
			final int N = promptSession.getPromptedItemCount();
			// The initial capacity scales with the item count: for example, 4 prompted items give
			// 28 slots.
			listOfModels = ListFactory.newList(7 * N);

			for (int i = 0; i < N; i++)
			{
				PromptComponentUtil.extractPromptComponentModels(promptSession.getPromptedItem(i).getPromptGroup(),
					listOfModels);
			}
		}

		if (listOfModels == null)
		{
			// Callers call iterator() on the result directly, so it must not be null when there is
			// no session.
			return CommonUtils.nonNull(null,0);
		}
		else
		{
			return listOfModels;
		}
	}

	/**
	 * Extract the a list of prompt container models from the hierarchy of prompt container models.
	 */
	public Iterator getPromptComponentModelIterator()
	{
		// A new list is built on every call, so the iterator reflects the session's current
		// hierarchy.
		return _extractPromptComponentModels().iterator();
	}

	/**
	 * Does the prompt session contain a displayable prompt?
	 */
	public boolean hasDisplayablePrompt()
	{
		if (getPromptSession() == null)
		{
			return false;
		}
		else
		{
			return getPromptSession().hasDisplayablePrompt();
		}
	}

	// Obtain a non-null log reference.
	protected Log getLog()
	{
		if (_log == null)
		{
			// The log is resolved lazily, and the no-session log is used when no session manager
			// was given.
			_log = (_getSessionScopeManager() == null) ? SessionScopeManager.getLogWOSession(this)
				: _getSessionScopeManager().getLog(this);
		}
		return _log;
	}

	/**
	 * Reset the responses held by the prompt session to their default values.
	 * 
	 */
	public ActionMessage resetDefaultResponses()
	{
		if (this.getPromptSession() == null)
		{
			return null;
		}

		return this.getPromptSession().resetDefaultValues();

	}

	/**
	 * Have the prompt session capture its persistent values.
	 */
	public synchronized void capturePersistentValues()
	{
		if (this.getPromptSession() != null)
		{
			this.getPromptSession().capturePersistentValues();
		}
	}

	/**
	 * Filter the prompt contents.
	 * 
	 * Perform any filtering of the prompt so that the prompts displayed to the user are consistent.
	 */
	protected void filterContentsForDisplay()
	{
		final SASPromptSession promptSession = getPromptSession();

		if (promptSession != null)
		{
			promptSession.filterContentsForDisplay();
		}
	}

	/**
	 * Prepare the prompt component models found in the hierarchy of the prompt session for display.
	 */
	public synchronized void preparePromptValuesForDisplay()
	{
		final Iterator componentModels = getPromptComponentModelIterator();

		while (componentModels.hasNext())
		{
			final WRSPromptComponentModelInterface componentModel = (WRSPromptComponentModelInterface)componentModels.next();
			try
			{
				_preparePromptValueForDisplay(componentModel);
			}
			catch (PromptException e)
			{
				// A failure on one model is logged, and the remaining models are still prepared.
				getLog().log(Log.ERROR, e);
			}
		}
	}

	// Prepare a component model for display by restoring previous values if the prompt is endorsed, or default values if
	// the prompt is not endorsed
	private void _preparePromptValueForDisplay(WRSPromptComponentModelInterface componentModel)
		throws PromptException
	{
		try
		{
			// The endorsed flag indicates whether the values
			// come from the user rather than from the system
			// (such as default values).
			if (componentModel.isEndorsed() )
			{
				componentModel.capturePersistentValues();
			}
			else
			{
				componentModel.resetToDefaultValues();
			}
		}
		catch (RuntimeException e)
		{
			// Runtime exceptions pass through unchanged; only checked exceptions are wrapped in a
			// PromptException.
			throw e;
		}
		catch (Exception e)
		{
			throw new PromptException(PromptException.GENERAL, e);
		}
	}

	/**
	 * Set the endorsed status of the prompt component models.
	 * 
	 */
	public synchronized void endorsePrompts(final boolean endorsed)
	{
		final Iterator componentModels = getPromptComponentModelIterator();

		while (componentModels.hasNext())
		{
			final WRSPromptComponentModelInterface componentModel = (WRSPromptComponentModelInterface)componentModels.next();
			componentModel.setEndorsed(endorsed);
		}
	}

	/**
	 * Clean out the unbound prompt endorsements from the prompted resource state.
	 */
	public synchronized void cleanUnboundPromptEndorsements()
	{
		final SASPromptSession promptSession = getPromptSession();

		if (promptSession != null)
		{
			promptSession.getPromptedResourceState().cleanUnboundPromptEndorsements();
		}
	}

	/**
	 * Commit the prompt values to the application.
	 */
	public synchronized ActionMessage commitResponses()
	{
		ActionMessage actionMessage = null;
		try
		{
			final SASPromptSession promptSession = getPromptSession();

			if (promptSession != null)
			{
				promptSession.commitBufferedValues();
				// Prompts are endorsed only after the commit succeeds. If commitBufferedValues()
				// throws, endorsement is skipped and a message is returned. Null means success or
				// no session.
				this.endorsePrompts(true);
			}
		}
		catch (PromptException e)
		{
			getLog().log(Log.ERROR, e);
			actionMessage = new ActionMessage("error.report.prompts.commit.failed.txt");
		}
		return actionMessage;
	}

	/**
	 * Does the prompt session contain a prompt that cannot be answered?
	 */
	public boolean hasUnanswerablePrompt()
	{
		if (getPromptSession() == null)
		{
			return false;
		}
		else
		{
			return getPromptSession().hasUnanswerablePrompt();
		}
	}

	/**
	 * Validate.
	 * 
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		// When the messages hold no ActionErrors, for example when there is no session, this
		// returns null, which Struts treats as no validation errors.
		ActionErrors valErrors = validateCurrentResponses().getActionErrors();
		return valErrors;
	}

	/**
	 * Validate the prompt session's prompt responses.
	 * 
	 */
	public synchronized PromptActionMessages validateCurrentResponses()
	{
		PromptActionMessages promptActionMessages = null;

		final SASPromptSession promptSession = getPromptSession();

		if (promptSession == null)
		{
			promptActionMessages = new PromptActionMessages();
		}
		else
		{
			promptActionMessages = promptSession.validateBufferedValues();
			// The result is also stored on the session as well as being returned.
			promptSession.setValidationMessages(promptActionMessages);
		}
		return promptActionMessages;
	}

	/**
	 * Validate non-empty responses.
	 * 
	 */
	public synchronized PromptActionMessages validateNonEmptyResponses()
	{
		PromptActionMessages promptActionMessages = null;

		SASPromptSession promptSession = getPromptSession();
		if (promptSession == null)
		{
			promptActionMessages = new PromptActionMessages();
		}
		else
		{
			promptActionMessages = promptSession.validateNonEmptyBufferedValues();
			promptSession.setValidationMessages(promptActionMessages);
		}
		return promptActionMessages;
	}

	/**
	 * Get the post-commit action forward.
	 * 
	 */
	public ActionForward getPostCommitAction()
	{
		return _postCommitActionForward;
	}

	/**
	 * Sets the post-commit ActionForward associated with this prompt.
	 * 
	 */
	public void setPostCommitAction(ActionForward af)
	{
		_postCommitActionForward = af;
	}

	/**
	 * Get the on-commit action forward.
	 * 
	 */
	public ActionForward getOnCommitAction()
	{
		return _onCommitActionForward;
	}

	/**
	 * Sets the on-commit ActionForward associated with this prompt.
	 * 
	 */
	public void setOnCommitAction(ActionForward af)
	{
		_onCommitActionForward = af;
	}

	/**
	 * Get the draw prompts action forward.
	 * 
	 */
	public ActionForward getDrawPromptsAction()
	{
		return _drawPromptsActionForward;
	}

	/**
	 * Sets the draw prompts action forward associated with this prompt.
	 */
	public void setDrawPromptsAction(ActionForward af)
	{
		_drawPromptsActionForward = af;
	}

	/**
	 * Sets the default prompt page action forward associated with this prompt.
	 */
	public void setDefaultPromptPageAction(ActionForward af)
	{
		_defaultPromptPageActionForward = af;
	}

	/**
	 * Get the default prompt page action forward.
	 * 
	 */
	public ActionForward getDefaultPromptPageAction()
	{
		return _defaultPromptPageActionForward;
	}

	/**
	 * Get the on-reset-defaults action forward.
	 * 
	 */
	public ActionForward getOnResetToDefaultsAction()
	{
		return _onResetToDefaultsActionForward;
	}

	/**
	 * Sets the on-reset-defaults ActionForward associated with this prompt.
	 * 
	 */
	public void setOnResetToDefaultsAction(ActionForward af)
	{
		_onResetToDefaultsActionForward = af;
	}

	/**
	 * After close() every reference is null, so the processor cannot be reused.
	 */
	public void close()
	{
		// Release all the listeners.
		final PropertyChangeListener[] listeners = _changeSupport.getPropertyChangeListeners();

		for (int i = 0; i < listeners.length; i++)
		{
			_changeSupport.removePropertyChangeListener(listeners[i]);
		}

		// This must run before the session is closed and nulled, because detaching walks the
		// session's component models.
		_detachPromptValueChangeRecorder();

		if (_renderingAgent != null)
		{
			_renderingAgent.close();
		}
		if (_promptSession != null)
		{
			_promptSession.close();
		}
		_changeSupport = null;
		_defaultPromptPageActionForward = null;
		_drawPromptsActionForward = null;
		_log = null;
		_onCommitActionForward = null;
		_onResetToDefaultsActionForward = null;
		_postCommitActionForward = null;
		_promptSession = null;
		_renderingAgent = null;
		_smgr = null;
		_valueChangeRecorder = null;
	}

	// Detach the previously attached listener to the prompt component models.
	private void _detachPromptValueChangeRecorder()
	{
		final Collection componentModels = _extractPromptComponentModels();

		if (!CommonUtils.isEmpty(componentModels))
		{
			for (Iterator models = componentModels.iterator(); models.hasNext();)
			{
				final WRSPromptComponentModelInterface componentModel = (WRSPromptComponentModelInterface)models.next();
				componentModel.removePromptValueCommitListener(getPromptValueChangeRecorder());
			}
		}
	}

	/**
	 * Called when one or more prompt values have been committed; notifies the registered listeners.
	 */
	public void notePromptValueChange()
	{
		getLog().log(Log.DEBUG, "Noting prompt value change.");
		// PropertyChangeSupport fires only when the old and new values differ; true and false
		// always differ, so every call notifies the listeners.
		_changeSupport.firePropertyChange(CHANGE_TYPE_PROMPT_VALUE, true, false);
	}

	public void addListener(PropertyChangeListener pcl)
	{
		_changeSupport.addPropertyChangeListener(pcl);
	}

	public void removeListener(PropertyChangeListener pcl)
	{
		_changeSupport.removePropertyChangeListener(pcl);
	}

	/**
	 * Stage the prompt values of every section of the given report, using the given source of responses,
	 * and mark the sections whose prompts have been processed.
	 */
	public static void stagePromptValues(OpenReport report, PromptToResponseInterface promptResponses)
	{
		final Log log = SessionScopeManager.getLogWOSession(PromptProcessor.class);
		final WebReportInterface wr = report.getWebReport();

		final WRSReportHintsInterface hints = wr.getReportHints();

		// The hint state is captured before staging so hints can be reset if staging changed it.
		final boolean sectionOptimization = hints.isEnabled();

		for (int sec = 0, n = report.getSectionCount(); sec < n; sec++)
		{
			try
			{
				final PromptProcessor pf = report.newPromptProcessor(sec);

				if (!pf.hasDisplayablePrompt())
				{
					// Nothing to stage: the section counts as processed.
					wr.setPromptsHaveBeenProcessedOnSection(sec);
				}
				else
				{
					final boolean validatesCompleteProcessing = _stagePromptValues(pf, promptResponses);
					// The processor is closed before the section is marked, whatever staging
					// returned.
					pf.close();

					// Only mark the section as processed when staging succeeded.
					if (validatesCompleteProcessing)
					{
						try
						{
							wr.setPromptsHaveBeenProcessedOnSection(sec);
						}
						catch (Exception webReportException)
						{
							// A failure while marking one section is logged and does not stop the
							// remaining sections.
							log.log(Log.WARN, webReportException);
						}
					}
				}
			}
			catch (Exception promptProcessingException)
			{
				// Any failure in a section is logged, and the loop continues with the next
				// section.
				log.log(Log.WARN, promptProcessingException);
			}
		}
		try
		{
			// The report's prompts are endorsed once, after all sections, even if some sections
			// failed.
			report.endorsePrompts();
		}
		catch (PromptException e)
		{
			log.log(Log.WARN, e);
		}

		// Hints are reset only when the enabled flag differs from its value at the start.
		if (sectionOptimization != hints.isEnabled())
		{
			hints.reset();
		}
	}

	/**
	 * Stage the prompt values of the given processor and endorse its prompts.
	 * @param pr PromptProcessor Instance
	 * @param promptResponses Source of the responses
	 * @return Whether staging was successful
	 */
	static boolean stagePromptValues(PromptProcessor pr, PromptToResponseInterface promptResponses)
	{
		final boolean passValidation = _stagePromptValues(pr, promptResponses);
		// Prompts are endorsed whether or not staging passed; the return value alone reports the
		// outcome.
		pr.endorsePrompts(true);
		return passValidation;
	}

	private static boolean _stagePromptValues(PromptProcessor pr, PromptToResponseInterface promptResponses)
	{
		if (pr == null)
		{
			// A null processor counts as successful staging.
			return true;
		}

		final PromptValueStager pvs = PromptValueStager.stagePromptValues(pr, promptResponses);

		return pvs.stagingSuccessful();
	}

	/**
	 * Gets the prompt rendering agent.
	 * 
	 */
	public final WRSPromptContainer getPromptRenderingAgent()
	{
		return _renderingAgent;
	}

	/**
	 * Force reset of rendering agent.
	 * 
	 */
	public void resetRenderingAgent() throws Exception
	{
		_renderingAgent = newRenderingAgent();
	}

	/**
	 * Get new rendering agent.
	 * 
	 */
	protected WRSPromptContainer newRenderingAgent() throws Exception
	{
		final ActionForward afp_renderPromptPage = this.getDefaultPromptPageAction();

		if (afp_renderPromptPage == null)
		{
			// This fails before any container is built, because the container's default action
			// path comes from this forward.
			throw new IllegalStateException(
				"The \"defaultPromptPageAction\" property must be set prior to creation of new rendering agent.");
		}

		final ReportElementPromptContainer promptContainer = new ReportElementPromptContainer();

		promptContainer.setDefaultActionPath(afp_renderPromptPage.getPath());

		// Without a session, the container is returned uninitialized.
		if (getPromptSession() != null)
		{
			promptContainer.initialize(getPromptSession());
		}

		return promptContainer;
	}

	/**
	 * Process a prompt page action.
	 * 
	 */
	public synchronized void processPromptPageAction(HttpServletRequest request, HttpServletResponse response)
		throws PromptException
	{
		// The result is null until resetRenderingAgent() has run, so calling ra below would then
		// throw NullPointerException.
		final WRSPromptContainer ra = getPromptRenderingAgent();

		try
		{
			ra.processActionRequest(request, response);
		}
		catch (PromptException pe)
		{
			// re-throw
			throw pe;
		}
		catch (Exception e)
		{
			// Any other exception, runtime ones included, is wrapped. A PromptException is
			// rethrown unchanged above.
			throw new PromptException(PromptException.GENERAL, e);
		}
	}

	/**
	 * Is this request an ajax request.
	 */
	public boolean isAJAXPromptPageAction(HttpServletRequest request)
	{
		if (_renderingAgent == null)
		{
			return false;
		}
		else
		{
			return _renderingAgent.isAJAXRequest(request);
		}
	}

	PromptValueCommitListener getPromptValueChangeRecorder()
	{
		// The recorder is created once and reused, so the instance removed in detach is the same
		// one that was added.
		if (_valueChangeRecorder == null)
		{
			_valueChangeRecorder = new PromptValueChangeRecorder(this);
		}
		return _valueChangeRecorder;
	}

	/**
	 * Prompt Value commit listener. Callback notifies prompt processor of the change.
	 * 
	 */
	private static class PromptValueChangeRecorder implements PromptValueCommitListener
	{
		private PromptProcessor _promptProcessor = null;

		PromptValueChangeRecorder(PromptProcessor pp)
		{
			// The recorder holds a strong reference back to the processor it notifies.
			_promptProcessor = pp;

		}

		public void promptValueChangeCommitted()
		{
			_promptProcessor.notePromptValueChange();
		}

	}

	/**
	 * Provides the prompt responses for a given component at staging time.
	 */
	public static interface PromptToResponseInterface
	{
		public Object getCoercedResponse(ReportBasedPromptComponentModelInterface promptModel)
			throws Exception;

		public boolean hasResponse(ReportBasedPromptComponentModelInterface promptModel);

		public String getDisplayStringForResponse(ReportBasedPromptComponentModelInterface promptModel,int N);

	}

}
