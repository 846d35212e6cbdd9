package com.ralnoro.apps.citation.model.rom2.usagerole;

public class UsageRole
{
}
