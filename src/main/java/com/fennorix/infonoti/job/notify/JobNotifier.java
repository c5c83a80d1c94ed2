/*
 * Carries one notifier's settings as plain strings, bound from configuration or set directly in
 * tests, with no defaults, so an unset field stays null. The tests show the formats read
 * elsewhere: querys as comma-separated name-value pairs such as "page-1,date-d{now}", key as a
 * JSON path such as "items[*].status", recipients comma-separated, and headers at the end of the
 * mail subject.
 */
package com.fennorix.infonoti.job.notify;

/**
 * One watched endpoint: where to fetch, what to extract, what to expect and whom to mail.
 */
public class JobNotifier {

	private String title;
	private String url;
	private String querys;
	private String key;
	private String matchValue;
	private String recipients;
	private String headers;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQuerys() {
		return querys;
	}

	public void setQuerys(String querys) {
		this.querys = querys;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMatchValue() {
		return matchValue;
	}

	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getHeaders() {
		return headers;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}
}
