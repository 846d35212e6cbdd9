/*
 * Builds prompt components for a ReportElementPromptPropertiesPanel and fits them to that panel.
 * Folder prompt models are first wrapped in CI_OMRFolderPCModelAdapter, so the component the
 * superclass creates holds the adapter rather than the raw model. Every new component is then
 * prepared: it gets the panel's locale, a hint label style, the panel's form preparation and a
 * template key. It gets three message handlers only when its model is a
 * WRSPromptComponentModelInterface. The template key depends on whether the prompt definition is a
 * range prompt. The session manager, prompt session and locale are read from the panel each time
 * they are needed, not stored here.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.AnnotationHandler;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.BackgroundValueMessageHandler;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.ValidationMessageHandler;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci.CI_OMRFolderPrompComponentModel;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.util.PromptComponentFactory;
import com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory;
import com.ralnoro.prompts.components.webapp.visuals.PromptComponent;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;

class ReportElementPromptComponentFactory extends PromptComponentFactory {
	
	/**
	 * Keeps only the owning panel; all session and locale data is looked up through it later.
	 */
	ReportElementPromptComponentFactory(ReportElementPromptPropertiesPanel promptPropertiesPanel) {
		super();
		_propertiesPanel = promptPropertiesPanel;
	}
	
	ReportElementPromptPropertiesPanel getPropertiesPanel() {
		return _propertiesPanel;
	}

	/**
	 * Reads through the panel on every call, so the adapter gets whatever session manager the
	 * panel holds at creation time.
	 */
	SessionScopeManager getSessionScopeManager() {
		return getPropertiesPanel().getSessionScopeManager();
	}
	
	private ReportElementPromptPropertiesPanel _propertiesPanel;
	
	/**
	 * Value components for prompts come from the report element value factory.
	 */
	protected PromptValueComponentFactory getValueFactory() {
		return ReportElementPromptValueComponentFactory.getInstance();
	}
	
	@Override
	public PromptComponent createComponent(PromptComponentModelInterface promptComponentModel, DynamicPromptValueContextInterface dynamicPromptValueContext, PromptGroupPanel groupPanel) {

		// Holds the raw model unless an adapter replaces it below; the superclass only ever sees
		// this variable.
		PromptComponentModelInterface mayAdaptedPrompt = promptComponentModel;
	
		//
		//// Prompt Value Adapters
		//
	
		if (promptComponentModel instanceof CI_OMRFolderPrompComponentModel) {
			CI_OMRFolderPrompComponentModel ppcm = (CI_OMRFolderPrompComponentModel) promptComponentModel;
			// The adapter needs the session manager for path lookups and logging.
			mayAdaptedPrompt = new CI_OMRFolderPCModelAdapter(ppcm, getSessionScopeManager());
		}
		
		//
		//// /Prompt Value Adapters
		//

		PromptComponent ret = super.createComponent(mayAdaptedPrompt, dynamicPromptValueContext, groupPanel);
		
		// Runs after creation, so preparation can read the adapter through the component's model.
		_prepare(ret);
		
		return ret;
	}
	
	private void _prepare(PromptComponent promptComponent) {
		
		// The choice rests on the prompt definition, not on the model type, so an adapted folder
		// prompt is tested the same way as any other.
		if (SASPromptUtil.isRangePrompt(promptComponent.getPromptComponentModel().getPromptDefinition())) {
			_prepareRangePrompt(promptComponent);
		}
		else {
			_prepareDefaultPrompt(promptComponent);
		}
	}
	
	private void _commonPreparePrompt(PromptComponent promptComponent) {
		
		// Models of other types skip the handlers but still get locale, hint style and form
		// preparation.
		if (promptComponent.getPromptComponentModel() instanceof WRSPromptComponentModelInterface) {
			WRSPromptComponentModelInterface pcm = (WRSPromptComponentModelInterface)promptComponent.getPromptComponentModel();
			// Validation and background value handlers share the panel's prompt session; the
			// annotation handler needs only the model.
			promptComponent.setComponent(KEY_PromptComponentValidationMessage, new ValidationMessageHandler(pcm, getPropertiesPanel().getPromptSession()));
			promptComponent.setComponent(KEY_PromptComponentAnnotations, new AnnotationHandler(pcm));
			promptComponent.setComponent(KEY_PromptComponentBackgroundValueMessage, new BackgroundValueMessageHandler(pcm, getPropertiesPanel().getPromptSession()));
		}
		
		promptComponent.setLocale(getPropertiesPanel().getLocale());
		
		// A null result means the component has no hint label, and styling is skipped.
		BaseLabel promptHintLabel = (BaseLabel)promptComponent.getComponent("PROMPT_HINT");
		if (promptHintLabel != null)
			promptHintLabel.setStyleInfo(_STYLE_PROMPT_HINT_TEXT);
		
		// Runs after the handlers and locale are in place on the component.
		getPropertiesPanel().prepareForms(promptComponent);
	}
	
	private void _prepareDefaultPrompt(PromptComponent promptComponent) {

		_commonPreparePrompt(promptComponent);
		// Every prompt that is not a range prompt uses this template key.
		_setAuthoritativeTemplateKey(promptComponent, "wrs_Prompt_Template");
	}
	
	private void _prepareRangePrompt(PromptComponent promptComponent) {

		_commonPreparePrompt(promptComponent);
		// Range prompts use their own template key but the same common preparation.
		_setAuthoritativeTemplateKey(promptComponent, "wrs_Prompt_Range");
	}

	private void _setAuthoritativeTemplateKey(PromptComponent promptComponent, String templateKey) {		
		
		// Set the template key and clear any explicit template, so the keyed template is used.
		
		promptComponent.setTemplateKey(templateKey);
		// The cast makes the null resolve as a String argument.
		promptComponent.setTemplate((String)null);
	}

	
	private static final ImmutableStyleInfo _STYLE_PROMPT_HINT_TEXT = new ImmutableStyleInfo("citationPromptHintText");
	/**
	 * Key under which the validation message handler is stored on each component.
	 */
	private static final String KEY_PromptComponentValidationMessage = "WRS_PROMPT_COMPONENT_VALIDATION_MESSAGE";
	private static final ImmutableStyleInfo _STYLE_VALIDATION_MESSAGE_TEXT = new ImmutableStyleInfo("errorMessages");		
	/**
	 * Key under which the annotation handler is stored.
	 */
	private static final String KEY_PromptComponentAnnotations = "WRS_PROMPT_COMPONENT_ANNOTATIONS";	
	/**
	 * Key under which the background value message handler is stored.
	 */
	private static final String KEY_PromptComponentBackgroundValueMessage = "WRS_PROMPT_COMPONENT_BACKGROUND_VALUE_MESSAGE"; 	
}
