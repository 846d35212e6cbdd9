package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * This class incorporates code to create a report in PDF format,
 * delivering the PDF output to various destinations.  In this 
 * implementation, the job is sent to a browser or an OutputStream.
 * The PDF can also be stored to a local file.
 */
final class PDFGenerator
{
  private static final String _PRINTTHROTTLE = "PrintThrottle";
  private static final String _APPLICATION_PDF = "application/pdf";
  /**
   * This pool size is used only for non-batch PDFs, which are cached in memory.
   */
  private static final ByteArrayPoolManager.Size _SIZE_PDF = ByteArrayPoolManager.LARGE;
 
  /**
   * Used as argument to PropertyHelper.getPropertyAsInt() when
   * determining how many threads are allowed to print PDF at once.
   */
  private static final int _PRINT_THROTTLE_SIZE = PropertyHelper.getPropertyAsInt("wrs.report.PDFGenerator.printThrottleSize",4);
  /**
   * Used as argument to PropertyHelper.getPropertyAsInt() when
   * determining how long to wait for print to throttle before
   * complaining.
   */
  private static final int _PRINT_THROTTLE_DELAY_SEC = PropertyHelper.getPropertyAsInt("wrs.report.PDFGenerator.printThrottleDelaySec",60);
  /**
   * For a PDF, there is no real "section number" or "page number", although
   * HTML renderers do have these numbers.  Therefore in concept, the PDF has section 0
   * and page number 0.
   */
  static final int PDF_SECTION_NUMBER = 0;
  /**
   * For a PDF, there is no real "section number" or "page number", although
   * HTML renderers do have these numbers.  Therefore in concept, the PDF has section 0
   * and page number 0.
   */
  static final int PDF_PAGE_NUMBER = 0;

  /**
   * Created lazily and shared by every PDFGenerator. The synchronized getter ensures only one
   * instance is ever created.
   */
  private static Throttle _printThrottle;
  private SessionScopeManager _sessionScopeManager;
  private RenderedReportModel _renderer;
  private PDFHelper _pdfHelper;
  /**
   * Gets the Print Throttle associated with the WebReport Application. Initializes it if necessary.
   *
   * @return the (non-null) print throttle associated with the current web app.
   */
  private static synchronized Throttle getPrintThrottle()
  {
    if (null == _printThrottle)
    {
      _printThrottle = new Throttle(_PRINT_THROTTLE_SIZE,_PRINTTHROTTLE,_PRINT_THROTTLE_DELAY_SEC);
    }
    return _printThrottle;
  }

  /**
   * Create a PDFGenerator object
   *
   * @param sessionScopeManager the manager of the current webreport session
   * @param rr the report object which will be printed
   * @param pdfHelper describes which pages to print.  The PDFGenerator locks down
   *         the PDFHelper to prevent other calls from changing its configuration.
   */
  PDFGenerator(SessionScopeManager sessionScopeManager, RenderedReportModel rr, PDFHelper pdfHelper)
  {
    _sessionScopeManager = sessionScopeManager;
    _renderer = rr;
    _pdfHelper = pdfHelper;
    // Locking here means any later setter call on the helper throws IllegalStateException, and the
    // helper drops its renderer reference.
    _pdfHelper.lockDown();
  }

  /**
   * Print the PDF and serve it back to the web browser through
   * the response's output stream.
   * @param response the response to write the PDF to.
   * @return the output stream of the response
   * @throws RendererException
   */
  final ServletOutputStream getPDFStream(HttpServletResponse response) throws RendererException
  {
    ServletOutputStream printedOS = null;
    try
    {
      // true marks this as the final request, so the query connector may close once rendering
      // completes.
      InputStreamHolder pdfToServe = print(true);
      try
      {
        printedOS = response.getOutputStream();
        // The content type is set before any PDF bytes are copied to the response.
        response.setContentType(_APPLICATION_PDF);
        // As documented on the holder, the output stream is closed after copying.
        pdfToServe.print(printedOS);
      }
      finally
      {
        // Temporary cache resources are released even when the copy fails.
        pdfToServe.dispose();
      }
    }
    catch (IOException e)
    {
      throw makeIOException(e);
    }
    return printedOS;
  }

