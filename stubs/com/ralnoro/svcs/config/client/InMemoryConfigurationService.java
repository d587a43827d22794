/*
 * Stand-in for the platform's configuration service, which can't be had here: it keeps the
 * registrations that its caller adds, in memory.
 */
package com.ralnoro.svcs.config.client;

import java.util.HashMap;

public class InMemoryConfigurationService implements ConfigurationServiceInterface
{
	private HashMap registrations = new HashMap();

	public void addRegistration(String componentName, ApplicationRegistration registration)
	{
		registrations.put(componentName, registration);
	}

	public ApplicationRegistration getRegistration(String componentName)
	{
		ApplicationRegistration registration = (ApplicationRegistration)registrations.get(componentName);
		if ( registration == null )
			throw new IllegalStateException("Unknown software component: " + componentName);
		return registration;
	}
}
