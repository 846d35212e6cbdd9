// Stand-in for the maker's platform class com.ralnoro.util.Template: text with %NAME tokens that
// are replaced by the values of a Dictionary. Once open/close characters are set, "%NAME{text}"
// gives text (itself substituted) when NAME has a value and nothing otherwise. A token without a
// value gives the empty string.
package com.ralnoro.util;

import com.ralnoro.collection.Dictionary;

public class Template
{
    private Dictionary dictionary;
    private String template = "";
    private char open;
    private char close;

    public Template()
    {
        this(new Dictionary());
    }

    public Template(Dictionary dictionary)
    {
        this.dictionary = dictionary;
    }

    public void setTemplate(String template)
    {
        this.template = template == null ? "" : template;
    }

    public void setOpen(char open)
    {
        this.open = open;
    }

    public void setClose(char close)
    {
        this.close = close;
    }

    public String getText()
    {
        return substitute(template);
    }

    private String substitute(String text)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int n = text.length();
        while (i < n)
        {
            char c = text.charAt(i);
            int j = i + 1;
            while (c == '%' && j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
                j++;
            if (c != '%' || j == i + 1)
            {
                sb.append(c);
                i++;
                continue;
            }
            String value = dictionary.get(text.substring(i + 1, j));
            if (open != 0 && j < n && text.charAt(j) == open)
            {
                int depth = 1;
                int k = j + 1;
                while (k < n && depth > 0)
                {
                    if (text.charAt(k) == open)
                        depth++;
                    else if (text.charAt(k) == close)
                        depth--;
                    k++;
                }
                if (value != null && value.length() > 0)
                    sb.append(substitute(text.substring(j + 1, depth == 0 ? k - 1 : k)));
                i = k;
            }
            else
            {
                if (value != null)
                    sb.append(value);
                i = j;
            }
        }
        return sb.toString();
    }
}
