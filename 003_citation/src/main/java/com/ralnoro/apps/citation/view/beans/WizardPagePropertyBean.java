/*
 * Builds the display data for one step of a five-step report wizard. The static getPageTitle
 * formats a page title from a step number, while initialize fills the instance fields with
 * localized step texts and navigation links that the getters return, so initialize must run before
 * the getters give more than empty text and "#" links.
 */
package com.ralnoro.apps.citation.view.beans;

import java.text.MessageFormat;

import javax.servlet.jsp.PageContext;

/**
 * Contains information for each wizard step.
 */
public final class WizardPagePropertyBean {

	/** Placeholder link used until a page link is set. */
	private static String LINK_LITERAL = "#"; //$NON-NLS-1$

	/** Number of steps in the wizard */
	private static int NUMBER_OF_STEPS = 5;

	private String _whichStepText = ""; //$NON-NLS-1$
	private String _stepText = ""; //$NON-NLS-1$
	private int _stepNumber = 0;
	private boolean _firstStep = false;
	private boolean _lastStep = false;
	private String _prevPageLink = LINK_LITERAL;
	private String _nextPageLink = LINK_LITERAL;
	private String _finishPageLink = LINK_LITERAL;

	public static final String getPageTitle(PageContext pageContext, int stepNum) {
		String pageTitle = ""; //$NON-NLS-1$
		// Step numbers above NUMBER_OF_STEPS get the preview title instead; for step 2 the inner
		// message gets the arguments "2" and "5", and its result is the only argument of the title
		// format.
		if (stepNum <= NUMBER_OF_STEPS) {
			Object margs[] = { String.valueOf(stepNum),
					String.valueOf(NUMBER_OF_STEPS) };
			String curStepFmtMsg = PagePropertyBean.getLabelWithoutMnemonic(
					pageContext, "wizard.current.step.fmt.txt"); //$NON-NLS-1$
			Object titleArgs[] = { MessageFormat.format(curStepFmtMsg, margs) };
			String titleFmtMsg = PagePropertyBean.getLabel(pageContext,
					"wizard.step.title.fmt.txt"); //$NON-NLS-1$
			pageTitle = MessageFormat.format(titleFmtMsg, titleArgs);
		} else {
			pageTitle = PagePropertyBean.getLabel(pageContext,
					"wizard.preview.title.txt"); //$NON-NLS-1$
		}
		return pageTitle;
	}

	public void initialize(PageContext pageContext, int stepNumber) {
		_stepNumber = stepNumber;
		// The details key is built from the step number, so step 3 reads
		// wizard.step.3.details.txt; that text is the third argument of the step format.
		_stepText = PagePropertyBean.getMessage(pageContext,
				"wizard.step." + _stepNumber + ".details.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		Object messageArgs[] = { String.valueOf(_stepNumber),
				String.valueOf(NUMBER_OF_STEPS), _stepText };
		String messageFmt = PagePropertyBean.getMessage(pageContext,
				"wizard.step.fmt.txt"); //$NON-NLS-1$
		_whichStepText = MessageFormat.format(messageFmt, messageArgs);

		_firstStep = false;
		_lastStep = false;
		_finishPageLink = "reportWizardStep6.do"; //$NON-NLS-1$

		// Step 1 assigns no previous link; any other step links to its neighbours, so step 3 gives
		// reportWizardStep2.do and reportWizardStep4.do, and step 5 is flagged last while still
		// linking to step 6.
		if (_stepNumber == 1) {
			_firstStep = true;
			_nextPageLink = "reportWizardStep2.do"; //$NON-NLS-1$
		} else {
			_prevPageLink = "reportWizardStep" + (_stepNumber - 1) + ".do"; //$NON-NLS-1$ //$NON-NLS-2$
			_nextPageLink = "reportWizardStep" + (_stepNumber + 1) + ".do"; //$NON-NLS-1$ //$NON-NLS-2$
			if (_stepNumber == 5)
				_lastStep = true;
		}
	}

	public boolean isFirstStep() {
		return _firstStep;
	}

	public boolean isLastStep() {
		return _lastStep;
	}

	public String getWhichStepText() {
		return _whichStepText;
	}

	public String getStepText() {
		return _stepText;
	}

	public int getStepNumber() {
		return _stepNumber;
	}

	public String getPreviousPageLink() {
		return _prevPageLink;
	}

	public String getNextPageLink() {
		return _nextPageLink;
	}

	public String getFinishPageLink() {
		return _finishPageLink;
	}
}
