/*
 * Stand-in for the platform's session service, which can't be had here: a session context held
 * in memory, with a unique key, whose calls fail with NoSuchObjectException once it is destroyed.
 */
package com.ralnoro.services.session;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.UUID;

public class InMemorySessionContext implements SessionContextInterface
{
	private String entityKey = null;
	private HashMap attributes = new HashMap();
	private boolean destroyed = false;

	public InMemorySessionContext(String userName)
	{
		this.entityKey = userName + "-" + UUID.randomUUID();
	}

	public String getEntityKey() throws RemoteException
	{
		checkExists();
		return entityKey;
	}

	public void setAttribute(String name, Object value) throws RemoteException
	{
		checkExists();
		attributes.put(name, value);
	}

	public void destroy() throws RemoteException
	{
		checkExists();
		attributes.clear();
		destroyed = true;
	}

	private void checkExists() throws NoSuchObjectException
	{
		if ( destroyed )
			throw new NoSuchObjectException("SessionContext " + entityKey + " was destroyed");
	}
}
