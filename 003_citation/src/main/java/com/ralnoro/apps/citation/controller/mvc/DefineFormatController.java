/*
 * Opens and closes the format dialog for one data item and writes the chosen format back to that
 * item. The four REST endpoints load different mappings from MvcConfig and delegate to
 * processRest. openDialog picks the data item by the mapping parameter: WIZARD and the default
 * case take it by index from the wizard or builder session form, RELATIONAL maps a column of the
 * current report's table or graph, and OLAP maps axis and tuple positions. It stores a new
 * DefineFormatFormBean in the session under the mapping name. closeDialog later applies that
 * form's format to the item and removes the form only when the update succeeds.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.DefineFormatFormBean;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.OLAPGraphAdapterHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import javax.swing.table.TableModel;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Actions for defining data item format.
 */

@Controller
public class DefineFormatController extends CitationDialogController {

    /**
     * Request parameter with the chosen format type; openDialog and closeDialog both validate it
     * before use.
     */
    public static final String FORMAT_TYPE_KEY = "formatType";

    /**
     * All four endpoints bind the same "defineFormatForm" session form. They differ only in the
     * mapping path, and openDialog branches on that mapping's parameter.
     */
    @RequestMapping("/defineFormat.rest")
    public ModelAndView defineFormat(@SessionAttribute(required = false, name = "defineFormatForm") DefineFormatFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/defineFormat");
        return super.processRest(mapping, form, request, response);
    }

    @RequestMapping("/builderDefineFormat.rest")
    public ModelAndView builderDefineFormat(@SessionAttribute(required = false, name = "defineFormatForm") DefineFormatFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderDefineFormat");
        return super.processRest(mapping, form, request, response);
    }

    @RequestMapping("/relationalDefineFormat.rest")
    public ModelAndView relationalDefineFormat(@SessionAttribute(required = false, name = "defineFormatForm") DefineFormatFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/relationalDefineFormat");
        return super.processRest(mapping, form, request, response);
    }

    @RequestMapping("/olapDefineFormat.rest")
    public ModelAndView olapDefineFormat(@SessionAttribute(required = false, name = "defineFormatForm") DefineFormatFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/olapDefineFormat");
        return super.processRest(mapping, form, request, response);
    }

