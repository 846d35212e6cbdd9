/*
 * Builds the renderers and rendered report models used to view, print, preview, export and serve
 * reports through a web facade. A static initializer fills maps from a part type string such as
 * "table" to an adapter-creator class. Each entry point passes a viewing map and a printing map
 * into the SimpleRenderer or RenderedReportModel it constructs. Model builders construct the
 * model, get its RendererState from the model's content provider, set up a live or batch model,
 * and then record the ROM. Several paths first make sure the session scope manager holds an
 * AdapterFactoryHelper, and the facade paths also switch its JavaScript generation off.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSFacadeReportHints;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterFactoryHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewGraphAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewImageAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewLinkedContainerAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewSpanAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewTextAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ExportTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewGraphAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewImageAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewLinkedContainerAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewSpanAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewTextAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSDisabledGraphAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSDisabledTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.storedprocess.WRSSASProcessContainerAdapterFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.ReportModelException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory methods for obtaining renderers and rendered report models.
 */
public final class RenderingFactory {
  /**
   * Put viewing adapters into this map
   */
  private static final Map _REPORT_VIEWING_ADAPTER_MAP;
  /**
   * Put printing adapters into this map
   */
  private static final Map _REPORT_PRINTING_ADAPTER_MAP;
  /**
   * Put preview adapters into this map
   */
  private static final Map _REPORT_PREVIEW_ADAPTER_MAP = new HashMap();

  /**
   * Put the webfacade adapters in this map
   */
  private static final Map _FACADE_ADAPTER_MAP = new HashMap();

  /**
   * Put the export adapters in this map
   */
  private static final Map _EXPORT_ADAPTER_MAP;
  
  static {
    // Holds the plain view creators keyed by part type. It always becomes the printing map, and it
    // becomes the viewing map too when Ajax is off.
    Map map = new HashMap();
    map.put("table", CitationViewTableAdapterCreator.class );
    map.put("graph", CitationViewGraphAdapterCreator.class );
    map.put("text", CitationViewTextAdapterCreator.class );
    map.put("span", CitationViewSpanAdapterCreator.class);
    map.put("image", CitationViewImageAdapterCreator.class );
    map.put("linkedcontainer", CitationViewLinkedContainerAdapterCreator.class);
    // The stored-process container key comes from a fresh SASProcessContainer's getType() rather
    // than a literal, so it matches the type string that model reports.
    map.put(new SASProcessContainer().getType(), WRSSASProcessContainerAdapterFactory.class ); 
    _REPORT_PRINTING_ADAPTER_MAP = Collections.unmodifiableMap(map);
    
    // With Ajax enabled, the viewing map gets Ajax creators for the same seven keys. Otherwise map
    // still refers to the printing HashMap, so both unmodifiable maps wrap the same entries.
    if (ReportUtil.isAjaxEnabled()) {
      map = new HashMap();    
      map.put("table", WRSAjaxViewTableAdapterCreator.class );
      map.put("graph", WRSAjaxViewGraphAdapterCreator.class );
      map.put("text", WRSAjaxViewTextAdapterCreator.class );
      map.put("span", WRSAjaxViewSpanAdapterCreator.class);
      map.put("image", WRSAjaxViewImageAdapterCreator.class );
      map.put("linkedcontainer", WRSAjaxViewLinkedContainerAdapterCreator.class);
      map.put(new SASProcessContainer().getType(), WRSSASProcessContainerAdapterFactory.class ); 

    }    
    _REPORT_VIEWING_ADAPTER_MAP = Collections.unmodifiableMap(map);

    //
    //  Initialize the map for the preview factory method
    //
    _REPORT_PREVIEW_ADAPTER_MAP.put("table", CitationViewTableAdapterCreator.class );
    // Preview uses the plain view creators but has no linkedcontainer entry, so that part type
    // finds no creator in this map.
    _REPORT_PREVIEW_ADAPTER_MAP.put("graph", CitationViewGraphAdapterCreator.class );
    _REPORT_PREVIEW_ADAPTER_MAP.put("text", CitationViewTextAdapterCreator.class );
    _REPORT_PREVIEW_ADAPTER_MAP.put("span", CitationViewSpanAdapterCreator.class);
    _REPORT_PREVIEW_ADAPTER_MAP.put("image", CitationViewImageAdapterCreator.class );
    _REPORT_PREVIEW_ADAPTER_MAP.put(new SASProcessContainer().getType(), WRSSASProcessContainerAdapterFactory.class ); 
    
    //
    // Initialize the map for the Web Facade factory method
    //
    _FACADE_ADAPTER_MAP.put("table", WRSDisabledTableAdapterCreator.class);
    // Facade tables and graphs get the Disabled creators, and the other types keep the plain view
    // creators.
    _FACADE_ADAPTER_MAP.put("graph", WRSDisabledGraphAdapterCreator.class);
    _FACADE_ADAPTER_MAP.put("text", CitationViewTextAdapterCreator.class);
    _FACADE_ADAPTER_MAP.put("span", CitationViewSpanAdapterCreator.class);
    _FACADE_ADAPTER_MAP.put("image", CitationViewImageAdapterCreator.class);
    _FACADE_ADAPTER_MAP.put("linkedcontainer", CitationViewLinkedContainerAdapterCreator.class);
    _FACADE_ADAPTER_MAP.put(new SASProcessContainer().getType(),  WRSSASProcessContainerAdapterFactory.class ); 


    //
    //  Initialize the map for the excel export factory method
    //
    map = new HashMap();    
    // Export uses ExportTableAdapterCreator for tables and the disabled graph creator, and it has
    // no stored-process container key.
    map.put("table", ExportTableAdapterCreator.class);
    map.put("graph", WRSDisabledGraphAdapterCreator.class);
    map.put("text", CitationViewTextAdapterCreator.class);
    map.put("span", CitationViewSpanAdapterCreator.class);    
    map.put("image", CitationViewImageAdapterCreator.class);
    map.put("linkedcontainer", CitationViewLinkedContainerAdapterCreator.class);
    _EXPORT_ADAPTER_MAP = map;
  }

