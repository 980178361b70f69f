/*
 * Turns a push-message type and id into navigation: each recognised type picks a detail screen,
 * puts the id under that screen's extra key and starts it with FLAG_ACTIVITY_NEW_TASK. toIntent
 * takes a numeric id plus a separate url. jpushTo takes the id as a string, parses it for the
 * numeric types and returns the Intent it built. The static title is shared state, so setTitle
 * must be called before a "url" dispatch, because that branch copies whatever title was stored
 * last.
 */
package com.jaltarix.mio.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltarix.mio.activity.live.LiveDetailActivity;
import com.jaltarix.mio.activity.meetstar.MeetStarDetailActivity;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.HtmlShowActivity;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.model.homepage.ToWhoEvent;

import org.greenrobot.eventbus.EventBus;

public class JpushUtils {
    /**
     * The switch statements below match these same literals directly instead of reading the
     * fields, so editing a value here does not change routing.
     */
    public static String NEWS = "news";    //新闻页面
    public static String VIDEO = "video";    //点播新闻
    public static String LIVE_VIDEO = "live_video";    //直播新闻
    public static String POST = "post";    //圈子新闻
    public static String USER_CENTER = "user_center";     //用户中心
    public static String MEETING = "meeting";
    public static String URL = "url";
    /**
     * Read by both "url" branches; it keeps its last set value across calls and is null until
     * setTitle first runs.
     */
    public static String title;
    /**
     * Starts the screen for type at once. url is read only by the "url" case, which ignores id. An
     * unknown type does nothing, and a null type throws NullPointerException from the string
     * switch.
     */
    public static void toIntent(String type, int id, Context context,String url){
        Bundle bundle = new Bundle();
        Intent intent ;
        switch (type){
            case "news":
                bundle.putInt("news_id", id);
                intent = new Intent(context ,NewsActivity.class);
                // context may be an application or receiver context rather than an Activity, and
                // Android rejects starting an activity from such a context without this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "video":
                bundle.putInt("video_id", id);
                intent = new Intent(context ,VideoDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            // Live and on-demand video screens both read the id under the same "video_id" key.
            case "live_video":
                bundle.putInt("video_id", id);
                intent = new Intent(context , LiveDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "post":
                bundle.putInt("post_id", id);
                intent = new Intent(context , TopicDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "user_center":
                bundle.putInt("wpuser_id2", id);
                // Only this method adds type 0 for the user screen; the user_center branch of
                // jpushTo sends the id alone.
                bundle.putInt("type", 0);
                intent = new Intent(context , UserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "meeting":
                bundle.putInt("meetStar_id", id);
                intent = new Intent(context , MeetStarDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "url":
                bundle.putString("url",url);
                bundle.putString("title",title);
                intent = new Intent(context , HtmlShowActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            default:
                break;
        }

    }
    /**
     * Same routing as toIntent, but id arrives as a string. The numeric types parse it, so a
     * non-numeric id throws NumberFormatException before anything starts, while "url" uses it as
     * the address. Returns the Intent it started, or null for "star" and unknown types, which lets
     * NotificationUtils reuse the Intent with a context that does not start activities.
     */
    public static Intent jpushTo(String type, String id, Context context){
        Bundle bundle = new Bundle();
        Intent intent=null;
        switch (type){
            case "news":
                bundle.putInt("news_id", Integer.parseInt(id));
                intent = new Intent(context ,NewsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "video":
                bundle.putInt("video_id", Integer.parseInt(id));
                intent = new Intent(context ,VideoDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "live_video":
                bundle.putInt("video_id", Integer.parseInt(id));
                intent = new Intent(context , LiveDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "post":
                bundle.putInt("post_id", Integer.parseInt(id));
                intent = new Intent(context , TopicDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "user_center":
                bundle.putInt("wpuser_id2", Integer.parseInt(id));
                intent = new Intent(context , UserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "meeting":
                bundle.putInt("meetStar_id", Integer.parseInt(id));
                intent = new Intent(context , MeetStarDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            // No screen is started here: the star id is posted on the default EventBus as a
            // ToWhoEvent for a subscriber to act on, and intent stays null.
            case "star":
                bundle.putInt("star_id", Integer.parseInt(id));
                EventBus.getDefault().post(new ToWhoEvent("TO_STAR_MAIN_FRAGMENT", bundle));
                break;
            case "url":
                // For this type the id string itself is the page address.
                bundle.putString("url",id);
                bundle.putString("title",title);
                intent = new Intent(context , HtmlShowActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            default:
                break;
        }
        return intent;
    }
    /**
     * Stores the title for the next "url" dispatch; NotificationUtils calls this right before
     * jpushTo.
     */
    public static void setTitle(String title1){
        title=title1;
    }

}
