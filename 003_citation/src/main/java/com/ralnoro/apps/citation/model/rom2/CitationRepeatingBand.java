/*
 * Keeps a report section's header or footer band as three side-by-side pieces (left, middle,
 * right), each empty, rich text or an image, plus an optional full-width banner image and a
 * divider line. initialize reads an existing band's visual elements into the pieces. The update
 * methods take dialog values and rebuild the pieces through processPieces; updateLowLevel then
 * clears the band, re-adds the elements in the subclass's displayOrder on a three-column gridded
 * layout and notes a structure change. Dynamic date text in the pieces is refreshed from the
 * section's query date on every rebuild, and setRefreshDate refreshes such dates in every header
 * and footer of a report.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.text.DynamicTextDataType;
import com.ralnoro.apps.citation.model.rom2.text.EmptyTextException;
import com.ralnoro.apps.citation.model.rom2.text.HTMLGeneration;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElements;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.model.rom2.text.TextTranslator;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.RepeatingBand;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Text;

import java.util.Collection;
import java.util.List;

public abstract class CitationRepeatingBand extends CitationViewElement {

	/**
	 * Piece type meaning an empty slot; it has the same value as
	 * CitationRepeatingBandElement.NONE, so types from either class compare equal.
	 */
	public static String NONE = "OPTION_NONE";

	/**
	 * Piece type meaning rich text; any other type string is read as an image file name.
	 */
	public static String TEXT = "OPTION_TEXT";

	/**
	 * Slot indexes into the children, columns and colspans arrays of addToBand; displayOrder
	 * returns these values in the order the elements are added.
	 */
	protected static final int BANNER_ORDER = 0;

	protected static final int LEFT_ORDER = 1;

	protected static final int MIDDLE_ORDER = 2;

	protected static final int RIGHT_ORDER = 3;

	protected static final int DIVIDER_ORDER = 4;

	/**
	 * Full-width image above the pieces, spanning all three columns; null means no banner.
	 */
	private Image _banner = null;

	private String _bannerAlignment = "center";

	private Line _divider = null;

	/**
	 * Held only for callers through the getter and setter; no method shown here reads it.
	 */
	private boolean _dateChecked = false;

	/**
	 * Fallback HTML for a missing text or one whose generated HTML is blank.
	 */
	protected static final String DEFAULT_HTML = "<html><body></body></html>";

	/**
	 * Built from the session's locale and time zone, so plain-text renderings of the pieces follow
	 * the user's settings.
	 */
	protected final TextTranslator _utils;

	/*
	 * The left, middle and right pieces of the band.
	 */
	CitationRepeatingBandElement _element[] = null;

	/**
	 * Needs a section with a session scope manager, because the translator is built here from its
	 * locale and time zone.
	 */
	protected CitationRepeatingBand(CitationSection section) {

		super(section);

		_utils = new TextTranslator(section.getSessionScopeManager().getLocale(),
				section.getSessionScopeManager().getTimeZone());

		// Index 0 is the left piece, 1 the middle and 2 the right; addToBand places them in
		// columns 1, 2 and 3.
		_element = new CitationRepeatingBandElement[] { new CitationRepeatingBandElement(),
				new CitationRepeatingBandElement(), new CitationRepeatingBandElement() };

		// Only the middle slot starts at width 100; the side slots keep the element default of
		// "0", so a new band gives the middle the full width.
		_element[1].setup(NONE, null, "100", "center");
	}

	public Object getObject(int position) {

		return _element[position].getObject();
	}

	/**
	 * An image piece yields its file name, a text piece its plain text ("" for a null Text), and
	 * an empty piece "".
	 */
	public String getTextValue(int position) {

		CitationRepeatingBandElement element = _element[position];

		if (element.isImage()) {
			return ((Image) element.getObject()).getFile();
		}

		if (element.isText()) {

			Text t = (Text) element.getObject();

			return (t == null) ? "" : _utils.asPlainText(t);
		}

		return "";
	}

	public String getWidth(int position) {

		return _element[position].getWidth();
	}

	public String getType(int position) {

		return _element[position].getType();
	}

	public String getAlignment(int position) {

		return _element[position].getAlignment();
	}

	public String getBannerAlignment() {

		return _bannerAlignment;
	}

	public void setBannerAlignment(String ba) {

		_bannerAlignment = ba;
	}

	public String getBannerValue() {

		return (null == _banner) ? "" : _banner.getFile();
	}

	public Line getDivider() {

		return _divider;
	}

	public boolean getDateChecked() {

		return _dateChecked;
	}

	public void setText(int position, Text text) {

		_element[position].setText(text);
	}

	public void setImage(int position, Image image) {

		_element[position].setImage(image);
	}

	public void setAlignment(int position, String alignment) {

		_element[position].setAlignment(alignment);
	}

	public void setBanner(Image image) {

		_banner = image;
	}

	public void setDivider(Line divider) {

		_divider = divider;
	}

	public void setDateChecked(boolean dateChecked) {

		_dateChecked = dateChecked;
	}

	/**
	 * Returns true as soon as a banner, a divider or any slot whose type is not NONE is found.
	 */
	public boolean hasContent() {

		if (_banner != null) {
			return true;
		}

		if (_divider != null) {
			return true;
		}

		for (int i = 0; i < 3; i++) {

			final String opt = this.getType(i);

			if (!opt.equals(CitationRepeatingBandElement.NONE)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null text or one whose generated HTML is empty or whitespace gives DEFAULT_HTML, so
	 * callers always get a full HTML document.
	 */
	public String getTextAsHtml(Text text) {

		String str = "";

		if (text == null) {
			str = DEFAULT_HTML;
		} else {

			str = HTMLGeneration.asHtmlText(text);

			if (CommonUtils.isEmptyOrWhiteSpace(str)) {
				str = DEFAULT_HTML;
			}
		}

		return str;
	}

	/**
	 * Non-text slots, images included, give "" rather than DEFAULT_HTML.
	 */
	public String getTextAsHtml(int position) {

		// Should this be an error condition?
		if (!_element[position].isText()) {
			return "";
		}

		final Text text = (Text) getObject(position);

		return getTextAsHtml(text);
	}

	/**
	 * Returns null for null, empty or whitespace input and when parsing throws; processPieces
	 * turns a null result into an empty slot.
	 */
	protected Text generateText(String string) {

		Text t = null;

		if (!CommonUtils.isEmptyOrWhiteSpace(string)) {
			try {

				// The "<html>" prefix is matched in any case; other strings become a plain Text of
				// the raw string.
				if (string.toUpperCase().startsWith("<HTML>")) {

					HTMLParserForTextReportElementsInterface _html = HTMLParserForTextReportElements.parse(string, false);

					// When the parser returns nothing, the raw markup itself is kept as plain
					// text.
					if (null == _html) {
						t = new Text(string);
					} else {
						t = (Text) _html.asRomElement();
					}
				} else {
					t = new Text(string);
				}
			} catch (final CitationReportException e) {
			} catch (final EmptyTextException e) {
			}
		}

		return t;
	}

	/**
	 * Walks the band's children in order, filling slots from index i upward: each Text or in-row
	 * Image fills one slot, while a spanning Image becomes the banner and a Line the divider.
	 */
	protected void initialize(RepeatingBand band) {

		final List visualElements = band.getVisualElements();
		// With fewer than three non-line children the band is read in the old form: its first text
		// goes to the middle slot and every gridded image is taken as the banner.
		boolean old = treatAsOld(visualElements);

		int i = 0;
		if (old) {
			i = 1;
		}

		for (int k = 0; k < visualElements.size(); k++) {

			final VisualElement element = (VisualElement) visualElements.get(k);

			if (element instanceof Text) {

				final Text t = (Text) element;

				if (t != null) {

					// A text with no rich text elements still uses up its slot but leaves the
					// slot's type and object unchanged.
					if (t.getRichTextElements().size() > 0) {
						setText(i, t);
					}

					final ConstraintElement constraint = t.getConstraint();

					if (constraint != null) {

						final Length length = constraint.getWidth();

						if (length != null) {

							// Rounds the width with a 0.49 bias then truncates: 33.3 gives 33,
							// 33.5 gives 33 (33.99), 33.6 gives 34 (34.09).
							final String size = String.valueOf((int) (length.getMagnitude() + 0.49));

							_element[i].setWidth(size);
						}
					}
				}

				i++;
			} else if (element instanceof Image) {

				final Image image = (Image) element;
				final ConstraintElement constraint = element.getConstraint();

				if (constraint instanceof GriddedConstraint) {

					final GriddedConstraint gc = (GriddedConstraint) constraint;
					final String halign = gc.getHalign();
					final int columnSpan = gc.getColumnSpan();

					// An image spanning more than one column, or any gridded image in the old
					// form, is the banner; continue skips the width and the slot increment, so the
					// banner uses no slot.
					if (old || columnSpan > 1) {

						setBannerAlignment(halign);
						setBanner(image);
						continue;
					}

					setImage(i, image);
					setAlignment(i, halign);
				}

				// An image whose constraint is not gridded is not stored in the slot, yet its
				// width is still recorded there and the slot index still advances.
				final Length length = constraint.getWidth();

				if (length != null) {

					final String size = String.valueOf((int) (length.getMagnitude() + 0.49));

					_element[i].setWidth(size);
				}

				i++;
			}

			if (element instanceof Line) {
				setDivider((Line) element);
			}
		}
	}

	/**
	 * Counts children that are not Line; the result decides where initialize starts placing
	 * pieces.
	 */
	private boolean treatAsOld(List children) {

		int sum = 0;

		for (int i = 0; i < children.size(); i++) {
			if (!(children.get(i) instanceof Line)) {
				sum++;
			}
		}

		return (sum < 3);
	}

	/**
	 * Single-text form: only the middle piece is filled, at width 100, with the side slots emptied
	 * at width 0.
	 */
	public void update(String banner, String text, boolean applyToAll) {

		final String[] texts = new String[] { null, text, null };
		final String[] types = new String[] { NONE, TEXT, NONE };
		final String[] widths = new String[] { "0", "100", "0" };
		final String[] alignments = new String[] { "left", "center", "right" };

		processPieces(texts, types, widths, alignments);

		// With applyToAll the parsed middle text is replaced by one built from the text and the
		// band's effective style.
		if (applyToAll) {

			final RepeatingBand band = (RepeatingBand) getROMElement();
			final Style style = calculateEffectiveStyle(band);
			final Text t = TextUtil.createText(text, style, applyToAll, getSessionScopeManager());

			_element[1].setText(t);
		}

		// hasText is passed as true, so the pieces row is laid out even when the text was blank
		// and the middle slot fell back to NONE.
		updateLowLevel(banner, null, true);
	}

	public void update(String banner, String[] texts, String[] types, String[] widths, String[] alignments, String divider) {

		// The divider string only matters for being blank or not; any non-blank value adds a plain
		// Line.
		updateLowLevel(banner, divider, processPieces(texts, types, widths, alignments));
	}

	/**
	 * The form of the header and footer dialog: like the six-argument update, and each image piece
	 * with a link opens it, a repository report (a link that is a CitationUrl) or else a web page,
	 * with the tooltip and, for web pages, in the current window or a new one. The link, tooltip and
	 * window arrays may be null.
	 */
	public void update(String banner, String[] texts, String[] imageLinks, String[] toolTips, String[] types,
			String[] widths, String[] alignments, String divider, boolean[] useCurrentWindow) {

		// Pieces are rebuilt before links are attached, so the actions go onto the newly created
		// Image objects.
		final boolean hasText = processPieces(texts, types, widths, alignments);

		for (int i = 0; i < 3; i++) {

			final Object e = _element[i].getObject();

			if (e instanceof Image && null != imageLinks && !CommonUtils.isEmptyOrWhiteSpace(imageLinks[i])) {

				final AbstractAction action;

				// A link the CitationUrl constructor accepts opens a repository report, always in
				// the current window ("replace").
				if (isReportLink(imageLinks[i])) {
					action = ActionHelper.createReportLinkAction(imageLinks[i]);
					action.setShow("replace");
				} else {
					action = ActionHelper.createURLAction(imageLinks[i], null);
					// Web links open in the current window only when useCurrentWindow is given and
					// true for that slot; otherwise "new".
					action.setShow(null != useCurrentWindow && useCurrentWindow[i] ? "replace" : "new");
				}

				// Each action gets a fresh generated name, and its label is the slot's tooltip, or
				// null when no tooltips were passed.
				action.setName(generateID());
				action.setLabel(null == toolTips ? null : toolTips[i]);
				((Image) e).setAction(action);
			}
		}

		updateLowLevel(banner, divider, hasText);
	}

	/**
	 * The style the band's content gets: the band's own style over the section's and the scheme's.
	 */
	public Style getEffectiveStyle() {
		return calculateEffectiveStyle((RepeatingBand) getROMElement());
	}

	/**
	 * A link counts as a report link exactly when the CitationUrl constructor accepts it without
	 * throwing.
	 */
	private static boolean isReportLink(String link) {

		try {
			new CitationUrl(link);
			return true;
		} catch (CitationRepositoryException x) {
			return false;
		}
	}

	/**
	 * Rebuilds the ROM band from the current pieces, counting rows as it goes: one for a banner,
	 * one for the pieces when hasText, one for a divider.
	 */
	private void updateLowLevel(String banner, String divider, boolean hasText) {

		int rows = 0;

		final RepeatingBand band = (RepeatingBand) getROMElement();
		final List children = band.getVisualElements();

		// The band's children are cleared first, so addToBand can re-add every element without
		// duplicates.
		children.clear();

		Image b = null;

		if (!CommonUtils.isEmptyOrWhiteSpace(banner)) {
			rows++;
			b = createImage(banner);
		}

		setBanner(b);

		if (hasText) {
			rows++;
		}

		// Dates are refreshed before the pieces are added, so the band receives texts that already
		// carry the current query date.
		resolveDates();

		Line d = null;

		if (!CommonUtils.isEmptyOrWhiteSpace(divider)) {
			rows++;
			d = new Line();
		}

		setDivider(d);

		// Must run before the loop below, which casts the constraint that addToBand sets on each
		// piece to GriddedConstraint.
		addToBand(band, hasText);

		for (int k = 0; k < 3; k++) {

			Object e = _element[k].getObject();

			// Piece widths are applied only when the pieces row exists; a width of "33" becomes
			// the length "33%".
			if (e instanceof VisualElement && hasText) {

				final VisualElement element = (VisualElement) e;
				final GriddedConstraint c = (GriddedConstraint) element.getConstraint();
				final String width = _element[k].getWidth();

				c.setWidth(new Length("" + width + '%'));
				c.setFill("horizontal");

				if (element instanceof Image) {
					c.setHalign(_element[k].getAlignment());
				}
			}
		}

		// With no rows the layout keeps its previous settings; otherwise its row list is cleared
		// and it is reset to the row count and three columns.
		if (rows > 0) {

			final GriddedLayout layout = (GriddedLayout) band.getLayout();

			layout.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
			layout.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);

			layout.getGriddedRowList().clear();

			layout.setRows(rows);
			layout.setColumns(3);
		}

		// Recorded as a structure change because the band's children and layout were replaced.
		noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}

	/**
	 * Sets up all three slots from the parallel arrays, each of which needs at least three
	 * entries, and returns true when any slot ends up as text or an image.
	 */
	private boolean processPieces(String[] texts, String[] types, String[] widths, String[] alignments) {

		boolean hasText = false;

		for (int i = 0; i < 3; i++) {

			final String type = types[i];
			VisualElement e = null;

			if (TEXT.equals(type)) {

				e = generateText(texts[i]);

				// Text that is blank or fails to parse makes the slot NONE; the caller's types
				// array is changed in place.
				if (e == null) {
					types[i] = NONE;
					e = new Text();
				} else {
					hasText = true;
				}

			} else if (NONE.equals(type)) {
				// Empty slots still hold an empty Text, so addToBand places them and keeps their
				// column when the pieces row is shown.
				e = new Text();
			} else {

				// Any other type is taken as an image file name.
				e = createImage(type);
				hasText = true;
			}

			_element[i].setup(types[i], e, widths[i], alignments[i]);
		}

		return hasText;
	}

	/**
	 * The alternate text comes from getImageDescription, so it is "" unless the file name parses
	 * as a CitationUrl.
	 */
	private Image createImage(String banner) {

		final Image b = new Image();

		b.setFile(banner);
		b.setAlternateText(getImageDescription(banner));

		return b;
	}

	/**
	 * Stamps every dynamic date in each section's header and footer from one Date holding the
	 * current time. The per-band call returns true on every path, so the result is true when the
	 * report has at least one section and false when it has none.
	 */
	public static boolean setRefreshDate(SASReport rom) {

		boolean dateWasSet = false;

		final Collection sections = rom.getView().getSections();
		final Object[] _sections = sections.toArray(new Section[sections.size()]);
		final Date dummyDate = new Date();

		dummyDate.setValue(new java.util.Date());

		for (int i = 0; i < _sections.length; i++) {

			Section section = (Section) _sections[i];
			RepeatingBand rb = section.getHeader();

			dateWasSet = resetDataRefresh(rb, dummyDate) || dateWasSet;

			rb = section.getFooter();
			dateWasSet = resetDataRefresh(rb, dummyDate) || dateWasSet;
		}

		return dateWasSet;
	}

	/**
	 * Asks the CitationUrl for its description; a name it rejects is logged at info level and
	 * gives "".
	 */
	protected String getImageDescription(String image) {

		try {
			final CitationUrl url = new CitationUrl(image);

			return url.getDescription(getSessionScopeManager());
		} catch (CitationRepositoryException x) {}

		getLog().log(Log.INFO, "Could not determine description for image file := ", image);
		return "";
	}

	private void resolveDates() {

		for (int i = 0; i < 3; i++) {

			Object e = _element[i].getObject();

			if (e instanceof Text) {
				resetDataRefreshRecurse(((Text) e).getRichTextElements(), getReportDate());
			}
		}
	}

	/**
	 * Returns a new Date carrying the section's query date data; resolveDates builds one per text
	 * slot.
	 */
	protected Date getReportDate() {

		Date date = new Date();

		date.setData(getSection().getQueryDateData());

		return date;
	}

	/**
	 * Only dates marked with a dynamic text key are changed: they are set to show date and time
	 * with a fixed format, and take the source's data and value only when the source has data.
	 */
	private static void resetDataRefresh(Date date, Date source) {

		if (DynamicTextDataType.containsDynamicTextKey(date.getAttributeExtensions())) {

			date.setShowDate(true);
			date.setShowTime(true);

			date.setSASFormat("NLDATM30.");

			Object test = source.getData();

			if (test != null) {
				date.setData(source.getData());
				date.setValue(source.getValue());
			}
		}
	}

	/**
	 * Walks nested rich text depth first, so dates inside any level of nesting are reached; null
	 * or empty lists end the walk.
	 */
	private static void resetDataRefreshRecurse(List list, Date source) {

		if (null == list || list.isEmpty()) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {

			Object obj = list.get(i);

			if (obj instanceof Date) {

				Date date = (Date) obj;

				resetDataRefresh(date, source);

			} else if (obj instanceof RichTextInterface) {
				resetDataRefreshRecurse(((RichTextInterface) obj).getRichTextElements(), source);
			}
		}
	}

	/**
	 * Refreshes dates among the band's direct children and, through resetDataRefreshRecurse,
	 * inside their rich text.
	 */
	private static boolean resetDataRefresh(RepeatingBand rb, Date source) {

		if (null == rb) {
			return true;
		}

		List list = rb.getVisualElements();

		for (int j = 0; j < list.size(); j++) {

			Object obj = list.get(j);

			if (obj instanceof Date) {

				Date date = (Date) obj;

				resetDataRefresh(date, source);

			} else if (obj instanceof RichTextInterface) {
				resetDataRefreshRecurse(((RichTextInterface) obj).getRichTextElements(), source);
			}
		}

		return true;
	}

	/**
	 * Returns five slot indexes (BANNER_ORDER through DIVIDER_ORDER) in the order the band shows
	 * them; addToBand reads exactly five entries.
	 */
	protected abstract int[] displayOrder();

	/**
	 * Adds the banner, the three pieces and the divider in displayOrder and gives each a gridded
	 * constraint at its row and column, with 1-based columns and full-width spans for banner and
	 * divider.
	 */
	private void addToBand(RepeatingBand band, boolean hasText) {

		final Object children[] = new Object[] { _banner, _element[0].getObject(), _element[1].getObject(),
				_element[2].getObject(), _divider };

		// Indexed by slot, not by display position: the banner and divider span all three columns
		// from column 1, and the pieces take columns 1, 2 and 3.
		final int colspans[] = new int[] { 3, 1, 1, 1, 3, };
		final int columns[] = new int[] { 1, 1, 2, 3, 1, };
		final int order[] = displayOrder();

		int row = 0;
		boolean previousWasLeftFooter = false;

		for (int k = 0; k < children.length; k++) {

			final int i = order[k];
			final VisualElement element = (VisualElement) children[i];

			if (element == null) {
				continue;
			}

			// Text pieces, empty ones included, are left out when hasText is false, so no pieces
			// row is created.
			if (element instanceof Text && !hasText) {
				continue;
			}

			// The viewer's adapter of a piece is known by the piece's name.
			element.setName(generateID());
			band.getVisualElements().add(element);

			// The banner and divider each take a row of their own; only the first piece placed
			// adds a row, the others share it. With order 0,1,2,3,4 the banner is on row 1, the
			// pieces on row 2 and the divider on row 3.
			if (i == BANNER_ORDER || i == DIVIDER_ORDER) {
				row++;
			} else if (!previousWasLeftFooter) {
				row++;
				previousWasLeftFooter = true;
			}

			final int column = columns[i];
			final int colspan = colspans[i];
			final String alignment;

			switch (i) {
			case BANNER_ORDER:
				alignment = getBannerAlignment();
				break;
			case LEFT_ORDER:
				alignment = "left";
				break;
			case MIDDLE_ORDER:
				alignment = "center";
				break;
			case RIGHT_ORDER:
				alignment = "right";
				break;
			case DIVIDER_ORDER:
				alignment = "center";
				break;
			default:
				// error
				alignment = "left";
			}

			// Every element spans one row; the alignment chosen above is the constraint's
			// horizontal alignment.
			final GriddedConstraint gc = newAlignmentConstraint(row, column, 1, colspan, alignment);

			element.setConstraint(gc);
		}

	}
}
