package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

/**
 * The footer band of a section: divider on top, then the three pieces, then the banner.
 */
public class CitationFooter extends CitationRepeatingBand {

	/**
	 * A new, empty footer for the section. It becomes the section's footer only through
	 * {@link CitationSection#setFooter(CitationFooter)}.
	 */
	CitationFooter(CitationSection section) {
		super(section);
		Footer footer = new Footer();
		createExtendedAttributes(footer);
		setROMElement(footer);
	}

	/**
	 * Wraps the section's existing footer, reading its pieces.
	 */
	CitationFooter(CitationSection section, Footer footer) {
		super(section);
		if (footer == null) {
			footer = new Footer();
			createExtendedAttributes(footer);
		}
		setROMElement(footer);
		initialize(footer);
	}

	/**
	 * Marks a footer band as one this application maintains. A null band is ignored.
	 */
	public static void createExtendedAttributes(Footer footer) {
		if (footer != null) {
			footer.getAttributeExtensions().setProperty("reportStudio:band", "footer");
		}
	}

	/** The wrapped ROM footer. */
	public Footer getFooter() {
		return (Footer) getROMElement();
	}

	/**
	 * Returns the default style effective for a text element in this footer.
	 */
	public CitationStyle getDefaultTextStyle() {
		Text t = new Text();
		t.setParent(getFooter());
		Style ds = calculateEffectiveStyle(t);
		return CitationStyle.getStyle(ds, "color");
	}

	@Override
	protected int[] displayOrder() {
		return new int[] { DIVIDER_ORDER, LEFT_ORDER, MIDDLE_ORDER, RIGHT_ORDER, BANNER_ORDER };
	}
}
