package com.ralnoro.apps.citation.view.tbeans.commands.olap.switchHierarchy;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import javax.servlet.http.HttpServletRequest;

import java.util.List;

/**
 * Resolves, from an action support filter, the visual element and dib whose hierarchy may be
 * switched, and the candidates for the switch.
 */
public class SwitchHierarchyContext
{
   /**
    * Returns the visual element behind the report element adapter found through the support filter.
    * @param supportFilter - the support filter
    * @return the visual element, or null if no adapter could be located
    */
   public CitationVisualElement getVisualElement(ActionSupportFilter supportFilter)
   {
      CitationVisualElement visualElement = null;

      // The viewer is cast to TransformationInterface and its request is read outside the try
      // block, so the warning below can use the session log.
      TransformationInterface transform = (TransformationInterface) supportFilter.getViewer();
      HttpServletRequest request = transform.getRequest();
      // Any exception while locating the adapter or getting its element is logged as a warning and
      // leaves the element null.
      try
      {
         VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapter(supportFilter);

         // Any visual adapter is accepted, not only table adapters, because the element is read
         // through the general ROM2 lookup.
         visualElement = CitationAdapterUtils.getROM2Object(viewElementAdapter);

      } 
      catch (Exception e)
      {
         _getLog(request).log(Log.WARN, "Unable to locate adapter for hierarchy to switch");
      }
      return visualElement;
   }

   /**
    * Returns the {@link DataItemBean} exposed by the visual element that we are operating on.  The data item is found on
    * the support filter attributes.  If either {@link #getVisualElement} or the data item is null, then null is returned.
    * @param supportFilter - the Support filter
    * @return the dib exposed by the visual element being edited.  Null if a) no visual element was found, or b) the quick
    * select doesn't have a data item
    */
   public DataItemBean getItemToBeReplaced(ActionSupportFilter supportFilter)
   {
      CitationVisualElement visualElement = getVisualElement(supportFilter);
      if (visualElement == null)
      {
         // The visual element is null if no adapter could be located for it.
         return null;
      }
      // The "dataItem" attribute must hold a DataItem. It is matched against the element's result
      // set dibs.
      DataItem dataItem = (DataItem) supportFilter.getAttribute("dataItem");
      if (dataItem == null)
      {
         return null;
      }
      DataItemBean[] dataItemBeans = visualElement.getResultSetDataItems();
      // With no result set dibs there is nothing to match, so null is returned before the lookup.
      if (CommonUtils.isEmpty(dataItemBeans))
      {
         return null;
      }
      DataItemBean dataItemBean = DataUtils.findDataItemBean(dataItemBeans, dataItem);
      return dataItemBean;
   }

   /**
    * @param supportFilter - the support filter
    * @return the candidates the visual element offers for switching the hierarchy of the dib being replaced,
    * or null if there is no such dib or it is a measure
    */
   public List getSwitchHierarchyReplacementCandidates(ActionSupportFilter supportFilter)
   {
      DataItemBean dataItemBean = getItemToBeReplaced(supportFilter);
      if (dataItemBean == null || dataItemBean.isMeasure() == true)
      {
         // Short circuit if the passed in dib is a measure; its role is fixed
         return null;
      }

      // The visual element is resolved again from the filter rather than passed on from
      // getItemToBeReplaced.
      return _getSwitchHierarchyReplacementCandidates(dataItemBean, getVisualElement(supportFilter));
   }

   private static List _getSwitchHierarchyReplacementCandidates(DataItemBean dataItemBean, CitationVisualElement visualElement)
   {
      // The candidate list comes straight from the visual element and is returned without
      // filtering.
      List switchCandidates = visualElement.findOLAPSwitchCategoryCandidates( dataItemBean);

      return switchCandidates;
   }


   /**
    * Without a request, a log that needs no session is used.
    */
   private Log _getLog(HttpServletRequest request)
   {
      if (request != null)
      {
         return SessionScopeManager.getLog(request, this);
      }
      else
      {
         return SessionScopeManager.getLogWOSession(this);
      }
   }

}
