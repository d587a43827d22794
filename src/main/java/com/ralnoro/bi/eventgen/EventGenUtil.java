package com.ralnoro.bi.eventgen;

import com.ralnoro.bi.dashboard.common.Logger;
import com.ralnoro.bi.dashboard.mock.DashboardServicesMock;
import com.ralnoro.framework.services.ServicesFacadeInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.io.File;
import java.io.InputStream;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.exolab.castor.mapping.Mapping;
import org.xml.sax.InputSource;

/**
 * This class provides utilities to help various event generator related classes.
 *
 */
public class EventGenUtil
{
	private static Logger logger = Logger.getLogger(EventGenUtil.class);
	private static String CONFIG_CASTOR_PATH = "com/ralnoro/bi/eventgen/config/";

	/**
	 * This method loads in the Castor mapping from the specified filename, from the
	 * standard location for Castor mappings specified with the module
	 * 
	 * @param object
	 *            - used to get the classloader
	 * @param mappings
	 *            - file names. If they start with "path=", the name following
	 *            "path=" is assumed to be the full resource path. Otherwise, the
	 *            file name is looked for in a default location.
	 */
	public static Mapping getMapping(Object object, String[] mappings)
	{

		ClassLoader cl = object.getClass().getClassLoader();
		Mapping mapping = new Mapping();

		// All files load into the one Mapping, in array order; for example "path=a/b.xml" loads
		// "a/b.xml", while "x.xml" loads "com/ralnoro/bi/eventgen/config/x.xml".
		for (String mappingFile : mappings)
		{
			String castorMapping;
			// if it starts with "path=", find the resource by specified path.
			if (mappingFile.startsWith("path="))
			{
				castorMapping = mappingFile.substring("path=".length());
			}
			else
			{
				castorMapping = CONFIG_CASTOR_PATH + mappingFile;
			}

			if (logger.isDebugEnabled())
				logger.debug("Getting mapping stream: " + castorMapping);
			// The class loader of the object's class is used, so the resource must be visible to
			// it.
			InputStream mappingIn = cl.getResourceAsStream(castorMapping);

			mapping.loadMapping(new InputSource(mappingIn));
		}
		return mapping;
	}

	/**
	 * This method resolves the service endpoint by looking up the
	 * componentName in the ConfigurationService, if provided.
	 * Takes input for componentName and svcEndpointUrl
	 * @param cs - used if componentName is not null
	 * @param componentName - valid Software Component name
	 * @param svcEndpointUrl
	 * @return the resolved endpoint, or null if the component could not be resolved
	 */
	public static String resolveSvcEndpoint(ConfigurationServiceInterface cs, String componentName, String svcEndpointUrl)
	{
		String retval = null;
		// With a blank or null componentName, svcEndpointUrl is returned as given.
		if ( componentName != null && componentName.trim().length() != 0 )
		{
			String retUrl = null;
		    ApplicationRegistration registration = null;
	        
		    try { 
		        // Only IllegalStateException is caught here; other failures from the lookup
		        // propagate.
		        registration = cs.getRegistration(componentName);
		    } catch (IllegalStateException e) {
		        logger.error("Couldn't find Software Component: " + componentName);
		        return null;
		    }

	        if(registration == null) 
	        	return null;

			retUrl = registration.getUrl();
			// TODO - should this be returned by the config Service?
			DashboardServicesMock ds = DashboardServicesMock.getInstance();
			String secureHostPortOverride = ds.getSecureHostPortOverride();
			if ( secureHostPortOverride != null )
			{
				// The override keeps only the scheme and the last path segment (a trailing "/"
				// aside) of the registered URL.
				retUrl = getBaseUrlOverride(secureHostPortOverride,retUrl);
				System.out.println(EventGenUtil.class.getName() + ": set secureHostPortOverride:" + secureHostPortOverride);
				System.out.println(EventGenUtil.class.getName() + ": using :" + retUrl);
			}

			// strip any trailing "/" from the retUrl
			retUrl =  (retUrl.endsWith("/") ? retUrl.substring(0,retUrl.length() - 1) : retUrl);

	        retval = retUrl + svcEndpointUrl;
			
		} else {
			retval = svcEndpointUrl;
		}
		return retval;
	}
	
