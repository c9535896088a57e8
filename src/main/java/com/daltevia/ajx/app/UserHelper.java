/*
 * Reads and writes the current User in AJXApp.PREF under the key "user".
 */
package com.daltevia.ajx.app;

import com.daltevia.ajx.net.model.User;

public class UserHelper {
	public static User getCurrentUser() {
		return AJXApp.PREF.getObject("user", User.class);
	}


	public static void updateUser(User user) {
		AJXApp.PREF.putObject("user", user);
	}
}
