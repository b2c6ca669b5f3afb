// Stand-in for the Minxing connector SDK's OcuAccount: calls the Minxing server's REST API
// at root_url + api_prefix over HTTP, with Jackson for the JSON answers.
package com.minxing.connector.ocu;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class OcuAccount {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private String rootUrl;
	private String apiPrefix;
	private String clientAccessToken;

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public void setApiPrefix(String apiPrefix) {
		this.apiPrefix = apiPrefix;
	}

	public void setClientAccessToken(String clientAccessToken) {
		this.clientAccessToken = clientAccessToken;
	}

	/** The user that the token (an Authorization header as it came) belongs to, or null. */
	public User getUserInfo(String token) {
		return get("/users/current", token, new TypeReference<User>() {});
	}

	/** The members of the given departments, as the connector's client sees them, or null. */
	public List<UserInfo> getUserByDeptCodes(List<String> deptCodes, int user_id) {
		try {
			String query = "?dept_codes=" + URLEncoder.encode(String.join(",", deptCodes), "UTF-8")
					+ "&user_id=" + user_id;
			return get("/departments/users" + query, "Bearer " + clientAccessToken,
					new TypeReference<List<UserInfo>>() {});
		} catch (IOException e) {
			return null;
		}
	}

	private <T> T get(String path, String authorization, TypeReference<T> type) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(rootUrl + apiPrefix + path).openConnection();
			conn.setRequestProperty("Authorization", authorization);
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return MAPPER.readValue(in, type);
			}
		} catch (IOException e) {
			return null;
		}
	}
}
