// Stand-in for the maker's platform class com.ralnoro.taglib.servlet.beans.mddbtable.BaseMDSelectorTag:
// the tag of a selector bean of a multidimensional table: model names the table (in any scope),
// formAction, target and buttonsVisible go to the selector, which is written at the end tag.
package com.ralnoro.taglib.servlet.beans.mddbtable;

import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.BaseMDSelector;
import com.ralnoro.taglib.BaseTransformationTag;

import javax.servlet.jsp.JspException;

public class BaseMDSelectorTag extends BaseTransformationTag
{
    private String model;
    private String formAction;
    private String target;
    private boolean buttonsVisible;

    protected void applyAttributes() throws JspException
    {
        super.applyAttributes();
        BaseMDSelector selector = (BaseMDSelector) getWrappedObject();
        if (model != null && model.length() > 0)
        {
            Object mdl = searchContext(model);
            validate(mdl, model);
            selector.setModel((MultidimensionalTableV3Interface) mdl);
        }
        if (formAction != null)
            selector.setFormAction(formAction);
        if (target != null)
            selector.setTarget(target);
    }

    public int doEndTag() throws JspException
    {
        if (getRender())
            try
            {
                ((BaseMDSelector) getWrappedObject()).write(pageContext.getOut());
            }
            catch (Exception e)
            {
                throw new JspException(e.toString());
            }
        initialize(false);
        return EVAL_PAGE;
    }

    protected void initialize(boolean all)
    {
        super.initialize(all);
        if (all)
        {
            model = null;
            formAction = null;
            target = null;
            buttonsVisible = false;
        }
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getFormAction()
    {
        return formAction;
    }

    public void setFormAction(String formAction)
    {
        this.formAction = formAction;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

    public boolean isButtonsVisible()
    {
        return buttonsVisible;
    }

    public void setButtonsVisible(boolean buttonsVisible)
    {
        this.buttonsVisible = buttonsVisible;
    }
}