  /**
   * Private constructor, because every member is static.
   */
  private RenderingFactory() {
  }

  /**
   * Get an instance of RenderingInterface that can be used to preview a report definition.
   *
   * @param sRO The report to preview
   * @param state The prompt tracker that will be used to handle prompting
   * @param mgr The session scope manager that will be used to store various server-side artifacts
   *
   * @return a RenderingInterface
   *
   * @exception RendererException thrown if anything goes wrong
   */
  public static RenderingInterface getDataPreviewer(SASReport sRO, PromptedResourceState state,
      SessionScopeManager mgr) throws RendererException {
    // The prompt tracker is set after construction, so the previewer has no prompt state until
    // just before it is returned.
    final Previewer previewer =  new Previewer(mgr, sRO);
    previewer.setPromptStateTracker(state);
    return previewer;
  }

  /**
   * Get a simple and cut down implementation of the render to serve
   * requests coming from the Web Report Studio facade web service
   *
   * @param mgr     The session scope manager
   * @param isi     the image server to use -- when serving up images
   * @param cfi     The citation file that may be used to get cached
   *                   reports
   * @return        a RenderingInterface
   * @throws        RendererException
   */
  public static RenderingInterface getWebFacadeRenderer(SessionScopeManager mgr,
      ImageServerInterface isi, CitationFileInterface cfi) throws RendererException {
    // Runs first so the session's AdapterFactoryHelper exists, with JavaScript generation off, by
    // the time the renderer is built.
    setWebFacadeActionFactoryHelper(mgr);
    
    // The facade map is passed as both the viewing and the printing map, so both modes get the
    // disabled table and graph creators.
    SimpleRenderer resultRenderer = new SimpleRenderer(mgr, isi, cfi,
        _FACADE_ADAPTER_MAP, _FACADE_ADAPTER_MAP, new RenderingStatus());
    // Hints are attached after construction because they are built from the renderer's own session
    // scope manager.
    setReportHints(resultRenderer);
    return resultRenderer; 
  }

