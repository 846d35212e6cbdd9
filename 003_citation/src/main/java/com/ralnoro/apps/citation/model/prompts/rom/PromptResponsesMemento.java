/*
 * Converts a description plus a map of prompt responses to and from XML text for report
 * parameters. Writing builds a ReportParameters whose name is the description and whose parameter
 * list holds one entry per response with a non-null value. It then serializes that through a
 * CachingIOStream, which is read back either as a string or as an input stream. Parsing runs the
 * other way: the string is copied into a CachingIOStream, read as ReportParameters, and each
 * parameter becomes a PromptResponse keyed by its id.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ReportParameter;
import com.ralnoro.report.models.ReportParameters;
import com.ralnoro.report.models.xml.XML;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PromptResponsesMemento {
   // user defined (aka PromptResponses) description
   private String _description;
   // responses keyed by the prompt Ids
   private Map _responses = new LinkedHashMap(); // maps String->PromptResponse

   /**
    * Holds the given map by reference, not as a copy; its values are what toMemento and
    * toMementoInputStream serialize.
    */
   public PromptResponsesMemento(String description, Map responses) {
      _description = description;
      _responses = responses;
   }
   
   /**
    * An IOException from reading the XML propagates to the caller; a parsed object that is not a
    * ReportParameters fails at the cast in parse.
    */
   public PromptResponsesMemento(String memento) throws IOException {
      parse(memento);
   }

   public String getDescription() {
      return _description;
   }

   /**
    * Returns the held map itself, so PromptResponses.fillFromMemento adopts this very map as its
    * response map.
    */
   public Map getResponses() {
      return _responses;
   }
   
   public String toMemento() {
      // On IOException the error is logged without a session and the empty string is returned.
      // PromptResponses.storeMementoToRepository would then store an empty value, which
      // fillFromMementoInRepository reports as not found.
      try {
         CachingIOStream ios = toMementoCachingIOStream();
         
         StringWriter sw = new StringWriter(500); 
         
         CommonUtils.copy(ios.getReader(),sw);
         
         return sw.toString();
      } catch (IOException e) {
         SessionScopeManager.getLogWOSession(PromptResponsesMemento.class).log(Log.ERROR, e);
      }

      // An empty memento signals failure.
      return "";
   }
   
   /**
    * PromptResponses.populateReport uses this to hand the XML straight to
    * applyPromptValueOverrides without building a String.
    */
   InputStream toMementoInputStream() throws IOException {
      return toMementoCachingIOStream().getInputStream();
   }

   private CachingIOStream toMementoCachingIOStream() throws IOException, FileNotFoundException {
      ReportParameters rParameters = _toROMReportParameters();
      CachingIOStream ios = new CachingIOStream();
      OutputStream os = ios.getOutputStream();
      XML.writeReport(rParameters, os);
      // Flushing and closing before returning ensures the cached bytes are complete when the
      // caller reads them back.
      os.flush();
      os.close();
      return ios;
   }
   
   private void parse(String memento) throws IOException {
      StringReader sr = new StringReader(memento);

      // The text is copied into a CachingIOStream through its writer because XML.readReport takes
      // an input stream.
      CachingIOStream ios = new CachingIOStream();
      Writer w = ios.getWriter();

      CommonUtils.copy(sr,w);
      // Flush and close so the whole text is available when getInputStream is read.
      w.flush();
      w.close();

      Object parsed = XML.readReport(ios.getInputStream());
      ReportParameters response = (ReportParameters) parsed;
      // The report-parameters name carries the description, mirroring setName in
      // _toROMReportParameters.
      String description = response.getName();

      // Parameters are converted before the map is cleared, so a failure in readReport or the cast
      // leaves the previous description and responses intact.
      List pvi = null;
      List params = response.getParameterList();
      if (!CommonUtils.isEmpty(params)) {
         int nParams = params.size();
         pvi = new ArrayList(nParams);
         Iterator iter = params.iterator();
         while (iter.hasNext()) {
            ReportParameter rParam = (ReportParameter) iter.next();
            PromptResponse pvii = _toPromptResponse(rParam);
            pvi.add(pvii);
         }
      }

      _responses.clear();
      _description = description;

      if (!CommonUtils.isEmpty(pvi)) {
         Iterator iter = pvi.iterator();
         while (iter.hasNext()) {
            PromptResponse pi = (PromptResponse) iter.next();
            // For a duplicate id, the later parameter replaces the earlier value but keeps the
            // first insertion position of the LinkedHashMap.
            _responses.put(pi.getId(), pi);
         }
      }
   }

   /**
    * Iteration follows the map's order. For example, {A->"x", B->null} yields a single parameter
    * A, so B is lost after a round trip.
    */
   private ReportParameters _toROMReportParameters() {
      ReportParameters rParameters = new ReportParameters();
      rParameters.setName(this.getDescription());

      Iterator iter = _responses.values().iterator();
      while (iter.hasNext()) {
         PromptResponse prResponse = (PromptResponse) iter.next();
         if (prResponse.getValue() != null) { // responses without a value are not written.
            ReportParameter rPrm = _toROMParameter(prResponse);
            rParameters.getParameterList().add(rPrm);
         }
      }
      return rParameters;
   }

   private static ReportParameter _toROMParameter(PromptResponse pi) {
      return new ReportParameter(pi.getId(), pi.getValue());
   }

   private static PromptResponse _toPromptResponse(ReportParameter rParam) {
      return new PromptResponse(rParam.getID(), rParam.getPromptValue());
   }
}
