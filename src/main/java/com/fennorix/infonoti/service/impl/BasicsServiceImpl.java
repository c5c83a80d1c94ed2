/*
 * Runs one notification job end to end. It fetches the job's URL through the client, pulls values
 * out of the JSON with the job's key, and emails the full response to the job's recipients when
 * the match rule fires. Each step uses the result of the one before. Exceptions from any step are
 * not caught here and propagate to the caller.
 */
package com.fennorix.infonoti.service.impl;

import com.fennorix.infonoti.integration.SimpleClient;
import com.fennorix.infonoti.job.notify.JobNotifier;
import com.fennorix.infonoti.service.BasicService;
import com.fennorix.infonoti.service.JsonExtractor;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

@Component
public class BasicsServiceImpl implements BasicService {

	private Logger log  = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private SimpleClient client;
	@Autowired
	private JavaMailSender javaMailSender;
	
	@Autowired
	private JsonExtractor jsonExtractor;
	
	@Override
	public void runJob(JobNotifier jobNotifier) {
		log.info(jobNotifier.getTitle()+" Job Started");
		String res = client.hitUrl(jobNotifier.getUrl(), jobNotifier);
		log.info("json response: "+res);
		List<String> vals = jsonExtractor.extractValue(res,jobNotifier);
		log.info(String.format("Key=%s & value=%s",jobNotifier.getKey(),vals));
		// The mail carries the whole response body, not only the extracted values.
		if(doNotifyIfNeed(vals,jobNotifier)){
			sendNotification(res,jobNotifier);
		}
		log.info(jobNotifier.getTitle()+" Job finished");
	}

	private void sendNotification(String res, JobNotifier jobNotifier) {
		log.info("mail sending started..");
		SimpleMailMessage msg = new SimpleMailMessage();
		// Recipients are comma-separated and not trimmed, so a space after a comma stays part of
		// the next address.
		msg.setTo(jobNotifier.getRecipients().split(","));
		LocalDateTime now = LocalDateTime.now();	
		// The subject joins the title, the current local timestamp in ISO form and the job's
		// headers text with "-".
		msg.setSubject(jobNotifier.getTitle()+"-"+now.toString()+"-"+jobNotifier.getHeaders());
		msg.setText(res);
		javaMailSender.send(msg);
		log.info("mail sending finished.");
	}

	/**
	 * With a match value of the form "!x", notifies as soon as any value differs from x.
	 */
	private boolean doNotifyIfNeed(List<String> vals, JobNotifier jobNotifier) {
		String matchValue = jobNotifier.getMatchValue();
		// An empty list never notifies, and neither does a match value without a leading "!"; e.g.
		// "!OPEN" with [OPEN, CLOSED] returns true on CLOSED.
		for (Object val : vals) {
			if(matchValue.startsWith("!")){
				if(!StringUtils.equals(val.toString(), matchValue.substring(1))){return true;}
			}
		}
		return false;
	}

}
