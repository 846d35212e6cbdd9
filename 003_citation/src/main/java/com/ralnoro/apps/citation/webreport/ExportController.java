package com.ralnoro.apps.citation.webreport;

public class ExportController
{
}