  private static void setWebFacadeActionFactoryHelper(final SessionScopeManager mgr) {
    ensureAdapterFactoryHelperIsSet(mgr);
    // Reads back the helper just ensured, and the cast expects it to be an AdapterFactoryHelper.
    // Because the helper is stored on the manager, turning JavaScript generation off affects every
    // later user of this session's helper.
    final AdapterFactoryHelper af = (AdapterFactoryHelper) mgr.getAdapterFactoryHelper();
    af.setJavaScriptGeneration(false);
  }

  private static void setReportHints(final SimpleRenderer resultRenderer) throws RendererException {
    // Both callbacks return null, so the facade hints get no current section and no citation
    // report.
    final RenderingCallbacksInterface rci = new RenderingCallbacksInterface(){
      public CitationSection getCurrentCitationSectionForCallback() {
        return null;
      }
      public CitationReport getCitationReportForCallback() {
        return null;
      }
    };
    resultRenderer.setReportHints(new WRSFacadeReportHints(rci, resultRenderer.getSessionScopeManager()));
  }

  public static WebReportInterface getWebReportInterface(final CitationUrl url, final SessionScopeManager mgr)
    throws RendererException, IllegalArgumentException {

    return new WebReportRenderer(url, mgr);    
  }
  
  public static WebReportInterface getWebReportInterface(final CitationReport citationReport, final SessionScopeManager mgr)
      throws RendererException, IllegalArgumentException {

    return new WebReportRenderer(citationReport, mgr);    
  }

  
  public static WRSEmbeddedDataDownloader getWRSEmbeddedDataDownloader(final SessionScopeManager mgr, final CitationFileInterface cfi) {
    return new WRSEmbeddedDataDownloader(mgr, cfi);
  }

  /**
   * Get a simple and cut down implementation of the render to serve
   * requests coming from the Web Report Studio facade web service
   * (based on a SASReport)
   * @param mgr     The session scope manager
   * @param isi     the image server to use -- when serving up images
   * @param sRO     The report to render
   * @return        a RenderingInterface
   * @throws        RendererException
   */
  public static RenderingInterface getWebFacadeRenderer(SessionScopeManager mgr,
      ImageServerInterface isi, SASReport sRO) throws RendererException {
    setWebFacadeActionFactoryHelper(mgr);

    SimpleRenderer resultRenderer = new SimpleRenderer(
        mgr, isi, sRO, 
        _FACADE_ADAPTER_MAP, _FACADE_ADAPTER_MAP, 
        QueryCachePolicy.ALWAYS.createQueryConnector(), 
        new RenderingStatus());


    setReportHints(resultRenderer);
    return resultRenderer; 
  }
  
  private static void ensureAdapterFactoryHelperIsSet(final SessionScopeManager mgr) {
    // A null manager is left alone. An existing helper is never replaced, so the first one set
    // stays for the session.
    if (null == mgr) return;
    if (null == mgr.getAdapterFactoryHelper()) {
      mgr.setAdapterFactoryHelper( new AdapterFactoryHelper() );
    }
  }

  /**
   * Make a RenderedReportModel based on the SMR-modeled report part of the CitationReport
   * 
   * @param smrReport  SMR Report
   * @param citationReport CitationReport that points to smrReport
   * @param status  RenderingStatus to use
   * @return RenderedReportModel
   * 
   * @throws RendererException
   */
  final static RenderedReportModel createRenderedReportModel(
      SASReport smrReport, 
      final SessionScopeManager sessionScopeManager, 
      final CitationReport      citationReport,
      final RenderingStatus  status) 

  throws RendererException {
    // Images for this model are served by a web image server created for this session.
    final ImageServerInterface isi = ImageServerFactory.createWebImageServer(sessionScopeManager);  
    ensureAdapterFactoryHelperIsSet(sessionScopeManager);
    // Viewing uses the Ajax or plain map chosen at class load and printing uses the plain one.
    // forExport is false.
    final RenderedReportModel result = makeROMBasedRenderedReportModel( 
        sessionScopeManager, isi, smrReport, 
        _REPORT_VIEWING_ADAPTER_MAP, _REPORT_PRINTING_ADAPTER_MAP, 
        QueryCachePolicy.ALWAYS.createQueryConnector(), 
        citationReport, status, false);
    return result;
  }

