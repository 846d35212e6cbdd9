package com.ralnoro.apps.citation.config;

/**
 * Where a property value came from: the type of the providing resource (a file, the internal
 * defaults, the configuration service, ...) and its name.
 */
public interface PropertySourceInterface
{
    String getProviderResourceName();

    String getProviderResourceType();
}
