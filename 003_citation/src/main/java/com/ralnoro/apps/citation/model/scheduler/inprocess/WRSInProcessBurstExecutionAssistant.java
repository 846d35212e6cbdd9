/*
 * Runs one scheduled burst definition synchronously inside the calling process. The definition is
 * found by turning the options' scheduled item entity key into a repository URL and loading it
 * through the burst helper. It is loaded once and cached, so doBurstNow and getReportUrl work on
 * the same instance. doBurstNow times the run, logs the outcome and rethrows any exception that
 * the execution helper recorded.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstExecutionHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.ScheduleUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.services.WRSCommandOptions;

/** Runs a scheduled burst (distribution) definition in process */
class WRSInProcessBurstExecutionAssistant
{
	private SessionScopeManager _session;
	private WRSCommandOptions _options;

	// wrs burst def
	private WRSBurstDefInterface _wrsBurstDef;

	public WRSInProcessBurstExecutionAssistant(SessionScopeManager session, WRSCommandOptions options)
	{
		_session = session;
		_options = options;
	}

	public void doBurstNow() throws Exception
	{
		Time totalTime = new Time("Burst execution time");
		WRSBurstDefInterface wrsBurstDef = getBurstDef();

		WRSBurstExecutionHelper helper = new WRSBurstExecutionHelper(_session, wrsBurstDef);
		// The run is real, with no summary mail. Channel age is passed on only when the option is
		// positive, so zero or a negative value leaves the helper's default in place.
		helper.setTest(false);
		helper.setSendEmailSummary(false);

		// burst execution channel age, only when one is given
		if (_options.getChannelAgeInDays() > 0)
			helper.setChannelAgeInDays(_options.getChannelAgeInDays());

		// This call finishes the whole burst before returning. Failures are not thrown here but
		// kept on the helper and checked below.
		helper.startBurstSync();
		totalTime.end();

		if (helper.getException() == null)
			getLog().log(Log.INFO, "Scheduled Distribute execution SUCCESSFULLY completes: ", totalTime);
		else
		{
			Exception e = helper.getException();
			getLog().log(Log.WARN, "Scheduled Distribute execution FAILED( ", totalTime, "):", e);
			throw e;
		}
	}

	private WRSBurstDefInterface getBurstDef() throws BurstException
	{
		// The first caller loads the definition and later calls reuse it. A failed load throws and
		// leaves the field null, so the next call tries again.
		if (_wrsBurstDef == null)
			_wrsBurstDef = getBurstDef(_session, _options);
		return _wrsBurstDef;
	}

	static WRSBurstDefInterface getBurstDef(SessionScopeManager session, WRSCommandOptions options)
			throws BurstException
	{
		CitationUrl burstDefUrl = ScheduleUtils.entityKeyToCitationUrl(session, options
				.getScheduledItemEntityKey());

		WRSBurstDefInterface wrsBurst = new WRSBurstHelper(session).getBurst(burstDefUrl);
		return wrsBurst;
	}

	public CitationUrl getReportUrl() throws BurstException
	{
		try
		{
			String reportEntityKey = getBurstDef().getReportEntityKey();
			return ScheduleUtils.entityKeyToCitationUrl(_session, reportEntityKey);
		}
		catch (RuntimeException e)
		{
			// assume unexpected exception
			throw new BurstException(e, "Unexpected");
		}
	}

	private Log getLog()
	{
		return _session.getLog(this);
	}
}
