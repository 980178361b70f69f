/*
 * A comment: all the reply fields plus a reply count.
 */
package com.jaltarix.mio.model.homepage.news;

/**
 * 评论
 */
public class CommentBean extends CommentReplyList {
    private int reply_num;

    public int getReply_num() {
        return reply_num;
    }
}
