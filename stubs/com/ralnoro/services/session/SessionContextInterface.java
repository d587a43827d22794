/*
 * Stand-in for the platform's session service, which can't be had here.
 */
package com.ralnoro.services.session;

import java.rmi.RemoteException;

/**
 * This interface is a user's session on the platform.
 *
 */
public interface SessionContextInterface
{
	/**
	 * @return the key that identifies this session context
	 * @throws RemoteException - NoSuchObjectException once the context is destroyed
	 */
	public String getEntityKey() throws RemoteException;

	public void setAttribute(String name, Object value) throws RemoteException;

	/**
	 * Destroys this session context.
	 * @throws RemoteException - NoSuchObjectException once the context is destroyed
	 */
	public void destroy() throws RemoteException;
}
