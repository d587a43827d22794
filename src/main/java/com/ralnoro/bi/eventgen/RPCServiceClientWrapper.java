package com.ralnoro.bi.eventgen;

import com.ralnoro.framework.services.ServicesFacadeInterface;
import com.ralnoro.services.user.UserContextInterface;

import org.apache.axis2.rpc.client.RPCServiceClient;

/**
 * This class holds an Axis2 RPCServiceClient with the user and session context that
 * authenticate its calls.
 *
 */
public class RPCServiceClientWrapper extends AuthenticatedServiceClientWrapper
{
	private RPCServiceClient serviceClient = null;
	private String logoffUrl = null;
	/**
	 * False by default: the session is kept and reused across calls until destroySession.
	 */
	private boolean stateless = false;

	public RPCServiceClientWrapper(UserContextInterface clientUserContext, ServicesFacadeInterface services, RPCServiceClient serviceClient, String logoffUrl)
	{
		super(clientUserContext, services);
		this.serviceClient = serviceClient;
		this.logoffUrl = logoffUrl;
	}

	public RPCServiceClient getRPCServiceClient()
	{
		return serviceClient;
	}

	/**
	 * A call needs token-based authentication while no session context is held: on the first call,
	 * and after <code>destroySession</code>.
	 * @return true if the next call must authenticate
	 */
	public boolean needsToAuthenticateNow()
	{
		// Also true after a failed session creation, since the inherited field then stays null.
		return sessionCtx == null;
	}

	/**
	 * A stateless wrapper drops its session after every call.
	 * @return true if the wrapper is stateless
	 */
	public boolean isStateless()
	{
		return stateless;
	}

	public void setStateless(boolean stateless)
	{
		this.stateless = stateless;
	}
}
