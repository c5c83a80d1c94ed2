/*
 * Contract for executing a single notification job from its settings.
 */
package com.fennorix.infonoti.service;

import com.fennorix.infonoti.job.notify.JobNotifier;

public interface BasicService {
	public void runJob(JobNotifier jobNotifier);
}
