/*
 * Robolectric tests for the house-finding screen that MainActivity opens from tv_tjfy. They cover
 * its paged list, keyword search, the type and region filters, and the tick-and-confirm flow that
 * adds houses to the home list. Each test goes through openFind, which logs in, starts
 * MainActivity and keeps it in main, then opens Activity_FangYuan. Each test waits for a first
 * page of five rows before acting, because the list fills asynchronously.
 */
package com.example.fangtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.ui.Activity_FangYuan;
import com.example.fangtui.ui.Activity_xq;
import com.example.fangtui.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindHousesTest extends AppTestBase {

    /**
     * Set by openFind. addTickedHousesToMyListAndOpenShare reads the home list from it after the
     * finder has finished, so openFind must run first.
     */
    private MainActivity main;

    private Activity_FangYuan openFind() {
        login(PHONE, PASSWORD);
        main = start(MainActivity.class);
        click(main, R.id.tv_tjfy);
        return next(main, Activity_FangYuan.class);
    }

    /**
     * Collects the tv_label_name text of every chip in the row's ball_label group, in child order.
     * A row with no chips gives an empty list.
     */
    private static List<String> labels(View row) {
        ViewGroup chips = row.findViewById(R.id.ball_label);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            labels.add(text(chips.getChildAt(i), R.id.tv_label_name));
        }
        return labels;
    }

    /**
     * Focus is given to the field and also handed to the shadow activity, so the activity reports
     * the field as its current focus. IME_ACTION_SEARCH is then sent as if the keyboard's search
     * key were pressed. An empty keyword is passed through unchanged, which lets the caller check
     * the empty-input toast.
     */
    private static void search(Activity_FangYuan find, String keyword) {
        EditText edit = find.findViewById(R.id.edit_serch);
        edit.requestFocus();
        shadowOf(find).setCurrentFocus(edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listLoadsMoreAndSearches() {
        Activity_FangYuan find = openFind();
        RecyclerView list = find.findViewById(R.id.recy_fy);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);
        View first = row(list, 0);
        assertTrue(text(first, R.id.tv_price).endsWith("元/㎡起"));
        assertTrue(text(first, R.id.tv_mianji).startsWith("楼房面积 "));

        // Row 4 is fetched first, putting the end of page one on screen, before the upward drag
        // from 300 to 100 that the next wait expects to add a page.
        row(list, 4);
        pull(find.findViewById(R.id.refreshLayout), 300, 100);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() > 5);

        // The empty search must leave the loaded pages alone: the toast appears and the count
        // stays above five.
        search(find, "");
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        assertTrue(list.getAdapter().getItemCount() > 5);

        search(find, "西湖");
        waitUntil("the matches", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("西湖春晓", text(row(list, 0), R.id.tv_title));
        // already in my list: no tick box
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ck_chose).getVisibility());
    }

    @Test
    public void typeAndRegionFilter() {
        Activity_FangYuan find = openFind();
        RecyclerView list = find.findViewById(R.id.recy_fy);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);

        // the popup lists the types House/houseType has sent; until then it is empty: tap again
        waitUntil("the house types", () -> {
            // Each attempt taps the type selector and counts the popup's rows. On a miss it
            // dismisses the popup, so the next tap opens a fresh one.
            click(find, R.id.linner_lx);
            RecyclerView typeList = popup().getContentView().findViewById(R.id.recy_sysb);
            if (typeList.getAdapter().getItemCount() == 5) {
                return true;
            }
            popup().dismiss();
            return false;
        });
        PopupWindow types = popup();
        RecyclerView typeList = types.getContentView().findViewById(R.id.recy_sysb);
        View villa = row(typeList, 2);
        assertEquals("别墅", text(villa, R.id.tv_name));
        // Tapping the row's liner view picks the type. The popup must close and tv_lx must show
        // the choice before the filtered list is awaited.
        villa.findViewById(R.id.liner).performClick();
        assertFalse(types.isShowing());
        assertEquals("别墅", ((TextView) find.findViewById(R.id.tv_lx)).getText().toString());
        waitUntil("the villas", () -> names(list).contains("南山花园") && names(list).contains("上城印象"));
        // After the villa filter, every row shown must carry a 别墅 chip, read through labels.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertTrue(labels(row(list, i)).contains("别墅"));
        }

        click(find, R.id.linner_qy);
        // The arguments are zero-based indexes for province, city and area in the opened region
        // picker.
        choose(1, 0, 0);   // 浙江省 杭州市 上城区
        assertEquals("上城区", ((TextView) find.findViewById(R.id.tvSelectCity)).getText().toString());
        waitUntil("the one house there", () -> names(list).equals(List.of("上城印象")));
        click(find, R.id.linner_qy);
        choose(2, 2, 0);   // 广东省 东莞市, a city without areas: it stands for its own
        assertEquals("东莞市", ((TextView) find.findViewById(R.id.tvSelectCity)).getText().toString());
        waitUntil("the house there", () -> names(list).equals(List.of("松山湖畔")));
    }

    @Test
    public void addTickedHousesToMyListAndOpenShare() {
        Activity_FangYuan find = openFind();
        RecyclerView list = find.findViewById(R.id.recy_fy);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);

        click(find, R.id.tv_sure);
        assertEquals("请选择需要添加的房源", ShadowToast.getTextOfLatestToast());

        boolean ticked = false;
        // Stops at the first row whose tick box is visible. Rows already in my list hide the box,
        // so the loop may pass some rows before ticking one, and tv_num then reads 已选1/5.
        for (int i = 0; i < 5 && !ticked; i++) {
            View row = row(list, i);
            ticked = row.findViewById(R.id.ck_chose).getVisibility() == View.VISIBLE;
            if (ticked) {
                row.findViewById(R.id.ck_chose).performClick();
            }
        }
        assertEquals("已选1/5", ((TextView) find.findViewById(R.id.tv_num)).getText().toString());
        // a search replaces the list and its ticks: 确定 adds nothing until one is ticked there
        search(find, "滨江");
        waitUntil("the match", () -> names(list).equals(List.of("滨江壹号")));
        click(find, R.id.tv_sure);
        assertEquals("请选择需要添加的房源", ShadowToast.getTextOfLatestToast());
        // The finder stays open after the refused confirm; its finishing is what later shows the
        // add was sent.
        assertFalse(find.isFinishing());
        row(list, 0).findViewById(R.id.ck_chose).performClick();
        click(find, R.id.tv_sure);
        waitUntil("the add", find::isFinishing);

        // The home list belongs to main, which openFind stored, and shows the new house once the
        // finder has closed.
        RecyclerView home = main.findViewById(R.id.recy_home);
        waitUntil("the home list to show it", () -> names(home).contains("滨江壹号"));

        // Row 0's relat_xq opens Activity_xq, whose WebView URL ends with the house's id, here 1.
        row(home, 0).findViewById(R.id.relat_xq).performClick();
        Activity_xq share = next(main, Activity_xq.class);
        assertEquals("https://www.house-portal.example/share/#/pages/details/details?id=1",
                shadowOf((android.webkit.WebView) share.findViewById(R.id.web_introduction)).getLastLoadedUrl());
    }
}
