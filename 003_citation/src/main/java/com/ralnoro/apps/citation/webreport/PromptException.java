package com.ralnoro.apps.citation.webreport;

public class PromptException extends Exception
{
}
