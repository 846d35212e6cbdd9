/*
 * Declares what the embeddable viewer asks of a rendered report: its content, layout and style
 * settings, its prompts and the notice that they changed, its table of contents and moving to an
 * entry, refresh, export to a stream and printing to a file. Every method except close declares
 * RendererException.
 */
package com.ralnoro.apps.citation.webreport;

import java.io.File;
import java.io.OutputStream;

/**
 * Implemented by RendererFactory, RenderingInterface.
 */
public interface RendererInterface
{
	void close();

	void exportReport(OutputStream stream, ExportController controller) throws RendererException;

	void forceDataRefresh() throws RendererException;

	String getContent() throws RendererException;

	String getOrientation() throws RendererException;

	String getPagination() throws RendererException;

	PromptInterface[] getPrompts() throws RendererException;

	ControllerInterface getReportController() throws RendererException;

	String getSize() throws RendererException;

	String getStyle() throws RendererException;

	String getStyleClassPrefix() throws RendererException;

	String getStyleSchemeName() throws RendererException;

	TOCInterface[] getTableOfContents() throws RendererException;

	void goToPage(TOCInterface page) throws RendererException;

	boolean isBatchReport() throws RendererException;

	boolean isPrintable() throws RendererException;

	boolean isPromptedReport() throws RendererException;

	void printToFile(boolean scaleToFit, File file) throws RendererException;

	/**
	 * Takes the first and last TOCInterface entries in addition to the arguments of the overload
	 * above.
	 */
	void printToFile(boolean scaleToFit, File file, TOCInterface firstPage, TOCInterface lastPage) throws RendererException;

	void promptsHaveBeenUpdated() throws RendererException;

	void refresh() throws RendererException;

	void setStyleClassPrefix(String prefix) throws RendererException;

	void setStyleSchemeName(String schemeName) throws RendererException;
}
