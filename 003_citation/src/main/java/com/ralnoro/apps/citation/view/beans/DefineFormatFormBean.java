/*
 * Holds the state of a form for choosing how one data item's values are displayed, and converts
 * between that state and a compact format string. readFormatInfo parses a string such as COMMA25.2
 * or MMDDYYS8. into a kind (none, number, currency, date, time or user defined) plus options for
 * that kind, and getSASFormatName builds a string back from those options, so the two must keep
 * matching prefixes and list positions. okayToOfferFormat combines the _formatType that parsing
 * leaves behind with the data item to decide which kinds are offered. The static choice lists,
 * preview builders and description lookups supply the page. A locale, set through setLocale,
 * setSessionScopeManager or the copy constructor, chooses comma or period decimal variants when
 * names are built and descriptions looked up.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.collection.Pair;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * As a Struts ActionForm, its getters and setters are the properties a submitted page fills in,
 * and reset runs before that filling.
 */
public final class DefineFormatFormBean extends ActionForm {

	/**
	 * Only okayNumeric uses this width, to build the probe format F25.2; getSASFormatName writes
	 * 25 as a literal, so changing this constant does not change the names it builds.
	 */
	private static final int _MAX_SAS_FORMAT_LENGTH = 25;

	/**
	 * Kind values stored in _formatName and compared with equals throughout, so renaming one
	 * changes what both readFormatInfo and getSASFormatName recognise.
	 */
	public static final String NO_FORMAT = "none";
	
	public static final String NUMBER_FORMAT = "number";

	public static final String CURRENCY_FORMAT = "currency";

	public static final String DATE_FORMAT = "date";

	public static final String TIME_FORMAT = "time";

	public static final String USER_DEFINED_FORMAT = "userdefined";

	/**
	 * Values of the negative-number fields; getSASFormatName tests startsWith(PAREN), so
	 * parenInRed, which getVisibleValue and getAdditionalStyle also accept, counts as parentheses
	 * there too.
	 */
	public static final String SIGNED = "signed";
	public static final String PAREN = "paren";


	/**
	 * Most item-related methods dereference this without a null check, so it must be set before
	 * getItemName, isUserDefined, the user defined case of okayToOfferFormat or the description
	 * methods run.
	 */
	private DataItemBean _dataItemToFormat = null;
	/**
	 * Holds All, NumericFormat, DateTimeFormat or UserDefinedFormat as readFormatInfo writes it;
	 * under the default All, okayToOfferFormat hides date and time, and offers the user defined
	 * kind only when the item has no user-defined formats.
	 */
	private String _formatType = "All";

	// Locale used for the decimal separator of the SAS format name
	// and for the format descriptions
	private SessionScopeManager _smgr = null;
	/**
	 * Read by getSASFormatName for the comma-decimal choice and by getMapFormatDescription; the
	 * two-argument constructor leaves it null until setLocale or setSessionScopeManager is called.
	 */
	private Locale _locale = null;

	// SAS Format settings
	// General Format
	private String _formatName = NO_FORMAT;
	
	// Number Format
	private String _numberDecimalPlace = "2";
	/**
	 * Defaults to true while the currency flag defaults to false; reset clears both before a
	 * submitted form is filled.
	 */
	private boolean _numberUse1000Separator = true;

	/**
	 * readFormatInfo sets it from NLPCTP, NLPCTN and the RSTDO prefixes, and getSASFormatName then
	 * chooses among the percent names.
	 */
	private boolean _percent = false;
	/**
	 * Besides number formats, this field also decides between DOLLAR and RSTDODN for the dollar
	 * currency, both when parsing and when building names.
	 */
	private String _numberNegativeNumber = SIGNED;


	
	// Currency Format
	private String _currencyDecimalPlace = "2";
	/**
	 * Only the preview in getDefaultCurrencyValue reads it; getSASFormatName builds currency names
	 * without a separator choice.
	 */
	private boolean _currencyUse1000Separator = false;

	
	/**
	 * Copied, compared and dumped, but neither readFormatInfo nor getSASFormatName reads or writes
	 * it; the dollar currency's parentheses choice lives in _numberNegativeNumber.
	 */
	private String _currencyNegativeNumber = SIGNED;
	
	
	
	/**
	 * Must equal one of the _currencySymbolList entries for getSASFormatName to produce a currency
	 * name; any other value leaves its result null.
	 */
	private String _currencySymbol = "$";

	// Date Format
	private String _dateType = "date.mmdd.txt";

	// Time Format
	private String _timeType = "time.hhmm.ampm.txt";

	// User Defined Format
	private String _userDefinedFormat = "";
	

	/**
	 * Order of the kinds returned by getFormatNameList; the indexed getter reads it directly, so
	 * indexes outside 0 to 5 throw ArrayIndexOutOfBoundsException.
	 */
	private static String [] _formatNameList = {
		NO_FORMAT,
		NUMBER_FORMAT,
		CURRENCY_FORMAT,
		DATE_FORMAT,
		TIME_FORMAT,
		USER_DEFINED_FORMAT,
	};
	  
	/**
	 * The decimal fields hold these strings, and getSASFormatName appends them as they are, e.g.
	 * 25. plus 3 gives 25.3.
	 */
	private static String [] _decimalPlaceList = {
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
	};

	// Number and Currency the same
	private static String [] _negativeNumberList = {
		SIGNED, PAREN,
	};

