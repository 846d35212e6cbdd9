/*
 * Shows the properties of one data item chosen in the report builder. The mapped handler resolves
 * the "/dataItemPaneProperties" action mapping and hands it, with the session's report builder
 * form bean, to the inherited processRest. doPerform reads the DS_INDEX parameter and takes that
 * entry from the builder form's selected data items. It then puts the entry's underlying DataItem
 * on the request as "mapItemForm" and forwards to "properties".
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.iquery.metadata.business.DataItem;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DataItemPanePropertyController extends CitationController   {
    // Form fields and parameter keys - variable references
    public static final String DS_INDEX = "DS_INDEX";
    // Form fields and parameter keys - literal references
    public static final String MAP_ITEM_BEAN_NAME = "mapItemForm";

    @RequestMapping("/dataItemPaneProperties.rest")
    public ModelAndView dataItemPaneProperties(
            @SessionAttribute(required = false, name = "reportBuilderForm") ReportBuilderFormBean formBean,
            HttpServletRequest request, HttpServletResponse response
    ) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/dataItemPaneProperties");
        return super.processRest(mapping, formBean, request, response);
    }

    @Override
    public ModelAndView doPerform(
            ActionMappingEntity    mapping,
            ActionFormObject       form,
            ActionErrorObjects     errors,
            HttpServletRequest    request,
            HttpServletResponse   response
    ) throws IOException, ServletException {
        // Index of the selected data item
        HttpSession    session = request.getSession();
        // DS_INDEX must hold a decimal integer within the range of the selected data items. A
        // missing or non-numeric value throws NumberFormatException, and an out-of-range value
        // throws ArrayIndexOutOfBoundsException; neither is caught here.
        String      indexString = request.getParameter(DS_INDEX);
        int         index =  Integer.parseInt(indexString);
        // Retrieve element beans
        ReportBuilderFormBean builderForm = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");

        // The builder form is read from the session again, not taken from the form argument, and
        // it must be present. For example, DS_INDEX "2" selects the third selected data item.
        DataItemBean   dataItemBean = builderForm.getSelectedDataItems()[index];
        DataItem       mapItem       = dataItemBean.getDataItem();
        // The item is stored as a request attribute, so it lasts only for this request, unlike the
        // builder form held in the session.
        request.setAttribute(MAP_ITEM_BEAN_NAME, mapItem);
        return new ModelAndView(mapping.forward("properties"));
    }
}
