/*
 * Holds the current user's profile summary, including follow counts and list-valued location and
 * labels. It is a plain java.io.Serializable bean with a readable toString.
 */
package com.jaltarix.mio.model.my;

import java.io.Serializable;
import java.util.List;

/**
 * 我的共有信息
 */

public class MySimpleDetail implements Serializable{
    public int wpuser_id;
    public String username;
    public String head_pic;
    public int followed_num;
    public int follow_star_num;
    public int follow_user_num;
    public String gender;
    public String birthdate;
    /**
     * Java serialization writes whatever list implementation is stored here, so that list must
     * itself be serializable or writing the object fails. The same holds for label.
     */
    public List<String> location;
    public String signature;
    public List<String> label;

    @Override
    public String toString() {
        return "MySimpleDetail{" +
                "wpuser_id=" + wpuser_id +
                ", username='" + username + '\'' +
                ", head_pic='" + head_pic + '\'' +
                ", followed_num=" + followed_num +
                ", follow_star_num=" + follow_star_num +
                ", follow_user_num=" + follow_user_num +
                ", gender='" + gender + '\'' +
                ", birthdate='" + birthdate + '\'' +
                ", location=" + location +
                ", signature='" + signature + '\'' +
                ", label=" + label +
                '}';
    }
}
