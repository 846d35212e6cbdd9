package com.ralnoro.apps.citation.view.util;

/**
 * Describes a failure to render a view element: the adapter id, an error summary,
 * error details and the main text to display.
 */
public final class ViewElementRenderFailure
{
    /**
     * All fields start as null and accept any value, including null. Getters return null until the
     * matching setter is called.
     */
    private String _adapterId = null;
    private String _errorDetails = null;
    private String _errorSummary = null;
    private String _mainText = null;

    public String getAdapterId()
    {
        return _adapterId;
    }

    public void setAdapterId(String value)
    {
        _adapterId = value;
    }

    public String getErrorDetails()
    {
        return _errorDetails;
    }

    public void setErrorDetails(String value)
    {
        _errorDetails = value;
    }

    public String getErrorSummary()
    {
        return _errorSummary;
    }

    public void setErrorSummary(String errorSummary)
    {
        _errorSummary = errorSummary;
    }

    public String getMainText()
    {
        return _mainText;
    }

    public void setMainText(String value)
    {
        _mainText = value;
    }
}