  /**
   * Construct a PDF and store the result in a particular named PDF file.
   *
   * @param pdfFile
   *           File where the PDF should be stored.
   * @throws RendererException
   *            thrown if an IOException occurs from working
   *            with the PDF workspace.  Other unchecked exceptions may be thrown.
   */
  final void writePDFToFile(File pdfFile) throws RendererException
  {
    FileOutputStream fos = null;
    try
    {
      // The file is opened before printing, so an unwritable path fails before throttling and
      // rendering begin.
      fos = new FileOutputStream(pdfFile);
      InputStreamHolder pdfToCopy = print(true);
      pdfToCopy.printAndDispose(fos);
    }
    catch (IOException e)
    {
      throw makeIOException(e); 
    }
    finally
    {
      if (null != fos)
      {
        try { fos.close(); } catch (IOException e) { }
      }
    }
  }

  /**
   * Construct a PDF and store the result in a particular named PDF file.
   *
   * @param pdfFile
   *           name of the file where the PDF should be stored.
   * @param doNotCloseReportCache
   *           if true, the query connector is kept open after printing.
   * @throws RendererException
   *            thrown if an IOException occurs from working
   *            with the PDF workspace.  Other unchecked exceptions may be thrown.
   */
  final void writePDFToFile(String pdfFile, boolean doNotCloseReportCache) throws RendererException
  {
    // The flag must be set before print so the renderer knows whether it may close the query
    // connector. The same choice is passed on as finalRequest.
    _renderer.setCanCloseQueryConnector(!doNotCloseReportCache);
    FileOutputStream fos = null;
      try
      {
        fos = new FileOutputStream(pdfFile);
        InputStreamHolder rendering = print(!doNotCloseReportCache);
        rendering.printAndDispose(fos);
  	}
  	catch (IOException e)
  	{
  	  throw makeIOException(e); 
  	}
    finally
    {
      if (null != fos)
      {
        try { fos.close(); } catch (IOException e) { }
      }
    }
  }

  /**
   * Creates a renderer exception for the WebReport session,
   * wrapping the supplied cause
   * 
   * @return a RendererException
   */
  private RendererException makeIOException(Throwable t)
  {
    // Every IOException is wrapped with the same code and the report URL.
    return new RendererException(t,RendererException.PRINT_IO_FAILURE,
      null,new RendererException.RendererExceptionParams(_sessionScopeManager,null,_renderer.getUrl()));
  }
  
  /**
   * Class which helps transfer a PDF from a (potentially temporary)
   * inputstream to one destined for an outputstream.
   */
  private static class InputStreamHolder
  {
    private InputStream _inStream;
    private CachingIOStream _cachingIOStream;

    /**
     * Create a holder for an inputstream
     *
     * @param pdfInputStream inputstream that represents a PDF
     */
    InputStreamHolder(InputStream pdfInputStream)
    {
      // Exactly one of _inStream and _cachingIOStream is non-null, and print picks the source by
      // that.
      if (null == pdfInputStream) throw new IllegalArgumentException();
      _inStream = pdfInputStream;
    }

    /**
     * Create a holder for a InputStream of a CachingIOStream that represents a PDF
     * 
     * @param cache a CachingIOStream that already has PDF in it.
     */
    InputStreamHolder(CachingIOStream cache)
    {
      if (null == cache) throw new IllegalArgumentException();
      _cachingIOStream = cache;
    }

    /**
     * Transfer a PDF to the provided output stream, closing
     * it afterwards.
     *
     * @param destOut destination of the inputstream
     * @throws IOException
     */
    final void print(OutputStream destOut) throws IOException
    {
      if (null != _inStream)
      {
        CommonUtils.copyAndCloseOutput(_inStream,destOut);
      }
      else
      {
        // The PDF is read back from the cache through its input stream.
        CommonUtils.copyAndCloseOutput(_cachingIOStream.getInputStream(),destOut);
      }
    }

    /**
     * Transfer a PDF to the provided output stream, and dispose afterwards
     *
     * @param destOut destination of the inputstream
     * @throws IOException
     * @see #dispose()
     */
    final void printAndDispose(OutputStream destOut) throws IOException
    {
      try { print(destOut); }
      finally { dispose(); }
    }

    /**
     * Remove referenced temporary resources associated with the PDF
     */
    final void dispose()
    {
      // Only cached streams own temporary resources. A stream from the batch cache is closed
      // here.
      if (null != _inStream)
      {
        try { _inStream.close(); } catch (IOException e) { }
      }
      if (null != _cachingIOStream)
      {
        _cachingIOStream.disposeTempResources();
      }
    }
  }

