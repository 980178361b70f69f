/*
 * Sends the app's authenticated actions on live videos, stars and four content kinds (post,
 * meeting, video, news) as POST requests. Each static method builds a parameter map that holds the
 * cached user id and the pass10 value, picks an endpoint, and passes both to HttpUtil.postRequest
 * with an anonymous listener. Results reach the caller in up to three ways: a Message sent to the
 * caller's Handler, a toast or view change made directly inside the listener, or an
 * UpdateDataEvent posted on the default EventBus. The class keeps no state between calls. Every
 * method that takes a type string runs the same four-way branch on POST, MEETING, VIDEO and NEWS,
 * which chooses both the endpoint and the id key.
 */
package com.jaltarix.mio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.HttpEntity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

/**
 * Only static helpers and constants live here, and each method calls postRequest exactly once, so
 * calls are independent and share nothing but the cached credentials read from CacheUtil.
 */
public class CommonHttpUtil {
    /**
     * Handler codes follow two layouts. collectVideo and unCollectVideo put 1000 or 1001 in what
     * and 1002 or 1003 in arg1. follow and unFollow send 1004 or 1005 as what. The agree, comment
     * and delete methods send 1002 as what with 1006 to 1009 in arg1.
     */
    public static final int COLLECT_LIVE = 1000;
    public static final int UN_COLLECT_LIVE = 1001;
    public static final int REQUEST_SUCCESS = 1002;
    /**
     * Only collectVideo and unCollectVideo use this code, as arg1. Every other method reports
     * failure by toast and sends no message.
     */
    public static final int REQUEST_FAILTRUE = 1003;
    public static final int REQUEST_CARE_STAR_SUCCESS = 1004;
    public static final int REQUEST_CANCEL_CARE_STAR_SUCCESS = 1005;
    public static final int REQUEST_AGREE_SUCCESS = 1006;
    public static final int REQUEST_CANCELAGREE_SUCCESS = 1007;
    public static final int REQUEST_DELETE_COMMENT_SUCCESS = 1008;
    public static final int REQUEST_COMMENT_SUCCESS = 1009;



    /**
     * These strings are matched with equals against the type argument, so a caller must pass them
     * exactly. They decide both which endpoint is hit and which map key carries the id.
     */
    public static final String POST = "Post";
    public static final String MEETING = "Meeting";
    public static final String VIDEO = "Video";
    public static final String NEWS = "News";





