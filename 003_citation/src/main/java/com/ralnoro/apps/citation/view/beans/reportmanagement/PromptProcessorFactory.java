package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci.CIPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportElementPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.ReportElement;

import org.apache.struts.action.ActionMessage;

/**
 * Factory for prompt processors.
 * 
 */
public class PromptProcessorFactory
{
	/**
	 * Constructor
	 * 
	 */
	private PromptProcessorFactory()
	{
		// default constructor
	}

	/**
	 * Creates a CI prompt processor from a set of prompt valeus.
	 */
	public static PromptProcessor newCIPromptProcessor(PromptValuesInterface promptvalues, SessionScopeManager smgr)
		throws PromptException
	{
		CIPromptSession promptSession = new CIPromptSession(promptvalues, smgr);
		PromptProcessor newprocessor = new PromptProcessor(promptSession, smgr);
		return newprocessor;
	}

	/**
	 * Creates a prompt processor from a report element with a new default prompted resource state.
	 * 
	 */
	public static PromptProcessor newPromptProcessor(ReportElement re, SessionScopeManager smgr)
		throws PromptException
	{
		// Each call gets a fresh state, so no prior interaction carries over.
		return newPromptProcessor(re, new DefaultPromptedResourceState(), smgr);
	}

	/**
	 * Creates a prompt processor from a report element, taking as additional argument a prompted resource state which
	 * represents the state of prior interaction with a given object.
	 */
	private static PromptProcessor newPromptProcessor(ReportElement re, PromptedResourceState pRS,
		SessionScopeManager smgr) throws PromptException
	{
		final PromptProcessor pp = newUnfilteredPromptProcessor(re, pRS, smgr);

		// Filtering runs only after the session is fully initialized.
		pp.filterContentsForDisplay();
		return pp;
	}

	/**
	 * Creates an unfiltered prompt processor from a report element with a new default prompted resource state.
	 * 
	 */
	public static PromptProcessor newUnfilteredPromptProcessor(ReportElement re, SessionScopeManager smgr)
		throws PromptException
	{
		return newUnfilteredPromptProcessor(re, new DefaultPromptedResourceState(), smgr);
	}

	/**
	 * Creates an unfiltered prompt processor from a report element, taking as additional argument a prompted resource state
	 * which represents the state of prior interaction with a given object.
	 */
	public static PromptProcessor newUnfilteredPromptProcessor(ReportElement re, PromptedResourceState pRS,
		SessionScopeManager smgr) throws PromptException
	{
		final ReportElementPromptSession reportElementPromptSession = new ReportElementPromptSession(re, smgr);
		// The state must be set before initialize() so the session initializes against it.
		reportElementPromptSession.setPromptedResourceState(pRS);
		reportElementPromptSession.initialize();

		return new PromptProcessor(reportElementPromptSession, smgr);
	}

	/**
	 * Creates a prompt processor from a report controller.
	 * 
	 */
	public static PromptProcessor newPromptProcessor(ReportControllerInterface rci, SessionScopeManager smgr)
		throws PromptException
	{
		PromptProcessor newpp;
		try
		{
			// The lock on the controller is held while the renderer and its state tracker are read
			// and the processor is built, so other code locking the same controller cannot
			// interleave.
			synchronized (rci)
			{
				final RenderingInterface ri = rci.getReportRenderer();
				newpp = newPromptProcessor(ri.getSASReport(), ri.getPromptStateTracker(), smgr);
			}
		}
		catch (RendererException re)
		{
			// Renderer failures reach callers only as a PromptException.
			throw new PromptException(PromptException.GENERAL, re);
		}
		return newpp;
	}

	/**
	 * Note: any changes here will have to be reflected in the similar version just under.
	 */
	static PromptProcessor newSectionPromptProcessor(final OpenReport ore, int atSection)
		throws PromptException
	{
		// The constructor does not initialize the session; initialize() below does, using the
		// section's session and the report's session manager.
		final OpenReportSectionPromptProcessor pp = new OpenReportSectionPromptProcessor(ore, atSection);
		try
		{
			pp.initialize(ore.getWebReport().newPromptSessionForSection(atSection), ore.getSessionScopeManager());
		}
		catch (RendererException re)
		{
			throw new PromptException(PromptException.GENERAL, re);
		}
		// Filtering happens only once initialize() has succeeded; a RendererException means no
		// processor is returned.
		pp.filterContentsForDisplay();
		return pp;
	}

	/**
	 * Same as above, but also creates a prompt session for batch sections.
	 */
	static PromptProcessor newSectionPromptProcessorEvenIfBatch(final OpenReport ore, int atSection)
		throws PromptException
	{
		final OpenReportSectionPromptProcessor pp = new OpenReportSectionPromptProcessor(ore, atSection);
		try
		{
			pp.initialize(ore.getWebReport().newPromptSessionForSectionEvenIfBatch(atSection), ore
				.getSessionScopeManager());
		}
		catch (RendererException re)
		{
			throw new PromptException(PromptException.GENERAL, re);
		}
		pp.filterContentsForDisplay();
		return pp;
	}

	static class OpenReportSectionPromptProcessor extends PromptProcessor
	{
		private OpenReport _openReport;
		/**
		 * -1 means no section; commitResponses() then commits nothing and returns null.
		 */
		int _promptSection = -1;

		OpenReportSectionPromptProcessor(OpenReport ore, int atSection)
		{
			_openReport = ore;
			_promptSection = atSection;
		}

		public ActionMessage commitResponses()
		{
			if (_promptSection < 0)
			{
				// Nothing is committed here, and the null return reads to callers as success.
				return null;
			}
			ActionMessage originalResponse = super.commitResponses();

			if (originalResponse != null)
			{
				// On a failed commit the message is returned and the section is left unmarked.
				return originalResponse;
			}
			else
			{
				// Commit succeeded: mark the section's prompts as processed.
				try
				{
					_openReport.getWebReport().setPromptsHaveBeenProcessedOnSection(_promptSection);
				}
				catch (Exception uncaughtException)
				{
					// A failure to mark the section is only logged; the commit is still reported
					// as successful.
					getLog().log(Log.WARN, uncaughtException);
				}
			}
			return originalResponse;
		}

		public void close()
		{
			// The report reference is dropped before the superclass releases its listeners and
			// session.
			_openReport = null;

			super.close();
		}
	}

}
