package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * Creates the HTML for context menus and sets up the associated JavaScript functions.
 *   It is REQUIRED that any HTML text in an item is properly escaped.
 * 
 */

public class ContextMenu {

	/* 
	 * Checkbox and radio button image names.
	 */
	String _checkboxCheckedImageName = null;
	String _checkboxUncheckedImageName = null;
	String _checkboxCheckedDisabledImageName = null;
	String _checkboxUncheckedDisabledImageName = null;
	String _radioCheckedImageName = null;
	String _radioUncheckedImageName = null;
	String _radioCheckedDisabledImageName = null;
	String _radioUncheckedDisabledImageName = null;

	/**
	 *  Utility object to access localized descriptive strings for menu items.
	 */
	L10N _resourceBundle = null;
	
	/**
	 *  The name of the menu.
	 */
	String _menuName = null;

	/**
	 *  The name of the part to which the menu will be attached.
	 */
	String _targetId = null;

	/**
	 *  The actual HTML menu.
	 */
	PopupMenu _popupMenu = null;
	
	/**
	 *  The items in the menu.
	 */
	ArrayList _menuItems = null;
	
	/**
	 *  Constructor taking a page context.
	 */	
	public ContextMenu(PageContext pageContext, 
	                   String menuName, 
	                   String targetId) {
		this((HttpServletRequest) pageContext.getRequest(), 
		     (HttpServletResponse) pageContext.getResponse(), 
		     menuName, 
		     targetId);
	}
	
	/**
	 *  Constructor taking the request and response.
	 */	
	public ContextMenu( HttpServletRequest request, 
	                    HttpServletResponse response, 
	                    String menuName, 
	                    String targetId) {
		// Needs the session scope manager for this request. The localized text and theme images
		// both come from it, so a menu serves one session.
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		_resourceBundle = ssm.getL10N();
		_menuName = menuName;
		_targetId = targetId;
		_menuItems = new ArrayList();
	
		// Establish the various gui images
		_checkboxCheckedImageName = 
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Check_Box_Checked");
		// Every unchecked state, enabled or disabled, for checkboxes and radios alike, uses the
		// same gutter image. Only the checked states differ when disabled.
		_checkboxUncheckedImageName = 				
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_gutter");
		_checkboxCheckedDisabledImageName =		
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Check_Box_Checked_Gray");
		_checkboxUncheckedDisabledImageName = 	
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_gutter");
		_radioCheckedImageName = 					
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Bullet_Black");
		_radioUncheckedImageName = 				
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_gutter");
		_radioCheckedDisabledImageName =			
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Bullet_Black_Disabled");
		_radioUncheckedDisabledImageName = 		
				ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_gutter");
				
		// Must run last: it passes the menu name and the item list to the popup, and both have to
		// be set first.
		createPopupMenu(request, response);
	}
	
	/**
	 * Simple method to create a pop-up menu object.
	 */
	void createPopupMenu(HttpServletRequest request, HttpServletResponse response) {
		_popupMenu = new PopupMenu(_menuName);
		_popupMenu.setModel(_menuItems);
		_popupMenu.setRequest(request);
		_popupMenu.setResponse(response);
		// With a null target the menu stays unattached until attachTo is called, as MainMenu does.
		if (_targetId != null)
			_popupMenu.attachTo(_targetId, null, "oncontextmenu");
	}
	
	/**
	 *  Package-private method to obtain right locale-specific menu item text.
	 */
   String textFor(String itemText) {
   	// The looked-up text goes into the item unchanged, so the bundle entry must already be escaped
   	// HTML.
   	return _resourceBundle.getString(itemText);
   }
	
	/**
	 *  Public method to optionally set the target of the pop-up.  If using this method
	 *    and _targetId was initially null, modify any callers that are referencing this
	 *    ContextMenu...
	 */
	public void attachTo(String targetId, String evt, String positionRelativeTo) {
		_targetId = targetId;
		// The event name, for example "onclick", decides what opens the menu. A null
		// positionRelativeTo keeps the popup's current positioning.
		_popupMenu.attachTo(_targetId, null, evt);
		if (null != positionRelativeTo) {
			_popupMenu.setPositionRelativeTo(positionRelativeTo);
		}
	}

	/**
	 * Method to obtain the specific PopupMenu object.
	 */
	public PopupMenu getPopupMenu() {
		return _popupMenu;
	}
	
