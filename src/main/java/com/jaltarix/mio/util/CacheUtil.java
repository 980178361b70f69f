/*
 * Reads and writes values kept in ACache under fixed string keys, for login state and profile data
 * written elsewhere. Followed stars are stored as one map keyed by star id. That map and the draft
 * map are updated by reading the whole map, changing one entry and writing it back. The company
 * contact keys come from CompanyUtils, which fills them.
 */
package com.jaltarix.mio.util;

import android.content.Context;
import android.text.TextUtils;

import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.model.star.CaoGaoEntity;
import com.jaltarix.mio.model.star.CareStar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 读取 ACache 中保存的登录状态和用户数据（key 与写入处一致）
 */
public class CacheUtil {

    public static boolean isLogin(Context context) {
        // Only the exact text "true" counts as logged in; a missing entry gives false.
        return "true".equals(ACache.get(context).getAsString("isLogin"));
    }

    public static String getUserId(Context context) {
        return ACache.get(context).getAsString("wpuser_id");
    }

    //密码的 SHA1：登录时只缓存它，不存明文
    public static String getPassword(Context context) {
        return ACache.get(context).getAsString("password");
    }

    //接口验证用：密码 SHA1 的前十位
    public static String getPassword10(Context context) {
        String password = getPassword(context);
        // An empty or missing value returns null; otherwise the value needs at least ten
        // characters, or substring throws.
        return TextUtils.isEmpty(password) ? null : password.substring(0, 10);
    }

    //极光推送别名是否已设置
    public static String getTagState(Context context) {
        return ACache.get(context).getAsString("hasTag");
    }

    public static MySimpleDetail getMyDetail(Context context) {
        return (MySimpleDetail) ACache.get(context).getAsObject("myDetail");
    }

    //最后查看的明星id
    public static String getLastStar(Context context) {
        return ACache.get(context).getAsString("startId");
    }

    public static String getIfCareStar(Context context) {
        return ACache.get(context).getAsString("ifCare");
    }

    public static String getCompanyPhone(Context context) {
        return ACache.get(context).getAsString(CompanyUtils.PHONE);
    }

    public static String getCompanyAdress(Context context) {
        return ACache.get(context).getAsString(CompanyUtils.ADDRESS);
    }

    /**
     * 关注的明星，key 为 star_id
     */
    @SuppressWarnings("unchecked")
    public static HashMap<Integer, CareStar> getFollowStar(Context context) {
        HashMap<Integer, CareStar> map = (HashMap<Integer, CareStar>) ACache.get(context).getAsObject("followStar");
        // With nothing cached, an empty LinkedHashMap is returned, so the first single-star save
        // starts an insertion-ordered map.
        return map == null ? new LinkedHashMap<Integer, CareStar>() : map;
    }

    public static CareStar getFirstFollowStar(Context context) {
        HashMap<Integer, CareStar> map = getFollowStar(context);
        // Takes the first entry in the map's iteration order, which is insertion order for maps
        // written by saveFollowStar(list).
        return map.isEmpty() ? null : map.values().iterator().next();
    }

    public static void saveFollowStar(Context context, ArrayList<CareStar> list) {
        LinkedHashMap<Integer, CareStar> map = new LinkedHashMap<>();
        // Replaces the whole cached map; a repeated star_id keeps its first position but takes the
        // later object.
        for (CareStar star : list) {
            map.put(star.getStar_id(), star);
        }
        ACache.get(context).put("followStar", map);
    }

    public static void saveFollowStar(Context context, CareStar star) {
        HashMap<Integer, CareStar> map = getFollowStar(context);
        map.put(star.getStar_id(), star);
        ACache.get(context).put("followStar", map);
    }

    public static void deleteFollowStar(Context context, CareStar star) {
        HashMap<Integer, CareStar> map = getFollowStar(context);
        map.remove(star.getStar_id());
        ACache.get(context).put("followStar", map);
    }

    /**
     * 草稿箱，key 为草稿id
     */
    @SuppressWarnings("unchecked")
    public static HashMap<Integer, CaoGaoEntity> getCaoGaoList(Context context) {
        return (HashMap<Integer, CaoGaoEntity>) ACache.get(context).getAsObject("CaoGaoList");
    }

    public static void removeCaoGaoOneData(Context context, int id) {
        HashMap<Integer, CaoGaoEntity> map = getCaoGaoList(context);
        if (map != null) {
            // The int is boxed to an Integer key here; a missing id leaves the map unchanged, but
            // it is still written back.
            map.remove(id);
            ACache.get(context).put("CaoGaoList", map);
        }
    }
}
