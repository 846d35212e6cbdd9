/*
 * Struts factory that builds property-file message resources for each configuration name it is
 * given, handing over itself and its returnNull setting, which decides how lookups of missing keys
 * are answered.
 */
package com.ralnoro.apps.citation.view.taglib.util;

import org.apache.struts.util.MessageResourcesFactory;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.PropertyMessageResources;


public class PropertyMessageResourcesFactory extends MessageResourcesFactory
{
	/** Creates a message resource. */
    public MessageResources createResources(String config)
    {
        return new PropertyMessageResources(this, config, returnNull);
    }
}
