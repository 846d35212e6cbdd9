/*
 * Writes a prompt's annotations as HTML spans. isVisible requires both the base visibility and a
 * non-empty annotation array from the prompt component model. write then emits one span per
 * annotation, with line breaks between them. Each span carries the component's id, inline style,
 * style class and custom attributes when they are present. Its text is the annotation's key and
 * values, formatted through the localization bundle for the current locale and then HTML-encoded.
 * Style info starts as null and is only set through setStyleInfo.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.struts.action.ActionMessage;

/**
 * Visual indicator of prompt annotations.
 */
public class AnnotationHandler extends BaseTransformation implements
		StyleInterface {

	private WRSPromptComponentModelInterface _promptComponentModel;
	private StyleInfo _styleInfo = null;

	public AnnotationHandler(
			WRSPromptComponentModelInterface promptComponentModel) {
		_promptComponentModel = promptComponentModel;
	}

	public StyleInfo getStyleInfo() {
		return _styleInfo;
	}
	
	/**
	 * Gets the class id from the style element.
	 * 
	 * @return the class id
	 */
	private String _getStyleClass() {
		StyleInfo styleInfo = getStyleInfo();
		if (styleInfo == null) {
			return null;
		}
		return styleInfo.getClassid();
	}

	/**
	 * Gets the inline style.
	 * 
	 * @return the inline style
	 */
	private String _getInlineStyle() {
		StyleInfo styleInfo = getStyleInfo();
		if (styleInfo == null) {
			return null;
		}
		return styleInfo.getStyle();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.servlet.tbeans.StyleInterface#setStyleInfo(com.ralnoro.servlet.tbeans
	 * .StyleInfo)
	 */
	public void setStyleInfo(StyleInfo styleInfo) {
		_styleInfo = styleInfo;
	}

	@Override
	public boolean isVisible() {
		if (super.isVisible()) {
			// Hidden when the model's annotation array is empty, so write produces no output at
			// all.
			return !CommonUtils.isEmpty(_getAnnotations());
		}
		return false;
	}

	private L10N _getResourceBundle() {
		return L10N.getL10N(getLocale());
	}

	private ActionMessage[] _getAnnotations() {
		return _promptComponentModel.getAnnotations();
	}

	public void write(PrintWriter pw) throws IOException {

		if (!isVisible()) {
			return;
		}

		// write out the existing annotations
		ActionMessage[] annotations = _getAnnotations();

		if (!CommonUtils.isEmpty(_getAnnotations())) {

			for (int i = 0; i < annotations.length; i++) {
				// The separator goes before every annotation except the first; three annotations
				// give two breaks.
				if (i > 0) {
					pw.print("\n<br>\n");
				}
				_writeMessage(annotations[i], pw);
			}
		}

	}

	/**
	 * Writes one annotation as a localized, HTML-encoded span.
	 */
	private void _writeMessage(ActionMessage message, Writer writer)
			throws IOException {
		StringBuilder htmlCode = new StringBuilder();

		htmlCode.append("<span");

		// The same id is written on every span, so several annotations share one id value.
		if (!CommonUtils.isEmpty(getId())) {
			htmlCode.append(" id=\"" + getId() + "\"");
		}

		String style = _getInlineStyle();
		if (!CommonUtils.isEmpty(style)) {
			htmlCode.append(" style=\"").append(style).append("\"");
		}
		String classId = _getStyleClass();
		if (!CommonUtils.isEmpty(classId)) {
			htmlCode.append(" class=\"").append(classId).append("\"");
		}

		if (!CommonUtils.isEmpty(getCustomAttributes())) {
			htmlCode.append(" ").append(getCustomAttributes());
		}
		htmlCode.append(">");

		// The localized text built from the message key and its substitution values is what gets
		// encoded, not the raw key.
		final String s = CommonUtils.htmlEncodeForDisplay(_getResourceBundle()
				.processFormat(message.getKey(), message.getValues()));
		// An empty formatted message still produces an empty span.
		if (!CommonUtils.isEmpty(s)) {
			htmlCode.append(s);
		}
		htmlCode.append("</span>");

		writer.write(htmlCode.toString());
	}

}
