package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html.PercentCalculationsSelectorPanel;

import org.apache.struts.action.ActionForm;

/**
 * Form bean to use with pages related to creating a percent item
 *
 */
public class PercentageItemDialogFormBean
extends
ActionForm {
	
	/**
	 * Null until setTBean is called. The form holds the panel reference last set, with no check on
	 * it.
	 */
	private PercentCalculationsSelectorPanel _tBean = null;
	
	/**
	 * gets the percent calc tbean for the form.
	 * @return PercentCalculationsSelectorPanel
	 */
	public PercentCalculationsSelectorPanel getTBean() {
		return _tBean;
	}
	
	/**
	 * sets up the percent calc tbean for use.
	 * @param bean
	 */
	public void setTBean( PercentCalculationsSelectorPanel bean ) {
		_tBean = bean;
	}
	
}
