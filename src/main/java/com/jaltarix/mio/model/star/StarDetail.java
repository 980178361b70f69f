/*
 * Read-only star profile with counts, several int flags, location text and a list of BannerBean
 * entries; is_sign is the only field with a setter. BannerBean is a static nested read-only record
 * of type, jump_id, extra and md5.
 */
package com.jaltarix.mio.model.star;

import java.util.List;

/**
 * 明星详情
 */
public class StarDetail {
    private int star_id;
    private String starname;
    private String head_pic;
    private int follow_num;
    private int is_follow;
    private int is_sign;
    private String location;
    private int is_lighting;
    private int is_light;
    private int light_num;
    private int is_selling;
    private int is_vote;
    private int vote_num;
    private List<BannerBean> banner;

    public int getStar_id() {
        return star_id;
    }

    public String getStarname() {
        return starname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_sign() {
        return is_sign;
    }

    /**
     * Only mutator in the class. Changing is_sign touches no count or other flag, and all of them
     * keep their loaded values.
     */
    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getLocation() {
        return location;
    }

    public int getIs_lighting() {
        return is_lighting;
    }

    public int getIs_light() {
        return is_light;
    }

    public int getLight_num() {
        return light_num;
    }

    public int getIs_selling() {
        return is_selling;
    }

    public int getIs_vote() {
        return is_vote;
    }

    public int getVote_num() {
        return vote_num;
    }

    /**
     * Returns the stored list reference, which is null when no banners were filled, so callers
     * iterating it must check first.
     */
    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * Static, so instances exist without an enclosing StarDetail.
     */
    public static class BannerBean {
        private String type;
        private int jump_id;
        private String extra;
        private String md5;

        public String getType() {
            return type;
        }

        public int getJump_id() {
            return jump_id;
        }

        public String getExtra() {
            return extra;
        }

        public String getMd5() {
            return md5;
        }
    }
}
