// Stand-in for the maker's platform class
// com.ralnoro.taglib.servlet.beans.mddbtable.BaseMDSelectorExtraInfo: checks a selector tag's
// attributes at page translation: a selector needs the model it selects for.
package com.ralnoro.taglib.servlet.beans.mddbtable;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;

public class BaseMDSelectorExtraInfo extends TagExtraInfo
{
    public boolean isValid(TagData data)
    {
        return data.getAttribute("model") != null;
    }
}
