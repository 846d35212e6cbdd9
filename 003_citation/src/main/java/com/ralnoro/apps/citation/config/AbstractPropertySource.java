package com.ralnoro.apps.citation.config;

/**
 * This abstract base class is intended to be extended by PropertySourceInterface implementations;
 * it holds the resource type and name of the source.
 */
public abstract class AbstractPropertySource implements PropertySourceInterface
{
    private final String _stringRepresentation;
    private final String _resourceType;
    private final String _resourceName;

    protected AbstractPropertySource(final String resourceType, final String resourceName)
    {
        _resourceName = resourceName;
        _resourceType = resourceType;
        // Built once because both parts are final. For example, ("INTERNAL", "a.B") gives
        // "INTERNAL: a.B".
        _stringRepresentation = String.format("%s: %s", resourceType, resourceName);
    }

    @Override
    public String toString() { return _stringRepresentation; }
    
    @Override
    public String getProviderResourceName() { return _resourceName; }

    @Override
    public String getProviderResourceType() { return _resourceType; }

}
