/*
 * Full contract of a report opened in the viewer, on top of RenderingInterface: section and page
 * navigation, rendering content, styles and single view elements into CachingIOStream buffers,
 * prompt handling per section, refresh, editable copies and saving to a repository. Most methods
 * report failure as RendererException; some, such as close, getUrl, isPrompted and
 * getUnsynchronizedCurrentSection, declare no checked exception. Several calls come in pairs whose
 * second form adds EvenIfBatch or Unsynchronized to the name.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportDescriptionInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSSectionNavigationInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import java.io.IOException;
import java.util.List;

/**
 * Implemented by WebReportRenderer.
 */
public interface WebReportInterface extends RenderingInterface
{
	boolean canBeSavedAsBatch() throws RendererException;

	void close();

	void debugDumpROM(String callerName);

	VisualAdapterInterface getAdapterById(String id) throws RendererException;

	CitationFileInterface getCitationFileInterface() throws RendererException;

	int getCurrentPageNumber() throws RendererException;

	List getCurrentlyVisibleAdapters() throws RendererException;

	/**
	 * Both editable copy methods return a CitationReport and may fail with CitationReportException
	 * as well as RendererException.
	 */
	CitationReport getEditableCopy() throws CitationReportException, RendererException;

	CitationReport getEditableCopyEvenIfBatch() throws CitationReportException, RendererException;

	HttpActionProvider getHttpActionProvider() throws RendererException;

	List getLinkedContainerSiblings(String id, boolean includeCallersAdapter) throws RendererException;

	OpenReportDescriptionInterface getOpenReportDescriptionInterface();

	/**
	 * Unlike getSASReport, declares no checked exception.
	 */
	SASReport getOrLoadROMEvenIfBatch();

	String getPromptedSectionsAnsweredList();

	QueryConnectorClientInterface getQueryConnectorClient() throws RendererException;

	WRSReportHintsInterface getReportHints();

	SASReport getSASReport() throws RendererException;

	int getSectionCount() throws RendererException;

	String[] getSectionIdentifiers() throws RendererException;

	String[] getSectionLabels() throws RendererException;

	WRSSectionNavigationInterface getSectionNavigationInterface();

	/**
	 * Returns one SectionTableOfContents, which holds a section's pages in order and its current
	 * page number, both counted from 0.
	 */
	SectionTableOfContents getTraditionalTableOfContents() throws RendererException;

	/**
	 * Declares no checked exception, unlike getCurrentPageNumber and getSectionCount.
	 */
	int getUnsynchronizedCurrentSection();

	CitationReport getUnsynchronizedEditableCopy() throws CitationReportException, RendererException;

	CitationUrl getUrl();

	/**
	 * Declares the unchecked IndexOutOfBoundsException alongside RendererException, for a section
	 * number outside the report.
	 */
	void goToCurrentPageOfSection(int sectionNumber) throws RendererException, IndexOutOfBoundsException;

	void goToPage(int value) throws RendererException;

	boolean hasBeenSaved();

	boolean hasStoredProcessContent();

	/**
	 * Returns a boolean and declares no exception, although it writes to a stream.
	 */
	boolean internalSpecialROMWrite(java.io.OutputStream out);

	boolean isBatchReport() throws RendererException;

	boolean isPrompted();

	boolean isRefreshable() throws RendererException;

	boolean isReportRefreshable() throws RendererException;

	boolean isSynchronizedWithBuilder() throws RendererException;

	/**
	 * Both forms take a section number and return a SASPromptSession.
	 */
	SASPromptSession newPromptSessionForSection(int sectionNumber) throws RendererException;

	SASPromptSession newPromptSessionForSectionEvenIfBatch(int sectionNumber) throws RendererException;

	void prepareForViewing() throws RendererException, IOException;

	/**
	 * Prompt processing is tracked per section: the current-section getter and setter pair with
	 * the forms that take a section number.
	 */
	boolean promptsHaveBeenProcessedOnCurrentSection() throws RendererException;

	boolean promptsHaveBeenProcessedOnSection(int value) throws RendererException;

	void refresh() throws RendererException;

	void refreshReportData() throws RendererException;

	/**
	 * The three render methods return CachingIOStream buffers: the whole content, the style, or
	 * one view element by id.
	 */
	CachingIOStream renderContent(boolean flag) throws RendererException;

	CachingIOStream renderStyle() throws RendererException;

	CachingIOStream renderViewElement(String id) throws RendererException;

	void resetReportDescription(ReportDescription reportDesc) throws RendererException;

	/**
	 * Declares IOException too, like prepareForViewing, and returns a boolean.
	 */
	boolean resynchronizeViews() throws RendererException, IOException;

	/**
	 * Can throw four checked exception types, DataRetrievalException among them, and returns a
	 * CitationFileInterface; saveAsBatch and mimeType choose the stored form.
	 */
	CitationFileInterface save(CitationRepositoryInterface repository, boolean saveAsBatch, String mimeType) throws CitationReportException, CitationRepositoryException, DataRetrievalException, RendererException;

	void setPromptsHaveBeenProcessedOnCurrentSection() throws RendererException;

	void setPromptsHaveBeenProcessedOnSection(int value) throws RendererException;

	/**
	 * Declares the unchecked IllegalStateException.
	 */
	boolean wasLastSavedAsBatch() throws IllegalStateException;
}
