/*
 * Runs a combined phone login and registration screen plus QQ, WeChat and Weibo sign-in, and on
 * success stores the returned user id and account details in ACache before moving on. One isLogin
 * flag, flipped by showLogin and showRegister, decides which input panels are visible and whether
 * the confirm button calls login or register. Phone login, SMS code requests and registration each
 * check their fields locally, then post to the service through HttpUtil and act in the listener
 * callbacks. The QQ and Weibo flows end in otherLogin with a provider id and profile fields, which
 * needs onActivityResult to forward results to both SDKs, while wxLogin only sends an auth
 * request. After a phone login the user id is also registered with JPush as an alias through
 * mHandler, with a delayed retry.
 */
package com.jaltarix.mio.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.homepage.MainActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.InputMethodUtils;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ProgressDialogUtils;
import com.jaltarix.mio.util.SHA;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeCount;

import java.util.HashMap;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * rg_send_tv is used right after super.onCreate, so the injected views must already be bound by
 * then.
 */
@ContentView(R.layout.login_activity)
public class LoginActivity extends BaseActivity {
    /**
     * Login panel inputs; both are trimmed before they are checked or sent.
     */
    @ViewInject(R.id.phone_et)
    private EditText phone_et;
    @ViewInject(R.id.pass_et)
    private EditText pass_et;

    /**
     * Registration panel inputs. rg_send_tv is both the send-code button and the text that
     * timeCount counts down on.
     */
    @ViewInject(R.id.rg_phone_et)
    private EditText rg_phone_et;
    @ViewInject(R.id.rg_code_et)
    private EditText rg_code_et;
    @ViewInject(R.id.rg_pass_et)
    private EditText rg_pass_et;
    @ViewInject(R.id.rg_send_tv)
    private TextView rg_send_tv;

    /**
     * showLogin shows login_layout and other_layout and hides register_layout and agreen_tv;
     * showRegister does the reverse. tab_layout swaps its background between the two modes.
     */
    @ViewInject(R.id.other_layout)
    private LinearLayout other_layout;
    @ViewInject(R.id.register_layout)
    private LinearLayout register_layout;
    @ViewInject(R.id.login_layout)
    private LinearLayout login_layout;
    @ViewInject(R.id.tab_layout)
    private LinearLayout tab_layout;
    @ViewInject(R.id.agreen_tv)
    private TextView agreen_tv;


    /**
     * True while the login panel is shown; sure_btn reads it to choose between login() and
     * register().
     */
    private boolean isLogin = true;
    /**
     * Created in onCreate with 60000 ms in total and 1000 ms ticks, which gives up to 60 ticks on
     * rg_send_tv.
     */
    private TimeCount timeCount;
    /**
     * Public and static, assigned in onCreate and never cleared in this class, so it keeps
     * pointing at the last created instance even after finish().
     */
    public static LoginActivity instanse;

    @Event(type = View.OnClickListener.class, value = {R.id.sure_btn, R.id.rg_send_tv, R.id.login_tv,
            R.id.register_tv, R.id.forgetpass_tv, R.id.agreen_tv, R.id.qq_iv, R.id.wx_iv, R.id.xl_iv})
    private void onClick(View view) {
        // The soft keyboard is closed before any of the nine listed views is handled.
        InputMethodUtils.closeInputMethod(LoginActivity.this);
        switch (view.getId()) {
            // The same button submits whichever panel isLogin says is visible.
            case R.id.sure_btn://登录或者注册
                if (isLogin) login();
                else register();
                break;
            case R.id.rg_send_tv://发送验证码
                sendMsg();
                break;
            case R.id.login_tv://登录
                showLogin();
                break;
            case R.id.register_tv://注册
                showRegister();
                break;
            case R.id.forgetpass_tv://忘记密码
                startActivity(new Intent(mContext, ForgetPassWordActivity.class));
                break;
            case R.id.agreen_tv://同意协议
                startActivity(new Intent(mContext, UserAgreeActivity.class));
                break;
            case R.id.qq_iv://qq登录
                qqLogin();
                break;
            case R.id.wx_iv://WeChat登录
                wxLogin();
                break;
            case R.id.xl_iv://新浪微博登录
                xlLogin();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanse = LoginActivity.this;
        // sendMsg and showLogin both use timeCount with no null check, so it has to exist before
        // any click arrives.
        timeCount = new TimeCount(60000, 1000, rg_send_tv);
    }

    private void showLogin() {
        // The registration panel is reset here. cancel followed by a manual onFinish puts the
        // countdown view into its finished state before its label is set back.
        isLogin = true;
        tab_layout.setBackgroundResource(R.mipmap.zhuce);
        login_layout.setVisibility(View.VISIBLE);
        other_layout.setVisibility(View.VISIBLE);
        register_layout.setVisibility(View.GONE);
        agreen_tv.setVisibility(View.GONE);
        rg_phone_et.setText("");
        rg_code_et.setText("");
        rg_pass_et.setText("");
        timeCount.cancel();
        timeCount.onFinish();
        rg_send_tv.setText("发送验证码");
    }

    private void showRegister() {
        // Only the login inputs are cleared; unlike showLogin, timeCount is left running.
        isLogin = false;
        tab_layout.setBackgroundResource(R.mipmap.denglu);
        register_layout.setVisibility(View.VISIBLE);
        agreen_tv.setVisibility(View.VISIBLE);
        login_layout.setVisibility(View.GONE);
        other_layout.setVisibility(View.GONE);
        phone_et.setText("");
        pass_et.setText("");
    }

    /**
     * 登录
     */
    private void login() {
        // The checks run in order: empty phone, then phone format via StringUtil.checkPhoneNum,
        // then empty password. Only the first failing check shows a toast, and then nothing is
        // sent.
        final String phone = phone_et.getText().toString().trim();
        final String password = pass_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入你的手机号！", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.checkPhoneNum(phone)) {
            Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入你的密码！", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is hidden only in onFinished, which the xUtils callback runs after
            // success or error.
            ProgressDialogUtils.showProgress("正在登录", mContext);
            HashMap<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            // The trimmed password is sent as entered; only the cached copy is the SHA-1 form.
            map.put("password", password);
            HttpUtil.postRequest("https://app-service.example/Common.wp/Lg/phoneLogin", map, new HttpUtil.HttpResponseListener() {
                @Override
                public void onSuccess(HttpEntity result) {
                    // result.getData() is treated as the user id. It goes to setAlias and is
                    // cached as wpuser_id, along with isLogin, the phone under the key accout, and
                    // the SHA-1 of the password.
                    if (result.isResult()) {
                        setAlias(String.valueOf(result.getData()));
                        ACache cache = ACache.get(mContext);
                        cache.put("wpuser_id", result.getData().toString());
                        cache.put("isLogin", "true");
                        cache.put("accout", phone);
                        cache.put("password", SHA.getSHA1(password));
                        Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT).show();
                        // MainActivity is started and this screen is finished, so back does not
                        // return here.
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(mContext, result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String message, boolean isOnCallback) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    ProgressDialogUtils.hideProgress();
                }
            });

        }
    }

