/*
 * Robolectric tests of the house review screen Activity_fysh. It has four tabs, each backed by the
 * fragment at the same index in the fragment manager. The tests cover paging, the empty view, the
 * failure feedback dialog, resubmitting, and the Order_xq detail page for each status. openReview
 * logs in and opens the screen from the Person tab. tab selects a tab and waits until its list has
 * rows or its empty view shows.
 */
package com.example.fangtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.ui.MainActivity;
import com.example.fangtui.ui.person.Activity_fysh;
import com.example.fangtui.ui.person.Fragment_Shsb;
import com.example.fangtui.ui.person.Fragment_Shtg;
import com.example.fangtui.ui.person.Fragment_Shz;
import com.example.fangtui.ui.person.Order_xq;
import com.example.fangtui.ui.person.person_add_fy;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReviewTest extends AppTestBase {

    private Activity_fysh openReview(String phone, String password) {
        login(phone, password);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_person);
        waitUntil("the Person tab", () -> main.findViewById(R.id.relat_sh) != null);
        click(main, R.id.relat_sh);
        return next(main, Activity_fysh.class);
    }

    /** Selects the tab and returns its list once loaded. */
    private static RecyclerView tab(Activity_fysh review, int index) {
        ((TabLayout) review.findViewById(R.id.tab_goods)).getTabAt(index).select();
        // Tab index and fragment index are taken to match, as tabsDetailFeedbackAndResubmit checks
        // for indexes 1 to 3.
        Fragment page = review.getSupportFragmentManager().getFragments().get(index);
        RecyclerView list = page.getView().findViewById(R.id.recy_all);
        View empty = page.getView().findViewById(R.id.linner_kong);
        // Waiting on either condition covers both a loaded tab and an empty one, so
        // emptyTabShowsItsEmptyView can use the same helper.
        waitUntil("tab " + index, () -> list.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    private static Order_xq detail(Activity_fysh review, RecyclerView list, int position) {
        row(list, position).findViewById(R.id.relat_all).performClick();
        return next(review, Order_xq.class);
    }

    @Test
    public void tabsDetailFeedbackAndResubmit() throws Exception {
        Activity_fysh review = openReview(PHONE, PASSWORD);
        assertEquals("房源审核", text(review.getWindow().getDecorView(), R.id.tv_title));
        TabLayout tabs = review.findViewById(R.id.tab_goods);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("审核通过", tabs.getTabAt(3).getText().toString());
        assertTrue(review.getSupportFragmentManager().getFragments().get(1) instanceof Fragment_Shz);
        assertTrue(review.getSupportFragmentManager().getFragments().get(2) instanceof Fragment_Shsb);
        assertTrue(review.getSupportFragmentManager().getFragments().get(3) instanceof Fragment_Shtg);

        RecyclerView all = tab(review, 0);
        assertEquals(5, all.getAdapter().getItemCount());
        row(all, 4);
        // The list's parent is the view the drags go to: up from 300 to 100 loads more, and down
        // from 100 to 400 refreshes back to five rows.
        pull((View) all.getParent(), 300, 100);
        waitUntil("load more", () -> all.getAdapter().getItemCount() > 5);
        row(all, 0);
        pull((View) all.getParent(), 100, 400);
        waitUntil("refresh", () -> all.getAdapter().getItemCount() == 5);
        // A dropped request during refresh empties this tab's list. The test then moves on to tabs
        // 1 to 3.
        dropNext("House/house");
        pull((View) all.getParent(), 100, 400);
        waitUntil("a failed refresh to empty the list", () -> all.getChildCount() == 0);

        // statusText[t - 1] is the label expected on every row of tab t. relat_shsb must be
        // visible on tab 2's rows and hidden on the others.
        String[] statusText = {"审核中", "审核失败", "审核通过"};
        for (int t = 1; t <= 3; t++) {
            RecyclerView list = tab(review, t);
            assertTrue(list.getAdapter().getItemCount() > 0);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                assertEquals(statusText[t - 1], text(row(list, i), R.id.tv_shzt));
                assertEquals(t == 2 ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.relat_shsb).getVisibility());
            }
        }

        RecyclerView failed = tab(review, 2);
        View row = row(failed, 0);
        assertEquals("朝阳公馆", text(row, R.id.tv_name));
        assertEquals("审核编号： SH000005", text(row, R.id.tv_bh));
        assertEquals("85000元/㎡  起", text(row, R.id.tv_price));
        // tv_shfk opens a Dialog showing the server's failure reason in tv_sbyy, and btn_sure
        // closes it.
        row.findViewById(R.id.tv_shfk).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals("楼盘图片不清晰，请重新上传", text(feedback.getWindow().getDecorView(), R.id.tv_sbyy));
        feedback.findViewById(R.id.btn_sure).performClick();
        assertTrue(!feedback.isShowing());

        row.findViewById(R.id.tv_zctx).performClick();
        // getNextStartedActivity reads the intent that tv_zctx started: person_add_fy in modify
        // mode for id 5.
        Intent resubmit = shadowOf(review).getNextStartedActivity();
        assertEquals(person_add_fy.class.getName(), resubmit.getComponent().getClassName());
        assertEquals("modify", resubmit.getStringExtra("type"));
        assertEquals("5", resubmit.getStringExtra("id"));

        // detail opens Order_xq for the given row. The failed page shows the feedback and upload
        // lines, the passed page a 通过时间 line, and the waiting page hides tv_shsj.
        View failedPage = detail(review, failed, 0).getWindow().getDecorView();
        assertEquals("审核失败", text(failedPage, R.id.tv_shzt));
        assertEquals("审核编号： SH000005", text(failedPage, R.id.tv_order_sn));
        assertEquals("审核反馈：2026-11-11 15:00", text(failedPage, R.id.tv_shsj));
        assertEquals("上传时间： 2026-11-10 08:30", text(failedPage, R.id.tv_scsj));

        View passedPage = detail(review, tab(review, 3), 0).getWindow().getDecorView();
        assertEquals("审核通过", text(passedPage, R.id.tv_shzt));
        assertTrue(text(passedPage, R.id.tv_shsj).startsWith("通过时间："));

        View waitingPage = detail(review, tab(review, 1), 0).getWindow().getDecorView();
        assertEquals("审核中", text(waitingPage, R.id.tv_shzt));
        assertEquals(View.GONE, waitingPage.findViewById(R.id.tv_shsj).getVisibility());
    }

    @Test
    public void emptyTabShowsItsEmptyView() {
        Activity_fysh review = openReview("13800000002", "654321");
        // The second account's tab 2 has no rows, so tab returns once the empty view shows, and
        // the list itself must be hidden.
        tab(review, 2);
        Fragment failed = review.getSupportFragmentManager().getFragments().get(2);
        assertEquals(View.VISIBLE, failed.getView().findViewById(R.id.linner_kong).getVisibility());
        assertEquals(View.GONE, failed.getView().findViewById(R.id.recy_all).getVisibility());
    }
}
