/*
 * An empty login response type that inherits all of its fields from User.
 */
package com.daltevia.ajx.net.response;

import com.daltevia.ajx.net.model.User;

public class LoginRes extends User {
}
