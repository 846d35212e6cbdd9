package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FilterFormattingHelper
{
    public static final String SASFORMAT_DOLLAR_DOT = "$.";
    public static final String SASFORMAT_BEST_DOT = "BEST.";

    /**
     * Provides a helper to determine whether or not a frame filter compares
     * formatted DataItem values.
     *
     * @param expression a frame expression
     *
     * @return false if any formatting expression in the supplied expression is
     *         not formatted; true if all of them are formatted, if a PUT call is
     *         applied to a DataItem, or if formatting is forced; otherwise false
     */
    public static boolean isFormattedDataItemComparison(final RelationalConditionalExpression expression)
    {
        // When formatting wrappers are present, they alone decide: any unformatted one gives
        // false, otherwise the result is true. The checks below are then skipped.
        Collection difes = DataUtils.getReferencedItems(expression, DataItemFormattingExpression.class, 65535);
        if (!CommonUtils.isEmpty(difes))
        {
            for (Iterator it = difes.iterator(); it.hasNext(); )
            {
                final DataItemFormattingExpression dife = (DataItemFormattingExpression) it.next();
                if (!dife.isFormatted())
                {
                    return false;
                }
            }
            // all formatted
            return true; 
        }
        
        // check for a PUT function call on a data item
        Collection calls = DataUtils.getReferencedItems(expression, FunctionCall.class, 65535);
        if (!CommonUtils.isEmpty(calls))
        {
            for (Iterator it = calls.iterator(); it.hasNext(); )
            {
                final FunctionCall call = (FunctionCall) it.next();
                Function f = call.getFunction();
                if (f != null && FunctionNameID.PUT.equals(f.getFunctionNameID()))
                {
                    List fargs = call.getArguments();
                    if (fargs != null)
                    {
                        for (Iterator ait = fargs.iterator(); ait.hasNext(); )
                        {
                            Object arg = ait.next();
                            if (arg instanceof DataItem)
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // check whether the relational expression overrides forced formatting
        if (expression.isFormattingForcedOverridden())
        {
            return expression.getFormattingForcedOverrideValue();
        }
        
        // check the dataItem has forced formatting
        List dataItems = expression.getResources(DataItem.class, 65535);
        if (dataItems != null)
        {
            for (Iterator it = dataItems.iterator(); it.hasNext(); )
            {
                final DataItem dataItem = (DataItem) it.next();
                if (dataItem.isFormattingForced())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
