// Stand-in for the Facebook SDK's LoginResult (no SDK here): the logged-in user's id and name.
package com.facebook.login;

/**
 * The SDK's LoginResult holds an access token and permissions, not these fields.
 */
public class LoginResult {
    public final String userId;
    public final String userName;

    public LoginResult(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
