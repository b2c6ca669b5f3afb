// Stand-in for the Minxing connector SDK's User: the fields this service reads and answers.
package com.minxing.connector.ocu;

public class User {

	private int id;
	private String login_name;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