	/**
	 * Positions matter: readFormatInfo assigns by index and getSASFormatName compares by index,
	 * with 0 for DOLLAR or RSTDODN, 1 for EURO or EUROX, 2 for NLMNLJPY, 3 for NLMNLGBP and 4 for
	 * NLMNLCNY, so reordering changes which prefix each symbol maps to.
	 */
	private static String [] _currencySymbolList = {
		"$", "euro", "yen", "\u00A3"/* Pound Symbol */, "RMB",
	};

	// Date display choices
	private static String [] _dateTypeList = {
		"date.mmdd.txt",
		"date.mmddyy.txt",
		"date.mmddyyyy.txt",
		"date.mmmdd.txt",
		"date.monthdayyear.txt",
	};

	// Time display choices
	private static String [] _timeTypeList = {
		"time.hhmm.txt",
		"time.hhmm.ampm.txt",
		"time.hhmmss.txt",
		"time.hhmmss.ampm.txt",
		"time.hhmmss.24.txt",		
	};


	/**
	 * Struts creates form beans through this form; every field keeps its declared default and no
	 * data item, locale or session manager is set.
	 */
	public DefineFormatFormBean() {

	}


	/**
	 * Field-by-field copy through the getters and setters; the data item reference and the locale
	 * are shared with the source, the session manager is not copied, and inFormatBean must be
	 * non-null.
	 */
	public DefineFormatFormBean(DefineFormatFormBean inFormatBean) {
		setDataItem(inFormatBean.getDataItem());
		setFormatType(inFormatBean.getFormatType());
		setLocale(inFormatBean.getLocale());

		setFormatName(inFormatBean.getFormatName());

		setNumberDecimalPlace(inFormatBean.getNumberDecimalPlace());
		setNumberUse1000Separator(inFormatBean.isNumberUse1000Separator());
		setPercent(inFormatBean.isPercent());
		setNumberNegativeNumber(inFormatBean.getNumberNegativeNumber());
		

		setCurrencyDecimalPlace(inFormatBean.getCurrencyDecimalPlace());
		setCurrencyUse1000Separator(inFormatBean.isCurrencyUse1000Separator());

		setCurrencyNegativeNumber(inFormatBean.getCurrencyNegativeNumber());
		
		setCurrencySymbol(inFormatBean.getCurrencySymbol());
		setDateType(inFormatBean.getDateType());
		setTimeType(inFormatBean.getTimeType());
		setUserDefinedFormat(inFormatBean.getUserDefinedFormat());
	}

	/**
	 * Locale and session manager stay null here, so one of them must be set before names are built
	 * or descriptions looked up.
	 */
	public DefineFormatFormBean(DataItemBean item, String sasFormat) {
		setDataItem(item);
		// Parsing starts from the declared defaults, so any field a branch doesn't touch keeps its
		// default, e.g. DOLLAR10.2 leaves every number field as declared.
		readFormatInfo(sasFormat);
	}


