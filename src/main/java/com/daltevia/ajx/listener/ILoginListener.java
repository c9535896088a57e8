/*
 * Callbacks for sending a verification code, for login success, and for server error messages.
 */
package com.daltevia.ajx.listener;

public interface ILoginListener extends IBaseListener{
	
	
	void sendVCodeSuccess();

	void sendVCodeFaild(String msg);

	void loginSuccess();

	void serverExecption(String msg);//服务器异常返回信息
}
