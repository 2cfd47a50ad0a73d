/*
 * Holds the app version data: the version string, the androidforce flag, the download link and the
 * update notes text, all kept as strings exactly as set, with no parsing of version numbers or
 * flags.
 */
package com.android.quickrun.model;

public class VersionInfoBean {
	private String appversion;
	private String androidforce;
	private String androidlink;
	private String androidupdates;

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getAndroidforce() {
		return androidforce;
	}

	public void setAndroidforce(String androidforce) {
		this.androidforce = androidforce;
	}

	public String getAndroidlink() {
		return androidlink;
	}

	public void setAndroidlink(String androidlink) {
		this.androidlink = androidlink;
	}

	public String getAndroidupdates() {
		return androidupdates;
	}
}