	/**
	 * Only the three booleans are cleared; string fields keep their current values unless the
	 * request carries new ones.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Unchecked checkboxes are not submitted, so clear them before population
		_numberUse1000Separator = false;
		_currencyUse1000Separator = false;
		_percent = false;
	}


	/**
	 * Tests run top to bottom on the upper-cased string and the first match wins, so a longer
	 * prefix that shares a start with a later one must come first, as TIMEAMPM does before TIME.
	 * Null is treated as an empty string, which matches none of the prefix tests and fails the
	 * last branch's length test.
	 */
	protected void readFormatInfo(String sasFormat) {

		// Keeps the caller's original case; the number branch below tests this copy for a leading
		// F.
		String tempOriginalSASFormat = sasFormat;
		// Set null to "" if necessary
		if (sasFormat == null) {
			sasFormat = "";
		}

		// Uppercase for comparison
		String tempFormat = sasFormat.toUpperCase();

		// F followed by a numeric rest, e.g. F25.2, is cut to 25.2 so the numeric test below
		// treats it as a plain number. The precision taken next is the text after the first '.',
		// or the whole string when there is none: COMMA10.2 gives 2 and DOLLAR10. gives an empty
		// string.
		if (tempFormat.startsWith("F") && CommonUtils.isNumeric(tempFormat.substring(1))) {
			// Number format Fw.d
			tempFormat = tempFormat.substring(1);
			_formatType = "NumericFormat";
		}

		// Decimal places follow the '.'
		String tempPrecision = tempFormat.substring(tempFormat.indexOf('.')+1);

		// Plain number
		if (CommonUtils.isNumeric(tempFormat)) {
			_formatName = NUMBER_FORMAT;
			_formatType = "NumericFormat";
		}

		// When called from the two-argument constructor, _formatName is still none here unless the
		// numeric test just set it, so this branch handles only plain numbers and the F form. The
		// separator is on for a bare 25.2 and off for F25.2.
		if (_formatName.equals(NUMBER_FORMAT)) {
			_numberDecimalPlace = tempPrecision;
			_numberUse1000Separator = !tempOriginalSASFormat.startsWith("F");
			_numberNegativeNumber = SIGNED;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("NUMX")) {
			// NUMX is what getSASFormatName writes for no separator under a comma-decimal locale;
			// its period-decimal counterpart F is handled by the numeric branch above.
			_formatName = NUMBER_FORMAT;
			_numberDecimalPlace = tempPrecision;
			_numberUse1000Separator = false;
			_numberNegativeNumber = SIGNED;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("COMMA") || tempFormat.startsWith("NLNUM")) {
			// COMMAw.d, COMMAXw.d or NLNUMw.d
			_formatName = NUMBER_FORMAT;
			// COMMA25.2 gives number, 2 places, separator on and signed negatives;
			// getSASFormatName rebuilds COMMA25.2 or COMMAX25.2 depending on the locale.
			_numberDecimalPlace = tempPrecision;
			_numberUse1000Separator = true;
			_numberNegativeNumber = SIGNED;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("NLPCTP") || tempFormat.startsWith("NLPCTN")) {
			// NLPCTPw.d or NLPCTNw.d
			_formatName = NUMBER_FORMAT;
			_numberDecimalPlace = tempPrecision;
			_percent = true;
			// NLPCTN gives signed negatives and NLPCTP parentheses, matching the names
			// getSASFormatName writes for percent without a separator.
			_numberNegativeNumber = (tempFormat.startsWith("NLPCTN")) ? DefineFormatFormBean.SIGNED : DefineFormatFormBean.PAREN;
			_numberUse1000Separator = false;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("NEGPAREN")) {
			// NEGPARENw.d
			_formatName = NUMBER_FORMAT;
			_numberDecimalPlace = tempPrecision;
			_numberUse1000Separator = true;
			_numberNegativeNumber = DefineFormatFormBean.PAREN;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("RSTDOPYY") || tempFormat.startsWith("RSTDOCYY")) {
			// Percent, negatives in parentheses, thousands separator
			noteNewFormat(true, true, true, tempPrecision);
		} else if (tempFormat.startsWith("RSTDOPNY") || tempFormat.startsWith("RSTDOCNY")) {
			// Percent, signed negatives, thousands separator
			noteNewFormat(true, false, true, tempPrecision);
		} else if (tempFormat.startsWith("RSTDONYN") || tempFormat.startsWith("RSTDOPYN")) {
			// Negatives in parentheses, thousands separator only for RSTDOPYN
			noteNewFormat(false, true, tempFormat.startsWith("RSTDOPYN"), tempPrecision);
		} else if (tempFormat.startsWith("DOLLAR")) {
			// DOLLARw.d
			_formatName = CURRENCY_FORMAT;
			// DOLLAR leaves _numberNegativeNumber as it was, SIGNED by default.
			_currencySymbol = _currencySymbolList[0];
			_currencyDecimalPlace = tempPrecision;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("RSTDODN")) {
			// RSTDODNw.d: dollar with negatives in parentheses
			_formatName = CURRENCY_FORMAT;
			_currencySymbol = _currencySymbolList[0];
			_currencyDecimalPlace = tempPrecision;
			// The parentheses go into the number field, which is where getSASFormatName reads them
			// for the dollar currency.
			_numberNegativeNumber = DefineFormatFormBean.PAREN;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("EURO")) {
			// Euro
			_formatName = CURRENCY_FORMAT;
			// EUROX also starts with EURO and lands here; getSASFormatName writes EUROX back only
			// for comma-decimal locales.
			_currencySymbol = _currencySymbolList[1];
			_currencyDecimalPlace = tempPrecision;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("YEN") || tempFormat.startsWith("NLMNLJPY")) {
			// Yen
			_formatName = CURRENCY_FORMAT;
			_currencySymbol = _currencySymbolList[2];
			_currencyDecimalPlace = tempPrecision;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("NLMNLGBP")) {
			// Pound
			_formatName = CURRENCY_FORMAT;
			_currencySymbol = _currencySymbolList[3];
			_currencyDecimalPlace = tempPrecision;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("NLMNLCNY")) {
			// RMB
			_formatName = CURRENCY_FORMAT;
			_currencySymbol = _currencySymbolList[4];
			_currencyDecimalPlace = tempPrecision;
			_formatType = "NumericFormat";
		} else if (tempFormat.startsWith("MMDDYY")) {
			// Date format
			// MMDDYY, MMDDYYN or MMDDYYS
			_formatName = DATE_FORMAT;

			// Stays 0 when no width can be read, which selects the shortest display below.
			int width = 0;
			
			try {
				// Digits sit between the six-letter prefix and the '.', e.g. MMDDYY10. gives 10; a
				// suffix letter, as in MMDDYYS8., makes this parse fail and the next try skip one
				// more character.
				width = Integer.parseInt(tempFormat.substring(6, tempFormat.indexOf('.')));
			} catch (NumberFormatException exp) {
				try {
					// MMDDYYS8. gives 8 here; for MMDDYY. the '.' is at index 6, so substring(7,
					// 6) throws IndexOutOfBoundsException and width stays 0.
					width = Integer.parseInt(tempFormat.substring(7, tempFormat.indexOf('.')));
				} catch (NumberFormatException excp) {
					// do nothing
				} catch (IndexOutOfBoundsException excp) {
					// no width given; width stays 0
				}
			}
			
			// The width decides the display: up to 5, up to 8, or longer
			if (width <= 5) {
				// Widths map to list entries 0, 1 and 2, matching the MMDDYYS5., MMDDYYS8. and
				// MMDDYYS10. names getSASFormatName writes; width 10 picks entry 2.
				_dateType = _dateTypeList[0];
			} else if (width <= 8) {
				_dateType = _dateTypeList[1];
			} else {
				_dateType = _dateTypeList[2];
			}
			_formatType = "DateTimeFormat";
		} else if (tempFormat.equals("MONYY5.")) {
			// Only the exact string MONYY5. matches; another width falls through to later tests
			// and may end in the user defined branch.
			_formatName = DATE_FORMAT;
			_dateType = _dateTypeList[3];
			_formatType = "DateTimeFormat";
		} else if (tempFormat.startsWith("WORDDATE") || tempFormat.startsWith("NLDATE")) {
			// WORDDATE, NLDATE
			_formatName = DATE_FORMAT;
			_dateType = _dateTypeList[4];
			_formatType = "DateTimeFormat";
		} else if (tempFormat.startsWith("HHMM")) {
			// HHMMw.d
			_formatName = TIME_FORMAT;
			// Any text after the '.' picks entry 4, e.g. HHMM8.1, which getSASFormatName writes
			// for that entry, while HHMM5. picks entry 0. With no '.' at all, indexOf gives -1 and
			// the test is still true.
			if (tempFormat.length() > tempFormat.indexOf('.')+1) {
				// Something follows the '.'
				_timeType = _timeTypeList[4];
			} else {
				_timeType = _timeTypeList[0];
			}
			_formatType = "DateTimeFormat";
		} else if (tempFormat.startsWith("TIMEAMPM") || tempFormat.startsWith("NLTIMAP")) {
			// TIMEAMPMw.d, NLTIMAPw.d
			_formatName = TIME_FORMAT;
			// Width 11 is found by the substring 11. anywhere in the string: NLTIMAP11. picks
			// entry 3 and NLTIMAP8. entry 1, the two names getSASFormatName writes.
			if (tempFormat.indexOf("11.") != -1) {
				// Width 11 shows seconds
				_timeType = _timeTypeList[3];
			} else {
				_timeType = _timeTypeList[1];
			}
			_formatType = "DateTimeFormat";
		} else if (tempFormat.startsWith("TIME") || tempFormat.startsWith("NLTIME")) {
			// TIMEw.d or NLTIMEw.d
			_formatName = TIME_FORMAT;
			// TIMEAMPM strings never reach here because the branch above catches them first; entry
			// 2 is rebuilt as NLTIME..
			_timeType = _timeTypeList[2];
			_formatType = "DateTimeFormat";
		} else if ((_formatName.equals(NO_FORMAT) || _formatName.equals(USER_DEFINED_FORMAT)) && tempFormat.length() > 0 && tempFormat.compareToIgnoreCase(NO_FORMAT) != 0) {
			// Anything else is taken as a user defined format
			_formatName = USER_DEFINED_FORMAT;
			// Reached for any unrecognised non-empty string other than none while no other kind is
			// set; the stored name is upper-cased and cut before the first '.', e.g. myfmt.
			// becomes MYFMT, and getSASFormatName appends the '.' again. Without a '.' after the
			// first character, _userDefinedFormat keeps its previous value.
			_formatType = "UserDefinedFormat";
			if (tempFormat.indexOf('.')>0) {
				_userDefinedFormat = tempFormat.substring(0, tempFormat.indexOf('.'));
			}
		}

	}


