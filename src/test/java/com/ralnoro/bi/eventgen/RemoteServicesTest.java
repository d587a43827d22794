package com.ralnoro.bi.eventgen;

import static org.junit.Assert.*;

import com.ralnoro.bi.dashboard.mock.DashboardServicesMock;
import com.ralnoro.framework.services.InMemoryServicesFacade;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.InMemoryUserContext;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.InMemoryConfigurationService;

import java.net.ServerSocket;

import javax.xml.namespace.QName;

import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The remote calls, against a real Axis2 service on 127.0.0.1.
 */
public class RemoteServicesTest
{
	/** The remote POJO service: echo answers with its argument and the query of the URL it was called at. */
	public static class Echo
	{
		public String echo(String s)
		{
			String to = MessageContext.getCurrentMessageContext().getTo().getAddress();
			// With no '?' nothing is appended. Otherwise the query is added, so "one" called at
			// ".../Echo?a=b" returns "one?a=b".
			return s + (to.indexOf('?') < 0 ? "" : to.substring(to.indexOf('?')));
		}

		public String fail(String s)
		{
			// The exception reaches the client as a fault whose message contains "refused " plus
			// the argument.
			throw new IllegalArgumentException("refused " + s);
		}
	}

	private static SimpleHTTPServer server;
	private static String endpoint;
	private static QName echo, fail;

