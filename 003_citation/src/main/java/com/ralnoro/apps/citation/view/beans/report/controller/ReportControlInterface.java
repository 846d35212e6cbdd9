package com.ralnoro.apps.citation.view.beans.report.controller;

/**
 * Gives access to a report controller.
 */
public interface ReportControlInterface {

    ReportControllerInterface getReportController();
}