    /**
     * Asks the LiveVideo collect endpoint to collect video_id for the cached user and reports only
     * through handler, which must be non-null because it is used without a check. The message
     * carries what = COLLECT_LIVE, arg1 = REQUEST_SUCCESS or REQUEST_FAILTRUE, and obj = a text to
     * show. Unlike the Pmvn methods, video_id goes into the map as a boxed Integer, not a String.
     */
    public static void collectVideo(Context context,Handler handler,int video_id){
        // The message is created before the request and captured by the listener, so onError and
        // onSuccess only fill in its fields and one send happens later in onFinished. Being final
        // lets the anonymous class write to it.
        final Message message = Message.obtain();
        message.what = COLLECT_LIVE;
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put("video_id",video_id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/LiveVideo/collectVideo", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onError(String error, boolean isOnCallback) {
                // A transport or request error passes the listener's own error text as obj, so the
                // handler can show it without knowing the cause.
                message.obj = error;
                message.arg1 = REQUEST_FAILTRUE;
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                // isResult separates a server-side refusal from a request error. Both end with
                // arg1 = REQUEST_FAILTRUE, but a refusal carries a fixed text in obj rather than
                // anything from the server.
                if (httpEntity.isResult()) {
                    message.obj = "收藏成功！";
                    message.arg1 = REQUEST_SUCCESS;
                } else {
                    message.obj = "收藏失败！";
                    message.arg1 = REQUEST_FAILTRUE;

                }
            }

            @Override
            public void onFinished() {
                // Sending is deferred to onFinished so that the message carries whatever onError
                // or onSuccess wrote. onCancelled writes nothing, so if onFinished runs after a
                // cancel, the handler receives what = COLLECT_LIVE with the fields Message.obtain
                // left cleared (arg1 0, obj null).
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Mirrors collectVideo against the uncollect endpoint and sets what = UN_COLLECT_LIVE. A
     * single handler serving both calls can tell the replies apart by what and read the outcome
     * from arg1.
     */
    public static void unCollectVideo(Context context,Handler handler,int video_id){
        final Message message = Message.obtain();
        message.what = UN_COLLECT_LIVE;
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put("video_id",video_id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/LiveVideo/uncollectVideo", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onError(String error, boolean isOnCallback) {
                message.obj = error;
                message.arg1 = REQUEST_FAILTRUE;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    message.obj = "取消成功！";
                    message.arg1 = REQUEST_SUCCESS;
                } else {
                    message.obj = "取消失败！";
                    message.arg1 = REQUEST_FAILTRUE;

                }
            }

            @Override
            public void onFinished() {
                // As in collectVideo, this is the only send, so the handler hears about errors and
                // refusals too, not just successes.
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Follows a star for the cached user and applies the result straight to careTv. The handler
     * receives a message only on success, and handler must be non-null at that point because it is
     * used without a check.
     */
    public static void follow(final Context context, int star_id, final TextView careTv, final Handler handler){
        HashMap map = new HashMap();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        // The id is turned into a String by concatenation, so star_id 42 is posted as "42".
        map.put("star_id", star_id + "");
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/followStar", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onError(String message, boolean isOnCallback) {
                // Request errors are only toasted. No message reaches the handler and careTv keeps
                // its current look.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                // On success, careTv switches to the followed look (hint colour, selected shape)
                // before the handler and EventBus are told. Any code reacting to either can
                // already read the updated view. These view calls need the callback to arrive on
                // the main thread.
                if (httpEntity.isResult()) {
                    Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                    careTv.setText("已关注");
                    careTv.setTextColor(context.getResources().getColor(R.color.black_text_hint));
                    careTv.setBackgroundResource(R.drawable.follow_selected_shape);
                    // The code is sent as what, with no arg1, unlike the Pmvn agree and comment
                    // messages.
                    handler.sendEmptyMessage(REQUEST_CARE_STAR_SUCCESS);
                    // The update event carries the key "updatestar" and a null payload on the
                    // default bus, so subscribers to UpdateDataEvent learn that the follow list
                    // changed but not which star.
                    EventBus.getDefault().post(new UpdateDataEvent("updatestar",null));

                    EventBus.getDefault().post(new UpdateDataEvent("updatestar",null));

                } else {
                    Toast.makeText(context, "关注失败！", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reverses follow against the unfollow endpoint. On success it restores careTv's plain look
     * (black_text colour, normal shape), sends REQUEST_CANCEL_CARE_STAR_SUCCESS, and posts the
     * same "updatestar" event.
     */
    public static void unFollow(final Context context, int star_id, final TextView careTv, final Handler handler){
        HashMap map = new HashMap();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put("star_id", star_id + "");
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/unfollowStar", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onError(String message, boolean isOnCallback) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    Toast.makeText(context, "取消成功！", Toast.LENGTH_SHORT).show();
                    careTv.setText("关注");
                    careTv.setTextColor(context.getResources().getColor(R.color.black_text));
                    careTv.setBackgroundResource(R.drawable.follow_normal_shape);
                    // As in follow, handler is used here without a null check.
                    handler.sendEmptyMessage(REQUEST_CANCEL_CARE_STAR_SUCCESS);
                    EventBus.getDefault().post(new UpdateDataEvent("updatestar",null));

                    EventBus.getDefault().post(new UpdateDataEvent("updatestar",null));

                } else {
                    Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
    //收藏
    public static void publicCollect(final Context context, String type, String id, final ImageView view, final Handler handler) {
        // url and pmvn_id start empty and are set only when type matches one of the four constants
        // exactly. The match is case-sensitive, so "post" sets neither.
        String url = "";
        String pmvn_id = "";
        // Calling equals on the constant rather than on type means a null type falls through every
        // branch instead of throwing.
        if (POST.equals(type)) {
            pmvn_id = "post_id";
            url = "https://app-service.example/Auth.wp/Pmvn/collectPost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "meeting_id";
            url = "https://app-service.example/Auth.wp/Pmvn/collectMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "video_id";
            url = "https://app-service.example/Auth.wp/Pmvn/collectVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "news_id";
            url = "https://app-service.example/Auth.wp/Pmvn/collectNews";


        }

        // Worked example: type VIDEO with id "17" posts wpuser_id, video_id = "17" and pass10 to
        // the Pmvn collectVideo endpoint, which is separate from the LiveVideo endpoint used by
        // collectVideo above.
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                // The whole response entity is logged before branching, so refusals can be traced
                // in the log.
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "收藏成功！");
                    // The icon is the only on-screen mark of the collected state. publicUnCollect
                    // sets shoucang1 back, so the two resources must stay paired.
                    view.setImageResource(R.mipmap.shoucang2);
                    // handler is optional here. With null, the caller gets only the toast and the
                    // icon change.
                    if (handler != null) {
                        handler.sendEmptyMessage(REQUEST_SUCCESS);
                    }


                } else {
                    // A refusal shows the server's own message, and toString is called on it
                    // directly, so this branch expects the server to always supply one.
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //取消收藏
    public static void publicUnCollect(final Context context, String type, String id, final ImageView view, final Handler handler) {
        // Uses the same four-way branch as publicCollect but against the uncollect endpoints, with
        // the same id keys.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "post_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncollectPost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "meeting_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncollectMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "video_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncollectVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "news_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncollectNews";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "取消成功！");
                    view.setImageResource(R.mipmap.shoucang1);
                    if (handler != null) {
                        // This sends the same bare REQUEST_SUCCESS as publicCollect, so a handler
                        // shared by both cannot tell collect from uncollect by the message alone
                        // and must track which call it made.
                        handler.sendEmptyMessage(REQUEST_SUCCESS);
                    }


                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //点赞
    public static void publicAgree(final Context context, String type, String id, final TextView view, final Handler handler) {
        // Likes a post, meeting, video or news item. On success the caller is notified through
        // arg1 rather than by changing any view.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "post_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreePost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "meeting_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreeMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "video_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreeVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "news_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreeNews";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "点赞成功！");
                    if (handler != null) {
                        // A full message is built because the outcome goes in arg1 while what
                        // stays REQUEST_SUCCESS. A handler serving several of these methods
                        // switches on arg1 to tell agree, cancel, comment and delete apart.
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        message.arg1 = REQUEST_AGREE_SUCCESS;
                        handler.sendMessage(message);
                    }


                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //取消点赞
    public static void publicUnAgree(final Context context, String type, String id, final TextView view, final Handler handler) {
        // Undoes publicAgree through the unagree endpoints, keeping the same id keys and the same
        // message layout.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "post_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreePost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "meeting_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreeMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "video_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreeVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "news_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreeNews";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "取消成功！");
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        message.arg1 = REQUEST_CANCELAGREE_SUCCESS;
                        // arg1 = REQUEST_CANCELAGREE_SUCCESS is what separates this reply from
                        // publicAgree's REQUEST_AGREE_SUCCESS.
                        handler.sendMessage(message);
                    }


                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //浏览量加一
    public static void publicView(final Context context, String type, String id, final ImageView view, final Handler handler) {
        // Records a view of an item. On success there is no toast, only a bare REQUEST_SUCCESS to
        // an optional handler, while refusals and errors are still toasted.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "post_id";
            url = "https://app-service.example/Auth.wp/Pmvn/viewPost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "meeting_id";
            url = "https://app-service.example/Auth.wp/Pmvn/viewMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "video_id";
            url = "https://app-service.example/Auth.wp/Pmvn/viewVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "news_id";
            url = "https://app-service.example/Auth.wp/Pmvn/viewNews";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    // Apart from the handler message, nothing visible follows a successful view
                    // count, so a null handler makes success silent.
                    if (handler != null) {
                        handler.sendEmptyMessage(REQUEST_SUCCESS);
                    }
                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //评论/回复
    public static void publicCommentReply(final Context context, String type, String id, String re_wpuser_id, String re_comment_id, String bl_comment_id, String content, final Handler handler) {
        // Posts a comment or a reply on an item. The three reply fields are sent only when set, so
        // the same method covers top-level comments and nested replies.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "post_id";
            url = "https://app-service.example/Auth.wp/Pmvn/commentPost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "meeting_id";
            url = "https://app-service.example/Auth.wp/Pmvn/commentMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "video_id";
            url = "https://app-service.example/Auth.wp/Pmvn/commentVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "news_id";
            url = "https://app-service.example/Auth.wp/Pmvn/commentNews";


        }

        // Worked example: a top-level comment on a post, with all three reply ids null, sends only
        // wpuser_id, post_id, content and pass10. A reply adds re_wpuser_id and re_comment_id, and
        // bl_comment_id when it is given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the key out of
        // the request entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(re_wpuser_id)) {
            map.put("re_wpuser_id", re_wpuser_id);
        }
        if (!TextUtils.isEmpty(re_comment_id)) {
            map.put("re_comment_id", re_comment_id);
        }
        if (!TextUtils.isEmpty(bl_comment_id)) {

            map.put("bl_comment_id", bl_comment_id);
        }
        // content is always put in the map, even when it is null or empty. Any check on it is left
        // to the caller or the server.
        map.put("content", content);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "评论成功！");
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        // arg1 = REQUEST_COMMENT_SUCCESS lets the handler refresh the comment
                        // list, as opposed to reacting to an agree or a delete.
                        message.arg1 = REQUEST_COMMENT_SUCCESS;
                        handler.sendMessage(message);
                    }
                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //删除评论

    public static void publicUnComment(final Context context, String type, String id, final ImageView view, final Handler handler) {
        // Deletes a comment. Every branch uses the key comment_id, so id must be the comment's id,
        // and type only selects which content kind's endpoint receives it.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncommentPost";
        } else if (MEETING.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncommentMeeting";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncommentVideo";

        } else if (NEWS.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/uncommentNews";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);

        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {

                // Unlike the neighbouring methods, this one does not log the entity before
                // branching, so a failed delete leaves only the toast as a trace.
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "删除成功！");
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        // arg1 = REQUEST_DELETE_COMMENT_SUCCESS tells a shared handler that a
                        // comment was removed rather than added.
                        message.arg1 = REQUEST_DELETE_COMMENT_SUCCESS;
                        handler.sendMessage(message);
                    }
                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //举报帖子

    public static void publicReport(final Context context, String id,  String reason, final ImageView view, final Handler handler) {
        // Reports a post with a reason. It takes no type and always uses the post report endpoint
        // with the key post_id.
        String url = "";
        String pmvn_id = "post_id";

            url = "https://app-service.example/Auth.wp/Pmvn/reportPost";



        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        // reason is sent as given, with no emptiness check, unlike the optional fields in
        // publicCommentReply.
        map.put("reason", reason);

        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "举报成功！");
                    if (handler != null) {

                        // Success sends a bare REQUEST_SUCCESS, like publicCollect, so the handler
                        // cannot tell a report from other bare successes without its own context.
                        handler.sendEmptyMessage(REQUEST_SUCCESS);
                    }
                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //评论点赞
    public static void publicAgreeCommentReply(final Context context, String type, String id, final ImageView view, final Handler handler) {
        // Likes a comment. Each branch uses the key comment_id, and type picks the comment
        // endpoint of the owning content kind.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreePostComment";
        } else if (MEETING.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreeMeetingComment";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreeVideoComment";

        } else if (NEWS.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/agreeNewsComment";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "点赞成功！");
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        // This reuses REQUEST_AGREE_SUCCESS, so a handler receiving it cannot tell
                        // a comment like from an item like by the message alone.
                        message.arg1 = REQUEST_AGREE_SUCCESS;
                        handler.sendMessage(message);
                    }


                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }



    //取消评论点赞
    public static void publicUnAgreeCommentReply(final Context context, String type, String id, final ImageView view, final Handler handler) {
        // Undoes publicAgreeCommentReply through the matching unagree comment endpoints, using the
        // same key and type handling.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreePostComment";
        } else if (MEETING.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreeMeetingComment";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreeVideoComment";

        } else if (NEWS.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/unagreeNewsComment";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                LogUtil.i(httpEntity.toString());
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "取消成功！");
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        // The reply uses the same REQUEST_CANCELAGREE_SUCCESS as publicUnAgree,
                        // with the same ambiguity between a comment and an item.
                        message.arg1 = REQUEST_CANCELAGREE_SUCCESS;
                        handler.sendMessage(message);
                    }


                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //举报评论
    public static void publicReportComment(final Context context, String type, String id,  String reason, final ImageView view, final Handler handler) {
        // Reports a comment under one of the four content kinds. It combines the comment_id key
        // used by the other comment methods with the reason field from publicReport.
        String url = "";
        String pmvn_id = "";
        if (POST.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/reportPostComment";
        } else if (MEETING.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/reportMeetingComment";


        } else if (VIDEO.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/reportVideoComment";

        } else if (NEWS.equals(type)) {
            pmvn_id = "comment_id";
            url = "https://app-service.example/Auth.wp/Pmvn/reportNewsComment";


        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(context));
        map.put(pmvn_id, id);
        // As in publicReport, reason is put in the map whether or not it is empty.
        map.put("reason", reason);

        map.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(context, message.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {

                if (httpEntity.isResult()) {
                    ToastUtil.showToast(context, "举报成功！");
                    if (handler != null) {

                        // Success sends a bare REQUEST_SUCCESS and a toast, with no view change.
                        handler.sendEmptyMessage(REQUEST_SUCCESS);
                    }
                } else {
                    ToastUtil.showToast(context, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }










}
