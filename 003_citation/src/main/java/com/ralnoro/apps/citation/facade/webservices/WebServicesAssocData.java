/*
 * Keeps one WebServicesAssocData per session: fetch returns the object held by the scope manager,
 * creating and storing a new one on first use.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public class WebServicesAssocData
{
   public static WebServicesAssocData fetch(final SessionScopeManager scopeMgr) {
      WebServicesAssocData restSessionData =
         (WebServicesAssocData) scopeMgr.getWebServicesAssocData();

      if (restSessionData == null) {
         restSessionData = new WebServicesAssocData();
         scopeMgr.setWebServicesAssocData(restSessionData);
      }
      return restSessionData;
   }

   private String _servletHttpUrl;

   public String getServletHttpUrl() {
      return _servletHttpUrl;
   }
   /**
    * Package-private, so only this package sets the URL; until then getServletHttpUrl returns
    * null.
    */
   void setServletHttpUrl(final String servletHttpUrl) {
      _servletHttpUrl = servletHttpUrl;
   }
}
