/*
 * Starts the Spring Boot application with scheduled tasks enabled, and supplies the RestTemplate
 * that the HTTP client injects.
 */
package com.fennorix.infonoti;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

@EnableScheduling
@SpringBootApplication
public class InfonotiApplication {

	public static void main(String[] args) {
		SpringApplication.run(InfonotiApplication.class, args);
	}
	
	/**
	 * One default-configured RestTemplate, shared by every component that autowires it.
	 */
	@Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