	/**
	 *  Public methods to append menu items. If the item is to be two-line, then <br> 
	 *    should be embedded in the text. For example, "first line here<br>second line here".
	 *    If any embedded text in the line is localized, the method taking the textKey string
	 *    should be called.  Otherwise, the method taking the text string should be called.
	 */
	public PopupMenuItem addJavascriptMenuItem(
		String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptMenuItem(textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addJavascriptMenuItem(
		String image, String disabledImage, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptMenuItem(image, disabledImage, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptMenuItem(
		String text, String javascript, boolean disabled)
	{
		return addRawJavascriptMenuItem(null, null, text, javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptMenuItem(
		String image, String disabledImage, String text, String javascript, boolean disabled)
	{
		PopupMenuItem menuItem = new PopupMenuItem();
		// A null image or disabled image leaves the item's own default in place.
		if (null != image) {
			menuItem.setImage(image);
		}
		if (null != disabledImage) {
			menuItem.setDisabledImage(disabledImage);
		}
		menuItem.setText(text);
		menuItem.setJavascript(javascript);
		menuItem.setDisabled(disabled);
		_menuItems.add(menuItem);
		return menuItem;
	}
	
	/**
	 *  Public methods to append checkbox menu items.
	 */
	public PopupMenuItem addJavascriptCheckboxItem(
		String handle, boolean checkedInitially, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptCheckboxItem(handle, checkedInitially, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptCheckboxItem(
		String handle, boolean checkedInitially, String text, String javascript, boolean disabled)
	{
		// Picks one of four images. Example: checked and disabled gives the gray checked box,
		// while unchecked gives the gutter whether disabled or not.
		String imageName = checkedInitially ? _checkboxCheckedImageName : _checkboxUncheckedImageName;
		if (disabled) {
			imageName = checkedInitially ? _checkboxCheckedDisabledImageName : _checkboxUncheckedDisabledImageName;
		}
		PopupMenuItem menuItem = addRawJavascriptMenuItem(imageName, null, text, javascript, disabled);
		// The handle is set on the same item object that was added to the list and is returned.
		menuItem.setHandle(handle);
		return menuItem;
	}

	/**
	 *  Public methods to append radio button menu items.
	 */
	public PopupMenuItem addJavascriptRadioItem(
		String handle, boolean checkedInitially, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptRadioItem(handle, checkedInitially, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptRadioItem(
		String handle, boolean checkedInitially, String text, String javascript, boolean disabled)
	{
		String imageName = checkedInitially ? _radioCheckedImageName : _radioUncheckedImageName;
		if (disabled) {
			imageName = checkedInitially ? _radioCheckedDisabledImageName : _radioUncheckedDisabledImageName;
		}
		PopupMenuItem menuItem = addRawJavascriptMenuItem(imageName, null, text, javascript, disabled);
		menuItem.setHandle(handle);
		return menuItem;
	}

	/**
	 *  Public method to add cascading menu item. It should be assigned
	 *    to the PopupMenuItem that is generating the cascade.
	 */
	public ArrayList addCascade(PopupMenuItem menuItem) {
		// Sets a new cascade list on the item and returns it as the root for the cascade methods.
		ArrayList cascadeRoot = new ArrayList();
		menuItem.setCascadingMenu(cascadeRoot);
		return cascadeRoot;
	}

	/**
	 *  Public methods to append menu items to a cascade list. If the item is to be two-line, then <br> 
	 *    should be embedded in the text. For example, "first line here<br>second line here".
	 *    If any embedded text in the line is localized, the method taking the textKey string
	 *    should be called.  Otherwise, the method taking the text string should be called.
	 */
	public PopupMenuItem addJavascriptCascadeItem(
		ArrayList root, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptCascadeItem(root, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addJavascriptCascadeItem(
		ArrayList root, String image, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptCascadeItem(root, image, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptCascadeItem(
		ArrayList root, String text, String javascript, boolean disabled)
	{
		return addRawJavascriptCascadeItem(root, null, text, javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptCascadeItem(
		ArrayList root, String image, String text, String javascript, boolean disabled)
	{
		// Unlike top-level items, cascade items never get a disabled image.
		PopupMenuItem menuItem = new PopupMenuItem();
		if (null != image) {
			menuItem.setImage(image);
		}
		menuItem.setText(text);
		menuItem.setJavascript(javascript);
		menuItem.setDisabled(disabled);
		root.add(menuItem);
		return menuItem;
	}

	/**
	 *  Public methods to append checkbox menu items to a cascade list.
	 */
	public PopupMenuItem addJavascriptCascadeCheckboxItem(
		String handle, ArrayList root, boolean checkedInitially, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptCascadeCheckboxItem(handle, root, checkedInitially, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptCascadeCheckboxItem(
		String handle, ArrayList root, boolean checkedInitially, String text, String javascript, boolean disabled)
	{
		String imageName = checkedInitially ? _checkboxCheckedImageName : _checkboxUncheckedImageName;
		if (disabled) {
			imageName = checkedInitially ? _checkboxCheckedDisabledImageName : _checkboxUncheckedDisabledImageName;
		}
		PopupMenuItem menuItem = addRawJavascriptCascadeItem(root, imageName, text, javascript, disabled);
		menuItem.setHandle(handle);
		return menuItem;
	}

	/**
	 *  Public methods to append radio button menu items to a cascade list.
	 */
	public PopupMenuItem addJavascriptCascadeRadioItem(
		String handle, ArrayList root, boolean checkedInitially, String textKey, String javascript, boolean disabled)
	{
		return addRawJavascriptCascadeRadioItem(handle, root, checkedInitially, textFor(textKey), javascript, disabled);
	}

	public PopupMenuItem addRawJavascriptCascadeRadioItem(
		String handle, ArrayList root, boolean checkedInitially, String text, String javascript, boolean disabled)
	{
		String imageName = checkedInitially ? _radioCheckedImageName : _radioUncheckedImageName;
		if (disabled) {
			imageName = checkedInitially ? _radioCheckedDisabledImageName : _radioUncheckedDisabledImageName;
		}
		PopupMenuItem menuItem = addRawJavascriptCascadeItem(root, imageName, text, javascript, disabled);
		menuItem.setHandle(handle);
		return menuItem;
	}

	/**
	 *  Public methods to append a separator to a cascade list.
	 */
	public void addCascadeSeparatorMenuItem(ArrayList root) {
		PopupMenuItem menuItem = new PopupMenuItem();
		menuItem.setSeparator(true);
		root.add(menuItem);
	}
	
	/**
	 *  Public methods to append a separator to the menu model .
	 */
	public void addSeparatorMenuItem() {
		PopupMenuItem menuItem = new PopupMenuItem();
		menuItem.setSeparator(true);
		_menuItems.add(menuItem);
	}

	/**
	 *  Generate the JavaScript that registers the checkbox and radio button
	 *    image names, if not already registered on the page.
	 */
	private String generateJavascript() {
		StringBuilder jsbuf =  new StringBuilder();
		jsbuf.append("\n<script type=\"text/javascript\"> /*<![CDATA[*/");
		
		// The guard registers the names once per page, so the first menu written wins and later
		// menus cannot overwrite them. The page must already define g_wrs_props.
		jsbuf.append("\nif(undefined==g_wrs_props.checkboxImageNames) {");
		jsbuf.append("\n  g_wrs_props.checkboxImageNames = {};");
		// Each image name is written unchanged between single quotes in the script.
		jsbuf.append("\n  g_wrs_props.checkboxImageNames.checked='").append(_checkboxCheckedImageName).append("';");
		jsbuf.append("\n  g_wrs_props.checkboxImageNames.unchecked='").append(_checkboxUncheckedImageName).append("';");
		jsbuf.append("\n  g_wrs_props.checkboxImageNames.checkedDisabled='").append(_checkboxCheckedDisabledImageName).append("';");
		jsbuf.append("\n  g_wrs_props.checkboxImageNames.uncheckedDisabled='").append(_checkboxUncheckedDisabledImageName).append("';");
		jsbuf.append("\n}");

		jsbuf.append("\nif(undefined==g_wrs_props.radioImageNames) {");
		jsbuf.append("\n  g_wrs_props.radioImageNames = {};");
		jsbuf.append("\n  g_wrs_props.radioImageNames.checked='").append(_radioCheckedImageName).append("';");
		jsbuf.append("\n  g_wrs_props.radioImageNames.unchecked='").append(_radioUncheckedImageName).append("';");
		jsbuf.append("\n  g_wrs_props.radioImageNames.checkedDisabled='").append(_radioCheckedDisabledImageName).append("';");
		jsbuf.append("\n  g_wrs_props.radioImageNames.uncheckedDisabled='").append(_radioUncheckedDisabledImageName).append("';");
		jsbuf.append("\n}");

		jsbuf.append("\n/*]]>*/ </script>\n");
		return jsbuf.toString();
	}
		
	public void write(Writer out) throws IOException {
		// The script goes out before the menu markup, so the names are registered first.
		out.write(generateJavascript());
		_popupMenu.write(out);
	}

	public String toString() {
		// Same order as write: script, then menu.
		return generateJavascript() + _popupMenu.toString();
	}
}
