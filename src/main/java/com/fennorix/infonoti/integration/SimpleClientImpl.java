/*
 * Performs the GET request for a job. The job's comma-separated query entries become URI template
 * variables, and entries marked d{now} resolve to today's date. The URL is requested with an
 * Accept header for JSON, and the response body is returned as an unparsed string for the caller
 * to pick values from.
 */
package com.fennorix.infonoti.integration;

import com.fennorix.infonoti.job.notify.JobNotifier;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.web.client.RestTemplate;

@Component
public class SimpleClientImpl implements SimpleClient {

	private Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private RestTemplate restTemplate;

	@PostConstruct
	public void postCreate() {
	}

	@Override
	public String hitUrl(String url, JobNotifier jobNotifier) {
        // A null url fails here with IllegalArgumentException, before any query parsing or network
        // call.
        Assert.notNull(url,"url cant be null value");
        // Each comma-separated entry is a "key-value" pair; an entry without a "-" (as an empty
        // string gives) adds no variable, and "key-" gives key an empty value.
        String [] querys = jobNotifier.getQuerys().split(",");
        // The variables are rebuilt on every call, so a d{now} entry picks up the current date on
        // each run.
        Map<String,Object> uriMap = findUriMap(querys);
        log.info("URI-MAPS: "+uriMap.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        headers.add("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
        HttpEntity<String> request = new HttpEntity<String>("parameters",headers);
        // The map fills {name} placeholders in the url template by key; e.g. url
        // ".../report?day={date}" with query "date-d{now}" requests today's report. Non-2xx
        // responses raise RestTemplate's default error exceptions instead of returning a body.
        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, request, String.class,uriMap);
        return response.getBody();
	}

	/**
	 * Builds URI variables from "key-value" queries; a "d{...now...}" value
	 * is replaced by today's date as dd-MM-yyyy.
	 */
	private Map<String,Object> findUriMap(String [] querys){
		Map<String,Object> ret = new HashMap<>();
		for (String query : querys) {
			// The date check comes first, so a dated entry never reaches the plain key-value
			// branch; a "d{" entry without "now" adds nothing.
			if(StringUtils.contains(query, "d{")){
				if(StringUtils.contains(query, "now")){	
					// The key is the text before the first "-" ("date-d{now}" gives "date"); with
					// no "-", the whole entry becomes the key.
					String key=query.split("-")[0];
					 LocalDate date = LocalDate.now();
					 DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
					 String now=date.format(formatter);
					 ret.put(key,now);
				 }
			}else if(StringUtils.contains(query, "-")){
				// A limit of -1 keeps a trailing empty part, so "key-" yields ["key", ""] instead
				// of a one-element array; "a-b-c" maps a to b and drops c.
				String [] keyVal = query.split("-", -1);
				ret.put(keyVal[0],keyVal[1]);
			}
		}
		return ret;
	}

	private List<String> replaceDynamic(String[] querys) {
		List<String> ret = new ArrayList<>();
		for (String query : querys) {
			if(StringUtils.contains(query, "d{")){
				 if(StringUtils.contains(query, "now")){				
					 LocalDate date = LocalDate.now();
					 DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
					 String now=date.format(formatter);
					 ret.add(now);
				 }
			}else{
				ret.add(query);
			}
		}
		return ret;
	}
}
