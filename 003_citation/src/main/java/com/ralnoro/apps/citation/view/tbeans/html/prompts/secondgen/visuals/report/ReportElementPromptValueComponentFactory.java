/*
 * Creates the value-entry components for report element prompts. Folder prompt models get a
 * directories-only OMR file picker. Every other model gets the base factory's component, and if
 * that component is a ValuePicker, its display template is chosen by whether the prompt allows
 * multiple values and custom user values.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.OMRFilePicker;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.OLAPMemberNameDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.storage.valueprovider.AllowUserValuesInterface;

import java.util.Locale;

public class ReportElementPromptValueComponentFactory extends PromptValueComponentFactory
{

    /* Singleton */
    private ReportElementPromptValueComponentFactory()
    {
        super();
    }
    
    /**
     * Returns the one shared instance; the constructor is private.
     */
    static ReportElementPromptValueComponentFactory getInstance()
    {
        return _INSTANCE;
    }
    
    public TransformationInterface createComponent(PromptComponentModelInterface inModel, 
            PromptGroupPanelModelInterface inParentModel, 
            String inElementName, 
            DynamicPromptValueContextInterface inPVCI, boolean requiresEvents, Locale inLocale)
    {
       
        // Folder prompts bypass the base factory completely and get a file picker instead.
        if(inModel instanceof CI_OMRFolderPCModelAdapter)
        {
            CI_OMRFolderPCModelAdapter tAdaptModel = (CI_OMRFolderPCModelAdapter)inModel;
           
            SessionScopeManager tSsm = tAdaptModel.getSessionScopeManager();
            
            CitationUrl rootURL = null;
            
            try
            {
                rootURL = ((CI_OMRFolderPCModelAdapter)inModel).getFolderSelectionRootCitationUrl();
            }
            catch(CitationRepositoryException e)
            {
                // A repository failure while resolving the root folder is logged as a warning
                // rather than thrown, leaving rootURL null.
                tSsm.getLog(this).log(Log.WARN, "Invalid root folder encountered. Proceeding with server root.", e);
            }
            
            
            // When rootURL is null, whether because of the exception or a null result, the picker
            // is built without a root, and the log message says it then uses the server root.
            OMRFilePicker tPicker = rootURL == null ? new OMRFilePicker(tSsm) : new OMRFilePicker(tSsm, rootURL);
                                    
            tPicker.setDirectoriesOnly(true);
            // The prompt's current value is preloaded into the picker as its object data.
            tPicker.setObjectData(inModel.getPromptValue());
            
            return tPicker;

        }

        // Other prompt types use the default component
        //
        TransformationInterface tVCI = super.createComponent(inModel, inParentModel, inElementName, inPVCI, requiresEvents, inLocale);
        
        // Every component from the base factory passes through here. Non-ValuePicker components
        // come back unchanged.
        return _prepareValueComponent(tVCI, inModel, inPVCI);
        
    }
    
    /**
     * This method will examine the prompt value component (VCI) to possibly tweak the look of the field.
     */
    private TransformationInterface _prepareValueComponent(TransformationInterface inPVC, 
                                                           PromptComponentModelInterface inModel,
                                                           DynamicPromptValueContextInterface inContext)
    {
        if(inPVC instanceof ValuePicker)
        {

            PromptDefinitionInterface tDef = inModel.getPromptDefinition();
            
            if(SASPromptUtil.isMultipleValuesAllowed(tDef))
            {
                // Multi-valued OLAP member name prompts keep their default template. Any other
                // multi-valued prompt switches to a multi-select list.
                if(!(tDef instanceof OLAPMemberNameDefinitionInterface))
                    _prepareMultiValuedSelectList((ValuePicker)inPVC, inModel);
                
            }
            else
                _prepareSingleValuedSelectList((ValuePicker)inPVC);
        }
        
        return inPVC;
    }
    
    private void _prepareMultiValuedSelectList(ValuePicker inPicker, PromptComponentModelInterface inModel)
    {
        
        String templateKey = "wrs_Prompt_Multi_Select_List";
        
        PromptDefinitionInterface tDef = inModel.getPromptDefinition();
        
        // With user values allowed, the template becomes the custom-values variant. If the
        // picker's custom value component is a TextEntry, its size is set to 30. If it is some
        // other type, only the template key changes.
        if(tDef instanceof AllowUserValuesInterface && ((AllowUserValuesInterface)tDef).isAllowUserValues())
        {
            templateKey = "wrs_Prompt_Multi_Select_List_Custom_Values";
            
            TransformationInterface tCustomValue = inPicker.getComponent(ValuePicker.VALUEPICKER_CUSTOM_VALUE);
            
            if(tCustomValue instanceof TextEntry)
            {
                TextEntry tCustomValueEntry = (TextEntry)tCustomValue;
                tCustomValueEntry.setSize(30);
            }
        }
            
        inPicker.setTemplateKey(templateKey);
        
    }
    
    private void _prepareSingleValuedSelectList(ValuePicker inPicker)
    {
        // Used for any ValuePicker whose definition does not allow multiple values.
        inPicker.setTemplateKey("wrs_Prompt_Single_Select_List");
    }
    
    /**
     * The only static field, created when the class is initialised, so getInstance always returns
     * this same object.
     */
    private static final ReportElementPromptValueComponentFactory _INSTANCE = new ReportElementPromptValueComponentFactory();
}
