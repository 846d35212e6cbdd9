package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.lang.StringDataInterface;
import com.ralnoro.swing.visuals.table.Cell;
import com.ralnoro.swing.visuals.table.CellView;
import com.ralnoro.swing.visuals.table.Column;
import com.ralnoro.swing.visuals.table.DataCell;
import com.ralnoro.swing.visuals.table.Row;
import com.ralnoro.table.TableException;
import com.ralnoro.text.SASFormat;
import com.ralnoro.util.CharBuffer;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class TextCell extends CellView implements StringDataInterface {

	/**
	* Constants ==-----------------------------------------------------------*
	*/

	private static final Integer CENTER= new Integer(256);
	private static final String DOTS= "...";
	private static final Integer MIDDLE= new Integer(256);
	private static final char NEW_LINE= '\n'; // new line character
	private static final Cursor TEXT_CURSOR= Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR);

	/**
	 * Tells the formatting methods to read the justification from the style.
	 */
	private static final int NOT_SET= -999;

	/**
	* Internal flags === ----------------------------------------------------*
	*/

	private static final int TC_NUMERIC_DATA= 1;
	private static final int TC_LINES_DIRTY= 2;
	private static final int TC_LINES_DIRTY_LIGHT= 4;
	private static final int TC_WRAPPED= 8;
	private static final int TC_TEXT_SELECTED= 16;
	private static final int TC_HOLD_PAINT= 128;
	private static final int TC_START_ACTIVATE= 256;

	/**
	* Fields === ------------------------------------------------------------*
	*/

	private transient char m_breakChar; // unicode char value to break at 

	private transient int m_cachedHeight; // previous bounds saved to simulate cell box caching
	private transient int m_cachedWidth; // previous bounds saved to simulate cell box caching
	private transient int m_cachedVJust; // previous vertical justification

	private transient Caret m_caret; // the caret object 
	private transient boolean m_clipped; // text has been clipped
	private transient Line m_currentLine; // current line that caret is in
	private transient int m_flags= 0; // internal flags
	private transient Insets m_insets; // cell insets

	private transient Lines m_lines; // text lines
	private transient int m_maxStringWidth;
	private transient int m_maxTextWidth; // maximum pixel length required for text
	private transient int m_minStringWidth;
	/**
	 * Scroll offsets for keeping the caret visible. They are zero outside editing.
	 */
	private transient int m_renderOffX; // render horizontal offset
	private transient int m_renderOffY; // render vertical offset
	/**
	 * The start is the anchor and may be greater than the end.
	 */
	private transient int m_selectionEnd= 0; // end of the selection in the text
	private transient int m_selectionStart= 0; // start of the selection in the text
	private transient CharBuffer m_text; // stores local (editing) text of cell
	private transient String m_textStr= ""; // stores textual data from the model
	/**
	 * Includes the top margin, and is recomputed by formatVertical.
	 */
	private transient int m_verticalOffset; // line vertical offset (anchor)

	// lazily resolved classes used to detect numeric data
	static Class stringClass;
	static Class numberClass;
	static Class integerClass;
	static Class doubleClass;
	static Class longClass;
	static Class shortClass;
	static Class byteClass;

	/**
	* Constructors === ------------------------------------------------------*
	*/

	public TextCell() {
		m_maxStringWidth= -1; // no upper limit by default
		m_minStringWidth= 0;
	}

	/**
	* Methods === -----------------------------------------------------------*
	*/

	/** 
	 * User pressed the BACKSPACE key.  Remove either the previous text 
	 * character or a character range, if selected.
	 *
	 * @return boolean for setKeyHandled.
	 */
	private boolean backspaceKeyPressed(final KeyEvent e) {
		// remove previous character or character range if selected

		if (isFlagSet(TC_TEXT_SELECTED)) {

			// Deletions that would leave fewer characters than the minimum string width are
			// refused.
			if (isMinimumLengthValid(m_text.length()
					- Math.abs(m_selectionEnd - m_selectionStart))) {

				removeSelection();
			}

		} else if (getCaretPosition() > 0) {
			if (isMinimumLengthValid(m_text.length() - 1)) {
				m_text.removeAt(getCaretPosition() - 1);
				moveCaret(-1, true);
				super.cell.setModified(true);
			}
		}

		return true;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// Turns a missing class into an Error, so callers need no checked exception.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	/** 
	 * User pressed the DELETE key.  Remove either the next text character 
	 * or a character range, if selected.
	 *
	 * @return boolean
	 */
	private boolean deleteKeyPressed(final KeyEvent e) {
		// remove next character or character range if selected

		if (isFlagSet(TC_TEXT_SELECTED)) {
			if (isMinimumLengthValid(m_text.length()
					- Math.abs(m_selectionEnd - m_selectionStart))) {

				removeSelection();
			}

		} else if (getCaretPosition() != m_text.length()) {
			if (isMinimumLengthValid(m_text.length() - 1)) {
				// The caret stays put, but the text is reformatted because the following
				// characters shift left.
				m_text.removeAt(getCaretPosition());
				moveCaret(0, true);
				super.cell.setModified(true);
			}
		}
		return true;
	}

	/** 
	 * User pressed down arrow.  Move the caret to the next line, keeping the
	 * column where possible.
	 *
	 * @return boolean
	 */
	private boolean downKeyPressed(final KeyEvent e) {

		// if text cell has the focus but is not being edited then delegate 
		// navigation to the grid (this will process the traversal logic).

		if (super.cell.getActiveState() == 2) {

			// The key is marked unhandled for the grid, but the caret is still moved below.
			super.cell.setKeyHandled(false);
		}
		// caret placement initialization -> move to appropriate positions 
		// and scroll as necessary

		if (isFlagSet(TC_TEXT_SELECTED)) {

			// locate line containing end of selected text

			int charPos= Math.max(m_selectionStart, m_selectionEnd);
			Line line= null;
			int offset= 0;
			line=
				getLineAtCharPosition(charPos);
			// getNextLine returns the same line on the last line, so the caret lands on that line
			// at the clamped column rather than moving down.
			if (line != null) {
				offset= charPos - line.charOffset;
				// get the next line
				line= m_lines.getNextLine(line);
			}

			if (line != null) {
				charPos=
					line.charOffset + ((offset <= line.charLength) ? offset : line.charLength);
				moveCaret(charPos - getCaretPosition(), false);

			} else if (charPos != getCaretPosition()) {
				setCaretPosition(charPos);

			} else if (!isFlagSet(TC_HOLD_PAINT)) {
				super.cell.repaint();
			}
			unsetFlag(TC_TEXT_SELECTED);

		} else {
			Line nextLine= m_lines.getNextLine(m_caret.containingLine);

			if (nextLine != null) {
				// Keeps the caret's column within its line, clamped to the next line's length.
				// Example: column 5 on a 3-character line gives column 3.
				int charPos=
					nextLine.charOffset
						+ ((m_caret.position <= nextLine.charLength)
							? m_caret.position
							: nextLine.charLength);

				moveCaret(charPos - getCaretPosition(), false);
			}
		}
		return true;
	}

	/** 
	 * User pressed END key.  Move caret to end of current line.  If modified 
	 * with CONTROL key, move caret to end of text.
	 *
	 * @return boolean for setKeyHandled.
	 */
	private boolean endKeyPressed(final KeyEvent e) {
		final boolean control= e.isControlDown();
		final boolean shift= e.isShiftDown();

		if (control && shift) {
			setSelected(m_text.length());

		} else if (control) {
			unsetFlag(TC_TEXT_SELECTED);
			moveCaret(m_text.length() - getCaretPosition(), false);

		} else if (shift) {
			// The end of a line excludes its trailing spaces and break character.
			setSelected(m_caret.containingLine.charOffset + m_caret.containingLine.charLength);

		} else {
			unsetFlag(TC_TEXT_SELECTED);
			moveCaret(m_caret.containingLine.charLength - m_caret.position, false);
		}

		return true;
	}

	/** 
	 * Given an intended caret height.  Determine the caret's future location 
	 * (relative) and scroll if it would position itself outside of the drawing
	 * area.  This is called before the caret is drawn as the caret's paint code
	 * does not check.
	 * Call measureCaretPosition before calling this method.
	 */
	private void ensureCaretIsVisible(final int caretHeight) {
		// Adjusts the render offsets only when the caret's effective position is outside the
		// edges. Otherwise the current scroll is kept.
		final int topEdge= getTopMargin();
		final int leftEdge= getLeftMargin();
		int rightEdge= getRightEdge();
		int bottomEdge= getBottomEdge();

		// When only part of the cell is shown, the displayed edges are used so the caret stays in
		// the visible part.
		final int dw= getDisplayedRightEdge();
		if (rightEdge > dw) {
			rightEdge= dw;
		}
		final int dh= getDisplayedBottomEdge();
		if (bottomEdge > dh) {
			bottomEdge= dh;
		}

		final int effLocX= m_caret.location.x + m_renderOffX;
		final int effLocY= m_caret.location.y + m_renderOffY;

		if (((effLocX < leftEdge) || (effLocX >= rightEdge))) {

			if (m_caret.location.x < leftEdge) {
				m_renderOffX= leftEdge - m_caret.location.x;

			} else if (m_caret.location.x >= rightEdge) {
				// Example: caret x 120 with right edge 100 gives offset -20, so the caret is drawn
				// at 100.
				m_renderOffX= rightEdge - m_caret.location.x;

			} else {
				m_renderOffX= 0;
			}
		}
		if (((effLocY < topEdge) || ((effLocY + caretHeight - 1) > bottomEdge))) {
			if (m_caret.location.y < topEdge) {
				m_renderOffY= topEdge - m_caret.location.y;

			} else if ((m_caret.location.y + caretHeight - 1) > bottomEdge) {
				// Example: caret y 40, height 15, bottom edge 50 gives offset -5.
				m_renderOffY= bottomEdge - (m_caret.location.y + caretHeight);

			} else {
				m_renderOffY= 0;
			}
		}
	}

	/** 
	 * User has pressed the ENTER key.  Insert a new-line character in the user 
	 * text, if allowed.
	 *
	 * @return boolean for setKeyHandled.
	 */
	private boolean enterKeyPressed(final KeyEvent e) {
		boolean control= e.isControlDown();
		boolean shift= e.isShiftDown();

		if (control && shift) {
			// ignore

		} else if (control) {
			// Only Control+Enter inserts a line break. Plain Enter goes to the grid. Shift+Enter
			// is consumed without effect.
			m_text.insert(getCaretPosition(), '\n');
			moveCaret(1, true);
			super.cell.setModified(true);

		} else if (!shift) { // permit traversal
			super.cell.setKeyHandled(false);
		}

		return true;
	}

	/** 
	 * Given a Line, retrieve its horizontal justification, if any, and position
	 * it within the drawable area.  If no horizontal justification is found,
	 * the default is left.
	 *
	 * NOTE: this method does not touch the caret as that is managed elsewhere.
	 */
	private void formatHorizontal(final Line line, int horzJust) {

		// Offsets are relative to the left margin. A negative offset shifts an overflowing line to
		// the left.
		int width= m_cachedWidth;

		if (horzJust == NOT_SET) {
			horzJust= getHorizontalJustification();
		}

		// defaulted: numeric data is right justified, other data left justified
		if (horzJust == 512) {

			// 512 resolves to 2 for numeric data and to 1 for anything else before the switch.
			if (isFlagSet(TC_NUMERIC_DATA)) {
				horzJust= 2;

			} else {
				horzJust= 1;
			}
		}

		switch (horzJust) {

			case 2 :
				// Flush with the right edge. This is negative when the line is wider than the
				// area.
				line.pixelOffset= width - line.pixelLength;
				break;

			// 257 and 258 deliberately fall through. When the line fits, both end up centred at
			// 256. When it overflows, 257 pins the line at offset 0 and 258 pins it to the right
			// edge.
			case 257 :
				if (line.pixelLength > width) {
					line.pixelOffset= 0;
					break;
				}

			case 258 :
				if (line.pixelLength > width) {
					line.pixelOffset= width - line.pixelLength;
					break;
				}
				// otherwise center the line

			case 256 :
				// Example: width 100 and line 60 give offset 20. A line of 140 under 258 gets -40
				// instead.
				line.pixelOffset= (width - line.pixelLength) / 2;
				break;

			default :
				line.pixelOffset= 0;
				break;
		}
	}

	/** 
	 * Given a graphics and standard line height, format all lines (pixel 
	 * offset, essentially) and align the text vertically.
	 *
	 * @param g Graphics object
	 * @param fontHeight height of font
	 * @param horzJust horizontal justification value
	 * @param vertJust vertical justification value
	 */
	private void formatLight(
		final Graphics g,
		final int fontHeight,
		final int horzJust,
		final int vertJust) {

		// horizontal offsets
		int cnt= m_lines.count();
		for (int i= 0; i < cnt; i++) {
			formatHorizontal((Line) m_lines.get(i), horzJust);
		}

		// vertical offsets
		formatVertical(g, fontHeight, vertJust);

		// unset flag
		unsetFlag(TC_LINES_DIRTY_LIGHT);
	}

	/** 
	 * Format the text  by measuring and determining how to display the text in 
	 * the assigned space.  This is an expensive operation and *should* only 
	 * be called if some text attribute has changed.
	 *
	 * @param g Graphics object
	 * @param fm FontMetrics object
	 */
	private void formatText(final Graphics g, final FontMetrics fm) {
		formatText(
			g,
			fm,
			m_cachedWidth,
			isWrapped(),
			getHorizontalJustification(),
			getVerticalJustification(),
			false);
	}

	/** 
	 * Format the text  by measuring and determining how to display the text in 
	 * the assigned space.  This is an expensive operation and *should* only 
	 * be called if some text attribute has changed.
	 *
	 * @param g Graphics object
	 * @param fm FontMetrics object
	 * @param width width to format (-1 means no wrapping)
	 * @param wrapping wrapping on / off parm (false means no wrapping)
	 * @param horzJust horizontal justification parm
	 * @param vertJust vertical justification parm
	 * @param measuring in measuring phase (not painting)
	 */
	private void formatText(
		final Graphics g,
		final FontMetrics fm,
		final int width,
		boolean wrapping,
		final int horzJust,
		final int vertJust,
		final boolean measuring) {

		// Reset here. updateClippedLine sets it again, so it stays true only until the lines are
		// rebuilt.
		m_clipped= false;
		// getLineText consumes the buffer it is given, so layout works on a copy and never touches
		// m_text or m_textStr.
		final CharBuffer cbuf=
			isBeingEdited() ? new CharBuffer(m_text) : new CharBuffer(m_textStr);

		int charOffset= 0; // cumulative char offset in text
		Line line; // single line in text
		boolean useEmptyLine= false;
		m_breakChar= getSplitCharacter();

		if (m_lines == null) {
			m_lines= new Lines(this);
		} else { // free existing lines
			m_lines.removeAll();
		}

		m_maxTextWidth= 0; // value to locate the maximum pixel length of the lines
		m_currentLine= null; // line that caret resides on
		int fontHeight= fm.getHeight(); // retrieve the font height

		// process the text line by line

		while (!cbuf.isEmpty()) {

			line= new Line();
			// getLineText returns true only when a break character was the very last character of
			// the remaining text. Example: "ab\n" gives line "ab" with containsBreak set and an
			// empty buffer, so an empty line is appended below and the caret can sit after the
			// trailing break.
			useEmptyLine= getLineText(fm, line, cbuf, wrapping, width);

			// set line properties

			line.charLength= line.text.length();
			line.pixelLength= fm.stringWidth(line.text);
			line.charOffset= charOffset;

			// update offsets

			charOffset += line.charLength + line.trailingSpaces;

			// The break character is consumed by getLineText but still occupies a slot in the
			// text, so offsets skip it. Example: "ab\ncd" gives lines at charOffset 0 and 3.
			if (line.containsBreak) {
				charOffset++; // don't forget the non-printing char too
			}
			// calculate the maximum pixel length

			if (line.pixelLength > m_maxTextWidth) {
				m_maxTextWidth= line.pixelLength;
			}
			// update a default line for caret placement

			if (m_currentLine == null) {
				m_currentLine= line;
			}
			m_lines.add(line);
		}
		if (m_lines.count() == 0) {
			useEmptyLine= true;
		}

		// if dealing with an empty String

		if (useEmptyLine) {

			line= new Line();
			line.text= "";
			line.charLength= 0;
			// The empty line's offset is the text length, so a caret on it maps back to the end of
			// the text.
			line.charOffset= isBeingEdited() ? m_text.length() : m_textStr.length();
			line.containsBreak= false;
			line.pixelLength= 0;
			m_lines.add(line);
		}
		// In measuring mode the pixel and vertical offsets are not recomputed, because the width
		// passed in is not the painted width. Callers that measure set TC_LINES_DIRTY afterwards
		// so the next paint rebuilds the lines.
		if (!measuring) {

			formatLight(g, fontHeight, horzJust, vertJust);
		}
		// Re-resolves the caret against the new lines. getCaretPosition still reads the old
		// containing Line's offset, which gives the pre-format absolute position.
		if (m_caret != null) {
			final boolean selected= isFlagSet(TC_TEXT_SELECTED);
			setCaretPosition(getCaretPosition());
			if (selected) {
				setFlag(TC_TEXT_SELECTED);
			}
		}
		unsetFlag(TC_LINES_DIRTY);
	}

	/** 
	 * Given a text height for a set of lines, position the text according to 
	 * the appropriate vertical justification.  If no vertical justification is
	 * found, MIDDLE is assumed.
	 *
	 * @param g Graphics object
	 * @param lineHeight line height for the font that this cell uses
	 * @param vertJust vertical justification value
	 */
	private void formatVertical(
		final Graphics g,
		final int lineHeight,
		int vertJust) {

		int textHeight= lineHeight * m_lines.count();
		int formatHeight= m_cachedHeight;

		if (vertJust == NOT_SET) {
			vertJust= getVerticalJustification();
		}
		switch (vertJust) {
			case 8 :
				m_verticalOffset= formatHeight - textHeight;
				break;
			// Same fall-through as formatHorizontal. Overflowing text goes to the top under 260
			// and to the bottom (a negative offset) under 264. Otherwise it is centred.
			case 260 :
				if (textHeight > formatHeight) {
					m_verticalOffset= 0;
					break;
				}
			case 264 :
				if (textHeight > formatHeight) {
					m_verticalOffset= formatHeight - textHeight;
					break;
				}
				// otherwise, default to MIDDLE
			case 256 :
				m_verticalOffset= (formatHeight - textHeight) / 2;
				break;
			default :
				m_verticalOffset= 0;
		}
		// m_verticalOffset is measured from the cell top, so the top margin is already included.
		m_verticalOffset += getTopMargin();
	}

	/** 
	 * Retrieve the bottom edge for text; essentially, the cell height having
	 * removed the bottom margins.
	 */
	private int getBottomEdge() {
		return super.cell.getHeight() - getBottomMargin();
	}

	/** 
	 * Retrieve the bottom margin.
	 */
	private int getBottomMargin() {
		return getInsets().bottom;
	}

	/** 
	 * Retrieve the caret position in the text.  This can range from zero to the 
	 * length of the text.
	 */
	public int getCaretPosition() {
		// -1 when not editing. Otherwise the line offset plus the column within that line.
		if (m_caret == null) {
			return -1;
		}
		if (m_caret.containingLine != null) {		
		    return m_caret.containingLine.charOffset + m_caret.position;
		}
		return m_caret.position;
	}

	/** 
	 * Given a line and a pixel position within the displayed area, return
	 * the corresponding location within the user String data (in bounds).
	 *
	 * This method computes a character position based on a raw pixel position.
	 */
	private int getCaretPosition(Line line, int xPos) {
		Graphics g= super.cell.getTableView().getGraphics();

		FontMetrics fm= g.getFontMetrics(super.cell.getEffectiveFont());
		g.dispose();
		return getCaretPosition(line, xPos, fm);
	}

	/** 
	 * Given a line, a pixel position within the displayed area of the text,
	 * and a FontMetrics object, locate the corresponding location within the
	 * user String data (in bounds).
	 *
	 * This method computes a character position based on a raw pixel position.
	 */
	private int getCaretPosition(
		Line line,
		int xPos,
		FontMetrics fm) {

		int pos= 0;
		// Converts the click to pixels from the start of the line text, including justification
		// and scroll offsets.
		int distance= xPos - getLeftMargin() - line.pixelOffset - m_renderOffX;

		if (distance <= 0) {
			return line.charOffset;

		} else if (distance > line.pixelLength) {
			return line.charLength + line.charOffset;
		}
		int strWidth;
		int cnt= line.charLength;
		for (int i= 1; i <= cnt; i++) {
			pos= i;
			strWidth= fm.stringWidth(line.text.substring(0, i));

			// The caret goes to the first boundary whose prefix width exceeds distance - 3.
			// Example with 7-pixel characters: distance 5 or 9 gives 1, distance 10 gives 2.
			if (strWidth > (distance - 3)) {
				return pos + line.charOffset;
			}
		} // else return the end of the line

		return pos + line.charOffset;
	}

	private int getDisplayedBottomEdge() {
		return super.cell.getDisplayedHeight() - getBottomMargin();
	}

	private int getDisplayedRightEdge() {
		return super.cell.getDisplayedWidth() - getRightMargin();
	}

	/** 
	 * Retrieve the drawable height (the total cell height having removed the top
	 * and bottom margins).
	 */
	private int getDrawableHeight() {
		return super.cell.getHeight() - (getTopMargin() + getBottomMargin());
	}

	/** 
	 * Retrieve the drawable width (the total cell width having removed the left
	 * and right margins).
	 */
	private int getDrawableWidth() {
		return super.cell.getWidth() - (getLeftMargin() + getRightMargin());
	}

	/** 
	 * Implementation -------------------------------------------------------*
	 */

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getFormattedData
	 */
	public String getFormattedData() {
		return getText();
	}

	/** 
	 * Retrieve horizontal justification property value
	 */
	private int getHorizontalJustification() {
		return ((Integer) super.cell.getEffectiveStylePropertyValue(
			"horizontalJustification",
			CENTER)).intValue();
	}

	/** 
	 * Retrieve cell insets from style handling the case where insets may not
	 * be retrieved.
	 */
	private Insets getInsets() {
		// Cached only until the end of the next paint, which drops the cache so style changes are
		// picked up.
		if (m_insets == null) {
			m_insets= super.cell.getInsets();
		}
		return m_insets;
	}

	/** 
	 * Given a word starting at "index" and ending at "length", locate the last 
	 * space index.  which is largest if words are sequential ("Word1    Word2").
	 */
	private int getLastSpaceIndex(
		final int index,
		final int cnt,
		final CharBuffer cbuf) {

		// Returns the index of the last space in the run that starts at index. Example: "12   4"
		// with index 2 returns 4. If index is the last character, index is returned.
		int spacePos= index;

		for (; spacePos + 1 < cnt; spacePos++) {
			char ch= cbuf.charAt(spacePos + 1);
			if (!Character.isSpaceChar(ch)) {
				break;
			}
		}
		return spacePos;
	}

	/** 
	 * Retrieve the left margin.
	 */
	private int getLeftMargin() {
		return getInsets().left;
	}

	/** 
	 * Given a character position within the text, determine its line occurance
	 * and return the respective structure.  For text that wraps or separates
	 * via a split character on the edge of a line, the following line is
	 * returned.
	 *
	 * This method computes a text line based on a known text line.
	 *
	 * @param position search from the beginning of the text
	 */
	private Line getLineAtCharPosition(int position) {

		// Reads m_text, so this is valid only while editing. Positions outside 0..length give
		// null.
		if (position < 0 || position > m_text.length()) {
			return null;
		}
		int offset= 0;
		Line line;
		int cnt= m_lines.count();
		for (int i= 0; i < cnt; i++) {

			line= (Line) m_lines.get(i);
			offset += line.charLength + line.trailingSpaces;
			// offset is bumped past the break character only for lines that have one. A position
			// just after the break belongs to the next line. Example "ab\ncd": position 2 gives
			// the first line, position 3 gives the second.
			if (line.containsBreak && position == ++offset) {
				return m_lines.getNextLine(line);
			}
			// A position right after a wrap's trailing spaces belongs to the next line. On the
			// last line it stays on that line.
			if (line.trailingSpaces != 0 && (position == offset)) {
				return ((m_lines.getNextLine(line) != null)
					? m_lines.getNextLine(line)
					: line);
			}
			if (position <= offset) {
				return line;
			}
		} // else we are finished without locating the position

		return null;
	}

	/** 
	 * Given a pixel position within the displayed area of the text, locate 
	 * the corresponding line within the text.  Estimation is done to account for 
	 * text lines that are not aligned to the top.
	 *
	 * This method computes a text line based on a raw pixel position.
	 *
	 * @param yPos pixel position value
	 */
	private Line getLineAtPixelPosition(int yPos) {
		Graphics g= super.cell.getTableView().getGraphics();
		java.awt.FontMetrics fm= g.getFontMetrics(super.cell.getEffectiveFont());
		g.dispose();
		return getLineAtPixelPosition(yPos, fm);
	}

	/** 
	 * Given a pixel position within the displayed area of the text and the 
	 * FontMetric from the cell, locate the corresponding line within the text.  
	 * Estimation is done to account for text lines that are not aligned to the 
	 * top.
	 *
	 * This method computes a text line based on a raw pixel position.
	 *
	 * @param yPos pixel position value
	 */
	private Line getLineAtPixelPosition(
		int yPos,
		FontMetrics fm) {
		// Clicks above the text map to the first line, clicks below it to the last. The result is
		// null only when there are no lines.
		int distance= yPos - (m_verticalOffset + m_renderOffY);
		if (distance >= 0) {
			// Example: with a 15-pixel line height, a distance of 32 selects line index 2.
			int numLines= distance / fm.getHeight(); // divide by the line height
			if (numLines < m_lines.count() - 1) {
				return (Line) m_lines.get(numLines);
			} else {
				return m_lines.getLastLine();
			}
		} // else return the first line

		return m_lines.getFirstLine();
	}

	/** 
	 * Given a String buffer, a FontMetrics object, determine the text
	 * which can display on a single line, i.e., the line must break if the 
	 * pixel length of a single line is larger than the width value or at a new
	 * line character or through a split character.
	 *
	 * The line parameter will be updated with the text at the bottom of the 
	 * method.
	 *
	 * @param fm FontMetrics object to measure the text
	 * @param line line to place result into
	 * @param cbuf text buffer
	 * @param wrapping wrapping on / off parm
	 * @param width width to wrap to
	 * @return a boolean indicating whether the line buffer is empty
	 */
	private boolean getLineText(
		final FontMetrics fm,
		final Line line,
		final CharBuffer cbuf,
		boolean wrapping,
		final int width) {

		char ch;
		String s; // text line string
		boolean prevCharSpace= false; // previous char was space
		int spacePos; // space position
		int prevSpacePos= -1; // previous space position in the String
		int cnt= cbuf.length(); // string length
		// A width of zero or less turns wrapping off. The measuring callers pass -1 for an
		// unwrapped layout.
		if (width <= 0) {
			wrapping= false;
		}
		for (int i= 0; i < cnt; i++) {

			ch= cbuf.charAt(i);

			// text may fit on one line -> check for break or new line 
			// character

			if (ch == m_breakChar || ch == NEW_LINE) {

				// Both the style's split character and '\n' end a line. The break character itself
				// is dropped from the buffer.
				line.text= cbuf.substring(0, i);
				line.containsBreak= true;
				cbuf.remove(0, i + 1);
				return cbuf.isEmpty();
			}
			// Wrapping is only tested at space characters and at the end of the buffer. A single
			// word wider than the width is never split.
			if (Character.isSpaceChar(ch)) {
				if (wrapping) {

					// retrieve the text up to and including the char from the buffer
					
					if (i != 0) {
						s= cbuf.substring(0, i);
					} else {
						s= String.valueOf(ch);
					}
					// Example "aaa bbb ccc": at the space after "bbb", if "aaa bbb" is too wide,
					// the line becomes "aaa" with one trailing space, and "bbb ccc" is left in the
					// buffer.
					if (fm.stringWidth(s) > width) { // text too long

						int index= i;

						// check for previous spaces

						if (prevSpacePos != -1 && prevSpacePos < i - 1) {
							index= prevSpacePos;
						}
						// Extends the break across the whole run of spaces, so the next line does
						// not start with a space.
						spacePos= getLastSpaceIndex(index, cnt, cbuf);

						// locate the last space prior to current index
						// -> if not found then the current space character
						// becomes the last

						if (prevSpacePos != -1) {
							// Breaks at the start of the earlier space run. trailingSpaces counts
							// that whole run so character offsets stay continuous.
							line.text= cbuf.substring(0, prevSpacePos);
							// add 1 char to account for first index ("12   4")
							line.trailingSpaces= spacePos - prevSpacePos + 1;

						} else { // first space is the last but need to 
							// distinguish case where space follows 
							// non-printing char (e.g., "/n  3")

							line.text= s;
							// There is no earlier space, so the text up to this space (possibly
							// just the space itself) becomes the line, followed by its run of
							// spaces.
							line.trailingSpaces= (spacePos - i) + 1;
						}
						// remove the extra spaces 

						if (spacePos + 1 != 0) {
							cbuf.remove(0, spacePos + 1);
						}
						return false;

						// otherwise, store the position if new space
					} else if (!prevCharSpace) {
						// Records only the first space of a run, because prevCharSpace is still
						// true inside the run.
						prevSpacePos= i;
					}
				}
				prevCharSpace= true;

			} else {
				prevCharSpace= false;
			}
		} // else, the text does not have a break yet

		line.text= cbuf.toString();

		// fit the text to the local bounds, if necessary

		if (wrapping
			&& prevSpacePos != -1
			&& fm.stringWidth(line.text) > width) {
			// The remainder has no more spaces, but it is too wide, so it is broken at the last
			// recorded space and the rest is left for the next line.
			spacePos= getLastSpaceIndex(prevSpacePos, cbuf.length(), cbuf);
			line.text= cbuf.substring(0, prevSpacePos); // remove substring
			line.trailingSpaces= spacePos - prevSpacePos + 1;
			cbuf.remove(0, spacePos + 1);

		} else {
			cbuf.removeAll();
		}
		return false;
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getMaximumStringWidth
	 */
	public int getMaximumStringWidth() {
		return m_maxStringWidth;
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getMinimumStringWidth
	 */
	public int getMinimumStringWidth() {
		return m_minStringWidth;
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getMinimumWidth
	 */
	public int getMinimumWidth(Graphics g) {
		FontMetrics fm= g.getFontMetrics(super.cell.getEffectiveFont());
		// Unwrapped layout. The result is the widest whitespace-separated token, and it marks the
		// lines dirty for the next paint.
		formatText(g, fm, -1, false, 1, NOT_SET, true);
		setFlag(TC_LINES_DIRTY);
		int maxWordWidth= 0;

		// examine all the Line data
		int cnt= m_lines.count();
		for (int i= 0; i < cnt; i++) {

			Line line= (Line) m_lines.get(i);
			// null-check
			if (line.text != null) {
				StringTokenizer sTok= new StringTokenizer(line.text);
				while (sTok.hasMoreTokens()) {
					int len= fm.stringWidth(sTok.nextToken());
					if (len >= maxWordWidth) {
						maxWordWidth= len;
					}
				}
			}
		}
		return maxWordWidth;
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getObjectData
	 */
	public Object getObjectData() {
		return getFormattedData();
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getPreferredHeight
	 */
	public int getPreferredHeight(Graphics g, int width) {
		FontMetrics fm= g.getFontMetrics(super.cell.getEffectiveFont());
		formatText(
			g,
			fm,
			width,
			true,
			NOT_SET,
			4, // just set vertical justification to top
			true); // not painting, measuring height
		setFlag(TC_LINES_DIRTY);
		// At least one line high, so an empty cell still gets room for the caret.
		int height= m_lines.count() * fm.getHeight();
		// an first edit on an empty cell goes to this piece of code
		if (height == 0) {
			height= fm.getHeight();
		}
		return height;
	}

	/**
	 * Answer the string input type.
	 * 
	 * @return	int the int representing the class string type.
	 */
	public int getPreferredInputType() {
		return 1;
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#getPreferredOutputType()
	 */
	public int getPreferredOutputType() {
		// return the best match as java.lang.String
		return 1;
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#getPreferredWidth
	 */
	public int getPreferredWidth(Graphics g, int height) {
		formatText(
			g,
			g.getFontMetrics(super.cell.getEffectiveFont()),
			-1,
			false,
			1,
			NOT_SET,
			true);
		setFlag(TC_LINES_DIRTY);
		// Width of the widest unwrapped line.
		return m_maxTextWidth;
	}

	/** 
	 * Retrieve the right edge for text; essentially, the cell width having
	 * removed the right margins.
	 */
	private int getRightEdge() {
		return super.cell.getWidth() - getRightMargin();
	}

	/** 
	 * Retrieve the right margin.
	 */
	private int getRightMargin() {
		return getInsets().right;
	}

	/** 
	 * Retrieve split character, if specified, or, by default, newline.
	 */
	private char getSplitCharacter() {
		Character splitChar=
			(Character) super.cell.getEffectiveStylePropertyValue(
				"splitCharacter",
				null);
		// When no split character is set, '\n' is used.
		if (splitChar == null) {
			return NEW_LINE;
		}
		return splitChar.charValue();
	}

	/** 
	 * Simply retrieve the current text (whether editing or not).
	 */
	public String getText() {
		return isBeingEdited() ? m_text.toString() : m_textStr;
	}

	/** 
	 * Retrieve the top margin.
	 */
	private int getTopMargin() {
		return getInsets().top;
	}

	/** 
	 * Retrieve vertical justification property value
	 */
	private int getVerticalJustification() {
		return ((Integer) super.cell.getEffectiveStylePropertyValue(
			"verticalJustification",
			MIDDLE)).intValue();
	}

	/** 
	 * User pressed HOME key.  Move caret to beginning of current line.  If 
	 * modified with CONTROL key, move caret to beginning of text.
	 */
	private boolean homeKeyPressed(final KeyEvent e) {
		final boolean control= e.isControlDown();
		final boolean shift= e.isShiftDown();

		if (control && shift) {
			setSelected(0);

		} else if (control) {
			unsetFlag(TC_TEXT_SELECTED);
			moveCaret(-getCaretPosition(), false);

		} else if (shift) {
			setSelected(m_caret.containingLine.charOffset);

		} else {
			unsetFlag(TC_TEXT_SELECTED);
			int amt= m_caret.containingLine.charOffset - getCaretPosition();
			moveCaret(amt, false);
		}
		return true;
	}

	/** 
	 * Invert the rectangle specified. 
	 * The graphics' color is unaltered by the routine.
	 *
	 * @param g Graphics object
	 * @param x0 left x-position
	 * @param y0 top y-position
	 * @param x1 width of the rectangle
	 * @param y1 height of the rectangle
	 */
	private void invertRectangle(
		final Graphics g,
		final int x0,
		final int y0,
		final int x1,
		final int y1) {

		Color curColor= g.getColor();
		// Filling black in XOR mode against white inverts the pixels, and a second fill restores
		// them.
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(x0, y0, x1, y1);
		g.setPaintMode();
		g.setColor(curColor);
	}

	private boolean isBeingEdited() {
		// Being edited means a caret exists or the active state is 2 or 3.
		return m_caret != null
			|| super.cell.getActiveState() == 3
			|| super.cell.getActiveState() == 2;
	}

	protected boolean isCharacterValid(final char ch) {
		return Character.getType(ch) != Character.CONTROL;
	}

	/** 
	 * Indicates whether or not the specified flag(s) are set.
	 *
	 * @param flag flag value to test
	 * @return boolean value to indicate flag is set
	 */
	private boolean isFlagSet(int flag) {
		return (m_flags & flag) != 0;
	}

	/**
	 * Check the new text length against the maximum string width (-1 means no limit).
	 */
	private boolean isMaximumLengthValid(int newLen) {
		int maxWidth= getMaximumStringWidth();
		// -1 means no maximum. Both limits count characters, not pixels.
		return maxWidth == -1 || newLen <= maxWidth;
	}

	/**
	 * Check the new text length against the minimum string width.
	 */
	private boolean isMinimumLengthValid(int newLen) {
		return newLen >= getMinimumStringWidth();
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#isPartiallyDisplayed
	 */
	public boolean isPartiallyDisplayed() {
		return m_clipped;
	}

	private boolean isWrapped() {
		Boolean b =
			(Boolean) super.cell.getEffectiveStylePropertyValue(
				"wrapped",
				Boolean.FALSE);
		if (b == null)
			return false;
		return b.booleanValue();
	}

	/*
	* Interface implementation ---------------------------------------------*
	*/

	/** 
	 * Process or forward the key press to the appropriate key-handling method.  
	 * This implementation tightly controls which keys a user can hit.
	 */
	private void keyPressed(final KeyEvent e) {

		switch (e.getKeyCode()) {

		case KeyEvent.VK_ENTER:
			enterKeyPressed(e);
			break; 

		case KeyEvent.VK_DELETE:
			deleteKeyPressed(e);
			break; 

		case KeyEvent.VK_BACK_SPACE:
			backspaceKeyPressed(e);
			break;

		case KeyEvent.VK_TAB:
			tabKeyPressed(e);
			break; 

		case KeyEvent.VK_DOWN:
			downKeyPressed(e);
			break;

		case KeyEvent.VK_UP:
			upKeyPressed(e);
			break;

		case KeyEvent.VK_LEFT:
			leftKeyPressed(e);
			break;

		case KeyEvent.VK_RIGHT:
			rightKeyPressed(e);
			break;

		case KeyEvent.VK_A:
			letterAKeyPressed(e);
			break;

		case KeyEvent.VK_HOME:
			homeKeyPressed(e);
			break;

		case KeyEvent.VK_END:
			endKeyPressed(e);
			break;

		// do not consume at simple traversal keystrokes. 
		default:
			super.cell.setKeyHandled(false);
		}
	}

	/** 
	 * Process or forward the key press to the appropriate key-handling method.  
	 * This implementation tightly controls which keys a user can hit.
	 */
	private void keyTyped(final KeyEvent e) {
		final char ch= e.getKeyChar();

		// Control characters are dropped here. Enter, Tab and Backspace are handled through
		// keyPressed.
		if (!isCharacterValid(ch)) {

			return;
		} else {

			int newLen= m_text.length() + 1;

			// After light activation the whole text is already selected, so the first typed
			// character replaces all of it.
			if (isFlagSet(TC_START_ACTIVATE)) {

				if (!m_text.isEmpty()) {

					m_selectionStart= 0;
					m_selectionEnd= m_text.length();
					setFlag(TC_TEXT_SELECTED);
					removeSelection();
				}
				unsetFlag(TC_START_ACTIVATE);

			} else if (isFlagSet(TC_TEXT_SELECTED)) {

				// The selection is replaced, so the length check uses length + 1 - selected count.
				newLen -= Math.abs(m_selectionEnd - m_selectionStart);

				if (!isMaximumLengthValid(newLen) || !isMinimumLengthValid(newLen)) {

					return;
				}
				removeSelection();

			} else {

				if (!isMaximumLengthValid(newLen)) {

					return;
				}
			}
		}

		final int pos= getCaretPosition();

		if (pos == m_text.length()) {
			// append character
			m_text.append(ch);

		} else {
			// insert character

			m_text.insert(pos, ch);
		}
		moveCaret(1, true);
		super.cell.setModified(true);
	}

	/** 
	 * User pressed left arrow.  Move the caret to the previous character.
	 */
	private boolean leftKeyPressed(final KeyEvent e) {
		final boolean control= e.isControlDown();
		final boolean shift= e.isShiftDown();

		if (control && shift) {
			// ignore
		} else if (control) {
			unsetFlag(TC_TEXT_SELECTED);

		} else if (shift) {
			// One step left from 0 gives -1, which setCaretPosition clamps to 0.
			setSelected(getCaretPosition() - 1);

			// if text cell has the focus but is not being edited then
			// delegate navigation to the grid (this will process 
			// the traversal logic).

		} else if (super.cell.getActiveState() == 2
			&& getCaretPosition() == 0) {

			// At position 0 in active state 2, the key is handed to the grid.
			super.cell.setKeyHandled(false);

		} else {
			if (isFlagSet(TC_TEXT_SELECTED)) {

				// With a selection, Left collapses to the lower end without moving further.
				setCaretPosition(
					m_selectionStart < m_selectionEnd ? m_selectionStart : m_selectionEnd);
			} else {
				moveCaret(-1, false);
			}
			unsetFlag(TC_TEXT_SELECTED);
		}
		return true;
	}

	/** 
	 * User pressed CONTROL-A.  Select all text.
	 */
	private boolean letterAKeyPressed(final KeyEvent e) {
		if (e.isControlDown() && !e.isShiftDown()) {
			setCaretPosition(m_text.length());
			setSelected(0, m_text.length());
		}
		return true;
	}

	/** 
	 * The caret contains a rectangle that describes its location in the text
	 * cell.  Locate the position of the caret offset containing it (caret
	 * offsets are line beginnings).  Then evaluate the caret offset to locate
	 * the text location (if any) that the caret rests on.
	 *
	 * NOTE: this logic must be in sync with formatHorizontal
	 */
	private void measureCaretPosition(
		final FontMetrics fm,
		int leftEdge) {

		// This is skipped for non-edited numeric text wider than the cell, whose line text was
		// rewritten by clipping.
		if (isBeingEdited() || !isFlagSet(TC_NUMERIC_DATA) || m_maxTextWidth <= m_cachedWidth) {

			int index= m_lines.getIndex(m_caret.containingLine, 0);
			// The caret's line may belong to an older layout. In that case the location is left as
			// it was.
			if (index != -1) {
				int paintOffsetHeight= index * fm.getHeight() + m_verticalOffset;
				int paintOffsetWidth= leftEdge + m_caret.containingLine.pixelOffset;
				updateCaretLocation(fm, paintOffsetWidth, paintOffsetHeight);
			}
		}
	}

	/** 
	 * Process mouse clicked.  Clear the start-activation state and, on a
	 * double click, select the current line.
	 */
	private void mouseClicked(MouseEvent e) {
		if (isFlagSet(TC_START_ACTIVATE)) {
			unsetFlag(TC_START_ACTIVATE);
		}

		if (e.getClickCount() == 2) {
			// Selects the text of the caret's line, not including its trailing spaces or break.
			setSelected(m_currentLine.charOffset, m_currentLine.charOffset + m_currentLine.charLength);
		}
	}

	/** 
	 * Process mouse event by clearing selection ranges, moving the caret
	 * to the best physical location and (optionally) selecting a range.
	 */
	private void mouseDown(final MouseEvent e) {

		Point mousePoint= e.getPoint();
		Line line= getLineAtPixelPosition(mousePoint.y);
		if (line != null) {

			if (isFlagSet(TC_START_ACTIVATE)) {
				unsetFlag(TC_START_ACTIVATE);
			}

			// mouse pressed while holding shift

			if (e.isShiftDown()) {

				if (!(isFlagSet(TC_TEXT_SELECTED))) {

					setFlag(TC_TEXT_SELECTED);
					m_selectionStart= getCaretPosition();
				}
				setCaretPosition(getCaretPosition(line, mousePoint.x));
				m_selectionEnd= getCaretPosition();
				setFlag(TC_TEXT_SELECTED);

			} else {
				unsetFlag(TC_TEXT_SELECTED);
				setCaretPosition(getCaretPosition(line, mousePoint.x));
			}
			super.cell.repaint();
		}
	}

	/** 
	 * Process mouse dragged by setting the selection, using the anchor value 
	 * that was set by the mouse click.
	 */
	private void mouseDragged(final MouseEvent e) {

		Point mousePoint= e.getPoint();
		Line line= getLineAtPixelPosition(mousePoint.y);

		if (isFlagSet(TC_TEXT_SELECTED)) {

			if (line != null) {
				setSelected(getCaretPosition(line, mousePoint.x));
			}
		} else if (line != null) {

			// Without an existing selection, the drag anchors at the current caret.
			setSelected(getCaretPosition(), getCaretPosition(line, mousePoint.x));
		}
	}

	/** 
	 * Move the caret relative "amount" characters, adjusting the paint location
	 * in order to locate it appropriately inside the bounds.
	 *
	 * @param amount characters to move (an negative or positive value)
	 * @param format flag that determines whether the text requires formatting
	 */
	private void moveCaret(final int amount, final boolean format) {

		Graphics g= super.cell.getTableView().getGraphics();

		try {
			moveCaret(amount, format, g, g.getFontMetrics(super.cell.getEffectiveFont()));
		} finally {
			g.dispose();
		}
	}

	/** 
	 * Move the caret relative "amount" characters, adjusting the paint location
	 * in order to locate it appropriately inside the bounds.
	 *
	 * @param amount characters to move (an negative or positive value)
	 * @param format flag that determines whether the text requires formatting
	 * @param g Graphics object
	 * @param fm FontMetrics object
	 */
	private void moveCaret(
		final int amount,
		final boolean format,
		final Graphics g,
		final FontMetrics fm) {

		// The destination must be taken before formatText, because formatting resets the caret
		// through the rebuilt lines.
		int dst= getCaretPosition() + amount;

		if (format) {
			formatText(g, fm);
		}
		// Suppresses the repaint in setCaretPosition so only one repaint happens, after the caret
		// location is measured.
		setFlag(TC_HOLD_PAINT);
		setCaretPosition(dst);
		unsetFlag(TC_HOLD_PAINT);
		measureCaretPosition(fm, getLeftMargin());
		super.cell.repaint();
	}

	/** 
	 * @see com.ralnoro.swing.visuals.table.CellView#onActiveStateChanged
	 */
	public void onActiveStateChanged(
		final int oldState,
		final int newState,
		final java.awt.Point pt) {

		// State 3 does a full activation at the mouse point. State 2 selects all and waits for
		// typing. A move to 1 from anything but 0, or to 0 from anything but 1, commits the edit.
		if (newState == 3) {
			setActivated(oldState, pt);

		} else if (newState == 2) {
			setActivatedLight(oldState);

			// the remaining transitions result in a deactivation
		} else if (
			(newState == 1 && oldState != 0)
				|| (newState == 0 && oldState != 1)) {

			setDeactivated(oldState);
		}
	}

	/**
	* Paint cell === --------------------------------------------------------*
	*/

	/** 
	 * Paint text of text cell for the current point in time.  If the text cell
	 * is dirty, format the text (this can be done outside of the paint() call
	 * by formatting on mouse to gain more control of the fields; BUT it is also
	 * possible to format the text during paint() is you have no direct control
	 * of this, for example, in a resize).  Paint the text.  Paint the selection.
	 * Paint the caret.
	 */
	public void paint(Graphics g) {

		setFlag(TC_HOLD_PAINT);

		// check for dirty flag but manage as light

		int drawableHeight= getDrawableHeight();
		// A size change needs a full re-layout when lines wrap or were rewritten by clipping.
		// Otherwise only the offsets change.
		if (m_cachedHeight != drawableHeight) {
			m_cachedHeight= drawableHeight;
			setFlag(isWrapped() || m_clipped ? TC_LINES_DIRTY : TC_LINES_DIRTY_LIGHT);
		}
		int drawableWidth= getDrawableWidth();
		if (m_cachedWidth != drawableWidth) {
			m_cachedWidth= drawableWidth;
			setFlag(isWrapped() || m_clipped ? TC_LINES_DIRTY : TC_LINES_DIRTY_LIGHT);
		}
		int vJust= getVerticalJustification();
		if (m_cachedVJust != vJust) {
			m_cachedVJust= vJust;
			setFlag(m_clipped ? TC_LINES_DIRTY : TC_LINES_DIRTY_LIGHT);
		}

		Color color= (Color) super.cell.getEffectiveStylePropertyValue("foregroundColor", null);
		if (color == null) {

			color= super.cell.getTableView().getForeground();
		}
		g.setColor(color);

		Font font= super.cell.getEffectiveFont();
		g.setFont(font);

		FontMetrics fm= g.getFontMetrics(font);
		int lineHeight= fm.getHeight();

		if (isFlagSet(TC_LINES_DIRTY)) {
			formatText(g, fm);

		} else {
			formatLight(g, lineHeight, getHorizontalJustification(), m_cachedVJust);
		}

		// Must follow formatting, because clipping rewrites the text of lines that formatting has
		// just produced.
		updateClippedLines(fm, drawableWidth, drawableHeight, lineHeight, vJust);

		// Released before rendering so that caret moves made later repaint again.
		unsetFlag(TC_HOLD_PAINT);
		renderText(g, fm, drawableWidth);

		// cleanup

		m_insets= null;
	}

	/** 
	 * Paint a rectangle to let the user know that text has been selected.
	 */
	private void paintSelection(
		final Graphics g,
		final FontMetrics fm,
		final Line line,
		int x,
		final int y) {

		int lineCharPos= line.charOffset;
		int lineLength= line.charOffset + line.charLength;
		int width= 0;

		if (m_selectionStart >= lineCharPos && m_selectionStart <= lineLength) {

			int start= m_selectionStart - line.charOffset;

			if (m_selectionEnd >= lineCharPos && m_selectionEnd <= lineLength) {
				// paint selection on that line

				if (m_selectionStart != lineCharPos) {
					x += fm.stringWidth(line.text.substring(0, start));
				}
				width= fm.stringWidth(line.text.substring(start, m_selectionEnd - line.charOffset));

			} else if (m_selectionStart == lineCharPos) {
				width= line.pixelLength;

			} else {
				x += fm.stringWidth(line.text.substring(0, start));
				width= fm.stringWidth(line.text.substring(start, line.charLength));
			}
		} else if (m_selectionEnd >= lineCharPos && m_selectionEnd <= lineLength) {
			if (m_selectionEnd == lineCharPos) { // no selection to paint

				return;
			}
			width= fm.stringWidth(line.text.substring(0, m_selectionEnd - line.charOffset));

		} else if (m_selectionStart < lineCharPos && m_selectionEnd > lineLength) {
			width= line.pixelLength;
		}
		invertRectangle(g, x, y, width, fm.getHeight());
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#processFocusEvent
	 */
	public void processFocusEvent(final FocusEvent e) {

		if (isBeingEdited()) {

			int type= e.getID();
			if (type == FocusEvent.FOCUS_GAINED) {
				m_caret.visible= true;

			} else if (type == FocusEvent.FOCUS_LOST) {
				m_caret.visible= false;
			}
			super.cell.repaint();
		}
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#processKeyEvent
	 */
	public void processKeyEvent(final KeyEvent e) {

		switch (e.getID()) {

			case KeyEvent.KEY_PRESSED :
				keyPressed(e);
				break;

			case KeyEvent.KEY_TYPED :
				keyTyped(e);
				break;
			default :
				break;
		}
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#processMouseEvent
	 */
	public void processMouseEvent(final MouseEvent e) {

		// set the cursor to the appropriate symbol any time the mouse
		// enters the cell

		super.cell.getTableView().setCursor(TEXT_CURSOR);

		switch (e.getID()) {

			case MouseEvent.MOUSE_PRESSED :
				mouseDown(e);
				break;

			case MouseEvent.MOUSE_CLICKED :
				mouseClicked(e);
				break;
			default :
				break;
		}
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#processMouseMotionEvent
	 */
	public void processMouseMotionEvent(final MouseEvent e) {
		super.cell.getTableView().setCursor(TEXT_CURSOR);

		switch (e.getID()) {

			case MouseEvent.MOUSE_DRAGGED :
				mouseDragged(e);
				break;
			default :
				break;
		}
	}

	/** 
	 * Remove the selected text from the user data and, if being edited, repaint
	 * the cell.  
	 */
	private void removeSelection() {

		if (isFlagSet(TC_TEXT_SELECTED)) {

			unsetFlag(TC_TEXT_SELECTED);
			int tempStart= m_selectionStart;
			int tempEnd= m_selectionEnd;
			if (m_selectionStart > m_selectionEnd) {

				tempStart= m_selectionEnd;
				tempEnd= m_selectionStart;
			}
			m_text.remove(tempStart, tempEnd);
			setFlag(TC_LINES_DIRTY);
			setCaretPosition(tempStart);
			super.cell.setModified(true); // update the model

		}
	}

	/** 
	 * Paint the text in the assigned clip of the graphics object.  Paint the
	 * selection by inverting the rect before or after the text.  Paint the
	 * caret position indicator on top of all.
	 */
	private void renderText(
		final Graphics g,
		final FontMetrics fm,
		final int drawableWidth) {

		int lineHeight= fm.getHeight();

		if (isBeingEdited()) {

			// check the current position of the caret vs. previous from 
			// ensureCaretFits

			measureCaretPosition(fm, getLeftMargin());
			ensureCaretIsVisible(lineHeight);
		}

		//      default  case : selectionStart & selectionEnd are same (= caret 
		//      position) if end == start then get a line returns the current line 
		//      otherwise as end > start we get the line containing end so 
		//      selection will be painted backwards from end, instead of from 
		//      start.  Therefore swap start and end so that its painted forward.

		int selStart= m_selectionStart;
		int selEnd= m_selectionEnd;
		// Painting needs start <= end. m_selectionStart is the anchor used by shift-extension, so
		// it is restored after painting.
		if (m_selectionStart > m_selectionEnd) {

			m_selectionStart= m_selectionEnd;
			m_selectionEnd= selStart;
		}
		m_lines.paint(g, fm);
		// restore previous positioning of selection

		if (m_selectionStart != selStart) {
			m_selectionStart= selStart;
			m_selectionEnd= selEnd;
		}
		// paint caret at hard coded width of 1

		if (isBeingEdited() && m_caret.visible) {
			m_caret.paint(g, lineHeight);
		}
	}

	/** 
	 * User pressed right arrow key.  Move the caret to the next character.
	 */
	private boolean rightKeyPressed(KeyEvent e) {

		final boolean control= e.isControlDown();
		final boolean shift= e.isShiftDown();

		if (control && shift) {
			// ignore
		} else if (control) { // no moves - necessitate a post process and repaint
			unsetFlag(TC_TEXT_SELECTED);

		} else if (shift) {
			setSelected(getCaretPosition() + 1);

			// if text cell has the focus but is not being edited then
			// delegate navigation to the grid

		} else if (super.cell.getActiveState() == 2
			&& getCaretPosition() == m_text.length()) {

			super.cell.setKeyHandled(false); // unhandled

		} else {
			// if single arrow then just reset caret position to the 
			// end of the current / previous selection

			if (isFlagSet(TC_TEXT_SELECTED)) {

				// With a selection, Right collapses to the upper end.
				setCaretPosition(
					m_selectionStart < m_selectionEnd ? m_selectionEnd : m_selectionStart);
			} else {
				moveCaret(1, false);
			}
			unsetFlag(TC_TEXT_SELECTED);
		}
		return true;
	}

	/** 
	 * Establish text for editing.  If deactivating to activating from a 
	 * standard cell then copy the data and begin caret tracking.  If deactivated 
	 * from active, then we have begin a selection session within the text.
	 */
	private void setActivated(int oldState, Point point) {

		// force re-locating text position (first char offset) for currentState
		if (m_clipped) {
			// Clipped lines hold rewritten text and offsets, so they must be rebuilt before the
			// caret is placed.
			setFlag(TC_LINES_DIRTY);
		}
		// Coming from state 0 or 1 starts a fresh edit buffer and caret. Otherwise the current
		// edit continues.
		if (oldState == 1 || oldState == 0) {

			m_text= new CharBuffer(m_textStr);
			m_caret= new Caret();
			m_caret.visible= true;
		}
		if (point != null) {

			Graphics g= super.cell.getTableView().getGraphics();
			FontMetrics fm= g.getFontMetrics(super.cell.getEffectiveFont());
			g.dispose();
			Line line= getLineAtPixelPosition(point.y, fm);
			if (line != null) {

				setFlag(TC_HOLD_PAINT);
				setCaretPosition(getCaretPosition(line, point.x, fm));
				unsetFlag(TC_HOLD_PAINT);
				measureCaretPosition(fm, getLeftMargin());

			} else {
				setCaretPosition(0);
			}

		} else {
			setCaretPosition(0);
		}

	}

	/** 
	 * Establish text for editing.  If deactivating to activating from a 
	 * standard cell then copy the data and begin caret tracking.  If deactivated 
	 * from active, then we have begin a selection session within the text.
	 */
	private void setActivatedLight(int oldState) {

		// ensure that we format the current data as we may
		// have activation without any paint; activation event will occur
		// at startEdit() but there will be no paint before the next user key
		// event; an edit could immediately be started

		if (m_clipped) {
			setFlag(TC_LINES_DIRTY);
		}
		if (oldState == 1 || oldState == 0) {

			m_text= new CharBuffer(m_textStr);
			m_caret= new Caret();
			m_caret.visible= true;
		}

		// select all text

		setSelected(0, m_text.length());
		setFlag(TC_START_ACTIVATE);
	}

	/** 
	 * Given a character position, retrieve its related text line and determine
	 * the caret push back offset.
	 * This method computes a text line based on a known text character position.
	 * @param position character position
	 */
	private void setCaretPosition(int position) {

		if (m_caret == null) {
			return;
		}
		// Every caret move clears the selection flag. Callers that keep a selection must set the
		// flag again afterwards, as setSelected does.
		unsetFlag(TC_TEXT_SELECTED);
		m_caret.clear();
		// Before any layout the position is kept as an absolute offset with no containing line.
		if (m_lines == null) {

			m_caret.position= position;
			return;
		}

		// check against known edges of text to ensure caret position
		// is valid; if position is negative or past end of text then
		// set the position to first or last line respectively

		if (position < 0) {

			// no text selected but we have a cue for where to start 
			// the selection logic

			m_caret.containingLine= m_lines.getFirstLine();
			// Negative positions clamp to the start of the first line.
			m_caret.position= 0;

		} else if (position > m_text.length()) {

			// Positions past the end clamp to the end of the last line.
			m_caret.containingLine= m_lines.getLastLine();
			m_caret.position= m_caret.containingLine.charLength;

			// else, examine the text
		} else {
			Line line= getLineAtCharPosition(position);

			// If no line is found, the caret stays cleared, at position 0 with no containing line.
			if (line != null) {

				m_caret.position= position - line.charOffset;
				m_caret.containingLine= line;
			}
		}

		// mark current line

		m_currentLine= m_caret.containingLine;

		if (!isFlagSet(TC_HOLD_PAINT)) {
			super.cell.repaint();
		}
	}

	/** 
	 * Reset caret position and data for current activation.
	 */
	private void setDeactivated(int oldState) {

		// retrieve the edit data and notify the model

		if (m_text != null) {
			// Commits the edit buffer as the displayed text. The render offsets are reset so the
			// next edit starts unscrolled.
			m_textStr= m_text.toString();
			m_text= null;
		}

		unsetFlag(TC_TEXT_SELECTED);

		m_renderOffY= 0;
		m_renderOffX= 0;
		m_caret= null;
	}

	/** 
	 * Set flag(s) for cell measurement and/or painting.
	 *
	 * @param flag value to turn on
	 */
	private void setFlag(int flag) {
		m_flags |= flag;
	}

	/** 
	 * Send text to the model.
	 */
	public final void setFormattedData(String data) {
		setText(data == null ? "" : data);
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#setMaximumStringWidth
	 */
	public void setMaximumStringWidth(final int newValue) {
		m_maxStringWidth= newValue;
	}

	/**
	 * @see com.ralnoro.swing.visuals.table.CellView#setMinimumStringWidth
	 */
	public void setMinimumStringWidth(final int newValue) {
		m_minStringWidth= newValue;
	}

	/** 
	 * Send text to the model.
	 */
	public final void setObjectData(Object newData) {
		setText(newData ==  null ? "" :(String)ObjectToStringTransform.defaultInstance.transform(newData));
	}

	/** 
	 * Set selection range (start / end) given the new end point - this implies a 
	 * shift + caret keypress event.  The selection start is kept if a selection
	 * exists, otherwise the current caret position is used.
	 *
	 * @param newCaretPos position to set caret to
	 */
	private void setSelected(final int newCaretPos) {
		// Extending keeps the anchor of an existing selection. Otherwise the anchor is the caret.
		final int start=
			isFlagSet(TC_TEXT_SELECTED) ? m_selectionStart : getCaretPosition();

		setSelected(start, newCaretPos);
	}

	/** 
	 * Set the selection start value and move the caret to the selection end.
	 *
	 * @param start start position of selection (used to maintain caret range)
	 * @param length end position of the selection
	 */
	private void setSelected(int start, final int length) {

		if (start == 0) {
			start= 0;
		}
		if (isBeingEdited()) {

			// Only the start is clamped here. The end is clamped by setCaretPosition and read back
			// from the caret.
			if (start > m_text.length()) {
				start= m_text.length();
			}
		} else if (start > getText().length()) {

			start= getText().length();
		}
		m_selectionStart= start;
		setCaretPosition(length);

		m_selectionEnd= getCaretPosition();
		// The flag is set after setCaretPosition because that call clears it. An empty range
		// leaves no selection.
		if (m_selectionStart != m_selectionEnd) {
			setFlag(TC_TEXT_SELECTED);
		} else {
			unsetFlag(TC_TEXT_SELECTED);
		}
		if (!isFlagSet(TC_HOLD_PAINT)) {
			super.cell.repaint();
		}
	}

	/**
	 * Set the text of the cell and determine whether the cell holds numeric data.
	 */
	public void setText(String newValue) {

		// While editing, the buffer is replaced too. The cleared caret has no line, so the
		// position set below is absolute.
		if (isBeingEdited()) {
			m_caret.clear();
			m_text= new CharBuffer(newValue);
		}
		m_textStr= newValue;
		setFlag(TC_LINES_DIRTY);
		Class objclass;
		// If the model cannot report a class, the data is treated as a String.
		try {
			objclass= super.cell.getObjectDataClass();
		} catch (TableException te) {
			objclass = stringClass != null ?
						stringClass : (stringClass = classForName("java.lang.String"));
		}
		// Exact class match only. Other Number subclasses do not count as numeric.
		if ((objclass == (numberClass != null ? numberClass
							: (numberClass = classForName("java.lang.Number")))
				|| objclass == (integerClass != null ? integerClass
									: (integerClass = classForName("java.lang.Integer")))
				|| objclass == (doubleClass != null ? doubleClass
									: (doubleClass = classForName("java.lang.Double")))
				|| objclass == (longClass != null ? longClass
									: (longClass = classForName("java.lang.Long")))
        || objclass == (shortClass != null ? shortClass
                            : (shortClass = classForName("java.lang.Short")))
        || objclass == (byteClass != null ? byteClass
                  : (byteClass = classForName("java.lang.Byte"))))) {
			setFlag(TC_NUMERIC_DATA);
		} else {
			unsetFlag(TC_NUMERIC_DATA);
		}
		if (m_caret != null) {
			m_caret.position= m_textStr.length();
		}

		// The cell is marked modified on every call, even when the text is unchanged.
		super.cell.setModified(true);
	}

	/** 
	 * User pressed TAB key.  Let grid process (i.e., grid decides what to do 
	 * with the shift/tab combination).
	 */
	private void tabKeyPressed(KeyEvent e) {
		boolean control= e.isControlDown();
		boolean shift= e.isShiftDown();

		if (control && shift) {
			// ignore
		} else if (control) {
			// ignore
		} else {
			super.cell.setKeyHandled(false);
		}
	}

	/** 
	 * Unset flag(s) for cell painting.
	 *
	 * @param flag value to turn off
	 */
	private void unsetFlag(int flag) {
		m_flags &= ~flag;
	}

	/** 
	 * User pressed up arrow.  Move the caret to the previous line, keeping the
	 * column where possible.
	 */
	private boolean upKeyPressed(final KeyEvent e) {
		// if text cell has the focus but is not being edited then delegate 
		// navigation to the grid (this will process the traversal logic).

		if (super.cell.getActiveState() == 2) {
			super.cell.setKeyHandled(false);
		}

		// caret placement initialization -> move to appropriate positions and 
		// scroll as necessary

		if (isFlagSet(TC_TEXT_SELECTED)) {

			// locate line containing beginning of selected text

			int charPos= Math.min(m_selectionStart, m_selectionEnd);
			Line line= null;
			int offset= 0;
			line=
				getLineAtCharPosition(charPos);
			if (line != null) {
				offset= charPos - line.charOffset;
				// get the previous line
				line= m_lines.getPreviousLine(line);
			}

			if (line != null) {
				charPos=
					line.charOffset + ((offset <= line.charLength) ? offset : line.charLength);
				moveCaret(charPos - getCaretPosition(), false);

			} else if (charPos != getCaretPosition()) {
				setCaretPosition(charPos);

			} else if (!isFlagSet(TC_HOLD_PAINT)) {
				super.cell.repaint();
			}

			unsetFlag(TC_TEXT_SELECTED);
		} else {
			// getPreviousLine returns null on the first line, so the caret does not move.
			Line prevLine= m_lines.getPreviousLine(m_caret.containingLine);

			if (prevLine != null) {
				int charPos=
					prevLine.charOffset
						+ ((m_caret.position <= prevLine.charLength)
							? m_caret.position
							: prevLine.charLength);

				moveCaret(charPos - getCaretPosition(), false);
			}
		}
		return true;
	}

	/** 
	 * The caret contains a rectangle that describes its location in the text
	 * cell.  Locate the position of the caret offset containing it (caret
	 * offsets are line beginnings).  Then evaluate the caret offset to locate
	 * the text location (if any) that the caret rests on.
	 *
	 * NOTE: this logic must be in sync with formatHorizontal
	 *
	 * @param fm FontMetrics object
	 * @param x left edge of paint area
	 * @param y top edge of paint area
	 */
	private void updateCaretLocation(
		final FontMetrics fm,
		final int x,
		final int y) {

		if (m_caret.position <= 0) {
			m_caret.location.x= x;

		} else if (m_caret.position == m_currentLine.charLength) {
			m_caret.location.x= x + m_currentLine.pixelLength;

		} else { // add 1 char to account for first index ("12   4")
			String subStr= null;
			// A caret inside the trailing spaces is drawn at the end of the line text.
			if (m_currentLine.trailingSpaces != 0
				&& m_caret.position > m_currentLine.charLength) {
				subStr= m_currentLine.text;
			} else {
				subStr= m_currentLine.text.substring(0, m_caret.position);
			}

			m_caret.location.x= x + fm.stringWidth(subStr);
		}
		m_caret.location.y= y;
	}

	/** 
	 * Given a FontMetrics object and a single Line within the text, treat the 
	 * text as one line and clip, if necessary.
	 *
	 * @param fm FontMetrics object
	 * @param drawableWidth drawable area pixel width
	 * @param line Line of text to examine
	 * @param numeric numeric flag to enforce BEST format
	 */
	private void updateClippedLine(
		final FontMetrics fm,
		final int drawableWidth,
		Line line,
		boolean numeric) {

		// Numeric text is refitted with a SAS BEST format sized to the number of '8' glyphs that
		// fit. Example: width 50 with a 7-pixel '8' gives "BEST7.".
		if (numeric) {

			int charLength= fm.charWidth('8');
			int charCount= drawableWidth / charLength;

			// After a refit charLength equals charCount, so later paints skip the model lookup
			// until the width changes.
			if (charCount != line.charLength) {

				Cell cell=getCell();

				try {
					/* Get the grid view, row, column, and grid model */
					Row row=((DataCell)cell).getRow();
					Column col=((DataCell)cell).getColumn();

					int rowIdx = row.getIndex();
					int colIdx = col.getIndex();

					GridView tableView = (GridView)cell.getTableView();
					GridBucketTableAdapter tableModel= (GridBucketTableAdapter)tableView.getModel();

					Object data= tableModel.getCell(rowIdx,colIdx);
					SASFormat format =
						SASFormat.getInstance("BEST" + charCount + ".");

					String formatData = format.format(data);

					// A null result or any exception shows charCount asterisks, with at least one
					// asterisk.
					if (formatData == null) {
						// a numeric value that does not fit is shown as asterisks
						if (charCount <=0)
							 charCount=1;
						final char[] clippedArray= new char[charCount];
						for(int i=0;i<charCount;i++) {
							clippedArray[i]='*';
						}
						line.text= String.valueOf(clippedArray);
					} else {
						line.text = formatData;
					}
				} catch (Exception e) {
					if (charCount <=0)
						 charCount=1;
					final char[] clippedArray= new char[charCount];
					for(int i=0;i<charCount;i++) {
						clippedArray[i]='*';
					}
					line.text= String.valueOf(clippedArray);
				}
				line.pixelLength= fm.stringWidth(line.text);
				line.charLength= charCount;
				line.charOffset= 0;
				line.pixelOffset= 0;
				line.trailingSpaces= 0;
			}

		} else if (!m_clipped) { // text data (not numeric) data - use the

		// ellipsis

			//concat ellipses to the end of the text
			line.pixelLength= fm.stringWidth(line.text + DOTS);

			//verify that they will fit in the space
			while (line.pixelLength > drawableWidth && line.text.length() > 1) {
				// Drops characters until text plus "..." fits, keeping at least one character. The
				// ellipsis is added once, because m_clipped blocks this branch until formatText
				// resets it.
				line.text= line.text.substring(0, line.text.length() - 1);
				line.pixelLength= fm.stringWidth(line.text + DOTS);
			}
			//re-append the ellipses
			line.text += DOTS;
			// charLength now includes the dots.
			line.charLength= line.text.length();
			formatHorizontal(line, getHorizontalJustification());
		}
		// mark as done

		m_clipped= true;
	}

	/** 
	 * Given a set of lines, determine if any require clipping.  For a single
	 * line that is too long, clip.  For multiple lines, determine if the
	 * leftovers require clipping.
	 *
	 * NOTE: this method should be called after formatText but before 
	 * renderText.
	 */
	private void updateClippedLines(
		final FontMetrics fm,
		final int drawableWidth,
		final int drawableHeight,
		final int lineHeight,
		final int vJust) {

		// any time we are editing the data is new, and should not be clipped

		if (!isBeingEdited()) {

			// clip the text if necessary
			if (m_lines.count() == 1) {

				// Editing always shows the full text. Only a single overflowing line is clipped.
				if (m_maxTextWidth > drawableWidth) {
					updateClippedLine(fm, drawableWidth, m_lines.getFirstLine(), isFlagSet(TC_NUMERIC_DATA));
				}
			} else {

				// compute the numbers of lines that will display
				// & locate the line to truncate, if necessary

				int effVOff= m_verticalOffset - getTopMargin();
				// Counts the fully visible lines. Example: height 50, line height 15 and no offset
				// give 3 lines, with 5 pixels left over.
				int cnt= (drawableHeight - effVOff) / lineHeight;
				int numLeft= m_lines.count() - cnt;

				// Everything fits. Only the justifications that can give a negative offset (8, or
				// 264 when overflowing) still mark the last line once the text is shifted by at
				// least one line.
				if ((numLeft <= 0) || (cnt <= 0)) {
					if (((vJust == 8)
				||(vJust == 264))
				&& (((Math.abs(effVOff)) / lineHeight) > 0)) {
						updateClippedLine(fm, drawableWidth, m_lines.getLastLine(), false);
					}
				} else {
					int pixelsLeft= drawableHeight - effVOff - (cnt * lineHeight);
					// If the leftover is at most a third of a line, the last full line gets the
					// ellipsis (5 <= 15/3 in the example). Otherwise the partly shown line gets
					// it, provided more lines are hidden below.
					if (pixelsLeft <= lineHeight / 3) {

						updateClippedLine(fm, drawableWidth, m_lines.getLine(cnt - 1), false);

					} else if (numLeft > 1) { // at least one line is remaining
						updateClippedLine(fm, drawableWidth, m_lines.getLine(cnt), false);
					}
				}
			}
		}
	}

	/**
	* Inner class === --------------------------------------------------------*
	*/

	static class Lines extends OrderedCollection {

		/** 
		 * Retrieve first Line in the associated container.
		 */
		Line getFirstLine() {
			return (Line) get(0);
		}

		/** 
		 * Retrieve last Line in the associated container.
		 */
		Line getLastLine() {
			return (Line) get(count() - 1);
		}

		/** 
		 * Given a index between 0..count, retrieve the corresponding Line.
		 *
		 * @param index value of index to retrieve
		 * @return line at index
		 */
		Line getLine(int index) {
			return (Line) get(index);
		}

		/** 
		 * Given a Line reference, retrieve the next line in the container.
		 *
		 * If the end of the container is reached, return the originating line, 
		 * e.g., "line".
		 *
		 * @param line line at position `p`
		 * @return line at position `p+1`
		 */
		Line getNextLine(Line line) {
			int index= getIndex(line, 0);

			// The last line returns itself, never null.
			if (index == count() - 1) {
				return line;
			} else {
				return (Line) get(index + 1);
			}
		}

		/** 
		 * Given a Line reference, retrieve the previous line in the container.
		 *
		 * If the beginning of the container is reached, return null.
		 *
		 * @param line line at position `p`
		 * @return line at position `p-1`, null if requested line was first
		 */
		Line getPreviousLine(Line line) {

			int index= getIndex(line, 0);

			if (index > 0) {
				return (Line) get(index - 1);
			}
			return null;
		}

		/** 
		 * Given a Graphics object and standard FontMetrics, paint all Lines.  If
		 * the graphics clip bounds are not equal to the cell edges, then the text
		 * may be clipped and lines that are partially displayed should not surface.
		 *
		 * NOTE: method assumes that the graphics object->color has been set for 
		 * the Lines.paint to print.
		 *
		 * @param g Graphics object
		 * @param fm FontMetrics object
		 */
		void paint(
			final Graphics g,
			final FontMetrics fm) {

			int leftEdge= textCell.getLeftMargin();
			int lineHeight= fm.getHeight();
			int maxAscent= fm.getMaxAscent();
			int paintOffsetHeight=
				textCell.m_verticalOffset + maxAscent + textCell.m_renderOffY;
			int clipHeight= 0;
			int bottomMargin= 0;

			// check for clip bounds -> if clip equals cell bounds then we have a
			// standard clip and the text should not require a clip check (the
			// calculation can be eliminated)

			Line line;
			int paintOffsetWidth;
			int cnt= count();
			if (cnt > 1) {

				// The clip is checked only when there are several lines. A line is drawn only if
				// its top is above the clip bottom minus the bottom margin.
				clipHeight= g.getClipBounds().height;
				bottomMargin= textCell.getBottomMargin();
			}
			for (int i= 0; i < cnt; i++) {

				line= getLine(i);
				paintOffsetWidth= leftEdge + line.pixelOffset + textCell.m_renderOffX;

				// if there are no clips or the bottom of the last line is higher than
				// the clip...firmly split the text at the baseline values

				if (cnt == 1 || clipHeight - bottomMargin > paintOffsetHeight - maxAscent) {

					line.paint(g, paintOffsetWidth, paintOffsetHeight);
				}

				// invert the selected rectangle if necessary 
				// NOTE: this is done after the text paint due to specification
				// of FontMetrics.getMaxAscent and its inclusive / exclusive status

				if (textCell.isFlagSet(TC_TEXT_SELECTED)) {

					// The selection is drawn after the text so the XOR inversion covers the glyphs
					// already painted.
					textCell.paintSelection(
						g,
						fm,
						line,
						paintOffsetWidth,
						paintOffsetHeight - maxAscent);
				}
				// Each line's baseline is one font height below the previous one, starting at the
				// offset plus the max ascent.
				paintOffsetHeight += lineHeight;
			}
		}

		/** 
		 * Print all the line data, each line as:
		 *     ]word[
		 */
		void print() {
			System.out.println("Printing Lines ......");
			int cnt= count();
			for (int i= 0; i < cnt; i++) {
				System.out.println("\t]" + getLine(i).text + "[");
			}
			System.out.println();
		}

		private final TextCell textCell;

		Lines(final TextCell textCell){
			this.textCell= textCell;
		}
	}

	/**
	 * Inner class === --------------------------------------------------------*
	 */

	class Caret {

		/**
		 * When this is null, position is an absolute text offset rather than a column.
		 */
		Line containingLine;
		/* line caret resides in */

		Point location= new Point();
		/* rect encloses pixel position of caret */

		int position;
		/* position caret resides in char offset of a text line */

		boolean visible;
		/* is caret visible on text cell */

		void clear() {

			position= 0;
			location.x= location.y= 0;
			containingLine= null;
		}

		void paint(final Graphics g, final int height) {

			Color c= g.getColor();
			g.setColor(Color.black);

			g.drawLine(
				location.x + m_renderOffX,
				location.y + m_renderOffY,
				location.x + m_renderOffX,
				location.y + m_renderOffY + height - 1);

			g.setColor(c);
		}
	}

	/**
	* Inner class === --------------------------------------------------------*
	*/

	class Line {

		int charLength;
		/* length in char-space */

		int charOffset;
		/* char offset in total text */

		boolean containsBreak;
		/* indicates if line contains a non-printing break character */

		int pixelLength;
		/* length in pixel-space */

		int pixelOffset;
		/* pixel offset of line, accounting for juxtification */

		int trailingSpaces;
		/* spaces at line break (can be nested, e.g., "1   3") */

		String text; // string data 

		/** 
		 * Paint the single Line of text in the Graphics object, note that this is 
		 * done offset from the value of "offset".
		 *
		 * If the space between this Line's baseline and the Graphics object's clip
		 * bottom is less than the font height then this Line may display partially.
		 *
		 * NOTE: this paint method intentionally left out the font and color check.
		 *       It is assumed that the graphics object is set to have color &
		 *       font before painting all line data.
		 *
		 * @param g Graphics object
		 * @param hOff horizontal offset for paint
		 * @param vOff vertical offset for paint
		 */
		void paint(final Graphics g, final int hOff, final int vOff) {
			g.drawString(text, hOff, vOff);
		}

		public String toString() {
			return text;
		}
	}
}