	@BeforeClass
	public static void startServer() throws Exception
	{
		ConfigurationContext cc = ConfigurationContextFactory.createDefaultConfigurationContext();
		// Builds the service from Echo's public methods. The name "Echo" sets the
		// /axis2/services/Echo path used in endpoint.
		AxisService svc = AxisService.createService(Echo.class.getName(), cc.getAxisConfiguration());
		svc.setName("Echo");
		cc.getAxisConfiguration().addService(svc);
		int port;
		// Opens a socket on port 0 only to learn a free port. try-with-resources closes it before
		// the server binds that port.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		server = new SimpleHTTPServer(cc, port);
		server.start();
		endpoint = "http://127.0.0.1:" + port + "/axis2/services/Echo";
		// Operation names must use the service's target namespace for the RPC calls to find the
		// methods.
		echo = new QName(svc.getTargetNamespace(), "echo");
		fail = new QName(svc.getTargetNamespace(), "fail");
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@After
	public void resetSettings()
	{
		DashboardServicesMock.getInstance().setSecureHostPortOverride(null);
		DashboardServicesMock.getInstance().setSessionCookieName(null);
		DashboardServicesMock.getInstance().setWebServiceTimeout(0);
		System.clearProperty("http.proxyServer");
		System.clearProperty("http.proxyPort");
	}

	private static RPCServiceClientWrapper newWrapper(String svcEndpoint) throws Exception
	{
		return EventGenUtil.makeAuthenticatedServiceClientWrapper(svcEndpoint, new InMemoryUserContext("ann"), new InMemoryServicesFacade(), null);
	}

	private static String callEcho(RPCServiceClientWrapper wrapper, String arg) throws Exception
	{
		// The blocking call returns an array of results; echo's String is the first element.
		return (String)EventGenUtil.invokeRPCBlockingAuthenticated(wrapper, echo, new Object[] { arg }, new Class[] { String.class })[0];
	}

	@Test
	public void resolveSvcEndpoint()
	{
		InMemoryConfigurationService cs = new InMemoryConfigurationService();
		cs.addRegistration("Dashboard", new ApplicationRegistration("http://old:8080/Dashboard/"));
		cs.addRegistration("Portal", new ApplicationRegistration("http://old:8080/apps/Portal"));
		// The registered base ends with '/', and the result must not double it.
		assertEquals("http://old:8080/Dashboard/services/X", EventGenUtil.resolveSvcEndpoint(cs, "Dashboard", "/services/X"));
		// A blank application name returns the path unchanged.
		assertEquals("/services/X", EventGenUtil.resolveSvcEndpoint(cs, " ", "/services/X"));
		assertNull(EventGenUtil.resolveSvcEndpoint(cs, "Unknown", "/services/X"));
		DashboardServicesMock.getInstance().setSecureHostPortOverride("secure:8443");
		// The override replaces host and port, and the expected path keeps only the last segment
		// of the registered path, "Portal".
		assertEquals("http://secure:8443/Portal/services/X", EventGenUtil.resolveSvcEndpoint(cs, "Portal", "/services/X"));
		assertEquals("http://secure:8443/Dashboard/services/X", EventGenUtil.resolveSvcEndpoint(cs, "Dashboard", "/services/X"));
	}

	@Test
	public void makeAuthenticatedServiceClientWrapper() throws Exception
	{
		DashboardServicesMock.getInstance().setSessionCookieName("MYSESSION");
		DashboardServicesMock.getInstance().setWebServiceTimeout(1234);
		System.setProperty("http.proxyServer", "proxy.local");
		// A port that cannot be parsed must fall back to 80, as asserted below.
		System.setProperty("http.proxyPort", "not-a-number");
		Options options = newWrapper(endpoint).getRPCServiceClient().getOptions();
		assertEquals(endpoint, options.getTo().getAddress());
		assertEquals(1234, options.getTimeOutInMilliSeconds());
		// The cookie name is expected under the "customCookieID" option property.
		assertEquals("MYSESSION", options.getProperty("customCookieID"));
		HttpTransportProperties.ProxyProperties proxy = (HttpTransportProperties.ProxyProperties)options.getProperty("PROXY");
		assertEquals("proxy.local", proxy.getProxyHostName());
		assertEquals(80, proxy.getProxyPort());
	}

	@Test
	public void invokeRPCBlockingAuthenticated() throws Exception
	{
		RPCServiceClientWrapper wrapper = newWrapper(endpoint);
		// A new wrapper holds no session, so its first call must authenticate.
		assertTrue(wrapper.needsToAuthenticateNow());
		String first = callEcho(wrapper, "one");
		String key = wrapper.getSessionContextForClient().getEntityKey();
		// The first call carries the session key in the URL query, so Echo echoes it back after
		// the argument.
		assertEquals("one?sharedContextKey=" + key + "&saspfs_sessionrequest=myKey&saspfs_sessionid=" + key, first);
		// After the call the client's target is the plain endpoint again, without the added query.
		assertEquals(endpoint, wrapper.getRPCServiceClient().getOptions().getTo().getAddress());
		// The session is now held, so the second call adds no query.
		assertEquals("two", callEcho(wrapper, "two"));

		try
		{
			EventGenUtil.invokeRPCBlockingAuthenticated(wrapper, fail, new Object[] { "x" }, new Class[] { String.class });
			fail("no Axis2RPCInvocationException");
		} catch (Axis2RPCInvocationException e)
		{
			// The server's message must survive into Axis2RPCInvocationException.
			assertTrue(e.getMessage(), e.getMessage().contains("refused x"));
		}

		RPCServiceClientWrapper stateless = newWrapper(endpoint);
		stateless.setStateless(true);
		assertTrue(callEcho(stateless, "three").startsWith("three?sharedContextKey="));
		// A stateless wrapper drops its session after the call, so the next call must authenticate
		// again.
		assertTrue(stateless.needsToAuthenticateNow());
		// A null wrapper gives a null result instead of an exception.
		assertNull(EventGenUtil.invokeRPCBlockingAuthenticated(null, echo, new Object[] { "x" }, null));
	}

	@Test
	public void createSessionInfo() throws Exception
	{
		HTTPContentStreamer streamer = HTTPContentStreamer.getInstance();
		AuthenticatedServiceClientWrapper wrapper = new AuthenticatedServiceClientWrapper(new InMemoryUserContext("ann"), new InMemoryServicesFacade());
		SessionContextInterface ctx = wrapper.getSessionContextForClient();
		String key = ctx.getEntityKey();
		String[] info = streamer.createSessionInfo("http://app/start?page=1", wrapper);
		// The URL already has "?page=1", so the session parameters are joined with '&'.
		assertEquals("http://app/start?page=1&sharedContextKey=" + key + "&saspfs_sessionrequest=myKey", info[0]);
		assertEquals("saspfs_sessionid=" + key, info[1]);

		// The context is destroyed directly, not through destroySession, so the wrapper still
		// holds it. createSessionInfo is expected to get a new key anyway.
		ctx.destroy();
		info = streamer.createSessionInfo("http://app/start", wrapper);
		String newKey = wrapper.getSessionContextForClient().getEntityKey();
		assertNotEquals(key, newKey);
		// A URL without a query gets the parameters after '?'.
		assertEquals("http://app/start?sharedContextKey=" + newKey + "&saspfs_sessionrequest=myKey", info[0]);
		assertEquals("saspfs_sessionid=" + newKey, info[1]);
		assertNull(streamer.createSessionInfo("http://app/start", null));
	}
}
