package com.jaltarix.mio.model.star;

import com.jaltarix.mio.model.homepage.news.CommentBean;

/**
 * 话题评论
 */
public class CommonList extends CommentBean {
}
