package com.ralnoro.apps.citation.model.wip;

/**
 * Implemented by CommentsHelper.
 */
public interface CommentsHelperGUIInterface
{
}
