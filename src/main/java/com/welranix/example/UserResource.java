/*
 * Serves read-only JSON lookups of users over JAX-RS, each answered by the shared UserManager
 * singleton held in um, with the department lookup also scoped to the caller's own user id.
 */
package com.welranix.example;

import com.minxing.connector.ocu.User;
import com.minxing.connector.ocu.UserInfo;
import com.welranix.util.UserManager;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("user")
@Produces(MediaType.APPLICATION_JSON)
public class UserResource {
	UserManager um = UserManager.getInstance();

	// 当前用户
	@GET
	public User getCurrentUser() {
		return um.getCurrentUser();
	}

	// 逗号分隔的部门下的用户
	@GET
	@Path("dept/{codes}")
	public List<UserInfo> getUserByDeptCodes(@PathParam("codes") String codes) {
		// Splits on commas, so "D01,D02" becomes two codes; getCurrentUser must not return null
		// here, or getId throws NullPointerException.
		return um.getUserByDeptCodes(Arrays.asList(codes.split(",")), um.getCurrentUser().getId());
	}

	// 登录过的用户
	@GET
	@Path("{login_name}")
	public User getUserByLoginName(@PathParam("login_name") String login_name) {
		return um.getUserByLoginName(login_name);
	}
}
