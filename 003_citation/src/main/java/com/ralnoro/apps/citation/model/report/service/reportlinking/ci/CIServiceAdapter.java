package com.ralnoro.apps.citation.model.report.service.reportlinking.ci;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceException;
import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServicesBridge;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptSubmissionRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptSubmissionResponse;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptValidationRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptValidationResponse;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPrompts;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPromptsRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIProxyInterface;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIRequest;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIResponse;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.PhysicalColumnDescriptor;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaCoordinates;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaDescriptor;
import com.ralnoro.apps.citation.model.report.service.reportlinking.DataItemValuePair;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.DirectiveAction;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.FormatType;
import com.ralnoro.report.render.view.html.adapters.PersistableQueryArguments;
import com.ralnoro.report.render.view.html.adapters.PersistableQueryHelper;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.svcs.querytransfer.client.WebServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Connects one report link action on a table or graph to the CI remote service, from fetching the
 * prompts through to submitting the export. Each instance serves a single actioned visual adapter
 * and caches its log and its general request attributes.
 */
public class CIServiceAdapter {

    private AbstractAction _actionDefinition;
    private AbstractTransformationBeanAdapter _actionedVisualAdapter;
    private SessionScopeManager _sessionScopeManager;
    private CIRequest _generalRequestAttributes;
    private Log _log;

    /**
     *  Package-protected; instances are created through {@link CIServiceAdapterFactory}.
     *
     *  @param   actionDefinition      The action definition to which this service adapter responds.
     *  @param   actionedVisualAdapter The viewable object from which the action request and data was extracted.
     *                                 Note that this will be the visualAdapter object to which ViewElements are
     *                                 attached.
     *  @param   sessionScopeManager   The manager for the components representing the state assoc with the session.
     */
    CIServiceAdapter(final AbstractAction                actionDefinition, 
                     final AbstractTransformationBeanAdapter  actionedVisualAdapter, 
                     final SessionScopeManager           sessionScopeManager) {
        _actionDefinition        = actionDefinition;
        _actionedVisualAdapter   = actionedVisualAdapter;
        _sessionScopeManager = sessionScopeManager;
    }
    
    /** Determines if the action is a directive action of type "Query", i.e. a CI link. */
    public static final boolean isCILink(AbstractAction actionDefinition) {
        if ( actionDefinition instanceof DirectiveAction ) {
            return "Query".equals(((DirectiveAction)actionDefinition).getDirectiveType());
        }
        return false;
    }
    
    /** Identifies what the action is that this adapter is reacting to. */
    private AbstractAction _getActionDefinition() { return _actionDefinition; }
    /** Returns the visual adapter at which the action is directed. */
    private AbstractTransformationBeanAdapter _getActionedVisualAdapter() { return _actionedVisualAdapter; }
    /** The sessionScopeManager which has application-defined and convenience sessionScopeManager scoped components. */
    private SessionScopeManager _getSessionScopeManager() { return _sessionScopeManager; }
    /** Returns the component object that handles logging, created on first use. */
    private Log _getLog() {
        // The log is fetched lazily, so building an adapter never touches the session's logging.
        if ( _log == null ) { _log = _getSessionScopeManager().getLog(this); }
        return _log;
    }
    /** Returns a reference to the i18n utils. */
    private L10N _getResourceBundle() { return _getSessionScopeManager().getL10N(); }
    /** Returns the locale of this session. */
    private Locale _getLocale() { return _getSessionScopeManager().getLocale(); }
    /** Returns the data view element of the actioned visual adapter. */
    private DataViewElement _getActionReportElement() {
        return getDataViewElement(_getActionedVisualAdapter());
    }
    /** Allows getting out the general info parts of the request all in one place, for reuse. */
    private CIRequest _getGeneralRequestAttributes() throws Exception {
        // Built on first use and then reused by every later call on this adapter. Locale, data
        // source url and information map are therefore fixed at that moment for the life of the
        // adapter.
        if ( _generalRequestAttributes == null ) {
            _generalRequestAttributes =
                newGeneralRequest(_getSessionScopeManager(), _getActionedVisualAdapter());
        }
        return _generalRequestAttributes;
    }
    /** Returns the adapter's view element if it is a data view element, otherwise null. */
    private static DataViewElement getDataViewElement(final VisualAdapterInterface vai ) {
        ViewElement ve = vai.getViewElement();
        if ( ve instanceof DataViewElement ) { return (DataViewElement)ve; }
        return null;
    }
    /** Returns the information map of the element's business query, or null if there is no query. */
    private static InformationMap getInformationMap(final DataViewElement ve) {
        BusinessQuery bq = CitationReport.getBusinessQuery(ve);
        if ( bq != null ) {
            return DataUtils.getInformationMap(bq);
        }
        return null;
    }
    /** Returns the delegate service component associated with CI. */
    private CIProxyInterface getServiceInterface() {
        // The proxy is looked up again on every call rather than kept in a field, so begin,
        // prompt, validate, submit and close all go through whatever the bridge returns at that
        // time.
        return (CIProxyInterface)RemoteServicesBridge.getRemoteServicesBridge(_getSessionScopeManager()).getProxy("CustomerIntelligence"); 
    }

