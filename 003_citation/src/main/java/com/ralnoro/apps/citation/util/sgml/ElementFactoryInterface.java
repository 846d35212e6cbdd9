package com.ralnoro.apps.citation.util.sgml;

/**
 * Implemented by DOMElementFactory, SAXElementFactory.
 */
public interface ElementFactoryInterface
{
}
