/*
 * Reports photo upload results, with the image URL on success, plus two display refresh callbacks.
 */
package com.daltevia.ajx.listener;

public interface IUploadListener extends IBaseListener{
	
	
	void photoUploadSuccess(String imageUrl);

	void photoUploadFail();
	void updateUserShowWeiget();
	void resetAccountDialog();
}