    /**
     *  Collects the elements common to all CI requests (locale, url of the data source and the
     *  information map of the visual adapter's view element) into a single request object.
     */
    static CIRequest newGeneralRequest(final SessionScopeManager      sessionScopeManager, 
                                       final VisualAdapterInterface   vai)
    throws CIServiceAdapterException, MetadataException, RemoteException {
        CIRequest generalRequest = null;
        InformationMap actionMap = getInformationMap(getDataViewElement(vai));
        // This is checked before any remote call is made, so a report without an information map
        // fails without contacting CI.
        if ( actionMap == null ) {
            /*
             *  Failed to find an information map. Request can't be sent without an imap. Require it.
             */
            throw new CIServiceAdapterException(
                sessionScopeManager.getL10N().getString("reportlinking.ci.info.map.dependency.required.txt"));
        }
        // Stays null if the lookup below fails. The request is then still built and sent, only
        // without a url.
        CitationUrl citationServicesUrl = null;
        /*
         *  Look up the url of the data source behind the information map; on failure the
         *  problem is logged and the request is built without a url.
         */
        try {
            String citationUrlValue =
                new DataSourceAcquisitionModel(sessionScopeManager).getUrl(actionMap);
            citationServicesUrl = new CitationUrl(citationUrlValue);
        } catch ( CitationRepositoryException crex ) {
            sessionScopeManager.getLog(CIServiceAdapter.class).
                log(Log.WARN,
                    sessionScopeManager.getL10N().processFormat(
                        "reportlinking.ci.info.map.find.url.failed.fmt.txt", actionMap.getLabel()), crex);
        } catch ( DataSelectionException dsex ) {
            sessionScopeManager.getLog(CIServiceAdapter.class).
                log(Log.WARN,
                    sessionScopeManager.getL10N().processFormat(
                        "reportlinking.ci.info.map.find.url.failed.fmt.txt", actionMap.getLabel()), dsex);
        }
        // The url may be null here, but the information map never is.
        generalRequest = new CIRequest(sessionScopeManager.getLocale(), citationServicesUrl, actionMap);
        return generalRequest;
    }
    
    /**
     *  Returns the data item itself if it belongs to an information map; otherwise, if it is a
     *  DataItemReference, follows the chain of base data items until one belonging to an information
     *  map is found. Returns null if there is none.
     */
    private DataItem _getInformationMapDataItemDependency(final DataItem dataItem) {
        // A null item, or a chain that ends without reaching an information map, yields null. The
        // caller then skips that item.
        if ( dataItem != null ) {
            if ( dataItem.getBusinessModel() instanceof InformationMap ) {
                return dataItem;
            } else if ( dataItem instanceof DataItemReference ) {
                return _getInformationMapDataItemDependency(((DataItemReference)dataItem).getBaseDataItem());
            }
        }
        return null;
    }
    
    /** Returns the inactive (hidden) result items of the view element's query, or null if there is no query. */
    private List<DataItem> getHiddenDataItemsInViewElement()
    throws MetadataException {
        BusinessQuery bQuery = CitationReport.getBusinessQuery(_getActionReportElement());
        List<DataItem> inactiveDates = null;
        if ( bQuery != null ) {
            // The inactive role holds the result items that are in the query but not shown. Only
            // these are offered as export subjects.
            Role inactiveDateRole = Role.getInactiveRole(bQuery);
            inactiveDates = bQuery.getResultItems(inactiveDateRole);
        }
        return inactiveDates;
    }
    
