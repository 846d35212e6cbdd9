package com.ralnoro.apps.citation.model.report.service.reportlinking.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceException;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptSubmissionRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptSubmissionResponse;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptValidationRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptValidationResponse;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPrompts;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptsRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIProxyInterface;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIResponse;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.PhysicalColumnDescriptor;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.dataretrieval.convenience.HiddenValueSupportFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.models.FileLocation;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.InputFileDefinition;
import com.ralnoro.prompts.definitions.MutableInputFileDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableTextDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.svcs.querytransfer.client.WebServiceException;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Prompt provider that builds every prompt locally. Validation only checks the characters of the
 * export name, and submission only checks that the selected subjects' query yields result columns.
 */
public class CIProxyDevImpl1 implements CIProxyInterface { 
    //
    // some static variables used to look up prompts with specific names
    //
    private static final String EXPORT_NAME_PROMPT_NAME = "ciExportName";
    private static final String SUBJECT_PROMPT_NAME     = "ciSubject";
	
    private Pattern _nonAlphNumPattern;

    public CIProxyDevImpl1() {    	
    	// find() reports any character outside ASCII word characters, whitespace, '(', '|' and
    	// ')', since the class also excludes those three. "Q1 sales" passes and "Q1-sales" fails
    	// because of the '-'.
    	_nonAlphNumPattern = Pattern.compile("[\\w\\s]*[^(\\w|\\s)]+[\\w\\s]*");	
    }
    
    private String _description = "Pseudo CIProxyInterface implementation with simulated prompts.";
    public String getDescription() { return _description; }

	private SessionScopeManager _sessionScopeManager;
    public SessionScopeManager getSession() { return _sessionScopeManager; }
    public void setSession(SessionScopeManager session) { _sessionScopeManager = session; }
    
    /**
     * Falls back to a session-less log when setSession has not been called.
     */
    private Log _getLog() { return (_sessionScopeManager == null) ?
                SessionScopeManager.getLogWOSession(this) :
                _sessionScopeManager.getLog(this); }    
    
    /**
     * Called at the start of each prompt/response cycle in the overall content
     * interaction process.
     */
    public void interactionBegins() throws RemoteServiceException {
    	// hook for remote system to initialize state
    }
    
    /**
     * Called when the prompt/response cycle in the overall content interaction
     * process is complete.
     */
    public void interactionComplete() {
    	// hook for remote system to shut down state data
    }
    
    /*
     * This pseudo-connector doesn't need time to service requests, so it
     * always returns -1.
     */
    public long ping() throws RemoteServiceException { return -1; }
    
    /**
     * Determines the prompts to be presented to the user.
     * @param request Information about the report to be subjected to content
     * interaction.
     * @return Contains the candidate export subjects and the prompt container.
     */
    public CIPrompts getPrompts(CIPromptsRequest request) {
        CIPrompts result = new CIPrompts();
        // The status starts as SUCCESS and drops to FAILURE_TERMINAL on any exception. A result is
        // returned either way, so callers must check the status.
        result.setStatusCode(CIResponse.Status.SUCCESS);
        try {
            result.setCandidateExportSubjects(request.getCandidateExportSubjects());
            result.setPromptContainer(newPromptContainer(request));
        }
        catch (Exception e) {
            result.setStatusCode(CIResponse.Status.FAILURE_TERMINAL);
            _getLog().log(Log.ERROR, e);
        }
        return result;
    }
    
