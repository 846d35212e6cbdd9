package com.ralnoro.apps.tfm;

public class Version {
	//	This is where the versions and build dates are stored.
	static String version = "3.2.1.1";
	static String buildDate = "20040513.1902";

	public static String getBuildDate() {
		return buildDate;
	}

	public static String getVersion() {
		return version;
	}

	public static void main(String[] args) {
		System.out.println("Copyright (c) 1995-2002 by Example Software Inc., Sampleton, XX 00000");
		System.out.println("TFM Planning Version Info");
		System.out.println("   Version:    " + version);
		System.out.println("   Build Date: " + buildDate);
	}

}