  static RenderedReportModel makeROMBasedRenderedReportModel(final SessionScopeManager sessionScopeManager, 
      final ImageServerInterface isi, final SASReport smrReport, final Map reportViewingAdapterMap, final Map reportPrintingAdapterMap , final QueryConnector queryConnector, 
      final CitationReport citationReport, final RenderingStatus status,  final boolean forExport) throws RendererException {
    final RenderedReportModel result = new RenderedReportModel(sessionScopeManager, isi, reportViewingAdapterMap, reportPrintingAdapterMap, queryConnector, citationReport, status, forExport);
    //  No urls or files
    result.setUrl(null);
    result.setCachedFile(null);
    // Timing starts here, and the finally block logs it even when setup throws.
    final long startTime = System.currentTimeMillis();
    try {
      final RendererState rs = getRendererState(result);
      // The live model is set up before the ROM is stored on the result. If setup throws
      // IllegalStateException, setROM is skipped.
      rs.setupLiveReportModel(smrReport);
      result.setROM(smrReport);
    } catch (final IllegalStateException ise) {
      // throwRendererException always throws, so the return below is reached only after successful
      // setup.
      throwRendererException(result, ise);
    } finally {
      // Elapsed time is computed only when INFO is enabled. For example, a setup taking 120 ms
      // logs "Time to get ReportModelInterface: 120 milliseconds".
      if (result.getLog().willLog(Log.INFO)) {
        result.getLog().log(Log.INFO, "Time to get ReportModelInterface: " +
                            (System.currentTimeMillis() - startTime) + " milliseconds");
      }
    }
    return result;
  }

  static RenderedReportModel makeReportModelForExport(final SessionScopeManager mgr, final RenderedReportModel origRRM, final ImageServerInterface isi)
  throws RendererException {
    // URL and cached file are taken from the original model so the export model refers to the same
    // source.
    final CitationUrl url = origRRM.getUrl();
    final CitationFileInterface cfi = origRRM.getCachedFile();
    // The export map serves as both the viewing and the printing map and forExport is true. The
    // original's editable report is carried over, and a new RenderingStatus is used.
    final RenderedReportModel 
    result = new RenderedReportModel(mgr, isi, _EXPORT_ADAPTER_MAP, _EXPORT_ADAPTER_MAP, QueryCachePolicy.ALWAYS.createQueryConnector(), origRRM.getEditableReport(), new RenderingStatus(), true); 
    result.setUrl(url);
    result.setCachedFile(cfi);
    final long startTime = System.currentTimeMillis();
    try {
      SASReport romToUse = null;
      // The batch path is tried only when the original is batch and canOpenAsBatchForExcel agrees.
      // In every other case the live ROM path in the else branch runs.
      if (origRRM.isBatch() && canOpenAsBatchForExcel( mgr, url, cfi))  {
        try {
          //
          //  Try to open as batch report
          //
          RendererState rs = getRendererState(result);
          // Builds the model from the Excel batch cache. The result is marked batch only if this
          // call returns normally.
          rs.setupExcelBatchReportModel();
          result.setBatch(true);
        }
        catch (final ReportModelException rme) {
          // A failed batch open is logged as a warning, and the live ROM path is used instead.
          final Log l = mgr.getLog(RenderingFactory.class);
          l.log(Log.WARN, rme);
          //
          //  Batch didn't work retrieve the ROM

          romToUse = fetchROM(mgr, origRRM);
          RendererState rs = getRendererState(result);
          rs.setupLiveReportModel(romToUse); 
          result.setROM(romToUse);
        }
      }
      else {
        //
        //  Not batch - retrieve the ROM
        //
        romToUse = fetchROM(mgr, origRRM);
        RendererState rs = getRendererState(result);
        rs.setupLiveReportModel(romToUse); 
        result.setROM(romToUse);
      }
    } catch (final IllegalStateException ise) {
      // Catches an IllegalStateException from either branch, including the batch fallback, and
      // turns it into a RendererException.
      throwRendererException(result, ise);
    } finally {
      if (result.getLog().willLog(Log.INFO)) {
        result.getLog().log(Log.INFO, "Time to get ReportModelInterface: " +
                            (System.currentTimeMillis() - startTime) + " milliseconds");
      }
    }
    // Set again after setup so the result ends with the original's cached file whichever branch
    // ran. Then the model is flagged as exporting.
    result.setCachedFile(cfi);
    result.setExporting();
    return result;
  }

