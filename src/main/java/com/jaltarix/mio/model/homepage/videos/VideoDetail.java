/*
 * A video detail response in three parts: the video itself, the stars linked to it, and its
 * comments, which reuse CommentBean. The nested types are static, so they can be created without a
 * VideoDetail. The getters return the stored lists themselves, not copies.
 */
package com.jaltarix.mio.model.homepage.videos;

import com.jaltarix.mio.model.homepage.news.CommentBean;

import java.util.List;

/**
 * 视频详情
 */
public class VideoDetail {
    private VideoBean video;
    private List<StarBean> star;
    private List<CommentBean> comment;

    public VideoBean getVideo() {
        return video;
    }

    public List<StarBean> getStar() {
        return star;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * The video's own fields; only is_collect can change after filling, through its setter.
     */
    public static class VideoBean {
        private int video_id;
        private String title;
        private String intro;
        private String location;
        private String datetime;
        private String username;
        private String head_pic;
        private int view_num;
        private int comment_num;
        private int is_collect;

        public int getVideo_id() {
            return video_id;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getLocation() {
            return location;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getUsername() {
            return username;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public int getView_num() {
            return view_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }
    }

    /**
     * A star linked to the video, with id, name and head picture, all read-only.
     */
    public static class StarBean {
        private int star_id;
        private String starname;
        private String head_pic;

        public int getStar_id() {
            return star_id;
        }

        public String getStarname() {
            return starname;
        }

        public String getHead_pic() {
            return head_pic;
        }
    }
}
