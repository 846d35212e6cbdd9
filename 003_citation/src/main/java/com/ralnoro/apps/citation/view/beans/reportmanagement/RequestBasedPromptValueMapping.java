/*
 * Supplies prompt responses from HTTP request parameters named by each prompt's report-scoped
 * identifier. It overrides its base class's lookup and coercion hooks and converts each raw value
 * through the prompt's transport-value methods. close drops the request, after which every lookup
 * returns null.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class RequestBasedPromptValueMapping
   extends AbstractPromptResponseMapper {

   private HttpServletRequest _request;


   public RequestBasedPromptValueMapping( HttpServletRequest request ) {
      _request = request;
   }


   protected HttpServletRequest getRequest() {
      return _request;
   }

   public void close() {
      _request = null;
   }

   /**
    * Null gives null. A String[], which is what getParameterValues returns, becomes a list with
    * each element converted in order, so a parameter sent once still gives a one-element list. Any
    * other object is cast to String.
    */
   protected Object coerceTransportableResponse(
      Object                             transportResponse,
      ReportBasedPromptComponentModelInterface prompt
   ) throws Exception {
      if ( transportResponse == null )
         return null;

      if ( transportResponse instanceof String[] ) {
         String []
         stringsTransport = ( String[] ) transportResponse;
         List             processedResponse = ListFactory.newList(stringsTransport.length);
         for( int i=0; i<stringsTransport.length; ++i )
            processedResponse.add( prompt.consumeTransportableValue( stringsTransport[i] ) );
         return processedResponse;
      }

      return
      prompt
      .consumeTransportableValue(
         (String) transportResponse
      );
   }


   /**
    * getParameterValues returns null when the parameter is absent, so a prompt with no parameter
    * has no response.
    */
   protected Object lookupTransportableResponse( ReportBasedPromptComponentModelInterface prompt ) {
      HttpServletRequest request = getRequest();
      return
         ( request == null )
         ?    null
         :    request.getParameterValues( prompt.getReportScopedIdentifier() );
   }

   /**
    * Joins the display strings of the values with ", ", skipping null values. The first value is
    * passed through trimSingularDisplayString, and if trimming changed it, that trimmed text alone
    * is returned. A later value that would push the text past maxLen is replaced by "..." and ends
    * the loop; maxLen of -1 turns that limit off. Example: maxLen 10 and "Alpha", "Beta": "Alpha,
    * " is 7 long, 7+4 exceeds 10, so the result is "Alpha, ...".
    */
   public String getDisplayStringForResponse( ReportBasedPromptComponentModelInterface prompt, int maxLen ) {
      Object transportResponse = lookupTransportableResponse( prompt );
      if ( transportResponse == null )
         return "";

      if ( transportResponse instanceof String[] ) {
         String [] sss = ( String[] ) transportResponse;
         StringBuilder sb = new StringBuilder( sss.length*16 );
         for ( int i=0; i<sss.length; ++i ) {
            if ( i > 0 )
               sb.append( ", " );

            if ( sss[i] == null )
               continue;

            String ss = prompt.getDisplayStringForTransportValue( sss[i] );
            if ( ss == null )
               continue;
            if ( ( maxLen > -1 ) && ( i > 0 ) && ( sb.length() + ss.length() > maxLen ) ) {
               sb.append( "..." );
               break;
            }

            if ( i == 0 ) {
               String ssTrimmed = trimSingularDisplayString( ss, maxLen );
               if ( !ss.equals( ssTrimmed ) )
                  return ssTrimmed;
            }
            sb.append( ss );
         }

         return sb.toString();
      } else
         return _getSingularDisplayStringForTransportValue( prompt, (String)transportResponse, maxLen );
   }


   private String _getSingularDisplayStringForTransportValue(
      ReportBasedPromptComponentModelInterface prompt, String transportValue, int maxLen
   ) {
      return
         trimSingularDisplayString(
            prompt.getDisplayStringForTransportValue( transportValue ),
            maxLen
         );
   }

}
