/*
 * Starts an embedded Jetty server on the configured port, default 5080, which sends every request
 * path to a Jersey servlet built from MainApplication, then blocks the calling thread until the
 * server stops.
 */
package com.welranix.main;

import com.welranix.datasource.ConnectionManager;
import com.welranix.util.MxConfig;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;

public class Main {


	public void start() throws Exception{

		// Set before MainApplication is built, because MxConfig falls back to this class loader
		// when it looks for runtime.properties.
		Thread.currentThread().setContextClassLoader(MainApplication.class.getClassLoader());

		ServletContextHandler sch = new ServletContextHandler();
		sch.setContextPath("/");
		MainApplication resource = new MainApplication();

		ServletContainer sc = new ServletContainer(resource);
		ServletHolder holder = new ServletHolder(sc);

		sch.addServlet(holder, "/*");

		Server server = new Server(Integer.parseInt(MxConfig.getValue("port", "5080")));

		server.setHandler(sch);
		server.start();
		server.join();
		
	}

	public void stop()
	{
		// Only closes the connection manager and leaves the Jetty server running.
		ConnectionManager.shutdown();
	}
	
	public static void main(String[] args) throws Exception{
		new Main().start();
	}
}
