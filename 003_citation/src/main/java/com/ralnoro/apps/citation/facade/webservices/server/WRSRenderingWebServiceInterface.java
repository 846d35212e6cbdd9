package com.ralnoro.apps.citation.facade.webservices.server;

/**
 * Implemented by WRSRenderingWebService, WRSRenderingWebServiceImpl.
 */
public interface WRSRenderingWebServiceInterface
{
}
