/*
 * Reads values from a JSON response, using the job's key as a JSON path below the root.
 */
package com.fennorix.infonoti.service.impl;

import com.fennorix.infonoti.job.notify.JobNotifier;
import com.fennorix.infonoti.service.JsonExtractor;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class JsonExtractorImpl implements JsonExtractor {

	@Override
	public List<String> extractValue(String res, JobNotifier jobNotifier) {
		List<String> ret = new ArrayList<>();
		// The key is prefixed with "$.", so "items[*].status" reads "$.items[*].status"; addAll
		// needs the path to return a list, as a wildcard does.
		ret.addAll(JsonPath.read(res,String.format("$.%s",jobNotifier.getKey())));
		return ret;
	}

}
