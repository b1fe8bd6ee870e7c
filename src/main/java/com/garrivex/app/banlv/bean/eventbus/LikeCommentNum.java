/*
 * Carries four ints set by the constructor, where flag fills isMaster and index fills position.
 */
package com.garrivex.app.banlv.bean.eventbus;

public class LikeCommentNum {

	public int isMaster;
	public int position;
	public int likeNumber;
	public int commentNum;

	public LikeCommentNum(int flag, int index, int like, int comment) {
		isMaster = flag;
		position = index;
		likeNumber = like;
		commentNum = comment;
	}

}
