/*
 * Serves an asynchronous number check. The validation_type request parameter selects one of four
 * checks, the input is parsed in the user's locale, and the outcome is written straight to the
 * response as a JSON object. An accepted value comes back under "number" in its parsed form, and a
 * rejected one as a localized "message". The min/max check only ever adds a message, and a type
 * matching none of the four yields an empty object. Returning null tells Struts the response is
 * already complete.
 */
package com.ralnoro.apps.citation.controller.action.util;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.NumberFormatHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberValidationAction extends CitationAction {

    /**
     * Request parameter names and the values the client sends; the validation type values are
     * matched case-insensitively.
     */
    public static final String VALIDATION_TYPE         = "validation_type";

    public static final String NUMBER_VALIDATION       = "number_validation";

    public static final String MIN_MAX_VALIDATION      = "min_max_validation";

    public static final String POSITIVE_VALIDATION     = "positive_validation";

    public static final String MARGIN_VALIDATION       = "margin_validation";

    public static final String NUMBER_TO_VALIDATE      = "numberToValidate";

    public static final String MINIMUM                 = "minimum";

    public static final String MAXIMUM                 = "maximum";

    public static final String UNIT                    = "unit";

    public ActionForward doPerform(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log log, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Locale userLocale = sessionScopeManager.getLocale();
        // The helper reads numbers by the session locale's conventions, so decimal and grouping
        // separators follow the user's settings.
        NumberFormatHelper nfHelper = L10N.createNumberFormatHelper(userLocale);
        // The content type with its charset is set before getWriter, which the servlet API
        // requires for the charset to apply to the writer.
        response.setContentType("text/json;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.flush();

        JSONObject obj = new JSONObject();
        try {
            String validationType = request.getParameter(VALIDATION_TYPE);
            
            if(validationType.equalsIgnoreCase(NUMBER_VALIDATION)){
                String numberToValidate = request.getParameter(NUMBER_TO_VALIDATE);
                try {
                    obj.put("number", nfHelper.parseUserNumber(numberToValidate, false/*forceFraction*/));
                }
                catch (ParseException exception) {
                    obj.put("message", L10N.getL10N(sessionScopeManager).getString("builder.section.contents.graph.prop.invalid.number.entered.txt"));
                }
            }
            else if(validationType.equalsIgnoreCase(MIN_MAX_VALIDATION)){
                String min = request.getParameter(MINIMUM);
                String max = request.getParameter(MAXIMUM);
                
                try {
                    Double minimum = nfHelper.parseDoubleWithNullCheck(min);
                    Double maximum = nfHelper.parseDoubleWithNullCheck(max);
                    // compareTo rejects equal bounds too, so minimum 5 and maximum 5 produce the
                    // min-greater-than-max message. A parse failure on either bound is swallowed
                    // and the object stays empty, so the client sees no error.
                    if (minimum.compareTo(maximum) >= 0)
                        obj.put("message", L10N.getL10N(sessionScopeManager).getString("builder.section.contents.graph.prop.min.greater.than.max.txt"));
                }
                catch (ParseException exception) {
                }
            } 
            else if(validationType.equalsIgnoreCase(POSITIVE_VALIDATION)){
                String numberToValidate = request.getParameter(NUMBER_TO_VALIDATE);
                try {
                    Double numToValidate = nfHelper.parseDoubleWithNullCheck(numberToValidate);
                    // Zero is rejected along with negatives: 0 and -2 get the greater-than-zero
                    // message, while 2.5 is reparsed with parseUserNumber and returned.
                    if (numToValidate.compareTo(new Double(0)) <= 0) 
                        obj.put("message", L10N.getL10N(sessionScopeManager).getString("builder.section.contents.graph.prop.tickmark.greater.than.zero.txt"));
                    else obj.put("number", nfHelper.parseUserNumber(numberToValidate, false/*forceFraction*/));
                }
                catch (ParseException exception) {
                    obj.put("message", L10N.getL10N(sessionScopeManager).getString("builder.section.contents.graph.prop.invalid.number.entered.txt"));
                }
            }
            else if(validationType.equalsIgnoreCase(MARGIN_VALIDATION)){
                String numberToValidate = request.getParameter(NUMBER_TO_VALIDATE);
                String unit = request.getParameter(UNIT);
                try {
                    Double value = nfHelper.parseDoubleWithNullCheck(numberToValidate);
                    
                    final Double minValue = new Double(0);
                    final Double maxValue;
                    // The upper bound is 3 when the unit is "in" in any case, and 8 for any other
                    // unit. Both ends are inclusive, so in inches 0 and 3 pass, while 3.1 gets the
                    // maximum message formatted with 3 and -1 gets the minimum message formatted
                    // with 0.
                    if (unit.equalsIgnoreCase("in")) maxValue = new Double(3);
                    else maxValue = new Double(8);
                    
                    if (value.compareTo(minValue) < 0)
                        obj.put("message", L10N.getL10N(userLocale).processFormat("page.setup.dialog.minimum.validator.error.fmt.txt",minValue));
                    
                    else if (value.compareTo(maxValue) > 0)
                        obj.put("message", L10N.getL10N(userLocale).processFormat("page.setup.dialog.maximum.validator.error.fmt.txt",maxValue) );
                    
                    else obj.put("number", nfHelper.parseUserNumber(numberToValidate, true/*forceFraction*/));
                }
                catch (ParseException exception) {
                    obj.put("message", L10N.getL10N(sessionScopeManager).getString("builder.section.contents.graph.prop.invalid.number.entered.txt"));
                }
            }
        }
        catch (JSONException jsonException) {
            // A JSON failure is only logged; any keys already put are still printed below.
            log.log(Log.WARN, jsonException.getLocalizedMessage());
        }
        // The object is printed whatever happened above, so the client always receives a JSON
        // body.
        out.print(obj);
        out.flush();
        out.flush(); 
        log.log(Log.DEBUG, "EXITING numericValidation()....");
        // Null tells Struts not to forward, since the response body is already written.
        return null;
    }
}
