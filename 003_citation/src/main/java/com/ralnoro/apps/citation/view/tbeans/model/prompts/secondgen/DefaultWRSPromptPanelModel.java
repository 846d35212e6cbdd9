package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.Locale;

/**
 * Prompt panel model holding the root group panel model and the locale.
 **/
public class DefaultWRSPromptPanelModel implements PromptPropertiesPanelModelInterface {

	/** Root group panel model for this panel. **/
	private PromptGroupPanelModelInterface _rootGroupModel = null;

	private Locale _locale;

	/**
	* Always returns <code>true</code>.
	**/
	public boolean isAllRequiredPromptsValid() {
		return true;
	}

	protected DefaultWRSPromptPanelModel(Locale locale) {
		_locale = locale;
	}

	public Locale getLocale() {
		return _locale;
	}

	/**
	 * This is null until setRootGroupModel() has been called.
	 */
	public PromptGroupPanelModelInterface getRootGroupModel() {
		return _rootGroupModel;
	}

	protected void setRootGroupModel(PromptGroupPanelModelInterface rootGroupModel) {
		this._rootGroupModel = rootGroupModel;
	}

}
