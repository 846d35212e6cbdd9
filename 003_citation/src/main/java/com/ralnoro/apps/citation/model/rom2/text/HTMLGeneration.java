package com.ralnoro.apps.citation.model.rom2.text;

public class HTMLGeneration
{
}