  private static SASReport fetchROM(final SessionScopeManager mgr, final RenderedReportModel origRRM)
      throws RendererException {
    // Loads the original's ROM under the onlyIfNotBatch privilege. What export setup receives is
    // the ROM returned by ReportUtil.makeCopyOfROM, not this object.
    final SASReport origROM = origRRM.getOrLoadROM(RenderedReportModel.getOrLoadROMPrivilege.onlyIfNotBatch);
    final SASReport romToUse = ReportUtil.makeCopyOfROM(origROM, mgr, true);
    return romToUse;
  }
  
  private static boolean canOpenAsBatchForExcel(final SessionScopeManager mgr, final CitationUrl url, final CitationFileInterface cfi) {
    final Log l = mgr.getLog(RenderingFactory.class);
    // Each refusal below is logged at INFO with its reason and returns false, which sends the
    // export down the live ROM path.
    if ((null == url) || (null == cfi)) {
      l.log(Log.INFO, "cannot open report as Excel batch - URL:\"", url, "\", file:\"", cfi, "\"");
      return false;
    }

    // Refused while ActiveBatchMonitor tracks this URL, so the batch cache is not used while a
    // save as batch is under way.
    if (ActiveBatchMonitor.getInstance().isMonitored(url)) {
      l.log(Log.INFO, "cannot open report \"", url, "\" as Excel batch - save as batch in progress");
      return false;
    }

    try {
      // True only when the file reports an existing Excel batch cache.
      final boolean retVal = cfi.isBatchExcelReport();
      if (!retVal) { 
        l.log(Log.INFO, "cannot open report \"", url, "\" as Excel batch - Excel cache doesn't exist");
      }
      return retVal;
    }
    catch (final CitationRepositoryException cre) {
        // A repository error is logged as a warning and treated the same as having no batch cache.
        l.log(Log.WARN, cre);
    }
    return false;
  }

  private static void throwRendererException(final RenderedReportModel result,
      final Throwable throwable) throws RendererException {
    // Always throws. It wraps the cause with the ACCESS code, a localized message and the
    // parameters built from the result model.
    throw new RendererException(
        throwable,
        RendererException.ACCESS,
        result.getL10NString("wrs.model.report.gettingreportmodelinterface.txt"), 
        result.makeRendererExceptionParams()
    );
  }

  static RenderedReportModel makeURLBasedRenderedReportModel(final SessionScopeManager mgr, final CitationUrl url, final CitationReport citationReport, final RenderingStatus status )
  throws RendererException {
    ensureAdapterFactoryHelperIsSet(mgr);
    final RenderedReportModel result = new RenderedReportModel(mgr, 
        RenderedReportModel.createWebAppImageProcessor(mgr),
        _REPORT_VIEWING_ADAPTER_MAP, _REPORT_PRINTING_ADAPTER_MAP, QueryCachePolicy.ALWAYS.createQueryConnector(), citationReport, status, false);
    // The image processor is fixed up before setupReport, which then loads the report from the URL
    // with no cached file.
    result.fixupImageProcessor( mgr, null, true );
    result.setupReport(url, null, getRendererState(result));
    return result;
  }

  static RenderedReportModel makeFileBasedRenderedReportModel(final SessionScopeManager mgr, final Map reportViewingAdapterMap, final Map reportPrintingAdapterMap, final CitationFileInterface cfi, final ImageServerInterface isi, final RenderingStatus status)
  throws RendererException {
    // The caller supplies both adapter maps and the image server, and no CitationReport is
    // attached. cfi must be non-null because its URL is read on the next line.
    final RenderedReportModel result = new RenderedReportModel(mgr, isi, reportViewingAdapterMap, reportPrintingAdapterMap, QueryCachePolicy.ALWAYS.createQueryConnector(), null, status, false);
    result.setupReport(cfi.getCitationUrl(), cfi, getRendererState(result));
    return result;
  }

  private static RendererState getRendererState(final RenderedReportModel result) {
    // The RendererState comes from this model's content provider, so each model is set up through
    // its own provider.
    return result.getContentProvider().getRendererState();
  }
}
