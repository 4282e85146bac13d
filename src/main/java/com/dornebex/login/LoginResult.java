package com.dornebex.login;

/**
 * The account a login ended in, as the SDK server answered it.
 */
public class LoginResult {
	private String uid;
	private String uname;
	private String token;
	private String timeStamp;

	/**
	 * LoginStrategy.answered builds this from the "uid", "uname", "token" and "timestamp" fields
	 * of the server answer.
	 */
	public LoginResult(String uid, String uname, String token, String timeStamp) {
		this.uid = uid;
		this.uname = uname;
		this.token = token;
		this.timeStamp = timeStamp;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getToken() {
		return token;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
