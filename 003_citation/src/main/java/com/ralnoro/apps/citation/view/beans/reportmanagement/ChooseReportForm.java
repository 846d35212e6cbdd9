/*
 * Report chooser form whose only addition is its FORM_KEY constant.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

public final class ChooseReportForm extends AbstractReportChooserForm {
  public static final String FORM_KEY = "reportChooserForm";
}
