/*
 * Read-only pairing of one CircleBean header with a list of PostBean entries. CircleBean carries
 * name, picture, two counts and is_follow, its one mutable field. PostBean is an id and a title.
 */
package com.jaltarix.mio.model.star;

import java.util.List;

/**
 * 圈子详情
 */
public class CircleDetail {
    private CircleBean circle;
    private List<PostBean> post;

    public CircleBean getCircle() {
        return circle;
    }

    public List<PostBean> getPost() {
        return post;
    }

    /**
     * Static, so instances exist without an enclosing CircleDetail.
     */
    public static class CircleBean {
        private String starname;
        private String head_pic;
        private int follow_num;
        private int post_num;
        private int is_follow;

        public String getStarname() {
            return starname;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public int getFollow_num() {
            return follow_num;
        }

        public int getPost_num() {
            return post_num;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * Changing is_follow leaves follow_num at its loaded value, since the count has no setter.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }

    public static class PostBean {
        private int post_id;
        private String title;

        public int getPost_id() {
            return post_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
