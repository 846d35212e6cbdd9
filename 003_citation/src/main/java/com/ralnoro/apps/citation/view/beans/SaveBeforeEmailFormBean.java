/*
 * Form bean that holds one string, the action the user chose, which callers can compare with the
 * two constants declared here.
 */
package com.ralnoro.apps.citation.view.beans;

public class SaveBeforeEmailFormBean extends ActionFormObject
{
	private static final long serialVersionUID = 1L;

	public static final String SAVE_AS_THEN_EMAIL = "SAVE_AS_THEN_EMAIL";
	public static final String EMAIL_CONFIRMED = "EMAIL_CONFIRMED";

    /**
     * The setter does no checking, so this holds any string or null.
     */
    private String _chosenAction;

    public String getChosenAction()
    {
        return _chosenAction;
    }

    public void setChosenAction(String chosenAction)
    {
        _chosenAction = chosenAction;
    }

	@Override
	public String toString()
	{
		// A null choice prints as "null"; 500 is only the buffer's starting capacity.
		StringBuffer outStr = new StringBuffer(500)
									.append(this.getClass().getName())
									.append(" (")								
									.append("chosenAction=")
									.append(_chosenAction)
									.append(")");
		return outStr.toString();
	}
}
