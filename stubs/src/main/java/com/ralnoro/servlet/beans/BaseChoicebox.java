// Stand-in for the maker's platform class com.ralnoro.servlet.beans.BaseChoicebox: the base of
// the HTML selection beans. Its model holds the values that are posted; the description model
// (by default the model) holds the texts shown, written as HTML (callers give entities such as
// "&nbsp;5"); one index is selected.
package com.ralnoro.servlet.beans;

import com.ralnoro.ModelInterface;
import com.ralnoro.collection.OrderedCollectionInterface;

import java.io.IOException;
import java.io.PrintWriter;

public abstract class BaseChoicebox extends BaseTransformation
{
    private OrderedCollectionInterface descriptionModel;
    private int selectedIndex = -1;

    protected BaseChoicebox(String name, ModelInterface model)
    {
        setName(name);
        setModelInterface(model);
    }

    protected OrderedCollectionInterface items()
    {
        return (OrderedCollectionInterface) getModelInterface();
    }

    public void setDescriptionModel(OrderedCollectionInterface descriptions)
    {
        descriptionModel = descriptions;
    }

    public OrderedCollectionInterface getDescriptionModel()
    {
        return descriptionModel != null ? descriptionModel : items();
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    /** The model value at the selected index, or null when none is selected. */
    public String getSelectedItem()
    {
        OrderedCollectionInterface m = items();
        if (m == null || selectedIndex < 0 || selectedIndex >= m.count())
            return null;
        return String.valueOf(m.get(selectedIndex));
    }

    /** Selects the first model value equal to item (none when it is not in the model). */
    public void setSelectedItem(String item)
    {
        OrderedCollectionInterface m = items();
        selectedIndex = -1;
        for (int i = 0; m != null && i < m.count(); i++)
            if (String.valueOf(m.get(i)).equals(item))
            {
                selectedIndex = i;
                return;
            }
    }

    protected boolean isSelected(int index)
    {
        return index == selectedIndex;
    }

    /** Extra attributes of the select tag (multiple, size). */
    protected String selectAttributes()
    {
        return "";
    }

    public void write(PrintWriter out) throws IOException
    {
        out.print("<select name=\"" + Html.escape(getName()) + "\"" + selectAttributes()
                  + Html.custom(getCustomAttributes()) + ">");
        OrderedCollectionInterface m = items();
        OrderedCollectionInterface d = getDescriptionModel();
        for (int i = 0; m != null && i < m.count(); i++)
        {
            Object text = d != null && i < d.count() ? d.get(i) : m.get(i);
            out.print("<option value=\"" + Html.escape(String.valueOf(m.get(i))) + "\""
                      + (isSelected(i) ? " selected" : "") + ">" + text
                      + "</option>");
        }
        out.print("</select>");
    }

    public String toString()
    {
        return Html.render(this);
    }
}
