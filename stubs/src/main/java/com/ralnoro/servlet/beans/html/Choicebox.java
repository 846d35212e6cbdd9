// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Choicebox: an HTML
// drop-down list (select) over a model of values.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.ModelInterface;
import com.ralnoro.servlet.beans.BaseChoicebox;

public class Choicebox extends BaseChoicebox implements com.ralnoro.servlet.beans.ChoiceboxInterface
{
    public Choicebox()
    {
        this(null, null);
    }

    public Choicebox(String name, ModelInterface model)
    {
        super(name, model);
        setSelectedIndex(0);
    }
}
