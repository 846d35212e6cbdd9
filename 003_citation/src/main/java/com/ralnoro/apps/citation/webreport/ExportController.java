package com.ralnoro.apps.citation.webreport;

/**
 * Options of a report export through the embeddable viewer. The export writes the whole report;
 * no option is defined yet.
 */
public class ExportController
{
}
