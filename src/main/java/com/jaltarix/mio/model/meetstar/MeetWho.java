/*
 * Holds one star entry with id, name, picture and int follow and vote values. Only is_vote and
 * vote_num have setters, and they are independent, so changing one never adjusts the other.
 */
package com.jaltarix.mio.model.meetstar;

/**
 * 想见的明星
 */
public class MeetWho {
    private int star_id;
    private String starname;
    private String head_pic;
    private int is_follow;
    private int is_vote;
    private int vote_num;

    public int getStar_id() {
        return star_id;
    }

    public String getStarname() {
        return starname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_vote() {
        return is_vote;
    }

    public void setIs_vote(int is_vote) {
        this.is_vote = is_vote;
    }

    public int getVote_num() {
        return vote_num;
    }

    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }
}
