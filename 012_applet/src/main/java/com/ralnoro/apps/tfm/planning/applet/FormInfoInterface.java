package com.ralnoro.apps.tfm.planning.applet;

/**
 * Implementations may have these values set from outside or fill them in from the form itself.
 */
public interface FormInfoInterface {
  // interface to know about the
  // DataForm and FormView of the form being displayed

  // either set these explicitly, or have them be initialized
  // by the form itself, depending on implementation

  public DataForm getDataForm();

  public FormView getFormView();

  public void setDataForm(DataForm df);

  public void setFormView(FormView fv);
}
