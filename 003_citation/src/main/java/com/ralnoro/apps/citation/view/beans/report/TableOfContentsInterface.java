package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;

/**
 * The table of contents form of a report controller, tied to its page display form.
 */
public interface TableOfContentsInterface {

    DisplayPageFormBean getDisplayPageFormBean();

    void setDisplayPageFormBean(DisplayPageFormBean displayPageForm);
}
