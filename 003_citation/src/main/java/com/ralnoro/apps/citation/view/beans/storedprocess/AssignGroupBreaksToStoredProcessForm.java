/*
 * Struts form that lets a user choose, for each prompt of a stored process, which BY group's value
 * is passed to it. initialize reads the mappable prompts, the candidate BY groups for each prompt
 * and the existing mappings from a ByGroupValuePassingHelper. It then builds a String array of
 * chosen BY group ids that lines up index for index with the prompt array. The page reads and
 * writes those ids through the indexed getter and setter, and commit turns every non-null id back
 * into ByGroupToParameter mappings for the helper. initialize must run before commit, because
 * commit uses the container stored by initialize.
 */
package com.ralnoro.apps.citation.view.beans.storedprocess;

import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupToParameter;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupValuePassingHelper;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.LocalizableString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionForm;

public class AssignGroupBreaksToStoredProcessForm extends ActionForm {

    private SessionScopeManager _sessionManager = null;
    private CitationProcessContainer _stpContainer = null;
    /**
     * Shared empty array, so the prompt count is zero rather than a NullPointerException before
     * initialize runs or when the helper returns no prompts.
     */
    private static PromptDefinitionInterface[] _EMPTY_PROMPTS = new PromptDefinitionInterface[]{
    };
    private PromptDefinitionInterface[] _mappablePrompts = null;
    /**
     * Parallel to _mappablePrompts: element i holds the id of the BY group chosen for prompt i, or
     * null when no mapping is chosen.
     */
    private String[] _byGroupToReceive;
    private CitationByGroup[] _EMPTY_BY_GROUPS = new CitationByGroup[]{
    };
    /**
     * Prompts with no candidates are left out of the map, so lookups for them yield null and fall
     * back to _EMPTY_BY_GROUPS.
     */
    private Map _promptToByGroupCandidates = null; // keys are PromptDefinitionInterface objects, and values are CitationByGroup[] instances.
    private String _storedProcessName = "";                            // The file name of the stored process to which
    // the by group variables will be passed.

    public AssignGroupBreaksToStoredProcessForm() {
        super();
        _mappablePrompts = _EMPTY_PROMPTS;
        _byGroupToReceive = CommonUtils.EMPTY_STRING_ARRAY;
    }

    public int getMappablePromptCount() {
        return _mappablePrompts.length;
    }

    /**
     * Returns null when the prompt has no labels or initialize has not yet supplied a session
     * manager, since the locale comes from that manager.
     */
    public String getMappablePromptLabel(int index) {
        String label = null;
        PromptDefinitionInterface promptDefinition = getPromptDefinition(index);
        LocalizableString promptLabels = promptDefinition.getPromptLabels();
        if (promptLabels != null && _sessionManager != null) {
            label = promptLabels.getText(_sessionManager.getLocale());
        }
        return label;
    }

    protected PromptDefinitionInterface getPromptDefinition(int index) {
        // An index outside 0 to getMappablePromptCount()-1 throws ArrayIndexOutOfBoundsException.
        return _mappablePrompts[index];
    }

    public CitationByGroup[] getByGroupMappingCandidates(int index) {
        CitationByGroup[] byGroupCandidates = null;
        PromptDefinitionInterface promptDef = getPromptDefinition(index);
        if (_promptToByGroupCandidates != null) {
            byGroupCandidates =
                    (CitationByGroup[]) _promptToByGroupCandidates.get(promptDef);
        }
        // Never returns null, so callers such as commit can loop over the result without a check.
        return byGroupCandidates == null ? _EMPTY_BY_GROUPS : byGroupCandidates;
    }

    public String getByGroupToPass(int index) {
        return _byGroupToReceive[index];
    }

    public void setByGroupToPass(int index, String byGroupId) {
        // Writes into the array sized by initialize; the index must be below the prompt count,
        // because the array is never grown here.
        _byGroupToReceive[index] = byGroupId;

    }

    public String getStoredProcessName() {
        return _storedProcessName;
    }

    public void setStoredProcessName(String storedProcessName) {
        _storedProcessName = storedProcessName;
    }

    public boolean isPromptToByGroupCandidatesNotEmpty() {
        return _promptToByGroupCandidates != null &&
                !_promptToByGroupCandidates.isEmpty();
    }

