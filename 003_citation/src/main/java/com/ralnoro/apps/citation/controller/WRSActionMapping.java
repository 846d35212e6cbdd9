package com.ralnoro.apps.citation.controller;

import org.apache.struts.action.ActionMapping;

/**
 * Action mapping that can carry an additional action key.
 */
public class WRSActionMapping
    extends ActionMapping
{

    /**
     * Null until setActionKey is called.
     */
    private String _key = null;

    public String getActionKey()
    {
        return (_key);
    }

    public void setActionKey(String value)
    {
        _key = value;
    }

}
