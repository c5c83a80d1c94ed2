/*
 * Contract for pulling a job's key values out of a JSON response string.
 */
package com.fennorix.infonoti.service;

import com.fennorix.infonoti.job.notify.JobNotifier;

import java.util.List;

public interface JsonExtractor {
	public List<String> extractValue(String res, JobNotifier jobNotifier);
}
