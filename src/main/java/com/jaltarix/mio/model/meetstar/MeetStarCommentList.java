package com.jaltarix.mio.model.meetstar;

import com.jaltarix.mio.model.homepage.news.CommentReplyList;

/**
 * 约星评论
 */
public class MeetStarCommentList extends CommentReplyList {
}
