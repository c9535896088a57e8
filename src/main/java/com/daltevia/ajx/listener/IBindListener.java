/*
 * Reports the outcome of a bind: success, no account to bind, or a server error message.
 */
package com.daltevia.ajx.listener;

public interface IBindListener extends IBaseListener {
	void bindSuccess();

	// 没有账号要注册
	void noBind();

	void serverExecption(String msg);
}
