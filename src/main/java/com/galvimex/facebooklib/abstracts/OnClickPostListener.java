/*
 * Callback that receives the Post the user clicked.
 */
package com.galvimex.facebooklib.abstracts;

import com.galvimex.facebooklib.bo.Post;

public interface OnClickPostListener {

	public void onClickPost(Post post);
}
