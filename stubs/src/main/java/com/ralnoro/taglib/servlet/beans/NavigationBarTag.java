// Stand-in for the maker's platform class com.ralnoro.taglib.servlet.beans.NavigationBarTag: the
// tag of a navigation bar bean; its model attribute names the view (found in any scope) the bar
// scrolls. A bar given a different model marks the model changed.
package com.ralnoro.taglib.servlet.beans;

import com.ralnoro.ModelInterface;
import com.ralnoro.ViewInterface;
import com.ralnoro.taglib.BaseTransformationTag;

import javax.servlet.jsp.JspException;

public class NavigationBarTag extends BaseTransformationTag
{
    private String model;
    private boolean modelChanged;

    /** Hook: fails for a model of the wrong type. */
    protected void checkModelType(ModelInterface modelInstance)
    {
    }

    protected void applyAttributes() throws JspException
    {
        super.applyAttributes();
        if (model != null && model.length() > 0)
        {
            ModelInterface mdl = (ModelInterface) searchContext(model);
            validate(mdl, model);
            checkModelType(mdl);
            ViewInterface bar = (ViewInterface) getWrappedObject();
            if (bar.getModelInterface() != mdl)
            {
                bar.setModelInterface(mdl);
                modelChanged = true;
            }
        }
    }

    public int doStartTag() throws JspException
    {
        super.doStartTag();
        return SKIP_BODY;
    }

    protected void initialize(boolean all)
    {
        super.initialize(all);
        if (all)
            model = null;
        modelChanged = false;
    }

    public boolean getModelChanged()
    {
        return modelChanged;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }
}
