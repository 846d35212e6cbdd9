package com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap;

public class OLAPSearchCriteria
{
}
