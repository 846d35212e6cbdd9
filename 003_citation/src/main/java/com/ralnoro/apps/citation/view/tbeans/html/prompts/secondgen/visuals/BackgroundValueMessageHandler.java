/*
 * Shows a message when a value assigned to a prompt in the background was rejected, then clears
 * that state. The handler reads the prompt's ValueAssignmentStatus from the session's prompted
 * resource state. isVisible requires the invalid-value code. write emits a styled div whose text
 * comes from _getMessage and then resets the stored status to null, so a second write for the same
 * prompt finds no status and writes nothing. _getMessage needs a current request. It either joins
 * the validation reasons with a localized notice naming the attempted value, or falls back to the
 * status exception's localized message.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ValueAssignmentStatus;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Contains the message to show when a value assigned to a prompt in the
 * background was invalid.
 * Once the message has been written, it is cleared so it is not shown
 * again.
 */
public class BackgroundValueMessageHandler extends BaseTransformation implements
		StyleInterface {

	private WRSPromptComponentModelInterface _promptComponentModel;
	private SASPromptSession _promptSession;
	private StyleInfo _styleInfo = null;

	public BackgroundValueMessageHandler(
			WRSPromptComponentModelInterface promptComponentModel,
			SASPromptSession promptSession) {
		_promptComponentModel = promptComponentModel;
		_promptSession = promptSession;

		// set style info to be the default class for this component
		StyleInfo si = new StyleInfo();
		// Default class applied unless setStyleInfo replaces it; setting null later removes both
		// the class and the inline style.
		si.setClassid("backgroundPromptValueAssignmentMsgContainer");
		setStyleInfo(si);
	}

	public StyleInfo getStyleInfo() {
		return _styleInfo;
	}

	/**
	 * Gets the class id from the style element.
	 * 
	 * @return the class id
	 */
	private String _getStyleClass() {
		StyleInfo styleInfo = getStyleInfo();
		if (styleInfo == null) {
			return null;
		}
		return styleInfo.getClassid();
	}

	/**
	 * Gets the inline style.
	 * 
	 * @return the inline style
	 */
	private String _getInlineStyle() {
		StyleInfo styleInfo = getStyleInfo();
		if (styleInfo == null) {
			return null;
		}
		return styleInfo.getStyle();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.servlet.tbeans.StyleInterface#setStyleInfo(com.ralnoro.servlet.tbeans
	 * .StyleInfo)
	 */
	public void setStyleInfo(StyleInfo styleInfo) {
		_styleInfo = styleInfo;
	}

	@Override
	public boolean isVisible() {

		if (super.isVisible()) {

			// Same lookup as in _getMessage; a missing status, including one removed by
			// _clearMessage, hides the handler.
			ValueAssignmentStatus valueAssignmentStatus = _promptSession
					.getPromptedResourceState().getBackgroundValueAssignmentStatus(
							_promptComponentModel);
			if (valueAssignmentStatus == null) {
				return false;
			}
			// code 1: invalid background assignment
			return ValueAssignmentStatus.CODE_INVALID_VALUE == valueAssignmentStatus
					.getCode();
		}
		return false;
	}

	private L10N _getResourceBundle() {
		// Falls back to the JVM default locale when the component has none.
		Locale localeIntlModel = getLocale();
		if (localeIntlModel == null) {
			localeIntlModel = Locale.getDefault();
		}
		return L10N.getL10N(localeIntlModel);
	}
	
	private String _getMessage() {
		
		HttpServletRequest rq = getRequest();
		// Without a request the session locale for CitationException messages cannot be reached,
		// so no message is produced.
		if (rq == null) {
			return null;
		}
		
		ValueAssignmentStatus valueAssignmentStatus = _promptSession
				.getPromptedResourceState().getBackgroundValueAssignmentStatus(
						_promptComponentModel);

		if (valueAssignmentStatus == null) {
			return null;
		}

		final int code = valueAssignmentStatus.getCode();
		switch (code) {
			case ValueAssignmentStatus.CODE_INVALID_VALUE: {
	
				ValidationEntry[] reasonsInvalid = valueAssignmentStatus
						.getReasonsInvalid();
				if (CommonUtils.isNotEmpty(reasonsInvalid)) {
					// Sized for all the reasons plus the single notification entry appended after
					// them.
					List allReasons = new ArrayList(reasonsInvalid.length + 1);

					String valueAttempted = valueAssignmentStatus
							.getDisplayStringForAttemptedResponse();
					if (valueAttempted == null) {
						// The empty string keeps the formatted notice from receiving null as the
						// attempted value.
						valueAttempted = ""; //$NON-NLS-1$
					}
					allReasons.addAll(Arrays.asList(reasonsInvalid));
					String msg = _getResourceBundle().processFormat(
							"wrs.view.tbeans.model.prompt.secondgen.backgroundPromptResponseNotification.fmt.txt", //$NON-NLS-1$
							valueAttempted);
					// Wrapped as a ValidationEntry so that mergeMessages treats it like the
					// reasons; being added last, it appears at the end of the merged text.
					allReasons.add(new ValidationEntry(0L, msg));
					return mergeMessages(allReasons);
				}
				// Reached only when the status carries no validation reasons; the exception's text
				// is used instead, localized to the session locale for a CitationException.
				Exception e = valueAssignmentStatus.getException();
				String msg = null;
				if (e instanceof CitationException) {
					msg = ((CitationException) e)
							.getLocalizedMessage(SessionScopeManager
									.getSessionScopeManager(rq)
									.getLocale());
				} else {
					msg = e.getLocalizedMessage();
				}
				return msg;
	
			}
			// Only the invalid-value code yields text; this code and any other return null.
			case ValueAssignmentStatus.CODE_NO_VALUE_ASSIGNMENT: {
				return null;
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * Joins the non-null messages with newlines in iteration order. A first pass sizes the
	 * builder. For example, "a" and "b" give "a\nb", length 3.
	 */
	private static String mergeMessages(Collection<ValidationEntry> inputMessagesColl) {

		// count size so we only need to allocate one buffer;
		// anything else is wasteful
		int msgLength = 0;
		for (Iterator iter = inputMessagesColl.iterator(); iter.hasNext();) {
			ValidationEntry entry = (ValidationEntry) iter.next();
			if (entry.getMessage() == null) {
				continue;
			}
			msgLength += entry.getMessage().length();
			// A newline is counted whenever another entry follows; the total is only the builder's
			// starting capacity.
			if (iter.hasNext()) {
	
				// account for newline
				msgLength += 1;
			}
		}

		// merge messages into a single message, separated by newlines
		final StringBuilder msgBuffer = new StringBuilder(msgLength);
		for (Iterator iter = inputMessagesColl.iterator(); iter.hasNext();) {
			ValidationEntry entry = (ValidationEntry) iter.next();
			if (entry.getMessage() == null) {
				continue;
			}

			msgBuffer.append(entry.getMessage());
			if (iter.hasNext()) {
				msgBuffer.append("\n");
			}
		}
		return msgBuffer.toString();
	}
	
	/**
	 * Setting the status to null makes isVisible false, so the message is shown once.
	 */
	private void _clearMessage() {
		_promptSession.getPromptedResourceState().setBackgroundValueAssignmentStatus(
						_promptComponentModel, null);
	}

	public void write(PrintWriter pw) throws IOException {

		if (!isVisible()) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<div");
		if (!CommonUtils.isEmpty(getId())) {
			sb.append(" id=\"" + getId() + "\"");
		}
		String style = _getInlineStyle();
		if (!CommonUtils.isEmpty(style)) {
			sb.append(" style=\"").append(style).append("\"");
		}
		String classId = _getStyleClass();
		if (!CommonUtils.isEmpty(classId)) {
			sb.append(" class=\"").append(classId).append("\"");
		}
		if (!CommonUtils.isEmpty(getCustomAttributes())) {
			sb.append(" ").append(getCustomAttributes());
		}
		sb.append(">");

		final String m = _getMessage();
		// A null message leaves the div empty.
		final String s = CommonUtils.htmlEncodeForDisplay(m);
		if (!CommonUtils.isEmpty(s)) {
			sb.append(s);
		}
		sb.append("</div>");
		pw.print(sb);
		
		// Cleared only after printing, and only when visible, since the early return skips this
		// line.
		_clearMessage();
	}

}
