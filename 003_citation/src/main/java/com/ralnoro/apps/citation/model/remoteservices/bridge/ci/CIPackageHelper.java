package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

public class CIPackageHelper
{
}