	/**
	 * Shared by the RSTDO prefixes to set the number kind with the given choices; RSTDOPNY passes
	 * true, false, true, giving percent, signed negatives and the separator.
	 */
	private void noteNewFormat(boolean percent, boolean paren, boolean use1000sep, String precision) {
		_formatName = NUMBER_FORMAT;
		_numberDecimalPlace = precision;

		_percent = percent;
		_numberUse1000Separator = use1000sep;


		_numberNegativeNumber = (paren) ? DefineFormatFormBean.PAREN : DefineFormatFormBean.SIGNED;

		_formatType = "NumericFormat";
	}

	
	/**
	 * Also copies the manager's locale into _locale, so a later setLocale overrides it;
	 * inSessionScopeMgr must be non-null.
	 */
	public void setSessionScopeManager(SessionScopeManager inSessionScopeMgr) {
		_smgr = inSessionScopeMgr;
		_locale = inSessionScopeMgr.getLocale();
	}


	public SessionScopeManager getSessionScopeManager() {
		return _smgr;
	}

	
	public void setLocale(Locale locale){
		_locale = locale;
	}

	
	public Locale getLocale(){
		return _locale;
	}
	

 //Get the dataItem that is going to be formatted, in DataItemBean
 public DataItemBean getDataItem() {
 	 return _dataItemToFormat;
 }
 
 
 public void setDataItem(DataItemBean inItem) {
     _dataItemToFormat = inItem;
 }


	/**
	 * This and isUserDefined delegate straight to the data item and need it set.
	 */
	public  String getItemName() {
		return getDataItem().getLabel();
	}
	

	public boolean isUserDefined() {
		return getDataItem().isUserDefined();
	}

	
	public String getFormatType(){
		return _formatType;
	}
	
	public String getFormatName() {
		return _formatName;
	}

	
	/**
	 * Comes from the data item's original format, not from this bean's parsed state;
	 * getDefaultFormatName builds on it.
	 */
	public String getNativeFormatName() {
		return getDataItem().getOriginalFormat();
	}
	
	public String getNumberDecimalPlace() {
		return _numberDecimalPlace;
	}

	
	public boolean isNumberUse1000Separator() {
		return _numberUse1000Separator;
	}

	public boolean isPercent() {
		return _percent;
	}

	
	public String getNumberNegativeNumber() {
		return _numberNegativeNumber;
	}


	public String getCurrencyDecimalPlace() {
		return _currencyDecimalPlace;
	}

	
	public boolean isCurrencyUse1000Separator() {
		return _currencyUse1000Separator;
	}

	
	public String getCurrencyNegativeNumber() {
		return _currencyNegativeNumber;
	}


