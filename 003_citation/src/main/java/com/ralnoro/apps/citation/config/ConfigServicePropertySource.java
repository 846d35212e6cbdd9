/*
 * Marks a configuration-service resource as the origin of loaded properties. The type is always
 * CONFIG_SERVICE.
 */
package com.ralnoro.apps.citation.config;

public class ConfigServicePropertySource implements PropertySourceInterface
{
	public ConfigServicePropertySource(String resourceName)
	{
		StringBuilder buffer = new StringBuilder();
		
		_resourceName = resourceName;
		
		buffer.append(_CONFIG_SERVICE_TYPE); 
		buffer.append(": [");
		buffer.append(_resourceName);
		buffer.append("]");
		
		// The display string is built once here. For example, resource "x" yields "CONFIG_SERVICE:
		// [x]", which toString returns unchanged.
		_stringRepresentation = buffer.toString();
	}
	
	public String getProviderResourceName()
	{
		return _resourceName;
	}

	public String getProviderResourceType()
	{
		return _CONFIG_SERVICE_TYPE;
	}

	@Override
    public String toString()
    {
		return _stringRepresentation;
    }
	
	private static final String _CONFIG_SERVICE_TYPE = "CONFIG_SERVICE";
		
    private String _stringRepresentation;
	private String _resourceName;
}
