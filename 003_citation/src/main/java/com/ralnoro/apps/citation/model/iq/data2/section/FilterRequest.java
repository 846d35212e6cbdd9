package com.ralnoro.apps.citation.model.iq.data2.section;

public class FilterRequest
{
}
