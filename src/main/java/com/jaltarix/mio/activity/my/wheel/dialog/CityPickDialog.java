/*
 * Province and city picker built from two NumberPickers over fixed tables, shown from the bottom
 * as soon as it is constructed. Changing the province refills the city picker, and the confirm
 * button closes the dialog and passes the chosen names to CityPickCallBack.
 */
package com.jaltarix.mio.activity.my.wheel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.jaltarix.mio.R;

/**
 * 省市选择框，创建即从底部弹出，点确定回调 sure(省, 市)
 */
public class CityPickDialog {

    private static final String[] PROVINCES = {"北京市", "上海市", "天津市", "重庆市", "广东省", "浙江省", "江苏省", "四川省",
            "湖北省", "湖南省", "山东省", "河南省", "福建省", "陕西省"};
    /**
     * Row i lists the cities of PROVINCES[i], so both arrays must keep the same order and length;
     * the confirm handler indexes CITIES with the province picker's value.
     */
    private static final String[][] CITIES = {
            {"东城区", "西城区", "朝阳区", "海淀区"},
            {"黄浦区", "徐汇区", "浦东新区"},
            {"和平区", "南开区"},
            {"渝中区", "江北区"},
            {"广州市", "深圳市", "珠海市", "佛山市", "东莞市"},
            {"杭州市", "宁波市", "温州市"},
            {"南京市", "苏州市", "无锡市"},
            {"成都市", "绵阳市"},
            {"武汉市", "宜昌市"},
            {"长沙市", "株洲市"},
            {"济南市", "青岛市", "烟台市"},
            {"郑州市", "洛阳市"},
            {"福州市", "厦门市"},
            {"西安市", "宝鸡市"}};

    private Dialog dialog;
    private NumberPicker province_np, city_np;
    private CityPickCallBack callBack;

    public CityPickDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.bottomDialog);
        dialog.setContentView(R.layout.dialog_city_pick);
        province_np = (NumberPicker) dialog.findViewById(R.id.city_province_np);
        city_np = (NumberPicker) dialog.findViewById(R.id.city_city_np);
        province_np.setMinValue(0);
        province_np.setMaxValue(PROVINCES.length - 1);
        province_np.setDisplayedValues(PROVINCES);
        province_np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setCities(newVal);
            }
        });
        // Fills the city picker for the first province before the dialog appears, matching the
        // province picker's initial value of 0.
        setCities(0);
        dialog.findViewById(R.id.city_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.city_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback is read at click time, so setCallBack can be called after
                // construction even though the dialog is already showing.
                if (callBack != null) {
                    int p = province_np.getValue();
                    callBack.sure(PROVINCES[p], CITIES[p][city_np.getValue()]);
                }
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void setCities(int province) {
        // Displayed values are cleared before the range changes, so the previous province's array
        // is never paired with the new range. For example, moving from 北京市 (4 cities, max 3) to
        // 广东省 (5 cities, max 4) would otherwise leave a 4-entry array for 5 positions. The
        // selection then resets to the first city.
        city_np.setDisplayedValues(null);
        city_np.setMinValue(0);
        city_np.setMaxValue(CITIES[province].length - 1);
        city_np.setDisplayedValues(CITIES[province]);
        city_np.setValue(0);
    }

    public void setCallBack(CityPickCallBack callBack) {
        this.callBack = callBack;
    }

    public interface CityPickCallBack {
        void sure(String currentProvince, String currentCity);
    }
}
