/*
 * Stand-in for the platform's configuration service client, which can't be had here.
 */
package com.ralnoro.svcs.config.client;

/**
 * This interface looks up the registrations of software components.
 *
 */
public interface ConfigurationServiceInterface
{
	/**
	 * @param componentName
	 * @return the registration of the component
	 * @throws IllegalStateException if the component is not known
	 */
	public ApplicationRegistration getRegistration(String componentName);
}
