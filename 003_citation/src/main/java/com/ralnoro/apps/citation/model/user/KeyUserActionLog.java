/*
 * Each public log method turns its arguments into strings (the user from the session's effective
 * name, URLs via toUrlStr, operation codes into names) and calls write. write builds one
 * self-closing action element with a timestamp and escaped attributes, opens the writer of the
 * KeyUserActionLogFile singleton, writes the line, and closes the writer in a finally block. The
 * single instance is shared, and while its shutdown flag is set every call writes nothing. A write
 * failure is logged as a warning, not thrown.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records the key actions of users (logon, logon failure, logoff, report operations such as
 * open, save, delete, move, copy, rename and schedule) and system startup, one XML element a
 * line, in the key action log file ({@link KeyUserActionLogFile}).
 * <p>
 * The operation codes of logReportOperation and logNonreportOperation are the indexes of
 * OPERATION_NAMES: 3 save, 4 open, 5 delete, 6 move, 7 copy, 8 rename, 10 schedule, 11 schedule
 * distribution, 12 distribution list.
 */
public final class KeyUserActionLog
{
	/**
	 * Codes 0, 1, 2 and 9 have no name and are written as those digits.
	 */
	private static final String[] OPERATION_NAMES = {
		"0", "1", "2", "save", "open", "delete", "move", "copy", "rename", "9", "schedule",
		"scheduleDistribution", "distributionList"};

	/**
	 * Each record ends with the platform line separator, so one record is one line.
	 */
	private static final String _NEWLINE = System.getProperty("line.separator");

	private static final KeyUserActionLog _instance = new KeyUserActionLog();

	/** Set while the application shuts down: nothing is written then. */
	private volatile boolean _shutdownInProgress = false;

	private KeyUserActionLog()
	{
	}

	public static KeyUserActionLog instance()
	{
		return _instance;
	}

	public void shutdownInProgress(boolean inProgress)
	{
		_shutdownInProgress = inProgress;
	}

	public void logSystemStartup()
	{
		write("startup", null, null, null, null);
	}

	public void logSuccessfulLogon(SessionScopeManager session)
	{
		write("logon", userOf(session), null, null, null);
	}

	public void logLogonFailure(String userName, CitationLogonException cause)
	{
		// A null cause gives a record without a detail attribute.
		write("logonFailure", userName, null, null, cause == null ? null : String.valueOf(cause.getCode()));
	}

	public void logLogoff(SessionScopeManager session)
	{
		write("logoff", userOf(session), null, null, null);
	}

	public void logReportOperation(SessionScopeManager session, CitationUrl url, int operation)
	{
		logReportOperation(session, url, null, operation);
	}

	public void logReportOperation(SessionScopeManager session, CitationUrl url, CitationUrl target, int operation)
	{
		write(operationName(operation), userOf(session), urlOf(url), urlOf(target), null);
	}

	public void logNonreportOperation(SessionScopeManager session, String description, int operation)
	{
		write(operationName(operation), userOf(session), null, null, description);
	}

	private static String operationName(int operation)
	{
		// Codes outside the table are written as their number: 13 gives "13", and -1 gives "-1".
		return (operation >= 0 && operation < OPERATION_NAMES.length) ? OPERATION_NAMES[operation] : String.valueOf(operation);
	}

	private static String userOf(SessionScopeManager session)
	{
		return session == null ? null : session.getEffectiveName();
	}

	private static String urlOf(CitationUrl url)
	{
		return url == null ? null : url.toUrlStr();
	}

	private void write(String action, String user, String url, String target, String detail)
	{
		// The flag is volatile, so a shutdown set on one thread stops writes on threads still
		// logging.
		if (_shutdownInProgress)
		{
			return;
		}
		StringBuilder sb = new StringBuilder(200);
		sb.append("<action type=\"").append(action).append('"');
		// A new SimpleDateFormat is created per call, so no instance is shared between threads,
		// which that class does not support. The Z adds the zone offset, such as +0100.
		sb.append(" time=\"").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date())).append('"');
		attribute(sb, "user", user);
		attribute(sb, "url", url);
		attribute(sb, "target", target);
		attribute(sb, "detail", detail);
		sb.append("/>").append(_NEWLINE);
		KeyUserActionLogFile file = KeyUserActionLogFile.getInstance();
		Writer writer = null;
		try
		{
			// The writer is opened for each record and handed back through closeOutput in the
			// finally block, even when the write fails.
			writer = file.openOutput();
			writer.write(sb.toString());
		}
		catch (IOException e)
		{
			// The record text is included in the warning so that the lost action can still be
			// read.
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not write the key action: ", sb, e);
		}
		finally
		{
			if (writer != null)
			{
				file.closeOutput(writer);
			}
		}
	}

	private static void attribute(StringBuilder sb, String name, String value)
	{
		if (value == null)
		{
			return;
		}
		sb.append(' ').append(name).append("=\"");
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// Line breaks become character references, so a value cannot split the one-line
				// record.
				case '\n': sb.append("&#10;"); break;
				case '\r': sb.append("&#13;"); break;
				default: sb.append(c);
			}
		}
		sb.append('"');
	}
}