    /**
     * 获取验证码
     */
    private void sendMsg() {
        // Same phone checks as login, but they read the registration phone field.
        String phone = rg_phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入你的手机号！", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.checkPhoneNum(phone)) {
            Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request, so the button is locked at once. A failed
            // result or an error cancels it and resets it through onFinish, so the user can ask
            // again right away.
            timeCount.start();
            HashMap<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            HttpUtil.postRequest("https://app-service.example/Common.wp/Rg/sendSmsToNewPhone", map, new HttpUtil.HttpResponseListener() {
                @Override
                public void onSuccess(HttpEntity result) {
                    if (result.isResult()) {
                        Toast.makeText(mContext, "已发送！", Toast.LENGTH_SHORT).show();
                    } else {
                        timeCount.cancel();
                        timeCount.onFinish();
                        Toast.makeText(mContext, result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String message, boolean isOnCallback) {
                    timeCount.cancel();
                    timeCount.onFinish();
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                // No progress dialog is shown for a code request, so there is nothing to hide
                // here.
                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * 注册
     */
    private void register() {
        // The checks run in order: phone, phone format, code, then password. No progress dialog is
        // shown for registration.
        final String phone = rg_phone_et.getText().toString().trim();
        final String code = rg_code_et.getText().toString().trim();
        final String password = rg_pass_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入你的手机号！", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.checkPhoneNum(phone)) {
            Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入你的验证码！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入你的密码！", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            map.put("password", password);
            map.put("code", code);
            HttpUtil.postRequest("https://app-service.example/Common.wp/Rg/phoneRegister", map, new HttpUtil.HttpResponseListener() {
                @Override
                public void onSuccess(HttpEntity result) {
                    // On success the user id, phone and hashed password are cached, but isLogin is
                    // not set. The plain password goes with wpuser_id and phone to
                    // FinishInfoActivity, and this screen stays open.
                    if (result.isResult()) {
                        Toast.makeText(mContext, "注册成功！", Toast.LENGTH_SHORT).show();
                        ACache cache = ACache.get(mContext);
                        cache.put("wpuser_id", result.getData().toString());
                        cache.put("accout", phone);
                        cache.put("password", SHA.getSHA1(password));
                        Intent intent = new Intent(mContext, FinishInfoActivity.class);
                        intent.putExtra("wpuser_id", result.getData().toString());
                        intent.putExtra("phone", phone);
                        intent.putExtra("password", password);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String message, boolean isOnCallback) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 关于第三方登录
     */
    private Tencent tencent;
    /**
     * Created in qqLogin and handed to Tencent.onActivityResultData, so it is null until the first
     * QQ login.
     */
    private BaseUiListener baseUiListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent SDK. It also goes to the Weibo SsoHandler once xlLogin
        // has run, because their login callbacks are delivered through this forwarding.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                baseUiListener);

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * qq登录
     */
    private void qqLogin() {
        // 获取appid并且初始化Tencent
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // 初始化监听器
        baseUiListener = new BaseUiListener();
        // Login starts only without a valid session. If a session is already valid, nothing else
        // happens on this path and getUserInfo is not reached.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", baseUiListener);
        }
    }

    private void getUserInfo() {
        // Uses the token that BaseUiListener.onComplete stored on tencent. The QQ profile is
        // mapped to QQUserInfo with Gson and sent to otherLogin with type qq. Errors and cancel
        // are ignored.
        UserInfo mInfo = new UserInfo(getApplicationContext(), tencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                QQUserInfo info = new Gson().fromJson(o.toString(), QQUserInfo.class);
                otherLogin("qq", tencent.getOpenId(), info.getNickname(), info.getGender(), info.getFigureurl());
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * onComplete parses the login reply into QQLogin and stores the openid and access token on
     * tencent, with expires_in turned into a String by concatenation. Only then does it request
     * the profile, which needs that token.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            QQLogin info = new Gson().fromJson(response.toString(), QQLogin.class);
            tencent.setOpenId(info.getOpenid());
            tencent.setAccessToken(info.getAccess_token(), info.getExpires_in() + "");
            getUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.e(uiError.toString());
            Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消登录！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * WeChat登录
     */
    private IWXAPI iwxapi;

    private void wxLogin() {
        // A new IWXAPI is created and registered on every tap. The auth request is sent only if
        // WeChat is installed and supports the API, after the is_share flag on the application
        // instance is cleared.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(mContext, "请先安装微信应用", Toast.LENGTH_SHORT).show();
        } else if (!iwxapi.isWXAppSupportAPI()) {
            Toast.makeText(mContext, "请先更新微信应用", Toast.LENGTH_SHORT).show();
        } else {
            BaseApplication.getInstance().setIs_share(false);
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user profile scope; state is returned unchanged with
            // the WeChat response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            iwxapi.sendReq(req);
        }
    }

    private static final int MSG_SET_ALIAS = 1001;

    //极光推送别名设置
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first alias attempt and the delayed retry from mAliasCallback both go through
            // here, with the alias string carried in msg.obj.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    private void setAlias(String result) {
        // The alias is queued only when CacheUtil.getTagState is empty or "false"; any other
        // stored value skips it.
        if(TextUtils.isEmpty(CacheUtil.getTagState(mContext))||"false".equals(CacheUtil.getTagState(mContext))){
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, result));
        }
    }

    public TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 caches hasTag as "true". Code 6002 reposts the same alias after 1000 * 60 =
            // 60000 ms. Any other code is dropped with no retry.
            switch (code) {
                case 0:
                    ACache cache=ACache.get(mContext);
                    cache.put("hasTag","true");
                    break;
                case 6002:
                    // 超时后一分钟重试
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
            }
        }

    };

    /**
     * 微博登录
     */
    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token is read from the SDK bundle. The profile is requested only for a valid
            // session, with the uid parsed to long and the reply going to mListener; an invalid
            // session ends silently, and so do SDK exceptions.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken).show(Long.parseLong(mAccessToken.getUid()), mListener);
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消登录！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

    }

    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty reply is ignored. Otherwise screen_name, gender and avatar_large are read
            // from the user JSON and passed to otherLogin with type wb and the token uid as the
            // openid.
            if (!TextUtils.isEmpty(response)) {
                LogUtil.e(response);
                JsonObject user = new JsonParser().parse(response).getAsJsonObject();
                otherLogin("wb", mAccessToken.getUid(), user.get("screen_name").getAsString(), user.get("gender").getAsString(), user.get("avatar_large").getAsString());
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
        }
    };

    /**
     * 关于微博登录基本信息
     */
    private AuthInfo mAuthInfo;

    /**
     * Null until xlLogin runs, which is why onActivityResult checks it before forwarding.
     */
    private SsoHandler mSsoHandler;
    /**
     * 当前 Token 信息
     */
    private Oauth2AccessToken mAccessToken;

    private void xlLogin() {
        // A new AuthInfo and SsoHandler are built on every tap. AuthListener gets the result once
        // onActivityResult forwards it to mSsoHandler.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    public void otherLogin(final String type, final String openid, final String username, final String gender, final String head_pic) {
        // Shared by the QQ (type qq) and Weibo (type wb) paths. Any failure, whether a false
        // result or an error, shows the same fixed toast.
        ProgressDialogUtils.showProgress("正在登录", mContext);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("openid", openid);
        map.put("username", username);
        map.put("gender", gender);
        // The MD5 digest of the head_pic string is sent, not the string itself.
        map.put("head_pic", MD5.getMessageDigest(head_pic.getBytes()));//MD5加密
        HttpUtil.postRequest("https://app-service.example/Common.wp/Lg/thirdPartyLogin", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if (result.isResult()) {
                    ACache cache = ACache.get(mContext);
                    cache.put("wpuser_id", result.getData().toString());
                    cache.put("isLogin", "true");
                    // The openid stands in for the phone here: it is cached as accout and its
                    // SHA-1 as password, in the same way as phone login, and isLogin is set.
                    cache.put("accout", openid);
                    cache.put("password", SHA.getSHA1(openid));
                    Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtils.hideProgress();
            }
        });
    }
}