    /** Returns the export selectable subjects in this context, or null if there are none. */
    private PhysicalColumnDescriptor[] getCandidateExportSubjects() throws MetadataException {
        List<DataItem> hiddenColumns = getHiddenDataItemsInViewElement();
        List<PhysicalColumnDescriptor> selectionStack = null;
        // A null or empty hidden list leaves the stack null, so the method returns null rather
        // than an empty array.
        if ( CommonUtils.isNotEmpty(hiddenColumns) ) {
            /*
             *  The candidate export subjects are the hidden, non-measure data items that can be
             *  traced back to an information map data item with a physical column.
             */
            for ( DataItem dataItem : hiddenColumns ) {
                // Measures are never offered as export subjects.
                if (! DataItemWrapper.isMeasure(dataItem)) {
                    DataItem ciInformationMapDataItem = _getInformationMapDataItemDependency(dataItem);
                    if ( ciInformationMapDataItem != null ) {
                        PhysicalColumnDescriptor selectionDataItem = null;
                        try {
                            /*
                             *  The intramodel ID comes from the base (information map) data item, while
                             *  the result set ID comes from the hidden data item itself, so that the
                             *  selection can be matched back to the items of this query.
                             */
                            String physicalColName =
                                DataUtils.getPhysicalColumnName(ciInformationMapDataItem);
                            // Items with no physical column are skipped silently, unlike lookup
                            // failures, which are logged.
                            if ( physicalColName != null ) {
                                String infoMapId = ciInformationMapDataItem.getIntraModelID();
                                String infoMapResultSetId = dataItem.getResultSetID();
                                selectionDataItem = new PhysicalColumnDescriptor(infoMapId, physicalColName, infoMapResultSetId);
                                /* add to the stack so far */
                                selectionStack = CommonUtils.nonNull(selectionStack);
                                selectionStack.add(selectionDataItem);
                            }
                        } catch ( DataSelectionException dsx ) {
                            _getLog().log(Log.WARN, _getResourceBundle().processFormat(
                                "reportlinking.ci.data.item.excluded.as.export.candidate.fmt.txt", dataItem.getLabel()), dsx);
                            /*
                             * The data item is only excluded from the candidates; the call itself
                             * does not fail.
                             */
                        }
                    }
                }
            }
        }
        // With no candidates the result is null, not an empty array, and that null is passed
        // straight to the prompts request.
        return CommonUtils.isEmpty(selectionStack)
                    ? null
                    : selectionStack.toArray(new PhysicalColumnDescriptor[selectionStack.size()]);
    }
    
    /**
     *  Begins the interaction with CI and returns the export prompts for the user to fill in.
     *  Throws if CI answers with a status other than success.
     */
    public CIPrompts getExportDisplayParameters(final AreaDescriptor selectionAreaDescriptor)
    throws CIServiceAdapterException {
        try {
            CIProxyInterface ciService = getServiceInterface();
            // This begins the interaction even if building the request or fetching the prompts
            // then fails. close() is the matching end call, and this method never calls it.
            ciService.interactionBegins();
            CIPromptsRequest request = new CIPromptsRequest(_getGeneralRequestAttributes());
            request.setCandidateExportSubjects(this.getCandidateExportSubjects());
            /*
             *  Pass the visible data item values of the selected area as the user selection context.
             */
            request.setUserSelectionContext(
                _format(selectionAreaDescriptor.getVisibleDataItemValues(), _getLocale()));
            CIPrompts response = ciService.getPrompts(request);
            // Any non-success status fails here, including a reprompt. Unlike the export path, no
            // kickback prompts are attached.
            if ( response.getStatusCode() != CIResponse.Status.SUCCESS ) {
                String msg = _toGenericFailureMessage(response,_getSessionScopeManager().getLocale());
                throw new CIServiceAdapterException(msg);
            }
            return response;
        } catch ( RuntimeException rtex ) {
            throw rtex;
        } catch ( CIServiceAdapterException ciaex ) {
            throw ciaex;
        } catch (Exception ex) {
            throw new CIServiceAdapterException(ex);
        }
    }
    
    /** Returns a textual formulation of the list of value pairs. */
    private static String _format(final DataItemValuePair vpairs[], final Locale locale) {
        // A null or empty selection gives an empty context string.
        if ( CommonUtils.isEmpty(vpairs) ) {
            return "";
        }
        /* this is an estimation */
        StringBuilder sb = new StringBuilder(27*vpairs.length);
        String component;
        for (int i=0; i<vpairs.length; i++) {
            component = _format(vpairs[i], locale);
            // The separator goes before every component except the first, giving "A, B, C" with no
            // trailing comma.
            if (i > 0) { sb.append(", ");  }
            sb.append(component);
        }
        return sb.toString();
    }
    
