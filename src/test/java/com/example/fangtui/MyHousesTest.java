/*
 * One long Robolectric test of the 我的房源 screen reached from the Person tab. It covers paging,
 * refresh and load-more recovery after a dropped request, then the detail page and the 修改 form
 * filled from the server. It ends by submitting an edited name with one photo removed and reading
 * the stored house back through details("9"). The steps build on each other, so names and
 * positions gathered early are reused later.
 */
package com.example.fangtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.ui.MainActivity;
import com.example.fangtui.ui.person.Activity_wdfy;
import com.example.fangtui.ui.person.Activity_wdfy_xq;
import com.example.fangtui.ui.person.Tj_Scssce;
import com.example.fangtui.ui.person.person_add_fy;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyHousesTest extends AppTestBase {

    @Test
    public void myHousesRefreshLoadMoreAndModify() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_person);
        waitUntil("the Person tab", () -> main.findViewById(R.id.relat_wdfy) != null);
        click(main, R.id.relat_wdfy);
        Activity_wdfy mine = next(main, Activity_wdfy.class);
        assertEquals("我的房源", text(mine.getWindow().getDecorView(), R.id.tv_title));

        RecyclerView list = mine.findViewById(R.id.recy_all);
        View refresh = mine.findViewById(R.id.refreshLayout);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 5);
        row(list, 4);
        pull(refresh, 300, 100);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() > 5);
        // The names after page two are kept for two uses: checking that houses from other accounts
        // are absent, and finding the position of 钱塘云庐 later.
        List<String> all = names(list);
        for (String others : new String[]{"天河中心", "南山花园", "海曙嘉园", "福田广场"}) {
            assertFalse(others + " is not mine", all.contains(others));
        }
        row(list, 0);
        // dropNext makes the following House/house request fail, so this downward pull leaves the
        // list empty. The next pull loads page one again.
        dropNext("House/house");
        pull(refresh, 100, 400);
        waitUntil("a failed refresh to empty the list", () -> list.getChildCount() == 0);
        pull(refresh, 100, 400);
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 5);
        // a load-more that fails is asked for again by the next one
        row(list, 4);
        // Resetting toasts lets the wait see the failure toast from this pull rather than one left
        // from earlier.
        ShadowToast.reset();
        dropNext("House/house");
        pull(refresh, 300, 100);
        waitUntil("the failure", () -> "网络加载失败".equals(ShadowToast.getTextOfLatestToast()));
        pull(refresh, 300, 100);
        waitUntil("page 2 again", () -> list.getAdapter().getItemCount() > 5);

        // the detail page, then 修改 opens the form filled from houseDetails
        int at = all.indexOf("钱塘云庐");
        // at is an index in the earlier two-page list. pullUp keeps asking for more pages until
        // the adapter holds that many rows.
        waitUntil("its row", () -> list.getAdapter().getItemCount() > at || pullUp(refresh, list));
        row(list, at).findViewById(R.id.relat_all).performClick();
        Activity_wdfy_xq page = next(mine, Activity_wdfy_xq.class);
        assertEquals("https://www.house-app.example/share/#/pages/details/details?id=9",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_introduction)).getLastLoadedUrl());
        click(page, R.id.tv_xiugai);
        person_add_fy form = next(page, person_add_fy.class);
        View root = form.getWindow().getDecorView();
        waitUntil("the house's values", () -> text(root, R.id.edit_lp_name).equals("钱塘云庐"));
        assertEquals("26000", text(root, R.id.edit_dj_price));
        assertEquals("浙江省", text(root, R.id.tv_select_province));
        assertEquals("宁波市", text(root, R.id.tv_select_city));
        assertEquals("江北区", text(root, R.id.tv_select_area));
        RecyclerView photos = form.findViewById(R.id.recy_img_tow);
        assertEquals(2, photos.getAdapter().getItemCount());
        RecyclerView rows = form.findViewById(R.id.recy_tpgl);
        assertEquals(1, rows.getAdapter().getItemCount());
        // 添加 binds every row again: the saved pictures keep one spacing
        row(rows, 0).findViewById(R.id.tv_add).performClick();
        assertEquals(1, ((RecyclerView) row(rows, 0).findViewById(R.id.recy_img_tow)).getItemDecorationCount());

        // Deleting the first of the two saved photos leaves one, and the stored pics_path later
        // shows only seed-2.
        row(photos, 0).findViewById(R.id.iv_del).performClick();
        assertEquals(1, photos.getAdapter().getItemCount());
        ((EditText) form.findViewById(R.id.edit_lp_name)).setText("钱塘云庐二期");
        click(form, R.id.tv_tj);
        waitUntil("the submit", form::isFinishing);
        next(form, Tj_Scssce.class);

        waitUntil("the new name in my houses", () -> names(list).contains("钱塘云庐二期"));
        JSONObject house = details("9");
        assertEquals("钱塘云庐二期", house.getString("name"));
        // Android's JSONArray.toString escapes slashes, so the expected text carries \/.
        assertEquals("[\"\\/uploads\\/seed-2.png\"]", house.getJSONArray("pics_path").toString());
        assertEquals("[\"公寓\"]", house.getJSONArray("label").toString());
    }

    /**
     * Returns false on every call, so waitUntil keeps calling it. Each call shows the current last
     * row and drags up to ask for another page, until the condition before it in the || holds.
     */
    private static boolean pullUp(View refresh, RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        pull(refresh, 300, 100);
        return false;
    }
}
