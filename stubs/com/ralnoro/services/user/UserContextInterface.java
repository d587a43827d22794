/*
 * Stand-in for the platform's user service, which can't be had here.
 */
package com.ralnoro.services.user;

/**
 * This interface is a user known to the platform.
 *
 */
public interface UserContextInterface
{
	public String getUserName();
}
