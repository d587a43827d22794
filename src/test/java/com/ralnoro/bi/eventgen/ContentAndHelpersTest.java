/*
 * Tests the helpers against real inputs. Two mapping files are merged into one Castor Mapping. A
 * body served by a local JDK HttpServer is read as text and as bytes. A directory path gets its
 * separator fixed. Repeated warnings are thinned, which is checked by catching records on the
 * java.util.logging logger that commons-logging writes to.
 */
package com.ralnoro.bi.eventgen;

import static org.junit.Assert.*;

import com.ralnoro.bi.dashboard.common.Logger;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.commons.httpclient.HttpClient;
import org.castor.mapping.MappingUnmarshaller;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.xml.ClassMapping;
import org.junit.Test;

/**
 * Castor mappings, web content and the small helpers.
 */
public class ContentAndHelpersTest
{
	@Test
	public void getMappingLoadsEveryNameIntoOneMapping() throws Exception
	{
		// One name is given plain and one with a path= prefix; both must end up in the single
		// returned Mapping.
		Mapping mapping = EventGenUtil.getMapping(this, new String[] { "refs-mapping.xml", "path=mappings/request-mapping.xml" });
		// loadMappingOnly parses the mapping sources, so getRoot lists their class mappings in the
		// order they were given.
		new MappingUnmarshaller().loadMappingOnly(mapping);
		ClassMapping[] classes = mapping.getRoot().getClassMapping();
		assertEquals(2, classes.length);
		assertEquals(BasicEventCandidateRefImpl.class.getName(), classes[0].getName());
		assertEquals(CandidateRequest.class.getName(), classes[1].getName());
	}

	@Test
	public void getContentReturnsTheBodyAsTextAndBytes() throws Exception
	{
		// The non-ASCII characters show whether getContent decodes the body as UTF-8 and not as a
		// one-byte charset.
		final String body = "Grüße, Ünïcödé ✓";
		final List hosts = new ArrayList();
		// Port 0 lets the system pick a free port, which is read back with getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/content", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				// Records the Host header to check that the request went to the given host and
				// port.
				hosts.add(exchange.getRequestHeaders().getFirst("Host"));
				byte[] bytes = body.getBytes("UTF-8");
				// The content length is the UTF-8 byte count, which is larger than the character
				// count for this body.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/content";
			HTTPContentStreamer streamer = HTTPContentStreamer.getInstance();
			assertEquals(body, streamer.getContent(new HttpClient(), url));
			assertArrayEquals(body.getBytes("UTF-8"), streamer.getContentAsBytes(new HttpClient(), url).getBytes());
			assertEquals("127.0.0.1:" + server.getAddress().getPort(), hosts.get(0));
		} finally
		{
			// Stopping with no delay inside finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void fixDirPathAddsTheSeparatorOnce()
	{
		assertEquals("logs" + File.separator, EventGenUtil.fixDirPath("logs"));
		// A path that already ends with the separator must not get a second one.
		assertEquals("logs" + File.separator, EventGenUtil.fixDirPath("logs" + File.separator));
	}

	@Test
	public void limitRepeatedWarningsWarnsAtFirstAndEveryFrequencyAttempt()
	{
		final List warnings = new ArrayList();
		// commons-logging is expected to route to java.util.logging under the class name, so a
		// handler here sees the warnings.
		java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger(ContentAndHelpersTest.class.getName());
		Handler handler = new Handler() {
			public void publish(LogRecord record)
			{
				if ( record.getLevel() == Level.WARNING )
					warnings.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		};
		julLogger.addHandler(handler);
		try
		{
			Logger logger = Logger.getLogger(ContentAndHelpersTest.class);
			// With 21 attempts and a frequency of 10, the expected warnings are at attempts 1, 10
			// and 20.
			for (int attempt = 1; attempt <= 21; attempt++)
				EventGenUtil.limitRepeatedWarnings(logger, "attempt " + attempt, attempt, 10);
		} finally
		{
			// Removed in finally so that the handler does not keep collecting records in later
			// tests.
			julLogger.removeHandler(handler);
		}
		assertEquals(java.util.Arrays.asList("attempt 1", "attempt 10", "attempt 20"), warnings);
	}
}
