/*
 * Signals a batch folder run in which some items failed. It carries the per-item results and
 * builds its message from them on demand.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;

/** Exception thrown when partial errors occurred during a batch report execution */
public class WRSSchedulerPartialException extends WRSSchedulerException
{
	private WRSBatchFolderExecutionHelper.Result[] _results;

	public WRSSchedulerPartialException(String msg, WRSBatchFolderExecutionHelper.Result[] results)
	{
		super(msg);
		// The null check runs after super() because getMessage walks the array. Null entries
		// inside the array are allowed and skipped.
		if (results == null)
			throw new IllegalArgumentException("results must be non-null");
		setExceptionCode(WRSSchedulerException.CODE_PARTIAL_FOLDER_EXCEPTION);
		_results = results;
	}

	@Override
	public String getMessage()
	{
		StringBuilder b = new StringBuilder(100);
		// summary
		int successCnt = 0, failureCnt = 0;
		// Null slots count as neither success nor failure. For results [ok, null, failed] the
		// message reads "There were 1 successes and 1 failures." followed by detail lines numbered
		// 1 and 3, which keep each result's array position.
		for (int i = 0; i < _results.length; i++)
		{
			WRSBatchFolderExecutionHelper.Result result = _results[i];
			if (result != null)
				if (result.isFailure())
					failureCnt++;
				else
					successCnt++;
		}
		b.append("There were ").append(successCnt).append(" successes and ").append(failureCnt).append(
				" failures.");

		// details
		for (int i = 0; i < _results.length; i++)
		{
			WRSBatchFolderExecutionHelper.Result result = _results[i];
			if (result != null)
				b.append("\n\t").append(i + 1).append(". ").append(result);
		}
		return b.toString();
	}
}
