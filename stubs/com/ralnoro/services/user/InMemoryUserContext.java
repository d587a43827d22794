/*
 * Stand-in for the platform's user service, which can't be had here: a user known by name.
 */
package com.ralnoro.services.user;

public class InMemoryUserContext implements UserContextInterface
{
	private String userName = null;

	public InMemoryUserContext(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}
}
