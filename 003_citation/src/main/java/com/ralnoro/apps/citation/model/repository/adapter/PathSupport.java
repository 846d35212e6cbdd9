package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Names of the application's folders in the repository: the system applications folder, the
 * product folder in it, and the sub-folders of the product's common folder. Each can be set by a
 * wrs.repository.path.* property.
 */
public final class PathSupport
{
	private PathSupport()
	{
	}

	/** The system applications folder, relative to the root folder. */
	public static String getSystemApplicationsPath()
	{
		return PropertyHelper.getProperty("wrs.repository.path.systemApplications", "System/Applications");
	}

	/** The product folder's name (property wrs.productLegalName). */
	public static String getProductLegalName()
	{
		return PropertyHelper.getProperty("wrs.productLegalName", "WRS");
	}

	public static String getCommonSubdir()
	{
		return PropertyHelper.getProperty("wrs.repository.path.commonSubdir", "Common");
	}

	public static String getBannerImagesSubdir()
	{
		return PropertyHelper.getProperty("wrs.repository.path.bannerImagesSubdir", "BannerImages");
	}

	public static String getBurstingSubdir()
	{
		return PropertyHelper.getProperty("wrs.repository.path.burstingSubdir", "Bursting");
	}

	public static String getSchedulingSubdir()
	{
		return PropertyHelper.getProperty("wrs.repository.path.schedulingSubdir", "Scheduling");
	}

	public static String getExceptionHighlightingImagesSubdir()
	{
		return PropertyHelper.getProperty("wrs.repository.path.exceptionHighlightingImagesSubdir", "ExceptionHighlightingImages");
	}

	public static String getTemplatesSubdir()
	{
		return PropertyHelper.getProperty("wrs.repository.path.templatesSubdir", "Templates");
	}
}
