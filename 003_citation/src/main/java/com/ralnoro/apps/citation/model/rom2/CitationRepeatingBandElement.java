/*
 * Holds one slot of a header or footer band: a type (NONE, TEXT or an image file name), the Text
 * or Image it shows, a width string and an alignment. setText and setImage derive the type from
 * their argument, while setup sets all four fields as given.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.text.Text;

public class CitationRepeatingBandElement {

	public static final String NONE = "OPTION_NONE";

	public static final String TEXT = "OPTION_TEXT";

	/**
	 * The value of this property is either the name of an image, {@link #NONE}
	 * or {@link #TEXT}.
	 */
	private String _type = NONE;

	private Object _textOrImage = null;

	private String _width = "0";

	private String _alignment = "center";

	private void setType(String type) {

		_type = type;
	}

	private void setObject(Object object) {
		_textOrImage = object;
	}

	public void setAlignment(String alignment) {

		_alignment = alignment;
	}

	public void setText(Text text) {

		_type = TEXT;
		_textOrImage = text;
	}

	/**
	 * The type becomes the image's file name, so a later isImage check depends on that name being
	 * neither NONE nor TEXT.
	 */
	public void setImage(Image image) {

		_type = image.getFile();
		_textOrImage = image;
	}

	public void setWidth(String width) {

		_width = width;
	}

	public String getType() {

		return _type;
	}

	public Object getObject() {
		return _textOrImage;
	}

	public String getWidth() {

		return _width;
	}

	public String getAlignment() {

		return _alignment;
	}

	boolean isNone() {

		return NONE.equals(_type);
	}

	boolean isText() {

		return TEXT.equals(_type);
	}

	/**
	 * Any type other than NONE or TEXT counts as an image, so a null type also counts as one.
	 */
	boolean isImage() {

		return !(isText() || isNone());
	}

	void setup(String type, Object object, String width, String alignment) {

		setType(type);
		setObject(object);
		setWidth(width);
		setAlignment(alignment);
	}

}
