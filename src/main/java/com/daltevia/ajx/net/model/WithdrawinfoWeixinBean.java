/*
 * Declares an empty Serializable type, with no fields, methods or state.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;

public class WithdrawinfoWeixinBean implements Serializable {
}