	public static RPCServiceClientWrapper makeAuthenticatedServiceClientWrapper(String svcEndpoint, UserContextInterface clientUserContext, ServicesFacadeInterface services, String logoffUrl)
		throws Exception {
		RPCServiceClient serviceClient = new RPCServiceClient(null,null);
		
		Options options = serviceClient.getOptions();
		
		options.setCallTransportCleanup(true);
		// Chunking is turned off and HTTP/1.0 is set, so requests are sent unchunked.
		options.setProperty("__CHUNKED__",false);
		options.setProperty("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
		
        
        /* proxy handling */ 
        String proxyServer = System.getProperty("http.proxyServer");
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 80 is used when the proxy port property is absent or not a number.
        int proxyPortNum = 80;

        if (proxyServer != null)
        {
        	if (proxyPort != null)
        	{
        		try
        		{
        			proxyPortNum = Integer.parseInt(proxyPort);
        		}
        		catch (NumberFormatException nfe)
        		{
        			// ignore
        		}
        	}
          	HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
          	proxyProperties.setProxyName(proxyServer);
          	proxyProperties.setProxyPort(proxyPortNum);
            
          	options.setProperty("PROXY", proxyProperties);
        }

        
        EndpointReference targetEPR = new EndpointReference(svcEndpoint);
        options.setManageSession(true);

        DashboardServicesMock ds = DashboardServicesMock.getInstance();

        String sessionCookieName = ds.getSessionCookieName();
		if ( sessionCookieName != null )
		{
	        options.setProperty("customCookieID",sessionCookieName);
			System.out.println(EventGenUtil.class.getName() + ": set customCookieID:" + sessionCookieName);
		}

		long webServiceTimeout = ds.getWebServiceTimeout();
        // A zero or negative timeout leaves the client's default timeout in place.
        if (webServiceTimeout > 0) 
        { // set the max message time
        	options.setTimeOutInMilliSeconds(webServiceTimeout); 
        }
        
        options.setTo(targetEPR);
        
        
        return new RPCServiceClientWrapper(clientUserContext, services, serviceClient,logoffUrl);
	}
	
	
	/**
	 * This method attempts to invoke the specified RPC call.  If it fails, it tries to obtain
	 * a sessionContext and a sessionRequest to access the remote server using URL token-based
	 * authentication.  The target endpoint of the client is changed for the token-based call
	 * and set back to its original value afterwards.
	 * @param wrapper
	 * @param call
	 * @param params
	 * @param returnTypes
	 * @return the response, or null
	 * @throws Axis2RPCInvocationException
	 * @throws SessionContextCreationException 
	 */
	public static Object[] invokeRPCBlockingAuthenticated(RPCServiceClientWrapper wrapper, QName call, Object[] params, Class[] returnTypes )
		throws Axis2RPCInvocationException, SessionContextCreationException
	{
		if ( wrapper == null )
		{
			return null;
		}
		
		RPCServiceClient serviceClient = wrapper.getRPCServiceClient();	
		Object[] responseWrapper = null;
		
		// The original endpoint and timeout are saved so the finally block can restore the
		// endpoint after a token-URL call.
		EndpointReference origERef = serviceClient.getOptions().getTo();
		long webServiceTimeout = serviceClient.getOptions().getTimeOutInMilliSeconds();
		
		try
		{
			// The plain call is tried only for a wrapper that is neither due to authenticate nor
			// stateless; a null response or an exception falls through to token-based auth.
			if (!wrapper.needsToAuthenticateNow() && !wrapper.isStateless())
			{
				// fall through to the auth failure recovery logic, if possible
				try {
					// try to invoke without token based auth.
					if (logger.isDebugEnabled())
						logger.debug("invoking - " + call.getLocalPart() + ", timeout=" + webServiceTimeout);
					responseWrapper = serviceClient.invokeBlocking(call, params, returnTypes);
					if (logger.isDebugEnabled())
						logger.debug("done invoking - " + call.getLocalPart());
				
					if (responseWrapper != null)
					{
						return responseWrapper;
					}
				} catch (Exception e)
				{
					logger.debug("Exception invoking " + call.getLocalPart() + " - will try again - " + e.getMessage());
				}
			}	

			HTTPContentStreamer streamer = HTTPContentStreamer.getInstance();
			String link = origERef.getAddress();
			SessionContextInterface sessionCtx = wrapper.getSessionContextForClient();
			if ( sessionCtx == null )
				return null; // we can't do anything w/out a sessionContext
			String[] info = streamer.createSessionInfo(link,wrapper);
			if ( info == null )
			{
				return null; // we couldn't do anything
			}
			String remoteUrl = info[0];
			
			// The session-id parameter is appended after the request URL; for example "u?x" and
			// "saspfs_sessionid=k" give "u?x&saspfs_sessionid=k".
			remoteUrl = remoteUrl + "&"+info[1];
			
			// point the client at the token-authenticated URL; the original is restored in finally
			serviceClient.getOptions().setTo(new EndpointReference(remoteUrl));
			
			if (logger.isDebugEnabled())
				logger.debug("invoking - " + call.getLocalPart() + ", timeout=" + webServiceTimeout);
			responseWrapper = serviceClient.invokeBlocking(call, params, returnTypes);
			if (logger.isDebugEnabled())
				logger.debug("done invoking - " + call.getLocalPart());
			return responseWrapper;
		} catch( Exception e )
		{
			logger.debug("Exception invoking " + call.getLocalPart() + ", which may be ok if session timed out: " + e.getMessage());
			// Other exceptions return whatever response was last received, usually null.
			if ( e instanceof AxisFault )
			{
				throw new Axis2RPCInvocationException((AxisFault)e);
			} else if ( e instanceof SessionContextCreationException )
			{
				throw (SessionContextCreationException)e;
			} else { 
				return responseWrapper;
			}
		} finally {
			// return options back to as what they were before
			serviceClient.getOptions().setTo(origERef);
			// Stateless wrappers drop their session after every call, whatever the outcome.
			if (wrapper.isStateless())
			{
				wrapper.destroySession();
			}
		}
	}
	
	/**
	 * Add a trailing file.separator to a path (if not already there)
	 * @param curPath
	 * @return the path with a trailing separator
	 */
	public static String fixDirPath(String curPath)
	{
		if ( ! curPath.endsWith(File.separator) )
		{
			curPath = curPath + File.separator;
		}
		return curPath;
	}
	
	
    private static String getBaseUrlOverride(String overrideHostPort, String baseUrl)
    {
    	
        StringBuffer retval = new StringBuffer();
        int pos1 = baseUrl.indexOf( "://" );
        String protocol = baseUrl.substring( 0, pos1+3 );
    	// the last path segment, a trailing "/" aside; a bare "/" after the host stays "/"
    	pos1 = Math.max( baseUrl.lastIndexOf( "/", baseUrl.length() - 2 ), baseUrl.indexOf( "/", pos1+3 ) );
        String servletContextPath = baseUrl.substring( pos1 );
        retval.append(protocol).append(overrideHostPort).append(servletContextPath);
    	return retval.toString();
    }
    
    public static void limitRepeatedWarnings(Logger logger, String msg, int attempt, int frequency)
    {
    	if (logger == null) return;
    	
    	// For example, with frequency 10, attempts 1, 10, 20 and so on log at warn level and the
    	// rest at debug; frequency must not be zero.
    	if (attempt == 1)
    	{
			logger.warn(msg); // always log the first time
		} else if (attempt % frequency == 0)
		{
			logger.warn(msg);
		} else
		{
			if (logger.isDebugEnabled())
				logger.debug(msg);
		}
    }
}