    /** Returns a human readable form of the name/value pair. */
    private static String _format(final DataItemValuePair vpair, final Locale locale) {
        // The bundle for the given locale is used, not the session bundle, so this static helper
        // needs no adapter instance.
        return L10N.getL10N(locale)
            .processFormat("reportlinking.ci.export.selection.context.component.fmt.txt",
                vpair.getDataItem().getLabel(), vpair.getFormattedValue());
    }
    
    /**
     *  Validates the prompt answers with CI, builds the query for the selected export subjects and
     *  submits both to CI.
     *  <br><br>
     *  @param  promptsContext   the objects that represent the prompts and answers for CI. These only
     *                           make sense to CI, and not to the rest of the application.
     *  @throws  CIServiceAdapterException will be thrown if some kind of kickback from a non-ok code was
     *           the result of running this request.
     */
    public void exportContentBasedOnChosenParameters(final CIPrompts promptsContext, final AreaDescriptor selectionAreaDescriptor)
    throws CIServiceAdapterException {
        CIRequest generalRequestInputs;
        try {
            // Any failure building the common request, such as a missing information map, surfaces
            // as an adapter exception before CI is contacted.
            generalRequestInputs = _getGeneralRequestAttributes();
        } catch ( Exception ex ) {
            throw new CIServiceAdapterException(ex);
        }

        
        /*
         *  Get the proxy
         */
        CIProxyInterface ciService = getServiceInterface();

        /* First vet the prompts */
        CIPromptValidationResponse vresponse = null;
        try {
            CIPromptValidationRequest request = new CIPromptValidationRequest(generalRequestInputs);
            request.setPromptsAndAnswers(promptsContext);
            vresponse = ciService.validatePromptResponses(request);
            CIResponse.Status vstatus = vresponse.getStatusCode();

            // A failed validation stops everything here. The query is not built and nothing is
            // submitted.
            if ( CIResponse.Status.SUCCESS != vstatus ) {
                _getLog().log(Log.DEBUG, "Validation response status ->", vstatus);
                String errMsg = _toGenericFailureMessage(vresponse,_getSessionScopeManager().getLocale());
                CIServiceAdapterException ex = new CIServiceAdapterException(errMsg);
                /*
                 * On a reprompt, pass the prompts from the response through the exception
                 */
                if ( vstatus == CIResponse.Status.FAILURE_REPROMPT ) {
                    // Prompts are attached only for a reprompt. That is the one case in which
                    // isPromptResetNeeded() on the exception returns true.
                    ex.setKickbackPrompts(vresponse.getPrompts());
                }

                throw ex;
            }
        } catch ( WebServiceException wsex ) {
            throw new CIServiceAdapterException(wsex);
        } catch ( RemoteServiceException rsex ) {
            throw new CIServiceAdapterException(rsex);
        }

        /* the query for the selected export subjects at the selected coordinates */
        String modeledQueryXml = null;
        try {
            /*
             *  Map the export subjects selected in CI back to the hidden data items of this query.
             */
            List<DataItem> selectedSubjects = _findDataItems(vresponse.getSelectedExportSubjects(), this.getHiddenDataItemsInViewElement());
            modeledQueryXml = createExportableQueryXML(selectedSubjects, selectionAreaDescriptor.getCoordinates());
        } catch (MetadataException mdex) {
            throw new CIServiceAdapterException(mdex,
                this._getResourceBundle().getString("reportlinking.ci.exported.content.extraction.failed.txt"));
        } catch (ReportRenderException rrex) {
            throw new CIServiceAdapterException(rrex,
                this._getResourceBundle().getString("reportlinking.ci.exported.content.extraction.failed.txt"));
        }

        /*
         *  Next, it all comes down to the submission request.
         */
        try {
            CIPromptSubmissionRequest request = new CIPromptSubmissionRequest(generalRequestInputs);
            request.setPromptsAndAnswers(promptsContext);
            // The same prompts and answers that passed validation are submitted along with the
            // query XML.
            request.setSelectedSubjectsQueryXML(modeledQueryXml);
            CIPromptSubmissionResponse responseObject =  ciService.submitPromptResponses(request);
            CIResponse.Status status = responseObject.getStatusCode();
            _getLog().log(Log.DEBUG, "Submission response status ->", status);
            // As with validation, only a reprompt status attaches prompts to the exception.
            if ( CIResponse.Status.SUCCESS != status ) {
                String errMsg = _toGenericFailureMessage(responseObject, _getSessionScopeManager().getLocale());
                CIServiceAdapterException ex = new CIServiceAdapterException(errMsg);
                /*
                 * On a reprompt, pass the prompts from the response through the exception
                 */
                if ( status == CIResponse.Status.FAILURE_REPROMPT ) {
                    ex.setKickbackPrompts(responseObject.getPrompts());
                }
                throw ex;
            }
        } catch ( WebServiceException wsex ) {
            throw new CIServiceAdapterException(wsex);
        } catch ( RemoteServiceException rsex ) {
            throw new CIServiceAdapterException(rsex);
        }
    }
    
