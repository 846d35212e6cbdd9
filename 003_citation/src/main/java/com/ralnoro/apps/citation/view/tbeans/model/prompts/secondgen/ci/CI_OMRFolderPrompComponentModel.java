/*
 * Component model for file prompts that pick an OMR folder, with validation limited to a folder
 * selection root. The root comes from the prompt definition through PromptUtilities and is parsed
 * into a CitationUrl only when it is not empty. getReasonsPromptValueNotValid rejects empty
 * locations, locations that cannot be parsed and locations outside the root before running the
 * base checks. commitValue runs that validation first and throws an InvalidPromptValueException
 * carrying the reasons. A static getPath helper turns a CitationUrl into a display path relative
 * to the root.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultWRSPromptComponentModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.models.FileLocationInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.InputFileDefinitionInterface;
import com.ralnoro.svcs.querytransfer.util.client.PromptUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CI_OMRFolderPrompComponentModel extends DefaultWRSPromptComponentModel
{
	/**
	 * These static helpers let CIGroupModel classify a definition before any component model
	 * exists.
	 */
	public static String getOMRFolderSelectionRoot(InputFileDefinitionInterface promptDefinition)
	{
		return PromptUtilities.getOMRFolderSelectionRoot(promptDefinition);
	}

	public static boolean isOMRFolderPrompt(InputFileDefinitionInterface promptDefinition)
	{
		return PromptUtilities.isOMRFolderPrompt(promptDefinition);
	}

	CI_OMRFolderPrompComponentModel(InputFileDefinitionInterface promptDefinition,
			PromptValuesInterface promptValues, PromptGroupPanelModelInterface parentGroupModel,
			WRSPromptContext promptContext)
	{
		super(promptDefinition, promptValues, parentGroupModel, promptContext);
	}

	private L10N getL10N()
	{
		return getWRSPromptContext().getSessionScopeManager().getL10N();
	}

	private WRSPromptContext getWRSPromptContext()
	{
		return (WRSPromptContext) getDynamicPromptValuesContext();
	}

	private InputFileDefinitionInterface getFilePromptDefinition()
	{
		return (InputFileDefinitionInterface) getPromptDefinition();
	}

	@Override
	protected void initialize() throws Exception
	{
		super.initialize();
	}

	/**
	 * May be null or empty when the definition sets no root.
	 */
	public String getFolderSelectionRootUrlStr()
	{
		String result = getOMRFolderSelectionRoot(getFilePromptDefinition());
		return result;
	}

	public CitationUrl getFolderSelectionRootCitationUrl() throws CitationRepositoryException
	{
		String folderSelectionRootUrlStr = getFolderSelectionRootUrlStr();

		CitationUrl result = null;

		// An empty root string gives null, which validation treats as no root restriction.
		if (CommonUtils.isNotEmpty(folderSelectionRootUrlStr))
		{
			result = new CitationUrl(folderSelectionRootUrlStr);
		}

		return result;
	}

	/**
	 * The public form always asks for a path relative to the root.
	 */
	public static String getPath(CitationUrl citationUrl, CitationUrl rootFolderCUrl, SessionScopeManager sessionScopeManager)
	{
		return getPath(citationUrl, rootFolderCUrl, true, sessionScopeManager);
	}

	private static String getPath(CitationUrl citationUrl, CitationUrl rootFolderCUrl, boolean isRelativeNeeded, SessionScopeManager sessionScopeManager)
	{
		String result;
		
		PathHelper pathHelper = sessionScopeManager.getPathHelper();

		// Under the top folder, the PathHelper formats the whole URL and no prefix stripping is
		// done.
		if (rootFolderCUrl.isTopFolder())
		{
			result = pathHelper.toUserFriendlyPath(citationUrl, isRelativeNeeded, true);
		}
		else
		{
			CitationUrl rootFolderCUrl2 = rootFolderCUrl;

			// For a relative path, the root's parent is stripped rather than the root itself, so
			// the root folder's own name leads the result: with stripped strings ".../a/b" for the
			// root and ".../a/b/c" for the URL, removing ".../a" leaves "/b/c".
			if (isRelativeNeeded)
			{
				try
				{
					rootFolderCUrl2 = rootFolderCUrl.getParent();
				}
				catch (CitationRepositoryException e)
				{
					sessionScopeManager.getLog(CI_OMRFolderPrompComponentModel.class).log(
							Log.ERROR, e);
					// A failure to get the parent is logged and null is returned, so callers of
					// getPath must handle null.
					return null;
				}
			}

			String rootFolderCUrlStrStripped = rootFolderCUrl2.toUrlStrWOPathUrlType();

			String citationUrlStrStripped = citationUrl.toUrlStrWOPathUrlType();

			if (citationUrlStrStripped.startsWith(rootFolderCUrlStrStripped))
			{
				result = citationUrlStrStripped.substring(rootFolderCUrlStrStripped.length());
			}
			else
			{
				// A URL outside the root keeps its full stripped string instead of a relative
				// path.
				result = citationUrlStrStripped;
			}
		}

		return result;
	}

	@Override
	public void commitValue() throws Exception
	{
		// Validation runs again here, so an invalid value never reaches the base commit.
		Object pv = getPromptValue();
		Collection reasonsNotValid = getReasonsPromptValueNotValid(pv);
		if (CommonUtils.isNotEmpty(reasonsNotValid))
		{
			// No cause is attached; the validation reasons are passed on as the exception's
			// entries.
			throw newIPVException(pv, null, reasonsNotValid);
		}

		super.commitValue();
	}

	private InvalidPromptValueException newIPVException(Object promptValue, Throwable cause, Collection<ValidationEntry> validationEntries)
	{
		InvalidPromptValueException result = new InvalidPromptValueException(getPromptDefinition(), promptValue,
				getLocale(), validationEntries);
		if (cause != null)
		{
			result.initCause(cause);
		}

		return result;
	}

	@Override
	public Collection getReasonsPromptValueNotValid(Object value)
	{
		// Values that are not FileLocationInterface skip the location checks and go straight to
		// base validation.
		if (value instanceof FileLocationInterface)
		{
			String fileLocation = ((FileLocationInterface) value).getFileLocation();
			
			if (CommonUtils.isEmpty(fileLocation))
			{
				// Each location rejection returns a single localized entry at once, with code 0,
				// and the base checks are not run.
				List result = new ArrayList(1);
				result.add(new ValidationEntry(0L, getL10N().getString("reportlinking.ci.omr.location.prompt.noLocationSpecified.txt")));
				return result;
			}
			
			CitationUrl citationUrl = null;
			
			try
			{
				citationUrl = new CitationUrl(fileLocation);
			}
			catch (CitationRepositoryException e)
			{
				List result = new ArrayList(1);
				result.add(new ValidationEntry(0L, getL10N().getString("reportlinking.ci.omr.location.prompt.invalidLocationSpecified.txt")));
				return result;
			}
			
			if (citationUrl != null)
			{
				CitationUrl folderSelectionRootCitationUrl = null;
				try
				{
					// A failure to read or parse the root is ignored and treated as having no
					// root, so a bad root setting does not block validation.
					folderSelectionRootCitationUrl = getFolderSelectionRootCitationUrl();
				}
				catch (Exception e)
				{
					// do not let exceptions stop us.
				}

				if (folderSelectionRootCitationUrl != null)
				{
					// The root itself is accepted; any other location must be a descendant, so
					// with root /r both /r and /r/x pass but /s fails.
					if (!folderSelectionRootCitationUrl.equals(citationUrl))
					{
						if (!citationUrl.isDescendentOf(folderSelectionRootCitationUrl))
						{
							List result = new ArrayList(1);
							result.add(new ValidationEntry(0L, getL10N().getString("reportlinking.ci.omr.location.prompt.locationNotFoundUnderRoot.txt")));
							return result;
						}
					}
				}
			}
		}

		// Locations that pass the checks above are still subject to the base validation rules.
		return super.getReasonsPromptValueNotValid(value);
	}

	
}
