package com.ralnoro.apps.citation.controller.mvc.util;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.NumberFormatHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class is used to validate given numbers.. 
 * Validations included are: 
 * 1. Number Validation check for valid Numbers
 * 2. Max greater than Min check
 * 3. Positive number validation
 * 4. margins should be between 0 and 3 or 8 based on unit
 */
@Controller
public class NumberValidationController extends CitationController {

	/**
	 * Request parameter names and the values of validation_type. Types are matched ignoring case.
	 * An unknown type matches no branch and the response is an empty object {}.
	 */
	public static final String VALIDATION_TYPE = "validation_type";

	public static final String NUMBER_VALIDATION = "number_validation";

	public static final String MIN_MAX_VALIDATION = "min_max_validation";

	public static final String POSITIVE_VALIDATION = "positive_validation";

	public static final String MARGIN_VALIDATION = "margin_validation";

	public static final String NUMBER_TO_VALIDATE = "numberToValidate";

	public static final String MINIMUM = "minimum";

	public static final String MAXIMUM = "maximum";

	public static final String UNIT = "unit";

	/**
	 * Process an incoming rest request
	 * 
	 * @param request
	 *            The request we are processing
	 * @param response
	 *            The response from the servlet
	 * @return ModelAndView The view to display
	 * @throws IOException
	 */
	@RequestMapping("/numberValidation.rest")
	public ModelAndView numberValidation(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		// Mapping and form are null because doPerform reads its inputs straight from the request
		// parameters.
		return super.processRest(null, null, request, response);
	}

	/**
	 * 
	 * Process a rest-like request (a request not triggered by a normal form
	 * submit)
	 * 
	 * @param mapping
	 *            You know what this is - The struts mapping entity for this
	 *            request (NULL here)
	 * @param form
	 *            The form we are processing (NULL here, we don't look for
	 *            strings directly in the request)
	 * @param errors
	 *            Collection of error messages (null here)
	 * @param request
	 *            The request we are processing
	 * @param response
	 *            The response from the servlet
	 * @return ModelAndView The view to display
	 * @throws IOException
	 */
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		Locale locale = smgr.getLocale();
		Log logger = smgr.getLog(this);

		NumberFormatHelper numberFormatHelper = L10N.createNumberFormatHelper(locale);
		// The charset must be set before getWriter() is called, or the writer will not encode as
		// UTF-8.
		response.setContentType("text/json;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.flush();

		JSONObject jsonObject = new JSONObject();

		try {
			// Each branch writes either "number" or "message", never both.
			String validationType = request.getParameter(VALIDATION_TYPE);
			if (validationType.equalsIgnoreCase(NUMBER_VALIDATION)) {
				String userEnteredNumberString = request.getParameter(NUMBER_TO_VALIDATE);

				try {
					String parsedNumberString = numberFormatHelper.parseUserNumber(userEnteredNumberString, false);

					jsonObject.put("number", parsedNumberString);

				} catch (ParseException pe) {
					String errorString = L10N.getL10N(smgr).getString(
							"builder.section.contents.graph.prop.invalid.number.entered.txt");
					jsonObject.put("message", errorString);
				}
			} else if (validationType.equalsIgnoreCase(MIN_MAX_VALIDATION)) {
				String minimumString = request.getParameter(MINIMUM);
				String maximumString = request.getParameter(MAXIMUM);

				try {
					Double minimum = numberFormatHelper.parseDoubleWithNullCheck(minimumString);
					Double maximum = numberFormatHelper.parseDoubleWithNullCheck(maximumString);
					// compareTo >= 0 also rejects equal bounds. For example, minimum 5 and maximum
					// 5 gets the min-greater-than-max message.
					if (minimum.compareTo(maximum) >= 0) {
						String errorString = L10N.getL10N(smgr).getString(
								"builder.section.contents.graph.prop.min.greater.than.max.txt");
						jsonObject.put("message", errorString);
					}
				} catch (ParseException e) {
					// Unparsable bounds produce no message here
				}

			} else if (validationType.equalsIgnoreCase(POSITIVE_VALIDATION)) {
				String userEnteredNumberString = request.getParameter(NUMBER_TO_VALIDATE);

				try {
					Double parsedNumber = numberFormatHelper.parseDoubleWithNullCheck(userEnteredNumberString);
					// Zero is rejected as well as negatives. Double.compareTo orders -0.0 below
					// 0.0, so -0.0 is rejected too.
					if (parsedNumber.compareTo(new Double(0.0)) <= 0) {
						String errorString = L10N.getL10N(smgr).getString(
								"builder.section.contents.graph.prop.tickmark.greater.than.zero.txt");
						jsonObject.put("message", errorString);
					} else {
						// The formatted number is returned only after the value is known to be
						// greater than zero.
						String parsedNumberString = numberFormatHelper
								.parseUserNumber(userEnteredNumberString, false);
						jsonObject.put("number", parsedNumberString);
					}

				} catch (ParseException pe) {
					String errorString = L10N.getL10N(smgr).getString(
							"builder.section.contents.graph.prop.invalid.number.entered.txt");
					jsonObject.put("message", errorString);
				}
			} else if (validationType.equalsIgnoreCase(MARGIN_VALIDATION)) {
				String userEnteredNumberString = request.getParameter(NUMBER_TO_VALIDATE);
				String unitString = request.getParameter(UNIT);

				try {
					Double parsedNumber = numberFormatHelper.parseDoubleWithNullCheck(userEnteredNumberString);
					Double minimum = new Double(0.0);
					Double maximum;
					// The unit "in" (any case) allows up to 3. Every other unit value allows up to
					// 8.
					if (unitString.equalsIgnoreCase("in")) {
						maximum = new Double(3.0);
					} else {
						maximum = new Double(8.0);
					}
					// Both bounds are inclusive. In inches, 0 and 3 pass and 3.01 fails. In other
					// units, 8 passes.
					if (parsedNumber.compareTo(minimum) < 0) {
						// The message is formatted with the bound that was crossed, so the user
						// sees the allowed limit.
						String errorString = L10N.getL10N(locale).processFormat(
								"page.setup.dialog.minimum.validator.error.fmt.txt", minimum);
						jsonObject.put("message", errorString);
					} else if (parsedNumber.compareTo(maximum) > 0) {
						String errorString = L10N.getL10N(locale).processFormat(
								"page.setup.dialog.maximum.validator.error.fmt.txt", maximum);
						jsonObject.put("message", errorString);
					} else {
						String parsedNumberString = numberFormatHelper
								.parseUserNumber(userEnteredNumberString, true);
						jsonObject.put("number", parsedNumberString);
					}

				} catch (ParseException pe) {
					String errorString = L10N.getL10N(smgr).getString(
							"builder.section.contents.graph.prop.invalid.number.entered.txt");
					jsonObject.put("message", errorString);
				}
			}
		} catch (JSONException e) {
			logger.log(Log.WARN, e.getLocalizedMessage());
		}

		// The JSON is written directly to the response. The null return then means no view is
		// rendered.
		out.print(jsonObject);
		out.flush();
		out.flush();

		logger.log(Log.DEBUG, "EXITING numericValidation()....");

		// No view processing, we will return null
		return (ModelAndView) null;
	}
}
