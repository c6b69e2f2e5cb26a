package com.melradex;

/**
 * One stored visit: its url and, for history, its time in epoch milliseconds.
 */
public class UrlInfo {
	private String url;
	private long mtime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}
}
