/*
 * Sets up a sort selector dialog for the current request. It puts the form's action on the sort
 * action, swaps in localized OK, Cancel and Help buttons, gives the panel a fixed HTML layout, and
 * sets labels and styles on the panel's choice boxes and radios. setupSelectorUi is the only
 * method, and it changes the passed selector in place, reading the locale and resource strings
 * through the page context. SORT_DIALOG_TEMPLATE is built once in the static initializer, which
 * runs when the class is initialized and so before any call can use it.
 */
package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.html.Label;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class SortUtils
{
	/**
	 * The selector must already hold the OK, Cancel and Help buttons, and its panel must hold the
	 * choice boxes and radios fetched below. Each one is cast and dereferenced with no null check,
	 * so a missing component throws NullPointerException and one of another type throws
	 * ClassCastException.
	 */
	public static void setupSelectorUi(SortSelector selector, PageContext pageContext)
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

		Locale requestlocale = ViewUtils.getLocale(pageContext);
		Locale componentLocale = selector.getLocale();

		//If sort ui has already been setup for this user then return
		Object selectorButton = selector.getComponent("SELECTOR_CONTAINER_HELP_BUTTON");
		// Returns early only when both hold: the component under this key is a CitationButton, and
		// the locale stored on the selector equals the request locale. Any other case, including a
		// locale change between requests, falls through and rebuilds every component below.
		if((selectorButton instanceof CitationButton) && requestlocale.equals(componentLocale))
		{
			return;
		}

		SessionScopeManager.getLog(request, SortUtils.class)
				.log(Log.DEBUG, "\n\n\n >>>>>>> Setting up WRS ui for Sort Selector\n\n\n" ); //$NON-NLS-1$
		// Stored on the selector so that the locale comparison in the early-return check can match
		// on a later call.
		selector.setLocale(requestlocale);

		//action
		selector.getFormObject().setAction(request.getContextPath() + "/sort.do"); //$NON-NLS-1$

		//setup dialog theme
		selector.setTemplateKey("wrs_Dialog_Body_Wrapper");

		// One header style instance is shared by the SORT BY and THEN BY labels set further down.
		ImmutableStyleInfo styleInfo;

		// Selector container buttons
		styleInfo = new ImmutableStyleInfo("header");
		
		BaseButton ok = (BaseButton)selector.getComponent("SELECTORCONTAINER_OK_BUTTON");
		String okText = PagePropertyBean.getLabelWithMnemonic(pageContext, "ok.button.txt");
        // The new CitationButton keeps the old button's id, and its text comes from the
        // ok.button.txt resource with the mnemonic included. setComponent under the same key then
        // puts it in place of the framework button.
        CitationButton okButton = CitationButton.createStandaloneButton(request, ok.getId(), okText, null);
		selector.setComponent("SELECTORCONTAINER_OK_BUTTON", okButton);

		BaseButton cancel = (BaseButton)selector.getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
		String cancelText =	PagePropertyBean.getLabelWithMnemonic(pageContext, "cancel.button.txt");
		// Cancel follows the same pattern as OK, keeping the existing id and taking its text from
		// cancel.button.txt.
		CitationButton cancelButton = CitationButton.createStandaloneButton(request, cancel.getId(), cancelText, null);
		selector.setComponent("SELECTORCONTAINER_CANCEL_BUTTON", cancelButton);
		
		
		BaseButton help = (BaseButton)selector.getComponent("SELECTORCONTAINER_HELP_BUTTON");
		// The help button also gets an access key from help.button.txt and an onclick script that
		// opens the data sort help topic, which the OK and Cancel buttons do not get.
		String helpScript = HelpUtils.getLaunchHelpJavascript(request, HelpUtils.HELP_BUILDER_DATA_SORT);
		String helpText = PagePropertyBean.getLabelWithMnemonic(pageContext, "help.button.txt");
		CitationButton helpButton = CitationButton.createStandaloneButton(request, help.getId(), helpText, null);
		helpButton.setAccessKey(PagePropertyBean.getMnemonic(pageContext, "help.button.txt"));
		helpButton.setOnClick(helpScript);
		selector.setComponent("SELECTORCONTAINER_HELP_BUTTON", helpButton);
		
		// selector component
		SortSelectorPanel ssp = (SortSelectorPanel) selector.getDataSelectorPanel();
		// Tokens in the template such as %SORTSELECTOR_SORT_BY_LABEL use the same names as the
		// component keys set and fetched on this panel below.
		ssp.setTemplate( SORT_DIALOG_TEMPLATE);
		
		// SORT BY label
		BaseLabel sortByLabel = new Label();
		sortByLabel.setText( PagePropertyBean.getMessage(pageContext, "sort.sortByLabel.txt") );
		sortByLabel.setStyleInfo(styleInfo);
		ssp.setComponent("SORTSELECTOR_SORT_BY_LABEL", sortByLabel);
		
		// THEN BY label
		BaseLabel thenByLabel = new Label();
		thenByLabel.setText(PagePropertyBean.getMessage(pageContext, "sort.thenByLabel.txt"));
		thenByLabel.setStyleInfo(styleInfo);
		ssp.setComponent("SORTSELECTOR_THEN_BY_LABEL1", thenByLabel);
		
		//select boxes : colour quite local to sort dialogue
		ChoiceBox sortByCB = (ChoiceBox) ssp.getComponent("SORTSELECTOR_SORT_BY_CHOICEBOX");
		sortByCB.setStyleInfo(new ImmutableStyleInfo("sortSelectorDropdown"));
		// The variable is reused for the first THEN BY choice box, so both dropdowns end up with
		// the same sortSelectorDropdown style.
		sortByCB = (ChoiceBox) ssp.getComponent("SORTSELECTOR_THEN_BY_CHOICEBOX1");
		sortByCB.setStyleInfo(new ImmutableStyleInfo("sortSelectorDropdown"));

		//radio buttons colour so labels display
		ImmutableStyleInfo labelStyleInfo = new ImmutableStyleInfo("label");
		Radio sBRadio = (Radio)ssp.getComponent("SORTSELECTOR_SORT_BY_RADIO");
		// Both radios put one shared label style instance under their RADIO_LABEL style map entry.
		sBRadio.getStyleMap().put("RADIO_LABEL", labelStyleInfo);
		
		sBRadio = (Radio)ssp.getComponent("SORTSELECTOR_THEN_BY_RADIO1");
		sBRadio.getStyleMap().put("RADIO_LABEL", labelStyleInfo);

		ssp.setComponent("SORTSELECTOR", ssp);
	}

	// Layout template for the sort selector panel
	static final String SORT_DIALOG_TEMPLATE;
	
	static {
		// Lays out a table with three columns: a control, a spacer and a control. It has three
		// groups, one for the primary sort and two for THEN BY levels, and each group is a label
		// row followed by a choice box and radio row, with spacer rows between the groups.
		StringBuffer sb = new StringBuffer();
        
				
		sb.append("<table summary=\"\" style=\"width: 100%;\">\n")
        .append("<tbody>\n")
          //Row 1
          .append("\t<tr> <!-- sort by type -->\n")
            .append("\t\t<td>\n")
              .append("\t\t\t%SORTSELECTOR_SORT_BY_LABEL\n")
            .append("\t\t</td>\n")
            .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
            .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
          .append("\t</tr>\n")
          //Row 2
          .append("\t<tr valign=\"top\">\n")
            .append("\t\t<td style=\"width: 100%;\">\n")
              .append("\t\t\t%SORTSELECTOR_SORT_BY_CHOICEBOX\n")
            .append("\t\t</td>\n")
            .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
            .append("\t\t<td style=\"width: 100%;\">\n")
              .append("\t\t\t%SORTSELECTOR_SORT_BY_RADIO\n")
            .append("\t\t</td>\n")
          .append("\t</tr>\n")
          //Row Spacer
          .append("\t<tr> <!-- selector row spacer --> <td><span class=\"selectorRowSpacer\">&nbsp;</span></td></tr>\n")
          //Row 3
          .append("\t<tr> <!-- first then by type -->\n")
            .append("\t\t<td>\n")
              .append("\t\t\t%SORTSELECTOR_THEN_BY_LABEL1\n")
            .append("\t\t</td>\n")
            .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
            .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
          .append("\t</tr>\n")
          //Row 4
          .append("\t<tr valign=\"top\">\n")
            .append("\t\t<td style=\"width: 100%;\">\n")
              .append("\t\t\t%SORTSELECTOR_THEN_BY_CHOICEBOX1\n")
            .append("\t\t</td>\n")
            .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
            .append("\t\t<td style=\"width: 100%;\">\n")
              .append("\t\t\t%SORTSELECTOR_THEN_BY_RADIO1\n")
            .append("\t\t</td>\n")
          .append("\t</tr>\n")
          //Row Spacer
          .append("\t<tr> <!-- selector row spacer --> <td><span class=\"selectorRowSpacer\">&nbsp;</span></td></tr>\n")
          //Row5
          .append("\t<tr> <!-- second then by type -->\n")
          .append("\t\t<td>\n")
            .append("\t\t\t%SORTSELECTOR_THEN_BY_LABEL2\n")
          .append("\t\t</td>\n")
          .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
          .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
        .append("\t</tr>\n")
        //Row 6
        .append("\t<tr valign=\"top\">\n")
          .append("\t\t<td style=\"width: 100%;\">\n")
            .append("\t\t\t%SORTSELECTOR_THEN_BY_CHOICEBOX2\n")
          .append("\t\t</td>\n")
          .append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
          .append("\t\t<td style=\"width: 100%;\">\n")
            .append("\t\t\t%SORTSELECTOR_THEN_BY_RADIO2\n")
          .append("\t\t</td>\n")
        .append("\t</tr>\n")
      .append("</tbody>\n")
    .append("</table>\n");
        

        // A static final field must be assigned exactly once, and this is that assignment; the
        // buffer is turned into the string here.
        SORT_DIALOG_TEMPLATE = sb.toString();
	}

}
