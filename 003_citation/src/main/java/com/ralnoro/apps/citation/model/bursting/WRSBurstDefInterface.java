package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;

/**
 * The fully described burst definition information. This object is saved to the repository as a
 * BurstDefinition metadata object, and may be associated with a report in the form of a BurstSet.
 * This class is the internal (developer) representation of a burst definition.
 * 
 */
public interface WRSBurstDefInterface {
  /**
   * The format for a burst report is html
   * 
   */
  int HTML_REPORT_FORMAT = 1;
  /**
   * The format for a burst report is pdf
   * 
   */
  int PDF_REPORT_FORMAT = 2;

  /**
   * Returns null when no report key is set.
   */
  CitationFileInterface getReport() throws BurstException;

  /**
   * Passing null clears the report association.
   */
  void setReport(CitationFileInterface report) throws BurstException;

  CitationUrl getUrl() throws BurstException;

  /**
   * Passing null clears the path.
   */
  void setUrl(CitationUrl url);

  String getEntityKey();

  /**
   * @return the burst set associated with this burst definition (may be null)
   */
  WRSBurstSetInterface getBurstSet();

  /**
   * Set the burst set associated with this burst definition. Note this method only saves the set in
   * the burst definition in memory. It does not reflect the settings in the repository until this
   * burst definition is updated (i.e. saved).
   * 
   * @param burstSet a burst set (may be null)
   */
  void setBurstSet(WRSBurstSetInterface burstSet);

  /**
   * Get the actual burst definition implementation representing this individual burst definition.
   * 
   * @return the implementation
   */
  BurstDefinitionInterface getImpl();

  /** @return one of the valid report formats */
  int getFormat();

  /**
   * Expected to be HTML_REPORT_FORMAT or PDF_REPORT_FORMAT; WRSBurstDef passes the value through
   * without checking it.
   */
  void setFormat(int format);

  int getLevel();

  void setLevel(int level);

  /**
   * @return the message template used to formulate the burst message; created with defaults if
   *         none is set
   */
  MessageTemplateInterface getMessageTemplate();

  void setMessageTemplate(MessageTemplateInterface message);

  boolean getSendDiagnosticEmail();

  void setSendDiagnosticEmail(boolean sendDiagnosticEmail);

  /**
   * This is the metadata entity key of the report, as used by getReport() and setReport().
   */
  String getReportEntityKey();

  void setReportEntityKey(String reportEntityKey);

  int getSection();

  void setSection(int section);

  boolean getAllSections();

  void setAllSections(boolean allSections);

  /**
   * Setters change only the in-memory definition; this call writes them to the repository.
   */
  void update() throws BurstException;

  /**
   * Returns the result reported by the underlying definition's delete.
   */
  boolean delete() throws BurstException;

  boolean exists() throws BurstException;

  /**
   * Associate the named prompt set with this burst definition
   * 
   * @param promptSetName Name of prompt set
   */
  void setPromptSetName(String promptSetName);

  /**
   * Get the name of the associated prompt set, if any.
   * 
   * @return The name of the prompt set associated with this burst definition, or null if none
   */
  String getPromptSetName();

  /**
   * This can be called when you build a new burst definition, to set the minimum necessary fields
   * to the appropriate values.
   */
  void setTrivialDefaults() throws BurstException;

  boolean isGroupBreakValueInSubject();

  /**
   * The value is stored on the underlying definition; setTrivialDefaults() sets it to false.
   */
  void setGroupBreakValueInSubject(final boolean groupBreakValueInSubject);
}
