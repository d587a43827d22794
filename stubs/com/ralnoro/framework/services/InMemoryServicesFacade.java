/*
 * Stand-in for the platform's services facade, which can't be had here: it creates in-memory
 * session contexts.
 */
package com.ralnoro.framework.services;

import com.ralnoro.services.session.InMemorySessionContext;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

public class InMemoryServicesFacade implements ServicesFacadeInterface
{
	public SessionContextInterface createSessionContext(UserContextInterface userCtx)
	{
		return new InMemorySessionContext(userCtx.getUserName());
	}
}