  /**
   * Print PDF to a temporary workspace, ready to be served 
   *
   * @return a PDF InputStreamHolder; proper disposal is the responsibility of the caller.
   * @throws RendererException
   *            thrown if an IOException occurs from working
   *            with the PDF workspace.  Other unchecked exceptions may be thrown.
   */
  private InputStreamHolder print(boolean finalRequest) throws RendererException
  {
    InputStreamHolder pdfHolder = null;
    // In batch mode, a PDF already cached for section 0, page 0 is reused instead of rendered
    // again.
    boolean isBatch = _renderer.isBatch();
    // In batch mode, use an already cached PDF if there is one.
    if (isBatch)
    {
      BatchReportCache brc = BatchReportCache.instance();
      BatchReportCacheEntry bRepEntry = brc.getEntry(_renderer.getCachedFile(), PDF_SECTION_NUMBER,PDF_PAGE_NUMBER);
      // No batch entry == no PDF yet.
      if (null != bRepEntry)
      {
        InputStream pdfIS = bRepEntry.getPDF(PDF_SECTION_NUMBER,PDF_PAGE_NUMBER);
        if (null != pdfIS)
        {
          pdfHolder = new InputStreamHolder(pdfIS);
        }
      }
    }
    /*
     * If there is still no PDFHolder instance, then either this isn't batch mode
     * or one needs to be created.
     */
    if (null == pdfHolder)
    {
      boolean isPDFComplete = false;
      // Limit the number of concurrent PDF print operations.
      getPrintThrottle().register();
      // When this is not the final request, the query connector is kept open after rendering.
      MultiRequestPageTracker multiReqPgTr = null;
      try
      {
        multiReqPgTr = createMultiRequestPageTracker(finalRequest);
      }
      finally
      {
        if (null == multiReqPgTr)
        {
          getPrintThrottle().deregister();
        }
      }
      String renderableId = getTrackingID();
      try
      {
        // Printing to an internal stream, or to the batch report cache file?
        CachingIOStream ciostream = (isBatch)
        ? new CachingIOStream(
        BatchReportCache.instance().getOrCreateEntry(
        _renderer.getCachedFile()).getOrCreateFile(3,PDF_SECTION_NUMBER,PDF_PAGE_NUMBER))
        : new CachingIOStream(_SIZE_PDF);
        // The holder is created before writing so that the finally block can dispose of partial
        // output.
        pdfHolder = new InputStreamHolder(ciostream);
        // The tracker is temporary and per request, so the constant class-name ID does not collide
        // with other prints.
        multiReqPgTr.registerRenderableObject(renderableId, renderableId, renderableId);
        multiReqPgTr.setRunning(renderableId);
        // Unchecked exceptions also pass through finally, which discards the partial PDF.
        _renderer.writePDF(ciostream.getOutputStream(),_pdfHelper,getRendererState());
        // Unless an exception was thrown beforehand, the stream now has a PDF in it.
        isPDFComplete = true;
      }
      catch (IOException e)
      {
        // Only IOException is wrapped; other exceptions propagate unchanged.
        throw makeIOException(e);
      }
      finally
      {
        // Discard a partly written PDF.
        if (!isPDFComplete && null != pdfHolder)
        {
          pdfHolder.dispose();
          pdfHolder = null;
        }
        // Marks done with the same ID that was registered.
        multiReqPgTr.setDone(getTrackingID());
        // Always paired with the register call above, so a failed print still frees its throttle
        // slot.
        getPrintThrottle().deregister();
      } 
    }
    // May return either a cached batch PDF or a freshly rendered one; the caller must dispose of
    // it.
    return pdfHolder;
  }

  /**
   * Returns a basic ID that identifies a print request being registered with the print tracker
   * as in-progress.
   * 
   * @return a consistent ID for tracking purposes.
   */
  private String getTrackingID()
  {
    // Uses the current class name as a generic identifier.
    return getClass().getName();
  }

  /**
   * Creates a temporary MultiRequestPageTracker for the PDF print request.
   * 
   * @return a temporary MultiRequestPageTracker object.
   */
  private MultiRequestPageTracker createMultiRequestPageTracker(boolean finalRequest)
  {
    QueryConnectorClientInterface qcc = _renderer.createQueryConnectorClient(null,true,0);
    // When finalRequest is false, the client must be a DynamicQueryConnectorClientInterface, or a
    // ClassCastException is thrown.
    if (!finalRequest)
    {
      ((DynamicQueryConnectorClientInterface) qcc).disableClosingWhenRenderingComplete();
    }
    return MultiRequestPageTracker.createTemporaryInstance(_sessionScopeManager,qcc);
  }

  /**
   * Returns the renderer state of the underlying rendered report object.
   * 
   * @return the renderer state.
   */
  private RendererState getRendererState()
  {
    return _renderer.getContentProvider().getRendererState();
  }
}
