// Stand-in for the maker's platform class com.ralnoro.taglib.servlet.beans.SelectorMenuItemTag: the
// tag of a selector menu item; selector names a selector bean in any scope (or the object is set
// directly), activeSelector the selector shown first.
package com.ralnoro.taglib.servlet.beans;

import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.taglib.BaseTransformationTag;

public class SelectorMenuItemTag extends BaseTransformationTag
{
    private String selector;
    private String activeSelector;
    private BaseTransformation selectorObject;

    protected void initialize(boolean all)
    {
        super.initialize(all);
        if (all)
        {
            selector = null;
            activeSelector = null;
            selectorObject = null;
        }
    }

    public String getSelector()
    {
        return selector;
    }

    public void setSelector(String selector)
    {
        this.selector = selector;
    }

    public String getActiveSelector()
    {
        return activeSelector;
    }

    public void setActiveSelector(String activeSelector)
    {
        this.activeSelector = activeSelector;
    }

    public BaseTransformation getSelectorObject()
    {
        return selectorObject;
    }

    public void setSelectorObject(BaseTransformation selectorObject)
    {
        this.selectorObject = selectorObject;
    }
}