    public void initialize(CitationProcessContainer stpContainer, SessionScopeManager sessionManager)
            throws Exception {

        ByGroupValuePassingHelper valuePassingHelper =
                ByGroupValuePassingHelper.getInstance(stpContainer);

        //
        // Retrieve the stored process' file name.
        //
        setStoredProcessName(stpContainer.getStoredProcessLocation().getFileName());

        //
        // Retrieve the prompts that we can map those BY groups to.
        //
        PromptDefinitionInterface[] promptDefs = valuePassingHelper.getMappablePrompts();
        // A null result from the helper is treated as no prompts, so the loops below and
        // getMappablePromptCount work on a zero-length array.
        promptDefs = promptDefs == null ? _EMPTY_PROMPTS : promptDefs;

        //
        // Retrieve the BY groups that may be mapped to each of the stored process' prompts.
        //
        Map promptsToByGroupCandidates = new HashMap();
        for (int i = 0, iLen = promptDefs.length; i < iLen; i++) {
            CitationByGroup[] byGroupCandidates = valuePassingHelper.getByGroupMappingCandidates(promptDefs[i]);
            if (!CommonUtils.isEmpty(byGroupCandidates)) {
                promptsToByGroupCandidates.put(promptDefs[i], byGroupCandidates);
            }
        }

        //
        // Retrieve the BY group mappings that currently exist for the stored process.
        //
        String[] byGroupsToPassToStp;
        ByGroupToParameter[] byGroupToParameterMappings = valuePassingHelper.getByGroupToParameterMappings();

        //
        // For each prompt, determine if there is a By Group to parameter mapping. If a mapping does not exist,
        // set the corresponding by group to pass to 'null'; otherwise, set the corresponding by group to pass
        // to the by group identifier of the by group that is mapped to the prompt.
        //
        int promptCount = promptDefs.length;
        // Sized to the prompt count so that index i matches promptDefs[i]; the indexed getters and
        // setters of the form rely on this alignment.
        byGroupsToPassToStp = new String[promptCount];
        for (int i = 0; i < promptCount; i++) {
            ByGroupToParameter byGroupToParam = _findMappingFor(promptDefs[i], byGroupToParameterMappings);
            String byGroupIdToPassToStp = null;
            if (byGroupToParam != null) {
                // Stores the BY group's getID value; commit later matches submitted ids against
                // candidate ids without regard to case.
                byGroupIdToPassToStp = byGroupToParam.getByGroup().getID();
            }
            byGroupsToPassToStp[i] = byGroupIdToPassToStp;
        }

        // The fields are assigned only after every lookup above has succeeded, so an exception
        // partway through leaves the form's earlier state as it was.
        _stpContainer = stpContainer;
        _sessionManager = sessionManager;
        _mappablePrompts = promptDefs;
        _byGroupToReceive = byGroupsToPassToStp;
        _promptToByGroupCandidates = promptsToByGroupCandidates;
    }

    /**
     * Returns null when the mappings array is empty or when no mapping refers to promptDef.
     */
    static ByGroupToParameter _findMappingFor(PromptDefinitionInterface promptDef,
                                              ByGroupToParameter[] byGroupToParameterMappings) {
        ByGroupToParameter bgToParam = null;
        if (!CommonUtils.isEmpty(byGroupToParameterMappings)) {
            for (int i = 0; i < byGroupToParameterMappings.length; i++) {
                ByGroupToParameter candidate = byGroupToParameterMappings[i];
                // Matches by reference identity (==) rather than equals, so a mapping counts only
                // if its prompt is the very object the helper returned; the first match wins.
                if (candidate.getPrompt() == promptDef) {
                    bgToParam = candidate;
                    break;
                }
            }
        }
        return bgToParam;
    }


    public void commit() throws Exception {

        //
        // Identify the mappings between the BY group, prompt.
        //
        int mappingCount = getMappablePromptCount();
        List mappings = new ArrayList(mappingCount);
        for (int i = 0; i < mappingCount; i++) {
            String byGroupIdToPassToStp = getByGroupToPass(i);
            // A null id means no BY group was chosen for this prompt, so no mapping is built for
            // it.
            if (byGroupIdToPassToStp != null) {
                PromptDefinitionInterface promptDef = getPromptDefinition(i);
                CitationByGroup[] byGroupMappingCandidates = getByGroupMappingCandidates(i);
                for (int j = 0; j < byGroupMappingCandidates.length; j++) {
                    CitationByGroup byGroupCandidate = byGroupMappingCandidates[j];
                    // Ids are compared without regard to case, and each matching candidate adds a
                    // mapping; for example, a submitted id of "region" matches a candidate whose
                    // id is "REGION".
                    if (byGroupCandidate.getID().equalsIgnoreCase(byGroupIdToPassToStp)) {
                        ByGroupToParameter mapping = new ByGroupToParameter();
                        mapping.setByGroup(byGroupCandidate);
                        mapping.setPrompt(promptDef);
                        mappings.add(mapping);
                    }
                }
            }
        }

        //
        // Persist the BY group to prompt mappings.
        //
        ByGroupValuePassingHelper valuePassingHelper =
                ByGroupValuePassingHelper.getInstance(_stpContainer);
        // The helper receives every mapping built above, which is an empty array when nothing was
        // chosen; prompts left at null contribute no mapping.
        valuePassingHelper.
                setByGroupToParameterMappings((ByGroupToParameter[]) mappings.
                        toArray(new ByGroupToParameter[mappings.size()]));
    }

}
