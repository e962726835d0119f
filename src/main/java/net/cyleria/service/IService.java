/*
 * Shared URL prefixes. Service paths appended to url begin with a slash.
 */
package net.cyleria.service;

public interface IService {

	public static final String project_url = "http://api.freight.example:8080/mobileapp/";
	public static final String url = "http://api.freight.example:8080/mobileapp/rs";
}
