package com.ralnoro.apps.citation.util.progress;

/**
 * A named part of a transaction whose progress is tracked.
 */
public interface TransactionComponentInterface
{
    String getName();
}
