/*
 * Writes one log4j INFO line per request, and only in the response phase, where the status is
 * known; the request-phase hook does nothing.
 */
package com.welranix.filter;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

import org.apache.log4j.Logger;

public class Log4jFilter implements ContainerRequestFilter, ContainerResponseFilter{
	private static Logger log = Logger.getLogger(Log4jFilter.class);
	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		// 每个请求只记一行, 在响应时写出
	}

	@Override
	public void filter(ContainerRequestContext requestContext,
			ContainerResponseContext responseContext) throws IOException {
		// The path is taken without its query string, giving lines like "GET /user/zhangsan -->
		// 200", which MainTest searches for.
		log.info(requestContext.getMethod() + " " + requestContext.getUriInfo().getRequestUri().getPath()
				+ " --> " + responseContext.getStatus());
	}

}
