/*
 * Plain holder for the title, content and URL of a share. Every field starts null, and nothing
 * here checks or formats the values.
 */
package com.belnotec.yegameSdk.yegame.param;

/**
 * 分享参数
 */
public class ShareParams {
	private String title;
	private String content;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
