/*
 * Reads a map of stored user preference strings into a DataForm's settings, and sends later
 * changes to those settings back out as strings through the form's request processor. The
 * constructor loads the form context's map through the static loader, then registers itself on the
 * same form, so later property change events come back through propertyChange. Both directions use
 * matching string formats: the font as "Name:x;Style:y;Size:n", navigation as a word that maps to
 * 0-3, and currencies as joined three-character codes. A font change also pushes the font into the
 * UIManager defaults and refreshes the applet and each dialog in AbstractCommand's dialog map.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.applet.commands.AbstractCommand;
import com.ralnoro.text.Message;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * This class manages the reading and interpretation of user preferences, such
 * as autosave, autocalculate, or font name and size. It will listen for
 * property change events and pass preference changes on to the request
 * processor.
 * 
 */
public class UserPreferences implements PropertyChangeListener {
	
	/**
	 * Prefix of the first ";"-separated font token. The loader also uses it to tell the newer font
	 * format from the older "name-size" one.
	 */
	protected final static String NAME_ID = "Name:";
	
	protected final static String STYLE_ID = "Style:";
	
	protected final static String SIZE_ID = "Size:";
	
	/**
	 * Style words written by propertyChange and matched exactly, case included, when a font is
	 * loaded.
	 */
	protected final static String BOLD = "BOLD";
	
	protected final static String BOLD_ITALIC = "BOLD_ITALIC";
	
	protected final static String ITALIC = "ITALIC";
	
	protected final static String PLAIN = "PLAIN";
	
	/**
	 * RB key used by this class.
	 */
	public final static String RB_KEY = "UserPreferences.";
	
	/**
	 * Loading runs before the listener is added, so any events fired by the setters during loading
	 * do not reach propertyChange and are not sent back as new preferences.
	 */
	public UserPreferences(DataForm dataForm) {
		FormContextInterface formContext = dataForm.getFormContext();
		Map userPrefMap = formContext.getUserPreferences();
		loadUserPreferenceMap(dataForm, userPrefMap);
		dataForm.addPropertyChangeListener(this);
	}
	
