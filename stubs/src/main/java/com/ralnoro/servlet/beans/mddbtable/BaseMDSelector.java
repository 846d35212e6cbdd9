// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.BaseMDSelector: the
// base of the selector beans of a multidimensional table (query, subset, export). It holds the
// model, the form action and target, the selector's id and type (Menu.INLINE or Menu.POPUP, a
// pop-up posts to its opener), extra form parameters, and writes the OK / Reset buttons.
package com.ralnoro.servlet.beans.mddbtable;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.table.TableException;

import java.io.PrintWriter;

public abstract class BaseMDSelector extends BaseTransformation
{
    private MultidimensionalTableV3Interface model;
    private String formAction;
    private String target;
    private String selectorId;
    private int selectorType = 1;
    private boolean buttonsVisible;
    private String defaultButtonAction;
    private AssociationList additionalFormParameters;

    protected BaseMDSelector()
    {
        buttonsVisible = true;
        setDefaultValues();
    }

    /** Sets the selector's own defaults; called on construction. */
    public void setDefaultValues()
    {
    }

    public MultidimensionalTableV3Interface getModel()
    {
        return model;
    }

    public void setModel(MultidimensionalTableV3Interface model)
    {
        this.model = model;
    }

    /** The form action: the one set, else the requested page. */
    public String getFormAction()
    {
        if ((formAction == null || formAction.length() == 0) && getRequest() != null)
            return getRequest().getRequestURI();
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

    public String getSelectorId()
    {
        return selectorId;
    }

    public void setSelectorId(String id)
    {
        selectorId = id;
    }

    public int getSelectorType()
    {
        return selectorType;
    }

    public void setSelectorType(int type)
    {
        selectorType = type;
    }

    public boolean isButtonsVisible()
    {
        return buttonsVisible;
    }

    public void setButtonsVisible(boolean visible)
    {
        buttonsVisible = visible;
    }

    public void setDefaultButtonAction(String action)
    {
        defaultButtonAction = action;
    }

    public AssociationList getAdditionalFormParameters()
    {
        return additionalFormParameters;
    }

    public void setAdditionalFormParameter(String name, String value)
    {
        if (additionalFormParameters == null)
            additionalFormParameters = new AssociationList();
        additionalFormParameters.add(-1, name, value);
    }

    /** "Netscape" or "Other", from the request's User-Agent. */
    public String getBrowserType()
    {
        return getRequest() != null && new ClientInfo(getRequest()).isNetscape() ? "Netscape" : "Other";
    }

    public boolean isStatisticsPerMeasureSupported()
    {
        try
        {
            return model != null && model.isStatisticsPerMeasureSupported();
        }
        catch (TableException e)
        {
            return false;
        }
    }

    /** The OK button runs the default button action; Reset resets the form. */
    protected void writeButtons(PrintWriter out, String id)
    {
        String action = defaultButtonAction == null ? "" : defaultButtonAction.trim();
        out.println("<input type=\"button\" class=\"" + getStyleClassPrefix() + "mdselectorButton\" name=\"OK"
            + (id == null ? "" : id) + "\" value=\"OK\" onClick=\"" + action.replace("\"", "&quot;") + "\">");
        out.println("<input type=\"reset\" class=\"" + getStyleClassPrefix() + "mdselectorButton\" value=\"Reset\">");
    }
}
