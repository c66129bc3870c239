/*
 * A callback with one method for a login that succeeded and one for a login that failed.
 */
package com.soldevik.pinlife.controller;

public interface IUserLoginStatus {
	public void loginSuccess();
	
	public void loginFail();
}
