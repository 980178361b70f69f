/*
 * Edits the user's labels. The MySimpleDetail passed as the "user" extra supplies the current
 * labels, which are shown in a four-column grid through MyLableAdapter. The full label list is
 * fetched from the server and drawn as tappable TextView chips in a FlowLayout. lables and texts
 * are filled in step, so index i in one matches index i in the other. Tapping a chip or typing a
 * name adds to myLables, capped at 8. Save copies myLables into the detail's label list and
 * returns it with result code 100. Back and the back icon return the detail after a confirmation
 * dialog, without copying myLables.
 */
package com.jaltarix.mio.activity.my;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.MyLableAdapter;
import com.jaltarix.mio.activity.my.tools.FlowLayout;
import com.jaltarix.mio.activity.my.tools.Tool;
import com.jaltarix.mio.activity.my.wheel.dialog.LableExitDialog;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.Lable;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签界面
 */
public class LableActivity extends MyBaseActivity {
    private RecyclerView recy_my_lable;
    private GridLayoutManager gridLayoutManager;
    private MyLableAdapter adapter;
    private boolean isPress = false;
    private FlowLayout flow_all_lable;
    private List<Lable> lables;
    private List<TextView> texts;
    /**
     * Raw label names as parsed from the server; setAllLable wraps each one in a Lable with a
     * selection flag.
     */
    private List<String> lists;
    private List<String> allLables;
    private List<String> myLables;//我的标签；
    private ImageView img_my_lable, img_all_lable, img_back;
    private TextView tv_my_lable, tv_add, tv_save;
    private EditText et_add_lable;
    private MySimpleDetail mySimpleDetail;
    private LoadingView loading;

    @Override
    public int getContentViewId() {
        return R.layout.activity_lable;
    }

    @Override
    public void beforeInitView() {
        mySimpleDetail = (MySimpleDetail) getIntent().getSerializableExtra("user");
        // The request starts here, before initView and initData run. Its callbacks use loading,
        // lables, texts and myLables, which those two methods set up.
        getLable();
    }

