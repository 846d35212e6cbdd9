/*
 * Form bean for a password-management screen that carries four string fields: a domain, a
 * username, a password and a password confirmation. Struts fills them through the setters, and the
 * screen's action reads them through the getters.
 */
package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ManagePasswordsFormBean extends ActionForm
{

    private String _selectedDomain = "";

    private String _selectedUsername = "";

    private String _selectedPassword = "";

    private String _selectedPasswordConfirm = "";

    /**
     * Every field goes back to the empty string, not null, so the getters never return null after
     * a reset. Struts calls reset before it copies request parameters in, so values from an
     * earlier submission don't carry over.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        _selectedDomain = "";
        _selectedUsername = "";
        _selectedPassword = "";
        _selectedPasswordConfirm = "";
    }

    public String getSelectedDomain()
    {
        return _selectedDomain;
    }

    public void setSelectedDomain(String selectedDomain)
    {
        _selectedDomain = selectedDomain;
    }

    public String getSelectedPassword()
    {
        return _selectedPassword;
    }

    public void setSelectedPassword(String selectedPassword)
    {
        _selectedPassword = selectedPassword;
    }

    public String getSelectedUsername()
    {
        return _selectedUsername;
    }

    public void setSelectedUsername(String selectedUsername)
    {
        _selectedUsername = selectedUsername;
    }

    public String getSelectedPasswordConfirm()
    {
        return _selectedPasswordConfirm;
    }

    public void setSelectedPasswordConfirm(String selectedPasswordConfirm)
    {
        _selectedPasswordConfirm = selectedPasswordConfirm;
    }
}
