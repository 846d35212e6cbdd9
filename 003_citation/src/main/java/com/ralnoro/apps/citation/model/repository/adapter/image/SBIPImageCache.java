package com.ralnoro.apps.citation.model.repository.adapter.image;

public class SBIPImageCache
{
}
