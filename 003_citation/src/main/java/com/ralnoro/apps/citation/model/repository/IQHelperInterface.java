package com.ralnoro.apps.citation.model.repository;

/**
 * Implemented by IQHelper.
 */
public interface IQHelperInterface
{
}
