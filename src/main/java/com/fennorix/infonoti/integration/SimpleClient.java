/*
 * Contract for fetching a job's URL and returning the raw response body.
 */
package com.fennorix.infonoti.integration;

import com.fennorix.infonoti.job.notify.JobNotifier;

public interface SimpleClient {
	public String hitUrl(String url, JobNotifier jobNotifier);
}
