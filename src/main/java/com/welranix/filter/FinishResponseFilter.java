/*
 * Runs after each JAX-RS response is produced and calls cleanUserFromThread on the shared
 * UserManager instance, once per request.
 */
package com.welranix.filter;

import com.welranix.util.UserManager;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

public class FinishResponseFilter implements ContainerResponseFilter{
	UserManager um = UserManager.getInstance();
	@Override
	public void filter(ContainerRequestContext requestContext,
			ContainerResponseContext responseContext) throws IOException {
		um.cleanUserFromThread();
	}

}
