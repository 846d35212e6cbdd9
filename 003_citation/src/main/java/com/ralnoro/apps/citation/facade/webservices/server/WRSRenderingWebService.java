package com.ralnoro.apps.citation.facade.webservices.server;

/**
 * This Web Services implementation passes its calls on to WRSRenderingWebServiceImpl.
 */
public class WRSRenderingWebService implements WRSRenderingWebServiceInterface
{
	/**
	 * This is created lazily and read only through getImpl.
	 */
	private WRSRenderingWebServiceImpl _impl;

	/**
	 * Public web method This method gets the version number
	 * 
	 * @return the version number
	 */
	public float getVersion()
	{
		return getImpl().getVersion();
	}

	public DownloadReportInfo downloadReportSynchronously(final String userName, final String password, final String authDomain,
            final String reportPath, final boolean disablePregenerated, final String wsdlUrl, final String parameters) throws Exception
    {
	    return getImpl().downloadReportSynchronously(userName, password, authDomain, reportPath, disablePregenerated, wsdlUrl, parameters);
    }

	
	/**
	 * The lock ensures concurrent first calls create only one WRSRenderingWebServiceImpl.
	 */
	private synchronized WRSRenderingWebServiceImpl getImpl()
	{
		if ( _impl == null )
			_impl = new WRSRenderingWebServiceImpl();
		return _impl;
	}
}
