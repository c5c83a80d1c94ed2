/*
 * Exercises the notifier pipeline against a mock HTTP server bound to the application's
 * RestTemplate and an in-process GreenMail SMTP server. Two tests drive BasicService.runJob end to
 * end and check whether mail goes out; the others test SimpleClient's URL building and
 * JsonExtractor's value extraction on their own.
 */
package com.fennorix.infonoti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.fennorix.infonoti.integration.SimpleClient;
import com.fennorix.infonoti.job.notify.JobNotifier;
import com.fennorix.infonoti.service.BasicService;
import com.fennorix.infonoti.service.JsonExtractor;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

// Port 3525, so that the tests run beside the SMTP server of a local run on 3025.
@SpringBootTest(properties = "spring.mail.port=3525")
class InfonotiApplicationTests {

	/**
	 * Two statuses, one UP and one DOWN, so a notifier expecting only UP finds a differing value.
	 */
	private static final String RESPONSE = "{\"items\":[{\"status\":\"UP\"},{\"status\":\"DOWN\"}]}";

	/**
	 * With the extension's default per-method lifecycle, each test starts with an empty mailbox,
	 * which the zero-mail test relies on.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.port(3525));

	@Autowired
	private BasicService basicService;
	@Autowired
	private SimpleClient simpleClient;
	@Autowired
	private JsonExtractor jsonExtractor;
	@Autowired
	private RestTemplate restTemplate;

	private MockRestServiceServer server;

	@BeforeEach
	void bindServer() {
		// A fresh mock server for each test, so expectations and verify() never carry over between
		// tests.
		server = MockRestServiceServer.bindTo(restTemplate).build();
	}

	private JobNotifier statusNotifier(String response) {
		// The {page} placeholder is filled from querys "page-1", giving page=1; any other URL
		// fails the test.
		server.expect(requestTo("http://localhost/status?page=1")).andRespond(withSuccess(response, MediaType.APPLICATION_JSON));
		JobNotifier jobNotifier = new JobNotifier();
		jobNotifier.setTitle("Status");
		jobNotifier.setUrl("http://localhost/status?page={page}");
		jobNotifier.setQuerys("page-1");
		jobNotifier.setKey("items[*].status");
		jobNotifier.setMatchValue("!UP");
		jobNotifier.setRecipients("ops@localhost,dev@localhost");
		jobNotifier.setHeaders("prod");
		return jobNotifier;
	}

	@Test
	void runJobMailsTheRawResponseToEachRecipientWhenAValueDiffers() throws Exception {
		basicService.runJob(statusNotifier(RESPONSE));
		server.verify();
		// GreenMail keeps one copy for each recipient it delivered to.
		MimeMessage[] mails = greenMail.getReceivedMessages();
		// Two recipients yield two stored copies of the one message.
		assertEquals(2, mails.length);
		for (MimeMessage mail : mails) {
			assertEquals("[ops@localhost, dev@localhost]", Arrays.toString(mail.getAllRecipients()));
			// Only the ends of the subject are checked: the title and a dash at the start, a dash
			// and the headers value at the end.
			assertTrue(mail.getSubject().startsWith("Status-"));
			assertTrue(mail.getSubject().endsWith("-prod"));
			assertEquals(RESPONSE, GreenMailUtil.getBody(mail));
		}
	}

	@Test
	void runJobSendsNoMailWhenAllValuesMatch() {
		// Both statuses are UP, so nothing differs and no mail may arrive, yet the request must
		// still be made.
		basicService.runJob(statusNotifier("{\"items\":[{\"status\":\"UP\"},{\"status\":\"UP\"}]}"));
		server.verify();
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	void hitUrlFillsPlaceholdersFromQuerysAndReturnsTheBody() {
		// The test expects "d{now}" in querys to become today's date in dd-MM-yyyy form.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		server.expect(requestTo("http://localhost/status?page=2&date=" + today)).andRespond(withSuccess(RESPONSE, MediaType.APPLICATION_JSON));
		JobNotifier jobNotifier = new JobNotifier();
		// Pairs are split at commas, and each name matches a placeholder in the URL.
		jobNotifier.setQuerys("page-2,date-d{now}");
		assertEquals(RESPONSE, simpleClient.hitUrl("http://localhost/status?page={page}&date={date}", jobNotifier));
		server.verify();
	}

	@Test
	void hitUrlMakesTheRequestWhenQuerysIsEmptyOrAValueIsEmpty() {
		// Expectations are met in order: the empty-querys call comes first, then the empty page
		// value, which must still appear as "page=".
		server.expect(requestTo("http://localhost/status")).andRespond(withSuccess(RESPONSE, MediaType.APPLICATION_JSON));
		server.expect(requestTo("http://localhost/status?page=")).andRespond(withSuccess(RESPONSE, MediaType.APPLICATION_JSON));
		JobNotifier jobNotifier = new JobNotifier();
		jobNotifier.setQuerys("");
		assertEquals(RESPONSE, simpleClient.hitUrl("http://localhost/status", jobNotifier));
		jobNotifier.setQuerys("page-");
		assertEquals(RESPONSE, simpleClient.hitUrl("http://localhost/status?page={page}", jobNotifier));
		server.verify();
	}

	@Test
	void extractValueReturnsTheValuesAtTheKeyInOrder() {
		JobNotifier jobNotifier = new JobNotifier();
		jobNotifier.setKey("items[*].status");
		// The list keeps document order: UP before DOWN.
		assertEquals(List.of("UP", "DOWN"), jsonExtractor.extractValue(RESPONSE, jobNotifier));
	}
}
