/*
 * Same request-based mapping as its parent, except that the request parameter is found by the
 * prompt definition's prompt name rather than the report-scoped identifier. Coercion and display
 * formatting are inherited unchanged.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

import javax.servlet.http.HttpServletRequest;

public class RequestBasedStoredProcessPromptValueMapping
   extends RequestBasedPromptValueMapping {

   public RequestBasedStoredProcessPromptValueMapping( HttpServletRequest request ) {
      super( request );
   }


   protected Object lookupTransportableResponse( ReportBasedPromptComponentModelInterface prompt ) {
      HttpServletRequest request = getRequest();
      return
         ( request == null )
         ?    null
         :
            request.getParameterValues
            (
               prompt.getPromptDefinition().getPromptName()
            )
            ;
   }

}
