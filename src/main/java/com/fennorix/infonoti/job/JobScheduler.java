/*
 * Runs every configured notifier through BasicService.runJob on a fixed delay taken from
 * infonoti.fixed-delay. Spring binds the list from infonoti.notifiers through setNotifiers, and
 * each scheduled run walks that same list in order.
 */
package com.fennorix.infonoti.job;

import com.fennorix.infonoti.job.notify.JobNotifier;
import com.fennorix.infonoti.service.BasicService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Holds the notifiers configured under "infonoti.notifiers" and runs them all, in order, on the
 * schedule, starting right at start-up.
 */
@Component
@ConfigurationProperties(prefix = "infonoti")
public class JobScheduler {

	private Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private BasicService basicService;

	private List<JobNotifier> notifiers = new ArrayList<>();

	@Scheduled(fixedDelayString = "${infonoti.fixed-delay}")
	public void runNotifiers() {
		// A RuntimeException from one notifier is logged under its title and the loop goes on, so
		// a bad entry never blocks the ones after it.
		for (JobNotifier jobNotifier : notifiers) {
			try {
				basicService.runJob(jobNotifier);
			} catch (RuntimeException e) {
				log.error(jobNotifier.getTitle()+" Job failed", e);
			}
		}
	}

	public List<JobNotifier> getNotifiers() {
		return notifiers;
	}

	public void setNotifiers(List<JobNotifier> notifiers) {
		this.notifiers = notifiers;
	}
}
