// Stand-in for the Minxing connector SDK's UserInfo: a department member as the server lists it.
package com.minxing.connector.ocu;

public class UserInfo extends User {

	private String dept_code;

	public String getDept_code() {
		return dept_code;
	}

	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}
}
