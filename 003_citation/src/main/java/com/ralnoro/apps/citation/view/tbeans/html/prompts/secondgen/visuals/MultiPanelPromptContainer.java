/*
 * Lays out a list of prompt property panels as the rows of one HTML table and registers them with
 * the container's client-side script. write first hands the container's decorators to every panel.
 * It rebuilds a composite layout whose template places each panel under a key PANEL_0, PANEL_1 and
 * so on, and renders it with the request and response attached. It then writes the script and
 * clears the request, the response and the panel decorators. Action requests go to the one panel a
 * subclass picks through getActionedPanel. close closes each panel and releases the layout.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate.PromptContainerDecoratorInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class MultiPanelPromptContainer extends WRSPromptContainer {

	/** name of the layout parameter for a child panel. */
	private static final String PANEL_TEMPLATE_KEY_PREFIX = "PANEL_";

	private BaseCompositeLayout _layout = null;
	/**
	 * List order decides both the layout keys and the order of the addPromptPanel calls in the
	 * script.
	 */
	private List /* <WRSPromptPropertiesPanel> */_promptPanels = ListFactory
			.newList();

	private BaseCompositeLayout _getLayout() {
		// Created lazily; close sets it to null, so a later write builds a fresh one.
		if (_layout == null) {
			_layout = new BaseCompositeLayout();
		}
		return _layout;
	}

	private List _getPromptPanels() {
		return _promptPanels;
	}

	protected int getPromptPanelCount() {
		return _getPromptPanels().size();
	}

	protected WRSPromptPropertiesPanel getPromptPanel(int i) {
		return (WRSPromptPropertiesPanel) _getPromptPanels().get(i);
	}

	protected void clearPromptPanels() {
		_promptPanels.clear();
	}

	protected void addPromptPanels(Collection promptPanelToAdd) {
		CommonUtils.addNonDuplicates(promptPanelToAdd, _promptPanels);
	}

	protected boolean addPromptPanel(WRSPromptPropertiesPanel promptPanel) {
		// contains compares with equals, so a panel equal to one already listed is rejected and
		// false is returned.
		if (_promptPanels.contains(promptPanel)) {//NOSONAR
			// same object panel can't appear twice
			return false;
		}
		return _promptPanels.add(promptPanel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.
	 * WRSPromptContainer
	 * #write(java.io.Writer, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public synchronized void write(Writer writer, HttpServletRequest rq,
			HttpServletResponse rs) throws IOException {

		// Must pass the decorator to each of the sub tbeans before preparation.
		_propagatePreSubCompDecorator(getPreSubCompDecorator());
		// Decorators are set before _prepareLayout and rendering so that panels see them while
		// writing.
		_propagateDecorator(getDecorator());

		// PREPARE
		_prepareLayout();

		BaseCompositeLayout layout = _getLayout();

		if (layout == null) {
			return;
		}

		layout.setRequest(rq);
		layout.setResponse(rs);

		// RENDER
		layout.write(writer);
		writeJavascript(writer, rq, rs);

		// Cleared so the layout does not keep request objects between writes.
		layout.setRequest(null);
		layout.setResponse(null);

		// must pass in nulls so as not to hold onto resources
		_propagatePreSubCompDecorator(null);
		_propagateDecorator(null);
	}

	private void _propagatePreSubCompDecorator(PromptContainerDecoratorInterface ptcd) {

		List promptPanelsVector = _getPromptPanels();

		if (CommonUtils.isEmpty(promptPanelsVector)) {
			return;
		}

		WRSPromptPropertiesPanel panel;
		for (Iterator ppi = promptPanelsVector.iterator(); ppi.hasNext();) {
			panel = (WRSPromptPropertiesPanel) ppi.next();
			panel.setPreSubComponentDecorator(ptcd);
		}
	}

	private void _propagateDecorator(PromptContainerDecoratorInterface ptcd) {

		List promptPanelsVector = _getPromptPanels();

		if (CommonUtils.isEmpty(promptPanelsVector)) {
			return;
		}
		
		WRSPromptPropertiesPanel panel;
		for (Iterator ppi = promptPanelsVector.iterator(); ppi.hasNext();) {
			panel = (WRSPromptPropertiesPanel) ppi.next();
			panel.setDecorator(ptcd);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.
	 * WRSPromptContainer
	 * #writeJavascript(java.io.Writer, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void writeJavascript(Writer writer, HttpServletRequest rq,
			HttpServletResponse rs) throws IOException {

		super.writeJavascript(writer, rq, rs);
		String jsHandle = getJavascriptHandle();

		StringBuilder jsCode = new StringBuilder();
		// Emits one script block; two panels give two lines calling
		// jsHandle.addPromptPanel(panelHandle), in list order.
		jsCode.append("\n").append(JavaScriptIncludeHandler.getStartScript());

		final int promptPanelCount = getPromptPanelCount();
		for (int i = 0; i < promptPanelCount; i++) {
			String panelHandle = getPromptPanel(i).getJavascriptHandle();
			jsCode.append("\n\t").append(jsHandle)
					.append(".addPromptPanel(").append(panelHandle).append(");");
		}

		jsCode.append("\n").append(JavaScriptIncludeHandler.getEndScript());

		writer.write(jsCode.toString());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.servlet.tbeans.ActionTransformationInterface#
	 * processActionRequest(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public synchronized void processActionRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// A null from the subclass means the request targets no panel, and it is ignored.
		WRSPromptPropertiesPanel actionedPanel = getActionedPanel(request);
		if (actionedPanel == null) {
			return;
		}

		// Locks the panel as well as the container while its actions run.
		synchronized (actionedPanel) {
			actionedPanel.processAllActions(request, response);
		}
	}

	protected abstract WRSPromptPropertiesPanel getActionedPanel(
			HttpServletRequest request);

	/**
	 * For example, panel 2 gives the key "PANEL_2", which the template refers to as "%PANEL_2".
	 */
	protected String getPanelLayoutKey(int panelNumber) {

		// left in method to allow for subclasses to handle a series of prompt
		// panels
		// if necessary
		StringBuffer buf = new StringBuffer(PANEL_TEMPLATE_KEY_PREFIX);
		buf.append(panelNumber);
		return buf.toString();
	}

	private void _prepareLayout() {

		BaseCompositeLayout layout = _getLayout();

		// Drops the components from the previous write so that removed panels are not rendered;
		// keys are reassigned from 0 each time.
		layout.removeAllComponents();

		_prepareLayoutTemplate(layout);
	}

	private void _prepareLayoutTemplate(BaseCompositeLayout layout) {
		int i = 0;
		// The counter matches the loop in prepareLayoutTemplate, so each key set here appears once
		// in the template.
		for (Iterator ppi = _getPromptPanels().iterator(); ppi.hasNext();) {
			layout.setComponent(getPanelLayoutKey(i++),
					(TransformationInterface) ppi.next());
		}

		layout.setTemplate(prepareLayoutTemplate().toString());

	}
	
	protected String prepareLayoutTemplate() {
		final int promptPanelCount = getPromptPanelCount();
		StringBuffer template = new StringBuffer(400);
		
		// one table row per prompt panel
		template.append("\n<table style=\"width:100%;\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\">"); //$NON-NLS-1$
		String panelKey;
		for (int i = 0; i < promptPanelCount; i++) {
			panelKey = getPanelLayoutKey(i);
			template.append("\n\t<tr>"); //$NON-NLS-1$
			// The "%" followed by the key marks where the panel registered under that key is
			// placed inside the cell.
			template.append("\n\t\t<td>").append("\n\t\t\n%").append(panelKey) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\n\t\t</td>"); //$NON-NLS-1$
			template.append("\n\t</tr>"); //$NON-NLS-1$
		}
		template.append("\n</table>"); //$NON-NLS-1$	
		return template.toString();
	}

	@Override
	public void close() {
		try {
			
			// Panels close before the layout is released; super.close runs in finally even if a
			// panel's close throws.
			final int promptPanelCount = getPromptPanelCount();
			for (int i = 0; i < promptPanelCount; i++) {
				getPromptPanel(i).close();
			}
			
			if (_layout != null) {	
				_layout.cleanUpResources(); 
				_layout.removeAllComponents();
			}			
			_layout = null;
			
		} finally {
			
			super.close();
		}
	}

}
