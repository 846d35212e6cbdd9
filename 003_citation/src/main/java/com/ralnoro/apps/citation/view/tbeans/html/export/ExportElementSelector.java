package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Extension of <code>ExportSelector</code> class that replace the
 * standard OK and CANCEL buttons with OK, CANCEL and HELP buttons
 * with the same behavior.
 */
public class ExportElementSelector extends ExportSelector {
	
	public static final String WRS_FORM_NAME = "ExportSelectorForm";

	public ExportElementSelector() {
		super();

		setTemplateKey("wrs_Dialog_Body_Wrapper");

		// Labels are read for the locale current at construction; setLocaleDependentProperties
		// relabels OK and Cancel if the locale changes later.
		L10N l10n = this.getL10N(this.getLocale());
		
		{
			// The replacement keeps the prototype's id, so anything that finds the OK button by id
			// still finds it; only the look and label change.
			BaseButton prototype = (BaseButton)this.getComponent("SELECTORCONTAINER_OK_BUTTON");
			String label = l10n.getString("ok.button.txt");
			//replacing the OK button to get "cw"-like OK button (see TableViewSelectorPanel)
			this.setComponent("SELECTORCONTAINER_OK_BUTTON", CitationButton.createStandaloneButton(null, 
					prototype.getId(), label));
		}

		{
			BaseButton prototype = (BaseButton)this.getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
			String label = l10n.getString("cancel.button.txt"); 
			//replacing the CANCEL button to get "cw"-like CANCEL button (see TableViewSelectorPanel)
			this.setComponent("SELECTORCONTAINER_CANCEL_BUTTON", CitationButton.createStandaloneButton(null, 
					prototype.getId(), label));
		}
		//adding HELP button
		this.setComponent(
				"SELECTORCONTAINER_HELP_BUTTON", 
				CitationButton.createStandaloneButton(null, "cwHelpButton", l10n.getString("help.button.txt"))
				);
		
		//disable the CSS used for style customization
		((ExportSelectorPanel)this.getDataSelectorPanel()).setExportCSS(false);
	}
	
	protected final L10N getL10N(Locale locale) {
		return L10N.getL10N(locale);
	}

	protected final L10N getL10N() {
		return getL10N(getLocale());
	}
	
	/** @see BaseTemplatizableComponent#setLocaleDependentProperties(Locale) */
	protected void setLocaleDependentProperties(Locale l) {
		super.setLocaleDependentProperties(l);
		
		L10N l10n = getL10N(l);

		// The null checks let this run when a button is absent. The help button is not relabeled
		// here; prepareHelpButton does that on every write.
		BaseButton okButton = (BaseButton)getComponent("SELECTORCONTAINER_OK_BUTTON");
		if (okButton != null)
			okButton.setLabel(l10n.getString("ok.button.txt"));

		BaseButton cancelButton = (BaseButton)getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
		if (cancelButton != null)
			cancelButton.setLabel(l10n.getString("cancel.button.txt"));
	}

	/**
	 * @see BaseHTMLComponent#write(PrintWriter)
	 */
	public void write(PrintWriter out) throws IOException {

		// Runs before each render, so the help label, access key and any subclass onClick follow
		// the current locale and request.
		this.prepareHelpButton();
		super.write(out);
	}
	
	protected void prepareHelpButton() {
		//preparing HELP button
		BaseButton helpBtn = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
		if (helpBtn != null) {
			String label = this.getL10N().getString("help.button.txt");
			// Label and access key come from the same localized string, so the mnemonic stays in
			// step with the text.
			helpBtn.setLabel(PagePropertyBean.toLabelWithMnemonic(label));
			helpBtn.setAccessKey(PagePropertyBean.toMnemonic(label));
		}
	}

}
