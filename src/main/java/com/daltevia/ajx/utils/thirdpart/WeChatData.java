/*
 * Serializable holder of a WeChat share's thumbnail path, description, title and URL, set by its
 * constructor in that order.
 */
package com.daltevia.ajx.utils.thirdpart;

import java.io.Serializable;

public class WeChatData  implements Serializable{
	// 缩略图路径
	public String thumbnail;
	// 描述内容
	public String content;
	// 标题
	public String title;
	// url
	public String url;

	public WeChatData(String thumb, String con, String title, String url) {
		this.thumbnail = thumb;
		this.content = con;
		this.title = title;
		this.url = url;
	}

}
