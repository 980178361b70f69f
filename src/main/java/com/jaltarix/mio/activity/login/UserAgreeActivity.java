/*
 * Shows a text document from the app's assets under a title bar whose back icon closes the screen.
 * initView reads register_user_agree.txt through getFromAssets and puts the text into showTv only
 * when the result is non-empty.
 */
package com.jaltarix.mio.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_agree)
public class UserAgreeActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.showTv)
    private TextView showTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView(){
        titleView.setCenterText("用户注册协议");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        String str = getFromAssets("register_user_agree.txt");
        if (!TextUtils.isEmpty(str)) {
            showTv.setText(str);
        }

    }

    /**
     * Reads the whole asset line by line and adds "\n" after each line, so a file with lines "a"
     * and "b" returns "a\nb\n". Any exception, such as a missing asset, returns null, and initView
     * treats null the same as empty text.
     */
    public String getFromAssets(String fileName){
        String Result=null;
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            Result="";
            while((line = bufReader.readLine()) != null)
                Result += line+"\n";
        } catch (Exception e) {
            e.printStackTrace();
            // Resets to null so that text read before the failure is not returned.
            Result = null;
        }
        return Result;
    }
}
