/*
 * Builds a page-level menu: a popup from ContextMenu plus a MenuButton that opens it on click. The
 * constructor creates the popup with no target, then makes either a plain or a dropdown button and
 * attaches the popup to it. Any other kind is rejected. Output puts the button markup before the
 * inherited script and popup markup. The recently-used-reports script is only stored and returned
 * here.
 */
package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.view.tbeans.html.MenuButton;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class MainMenu extends ContextMenu {

	/**
	 * Added to the menu name to form the popup's name, so the popup and the button get different
	 * names; for example "file" gives the popup "file_popup".
	 */
	public static final String POPUP_SUFFIX = "_popup";
	public static final String DEFAULT_IMAGE_ROOT_NAME = "down_arrow";

	/**
	 *  The actual HTML menu button.
	 */
	MenuButton _menuButton = null;
	
	/**
	 *  Most recently used reports menu JavaScript.
	 */
	String _mruJavascript = "";
	
	/**
	 *  Constructor for page-level menus.
	 */	
	public MainMenu(
		HttpServletRequest request, 
		HttpServletResponse response, 
		String kind, 
		String menuName, 
		String titleImage,
		String title) 
	{
		// A null target means the popup is not attached to any context-menu event; the button
		// creation below attaches it instead.
		super(request, response, menuName + POPUP_SUFFIX, null);
		if ("Plain".equals(kind)) {
			createPlainMenuButton(request, menuName, titleImage, title, /*disabled*/false);
		} else if ("Dropdown".equals(kind)) {
			createDropdownMenuButton(request, menuName, titleImage, title, /*dropdownImage*/null, /*disabled*/false);
		} else {
			// The match is case-sensitive, so "plain" ends up here and throws.
			throw new IllegalArgumentException("Unknown value for kind.");
		}
	}
	
	/**
	 *  Constructor for page-level menus.
	 */	
	public MainMenu(
		PageContext pageContext, 
		String kind, 
		String menuName, 
		String titleImage,
		String title) 
	{
		this((HttpServletRequest) pageContext.getRequest(),
		     (HttpServletResponse) pageContext.getResponse(), 
		     kind, 
		     menuName, 
		     titleImage,
		     title);
	}
	
	/**
	 *  Creates a plain menu button and attaches the menu to it.
	 */	
	MenuButton createPlainMenuButton(
		HttpServletRequest request,
		String menuName, 
		String titleImage,
		String title,
		boolean disabled)
	{
		_menuButton = MenuButton.createPlainMenuButton(request, menuName, titleImage, title, disabled);
		// The button's name serves as both the click target and the anchor for positioning the
		// popup.
		attachTo(_menuButton.getName(), "onclick", _menuButton.getName());
		return _menuButton;
	}
	
	/**
	 *  Creates a dropdown menu button and attaches the menu to it.
	 */	
	MenuButton createDropdownMenuButton(
		HttpServletRequest request,
		String menuName, 
		String titleImage,
		String title,
		String dropdownImage,
		boolean disabled)
	{
		_menuButton = MenuButton.createDropdownMenuButton(request, menuName, titleImage, title, disabled);
		attachTo(_menuButton.getName(), "onclick", _menuButton.getName());
		return _menuButton;
	}
	
	/**
	 * Simple method to get the specific MenuButton object.
	 */
	public MenuButton getMenuButton() {
		return _menuButton;
	}
	
	public void write(Writer out) throws IOException {
		// _menuButton is always set after construction, because every other kind throws before the
		// constructor finishes.
		_menuButton.write(out);
		super.write(out);
	}

	public String toString() {
		return _menuButton.toString() + super.toString();
	}
	
	public String getMostRecentlyUsedReportJavascript() {
		return _mruJavascript;
	}

	public void setMostRecentlyUsedReportJavascript(String javascript) {
		_mruJavascript = javascript;
	}
}
