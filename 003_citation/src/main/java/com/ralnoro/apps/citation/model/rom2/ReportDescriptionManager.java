/*
 * Reads and writes a report's description, keywords, author and name through the report's
 * description object. Each setter compares the new value with the current one using
 * equalsConsiderNull and returns early when they match. Otherwise it stores the value and calls
 * noteChange with BACKGROUND_PROPERTY_CHANGE, so writing an unchanged value never marks the report
 * as changed.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;

/**
 * A helper class for CitationReport. It is used to store the description information of a report.
 */
public class ReportDescriptionManager {
	/**
	 * Set once by the package-private constructor. Every accessor dereferences it and the report's
	 * description object without null checks.
	 */
	private CitationReport _report;
	

	ReportDescriptionManager(final CitationReport report){
		_report = report;
	}
	
	public String getDescription() {
        return  _report.getReportDescription().getDescription();
    }
    
    public void setDescription(String newValue)
    {
        if (CommonUtils.equalsConsiderNull(getDescription(), newValue))
            return;
        _report.getReportDescription().setDescription(newValue);
        _report.noteChange(CitationReportElementChangeHint.BACKGROUND_PROPERTY_CHANGE);
    }

    public Collection getKeywords()
    {
        return _report.getReportDescription().getKeywords();
    }

    public String getKeywordsAsString()
    {
        return _report.getReportDescription().getKeywordsAsStr();
    }

    /**
     * The check depends on the equality of the current keyword collection and the new one, so an
     * equal collection in a different object is treated as no change.
     */
    public void setKeywords(Collection newValue)
    {
        if (CommonUtils.equalsConsiderNull(getKeywords(), newValue))
            return;
        _report.getReportDescription().setKeywords(newValue);
        _report.noteChange(CitationReportElementChangeHint.BACKGROUND_PROPERTY_CHANGE);
    }

    /**
     * Compares against the string form from getKeywordsAsString. If setKeywords throws
     * CitationRepositoryException, noteChange is skipped and the exception reaches the caller.
     */
    public void setKeywords(String newValue) throws CitationRepositoryException
    {
        if (CommonUtils.equalsConsiderNull(getKeywordsAsString(), newValue))
            return;
        _report.getReportDescription().setKeywords(newValue);
        _report.noteChange(CitationReportElementChangeHint.BACKGROUND_PROPERTY_CHANGE);
    }
    
    /**
     * Read-only here, as no author setter is provided.
     */
    public String getAuthor() {
        return _report.getReportDescription().getAuthor();
    }

    public String getName() {
        return _report.getReportDescription().getReportName();
    }
    public void setName(String newValue)
    {
        if (CommonUtils.equalsConsiderNull(getName(), newValue))
            return;
        _report.getReportDescription().setReportName(newValue);
        _report.noteChange(CitationReportElementChangeHint.BACKGROUND_PROPERTY_CHANGE);
    }}
