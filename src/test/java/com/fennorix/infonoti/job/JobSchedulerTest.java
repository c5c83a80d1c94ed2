/*
 * Starts a real HTTP server and GreenMail, configures two notifiers through dynamic properties,
 * and lets the application's own schedule run them; the test only waits for the mail.
 */
package com.fennorix.infonoti.job;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The first configured notifier has no url and fails; the second must still run, by the schedule alone.
 */
@SpringBootTest(properties = "spring.mail.port=3525")
class JobSchedulerTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.port(3525)).withPerMethodLifecycle(false);

	@DynamicPropertySource
	static void statusEndpoint(DynamicPropertyRegistry registry) throws IOException {
		// Port 0 lets the system pick a free port, which is read back when building the url.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/status", exchange -> {
			byte[] body = "{\"items\":[{\"status\":\"UP\"},{\"status\":\"DOWN\"}]}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// A list binds from one property source only, so every notifier setting goes here.
		registry.add("infonoti.notifiers[0].title", () -> "No url");
		registry.add("infonoti.notifiers[1].title", () -> "Status");
		registry.add("infonoti.notifiers[1].querys", () -> "page-1");
		registry.add("infonoti.notifiers[1].key", () -> "items[*].status");
		registry.add("infonoti.notifiers[1].match-value", () -> "!UP");
		registry.add("infonoti.notifiers[1].recipients", () -> "ops@localhost");
		registry.add("infonoti.notifiers[1].headers", () -> "prod");
		registry.add("infonoti.notifiers[1].url", () -> "http://localhost:" + http.getAddress().getPort() + "/status?page={page}");
	}

	@Test
	void configuredNotifiersRunOnTheScheduleAndAFailingOneDoesNotStopTheNext() throws Exception {
		// Waits up to 15 seconds for one mail; only notifier 1 can send it, so success shows the
		// loop went past the failure.
		assertTrue(greenMail.waitForIncomingEmail(15000, 1));
		assertTrue(greenMail.getReceivedMessages()[0].getSubject().startsWith("Status-"));
	}
}
