/*
 * Shows the signed-in user's delivery addresses as a paged pull-to-refresh list and opens the
 * address editor to add or change one. getReceiveAddressList posts the user id, the current page
 * and the stored pass10 value, then appends the returned entries to datas and hands that list to
 * the adapter. Pull-to-refresh and a matching editor result both reset page to 1 and clear datas
 * before fetching again, while load-more increments page and appends. The loading view shows the
 * empty and failure states and becomes a retry button on failure.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.MyBaseActivity;
import com.jaltarix.mio.activity.my.adapter.ReceiveAddressAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.KuaiDiInformationList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class ReceiveAddressActivity extends MyBaseActivity {
    private LRecyclerView recy_receive;
    private ImageView img_more;
    private LoadingView loading;
    private TitleBar titleBar;
    private LRecyclerViewAdapter lRecyclerViewAdapter ;
    private LinearLayoutManager linearLayoutManager ;
    /**
     * One-based page number sent with each request; it is reset to 1 on refresh and after an
     * editor result, and incremented on load-more.
     */
    private int page=1;
    private ReceiveAddressAdapter addressAdapter ;
    private KuaiDiInformationList informationList ;
    /**
     * Adapter position of the entry last handed to the editor by toEdit.
     */
    private int position ;
    /**
     * Holds every entry loaded since the last reset, in page order; the adapter is given this same
     * list after each page.
     */
    private List<KuaiDiInformationList> datas ;
    @Override
    public int getContentViewId() {
        return R.layout.activity_receive_address;
    }

    @Override
    public void beforeInitView() {
        // Requests page 1 from this hook; the response handler adds to datas, which initData
        // creates.
        getReceiveAddressList();
    }

    @Override
    public void initView() {
        titleBar=findViewByIdNoCast(R.id.title_bar);
        recy_receive=findViewByIdNoCast(R.id.recy_receive);
        img_more=findViewByIdNoCast(R.id.img_more);
        loading=findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        titleBar.setTitle("收货地址");
        datas = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false) ;
        recy_receive.setLayoutManager(linearLayoutManager);
        addressAdapter = new ReceiveAddressAdapter(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(addressAdapter);
        recy_receive.setAdapter(lRecyclerViewAdapter);
        recy_receive.setArrowImageView(R.mipmap.pull_icon_big);
        recy_receive.setRefreshProgressStyle(22);
        recy_receive.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing datas before the page 1 request keeps the fresh first page from being
                // appended after the old rows.
                page=1;
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getReceiveAddressList();
            }
        });
        recy_receive.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request so the new entries are appended after
                // the ones already shown.
                page++;
                RecyclerViewStateUtils.setFooterViewState(ReceiveAddressActivity.this,recy_receive,page, LoadingFooter.State.Loading, null);
                getReceiveAddressList();
            }
        });
        addressAdapter.setListener(new ReceiveAddressAdapter.EditAddressListener() {
            @Override
            public void toEdit(KuaiDiInformationList kuaiDiInformationList,int pos) {
                Intent intent=new Intent(ReceiveAddressActivity.this,EditReceiveAddressActivity.class);
                // Type 1 together with the entry in "data" asks the editor to change an existing
                // address, whereas the add button in onClick starts it with no extras.
                position=pos;
                intent.putExtra("type",1);
                intent.putExtra("data",kuaiDiInformationList);
                // Request code 1000 is shared with the add flow; onActivityResult reloads only
                // when the editor also returns result code 1000.
                startActivityForResult(intent,1000);
            }
        });
        setOnClick(img_more);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //添加地址
            case R.id.img_more:
                Intent intent=new Intent(this,EditReceiveAddressActivity.class);
                startActivityForResult(intent,1000);
                break;
        }
    }

    /**
     * Loads one page of addresses for the value currently in page, so callers set page first.
     */
    public void getReceiveAddressList(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("page",page);
        params.put("pass10", CacheUtil.getPassword10(ReceiveAddressActivity.this));
        HttpUtil.postRequest("https://app-service.api.example/Auth.wp/UCenter/getExpressInfoList", params, new HttpUtil.HttpResponseListener() {

            @Override
            public void onSuccess(HttpEntity entity) {
                // Only a successful result is parsed; a result flagged as failed goes to onError
                // with its message, and a null entity changes nothing.
                if (entity != null && entity.getData() != null && entity.isResult()) {
                    LogUtils.e("ReceiveAddressList: ",entity.toString());
                    List<KuaiDiInformationList> data = ( new Gson()).fromJson(entity.getData().toString(),
                            new TypeToken<List<KuaiDiInformationList>>() {
                            }.getType());
                    loading.setLoadingFinish();
                    // An empty first page shows the empty state instead of an empty list.
                    if (page==1&&data.size()==0){
                        loading.setLoadNull();
                    }
                    if (data!=null) {
                        datas.addAll(data);
                        addressAdapter.setData(datas);
                        recy_receive.refreshComplete();
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    // A page with fewer than 5 entries is taken as the last one, so for example
                    // page 3 returning 2 addresses sets the footer to its end state and stops
                    // further load-more.
                    if (data.size()<5){
                        RecyclerViewStateUtils.setFooterViewState(ReceiveAddressActivity.this,recy_receive,page, LoadingFooter.State.TheEnd, null);
                    }
                } else if (entity != null && !entity.isResult()) {
                    onError(String.valueOf(entity.getMessage()), false);
                }

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // The retry click calls getReceiveAddressList again with the same page value, so
                // the failed page is the one requested again.
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getReceiveAddressList();
                    }
                });

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /***
     * 处理回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1000, so closing the editor with any other result leaves the list as
        // it is.
        if (requestCode == 1000 && resultCode == 1000){
            page=1;
            datas.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();
            getReceiveAddressList();
        }
    }
}