    /**
     * Called when the user presses the finish button while prompting for on-demand
     * content destinations.  Checks that the query for the selected subjects yields
     * result columns.
     * @param request Contains the prompts and responses as well as other pieces of
     * data provide by the system hosting the prompts.
     * @return Information about the condition resulting from the submission.
     */
    public CIPromptSubmissionResponse submitPromptResponses(CIPromptSubmissionRequest request) {        
        CIPromptSubmissionResponse result = new CIPromptSubmissionResponse();
        result.setStatusCode(CIResponse.Status.SUCCESS);

        //
        // if there weren't any prompt answers provided, then nothing was presented
        // to the user, so get the user to click finish again
        //
        CIPrompts answeredPrompts = request.getPromptsAndAnswers();
        if (answeredPrompts == null) {
            result.setStatusCode(CIResponse.Status.FAILURE_REPROMPT);
            return(result);
        }

        //
        // dup the prompts that the user answered, so that an error message can be
        // added to them if the user has to be prompted again
        //
        CIPrompts dupAnsweredPrompts = null;
        try {
            dupAnsweredPrompts = new CIPrompts(answeredPrompts);
            // The copy is attached before the query check, so both the success and the reprompt
            // results carry it.
            result.setPrompts(dupAnsweredPrompts);
        }
        catch (WebServiceException e) {
            _getLog().log(Log.ERROR, e);
            result.setStatusCode(CIResponse.Status.FAILURE_TERMINAL);
            return(result);
        }

        //
        // the query for the selected subjects must be present and must have result columns;
        // otherwise the user is prompted again
        //
        String subjectsQueryXml = request.getSelectedSubjectsQueryXML();
        if (subjectsQueryXml == null) {
            result.setStatusCode(CIResponse.Status.FAILURE_REPROMPT);
            return(result);
        }
        try {
            // Success needs at least one COLUMN-role result item in the parsed query. This path
            // calls getSession() directly, so setSession must have been called first.
            if (CommonUtils.isNotEmpty(HiddenValueSupportFactory.getInstance().getQuery(subjectsQueryXml, Factory.getIQHelper(getSession()).getNewIQService(), getSession().getSessionContext()).getResultItems(Role.COLUMN))) {
                return(result);
            }
            // The message goes at the top of the copied group, so the reprompted dialog shows it
            // first and the request's prompts stay unchanged.
            _addDialogErrorMsg(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.invalidSubjectQuery.msg.txt"), request.getLocale(), dupAnsweredPrompts.getPromptContainer().getPromptGroup());
            result.setStatusCode(CIResponse.Status.FAILURE_REPROMPT);
            return(result);
        }
        catch (RuntimeException e) {
            // Runtime exceptions pass through unlogged. Only checked exceptions become
            // FAILURE_TERMINAL.
            throw e;
        }
        catch (Exception e) {
            getSession().getLog(this).log(Log.ERROR, e);
            result.setStatusCode(CIResponse.Status.FAILURE_TERMINAL);
            return(result);
        }
	}

    /**
     * After the initial prompts have been issued, and the user has entered responses and pressed
     * 'next', the responses are sent here for validation.
     * @param request The prompts and responses.
     * @return The status, status code, etc. of the validation.
     */
    public CIPromptValidationResponse validatePromptResponses(CIPromptValidationRequest request) {
    	    
        // this doesn't do much, but the mock service will take any pecadillo that
        // our service engine would have been concerned with and cast it back to
        // the UI as a peccadillo, in this case, just illegal chars in the destination
        // name
        
        Locale locale = request.getLocale();
        CIPromptValidationResponse result = new CIPromptValidationResponse();
        result.setStatusCode(CIResponse.Status.SUCCESS);

        CIPrompts answeredPrompts = request.getPromptsAndAnswers();
        if (answeredPrompts == null) {
            result.setStatusCode(CIResponse.Status.FAILURE_REPROMPT);
            return(result);
        }
        
        CIPrompts dupAnsweredPrompts = null;
        try {
            dupAnsweredPrompts = new CIPrompts(answeredPrompts);
            result.setPrompts(dupAnsweredPrompts);
        }
        catch (WebServiceException e) {
            _getLog().log(Log.ERROR, e);
            result.setStatusCode(CIResponse.Status.FAILURE_TERMINAL);
            return(result);
        }
        
        // verify alphanumeric chars in the destination name
        String destName = _getValueForExportNamePrompt(answeredPrompts);
        
       // A missing export name passes this check. The hint is set on the copy that goes back to
       // the user.
       if (destName != null && _containsNonAlphaNumericChars(destName))  {
        	
            String tmMsg = L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.invalidCharacters.msg.txt");
            _findExportNamePrompt(dupAnsweredPrompts.getPromptContainer()).setHint(tmMsg, locale);          	
            result.setStatusCode(CIResponse.Status.FAILURE_REPROMPT);
            return(result);            	
        }                
        
        //
        // now transfer the client data out of the answered prompts so that we know what subject(s) were
        // selected for export and for later analysis of sub-request
        //
        result.setSelectedExportSubjects(_findSelectedExportSubjects(answeredPrompts));
        
        // end of data engine-specific logic
        return(result);
    }
    
    /**
     * This will define any prompts, with the first prompt being likely to prompt for a destination name, and the second
     * prompting for a description.
     */
    protected PromptValuesInterface newPromptContainer(CIPromptsRequest request) {
        PromptGroupInterface pgi = newPromptGroup(request);
        PromptValuesInterface result = new PromptValues(pgi);
        return(result);
    }
        
	/**
     * Called to create the prompt group used to prompt the user with the Content Interaction-specific questions.
     * 
     * @return The prompts to use for destination determination.
     */
    protected PromptGroupInterface newPromptGroup(CIPromptsRequest request) {
        Locale locale = request.getLocale();
        
        // Create a prompt group and add the destination name and description definitions
        PromptGroup result = new PromptGroup();
                
        result.setPromptGroupLabel(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.exportSelectionPrompts.label.txt"), locale);
        
        MutableTextDefinitionInterface exportNamePrompt = newTextPrompt(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.name.label.txt"), null, 1, 1, null, locale);
        // newTextPrompt sets the prompt name to the localized label. Replacing it with the
        // constant lets _findExportNamePrompt find this prompt in any locale.
        exportNamePrompt.setPromptName(EXPORT_NAME_PROMPT_NAME);
        exportNamePrompt.setHint(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.exportSelectionPrompts.label.txt"), locale);
        result.addPromptDefinition(exportNamePrompt);

        // The description keeps its localized label as its prompt name, so no constant lookup can
        // reach it. Its minimum count is -1, where the name's is 1.
        MutableTextDefinitionInterface descPrompt = newTextPrompt(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.description.label.txt"), null, -1, 1, null, locale);
        descPrompt.setAllowMultipleLines(true);
        result.addPromptDefinition(descPrompt);        	
	    
        //
        // subject selection is special as well.  The subject prompt can be one of two things:
        //  o fixed empty-result-indicator text if there were no subjects
        //  o a subject selection prompt, which is multi-select if we want to support
 		//    multiple subjects and single-select otherwise
        //
        MutableTextDefinitionInterface selExportSubjectsPrompt = null;
        PhysicalColumnDescriptor[] candidateSubjects = request.getCandidateExportSubjects();
        if (CommonUtils.isEmpty(candidateSubjects)) {
            // The fixed text prompt still gets SUBJECT_PROMPT_NAME below. Its value is message
            // text, not a result set ID, and with no candidates the selection step finds nothing.
            selExportSubjectsPrompt = newTextPrompt(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.subject.label.txt"), null, 1, 1, null, locale);
            selExportSubjectsPrompt.setDefaultValue(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.noValidSubjects.msg.txt"));
            selExportSubjectsPrompt.setFixed(true);
        }
        else {
            List subjectListValueItems = ListFactory.newList(6);
            for (int i = 0; i < candidateSubjects.length; i++) {
                PhysicalColumnDescriptor columnDesc = candidateSubjects[i];
                // The result set ID is what _findSelectedExportSubjects later matches the answers
                // against.
                subjectListValueItems.add(new ValueItem(columnDesc.getPhysicalColumnName(), columnDesc.getResultSetID()));
            }
            // The maximum value count is -1 when multi-selection is allowed (the property's
            // default is true), otherwise 1.
            selExportSubjectsPrompt = newTextPrompt(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.subject.label.txt"), null, 1, (_MULTI_SUBJECT_SELECTION_ALLOWED ? -1 : 1), subjectListValueItems, locale);
            // The list has at least one entry in this branch, so the first candidate can be
            // preselected.
            selExportSubjectsPrompt.setDefaultValue(subjectListValueItems.get(0));
        }
        selExportSubjectsPrompt.setPromptName(SUBJECT_PROMPT_NAME);
        result.addPromptDefinition(selExportSubjectsPrompt);        	
        
        MutableInputFileDefinitionInterface saveLocationPrompt =  newOMRFolderPrompt(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.folder.label.txt"), null, locale);
        // The constant name replaces the label here as well, so the folder prompt can be looked up
        // without depending on locale.
        saveLocationPrompt.setPromptName(_SAVE_TO_PROMPT_NAME);
        saveLocationPrompt.setRequired(true);
	    // The property's default is null, so without it the folder prompt starts empty but must
	    // still be answered.
	    if (_SAVE_TO_PROMPT_DEFAULT_FOLDER != null) {
	        FileLocation defFileLoc = new FileLocation();
	        defFileLoc.setFileLocation(_SAVE_TO_PROMPT_DEFAULT_FOLDER);
	        defFileLoc.setDirectory(true);
	        saveLocationPrompt.setDefaultValue(defFileLoc);
	    }	            
        result.addPromptDefinition(saveLocationPrompt);        	
		    
	    // Export Options	        
	    List exportOptionValueItems = ListFactory.newList(6);
	    String criteria = L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.exportOptionsCriteria.msg.txt");
	    String data = L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.exportOptionsData.msg.txt");
	    // Label and value are the same localized text, so the stored answer depends on the locale
	    // of the messages.
	    exportOptionValueItems.add(new ValueItem(criteria, criteria));        	
	    exportOptionValueItems.add(new ValueItem(data, data));        	
	    MutableTextDefinitionInterface exportOptions = newTextPrompt(L10N.getL10N(_sessionScopeManager).getString("reportlinking.ci.exportOptions.label.txt"), null, 1, 1, exportOptionValueItems, locale);
	    // The criteria option is preselected.
	    exportOptions.setDefaultValue(exportOptionValueItems.get(0));        		
	    result.addPromptDefinition(exportOptions);        		
        return result;
    }

    /**
     * The name serves as both prompt name and label. Callers that must find the prompt later
     * replace the name. A value provider is attached only for a non-empty list, and otherwise the
     * prompt takes free text.
     */
    protected MutableTextDefinitionInterface newTextPrompt(String name, String description, int minValCnt, int maxValCnt, List optValueItems, Locale locale) {
		TextDefinition tdi = new TextDefinition();    	
    	tdi.setPromptName(name);
    	tdi.setPromptLabel(name, locale);
    	if (description != null) tdi.setPromptDescription(description, locale);
    	tdi.setMaximumValueCount(maxValCnt);
    	tdi.setMinimumValueCount(minValCnt);
		if (!CommonUtils.isEmpty(optValueItems)) tdi.setValueProvider(new StaticValueProvider(optValueItems, locale));

    	return(tdi);
    }
    
    /**
     * Read once when the class loads. When the property is missing or empty, the folder prompt
     * gets no selection-root entry.
     */
    private static final String _OMR_FOLDER_SELECTION_ROOT = PropertyHelper.getProperty("wrs.model.report.service.reportlinking.ci.devImpl.omrFolderSelectionRoot");
    protected MutableInputFileDefinitionInterface newOMRFolderPrompt(String name, String description, Locale locale) {
		InputFileDefinition ifdi = new InputFileDefinition();
        ifdi.setPromptName(name);
        ifdi.setPromptLabel(name, locale);
        if (description != null) ifdi.setPromptDescription(description, locale);
        ifdi.setFileSelectionMode(2);
        ifdi.addUserInfo("CI_OMR_FILE", "yes");
        if (CommonUtils.isNotEmpty(_OMR_FOLDER_SELECTION_ROOT)) {
        	ifdi.addUserInfo("CI_OMR_FILE_SELECTION_ROOT", _OMR_FOLDER_SELECTION_ROOT);
        }
    	return(ifdi);        		
    }
    
    /**
     * These are static and set when the class loads, before any instance exists. Declaring them
     * below the methods that use them is therefore harmless.
     */
    private static final String _SAVE_TO_PROMPT_DEFAULT_FOLDER = PropertyHelper.getProperty("wrs.model.report.service.reportlinking.ci.devImpl.saveToFolderPromptDefault", null);
    private static final String _SAVE_TO_PROMPT_NAME           = "saveToFolder";
    
    private static final boolean _MULTI_SUBJECT_SELECTION_ALLOWED = PropertyHelper.getPropertyAsBool("wrs.model.report.service.reportlinking.ci.devImpl.multiSubjectSelectionAllowed", true);
    
	private String _getValueForExportNamePrompt(CIPrompts prompts) {
	    String result = null;
		PromptValuesInterface promptContainer = prompts.getPromptContainer();
		PromptDefinitionInterface pdi = _findExportNamePrompt(promptContainer);
		// Null both when no value is available and when reading the value fails.
		if (promptContainer.isPromptValueAvailable(pdi)) {
			try {
				result = promptContainer.getPromptValueAsString(pdi);
			}
			catch (PromptValueNotFoundException e) { 
				result = null; 
			}    		
		}
		return(result);    			
	}

    private PhysicalColumnDescriptor[] _findSelectedExportSubjects(CIPrompts prompts) {
        PhysicalColumnDescriptor[] result = null;
		PromptValuesInterface promptContainer = prompts.getPromptContainer();
		PromptDefinitionInterface pdi = _findSubjectSelectionPrompt(promptContainer);
		if (promptContainer.isPromptValueAvailable(pdi)) {
			try {
				List selSubjectIds = promptContainer.getPromptValueAsList(pdi);
				// Output follows candidate order, duplicates are skipped and IDs that match no
				// candidate are ignored. With candidates A (ID 1) and B (ID 2) and answers [2],
				// the result is [B]. Matching uses equals, so answers must have the same type as
				// the result set IDs.
				List selectedSubjects = new ArrayList(selSubjectIds.size());
				PhysicalColumnDescriptor[] candidateSubjects = prompts.getCandidateExportSubjects();
				if (CommonUtils.isNotEmpty(candidateSubjects)) {
					for (int i = 0; i < candidateSubjects.length; i++) {
						PhysicalColumnDescriptor columnDesc = candidateSubjects[i];
						if (selSubjectIds.contains(columnDesc.getResultSetID()) && (!selectedSubjects.contains(columnDesc))) 
							selectedSubjects.add(columnDesc);
					}
				}
				// An empty array, not null, when a value exists but matches no candidate.
				result = (PhysicalColumnDescriptor[])selectedSubjects.toArray(new PhysicalColumnDescriptor[selectedSubjects.size()]);
			}
			catch (PromptValueNotFoundException e) { getSession().getLog(this).log(Log.ERROR, e); result = null; }    		
		}
		return(result);    			
    }
    
    //
    //
    // Handy support methods
    //
    //
    
    /**
     * Determines if the specified string contains any characters other than ASCII letters, numbers, white space,
     * underscores, parentheses and vertical bars.
     * 
     * @param test The string to test for non-alphanumeric characters.
     * @return 'true' if there are non-alphanumeric characters in the specified string; 'false' otherwise.
     */
    private boolean _containsNonAlphaNumericChars(String test) {
    	// A null string never counts as invalid.
    	if (test == null) return(false);
    	return(_nonAlphNumPattern.matcher(test).find());
    }
	
    private PromptDefinitionInterface _newErrorMessagePrompt(String msg, Locale locale) {
        // Error prompts have an empty name and are fixed, with the message shown as their value.
        MutableTextDefinitionInterface result = newTextPrompt("", null, -1, 1, null, locale);
        result.setDefaultValue(msg);
        result.setFixed(true);
        return(result);    	
    }
    
    private void _addDialogErrorMsg(String msg, Locale locale, PromptGroupInterface promptGroup) {
		PromptDefinitionInterface pdi = _newErrorMessagePrompt(msg, locale);
    	_addDialogErrorMsgPromptToTop(pdi, promptGroup);    	
    }
    
    private void _addDialogErrorMsgPromptToTop(PromptDefinitionInterface pdi, PromptGroupInterface promptGroup) {
		// add error msg prompt to top of prompts
		List promptsAndSubgroups = promptGroup.getPromptDefinitionsAndSubgroups(null, false, true, true);
		promptsAndSubgroups.add(0, pdi);
		promptGroup.removeAll();
		Iterator iterator = promptsAndSubgroups.iterator();
		while (iterator.hasNext()) {
			Object nextPrompt = iterator.next();
			if (nextPrompt instanceof PromptDefinitionInterface) 
				promptGroup.addPromptDefinition((PromptDefinitionInterface)nextPrompt);
			else if (nextPrompt instanceof PromptGroupInterface) 
				promptGroup.addPromptSubgroup((PromptGroupInterface)nextPrompt);    			
		}
    }    
        
    private static PromptDefinitionInterface _findSubjectSelectionPrompt(PromptValuesInterface promptContainer) {
    	return(_findPromptByName(promptContainer, SUBJECT_PROMPT_NAME));
    }
    private static MutableTextDefinitionInterface _findExportNamePrompt(PromptValuesInterface promptContainer)  {
    	// The cast holds for the text prompt built in newPromptGroup. Returns null when no prompt
    	// has that name.
    	return((MutableTextDefinitionInterface)_findPromptByName(promptContainer, EXPORT_NAME_PROMPT_NAME));    		
    }
    private static PromptDefinitionInterface _findPromptByName(PromptValuesInterface promptContainer, String name) {
		// Searches this container first, then its delegates depth-first. The first match wins, and
		// null means the name was found nowhere.
		PromptDefinitionInterface result = promptContainer.getPromptDefinition(name, true);    			
		if (result != null) return(result);
		List delegates = promptContainer.getPromptValuesDelegates();
		if (CommonUtils.isNotEmpty(delegates)) {
			Iterator iterator = delegates.iterator();
			while (iterator.hasNext()) {
				result = _findPromptByName((PromptValuesInterface)iterator.next(), name);    		
				if (result != null) return(result);
	    	}
		}
		return(null);
    }    
}
