package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.IQData;

import java.util.List;

/**
 * Turns a report or an IQData into its DataSelection. Any failure is logged and null is returned,
 * never thrown.
 */
public class SASReportHelper {

    /**
     * @return the DataSelection of the report's first IQData, or null if it could not be extracted
     */
    public static DataSelection toDataSelection(SASReport sr, SessionScopeManager sm) {
        sr.setSession(sm.getSessionContext());
        DataSelection result = null;
        try {
            List iqDataList = (sr.getData()).getIQDataList();
            // Only the first IQData and its first business query are used. An empty list throws
            // here, which ends in a null result.
            IQData iq = (IQData) iqDataList.get(0);
            // A new IQ service is obtained on every call.
            iq.setMetadataService(Factory.getIQHelper(sm).getNewIQService());
            result = (DataSelection) iq.getBusinessQuery(0);
        }
        catch (Exception e) {
            getLog().log(Log.WARN, "InternalError: Could not extract DataSelection from SASReport", e);
            result = null;
        }
        return result;
    }//toDataSelection(SASReport sr)

    /**
     * @return the DataSelection of the given IQData, or null if it could not be extracted
     */
    public static DataSelection toDataSelection(IQData iq, SessionScopeManager sm) {
        DataSelection result = null;
        try {
            iq.setMetadataService(Factory.getIQHelper(sm).getNewIQService());
            // The session context is passed to getBusinessQuery here, since there is no report to
            // set it on.
            result = (DataSelection) iq.getBusinessQuery(0, sm.getSessionContext());
        }
        catch (Exception e) {
            getLog().log(Log.WARN, "InternalError: Could not extract DataSelection from SASReport", e);
            result = null;
        }

        return result;
    }//toDataSelection(IQData iq)

    private static Log getLog() {
        return SessionScopeManager.getLogWOSession(SASReportHelper.class);
    }//getLog()

}//SASReportHelper
