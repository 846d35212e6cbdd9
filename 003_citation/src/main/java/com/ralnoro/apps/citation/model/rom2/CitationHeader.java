package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

/**
 * The header band of a section: banner on top, then the three pieces, then the divider.
 */
public class CitationHeader extends CitationRepeatingBand {

	/**
	 * A new, empty header for the section. It becomes the section's header only through
	 * {@link CitationSection#setHeader(CitationHeader)}.
	 */
	CitationHeader(CitationSection section) {
		super(section);
		Header header = new Header();
		createExtendedAttributes(header);
		setROMElement(header);
	}

	/**
	 * Wraps the section's existing header, reading its pieces.
	 */
	CitationHeader(CitationSection section, Header header) {
		super(section);
		if (header == null) {
			header = new Header();
			createExtendedAttributes(header);
		}
		setROMElement(header);
		initialize(header);
	}

	/**
	 * Marks a header band as one this application maintains. A null band is ignored.
	 */
	public static void createExtendedAttributes(Header header) {
		if (header != null) {
			header.getAttributeExtensions().setProperty("reportStudio:band", "header");
		}
	}

	/** The wrapped ROM header. */
	public Header getHeader() {
		return (Header) getROMElement();
	}

	/**
	 * Returns the default style effective for a text element in this header.
	 */
	public CitationStyle getDefaultTextStyle() {
		Text t = new Text();
		t.setParent(getHeader());
		Style ds = calculateEffectiveStyle(t);
		return CitationStyle.getStyle(ds, "color");
	}

	@Override
	protected int[] displayOrder() {
		return new int[] { BANNER_ORDER, LEFT_ORDER, MIDDLE_ORDER, RIGHT_ORDER, DIVIDER_ORDER };
	}
}
