/*
 * Saves the session's currently open report or template back to the repository item it came from,
 * through a REST endpoint whose request goes to the superclass and is then served by doPerform.
 * doPerform picks the template or report path from the open report's URL. Each private save method
 * forces the report description's overwrite flag on for the duration of the save and restores the
 * previous value in a finally block. Failures are not thrown; they become a message added to the
 * action errors, and the user is forwarded to the page named by RETURN_TO_PAGE either way.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * This action saves the currently open report (or template) in place, temporarily
 * allowing overwrite of the existing repository item while saving.
 * </p>
 **/

@Controller
public class SaveInPlaceController extends CitationController {
    /**
     * We need a place to send things to after save. 
     */
    public static final String RETURN_TO_PAGE = "RETURN_TO_PAGE";

    /**
     * Handles /saveReportInPlace.rest by looking up the "/saveReportInPlace" action mapping and
     * passing it to processRest with a null form bean; doPerform takes what it needs from the
     * session and the request.
     */
    @RequestMapping("/saveReportInPlace.rest")
    public ModelAndView saveReportInPlace(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // handle REST version of this action; processing is delegated to the superclass.
        ActionMappingEntity mapping = (ActionMappingEntity) MvcConfig.getActionMappingEntity("/saveReportInPlace");  
        return super.processRest(mapping, null, request, response);
    }
    
    @Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
                  
        // The report to save is the session's current open report; when none is open there is
        // nothing to save and the user is sent to the "welcome" forward instead.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
        OpenReport openReport = reportMgr.getCurrentOpenReport();
        Log logger = smgr.getLog(this);
        ActionMessageObject error = null;

        if (null != openReport) {
        	
        	// The forward is resolved from the RETURN_TO_PAGE parameter before saving, so the same
        	// page is returned whether the save succeeds or fails.
        	String pageName = request.getParameter(RETURN_TO_PAGE);
        	ModelAndView forward = new ModelAndView(mapping.forward(pageName));
        	CitationUrl openUrl = openReport.getWebReport().getUrl();
            // Template URLs go through _saveTemplate and every other URL through _save.
            if(ReportDescription.isTemplate(openUrl)){
                error = _saveTemplate(openReport, logger, smgr);
            }
            else{
                error = _save(openReport, logger, smgr);                
            }
            // A null message means the save succeeded; otherwise the message is recorded under
            // "saveReportFailed".
            if (null != error) {
                errors.add("saveReportFailed", error);
            }
            return forward; 
        }

        return new ModelAndView(mapping.forward("welcome"));

    }

    
    /**
     * Saves a non-template report in place and returns null on success or a message describing the
     * failure. It is synchronized on this controller instance, so concurrent calls on the same
     * instance cannot interleave the flag toggle and layout changes.
     */
    private synchronized ActionMessageObject _save(OpenReport report, Log logger, SessionScopeManager smgr) {
        ActionMessageObject outError = null;
        WebReportInterface webReport = report.getWebReport();
        ReportDescription reportDescription = report.getReportDescription(); 

        try {
        	// The current overwrite setting is captured so the temporary override can be undone
        	// afterwards.
        	boolean overwriteSetting = reportDescription.isOverwriteAllowed();
        	reportDescription.setOverwriteAllowed(true);
        	try {
            // adjust the layout before saving
            LayoutHelper.adjustLayoutBeforeDisplay(smgr, logger, report);
    		// Save the report in place
            SaveReportUtil.saveReport(report, smgr, webReport.wasLastSavedAsBatch(), logger);
        	} finally {
        	    // The nested finally blocks keep the cleanup order fixed: the layout is restored
        	    // even if the save throws, and the overwrite flag is restored even if restoring
        	    // the layout throws.
        	    try {
            // restore the layout after saving
            LayoutHelper.adjustLayoutAfterDisplay(smgr, logger, report);
        	    } finally {
        	reportDescription.setOverwriteAllowed(overwriteSetting);
        	    }
        	}

        } catch (CitationRepositoryException exc) {
            // Repository failures are turned into a report-specific message by SaveReportUtil
            // using the report name. The other catches choose a fixed message key by exception
            // type and log the cause at ERROR. The specific types are matched before the final
            // Exception catch, which also covers failures from the overwrite-flag calls.
            outError = SaveReportUtil.transformExceptionForReports(exc, reportDescription.getReportName(), logger);
        } catch (CitationReportException cre) {
            outError = new ActionMessageObject("error.save.report.failed.txt");
            logger.log(Log.ERROR, cre);
        } catch (RendererException exc) {
            outError = new ActionMessageObject("error.save.report.failed.could.not.execute.query.txt");
            logger.log(Log.ERROR, exc);
        } catch (DataRetrievalException dre) {
            outError = new ActionMessageObject("error.save.report.too.large.txt");
            logger.log(Log.ERROR, dre);
        } catch (IOException exc) {
            outError = new ActionMessageObject("error.save.report.failed.txt");
            logger.log(Log.ERROR, exc);
        } catch (Exception cre) {
            outError = new ActionMessageObject("error.save.report.failed.txt");
            logger.log(Log.ERROR, cre);
        }
        return outError;
    }
    
    /**
     * Saves a template in place with the same temporary overwrite override as _save, but with no
     * layout adjustment. A message returned by saveTemplate, or null on success, is passed back
     * unchanged; only thrown exceptions are converted here.
     */
    private synchronized ActionMessageObject _saveTemplate(OpenReport report, Log logger, SessionScopeManager smgr) {
        ActionMessageObject outError = null;
        try {
            ReportDescription reportDescription = report.getReportDescription(); 
            boolean overwriteSetting = reportDescription.isOverwriteAllowed();
            reportDescription.setOverwriteAllowed(true);
            try {
            outError = SaveReportUtil.saveTemplate(report, smgr, reportDescription, logger);
            } finally {
            // Restored in finally so that a save which throws still leaves the description's
            // original overwrite setting.
            reportDescription.setOverwriteAllowed(overwriteSetting);
            }
            if (null == outError) {
                return outError;
            }
        }
        catch (CitationRepositoryException exc) {
            // The description is fetched again because the local from the try block is out of
            // scope here; repository errors get template-specific wording.
            outError = SaveReportUtil.transformExceptionForTemplates(exc, report.getReportDescription().getReportName(), logger);
        }
        catch (CitationReportException cre) {
            outError = new ActionMessageObject("error.save.template.failed.txt");
            logger.log(Log.ERROR, cre);
        }
        catch (Exception cre) {
            outError = new ActionMessageObject("error.save.template.failed.txt");
            logger.log(Log.ERROR, cre);
        }
        return outError;
    }

}
