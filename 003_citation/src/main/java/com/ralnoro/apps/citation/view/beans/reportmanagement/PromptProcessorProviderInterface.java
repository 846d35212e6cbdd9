package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * Has a prompt processor.
 */
public interface PromptProcessorProviderInterface {

    PromptProcessor getPromptProcessor();
}