    @Override
    public ModelAndView openDialog(
            ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response,
            int index
    ) throws IOException, ServletException {

        // getSession() creates a session if none exists. The wizard and builder branches read
        // their forms from it, and the new format form is stored in it.
        HttpSession session = request.getSession();

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        if (logger.willLog(Log.INFO)) {
            logger.log(Log.INFO, "DataItem# ", index, " is selected");
        }

        // Retrieve data item bean based on selected data item ...
        DataItemBean dataItemBean = null;
        // The index selects one of the wizard form's selected data items, and the wizard form must
        // already be in the session under "reportWizardForm".
        if ("WIZARD".equals(mapping.getParameter())) {
            ReportWizardFormBean wizardForm = (ReportWizardFormBean) session.getAttribute("reportWizardForm");
            dataItemBean = wizardForm.getSelectedDataItem(index);
        } else if ("RELATIONAL".equals(mapping.getParameter())) { // relational table or graph in the current report
            try {
                String columnString = request.getParameter("column");
                // A missing or non-numeric column makes Integer.valueOf throw
                // NumberFormatException, which the catch below turns into the error page.
                int column = Integer.valueOf(columnString);
                Object adapterObject = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                if (adapterObject instanceof TableAdapter) {
                    final TableAdapter tableAdapter = (TableAdapter) adapterObject;
                    CitationTable citationTable = (CitationTable) CitationAdapterUtils.getROM2Object(tableAdapter);
                    // The first argument is fixed at 0, and only the column comes from the
                    // request.
                    dataItemBean = citationTable.getDIB4Formatting(0, column);
                } else if (adapterObject instanceof GraphAdapter) {
                    final GraphAdapter graphAdapter = (GraphAdapter) adapterObject;
                    CitationGraphElement graphElement = (CitationGraphElement)CitationAdapterUtils.getROM2Object(graphAdapter);
                    // Graph columns are resolved through the graph's table model. Only a
                    // BusinessQueryToTableModelAdapter is handled, so any other model leaves
                    // dataItemBean null.
                    TableModel tableModel = graphAdapter.getGraphModelAdapter();
                    if (tableModel instanceof BusinessQueryToTableModelAdapter) {
                        final BusinessQueryToTableModelAdapter businessQueryAdapter = (BusinessQueryToTableModelAdapter) tableModel;
                        /*
                         * Go from graph column to graph's data item.
                         */
                        final String resultSetId = (String)businessQueryAdapter.getColumnUniqueID(column);
                        DataItemBean[] graphDataItemBeans = graphElement.getResultSetDataItems();
                        /*
                         * Go from graphs dib to current report model data item.
                         */
                        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
                        CitationSection section = openReport.getCurrentCitationSection();
                        DataItemBean childItem = DataUtils.findDataItemBeanByResultSetId(resultSetId, graphDataItemBeans);
                        /*
                         * Look up the section's data item via the root data selection ancestor of the graph's item.
                         */
                        dataItemBean = DataUtils.findDataItemBean(section.getDataModel().getResultSetDataItems(), DataItemWrapper.getRootDataSelectionAncestor(childItem.getDataItem()));
                    }
                }

            } catch (Exception e) {
                // Any failure during the lookup, including parse errors and failed casts, shows
                // the error page instead of opening the dialog.
                return sendToErrorPage(e, getServletContext(request), mapping, request);
            }
        } else if ("OLAP".equals(mapping.getParameter())) { // olap related

            final String axisIndexString = request.getParameter("axisIndex");
            final String tupleIndexString = request.getParameter("tupleIndex");
            final String tupleElementIndexString = request.getParameter("tupleElementIndex");

            try {
            // All three positions must parse as integers. A missing one makes Integer.valueOf
            // throw, and the request goes to the error page.
            int axisIndex = Integer.valueOf(axisIndexString),
                tupleIndex = Integer.valueOf(tupleIndexString),
                tupleElementIndex = Integer.valueOf(tupleElementIndexString);


               final Object adapterObject = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
               // The OLAP table and graph each wrap their adapter in a helper that turns the three
               // positions into a data item. Other adapter types leave dataItemBean null.
               if (adapterObject instanceof MDTableAdapter) {
                    final MDTableAdapter tableAdapter = (MDTableAdapter) adapterObject;
                    final MDTableAdapterHelper tableAdapterHelper = new MDTableAdapterHelper(tableAdapter);

                    dataItemBean = tableAdapterHelper.lookupDataItemBean(axisIndex, tupleIndex, tupleElementIndex);
                } else if (adapterObject instanceof OLAPGraphAdapter) {
                   final OLAPGraphAdapter graphAdapter = (OLAPGraphAdapter) adapterObject;
                   final OLAPGraphAdapterHelper graphAdapterHelper = new OLAPGraphAdapterHelper(graphAdapter);

                   dataItemBean = graphAdapterHelper.lookupDataItemBean(axisIndex, tupleIndex, tupleElementIndex);
                }

            } catch (Exception e) {
                return sendToErrorPage(e, getServletContext(request), mapping, request);
            }
       } else {
            // Any parameter other than WIZARD, RELATIONAL or OLAP, including null, takes the item
            // by index from the builder form in the session. An index outside the array throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            ReportBuilderFormBean builderForm = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
            dataItemBean = builderForm.getSelectedDataItems()[index];
        }

        // The form is filled with the item and its current format.
        DefineFormatFormBean formatForm = new DefineFormatFormBean(dataItemBean, dataItemBean.getFormat());

        // The type is set on the form before it is validated. If it is rejected, the IOException
        // is thrown before the form is stored in the session.
        formatForm.setFormatType(request.getParameter(FORMAT_TYPE_KEY));

        try {
            BeanValidator.validateGeneralStringContent(formatForm.getFormatType());
        } catch (BeanValidator.BeanValidatorXSSException e) {
            throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }
        formatForm.setSessionScopeManager(smgr);
        // Stored under the mapping name. closeDialog receives this form and removes the key of its
        // own mapping name on success.
        session.setAttribute(mapping.getName(), formatForm);
        logger.log(Log.INFO, formatForm);

        return ServletUtils.makeRestForward(mapping);
    }

    @Override
    public ModelAndView closeDialog(
            ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response,
            int index)
    throws IOException, ServletException {

        // Starts true and becomes false only when the item rejects the new format.
        boolean formatUpdateSucceeded = true;

        String formatType = request.getParameter(FORMAT_TYPE_KEY);
        try {
            BeanValidator.validateGeneralStringContent(formatType);
        } catch (BeanValidator.BeanValidatorXSSException e) {
            throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }
        DefineFormatFormBean formatForm = (DefineFormatFormBean) form;
        // The type from this request replaces the one set when the dialog opened, before the
        // format name is read below.
        formatForm.setFormatType(formatType);

        DataItemBean dataItemBean = formatForm.getDataItem();

        // The bean gets the new format name first, and updateModelItemFormat is then called on the
        // same bean.
        dataItemBean.setFormat(formatForm.getSASFormatName());

        try {
            dataItemBean.updateModelItemFormat();
        } catch (DataSelectionException dse) {
            logger.log(Log.INFO, dse);
            errors.add(
                "action.GLOBAL_MESSAGE",
                new ActionMessageObject("error.change.format.not.allowed.txt")
            );
            formatUpdateSucceeded = false;
        }

        logger.log(Log.INFO, formatForm);

        // On failure the form is kept in the session under the mapping name.
        if (formatUpdateSucceeded) {
            // Remove the form from the session; it's no longer needed.
            request.getSession().removeAttribute(mapping.getName());
        }

        // Both outcomes return the same REST forward, and only the errors differ.
        return ServletUtils.makeRestForward(mapping);
    }
}
