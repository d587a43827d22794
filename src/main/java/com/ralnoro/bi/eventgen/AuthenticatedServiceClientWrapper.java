package com.ralnoro.bi.eventgen;

import com.ralnoro.bi.dashboard.common.Logger;
import com.ralnoro.framework.services.ServicesFacadeInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

/**
 * This class holds the user context of a service client and the session context that is made
 * for it, to authenticate calls to remote services.
 *
 */
public class AuthenticatedServiceClientWrapper
{
	private static Logger logger = Logger.getLogger(AuthenticatedServiceClientWrapper.class );

	private UserContextInterface clientUserContext = null;
	private ServicesFacadeInterface services = null;
	/**
	 * Protected so the subclass can tell whether a session is held without creating one.
	 */
	protected SessionContextInterface sessionCtx = null;

	public AuthenticatedServiceClientWrapper(UserContextInterface clientUserContext, ServicesFacadeInterface services)
	{
		this.clientUserContext = clientUserContext;
		this.services = services;
	}

	/**
	 * Returns the session context of the client, creating one for the client's user context
	 * when none is held.
	 * @return the session context
	 * @throws SessionContextCreationException
	 */
	public SessionContextInterface getSessionContextForClient() throws SessionContextCreationException
	{
		// Created once and reused; when creation fails nothing is stored, so the next call tries
		// again.
		if ( sessionCtx == null )
		{
			try {
				sessionCtx = services.createSessionContext(clientUserContext);
			} catch (Exception e) {
				throw new SessionContextCreationException("Couldn't create a SessionContext: " + e.getMessage(), e);
			}
		}
		return sessionCtx;
	}

	/**
	 * Destroys the held session context and forgets it, so the next call to
	 * <code>getSessionContextForClient</code> creates a new one.
	 */
	public void destroySession()
	{
		if ( sessionCtx != null )
		{
			try {
				sessionCtx.destroy();
			} catch (Exception e) {
				// A failing destroy is only logged at debug level and is not passed on.
				logger.debug("Exception destroying sessionContext: " + e.getMessage());
			}
			// Cleared even when destroy threw, so the next request always gets a fresh session.
			sessionCtx = null;
		}
	}
}