	public String getCurrencySymbol() {
		return _currencySymbol;
	}


	public String getDateType() {
		return _dateType;
	}

	
	public String getTimeType() {
		return _timeType;
	}

	
	public String getUserDefinedFormat() {
		return _userDefinedFormat;
	}


	// Setters
	public void setFormatType(String formatType) {
		// No check is made; okayToOfferFormat compares only against All, NumericFormat,
		// DateTimeFormat and UserDefinedFormat, so any other value makes every comparison there
		// false.
		_formatType = formatType;
	}
	

	/**
	 * A value outside the six kinds makes getSASFormatName return null, because none of its
	 * branches assigns a name.
	 */
	public void setFormatName(String formatName) {
		_formatName = formatName;
	}
	
	public void setNumberDecimalPlace(String numberDecimalPlace) {
		_numberDecimalPlace = numberDecimalPlace;
	}

	public void setNumberUse1000Separator(boolean numberUse1000Separator) {
		_numberUse1000Separator = numberUse1000Separator;
	}

	public void setPercent(boolean percent) {
		_percent = percent;
	}

	public void setNumberNegativeNumber(String numberNegativeNumber) {
		_numberNegativeNumber = numberNegativeNumber;
	}

	public void setCurrencyDecimalPlace(String currencyDecimalPlace) {
		_currencyDecimalPlace = currencyDecimalPlace;
	}

	public void setCurrencyUse1000Separator(boolean currencyUse1000Separator) {
		_currencyUse1000Separator = currencyUse1000Separator;
	}

	public void setCurrencyNegativeNumber(String currencyNegativeNumber) {
		_currencyNegativeNumber = currencyNegativeNumber;
	}

	public void setCurrencySymbol(String currencySymbol) {
		_currencySymbol = currencySymbol;
	}

	public void setDateType(String dateType) {
		_dateType = dateType;
	}

	public void setTimeType(String timeType) {
		_timeType = timeType;
	}

	public void setUserDefinedFormat(String userDefinedFormat) {
		_userDefinedFormat = userDefinedFormat;
	}


	// Indexed access to the static choice lists
	public static String getFormatNameList(int inIndex) {
		return _formatNameList[inIndex];
	}

	/**
	 * Like the other indexed getters, this throws ArrayIndexOutOfBoundsException outside its
	 * array's range, e.g. getNegativeNumberList(2).
	 */
	public static String getDecimalPlaceList(int inIndex) {
		return _decimalPlaceList[inIndex];
	}

	public static String getNegativeNumberList(int inIndex) {
		return _negativeNumberList[inIndex];
	}

	public static String getCurrencySymbolList(int inIndex) {
		return _currencySymbolList[inIndex];
	}

	public static String getDateTypeList(int inIndex) {
		return _dateTypeList[inIndex];
	}

	public static String getTimeTypeList(int inIndex) {
		return _timeTypeList[inIndex];
	}

	// The static choice lists as Lists
	public List getFormatNameList() {
		// Arrays.asList gives a fixed-size view backed by the static array, so set on any of these
		// lists would change the choices for every instance, and add or remove throw
		// UnsupportedOperationException.
		return Arrays.asList(_formatNameList);
	}

	public List getDecimalPlaceList() {
		return Arrays.asList(_decimalPlaceList);
	}

	public List getNegativeNumberList() {
		return Arrays.asList(_negativeNumberList);
	}

	public List getCurrencySymbolList() {
		return Arrays.asList(_currencySymbolList);
	}

	public List getDateTypeList() {
		return Arrays.asList(_dateTypeList);
	}

	public List getTimeTypeList() {
		return Arrays.asList(_timeTypeList);
	}

	/**
	 * Does nothing.
	 */
	public void announce(String message) {
	}
	
	// Is it appropriate to offer that format based on the item
	// and the current format type.
	public boolean okayToOfferFormat(String inFormatName) {
		String formatType;

		if (NO_FORMAT.equals(inFormatName)) {
			// No format is always okay to offer
			return true;
		}
		
		//
		// Gather information needed to make the decision
		//
		formatType = getFormatType();

		// Number and currency depend only on the data item, through okayNumeric, not on the parsed
		// format type.
		if (NUMBER_FORMAT.equals(inFormatName)) {
			return okayNumeric();
		} else if (CURRENCY_FORMAT.equals(inFormatName)) {
			return okayNumeric();
		} else if (DATE_FORMAT.equals(inFormatName)) {
			// Date and time need the DateTimeFormat type, which readFormatInfo's date and time
			// branches or setFormatType set.
			return "DateTimeFormat".equals(formatType);
		} else if (TIME_FORMAT.equals(inFormatName)) {
			return "DateTimeFormat".equals(formatType);
		} else if (USER_DEFINED_FORMAT.equals(inFormatName)) {
			// USER_DEFINED_FORMAT conditions
			// Check to see if we have a valid list of user defined formats
			if (getDataItem().getUserDefinedFormats().size()>0) {
				// With user-defined formats available, the kind is offered only when the current
				// format is already user defined, e.g. after reading MYFMT.; otherwise only under
				// the default All.
				return "UserDefinedFormat".equals(formatType);
			}

			return "All".equals(formatType);
		}

	
		// Names outside the six kinds follow the same All rule.
		return "All".equals(formatType);
	}