	/**
	 * A null map returns without touching the form. Some missing keys still set defaults: AUTOCALC
	 * becomes true, note indicators false, labels 0 and navigation 0 (down).
	 */
	public static void loadUserPreferenceMap(DataForm dataForm, Map userPrefMap) {
		if (userPrefMap == null) {
			return;
		}
		
		String themeName = (String) userPrefMap.get("GRID_STYLE_THEME");
		if (null != themeName) {
			dataForm.setUserThemeName(themeName);
		}
		
		String autoSaveInterval = (String) userPrefMap
				.get("AUTOSAVE_INTERVAL");
		if (null != autoSaveInterval) {
			try {
				// A non-numeric interval only logs a warning and leaves the form's interval as it
				// was.
				final Long saveInterval = new Long(autoSaveInterval);
				dataForm.setAutoSaveInterval(saveInterval);
			} catch (NumberFormatException nfe) {
				String msg = RB.getStringResource(
						UserPreferences.RB_KEY,
						"autoSaveIntervalPreferenceLoadFailed.ex.txt");
				final Message message = new Message(msg, autoSaveInterval);
				ErrorHandler.getHandler().handleError(
						"WARN", dataForm, nfe, message);
			}
		}
		
		String autoCalc = (String) userPrefMap.get("AUTOCALC");
		// A missing value or "on" means enabled. Other text is true only if it reads "true" in any
		// case, so "off" gives false.
		if (null == autoCalc || autoCalc.equalsIgnoreCase("on")) {
			autoCalc = "true";
		}
		boolean autoCalcEnabled = (new Boolean(autoCalc)).booleanValue();
		dataForm.setAutoCalculateEnabled(autoCalcEnabled);
		
		String noteIndicatorDisp = (String) userPrefMap.get("NOTE_INDICATOR_DISPLAYED");
		// A missing or unrecognised value gives false, because Boolean parsing treats anything but
		// "true" as false.
		dataForm.setNoteIndicatorDisplayed(new Boolean(noteIndicatorDisp).booleanValue());
		
		final String labelsDisp = (String) userPrefMap.get("LABELS_DISPLAYED");
		// If Row and Column Labels are not specified, use this value to
		// set both:
		int labels = 0;
		// LABELS_DISPLAYED is the shared default, and the row or column key overrides it. For
		// example, LABELS_DISPLAYED "1" and ROW "2" with no COLUMN key gives row 2 and column 1.
		// Text that doesn't parse keeps the value held before it.
		int rowLabels = 0;
		int colLabels = 0;
		if (labelsDisp != null) {
			try {
				labels = Integer.parseInt(labelsDisp);
				rowLabels = labels;
				colLabels = labels;
			} catch (NumberFormatException e) {
			}
		}
		final String rowLabelsDisp = (String) userPrefMap.get("ROW_LABELS_DISPLAYED");
		if (rowLabelsDisp != null) {
			try {
				rowLabels = Integer.parseInt(rowLabelsDisp);
			} catch (NumberFormatException e) {
			}
		}
		dataForm.setRowLabelsDisplayed(rowLabels);
		final String colLabelsDisp = (String) userPrefMap.get("COLUMN_LABELS_DISPLAYED");
		if (colLabelsDisp != null) {
			try {
				colLabels = Integer.parseInt(colLabelsDisp);
			} catch (NumberFormatException e) {
			}
		}
		dataForm.setColumnLabelsDisplayed(colLabels);
			
		final String navDir = (String) userPrefMap.get("NAVIGATION_DIRECTION");
		// 0 = down, 1 = up, 2 = right, 3 = left
		int navDirValue = 0;
		if (navDir != null) {
			if (navDir.equals("RIGHT")) {
				navDirValue = 2;
			} else if (navDir.equals("UP")) {
				navDirValue = 1;
			} else if (navDir.equals("LEFT")) {
				navDirValue = 3;
			}
		}
		dataForm.setNavigationDirection(navDirValue);
		
		final String currencyCodes = (String) userPrefMap
				.get("CURRENCY_LIST");
		final List allCurrencies = (List) dataForm.getAllCurrencies();
		if (currencyCodes != null) {
			// CURRENCY_DEFAULT clears the form's currency list. If getAllCurrencies returns null,
			// the list is left unchanged.
			if( currencyCodes.equals("CURRENCY_DEFAULT")){
				// if currency flag is CURRENCY_DEFAULT then no currencies are loaded
				dataForm.setCurrencyList(new ArrayList());
			} else if( allCurrencies != null){
				// sort the currencies for use with Collections.binarySearch
				Collections.sort(allCurrencies);
				final int codeCount = currencyCodes.length();
				final List currencyList = new ArrayList();
				// The string is read as back-to-back three-character codes. For example, "USDEUR"
				// looks up "USD" and then "EUR", and a code with no match is dropped.
				for (int i = 0; i < codeCount; i = i + 3) {
					final StringBuffer buf = new StringBuffer();
					buf.append(currencyCodes.charAt(i));
					buf.append(currencyCodes.charAt(i + 1));
					buf.append(currencyCodes.charAt(i + 2));
					final int index = Collections.binarySearch(allCurrencies,
							buf.toString());
					if (index >= 0) {
						currencyList.add(allCurrencies.get(index));
					}
				}
				dataForm.setCurrencyList(currencyList);
			}
		}
		
		
		String formFont = (String) userPrefMap.get("FORM_FONT");
		if (null != formFont) {
			formFont = formFont.trim();
			if (formFont.length() > 0) {
				// Newer format. For example, "Name:Arial;Style:BOLD;Size:14" builds Arial, bold,
				// size 14.
				if (formFont.startsWith(NAME_ID)) {
					final StringTokenizer tokenizer = new StringTokenizer(
							formFont, ";");
					
					String name = Font.SANS_SERIF;
					if (tokenizer.hasMoreTokens()) {
						final String nameToken = tokenizer.nextToken();
						// The first token is known to start with Name:, because the whole string
						// was checked, so stripping the prefix leaves the font name.
						name = nameToken.substring(NAME_ID.length());
					}
					
					int style = Font.PLAIN;
					if (tokenizer.hasMoreTokens()) {
						String styleToken = tokenizer.nextToken();
						// A second token without the Style: prefix keeps PLAIN but is still
						// consumed, so the size is then taken from the third token.
						if (styleToken.startsWith(STYLE_ID)) {
							styleToken = styleToken.substring(STYLE_ID.length()).trim();
							if (styleToken.equals(PLAIN)) {
								style = Font.PLAIN;
							} else if (styleToken.equals(BOLD)) {
								style = Font.BOLD;
							} else if (styleToken.equals(ITALIC)) {
								style = Font.ITALIC;
							} else if (styleToken.equals(BOLD_ITALIC)) {
								style = Font.BOLD | Font.ITALIC;
							} 
						}
						
					}
					// The default is 12, and a Size: value that doesn't parse falls back to 12.
					int size = 12;
					if (tokenizer.hasMoreTokens()) {
						String sizeToken = tokenizer.nextToken();
						if (sizeToken.startsWith(SIZE_ID)) {
							sizeToken = sizeToken.substring(SIZE_ID.length());
							try {
								size = Integer.parseInt(sizeToken);
							} catch (NumberFormatException e) {
								size = 12;
							}
						}
						
					}
					final Font font = new Font(name, style, size);
					dataForm.setFont(font);
				} else {
					// older "name-size" format
					boolean useFont = true;
					final int index = formFont.indexOf("-");
					String fontName = formFont;
					int fontSize = 12;
					if (index != -1) {
						fontName = formFont.substring(0, index);
						final String fontSizeTxt = formFont.substring(index + 1).trim();
						try {
							fontSize = Integer.parseInt(fontSizeTxt);
						} catch (NumberFormatException e) {
							useFont = false;
						}
					}
					if (useFont) {
						final Font font = new Font(fontName, Font.PLAIN, fontSize);
						dataForm.setFont(font);
					}
				}
			}
		}
		
		// Logs the values as read. AUTOCALC shows "true" when it was missing or "on", and
		// FORM_FONT shows the trimmed text.
		ErrorHandler.getHandler().info(dataForm, "GRID_STYLE_THEME: " + themeName);
		ErrorHandler.getHandler().info(dataForm,
				"AUTOSAVE_INTERVAL: " + autoSaveInterval);
		ErrorHandler.getHandler().info(dataForm, "AUTOCALC: " + autoCalc);
		ErrorHandler.getHandler().info(dataForm, "FORM_FONT: " + formFont);
		ErrorHandler.getHandler().info(dataForm, "CURRENCY_LIST: " + currencyCodes);
		ErrorHandler.getHandler().info(dataForm, "NOTE_INDICATOR_DISPLAYED: " + noteIndicatorDisp);
		ErrorHandler.getHandler().info(dataForm, "ROW_LABELS_DISPLAYED: " + rowLabelsDisp);
		ErrorHandler.getHandler().info(dataForm, "COLUMN_LABELS_DISPLAYED: " + colLabelsDisp);
		ErrorHandler.getHandler().info(dataForm, "NAVIGATION_DIRECTION: " + navDir);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		final Object eSource = evt.getSource();
		final String propName = evt.getPropertyName();
		
		// Handles only named events from a DataForm. Property names not listed below leave key
		// null, so nothing is sent.
		if (propName != null && eSource instanceof DataForm) {
			Object value = null;
			Object key = null;
			final DataForm dataForm = (DataForm) eSource;
			if (propName.equals("autoSaveInterval")) {
				key = "AUTOSAVE_INTERVAL";
				// Each value is read back from the form's getter, not from the event, and is later
				// sent as its toString text.
				value = new Long(dataForm.getAutoSaveInterval());
			} else if (propName.equals("autoCalculateEnabled")) {
				key = "AUTOCALC";
				value = new Boolean(dataForm.isAutoCalculateEnabled());
			} else if (propName.equals("noteIndicatorDisplayed")) {
				key = "NOTE_INDICATOR_DISPLAYED";
				value = new Boolean(dataForm.isNoteIndicatorDisplayed());
			} else if (propName.equals("rowLabelsDisplayed")) {
				key = "ROW_LABELS_DISPLAYED";
				final int labels = dataForm.getRowLabelsDisplayed();
				value = Integer.toString(labels);
			} else if (propName.equals("columnLabelsDisplayed")) {
				key = "COLUMN_LABELS_DISPLAYED";
				final int labels = dataForm.getColumnLabelsDisplayed();
				value = Integer.toString(labels);
			} else if (propName.equals("navigationDirection")) {
				key = "NAVIGATION_DIRECTION";
				final int navDir = dataForm.getNavigationDirection();
				// Reverses the loader's mapping, so any value other than 1, 2 or 3 is stored as
				// "DOWN", which the loader reads back as 0.
				if (navDir == 2) {
					value = "RIGHT";
				} else if (navDir == 1) {
					value = "UP";
				} else if (navDir == 3) {
					value = "LEFT";
				} else {
					value = "DOWN";
				}
			} else if (propName.equals("userThemeName")) {
				key = "GRID_STYLE_THEME";
				value = dataForm.getUserThemeName();
			} else if (propName.equals("currencyList")) {
				key = "CURRENCY_LIST";
				final List currencyList = dataForm.getCurrencyList();
				// An empty or null list is stored as CURRENCY_DEFAULT, which the loader turns back
				// into an empty list.
				if( currencyList == null || currencyList.isEmpty() ){
					value = "CURRENCY_DEFAULT";
				} else {
					final StringBuffer codeList = new StringBuffer();
					for( Iterator iterator = currencyList.iterator(); iterator.hasNext(); ){
						final ExrtData currency = (ExrtData) iterator.next();
						// Codes are joined with no separator. The loader splits them back into
						// three-character steps.
						codeList.append(currency.abbrev);
					}
					value = codeList.toString();
				}
			} else if (propName.equals("font")) {
				key = "FORM_FONT";
				value = null;
				final Font formFont = dataForm.getFont();
				final StringBuffer valueBuf = new StringBuffer();
				valueBuf.append(NAME_ID);
				valueBuf.append(formFont.getName());
				valueBuf.append(";");
				valueBuf.append(STYLE_ID);
				
				// The plain case is tested first, and bold with italic before bold alone, so a
				// bold italic font is written as BOLD_ITALIC and not as BOLD.
				if (formFont.isPlain()) {
					valueBuf.append(PLAIN);
				} else if (formFont.isBold() && formFont.isItalic()) {
					valueBuf.append(BOLD_ITALIC);
				} else if (formFont.isBold()) {
					valueBuf.append(BOLD);
				} else {
					valueBuf.append(ITALIC);
				}
				
				valueBuf.append(";");
				valueBuf.append(SIZE_ID);
				valueBuf.append(formFont.getSize());
				value = valueBuf.toString();
				// Besides storing the preference, the font is applied across the application's UI.
				this.updateApplicationFont(formFont);
			}
			
			// Sending runs only when a known property set both a key and a value.
			if( key != null && value != null ){
				try {
					final String valueString = value.toString();
					final String msg = "setUserPreference( {0}, {1} )";
					final Message message = new Message(msg, key.toString(),
							valueString);
					ErrorHandler.getHandler().info(this, message);
					dataForm.getRequestProcessor().setUserPreference(
							key.toString(), valueString);
				} catch (RemoteException re) {
					// A remote failure is logged as a warning. The form keeps its changed setting,
					// but the stored preference is not updated.
					String msg = RB.getStringResource(RB_KEY,
							"setUserPreferenceFailed.ex.txt");
					final Message message = new Message(msg, key, value);
					ErrorHandler.getHandler().warn(this, re, message);
				}
			}
		}
	}
	
