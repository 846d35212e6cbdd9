package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessContainerEditorForm;
import com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess.StoredProcessChooser;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handles initial storedprocess insertion during report page creation
 */
public class InsertStoredProcessAction extends CitationDialogAction
{

	/**
	 * The request attribute key under which the view element adapter of the stored process container is stored. Open
	 * dialog uses it to look up the container when the report is not in single section mode.
	 */
	public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = InsertStoredProcessAction.class.getName()
			+ ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

	/** name of the folder selection parm */
	public static final String FOLDER_SELECTION_AREA_PARM_NAME = "folderSelectionAreaId";

	public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.action.reportbuilder.InsertStoreProcessAction.SELECTION_INTERFACE_KEY";

	/**
	 * Looks up the stored process container of the current section, validates it by calling
	 * StoredProcessContainerEditorForm.preStoredProcessSelectionWork and points the stored process chooser at the
	 * folder to show.
	 */
	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response, int idx) throws IOException,
			ServletException
	{
		log.log(Log.DEBUG, "ENTERING openDialog........\n\n");

		/* get session scope manager */
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		int sessionMode = OpenReportManager.getReportSessionMode(ssm);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);
		// Single section mode requires an open report and session mode 0. Every other case finds
		// the container through the adapter stored under VIEW_ELEMENT_ADAPTER_REQUEST_KEY.
		boolean singleSectionMode = (null != openReport && OpenReport.REPORT_SESSION_MODE_BUILDER == sessionMode);

		StoredProcessContainerEditorForm spContainerForm = (StoredProcessContainerEditorForm) form;

		// look up the stored process container in the current section

		CitationProcessContainer container = null;

		try
		{

			CitationSection section = openReport.getCurrentCitationSection();

			if (singleSectionMode)
			{
				container = (CitationProcessContainer) section.getVisualElement(idx);
			}
			else
			{
				// The adapter must already be a request attribute. If it is missing, the lookup
				// throws and the catch below sends the user to the error page.
				AbstractDynamicTransformationBeanAdapter spContainerAdapter = (AbstractDynamicTransformationBeanAdapter) request
						.getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
				container = (CitationProcessContainer) section.lookupReportElement(spContainerAdapter
						.getViewElement());
			}
			// A missing container gets a specific not-found message rather than the generic
			// exception page.
			if (container == null)
			{
				ActionMessage msg = new ActionMessage("error.report.element.not.found.txt");
				return sendToErrorPage(msg, getServlet().getServletContext(), mapping, request);
			}
		}
		catch (Exception e)
		{
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}
		spContainerForm.setProcessContainer(container);
		// A non-null message means the container failed validation, and the chooser is not set up.
		ActionMessage actMsg = spContainerForm.preStoredProcessSelectionWork(request, response);

		if (actMsg != null)
		{
			return sendToErrorPage(actMsg, getServlet().getServletContext(), mapping, request);
		}
		else
		{
			StoredProcessSelectionForm spSelectionForm = spContainerForm.getStoredProcessSelectionForm();

			// A blank URL means no stored process has been chosen for this container yet.
			String cachedContainerUrlString = spSelectionForm.getStoredProcessUrl();
			CitationUrl cachedContainerUrl = null;
			if (!CommonUtils.isEmptyOrWhiteSpace(cachedContainerUrlString))
			{
				try
				{
					cachedContainerUrl = new CitationUrl(cachedContainerUrlString);
				}
				catch (CitationRepositoryException cre)
				{
					// A malformed cached URL is logged and treated as absent. The chooser then
					// falls back to its own last location, or to the root folder.
					cachedContainerUrl = null;
					log.log(Log.WARN, "Malformed stored process url detected -->", cachedContainerUrlString,
							"\n\n", cre);

				}
			}

			try
			{
				// check if the folder of the cached stored process is valid,
				// if not use default, but do not clear cached stored process
				CitationUrl folderUrl = null;
				// This is true only when a cached stored process exists, and only then is a change
				// of folder reported.
				boolean findTargetFolder = false;

				if (cachedContainerUrl != null)
				{
					folderUrl = getParentNullIfNone(cachedContainerUrl);
					findTargetFolder = true;
				}
				else
				{
					// consult user's folder selection widget
					ReportChooserModel model = (ReportChooserModel) spSelectionForm
							.getStoredProcessChooser(ssm).getFileChooserModel();
					if (model != null && !CommonUtils.isEmpty(model.getLocation()))
					{
						try
						{
							folderUrl = new CitationUrl(model.getLocation());
						}

						catch (CitationRepositoryException cre)
						{
							// A location that cannot be parsed is logged, and the root folder is
							// used instead.
							getSessionScopeManager(request).getLog(this).log(Log.WARN, cre);
						}
					}
				}

				// No target found, use default
				if (folderUrl == null)
				{
					folderUrl = ssm.getPathHelper().getRootFolderUrl();
				}

				// The folder returned can differ from folderUrl. An invalid folder is replaced by
				// its closest existing ancestor, or by the shared legacy folder.
				CitationUrl descendFromUrl = _updateSPChooserModel(ssm, spSelectionForm, folderUrl);

				// When a stored process was already chosen but its folder no longer resolves, the
				// chooser shows another folder. This only adds a warning, and the cached stored
				// process stays selected. For example, if the cached process is in /A/B and /A/B
				// is gone, the chooser opens at /A.
				if (findTargetFolder && !folderUrl.equals(descendFromUrl))
				{
					errors
							.add(
									org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
									new ActionMessage(
											"warning.insertStoredProcess.dlg.folderNotFound.existingStoredProcessSection.txt"));
				}

				request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());
			}
			catch (Exception e)
			{
				// set action forwarding to error page
				return sendToErrorPage(e, null, mapping, request);
			}
		}

		log.log(Log.DEBUG, "EXITING openDialog.........\n\n");
		return mapping.getInputForward();
	}

	/**
	 * @param url
	 * @return the parent of the url, or null if it has none
	 */
	private static CitationUrl getParentNullIfNone(CitationUrl url) throws CitationRepositoryException
	{

		CitationUrl folderUrl = null;
		try
		{
			// Any CitationRepositoryException from getParent yields null, so the caller uses the
			// root folder.
			folderUrl = url.getParent();
		}
		catch (CitationRepositoryException cre)
		{
			folderUrl = null;
		}
		return folderUrl;
	}

	private CitationUrl _updateSPChooserModel(SessionScopeManager sessionScopeManager,
			StoredProcessSelectionForm spForm, CitationUrl urlDescendFrom) throws Exception
	{
		// fallbackToDefault is always true here, so an invalid folder is replaced by a default
		// rather than yielding null.
		return _updateSPChooserModel(spForm, urlDescendFrom, AdapterFactory.getRepository(sessionScopeManager),
				true, sessionScopeManager, this);
	}

	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response, int idx) throws IOException,
			ServletException
	{

		log.log(Log.DEBUG, "ENTERING closeDialog........\n\n");
		StoredProcessContainerEditorForm spContainerForm = (StoredProcessContainerEditorForm) form;
		// This attribute is set before postStoredProcessSelectionWork runs. Every dialog step sets
		// it to mapping.getName().
		request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());
		ActionMessage actMsg = spContainerForm.postStoredProcessSelectionWork(request, response);

		if (actMsg != null)
		{
			// Messages whose key starts with "confirm." are passed on as confirmation prompts
			// without a result code. Any other message becomes a global error with RC_FAILURE.
			if (actMsg.getKey().startsWith("confirm."))
			{
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY",
						actMsg);
			}
			else
			{
				errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, actMsg);
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
						RC_FAILURE);
			}

			return mapping.getInputForward();

		}

		// finish
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		log.log(Log.DEBUG, "EXITING closeDialog.........\n\n");
		return mapping.getInputForward();
	}

	/**
	 * Points the chooser's model at the target folder and returns that folder.
	 * 
	 * @param spForm
	 * @param urlDescendFrom
	 * @param cir
	 * @param fallbackToDefault
	 * @return the folder the chooser now shows
	 * @throws Exception
	 */
	private CitationUrl _updateSPChooserModel(StoredProcessSelectionForm spForm, CitationUrl urlDescendFrom,
			CitationRepositoryInterface cir, boolean fallbackToDefault, SessionScopeManager ssm, Object caller)
			throws Exception
	{

		StoredProcessChooser spChooser = spForm.getStoredProcessChooser(ssm);
		// ensure the chooser's model has it's repository initialized
		StoredProcessSelectionForm.ensureSpChooserModelExistsAndValid(spChooser, cir);

		ReportChooserModel model = (ReportChooserModel) spChooser.getFileChooserModel();
		// The file cache is cleared before the location changes. It is reloaded afterwards only if
		// the model flags that this is needed.
		model.clearFileCache();// destroy its cache

		// determine folder to set as the current folder of the chooser
		CitationUrl descendFrom = _getTargetFolderForChooser(urlDescendFrom, cir, fallbackToDefault);
		// descendFrom is null only when fallbackToDefault is false and the folder is invalid; this
		// call would then throw.
		model.setLocation(descendFrom.toUrlStrWOPathUrlType());
		spChooser.setModel(model);

		if (model.isReloadFromCacheNeeded())
		{
			model.loadFilesFromCache();
		}

		return descendFrom;
	}

	private CitationUrl _getTargetFolderForChooser(CitationUrl descendFrom, CitationRepositoryInterface cir,
			boolean fallbackToDefault)
	{
		// A URL is kept only if it resolves to an entry that is a folder.
		BrowseMetadataInterface folder = BrowseMetadataHelper.getSingleEntry(descendFrom, cir.getSessionManager());
		if (folder != null && folder.isAFolder())
		{
			return descendFrom;
		}

		// Not a valid folder
		if (!fallbackToDefault)
		{
			return null;
		}

		return _determineDefaultSelectionFolder(descendFrom, cir);

	}

	/**
	 * Tries to find the closest existing ancestor of the specified folder. If that is not found, use the shared legacy
	 * WRS folder.
	 * 
	 * @param descendFrom
	 * @param cir
	 * @return
	 */
	private static CitationUrl _determineDefaultSelectionFolder(CitationUrl descendFrom,
			CitationRepositoryInterface cir)
	{
		// Navigate up the tree to the closest existing ancestor

		CitationUrl folderUrl = FolderSelectionUtil.closestExistingAncestorFolderUrl(descendFrom, cir);

		if (folderUrl == null)
		{
			// No ancestor exists, use the shared legacy folder
			folderUrl = cir.getSessionManager().getPathHelper().getWRSLegacySharedDir(true);
		}

		return folderUrl;
	}

	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		// set to default input forward
		log.log(Log.DEBUG, "ENTERING applyDialog()....");
		ActionForward actFwd = mapping.getInputForward();

		StoredProcessContainerEditorForm spContainerForm = (StoredProcessContainerEditorForm) form;
		StoredProcessSelectionForm spSelectionForm = spContainerForm.getStoredProcessSelectionForm();
		request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());

		// only handle requests the chooser can process
		if (StoredProcessChooser.canProcessRequest(request))
		{
			try
			{

				// process
				SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
				spSelectionForm.getStoredProcessChooser(ssm).processActions(request, response);

				// load from cache if necessary per hints cached within its model
				ReportChooserModel model = (ReportChooserModel) spSelectionForm.getStoredProcessChooser(ssm)
						.getFileChooserModel();
				// processActions may leave the model flagged for a reload from its cache.
				if (model.isReloadFromCacheNeeded())
				{
					model.loadFilesFromCache();
				}

			}
			catch (Exception e)
			{
				return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
			}
		}

		log.log(Log.DEBUG, "EXITING applyDialog()....");
		return actFwd;
	}

}
