package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

/**
 * Hands out unique keys (e.g. prompt group labels) and remembers the ones in use.
 */
public interface KeyManagerInterface {

    public void registerKey(String key);

    public boolean isRegisteredKey(String arg);

    public String newKeyCandidate(Object entity);
}
