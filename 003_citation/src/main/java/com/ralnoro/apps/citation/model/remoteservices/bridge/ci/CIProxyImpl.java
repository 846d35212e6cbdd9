/*
 * Provides the three prompt operations (fetch, validate and submit) on top of the base proxy's
 * remote object. Each one copies the request parameters onto the remote object and converts the
 * export subjects to column descriptors. It then calls the remote object and cleans the returned
 * prompt values so that every value is keyed by a definition of the response's own prompt group.
 * Finally it converts the result with Converter. They rely on the remote object that the base
 * class's interactionBegins has set up.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.svcs.querytransfer.client.ColumnDescriptor;
import com.ralnoro.svcs.querytransfer.client.PromptResponse;
import com.ralnoro.svcs.querytransfer.client.WebServiceException;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class CIProxyImpl extends CIProxyBaseImpl implements CIProxyInterface
{
    /**
     * Chooses the sanitizing path in _sanitizePV; while false, values are cleaned in place.
     */
    private static boolean USE_NEW_PV_SANITATION_APPROACH = false;

    public CIProxyImpl()
    {
        super("CIProxyImpl");
    }

    public CIPrompts getPrompts(final CIPromptsRequest request)
            throws WebServiceException, RemoteServiceException
    {
        final Time t=new Time("getPrompts()");
        updateRequestParams(request);

        // The original array is kept so it can be copied into the response below.
        final PhysicalColumnDescriptor[] originalExportedColumns=request.getCandidateExportSubjects();
        final List<ColumnDescriptor> exportSubjects=Converter.toColumnDescriptors(request.getCandidateExportSubjects());
        final PromptResponse promptResponse = getRealCIObject().fetchPrompt(exportSubjects);
        // Sanitizing happens before conversion, so the CIPrompts wraps the cleaned values.
        final CIPrompts response = Converter.toCIPrompts(_sanitize(promptResponse));

        //the result carries a copy of the request's candidate export subjects
        PhysicalColumnDescriptor[] exportedColumns=null;
        // This replaces the candidates that toCIPrompts took from the response's column
        // descriptors; the copy is shallow, so its elements are the request's own objects, and a
        // null request array stays null.
        if (originalExportedColumns!=null)
        {
            exportedColumns=new PhysicalColumnDescriptor[originalExportedColumns.length];
            System.arraycopy(originalExportedColumns,0,exportedColumns,0,originalExportedColumns.length);
        }
        response.setCandidateExportSubjects(exportedColumns);
        getLog().log(INFO_LOG_LEVEL, t, "\n\treturns: ", response);
        return response;
    }

    public CIPromptValidationResponse validatePromptResponses(
            final CIPromptValidationRequest request) throws WebServiceException,
            RemoteServiceException
    {
        final Time t=new Time("validatePromptResponses()");
        updateRequestParams(request);

        // Validation sends the current prompt container as the answers to check, together with the
        // candidate export subjects.
        final List<ColumnDescriptor> exportSubjects=Converter.toColumnDescriptors(request.getPromptsAndAnswers().getCandidateExportSubjects());
        final PromptResponse rs = getRealCIObject().validatePromptResponse(
                exportSubjects,
                request.getPromptsAndAnswers().getPromptContainer());
        final CIPromptValidationResponse response = Converter
                .toCIPromptValidationResponse(request, _sanitize(rs));
        getLog().log(INFO_LOG_LEVEL, t, "\n\treturns: ", response);
        return response;
    }

    /**
     * Cleans the response's prompt values object and returns the same response object.
     */
    private PromptResponse _sanitize(final PromptResponse rs)
    {
        _sanitizePV(rs.getPromptValues());
        return rs;
    }

    private PromptValuesInterface _sanitizePV(final PromptValuesInterface pvs)
    {
        if (USE_NEW_PV_SANITATION_APPROACH)
        {
            return _sanitizeWithNewPV(pvs);
        }
        else
        {
            return _sanitizeInPlace(pvs);
        }
    }

    /**
     * Cleans in place first, then builds a fresh PromptValues over the same group and copies
     * across the value of each definition, nested ones included; a definition whose copy fails is
     * logged and left unset.
     */
    private PromptValuesInterface _sanitizeWithNewPV(final PromptValuesInterface pvs)
    {
        _sanitizeInPlace(pvs);
        final PromptValuesInterface toReturn=new PromptValues(pvs.getPromptGroup());
        for(final PromptDefinitionInterface pi : (List<PromptDefinitionInterface>) toReturn.getPromptGroup().getPromptDefinitions(true))
        {
            try
            {
                toReturn.setPromptValue(pi, pvs.getPromptValue(pi));
            }
            catch (final Exception e)
            {
                getLog().log(Log.WARN, e);
            }
        }
        return toReturn;
    }

    /**
     * A map entry whose key is not among the group's definitions (nested ones included) is stale.
     * Its value is moved to the group's definition with the same prompt name if one exists and is
     * not fixed, and the stale key is then cleared. For example, a stale key named "region" whose
     * group holds its own "region" has its value copied to the group's definition before the stale
     * key is cleared.
     */
    private PromptValuesInterface _sanitizeInPlace(final PromptValuesInterface pvs)
    {
        // Null values, an empty map or a missing group leave the object untouched.
        if (pvs==null)
        {
            return pvs;
        }
        final Map<PromptDefinitionInterface,Object> pvMap=pvs.getPromptValues();
        if (pvMap==null || pvMap.isEmpty())
        {
            return pvs;
        }

        //now throw anything in the map *not* referenced by the prompt group
        final PromptGroupInterface pg=pvs.getPromptGroup();
        if (pg==null)
        {
            return pvs;
        }

        // Temporary group that collects the stale definitions.
        final PromptGroupInterface subgroupForInvalids=new PromptGroup();
        final List<PromptDefinitionInterface> pdiList=pg.getPromptDefinitions(true);
        final Set<Entry<PromptDefinitionInterface, Object>> set=pvMap.entrySet();
        if (CommonUtils.isNotEmpty(set))
        {
            for (final Entry<PromptDefinitionInterface, Object> e : set)
            {
                final PromptDefinitionInterface pi=e.getKey();
                // Membership is decided by List.contains, that is by equals, not by prompt name.
                if (!pdiList.contains(pi))
                {
                    //fill the invalids with existing ones (so that we can purge them)
                    subgroupForInvalids.addPromptDefinition(pi);

                    //move the value over to the group's definition of the same name
                    final PromptDefinitionInterface mappedPI=pg.getPromptDefinition(pi.getPromptName(), true);
                    // A fixed or missing target does not get the value, but the stale key is still
                    // cleared below.
                    if (mappedPI!=null && !mappedPI.isFixed())
                    {
                        try
                        {
                            pvs.setPromptValue(mappedPI,e.getValue());
                        }
                        catch (final IllegalArgumentException iae)
                        {
                            //unable to correct the prompt
                            getLog().log(Log.INFO, iae);
                        }
                        catch (final InvalidPromptValueException ipve)
                        {
                            //unable to correct the prompt
                            getLog().log(Log.INFO, ipve);
                        }
                        catch (final RuntimeException re)
                        {
                            //unable to correct the prompt
                            getLog().log(Log.WARN, re);
                        }
                    }
                }
            }
        }

        //now, remove any "bad" values
        pg.addPromptSubgroup(subgroupForInvalids);
        // The stale definitions belong to pg only while this loop runs and are detached again
        // afterwards, so pg ends with the definitions it started with.
        for (final PromptDefinitionInterface pi : (List<PromptDefinitionInterface>) subgroupForInvalids.getPromptDefinitions(true))
        {
            try
            {
                pvs.clearPromptValue(pi);
            }
            catch (final Exception e)
            {
                //the value is left in place
                getLog().log(Log.WARN, e);
            }
        }
        pg.removePromptSubgroup(subgroupForInvalids);
        return pvs;
    }


    /**
     * Submission also sends the selected-subjects query XML; the response is built by
     * toCIPromptSubmissionResponse from the cleaned remote answer.
     */
    public CIPromptSubmissionResponse submitPromptResponses(
            final CIPromptSubmissionRequest request) throws WebServiceException,
            RemoteServiceException
    {
        final Time t=new Time("submitPromptResponses()");
        updateRequestParams(request);

        final List<ColumnDescriptor> exportSubjects=Converter.toColumnDescriptors(request.getPromptsAndAnswers().getCandidateExportSubjects());
        final PromptResponse rs = getRealCIObject().consumePromptResponse(
                exportSubjects,
                request.getPromptsAndAnswers().getPromptContainer(),
                request.getSelectedSubjectsQueryXML());
        final CIPromptSubmissionResponse response = Converter
                .toCIPromptSubmissionResponse(request, _sanitize(rs));
        getLog().log(INFO_LOG_LEVEL, t, "\n\treturns: ", response);
        return response;
    }
}
