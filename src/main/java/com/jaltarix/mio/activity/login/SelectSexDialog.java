/*
 * Offers two choices. A tap on man_tv or woman_tv returns RESULT_OK with the choice in the sex
 * extra and closes, and any other listed click closes with no result set, so the caller gets its
 * default cancelled result.
 */
package com.jaltarix.mio.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.sex_select_layout)
public class SelectSexDialog extends BaseActivity {
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    @ViewInject(R.id.man_tv)
    private TextView man_tv;
    @ViewInject(R.id.woman_tv)
    private TextView woman_tv;
    @ViewInject(R.id.cancel_tv)
    private TextView cancel_tv;

    @Event(type = View.OnClickListener.class, value = {R.id.man_tv, R.id.woman_tv,
            R.id.cancel_tv, R.id.layout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.man_tv://男
                //带参数返回
                Intent intent = new Intent();
                intent.putExtra("sex", "男");
                // setResult has to come before finish for the caller to receive the sex extra.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.woman_tv://女
                Intent intent1 = new Intent();
                intent1.putExtra("sex", "女");
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.cancel_tv:
                finish();
                break;
            default:
                finish();
                break;
        }
    }


    private Uri photoUri;

}
