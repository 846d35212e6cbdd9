/*
 * Carries one filter value in two forms, a display string and an underlying object, along with an
 * int expression type and a service value that only package code can set. toUnformatted derives
 * the object form from an expression. getUnformattedRepresentation(Locale) turns that object back
 * into locale-aware text.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExpressionValue
{
    private String _formatted;
    private Object _unformatted;
    private Object _serviceValue = null;
    private int _expressionType;

    /**
     * Shared by every date and time branch below, so Time, Timestamp and Date values are rendered
     * in GMT rather than in the JVM's default zone.
     */
    private static final TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT");

    ExpressionValue(final String formattedRepresentation, Object unformattedRepresentation, int expressionType)
    {
        _formatted = formattedRepresentation;
        _unformatted = unformattedRepresentation;
        _expressionType  = expressionType;
    }


    public String getFormattedRepresentation()
    {
        return _formatted;
    }

    public Object getUnformattedRepresentation()
    {
        return _unformatted;
    }

    /**
     * The order of the instanceof tests matters: Time and Timestamp both extend java.util.Date, so
     * they must be tested before Date, and Integer must be tested before the general Number
     * branch. For example, an Integer 1234567 in an English locale goes through the integer
     * instance as "1,234,567", while a Double takes the number instance. A null value gives the
     * empty string.
     */
    public String getUnformattedRepresentation(Locale locale)
    {
        if (_unformatted instanceof Time)
        {
            DateFormat tdf = DateFormat.getTimeInstance(DateFormat.LONG, locale);
            tdf.setTimeZone(TIMEZONE_GMT);
            return tdf.format((Time) _unformatted);
        }
        else if (_unformatted instanceof Timestamp)
        {
            DateFormat tdf = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
            tdf.setTimeZone(TIMEZONE_GMT);
            return tdf.format((Timestamp) _unformatted);
        }
        else if (_unformatted instanceof Date)
        {
            DateFormat tdf = DateFormat.getDateInstance(DateFormat.LONG, locale);
            tdf.setTimeZone(TIMEZONE_GMT);
            return tdf.format((Date) _unformatted);
        }
        else if (_unformatted instanceof Integer)
        {
            NumberFormat formatter = NumberFormat.getIntegerInstance(locale);
            return formatter.format(_unformatted);
        }
        else if (_unformatted instanceof Number)
        {
            NumberFormat formatter = NumberFormat.getNumberInstance(locale);
            return formatter.format(_unformatted);
        }
        else if (_unformatted != null)
        {
            return _unformatted.toString();
        }
        else
        {
            return "";
        }  
    }


    public int getExpressionType()
    {
        return _expressionType;
    }

    public Object getServiceValue()
    {
        return _serviceValue;
    }

    void setServiceValue(Object serviceValue)
    {
        _serviceValue = serviceValue;
    }
    


    /**
     * Constant and string expressions yield their text, which becomes a Double only when the
     * expression type is 2. For example, a constant "42" with type 2 becomes 42.0, and
     * Double.valueOf throws NumberFormatException on text that is not numeric. If reading a string
     * expression's text throws, the method returns null.
     */
    static Object toUnformatted(final ExpressionInterface expression) 
    {
        final boolean constant = expression instanceof ConstantExpressionInterface;
        final boolean string = expression instanceof StringExpression;
        
        if (constant || string) 
        {
            String stringValue;
            
            if (constant)
            {
                stringValue = ((ConstantExpressionInterface)expression).getValue();
            }
            else
            {
                try
                {
                    stringValue = ((StringExpression)expression).getText();                    
                }
                catch (Exception e)
                {
                    return null;
                }
            }
            
            switch (expression.getExpressionType())
            {
            case 2: // numeric
                return Double.valueOf(stringValue);
            default:
                return stringValue;
            }
        }

        // Date, time and timestamp value expressions hand back their stored value, and any other
        // expression falls through to its toString form.
        if (expression instanceof AbstractTimeValueExpression) 
        {
            AbstractTimeValueExpression datetimeConstant = (AbstractTimeValueExpression)expression;
            return datetimeConstant.getValue();
        }

        return expression.toString();
    }
}
