// Stand-in for the maker's platform class com.ralnoro.text.SASFormat: formats values by
// SAS-style format names "NAMEw.d" (e.g. COMMA12.2, DOLLAR10.2, PERCENT8.1, Z5., BEST12., 8.2,
// $10.). Numbers are written with java.text.DecimalFormat; $w. cuts text to w characters.
package com.ralnoro.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class SASFormat extends Format
{
    private final String name;
    private final int width;
    private final int decimals;
    private final Locale locale;

    protected SASFormat(String name, int width, int decimals, Locale locale)
    {
        this.name = name;
        this.width = width;
        this.decimals = decimals;
        this.locale = locale;
    }

    /**
     * Splits a format name into {name, width, decimals}; a missing part is null. "COMMA12.2"
     * gives {"COMMA", "12", "2"}, "8.2" gives {"F", "8", "2"}, "$10." gives {"$", "10", null}.
     * A text that is no format name gives {null, null, null}.
     */
    public static String[] parseFormat(String format)
    {
        String[] info = new String[3];
        if (format == null)
            return info;
        String f = format.trim().toUpperCase();
        int i = 0;
        if (f.startsWith("$"))
            i = 1;
        while (i < f.length() && (Character.isLetter(f.charAt(i)) || f.charAt(i) == '_'))
            i++;
        while (i > 0 && i < f.length() && Character.isDigit(f.charAt(i - 1)))
            i--;
        String n = f.substring(0, i);
        int j = i;
        while (j < f.length() && Character.isDigit(f.charAt(j)))
            j++;
        String w = j > i ? f.substring(i, j) : null;
        String d = null;
        if (j < f.length() && f.charAt(j) == '.')
        {
            int k = j + 1;
            while (k < f.length() && Character.isDigit(f.charAt(k)))
                k++;
            if (k != f.length())
                return info;
            d = k > j + 1 ? f.substring(j + 1, k) : null;
        }
        else if (j != f.length())
            return info;
        if (n.length() == 0 && w == null)
            return info;
        info[0] = n.length() == 0 ? "F" : n;
        info[1] = w;
        info[2] = d;
        return info;
    }

    public static SASFormat getInstance(String format)
    {
        return getInstance(format, Locale.getDefault());
    }

    /** The format of this name, or null when the name is not one this class knows. */
    public static SASFormat getInstance(String format, Locale locale)
    {
        String[] info = parseFormat(format);
        if (info[0] == null)
            return null;
        String n = info[0];
        if (!(n.equals("F") || n.equals("BEST") || n.equals("COMMA") || n.equals("DOLLAR") || n.equals("PERCENT")
              || n.equals("Z") || n.equals("E") || n.equals("$") || n.equals("CHAR") || n.equals("$CHAR")))
            return null;
        int w = info[1] == null ? (n.startsWith("$") || n.equals("CHAR") ? 0 : 12) : Integer.parseInt(info[1]);
        int d = info[2] == null ? 0 : Integer.parseInt(info[2]);
        return new SASFormat(n, w, d, locale == null ? Locale.getDefault() : locale);
    }

    private NumberFormat numberFormat()
    {
        DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance(locale);
        DecimalFormat df;
        switch (name)
        {
            case "COMMA": df = new DecimalFormat("#,##0", sym); break;
            case "DOLLAR": df = new DecimalFormat("$#,##0", sym); break;
            case "PERCENT": df = new DecimalFormat("0%", sym); break;
            case "E": df = new DecimalFormat("0.###E0", sym); break;
            case "Z": df = new DecimalFormat("0".repeat(Math.max(width - (decimals > 0 ? decimals + 1 : 0), 1)), sym); break;
            default: df = new DecimalFormat("0", sym);
        }
        if (name.equals("BEST"))
        {
            df.setMaximumFractionDigits(Math.max(width - 2, 0));
        }
        else if (!name.equals("E"))
        {
            df.setMinimumFractionDigits(decimals);
            df.setMaximumFractionDigits(decimals);
        }
        return df;
    }

    public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos)
    {
        if (name.startsWith("$") || name.equals("CHAR"))
        {
            String s = String.valueOf(value);
            if (width > 0 && s.length() > width)
                s = s.substring(0, width);
            return toAppendTo.append(s);
        }
        if (!(value instanceof Number))
            throw new IllegalArgumentException("Not a number: " + value);
        double v = ((Number) value).doubleValue();
        if (Double.isNaN(v))
            return toAppendTo.append('.');
        return toAppendTo.append(numberFormat().format(v));
    }

    public Object parseObject(String source, ParsePosition pos)
    {
        if (name.startsWith("$") || name.equals("CHAR"))
        {
            pos.setIndex(source.length());
            return source;
        }
        return numberFormat().parseObject(source, pos);
    }
}
