/*
 * Checks the label editor's limits for a user whose two labels are followed by the "+" entry the
 * edit screen appends. Clicks in the flow of all labels add to the recycler of the user's own
 * labels, whose count leaves that entry out. The count starts at 2, six picks bring it to 8, and
 * then both a ninth pick and a typed label are refused. A label already held and a five-character
 * typed label are refused as well.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaltarix.mio.R;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.my.MySimpleDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LableActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aLabelHeldAlreadyALongOneAndANinthAreRefused() throws Exception {
        MySimpleDetail user = new MySimpleDetail(); // as the edit screen hands it over, its "+" last
        user.label = new ArrayList<>(Arrays.asList("吃货", "颜控", "     +     "));
        LableActivity lable = Robolectric.buildActivity(LableActivity.class, new Intent().putExtra("user", user)).setup().get();
        ViewGroup all = (ViewGroup) lable.findViewById(R.id.flow_all_lable);
        // The full label flow loads from the server, and more than 8 children are needed for the
        // ninth pick below.
        assertTrue(ServerRule.waitFor(() -> all.getChildCount() > 8));
        RecyclerView.Adapter mine = ((RecyclerView) lable.findViewById(R.id.recy_my_lable)).getAdapter();

        all.getChildAt(0).performClick(); // 吃货
        // Picking a label the user already holds only shows a toast.
        assertEquals("该标签已经存在", ShadowToast.getTextOfLatestToast());
        EditText add = (EditText) lable.findViewById(R.id.et_add_lable);
        add.setText("五个字标签");
        lable.findViewById(R.id.tv_add).performClick();
        assertEquals("标签最多只能四个字哟!", ShadowToast.getTextOfLatestToast());
        // Neither refusal added an item, so the count is still the two real labels.
        assertEquals(2, mine.getItemCount());

        // Picks at children 2 to 7 are six new labels, taking the count from 2 to 8.
        for (int i = 2; i < 8; i++) all.getChildAt(i).performClick();
        assertEquals(8, mine.getItemCount());
        all.getChildAt(8).performClick();
        assertEquals("最多只能添加8个标签", ShadowToast.getTextOfLatestToast());
        // A one-character label passes the length rule, so only the count limit can refuse it; the
        // limit holds for typed labels as well as picks.
        add.setText("新");
        lable.findViewById(R.id.tv_add).performClick();
        assertEquals("最多只能添加8个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(8, mine.getItemCount());
    }
}
