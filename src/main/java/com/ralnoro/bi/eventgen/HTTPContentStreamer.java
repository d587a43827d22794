package com.ralnoro.bi.eventgen;

import com.ralnoro.bi.dashboard.common.Logger;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.NoSuchObjectException;
import java.util.HashMap;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * This class encapsulates functionality for establishing a user context and/or session context, then requesting
 * Web-based content through a simple GET on an HTTP URL.
 *
 */
public class HTTPContentStreamer
{
	private static Logger logger = Logger.getLogger(HTTPContentStreamer.class );
	
	private static HTTPContentStreamer _singleton = null;

	/**
	 * Get the singleton instance
	 * @return the singleton instance
	 */
	public static HTTPContentStreamer getInstance()
	{
		// TODO: should this thing be thread safe?
		if (_singleton == null)
		{
			_singleton = new HTTPContentStreamer();
		}

		return _singleton;
	}

	/**
	 * Create session information to use as authentication for the given URL.  If the
	 * SessionContext no longer exists, it is destroyed and recreated once.
	 *
	 * @param remoteUrl
	 * @param wrapper
	 * @return an array of strings of the form: session request URL, session id parameter; or null
	 */
	public String[] createSessionInfo(String remoteUrl, AuthenticatedServiceClientWrapper wrapper)
	{
		if ( wrapper == null )
			return null;
		
		SessionContextInterface sessCtx = null;
		String[] info;
		
		try {
			sessCtx = wrapper.getSessionContextForClient();
		} catch (Exception e) {
			// couldn't get a SessionContext--there isn't any way to authenticate
			logger.debug("Exception getting sessionContext for wrapper: " + e.getMessage());
			return null;
		}
		
		try
		{
			info = createSessionInfo(remoteUrl,sessCtx);
		} catch (NoSuchObjectException e)
		{
			// attempt to destroyandRecreate the SessionContext only in the event that it didn't exist anymore
			try
			{
				// The session is recreated only once; a second failure returns null.
				wrapper.destroySession();
				info = createSessionInfo(remoteUrl,wrapper.getSessionContextForClient());
			} catch (Exception e2)
			{
				logger.debug("Exception creating session info after reseting SessionContext: " + e2.getMessage(), e2);
				return null;
			}
		}
		return info;
	}
	
	private String[] createSessionInfo(String remoteUrl, SessionContextInterface remoteSessionContext) throws NoSuchObjectException
	{
		String pfsParam = "";
		try
		{
			if ( remoteSessionContext == null )
			{
				return null;
			}
			// The session id parameter is built first, so a NoSuchObjectException from
			// getEntityKey reaches the caller, which can retry.
			pfsParam = "saspfs_sessionid="+remoteSessionContext.getEntityKey();
			WebappContextParams wacp = new WebappContextParams(remoteSessionContext);
	
			wacp.setStartURL(remoteUrl);
			remoteUrl = wacp.getURL();
			// Add a key to the session Context
			String key = "myKey";
			HashMap map = new HashMap();
			remoteSessionContext.setAttribute(key, map);
			remoteUrl = remoteUrl+ "&saspfs_sessionrequest="+key;
		} catch (NoSuchObjectException nsoE)
		{
			// rethrow
			throw nsoE;
		} catch (Exception e)
		{
			logger.debug("Exception in createSessionInfo: " + e.getMessage(), e);
			return null;
		}
		
		return new String[]{remoteUrl,pfsParam};
	}

	private HttpClientContentAsStreamWrapper getContentStream(HttpClient client, String urlString ) throws IOException, HttpException, MalformedURLException
	{
		GetMethod getMethod = null;
		try
		{
			URL url = new URL(urlString);
			getMethod = new GetMethod(urlString);
			getMethod.setFollowRedirects(true);
			StringBuffer hostHeader = new StringBuffer();
			// The Host header always carries an explicit port, falling back to the scheme default
			// when the URL has none.
			int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
			hostHeader.append(url.getHost()).append(":").append(port);
			Header header = new Header("Host", hostHeader.toString(), true);
			getMethod.addRequestHeader(header);
			
			client.executeMethod(getMethod);

			InputStream response = getMethod.getResponseBodyAsStream();
			// read the response body.
		  ByteArrayOutputStream out = new ByteArrayOutputStream(10000);
		  byte[] b = new byte[10000];  
		  // The whole body is buffered in memory before the connection is released.
		  for (int count = response.read(b); count != -1; count = response.read(b)) { out.write(b, 0, count); }
		  response.close();
		  out.close();

		  return new HttpClientContentAsStreamWrapper(getMethod,out);
		  
		} finally
		{
			if (getMethod != null)
			{
				getMethod.releaseConnection();
				// Idle pooled connections are closed after every request, so connections are not
				// reused across calls.
				client.getHttpConnectionManager().closeIdleConnections(0);
			}
		}
	}
	

	public String getContent(HttpClient client, String urlString ) throws IOException, HttpException, MalformedURLException
	{
		HttpClientContentAsStreamWrapper wrapper = getContentStream(client, urlString);
		if (wrapper == null) return null;
  	ByteArrayOutputStream stream = wrapper.getOutputStream();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return stream.toString("UTF-8");
	}

	
	public HttpClientContentAsBytesWrapper getContentAsBytes(HttpClient client, String urlString ) throws IOException, HttpException, MalformedURLException
	{
		HttpClientContentAsStreamWrapper wrapper = getContentStream(client, urlString);
		if (wrapper == null) return null;
		return new HttpClientContentAsBytesWrapper(wrapper);
	}
	
	
}
