/*
 * Holds a user-defined calculated data item whose value is a text expression. The DataItem
 * constructor renders the item's expression through ParserWrapper and stores it with
 * setExpression. setExpression strips measure and SUM wrappers unless the item's base model is an
 * InformationMap. isBoolean and validationCheck pass the stored text back to ParserWrapper to
 * classify it.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.Locale;

public class CalculatedItemBean extends DataItemBean
{

	private String _expression = null;

	public static final int TIME_FUNCTION_NONE = 0;
	public static final int TIME_FUNCTION_DIFFERENCE_PREVIOUS_PERIOD = 1;
	public static final int TIME_FUNCTION_DIFFERENCE_PREVIOUS_YEAR = 2;
	public static final int TIME_FUNCTION_PERCENT_PREVIOUS_PERIOD = 3;
	public static final int TIME_FUNCTION_PERCENT_PREVIOUS_YEAR = 4;
	public static final int TIME_FUNCTION_CUMULATIVE = 5;

	CalculatedItemBean()
	{ super(); }

	CalculatedItemBean (String label, String description)
	{
		super();
		setLabel(label);
		setDescription(description);
	}

	public CalculatedItemBean (DataItem dataItem, UniquelyKeyedHashMap umdmKeyHash) throws DataSelectionException
	{
		super(dataItem);
		setExpression( ParserWrapper.expressionToString(dataItem, umdmKeyHash));
	}

	public String getExpression()
	{ return _expression; }

	public void setExpression( String expr )
	{
		// Requires getDataItem() to return an item with a business model, since its base model
		// decides on every call whether the text is stripped.
		if (!(super.getDataItem().getBusinessModel().getBaseModel() instanceof InformationMap)) {
			expr = removeMetaWrappings( expr );
		}
		_expression = expr;
	}

	/**
	 * Removes each "Member::[Measures]." prefix, then turns every SUM(x) into [x]. For example,
	 * "SUM(Member::[Measures].Sales)/2" becomes "SUM(Sales)/2", then "[Sales]/2". Each SUM( is
	 * paired with the first ')' after it.
	 */
	private String removeMetaWrappings (String expr )
	{
		String measure = "Member::[Measures].";
		int i;

		while (( i = expr.indexOf(measure)) >= 0 ) {
			expr = expr.substring( 0, i ) + expr.substring( i + measure.length() );
		}

		String sum = "SUM(";
		int start;
		int end;

		while (( start = expr.indexOf(sum) ) >= 0 ) {
			end = expr.indexOf( ")", start + 1 );
			// indexOf returns -1 when no ')' follows; without this break the same SUM( would be
			// found again forever.
			if ( end <= 0 ) {
				break;
			}
			expr = expr.substring( 0, start ) + "[" +
			expr.substring( start + sum.length(), end ) +
			"]" + expr.substring(end + 1);
		}
		return expr;
	}

    public String getFormatType()
    { return "NumericFormat"; }

    public boolean isUserDefined()
    { return true; }

	public boolean isBoolean(Locale dataLocale)
	{
		boolean isBoolean = false;
		String expr = getExpression() ;

		if ( expr != null ){
			isBoolean = ParserWrapper.stringIsBoolean( expr, dataLocale );
		}

		return isBoolean;
	}

	/**
	 * Checks that the expression parses as a calculation before checking whether it is constant,
	 * so an unparsable expression always reports the not-valid error. Each message is formatted
	 * through the thread's L10N with the expression text.
	 */
	public void validationCheck( UniquelyKeyedHashMap hash, Locale dataLocale ) throws DataSelectionException
	{
		String expr = getExpression() ;
		if ( ParserWrapper.stringIsCalculation ( expr, hash, dataLocale ) == false )
		{
			L10N l10n = L10N.getThreadL10N();
			throw new DataSelectionException ( DataSelectionException.USER_DEFINED_ITEM_EXPRESSION_NOT_VALID, null, l10n.processFormat ( "error.calculated.item.expression.not.valid.fmt.txt", expr ) );
		}
		else if ( ParserWrapper.stringIsConstant ( expr ) == true )
		{
			L10N l10n = L10N.getThreadL10N();
			throw new DataSelectionException ( DataSelectionException.USER_DEFINED_ITEM_EXPRESSION_IS_CONSTANT, null, l10n.processFormat ( "error.calculated.item.expression.is.constant.fmt.txt", expr ) );
		}
	}

}
