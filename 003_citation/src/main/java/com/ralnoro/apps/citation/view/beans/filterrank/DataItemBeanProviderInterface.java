package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

/**
 * Gives the data item a filter or rank condition is about.
 */
public interface DataItemBeanProviderInterface
{
   DataItemBean getDataItemBean();
}
