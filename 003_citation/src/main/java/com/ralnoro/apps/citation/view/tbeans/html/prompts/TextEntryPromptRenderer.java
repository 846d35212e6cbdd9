/*
 * Renders a single-line text entry for a prompt and fills it from the prompt's data. The
 * constructor installs a TextEntry under a fixed component key. moveDataToView copies the prompt's
 * details, the renderer's name and the first user response into that entry. render writes the
 * component tree, then a script that attaches an invalid-character filter to the input by its id.
 * The request and response are attached only while render runs.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TextEntryPromptRenderer extends AbstractPromptRenderer {

	/**
	 * Key under which the editor component is stored and looked up by the constructor, render and
	 * moveDataToView.
	 */
	private static final String PROMPT_EDITOR = "PROMPT_EDITOR";

	boolean _isModelSet = false;

	public TextEntryPromptRenderer(PromptInterface pi) {
		super(pi);
		_ensureResponseEditorSet();
	}

	private void _ensureResponseEditorSet() {
		// Creates a new editor only when the slot is empty or holds something other than a
		// TextEntry, so repeated calls keep an existing editor and its text.
		if (!(this.getComponent(PROMPT_EDITOR) instanceof TextEntry)) {
			TextEntry tb = new TextEntry();
			tb.setText(null);
			this.setComponent(PROMPT_EDITOR, tb);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.servlet.tbeans.TransformationInterface#render(javax.servlet.http
	 * .HttpServletRequest, javax.servlet.http.HttpServletResponse,
	 * java.io.Writer)
	 */
	@Override
	public void render(HttpServletRequest request, HttpServletResponse response, Writer writer) throws IOException {

		setRequest(request);
		setResponse(response);

		// Fetched before writing so that its id can be placed in the script that follows the
		// markup.
		BaseTextEntry textEntry = (BaseTextEntry) getComponent(PROMPT_EDITOR);

		write(writer);

		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">");
		sb.append("\tvar nameInput = document.getElementById('").append(textEntry.getId()).append("');");
		sb.append("\tvar invalidCharacterListener = new RemoveInvalidFilterChars(nameInput);");
		sb.append("invalidCharacterListener.initialize();");
		sb.append("</script>");
		writer.write(sb.toString());

		// Reset after writing so the renderer does not keep request objects between renders.
		setRequest(null);
		setResponse(null);
	}

	/**
	 * This method converts the contents of prompt (model element) to the
	 * appropriate values in the view element.
	 */
	@Override
	public void moveDataToView() {
		PromptInterface model = getPrompt();
		// Called again here so the cast below finds a TextEntry even if the component was replaced
		// after construction.
		_ensureResponseEditorSet();
		BaseTextEntry view = (BaseTextEntry) getComponent(PROMPT_EDITOR);
		view.setTitle(model.getDetails());
		view.setName(getName());
		view.setMaximumLength(256);
		String[] userResponses = model.getUserResponses();
		String userResponse = "";
		// Only the first response is shown; a null or empty array leaves the field as an empty
		// string rather than null.
		if (null != userResponses && userResponses.length > 0) {
			userResponse = filterHtmlAttribute(userResponses[0]);
		}
		view.setText(userResponse);
	}
}
