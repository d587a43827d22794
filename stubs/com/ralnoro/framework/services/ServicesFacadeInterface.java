/*
 * Stand-in for the platform's services facade, which can't be had here.
 */
package com.ralnoro.framework.services;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * This interface gives access to the platform's services.
 *
 */
public interface ServicesFacadeInterface
{
	/**
	 * Creates a new session context for the user.
	 * @param userCtx
	 * @return the new session context
	 * @throws RemoteException
	 */
	public SessionContextInterface createSessionContext(UserContextInterface userCtx) throws RemoteException;
}
