/*
 * Rejects each JAX-RS request whose Authorization header is missing or fails
 * UserManager.validUser, aborting it before it reaches a resource method.
 */
package com.welranix.filter;

import com.welranix.util.UserManager;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

public class OAuthRequestFilter implements ContainerRequestFilter{
	UserManager um = UserManager.getInstance();
	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		String auth=requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);
		if (auth == null) {
			// Both rejections send HTTP status 400, with 401 only in the code field of the JSON
			// body.
			requestContext
					.abortWith(Response.status(Response.Status.BAD_REQUEST)
							.entity("{\"code\":401,\"message\":\"token为空\"}")
							.build());
			return;
		}
		// The whole header value, including any scheme prefix, goes to validUser unchanged.
		if(!um.validUser(auth)){
			requestContext.abortWith(Response.status(Response.Status.BAD_REQUEST)
					.entity("{\"code\":401,\"message\":\"token失效\"}").build());
			return;
		}
	}

	
}