	/**
	 * Replaces the font defaults for the listed Swing component keys, then refreshes the applet's
	 * and the dialogs' component trees so they pick up the new defaults.
	 */
	protected void updateApplicationFont(Font font) {
		// For the new font to take effect, need to 
		// reset UIManager fonts. For Dialogs, need to call 
		// SwingUtilities.updateComponentTreeUI(dialog) on all displayed dialogs 
		List fontPropNameList = new ArrayList();
	    fontPropNameList.add("Button.font");
	    fontPropNameList.add("ToggleButton.font");
	    fontPropNameList.add("RadioButton.font");
	    fontPropNameList.add("CheckBox.font");
	    fontPropNameList.add("ComboBox.font");
	    fontPropNameList.add("Label.font");
	    fontPropNameList.add("List.font");
	    fontPropNameList.add("MenuItem.font");
	    fontPropNameList.add("MenuItem.acceleratorfont");
	    fontPropNameList.add("RadioButtonMenuItem.font");
	    fontPropNameList.add("RadioButtonMenuItem.acceleratorfont");
	    fontPropNameList.add("CheckBoxMenuItem.font");
	    fontPropNameList.add("CheckBoxMenuItem.acceleratorfont");
		fontPropNameList.add("Menu.font");
		fontPropNameList.add("Menu.acceleratorfont");
		fontPropNameList.add("PopupMenu.font");
		fontPropNameList.add("Panel.font");
		fontPropNameList.add("OptionPane.font");
		fontPropNameList.add("ScrollPane.font");
		fontPropNameList.add("Viewport.font");
		fontPropNameList.add("TabbedPane.font");
		fontPropNameList.add("Table.font");
		fontPropNameList.add("TableHeader.font");
		fontPropNameList.add("TextField.font");
		fontPropNameList.add("TitledBorder.font");
		fontPropNameList.add("PasswordField.font");
		fontPropNameList.add("TextArea.font");
		fontPropNameList.add("TextPane.font");
		fontPropNameList.add("EditorPane.font");
		fontPropNameList.add("Toolbar.font");
		fontPropNameList.add("Tree.font");
	    
	    Iterator fontPropIterator = fontPropNameList.iterator();
	    // Wrapped as a FontUIResource so that updateComponentTreeUI treats it as a look-and-feel
	    // default. Components whose font came from a UI default receive the new one.
	    font = new FontUIResource(font);
	    while (fontPropIterator.hasNext()) {
	    	String fontProp = (String) fontPropIterator.next();
	    	UIManager.put(fontProp, font);
	    }
	    
	    WebDataEntry webApplet = (WebDataEntry) GlobalInfoTable.getApplet();
        if (null != webApplet){
        	FormView formView = webApplet.getFormView();
        	if (null != formView) {
        	    Component comps[] = formView.getComponents();
        	    for (int i = 0; i < comps.length; i++) {
        	 	   // Only direct GridView children of the form view get the font set explicitly.
        	 	   // Other components rely on the refreshed defaults.
        	 	   if (comps[i] instanceof GridView) {
        	 		  // Some components like the TextField in the
        	 		     // GridView have setFont() methods
	        	 	  comps[i].setFont(font);
        	 	   } 
        	    }  		
        	}
        	// The applet's tree is refreshed only when an applet is registered in GlobalInfoTable.
        	SwingUtilities.updateComponentTreeUI(webApplet);
        }
	    
	    // Dialogs are refreshed separately because they are windows of their own, outside the
	    // applet's component tree.
	    Map dialogMap = AbstractCommand.getDialogMap();
	    Iterator iter = dialogMap.values().iterator();
	    while (iter.hasNext()) {
	    	Dialog dialog = (Dialog) iter.next();
	    	SwingUtilities.updateComponentTreeUI(dialog);
	    }
	}
	

}
