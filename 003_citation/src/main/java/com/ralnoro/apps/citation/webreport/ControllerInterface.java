package com.ralnoro.apps.citation.webreport;

/**
 * Used by its callers in this package.
 */
public interface ControllerInterface
{
}
