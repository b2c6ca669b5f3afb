/*
 * Configures the Jersey application. It scans the packages listed in the configuration, registers
 * the request filters and the JSON provider, and opens the connection manager. It then loads the
 * client access token into MxConfig and adds a JVM shutdown hook that closes the connection
 * manager.
 */
package com.welranix.main;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.welranix.datasource.ConnectionManager;
import com.welranix.filter.FinishResponseFilter;
import com.welranix.filter.Log4jFilter;
import com.welranix.filter.OAuthRequestFilter;
import com.welranix.util.MxConfig;

import javax.ws.rs.ApplicationPath;

import org.glassfish.jersey.server.ResourceConfig;

@ApplicationPath("")
public class MainApplication extends ResourceConfig {

	public MainApplication() {
		System.out.println("我新建一个MainApplication");
		// package_names has no default, so a missing key yields null and the split below throws.
		String pcks = MxConfig.getValue("package_names");
		String[] ps = pcks.split(",");
		for(String p : ps)
		{
			packages(p);
		}
		register(OAuthRequestFilter.class);
		register(FinishResponseFilter.class);
		register(JacksonJsonProvider.class);
		register(Log4jFilter.class);

		ConnectionManager.init();
		MxConfig.initClientAccessToken();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

			@Override
			public void run() {
				ConnectionManager.shutdown();
			}
		}));
	}
}
