package cn.solvario.sdk.model;

/**
 * An SDK account as the client keeps it.
 */
public class User {
	public int id;
	public String userName;
	public String password;
	public String bindMobile;
}
