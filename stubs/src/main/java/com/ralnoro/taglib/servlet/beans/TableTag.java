// Stand-in for the maker's platform class com.ralnoro.taglib.servlet.beans.TableTag: the tag of a
// table bean (by default com.ralnoro.servlet.beans.BaseTable). Its model attribute names the
// table model (found in any scope); pageSize sets the rows a page shows.
package com.ralnoro.taglib.servlet.beans;

import com.ralnoro.ModelInterface;
import com.ralnoro.servlet.beans.BaseTable;
import com.ralnoro.taglib.BaseTransformationTag;

import javax.servlet.jsp.JspException;

public class TableTag extends BaseTransformationTag
{
    private String model;
    private int pageSize;

    public TableTag()
    {
        initialize(true);
    }

    protected void initialize(boolean all)
    {
        super.initialize(all);
        if (all)
        {
            model = null;
            pageSize = 0;
            setWrappedClassName("com.ralnoro.servlet.beans.BaseTable");
        }
    }

    protected void applyAttributes() throws JspException
    {
        super.applyAttributes();
        Object bean = getWrappedObject();
        if (model != null && model.length() > 0)
        {
            ModelInterface mdl = (ModelInterface) searchContext(model);
            validate(mdl, model);
            ((com.ralnoro.ViewInterface) bean).setModelInterface(mdl);
        }
        if (pageSize > 0 && bean instanceof BaseTable)
            ((BaseTable) bean).setPageSize(pageSize);
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
}
