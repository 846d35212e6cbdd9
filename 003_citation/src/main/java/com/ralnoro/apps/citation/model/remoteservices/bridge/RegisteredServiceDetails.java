/*
 * Holds a product name and a service name and tests whether a given pair matches both exactly.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge;

public class RegisteredServiceDetails
{
    private String _productName;
    private String _serviceName;

    public RegisteredServiceDetails(String productName,
                                    String serviceName)
    {
        _productName = productName;
        _serviceName = serviceName;
    }

    public String getProductName()
    {
        return _productName;
    }

    public String getServiceName()
    {
        return _serviceName;
    }
    
    public boolean matches(String productName, String serviceName)
    {
        // Called on the arguments, so a null argument throws NullPointerException, while a null
        // stored name simply fails the match; the comparison is case-sensitive.
        return productName.equals(getProductName()) && serviceName.equals(getServiceName());
    }
    
    
}