	/**
	 * Whether the item accepts a numeric format.
	 *
	 * @return true if a numeric format is valid for the item
	 */
	private boolean okayNumeric() {
		DataItemBean dItemBean;
		DataItem modelItem;
		boolean b;
		// Asks the model item whether the probe F25.2 is valid for it; a missing bean or model
		// item counts as not numeric.
		String formatName = "F" + _MAX_SAS_FORMAT_LENGTH + "." + "2";
		dItemBean = getDataItem();
		if (dItemBean != null ) {
			// Good shape, continue
		} else {
			return false;
		}

		modelItem = dItemBean.getDataItem();
		if (modelItem == null)  {
			return false;
		}
		
		b = modelItem.isValidFormat(formatName);
		return b;
	}

	public boolean okayToShowCurrencySymbol() {
		// _currencySymbolList has five entries, so the size test always passes and the result is
		// the item's isUserDefined.
		return getDataItem().isUserDefined() && getCurrencySymbolList().size()>1;
	}
	
	public List getUserDefinedFormatList() {
		return getDataItem().getUserDefinedFormats();
	}

	/**
	 * Encodes the euro and yen symbol names as HTML entities;
	 * any other symbol is returned unchanged.
	 *
	 * @param inSymbolName the currency symbol from the list to encode
	 */
	public String encodeCurrencyFormatName(String inSymbolName) {
		// inSymbolName must be non-null; matching ignores case and surrounding spaces, so " Euro "
		// also becomes &euro;.
		if ("euro".equals(inSymbolName.toLowerCase().trim())) {
			return "&euro;";
		} else if ("yen".equals(inSymbolName.toLowerCase().trim())) {
			return "&yen;";
		}
		else {
			return inSymbolName;
		}
	}

	/**
	 * Builds a preview from 1234 with the number settings: the separator and decimal mark swap for
	 * comma-decimal locales, and the decimals are the digits 0, 1, 2 and on, e.g. separator on,
	 * period locale and 2 places give 1,234.01, and 3 places give 1,234.012.
	 */
	public String getDefaultValue(Locale inLocale) {

		String returnStr = "1234";
		String decimalSymbol = (ViewUtils.useCommaAsDecimal(inLocale)) ? "," : ".";

		if (isNumberUse1000Separator()) {
			returnStr = (ViewUtils.useCommaAsDecimal(inLocale)) ? "1.234" : "1,234";
		}

		String decimalPlaceStr = getNumberDecimalPlace();
		try
		{
			// A non-numeric count, such as the empty string left by DOLLAR10., throws here and
			// skips the decimals; zero or a negative count adds none either.
			int decimalPlaceInt = Integer.parseInt(decimalPlaceStr);
			for (int i=0; i<decimalPlaceInt; i++) {
				if (i == 0) {
					returnStr += decimalSymbol;
				}
				returnStr += String.valueOf(i);
			}
		}
		catch (NumberFormatException e)
		{
		// do nothing
		}

		return returnStr;
	}

	/**
	 * Same preview as getDefaultValue but with the currency fields and a leading symbol, where
	 * euro and yen become E and Y; $, no separator and 2 places give $1234.01. The symbol must be
	 * non-null.
	 */
	public String getDefaultCurrencyValue(Locale inLocale) {

		String currencySymbol = getCurrencySymbol();
		if ("euro".equals(currencySymbol.toLowerCase().trim())) {
			currencySymbol = "E";
		} else if ("yen".equals(currencySymbol.toLowerCase().trim())) {
			currencySymbol = "Y";			
		}
			
		String returnStr = currencySymbol + "1234";
		String decimalSymbol = (ViewUtils.useCommaAsDecimal(inLocale)) ? "," : ".";

		if (isCurrencyUse1000Separator()) {
			returnStr = (ViewUtils.useCommaAsDecimal(inLocale)) ? currencySymbol + "1.234" : currencySymbol + "1,234";
		}

		String decimalPlaceStr = getCurrencyDecimalPlace();
		try
		{
			int decimalPlaceInt = Integer.parseInt(decimalPlaceStr);
			for (int i=0; i<decimalPlaceInt; i++) {
				if (i == 0) {
					returnStr += decimalSymbol;
				}
				returnStr += String.valueOf(i);
			}
		}
		catch (NumberFormatException e)
		{
		// do nothing
		}

		return returnStr;
	}

	
	/**
	 * Wraps the value for paren or parenInRed and prefixes a minus sign for any other value, null
	 * included, e.g. PAREN and 1,234.01 give (1,234.01).
	 */
	public String getVisibleValue(String negativeNumber, String basicValue) {
		String visibleValue;

		if (DefineFormatFormBean.PAREN.equals(negativeNumber)||"parenInRed".equals(negativeNumber)) {
			visibleValue = "(" + basicValue + ")";
		} else {
			//assume to be signed or signedInRed
			visibleValue = "-" + basicValue;
		}

		return visibleValue;	
	}

	/**
	 * Only the InRed variants get the red style; SIGNED and PAREN get an empty string.
	 */
	public String getAdditionalStyle(String negativeNumber) {
		return ("signedInRed".equals(negativeNumber)||"parenInRed".equals(negativeNumber))? "color:red;" : "";
	}
	
	/**
	 * Linear search of the item's pairs for the first whose first element equals
	 * _userDefinedFormat exactly, case included, returning its second element, or null when none
	 * matches. Every element must be a Pair holding Strings, or the casts throw
	 * ClassCastException.
	 */
	public String getUserDefinedFormatDescription() {
		
		List allList = getUserDefinedFormatList();
		String description = null;
	
		for (Iterator iter = allList.iterator(); iter.hasNext();) {
			Pair tempPair = (Pair) iter.next();
	
			if (((String) tempPair.getFirst()).equals(_userDefinedFormat)) {
				description = (String)tempPair.getSecond();
				break;
			}
		}
			
		return description;
	}
	