    /**
     *  Returns the data items whose result set IDs match those of the given descriptors.
     *  @param  itemsSelectedInCIWithDescriptors the user's selection for export, as formulated by CI.
     *  @param  itemsSelectedInORLWithImap       the data items to search in.
     */
    List<DataItem> _findDataItems(PhysicalColumnDescriptor[] itemsSelectedInCIWithDescriptors,
                                  List<DataItem> itemsSelectedInORLWithImap) {
        /* prepare return object */
        List<DataItem> foundItems = null;
        // The result is never null. A null or empty descriptor array gives an empty list.
        if ( CommonUtils.isEmpty(itemsSelectedInCIWithDescriptors) ) {
            foundItems = new ArrayList<DataItem>(0);
        } else {
            foundItems = new ArrayList<DataItem>(itemsSelectedInCIWithDescriptors.length);
            /*
             *  Match each descriptor to a data item by its result set ID.
             */
            for ( int ii=0; ii<itemsSelectedInCIWithDescriptors.length; ii++ ) {
                // Descriptors with no matching item are dropped, so the list can be shorter than
                // the array. Two descriptors with the same result set ID add the same item twice.
                DataItem item = DataUtils.findDataItemByResultSetId(
                    itemsSelectedInCIWithDescriptors[ii].getResultSetID(), itemsSelectedInORLWithImap);
                /* only matched items go into the list */
                if ( item != null ) { foundItems.add(item); }
            }
        }
        return foundItems;
    }
    
    /**
     *  Accepts the data items for the addressed query AND the coordinates of the selected area (a cell)
     *  and returns the persistable XML query for that selection.
     */
    @SuppressWarnings("deprecation")
    String createExportableQueryXML(final List<DataItem> itemsSelectedInCIWithRORLMatches,
                                    final AreaCoordinates selectionAreaCoordinates)
    throws ReportRenderException {
        /*
         *  Formatted values are requested for the selection.
         */
        PersistableQueryArguments pql = new PersistableQueryArguments(
            itemsSelectedInCIWithRORLMatches, selectionAreaCoordinates.getRow(), selectionAreaCoordinates.getColumn(), FormatType.RETURN_TYPE_FORMATTED);
        return PersistableQueryHelper.getPersistableQueryForSelection(this._getActionedVisualAdapter(), pql);
    }
    
    /** Returns the generic failure message for the response's status, followed by the remote status text if any. */
    private String _toGenericFailureMessage(final CIResponse cir, final Locale locale) {
        String msg = null;
        String ciStatusMsg = cir.getRemoteStatusStr();
        CIResponse.Status status = cir.getStatusCode();
        // Each known failure status has its own message, and every other status, including unknown
        // ones, gets the general one.
        if ( CIResponse.Status.FAILURE_AUTH == status ) {
            msg = L10N.getL10N(locale)
                .getString("reportlinking.ci.service.failure.authentication.txt");
        } else if ( CIResponse.Status.FAILURE_REPROMPT == status ) {
            msg = L10N.getL10N(locale)
                .getString("reportlinking.ci.service.failure.reprompt.txt");
        } else if ( CIResponse.Status.FAILURE_TERMINAL == status ) {
            msg = L10N.getL10N(locale)
                .getString("reportlinking.ci.service.failure.terminal.txt");
        } else /* The general failure case covers all other statuses. */ {
            msg = L10N.getL10N(locale)
                .getString("reportlinking.ci.service.failure.general.txt");
        }
        // Any remote status text follows the generic message after two spaces, e.g. "<generic>
        // <remote text>". Without remote text, only the generic message is returned.
        return CommonUtils.isEmpty(ciStatusMsg)
            ? msg
            : new StringBuilder(msg).append("  ").append(ciStatusMsg).toString();
    }
    
    /** Ends the interaction with the CI service. */
    public void close() throws CIServiceAdapterException {
        try {
            // This ends the interaction started in getExportDisplayParameters. Only remote service
            // failures are wrapped, and runtime exceptions pass through.
            getServiceInterface().interactionComplete();
        } catch ( RemoteServiceException rsex ) {
            throw new CIServiceAdapterException(rsex);
        }
    }
}/*CIServiceAdapter*/
