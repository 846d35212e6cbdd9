package com.ralnoro.apps.citation.controller.action.prompts;

import com.ralnoro.apps.citation.controller.WRSActionMapping;

/**
 * Action mapping of the prompt processor actions: carries the prompt command the mapping runs
 * (set in the Struts configuration with the commandType property).
 */
public class PromptActionMapping
    extends WRSActionMapping
{

    /**
     * Null until setCommandType is called.
     */
    private String _commandType = null;

    public String getCommandType()
    {
        return (_commandType);
    }

    public void setCommandType(String value)
    {
        _commandType = value;
    }

}