	/**
	 * Returns none unchanged and the user defined name with a '.' appended; other kinds are built
	 * below, and a kind or currency symbol that matches nothing leaves the result null.
	 */
	public String getSASFormatName() {

		if (_formatName.equals(NO_FORMAT)) {
			return _formatName;
		} else if (_formatName.equals(USER_DEFINED_FORMAT)) {
			return _userDefinedFormat + ".";
		}
		
		String tempFormatName = null;
		boolean bUseComma = ViewUtils.useCommaAsDecimal(_locale);
		// Runs before the kind is checked, so _numberNegativeNumber must be non-null even for date
		// or time kinds.
		boolean negSetToBracket = _numberNegativeNumber.startsWith(PAREN);
		
		// Used for formatting number and currency
		String tempNumberFormat = "25.";
		// Every number and currency name uses width 25 plus the chosen decimals, e.g. 25.2.
		String tempCurrencyFormat = "25.";

		tempNumberFormat += _numberDecimalPlace;
		tempCurrencyFormat += _currencyDecimalPlace;

		if (_formatName.equals(NUMBER_FORMAT)) {
			// Eight combinations of percent, parentheses and separator, five of which change with
			// the locale; percent, signed and separator under a comma-decimal locale give
			// RSTDOPNY25.2, which readFormatInfo reads back to the same three choices.
			if (_percent) {
				if (negSetToBracket) {
					if (_numberUse1000Separator) {
						tempFormatName = (bUseComma) ? "RSTDOPYY" : "RSTDOCYY";
					} else {
						tempFormatName = "NLPCTP";
					}
				} else {
					if (_numberUse1000Separator) {
						tempFormatName = (bUseComma) ? "RSTDOPNY" : "RSTDOCNY";
					} else {
						tempFormatName = "NLPCTN";		
					}
				}
			} else {
				if (negSetToBracket) {
					if (_numberUse1000Separator) {
						tempFormatName = (bUseComma) ? "RSTDOPYN" : "NEGPAREN";
					} else {
						tempFormatName = "RSTDONYN";
					}
				} else {
					if (_numberUse1000Separator) {
						tempFormatName = (bUseComma) ? "COMMAX" : "COMMA";
					} else {
						tempFormatName = (bUseComma) ? "NUMX" : "F";
					}
				}
		}
		
		tempFormatName += tempNumberFormat;
		
	} else if (_formatName.equals(CURRENCY_FORMAT)) {
		// The dollar symbol's sign style comes from _numberNegativeNumber: with 2 places,
		// parentheses give RSTDODN25.2 and otherwise DOLLAR25.2.
		if (_currencySymbolList[0].equals(_currencySymbol)) {
			if (_numberNegativeNumber.startsWith(PAREN)) {
				tempFormatName = "RSTDODN" + tempCurrencyFormat;
		 	} else {	
				tempFormatName = "DOLLAR" + tempCurrencyFormat;
			}
				
		} else if (_currencySymbolList[1].equals(_currencySymbol)){
			// Only euro has a comma-decimal variant; the other symbols use the same name in every
			// locale.
			tempFormatName = (bUseComma) ? "EUROX" + tempCurrencyFormat: "EURO" + tempCurrencyFormat;
		} else if (_currencySymbolList[2].equals(_currencySymbol)){
			tempFormatName = "NLMNLJPY" + tempCurrencyFormat;
		} else if (_currencySymbolList[3].equals(_currencySymbol)){
			tempFormatName = "NLMNLGBP" + tempCurrencyFormat;
		} else if (_currencySymbolList[4].equals(_currencySymbol)){
			tempFormatName = "NLMNLCNY" + tempCurrencyFormat;
		}

		} else if (_formatName.equals(DATE_FORMAT)) {
			// Date entries 0 to 4 map to these names, which readFormatInfo reads back to the same
			// entries; an unlisted date type falls back to MMDDYYS5..
			if (_dateType.equals(_dateTypeList[0])) {
				tempFormatName = "MMDDYYS5.";
			} else if (_dateType.equals(_dateTypeList[1])) {
				tempFormatName = "MMDDYYS8.";
			} else if (_dateType.equals(_dateTypeList[2])) {
				tempFormatName = "MMDDYYS10.";
			} else if (_dateType.equals(_dateTypeList[3])) {
				tempFormatName = "MONYY5.";
			} else if (_dateType.equals(_dateTypeList[4])) {
				tempFormatName = "NLDATE20.";
			} else {
				tempFormatName = "MMDDYYS5.";
			}
		} else if (_formatName.equals(TIME_FORMAT)) {
			// HHMM5. and HHMM8.1 come back as entries 0 and 4 through the HHMM branch, the NLTIMAP
			// names as 1 and 3 through the 11. test, and NLTIME. as 2; an unlisted time type falls
			// back to HHMM5..
			if (_timeType.equals(_timeTypeList[0])) {
				tempFormatName = "HHMM5.";
			} else if (_timeType.equals(_timeTypeList[1])) {
				tempFormatName = "NLTIMAP8.";
			} else if (_timeType.equals(_timeTypeList[2])) {
				tempFormatName = "NLTIME.";
			} else if (_timeType.equals(_timeTypeList[3])) {
				tempFormatName = "NLTIMAP11.";
			} else if  (_timeType.equals(_timeTypeList[4])) {
				tempFormatName = "HHMM8.1";
			} else {
				tempFormatName = "HHMM5.";
			}
		}
	
		return tempFormatName;
	}


/**
 * Overloads rather than overrides Object.equals, so it runs only when the argument's static type
 * is this class. It compares the option fields but not the data item, locale, session manager or
 * _formatType; inBean and this bean's string fields must be non-null.
 */
public boolean equals(DefineFormatFormBean inBean) {

	return getFormatName().equals(inBean.getFormatName())
		&& getNumberDecimalPlace().equals(inBean.getNumberDecimalPlace())
		&& isNumberUse1000Separator()==inBean.isNumberUse1000Separator()
		&& isPercent()==inBean.isPercent()
		&& getNumberNegativeNumber().equals(inBean.getNumberNegativeNumber())
		&& getCurrencyDecimalPlace().equals(inBean.getCurrencyDecimalPlace())
		&& isCurrencyUse1000Separator()==inBean.isCurrencyUse1000Separator()
		&& getCurrencyNegativeNumber().equals(inBean.getCurrencyNegativeNumber())
		&& getCurrencySymbol().equals(inBean.getCurrencySymbol())
		&& getDateType().equals(inBean.getDateType())
		&& getUserDefinedFormat().equals(inBean.getUserDefinedFormat())
		&& getTimeType().equals(inBean.getTimeType());
}

