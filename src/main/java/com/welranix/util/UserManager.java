/*
 * Resolves OAuth tokens to platform users through one shared OcuAccount built from MxConfig. Each
 * resolved User is cached by token, and each login name is mapped to its latest token. validUser
 * binds the user to the calling thread, getCurrentUser reads it and cleanUserFromThread clears it,
 * so callers must pair the first with the last.
 */
package com.welranix.util;

import com.minxing.connector.ocu.OcuAccount;
import com.minxing.connector.ocu.User;
import com.minxing.connector.ocu.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserManager {

	/**
	 * Built when the class is first used, so ClientAccessToken is read at that moment; later
	 * changes in MxConfig do not reach oa.
	 */
	private static UserManager um = new UserManager();
	private OcuAccount oa;
	private Map<String, OcuAccount> ocuAccountMap = new HashMap<String, OcuAccount>();
	private Map<String, User> oauthMap = new ConcurrentHashMap<String, User>();
	private Map<String, String> loginMap = new ConcurrentHashMap<String, String>();
	ThreadLocal<User> userLocal = new ThreadLocal<User>();
	
	public UserManager()
	{
		 oa = new OcuAccount();
		 oa.setApiPrefix(MxConfig.getValue("api_prefix", "/api/v1"));
		 oa.setRootUrl(MxConfig.getValue("root_url", "http://0.0.0.0:3000"));
		 oa.setClientAccessToken(MxConfig.getValue("ClientAccessToken"));
	}
	
	public static UserManager getInstance()
	{
		return um;
	}
	
	public void register(String app_id,OcuAccount oa)
	{
		ocuAccountMap.put(app_id, oa);
	}
	
	public User getUserByLoginName(String login_name)
	{
		String token = loginMap.get(login_name);
		if(token!=null)
		{
			return oauthMap.get(token);
		}
		return null;
	}
	
	/**
	 * A cache hit returns without calling the platform; a token is only cached once it resolved to
	 * a user with a login name.
	 */
	public boolean validUser(String token)
	{
		
		User cached = oauthMap.get(token);
		if(cached!=null)
		{
			userLocal.set(cached);
			return true;
		}
		
		User user = oa.getUserInfo(token);
		if(user!=null && user.getLogin_name()!=null)
		{
			addUser(token,user);
			userLocal.set(user);
			return true;
		}
		return false;
	}
	
	/**
	 * Clears the thread-local so a reused thread does not keep the previous user.
	 */
	public void cleanUserFromThread()
	{
		userLocal.set(null);
	}
	
	public User getCurrentUser()
	{
		return userLocal.get();
	}
	
	public List<UserInfo> getUserByDeptCodes(List<String> depts,int user_id)
	{
		return oa.getUserByDeptCodes(depts, user_id);
	}
	
	/**
	 * Synchronized so the two map updates and the removal stay together. For example, if login
	 * "amy" holds token A and now validates with B, loginMap maps amy to B and A is dropped from
	 * oauthMap.
	 */
	private synchronized void addUser(String token,User u)
	{
		oauthMap.put(token, u);
		String oldToken = loginMap.put(u.getLogin_name(), token);
		if(oldToken!=null && !oldToken.equals(token))
		{
			oauthMap.remove(oldToken);
		}
	}
	
}