    private void getLable() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("", "");
        HttpUtil.postRequest("https://api.example/Common.wp/User/getLabelList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    LogUtil.e(entity.toString());
                    if (entity.isResult()) {
                        // The response data is read as a JSON array of strings; for example,
                        // ["a","b"] becomes a two-element list.
                        lists = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<String>>() {
                        }.getType());
                        loading.setLoadingFinish();
                        LogUtil.e(lists.toString());
                        // Chips are built only for a non-null list. A response whose result flag
                        // is false skips this block entirely.
                        if (lists != null) {
                            setAllLable();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // On failure the loading view shows its failed state and becomes a retry button. A
                // tap puts it back into loading and repeats the whole request, and each failure
                // installs a new listener in place of the old one.
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getLable();
                    }
                });
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initView() {
        recy_my_lable = findViewByIdNoCast(R.id.recy_my_lable);
        flow_all_lable = findViewByIdNoCast(R.id.flow_all_lable);
        img_my_lable = findViewByIdNoCast(R.id.img_my_lable);
        img_all_lable = findViewByIdNoCast(R.id.img_all_lable);
        tv_my_lable = findViewByIdNoCast(R.id.tv_my_lable);
        et_add_lable = findViewByIdNoCast(R.id.et_add_lable);
        tv_add = findViewByIdNoCast(R.id.tv_add);
        tv_save = findViewByIdNoCast(R.id.tv_save);
        img_back = findViewByIdNoCast(R.id.img_back);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        lables = new ArrayList<>();
        texts = new ArrayList<>();
        allLables = new ArrayList<>();
        myLables = new ArrayList<>();

        if (mySimpleDetail.label != null) {
            // Removes the last entry from the passed-in list itself, so setAllLable's
            // preselection, the save path and the detail returned on exit all see the shorter
            // list. For example, [a, b, c] becomes [a, b], and myLables starts as [a, b].
            mySimpleDetail.label.remove(mySimpleDetail.label.size() - 1);
            myLables.addAll(mySimpleDetail.label);
        }
        adapter = new MyLableAdapter(this);
        gridLayoutManager = new GridLayoutManager(this, 4);
        recy_my_lable.setLayoutManager(gridLayoutManager);
        recy_my_lable.setAdapter(adapter);
        if (myLables != null) {
            adapter.setLables(myLables);
            adapter.notifyDataSetChanged();
        }
        if (mySimpleDetail != null) {
            // The hint in tv_my_lable is hidden once the user has at least one label. setMyLable
            // shows it again when myLables is empty.
            if (mySimpleDetail.label != null && mySimpleDetail.label.size() != 0) {
                tv_my_lable.setVisibility(View.GONE);
            }
        }

        adapter.setOnDeleteListener(new MyLableAdapter.OnDeleteListener() {
            @Override
            public void deleteListner(String lable) {
                // Matching is by displayed text. Because lables shares indexes with texts, the
                // same i clears the selection flag of the data item behind each reset chip.
                for (int i = 0; i < texts.size(); i++) {
                    if (texts.get(i).getText().toString().equals(lable)) {
                        texts.get(i).setBackgroundResource(R.drawable.white_stroke_shape);
                        texts.get(i).setTextColor(getResources().getColor(R.color.black_text));
                        lables.get(i).isSelect = false;
                    }
                }
            }
        });
        // et_add_lable is registered too, but onClick has no case for its id, so its taps fall to
        // default.
        setOnClick(et_add_lable, tv_save, img_back, tv_add);
    }

    //添加标签；
    private void setMyLable() {
        // Refreshes the grid from myLables. With at least one label, the hint is hidden and both
        // header icons switch to the biaotifuzhu image; otherwise the hint is shown again.
        if (myLables.size() != 0) {
            tv_my_lable.setVisibility(View.GONE);
            img_my_lable.setImageResource(R.mipmap.biaotifuzhu);
            img_all_lable.setImageResource(R.mipmap.biaotifuzhu);
        } else {
            tv_my_lable.setVisibility(View.VISIBLE);
        }
        adapter.setLables(myLables);
        adapter.notifyDataSetChanged();
    }

    private void setAllLable() {
        for (int i = 0; i < lists.size(); i++) {
            Lable lable = new Lable();
            lable.lable = lists.get(i);
            // A label the user already holds starts selected, and press(i) below turns that into
            // the yellow style.
            if (mySimpleDetail.label != null) {
                if (mySimpleDetail.label.contains(lable.lable)) {
                    lable.isSelect = true;
                }
            }
            lables.add(lable);
            TextView tv = new TextView(this);
            // Each chip is one fifth of the screen width wide and one twelfth high, with 10-pixel
            // margins on every side. For example, a 1080-pixel-wide screen gives a 216 by 90 pixel
            // chip.
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(Tool.getScreenWidth(this) / 5, Tool.getScreenWidth(this) / 12);
            tv.setText(lable.lable);
            tv.setTextSize(12);
            mlp.setMargins(10, 10, 10, 10);
            tv.setLayoutParams(mlp);
            tv.setBackgroundResource(R.drawable.white_stroke_shape);
            tv.setGravity(Gravity.CENTER);
            texts.add(tv);
            flow_all_lable.addView(tv);
            press(i);
            // finalI and lable are captured by the click listener, tying each chip to its own
            // index in lables and texts.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order of checks: a label already in myLables only shows a toast, then the
                    // cap of 8 is checked. Only after both pass is the selection flag flipped, the
                    // chip restyled and the name appended to myLables.
                    if (myLables.contains(lable.lable)) {
                        ToastUtil.showToast(LableActivity.this, "该标签已经存在");
                    } else if (myLables.size() >= 8) {
                        ToastUtil.showToast(LableActivity.this, "最多只能添加8个标签");
                    } else {
                        if (lables.get(finalI).isSelect) {
                            lables.get(finalI).isSelect = false;
                        } else {
                            lables.get(finalI).isSelect = true;
                        }
                        press(finalI);
                        myLables.add(lables.get(finalI).lable);
                        if (myLables != null) {
                            setMyLable();
                        }
                    }


                }
            });
        }
    }

    private void press(int position) {
        // Unselected chips use the white stroke and black_text colour; selected chips use the
        // yellow stroke and yello_normal text colour.
        if (!lables.get(position).isSelect) {
            texts.get(position).setBackgroundResource(R.drawable.white_stroke_shape);
            texts.get(position).setTextColor(getResources().getColor(R.color.black_text));
        } else {
            texts.get(position).setBackgroundResource(R.drawable.yello_stroke_shape_lable);
            texts.get(position).setTextColor(getResources().getColor(R.color.yello_normal));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The dialog appears on every tap of the back icon. On confirm the detail goes
                // back with result code 100 as it stands, without the edits held in myLables.
                LableExitDialog lableExitDialog = new LableExitDialog(this, "您的标签有改动，确认退出吗？");
                lableExitDialog.setIsExitListener(new LableExitDialog.IsExitListener() {
                    @Override
                    public void isExit(boolean isExit) {
                        if (isExit) {
                            Intent intent = new Intent(LableActivity.this, PersonCenterEditActivity.class);
                            intent.putExtra("user", mySimpleDetail);
                            setResult(100, intent);
                            finish();
                        }
                    }
                });
                break;
            case R.id.tv_save:
                // Replaces the detail's labels with myLables in place, so the detail sent back
                // carries exactly the labels now in the grid.
                mySimpleDetail.label.clear();
                if (myLables != null) {
                    mySimpleDetail.label.addAll(myLables);
                }
                Intent intent = new Intent(this, PersonCenterEditActivity.class);
                intent.putExtra("user", mySimpleDetail);
                setResult(100, intent);
                finish();
                break;
            case R.id.tv_add:
                // Length counts chars, so names of up to four characters pass. "abcde", with five,
                // is rejected with a toast before the empty check runs.
                if (et_add_lable.getText().toString().length() > 4) {
                    ToastUtil.showToast(this, "标签最多只能四个字哟!");
                } else {
                    if (et_add_lable.getText() != null && et_add_lable.getText().length() != 0) {
                        // The same cap of 8 applies as for the chips. A typed label goes straight
                        // into myLables and the grid, and it has no chip in the flow layout to
                        // restyle.
                        if (myLables.size() >= 8) {
                            ToastUtil.showToast(this, "最多只能添加8个标签");
                        } else {
                            myLables.add(et_add_lable.getText().toString());
                            adapter.setLables(myLables);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(this, "请输入标签");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event, with repeat count 0, opens the exit dialog. It returns
        // false without calling super, so the default back handling from super is skipped.
        // Held-key repeats and all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LableExitDialog lableExitDialog = new LableExitDialog(this, "您的标签有改动，确认退出吗？");
            lableExitDialog.setIsExitListener(new LableExitDialog.IsExitListener() {
                @Override
                public void isExit(boolean isExit) {
                    if (isExit) {
                        Intent intent = new Intent(LableActivity.this, PersonCenterEditActivity.class);
                        intent.putExtra("user", mySimpleDetail);
                        setResult(100, intent);
                        finish();
                    }
                }
            });
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