		/**
		 * Prefers the item's original format and falls back to this bean's _formatName only when
		 * that is null and the item's format comes from the info map; an empty or blank result
		 * becomes the localized default label.
		 */
		public String getDefaultFormatName(PageContext pageContext) {
			String formatName = getNativeFormatName();
			 if (formatName == null && getDataItem().isFormatFromInfoMap()) {
			 	formatName = getFormatName();
			 }
			return CommonUtils.isEmptyOrWhiteSpace(formatName) ? PagePropertyBean.getLabel(pageContext, "format.default.txt") : formatName;
		    }

	
	/**
	 * This and the example method describe the model item's own format through
	 * getMapFormatDescription, showing the not-specified label when no description is found.
	 */
	public String getDefaultFormatDescription(PageContext pageContext) {
		SASFormatDescription mapa = getMapFormatDescription(getDataItem().getDataItem());
		return mapa == null ? PagePropertyBean.getLabel(pageContext,"format.notSpecified.txt") : mapa.getDescription();
	}

	public String getDefaultFormatExample(PageContext pageContext) {
		SASFormatDescription mapa = getMapFormatDescription(getDataItem().getDataItem());
		return mapa == null ? PagePropertyBean.getLabel(pageContext,"format.notSpecified.txt") : mapa.getExample();
	}

	/**
	 * item must be non-null. A null or empty format, or a SASFormatException from either lookup,
	 * yields null; otherwise the description is looked up for the base format name in _locale.
	 */
	protected SASFormatDescription getMapFormatDescription(DataItem item) {
		String formatName;
		SASFormatAttributes attribs = null;
		SASFormatDescription fmtDescrip = null;
		formatName = item.getFormat();
		try {
			if (formatName != null && formatName.length() > 0) {
				attribs = SASFormatDescriptionUtil.getFormatAttributes(formatName);
			}

			if (attribs != null) {
				fmtDescrip = SASFormatDescriptionUtil.getFormatDescription(attribs.getBaseFormatName(), _locale);
			}
		} catch (SASFormatException e) {
			// no description available
		}
		return fmtDescrip;
	}

	/**
	 * Writes one name, tab and value line for most fields; the data item line is skipped when no
	 * item is set, so getLabel is never called on null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(500);

		sb.append(getClass().getName())
		  .append(" Content dump:\n");

		if (getDataItem() != null) {
			sb.append("dataItem (being formatted)")
				.append("\t= ")
				.append(getDataItem().getLabel())
				.append('\n');
		}

			sb.append("formatType")
				.append("\t= ")
				.append(_formatType)
				.append('\n');
				
			sb.append("formatName")
				.append("\t= ")
				.append(_formatName)
				.append('\n');
				

			// Numeric
			sb.append("numberDecimalPlace")
				.append("\t= ")
				.append(_numberDecimalPlace)
				.append('\n');

			sb.append("numberUse1000Separator")
				.append("\t= ")
				.append(_numberUse1000Separator)
				.append('\n');

			sb.append("percent")
				.append("\t= ")
				.append(_percent)
				.append('\n');

			sb.append("numberNegativeNumber")
				.append("\t= ")
				.append(_numberNegativeNumber)
				.append('\n');



			// Currency
			sb.append("currencyDecimalPlace")
				.append("\t= ")
				.append(_currencyDecimalPlace)
				.append('\n');
		
			sb.append("currencyUse1000Separator")
				.append("\t= ")
				.append(_currencyUse1000Separator)
				.append('\n');
	

			sb.append("currencyNegativeNumber")
				.append("\t= ")
				.append(_currencyNegativeNumber)
				.append('\n');
			
			sb.append("currencySymbol")
				.append("\t= ")
				.append(_currencySymbol)
				.append('\n');

			// Date/Time format
			sb.append("dateType")
				.append("\t= ")
				.append(_dateType)
				.append('\n');

			sb.append("timeType")
				.append("\t= ")
				.append(_timeType)
				.append('\n');

			// User defined
			sb.append("userDefinedFormat")
				.append("\t= ")
				.append(_userDefinedFormat)
				.append('\n');
		

		return sb.toString();
	}		
}
