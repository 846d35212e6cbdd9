/*
 * Renders a prompt properties panel whose groups can be browsed in a collapsible group explorer
 * beside the group content. The constructor stores the session manager and then applies defaults:
 * template key, style entries in the template dictionary, and themed expand and collapse toggle
 * images. addComponents runs the pre-decorator, the base component build, group-explorer pruning
 * and restyling, removal of the required checkbox, and then the post-decorator, in that order.
 * write fills in container ids, wires the chosen toggle image to a script-side
 * ExpandCollapseToggle object emitted after the template, and prepareForms and close handle form
 * binding and teardown.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate.PromptContainerDecoratorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.util.CompositeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupList;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.servlet.tbeans.BaseImage;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.Image;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class WRSPromptPropertiesPanel extends PromptPropertiesPanel {
	
	/**
	 * Keys into the template dictionary; the two id entries are filled in by write and the style
	 * entries by _initDefaults.
	 */
	public static final String					WRS_GROUP_EXPLORER_CONTAINER_ID				= "WRS_GROUP_EXPLORER_CONTAINER_ID";
	public static final String					WRS_GROUP_CONTENT_CONTAINER_ID				= "WRS_GROUP_CONTENT_CONTAINER_ID";
	public static final String					WRS_GROUP_EXPLORER_CONTAINER_STYLE			= "WRS_GROUP_EXPLORER_CONTAINER_STYLE";
	public static final String					WRS_GROUP_CONTENT_CONTAINER_STYLE			= "WRS_GROUP_CONTENT_CONTAINER_STYLE";
	public static final String					WRS_PANEL_CONTAINER_STYLE					= "WRS_PANEL_CONTAINER_STYLE";
	/**
	 * Shared immutable blank style that emptyCurrentStyles puts in place of every existing list
	 * box style before the panel's own styles are set.
	 */
	private static StyleInfo					_EMPTY_STYLE_INFO							= new ImmutableStyleInfo("", "");
		
	// Style tokens for the list box view within the group explorer
	static final ImmutableStyleInfo				_STYLE_LBVIEW_OUTER_DIV						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewOuterDiv");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_INNER_DIV						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewInnerDiv");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_IMAGES						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewImage");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_NO_IMAGES						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewEmptyImage");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_TEXT							= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewText");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_TABLE							= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewTable");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_SELECTED						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewSelected");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_HIGHLIGHT						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewHighlight");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_UNHIGHLIGHT					= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewUnHighlight");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_XP							= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewXP");
	static final ImmutableStyleInfo				_STYLE_LBVIEW_TABLE_XP						= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerLbViewTableXP");
	/**
	 * Placed both in the template dictionary and in the list box view's style map under the same
	 * string key.
	 */
	static final ImmutableStyleInfo				WRS_GROUP_CONTENT_OUTER_DIV_STYLE			= new ImmutableStyleInfo(
																										"citationPromptGroupOuterDiv");
	static final ImmutableStyleInfo				_STYLE_GROUP_EXPLORER_TOGGLE				= new ImmutableStyleInfo(
																										"citationPromptGroupExplorerToggle");

	/**
	 * Chooses which toggle image write shows; the panel starts expanded.
	 */
	private boolean								_isGroupExplorerExpanded					= true;
	/**
	 * Both toggle images are built by _initDefaults from theme images and get alternate text in
	 * setLocaleDependentProperties.
	 */
	private BaseImage							_expandedGroupExplorerToggle				= null;
	private BaseImage							_collapsedGroupExplorerToggle				= null;
	public static final String					WRS_GROUP_EXPLORER_TOGGLE					= "WRS_GROUP_EXPLORER_TOGGLE";
	/**
	 * Runs at the end of addComponents, after the base components exist and the group explorer and
	 * checkbox have been adjusted.
	 */
	private PromptContainerDecoratorInterface	_decorator									= null;
	/**
	 * Runs at the start of addComponents, before the base class adds its components.
	 */
	private PromptContainerDecoratorInterface	_preSubCompDecorator						= null;
	/**
	 * Set to null in the finally block of close.
	 */
	private SessionScopeManager _sessionManager;

	/**
	 * _sessionManager must be assigned before _initDefaults, because the toggle images are
	 * resolved through the theme directory obtained from getSessionManager.
	 */
	protected WRSPromptPropertiesPanel(SessionScopeManager sessionManager, PromptPropertiesPanelModelInterface appPanelModel) {
		super(appPanelModel);
		_sessionManager = sessionManager;
		setDefaultPageProtectionEnabled(false);
		_formPreparer = new FormPreparer(this);
		_initDefaults();
	}

	public void setDecorator(PromptContainerDecoratorInterface decorator) {
		this._decorator = decorator;
	}

	public PromptContainerDecoratorInterface getDecorator() {
		return _decorator;
	}

	public PromptContainerDecoratorInterface getPreSubComponentDecorator() {
		return _preSubCompDecorator;
	}

	public void setPreSubComponentDecorator(PromptContainerDecoratorInterface preSubCompDecorator) {
		this._preSubCompDecorator = preSubCompDecorator;
	}

	protected SessionScopeManager getSessionManager() {
		return _sessionManager;
	}

	/**
	 * Builds a script expression that looks up this panel's script object by id; for id "p1" it
	 * returns sas_getJavaScriptObject('p1').
	 */
	public String getJavascriptHandle() {
		return new StringBuilder("sas_getJavaScriptObject('").append(getId()).append("')").toString();
	}

	public boolean isGroupExplorerExpanded() {
		return _isGroupExplorerExpanded;
	}

	public void setGroupExplorerExpanded(boolean isGroupExplorerExpanded) {
		this._isGroupExplorerExpanded = isGroupExplorerExpanded;
	}

	public BaseImage getCollapsedGroupExplorerToggle() {
		return _collapsedGroupExplorerToggle;
	}

	public void setCollapsedGroupExplorerToggle(BaseImage collapsedExplorerToggle) {
		this._collapsedGroupExplorerToggle = collapsedExplorerToggle;
	}

	public BaseImage getExpandedGroupExplorerToggle() {
		return _expandedGroupExplorerToggle;
	}

	public void setExpandedGroupExplorerToggle(BaseImage expandedExplorerToggle) {
		this._expandedGroupExplorerToggle = expandedExplorerToggle;
	}

	/**
	 * Callers check the result for null before using it, since the explorer component may be
	 * absent.
	 */
	public PromptGroupList getGroupExplorer() {
		return (PromptGroupList) getComponent("GROUPS_LIST_PANEL");
	}

	/**
	 * Turns off apply-on-focus and the apply button, shows the root group and selects the panel's
	 * template.
	 */
	private void _initDefaults() {
		setApplyOnFocus(false);
		setApplyButtonVisible(false);
		setShowRootGroup(true);
		setTemplateKey("wrs_Prompt_Group_Panel");

		Map templateDictionaryNonNull = getTemplateDictionaryNonNull();
		templateDictionaryNonNull.put(WRS_GROUP_EXPLORER_CONTAINER_STYLE, "citationPromptGroupExplorerContainer");
		templateDictionaryNonNull.put(WRS_GROUP_CONTENT_CONTAINER_STYLE, "citationPromptGroupContentContainer");
		templateDictionaryNonNull.put(WRS_PANEL_CONTAINER_STYLE, "reportPromptsBodyContainerSub1");
		// This entry holds a StyleInfo object rather than a plain string like the entries above
		// it.
		templateDictionaryNonNull.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE);

		SessionScopeManager sessionManager = getSessionManager();
		// Both toggle images share the theme image directory and the toggle style, and differ only
		// in the themed file name.
		String collapsibleContainerImageDir = ThemeUtils.getImageDir(sessionManager);

		Image img = new Image();
		img.setImageLocation(collapsibleContainerImageDir);
		img.setImageName(ThemeUtils.getImageFileNameAndSubFolders(sessionManager, "wrs_expanded_left"));
		img.setStyleInfo(_STYLE_GROUP_EXPLORER_TOGGLE);
		setExpandedGroupExplorerToggle(img);

		img = new Image();
		img.setImageLocation(collapsibleContainerImageDir);
		img.setImageName(ThemeUtils.getImageFileNameAndSubFolders(sessionManager, "wrs_collapsed_left"));
		img.setStyleInfo(_STYLE_GROUP_EXPLORER_TOGGLE);
		setCollapsedGroupExplorerToggle(img);
	}

	protected void setLocaleDependentProperties(Locale locale) {
		super.setLocaleDependentProperties(locale);
		L10N l10n = L10N.getL10N(locale);

		// Null checks are needed because the toggle setters accept null and replace the images
		// built by _initDefaults.
		BaseImage expandedToggle = getExpandedGroupExplorerToggle();
		if (expandedToggle != null)
			expandedToggle.setAlternateText(l10n.getString("prompt.group.explorer.toggle.tooltip.expanded.alt.txt"));

		BaseImage collapsedToggle = getCollapsedGroupExplorerToggle();
		if (collapsedToggle != null)
			collapsedToggle.setAlternateText(l10n.getString("prompt.group.explorer.toggle.tooltip.collapsed.alt.txt"));
	}

	protected void addComponents() {
		PromptContainerDecoratorInterface preDecorator = getPreSubComponentDecorator();
		if (preDecorator != null) {
			preDecorator.decorate(this);
		}

		// The explorer and the required checkbox only exist after the base class has added its
		// components, so both adjustments follow this call.
		super.addComponents();
		_prepareGroupExplorer();

		// If there are no non-required parameters in this report, remove
		// the checkbox from the panel
		if (!hasNonRequiredPrompt(getPanelModel())) {
			removeComponent("REQUIRED_CHECKBOX");
		}

		PromptContainerDecoratorInterface decorator = getDecorator();
		if (decorator != null) {
			decorator.decorate(this);
		}
	}

	private void _prepareGroupExplorer() {

		// The explorer is shown only when some visible prompt sits under more than one plain group
		// level; see _requiresGroupExlporer.
		if (!showGroupExplorer()) {
			removeComponent("GROUPS_LIST_PANEL"); // remove it from view
		}

		// Restyling happens only when the explorer is still found and has a list box view.
		PromptGroupList groupExplorer = getGroupExplorer();
		if (groupExplorer != null) {
			ListBoxView listBoxView = groupExplorer.getListBoxView();

			if (listBoxView != null) {
				Map styleMap = listBoxView.getStyleMap();

				// Blanking every existing entry first means any key not reassigned below renders
				// with an empty style instead of the base class style.
				emptyCurrentStyles(styleMap);
				styleMap.put("LISTBOXVIEW_OUTER_DIV", _STYLE_LBVIEW_OUTER_DIV);
				styleMap.put("LISTBOXVIEW_INNER_DIV", _STYLE_LBVIEW_INNER_DIV);
				styleMap.put("LISTBOXVIEW_IMAGES", _STYLE_LBVIEW_IMAGES);
				styleMap.put("LISTBOXVIEW_NO_IMAGES", _STYLE_LBVIEW_NO_IMAGES);
				styleMap.put("LISTBOXVIEW_TEXT", _STYLE_LBVIEW_TEXT);
				styleMap.put("LISTBOXVIEW_TABLE", _STYLE_LBVIEW_TABLE);
				styleMap.put("LISTBOXVIEW_SELECTED", _STYLE_LBVIEW_SELECTED);
				styleMap.put("LISTBOXVIEW_ROW_HIGHLIGHT", _STYLE_LBVIEW_HIGHLIGHT);
				styleMap.put("LISTBOXVIEW_ROW_UNHIGHLIGHT", _STYLE_LBVIEW_UNHIGHLIGHT);
				styleMap.put("LISTBOXVIEW_OUTER_DIV_XP", _STYLE_LBVIEW_XP);
				styleMap.put("LISTBOXVIEW_TABLE_XP", _STYLE_LBVIEW_TABLE_XP);
				styleMap.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE);

			}
		}
	}

	/**
	 * Returns false when there is no root group; otherwise the answer comes from
	 * PromptComponentUtil.hasRequiredParameter on the root group with the arguments false and
	 * true.
	 */
	protected boolean hasNonRequiredPrompt(PromptPropertiesPanelModelInterface appPanelModel) {
		PromptGroupPanelModelInterface groupModel = appPanelModel.getRootGroupModel();
		if (groupModel == null) {
			return false;
		}

		return PromptComponentUtil.hasRequiredParameter(groupModel, false, true);
	}

	boolean showGroupExplorer() {
		// Assumes the root group model is a WRSGroupPanelModelInterface; a root of another type
		// makes the cast throw ClassCastException.
		WRSGroupPanelModelInterface groupModel = (WRSGroupPanelModelInterface) getPanelModel().getRootGroupModel();
		if (groupModel == null) {
			return false;
		}

		return _hasPromptRequiringGroupExplorer(groupModel);
	}

	/**
	 * Walks up from the prompt's parent group, counting each ancestor group that is neither modal
	 * nor a modal choice group, and stops at a group that is not a WRSGroupPanelModelInterface. A
	 * prompt directly in an ordinary root counts 1 and returns false; a prompt in an ordinary
	 * subgroup of an ordinary root counts 2 and returns true. Any hidden group on the path returns
	 * false at once.
	 */
	private static boolean _requiresGroupExlporer(WRSPromptComponentModelInterface promptCompModel) {

		// if it's hidden, it's not blocking groups from being hidden
		if (promptCompModel.getPromptDefinition().isHidden()) {
			return false;
		}

		int displayedSelectionCount = 0;
		PromptGroupPanelModelInterface groupModel = promptCompModel.getParentGroupModel();

		while (groupModel != null) {
			if (!groupModel.isModalChoiceGroup() && !groupModel.isModalGroup()) {
				displayedSelectionCount++;
			}

			// Could have a prompt inside a hidden group not marked hidden
			if (groupModel.isHiddenGroup()) {
				return false;
			}

			if (groupModel instanceof WRSGroupPanelModelInterface) {
				groupModel = ((WRSGroupPanelModelInterface) groupModel).getParentGroupModel();
			} else {
				break;
			}
		}

		return displayedSelectionCount > 1;
	}

	/**
	 * Depth-first search: prompts of this group are tested before its subgroups, and the search
	 * returns true on the first prompt that needs the explorer. Null or empty collections are
	 * skipped through CommonUtils.isEmpty.
	 */
	private static boolean _hasPromptRequiringGroupExplorer(WRSGroupPanelModelInterface groupModel) {

		Collection promptModels = groupModel.getPromptComponentModels();
		if (!CommonUtils.isEmpty(promptModels)) {
			Iterator it = promptModels.iterator();
			while (it.hasNext()) {
				WRSPromptComponentModelInterface nextComp = (WRSPromptComponentModelInterface) it.next();
				if (_requiresGroupExlporer(nextComp)) {
					return true;
				}
			}
		}

		Collection groupModels = groupModel.getSubGroupModels();
		if (!CommonUtils.isEmpty(groupModels)) {
			Iterator it = groupModels.iterator();
			while (it.hasNext()) {
				WRSGroupPanelModelInterface nextGroup = (WRSGroupPanelModelInterface) it.next();
				if (_hasPromptRequiringGroupExplorer(nextGroup)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Get the template dictionary so that the JSP has access to some HTML ids
	 * that are used in a JS to toggle the group explorer. If it's null, an
	 * empty one is created.
	 * 
	 * @return a Map with HTML ids and other info used by the template
	 */
	public Map getTemplateDictionaryNonNull() {
		// A missing dictionary is replaced by a new HashMap and read back through the getter, so
		// later puts go to the map held by the panel.
		HashMap templateDictionary = getTemplateDictionary();
		if (templateDictionary == null) {
			setTemplateDictionary(new HashMap());
			templateDictionary = getTemplateDictionary();
		}
		return templateDictionary;
	}

	public void write(PrintWriter writer) throws IOException {

		Map pm = getTemplateDictionaryNonNull();

		// Ids are added only when absent, so ids already present are kept; for panel id "p1" the
		// defaults are p1_groupContentContainer and p1_groupExplorerContainer.
		if (!pm.containsKey(WRS_GROUP_CONTENT_CONTAINER_ID)) {
			pm.put(WRS_GROUP_CONTENT_CONTAINER_ID, new StringBuilder(this.getId()).append("_groupContentContainer").toString());
		}

		if (!pm.containsKey(WRS_GROUP_EXPLORER_CONTAINER_ID)) {
			pm.put(WRS_GROUP_EXPLORER_CONTAINER_ID, new StringBuilder(this.getId()).append("_groupExplorerContainer").toString());
		}

		String toggleScript = null;
		PromptGroupList groupExplorer = getGroupExplorer();
		// The image matching the current expanded state is the one placed on the page.
		BaseImage toggle = isGroupExplorerExpanded() ? getExpandedGroupExplorerToggle() : getCollapsedGroupExplorerToggle();

		// The toggle is wired only when the explorer and the chosen toggle image both exist and
		// are visible; otherwise no script is produced.
		if (groupExplorer != null && groupExplorer.isVisible() && toggle != null && toggle.isVisible()) {
			// Registering the image under WRS_GROUP_EXPLORER_TOGGLE lets the template render it as
			// a component.
			setComponent(WRS_GROUP_EXPLORER_TOGGLE, toggle);

			// If the other toggle image is missing, the chosen one is used for both states, so the
			// expanded and collapsed sources are the same.
			BaseImage expanded = getExpandedGroupExplorerToggle();
			if (expanded == null) {
				expanded = toggle;
			}

			BaseImage collapsed = getCollapsedGroupExplorerToggle();
			if (collapsed == null) {
				collapsed = toggle;
			}

			String containerId = (String) pm.get(WRS_GROUP_EXPLORER_CONTAINER_ID);
			String toggleManagerName = this.getId() + "_groupExplorerToggleMgr";
			// Location and name are joined with a single forward slash to form the image URL given
			// to the script.
			String expandedSrc = CommonUtils.joinWOneForwardSlash(expanded.getImageLocation(), expanded.getImageName());
			// Empty strings are passed for the expanded-left and collapsed-left sources.
			String expandedLeftSrc = "";
			String collapsedSrc = CommonUtils.joinWOneForwardSlash(collapsed.getImageLocation(), collapsed.getImageName());
			String collapsedLeftSrc = "";

			// Produces a script that assigns a global named "<panel id>_groupExplorerToggleMgr" to
			// new ExpandCollapseToggle(toggle id, explorer container id, expanded src, collapsed
			// src, "", "").
			toggleScript = new StringBuilder("<script type=\"text/javascript\">").append("\n\t").append(toggleManagerName).append(
					" = new ExpandCollapseToggle(").append("\n\t\t\"").append(toggle.getId()).append("\",").append("\n\t\t\"")
					.append(containerId).append("\",").append("\n\t\t\"").append(expandedSrc).append("\",").append("\n\t\t\"").append(
							collapsedSrc).append("\",").append("\n\t\t\"").append(expandedLeftSrc).append("\",").append("\n\t\t\"").append(
							collapsedLeftSrc).append("\"").append("\n\t);").append("</script>").toString();

			// The click handler must be set before super.write so that it is rendered into the
			// image's markup.
			toggle.setOnClick(toggleManagerName + ".toggle(event, findDOM('" + toggle.getId() + "'));");
		}

		// write the template
		super.write(writer);

		// write the toggle script separately, after the template
		if (toggleScript != null) {
			writer.println(toggleScript);
		}
	}

	// Replaces every style currently in the map with an empty style
	private static void emptyCurrentStyles(Map map) {
		if (map == null || map.isEmpty()) {
			return;
		}

		// Each key is written back as its string form with the blank style.
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object nextKey = it.next();
			map.put(nextKey.toString(), _EMPTY_STYLE_INFO);
		}
	}

	// start form prepare logic
	public void prepareForms(CompositeComponentInterface baseComponent) {
		// The FormPreparer built in the constructor is the visitor; CompositeUtil.walk supplies
		// the traversal.
		CompositeUtil.walk(baseComponent, _formPreparer);
	}

	/**
	 * Assigned once in the constructor and reused by every prepareForms call.
	 */
	private FormPreparer _formPreparer;

	// used to crawl through the UI widget tree and set the form for
	// widgets that rely on forms
	private static class FormPreparer implements VisitorInterface {

		private WRSPromptPropertiesPanel _propertyPanel;

		FormPreparer(WRSPromptPropertiesPanel propertyPanel) {
			this._propertyPanel = propertyPanel;
		}

		/**
		 * Reads the panel's form on each call, so a form set on the panel after construction is
		 * picked up.
		 */
		Form getForm() {
			return _propertyPanel.getFormObject();
		}

		/**
		 * Each form view gets the panel's form and has form handling turned off; other
		 * transformations are left unchanged.
		 */
		void prepareForm(TransformationInterface ti) {

			if (ti instanceof FormViewInterface) {

				FormViewInterface fv = (FormViewInterface) ti;
				fv.setFormObject(this.getForm());
				fv.setFormEnabled(false);
			}

		}

		public void visit(Object obj) {

			// Visited objects that are not transformations are ignored.
			if (obj instanceof TransformationInterface) {

				prepareForm((TransformationInterface) obj);
			}
		}
	}

	Log newLog() {
		// The logger is obtained without a session, so close can still log while the session is
		// being torn down.
		return SessionScopeManager.getLogWOSession(this);
	}

	public void close() {
		try {

			// The action provider is flushed for this panel before the reference is cleared.
			HttpActionProvider actionProvider = getActionProvider();
			if (actionProvider != null) {
				actionProvider.flush(this);
			}
			setActionProvider(null);
			// Session-scoped cleanup runs before cleanUpResources.
			cleanup(getSessionManager().getHttpSession());

			cleanUpResources();
		} catch (Exception e) {
			// Exceptions during close are not rethrown; they are logged as warnings unless the
			// session manager reports a log-off in progress.
			if (_sessionManager != null && !_sessionManager.isLoggingOff()) {
				newLog().log(Log.WARN, e);
			}
		} finally {

			// In the finally block the session manager reference is dropped whether or not cleanup
			// succeeded.
			_sessionManager = null;
		}
	}
	
	/**
	 * Under the Servlet API, getAttribute on an invalidated session throws IllegalStateException,
	 * so a throw is read as invalidated and a normal return as still valid.
	 */
	private static boolean hasBeenInvalidated(HttpSession session) {
		try {
			session.getAttribute("test");
			return false;
		} catch (IllegalStateException ex) {
			return true;
		}
	}

}
