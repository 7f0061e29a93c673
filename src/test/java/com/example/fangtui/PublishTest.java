/*
 * Robolectric tests of the add-house form person_add_fy opened from the Person tab. They cover the
 * label chips, the province, city and area pickers, the main photos, the picture-manage rows and
 * submission. A successful submit opens Tj_Scssce; a refused one shows the server's message as a
 * toast and opens Tj_Shibai. Stored results are read back through details, dataArray and served.
 * Photo contents are compared as sets, because uploads may finish in any order.
 */
package com.example.fangtui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.ui.MainActivity;
import com.example.fangtui.ui.person.Activity_wdfy;
import com.example.fangtui.ui.person.Activity_wdfy_xq;
import com.example.fangtui.ui.person.Tj_Scssce;
import com.example.fangtui.ui.person.Tj_Shibai;
import com.example.fangtui.ui.person.person_add_fy;
import com.example.fangtui.uitls.LineBreakLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTestBase {

    private MainActivity main;

    /**
     * Sets main before returning the form, which publishNewHouse needs to open 我的房源 from the same
     * MainActivity.
     */
    private person_add_fy openForm() {
        login(PHONE, PASSWORD);
        main = start(MainActivity.class);
        click(main, R.id.tv_person);
        waitUntil("the Person tab", () -> main.findViewById(R.id.relat_add) != null);
        click(main, R.id.relat_add);
        return next(main, person_add_fy.class);
    }

    /** Region first, then the name. */
    private static void fillNameAndRegion(person_add_fy form, String name) {
        // Robolectric's activity reports as current focus only what it is handed: the window's focus
        shadowOf(form).setCurrentFocus(form.getWindow().getDecorView().findFocus());
        // Each click opens a picker, and the following choose picks by zero-based index, as the
        // comments beside them name.
        click(form, R.id.tv_select_province);
        choose(1);   // 浙江省, with 杭州市 上城区 filled in
        assertEquals("杭州市", text(form.getWindow().getDecorView(), R.id.tv_select_city));
        assertEquals("上城区", text(form.getWindow().getDecorView(), R.id.tv_select_area));
        click(form, R.id.tv_select_city);
        choose(1);   // 宁波市
        click(form, R.id.tv_select_area);
        choose(1);   // 江北区
        assertEquals("宁波市", text(form.getWindow().getDecorView(), R.id.tv_select_city));
        assertEquals("江北区", text(form.getWindow().getDecorView(), R.id.tv_select_area));
        ((EditText) form.findViewById(R.id.edit_lp_name)).setText(name);
    }

    @Test
    public void publishNewHouse() throws Exception {
        person_add_fy form = openForm();
        click(main, R.id.relat_wdfy);
        Activity_wdfy mine = next(main, Activity_wdfy.class);

        // The chips arrive from the server, so the test waits for all five before tapping any.
        LineBreakLayout chips = form.findViewById(R.id.lineBreakLayout);
        waitUntil("the label chips", () -> chips.getChildCount() == 5);
        assertEquals("0/5", text(form.getWindow().getDecorView(), R.id.tv_lx_num));
        // Ticking chips 0, 1 and 2 and then tapping 2 again leaves two chosen, shown as 2/5. The
        // server later stores them as 住宅 and 公寓.
        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        chips.getChildAt(2).performClick();
        chips.getChildAt(2).performClick();
        assertEquals("2/5", text(form.getWindow().getDecorView(), R.id.tv_lx_num));

        // Before a province is chosen, the city and area pickers refuse to open, each with its own
        // toast.
        click(form, R.id.tv_select_city);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        click(form, R.id.tv_select_area);
        assertEquals("请先选择省份和城市", ShadowToast.getTextOfLatestToast());
        String name = "江北新盘" + System.nanoTime();
        fillNameAndRegion(form, name);
        type(form, R.id.edit_dj_price, "30000");
        type(form, R.id.edit_mj_zx, "90");
        type(form, R.id.edit_mj_zd, "140");
        type(form, R.id.edit_xxdz, "江北大道1号");

        // main photos: the add tile, the pop_pz choice, the picker's result
        RecyclerView photos = form.findViewById(R.id.recy_img);
        // Row 0 is the tile that starts a pick. After two pictures the adapter holds three items,
        // which fits the two photos plus that tile.
        row(photos, 0).findViewById(R.id.fiv).performClick();
        popup().getContentView().findViewById(R.id.relat_tp).performClick();
        File one = picture("one.png");
        File two = picture("two.png");
        pickPhotos(form, one, two);
        assertEquals(3, photos.getAdapter().getItemCount());

        // picture-manage rows: one added after a deleted one shows empty; the first gets a photo
        RecyclerView rows = form.findViewById(R.id.recy_tpgl);
        ((EditText) row(rows, 0).findViewById(R.id.edit_js)).setText("样板间实拍");
        // Row 0's tv_add appends a row. The new row 1 shows 删除, and tapping it removes that row,
        // bringing the count back to 1.
        row(rows, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("删除", text(row(rows, 1), R.id.tv_add));
        ((EditText) row(rows, 1).findViewById(R.id.edit_js)).setText("交通图");
        row(rows, 1).findViewById(R.id.tv_add).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        // Adding again after the delete must give an empty intro, not the 交通图 typed into the
        // removed row.
        row(rows, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("", text(row(rows, 1), R.id.edit_js));
        ((EditText) row(rows, 1).findViewById(R.id.edit_js)).setText("区位图");
        RecyclerView rowPhotos = row(rows, 0).findViewById(R.id.recy_img);
        row(rowPhotos, 0).findViewById(R.id.fiv).performClick();
        // Photo tiles inside a row open a Dialog rather than the PopupWindow used for the main
        // photos, hence getLatestDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.relat_tp).performClick();
        File three = picture("three.png");
        pickPhotos(form, three);

        // a row that moved up when the one above it was deleted takes its own photos, picked
        // uncompressed; the tapped one is previewed
        for (int i = 0; i < 3; i++) {
            row(rows, 0).findViewById(R.id.tv_add).performClick();
        }
        // Starting from two rows, the three adds make five. Deleting row 2 leaves four, so the old
        // last row is now row 3, and it gets the 配套图 intro and two photos. The server later lists
        // that row at index 3.
        row(rows, 2).findViewById(R.id.tv_add).performClick();
        ((EditText) row(rows, 3).findViewById(R.id.edit_js)).setText("配套图");
        row((RecyclerView) row(rows, 3).findViewById(R.id.recy_img), 0).findViewById(R.id.fiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relat_tp).performClick();
        File four = picture("four.png");
        File five = picture("five.png");
        pickPhotos(form, false, four, five);
        // Item 1 of row 3's photo list is the second picked file, so tapping it must preview
        // five.png's path.
        row((RecyclerView) row(rows, 3).findViewById(R.id.recy_img), 1).performClick();
        assertEquals(five.getPath(), previewed(form));

        click(form, R.id.tv_tj);
        waitUntil("the submit", form::isFinishing);
        Tj_Scssce done = next(form, Tj_Scssce.class);
        click(done, R.id.btn_back);
        assertTrue(done.isFinishing());

        // "WDFY" reloaded my houses: the new one is first; its page has its id
        RecyclerView list = mine.findViewById(R.id.recy_all);
        // The wait checks indexOf == 0, so it passes only once the uniquely named house tops the
        // reloaded list.
        waitUntil("my new house", () -> names(list).indexOf(name) == 0);
        row(list, 0).findViewById(R.id.relat_all).performClick();
        Activity_wdfy_xq page = next(mine, Activity_wdfy_xq.class);
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_introduction)).getLastLoadedUrl();
        // The id is whatever follows id= in the detail page's URL. details(id) then reads the
        // stored house.
        String id = url.substring(url.indexOf("id=") + 3);

        JSONObject house = details(id);
        // The stored area_code must reflect the last area picked, not the one first filled in with
        // the province.
        assertEquals("330205", house.getString("area_code"));
        assertEquals("[\"住宅\",\"公寓\"]", house.getJSONArray("label").toString());
        assertEquals(contents(one, two), servedAll(house.getJSONArray("pics_path")));
        JSONObject manage = house.getJSONArray("picture_manage").getJSONObject(0);
        assertEquals("样板间实拍", manage.getString("introduce"));
        // Row 0's single photo was three.png, so the first path in its pic_path must serve three's
        // bytes.
        assertArrayEquals(Files.readAllBytes(three.toPath()), served(manage.getJSONArray("pic_path").getString(0)));
        assertEquals("区位图", house.getJSONArray("picture_manage").getJSONObject(1).getString("introduce"));
        JSONObject last = house.getJSONArray("picture_manage").getJSONObject(3);
        assertEquals("配套图", last.getString("introduce"));
        assertEquals(contents(four, five), servedAll(last.getJSONArray("pic_path")));
    }

    /** The files' bytes, in no order (uploads finish in any order). */
    private static Set<String> contents(File... files) throws Exception {
        // ISO-8859-1 maps every byte to one char, so these strings compare byte for byte inside
        // the set.
        Set<String> contents = new HashSet<>();
        for (File file : files) {
            contents.add(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
        }
        return contents;
    }

    /**
     * Decodes the same way as contents, so the two sets are equal when the served files match the
     * picked ones, in any order.
     */
    private static Set<String> servedAll(JSONArray paths) throws Exception {
        Set<String> contents = new HashSet<>();
        for (int i = 0; i < paths.length(); i++) {
            contents.add(new String(served(paths.getString(i)), "ISO-8859-1"));
        }
        return contents;
    }

    @Test
    public void regionCodesFollowThePickers() throws Exception {
        person_add_fy form = openForm();
        // No region is set, so the first submit is refused with 请选择省市区 and opens Tj_Shibai.
        String name = "区域新盘" + System.nanoTime();
        ((EditText) form.findViewById(R.id.edit_lp_name)).setText(name);
        // its main photo comes from the picker uncompressed
        row((RecyclerView) form.findViewById(R.id.recy_img), 0).findViewById(R.id.fiv).performClick();
        popup().getContentView().findViewById(R.id.relat_tp).performClick();
        File photo = picture("region.png");
        pickPhotos(form, false, photo);
        click(form, R.id.tv_tj);
        waitUntil("the server's refusal", () -> "请选择省市区".equals(ShadowToast.getTextOfLatestToast()));
        next(form, Tj_Shibai.class);

        View root = form.getWindow().getDecorView();
        // Focus is handed to the shadow activity again, as in fillNameAndRegion, before the
        // pickers open.
        shadowOf(form).setCurrentFocus(root.findFocus());
        click(form, R.id.tv_select_province);
        choose(2);   // 广东省
        click(form, R.id.tv_select_city);
        // Picking a city that has no areas leaves tv_select_area empty.
        choose(2);   // 东莞市, a city without areas
        assertEquals("", text(root, R.id.tv_select_area));
        click(form, R.id.tv_select_province);
        choose(0);   // 北京市, with one city: its areas wait for a city again
        click(form, R.id.tv_select_area);
        assertEquals("请先选择省份和城市", ShadowToast.getTextOfLatestToast());
        click(form, R.id.tv_select_province);
        choose(1);   // 浙江省
        click(form, R.id.tv_select_city);
        // Choosing a city fills in its first area, so tv_select_area reads 海曙区 without the area
        // picker being opened.
        choose(1);   // 宁波市, 海曙区 shown
        assertEquals("海曙区", text(root, R.id.tv_select_area));
        click(form, R.id.tv_tj);
        waitUntil("the submit", form::isFinishing);
        // dataArray filters House/house by keyword and area_code. getJSONObject(0) takes the first
        // match, which is the uniquely named house.
        JSONObject house = dataArray("House/house", "keyword", name, "area_code", "330203").getJSONObject(0);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(house.getString("pic").substring("https://www.house-listing.example".length())));
    }

    @Test
    public void failedSubmitOpensTheFailureScreen() {
        person_add_fy form = openForm();
        waitUntil("the label chips", () -> ((View) form.findViewById(R.id.lineBreakLayout)).isShown()
                && ((LineBreakLayout) form.findViewById(R.id.lineBreakLayout)).getChildCount() == 5);
        // The name is empty while the region is complete, so the refusal comes from the server
        // with 请填写楼盘名称.
        fillNameAndRegion(form, "");
        click(form, R.id.tv_tj);
        waitUntil("the server's refusal", () -> "请填写楼盘名称".equals(ShadowToast.getTextOfLatestToast()));
        Tj_Shibai failed = next(form, Tj_Shibai.class);
        // After the failure the form stays open behind Tj_Shibai, and btn_hdsy finishes the
        // failure screen.
        assertFalse(form.isFinishing());
        click(failed, R.id.btn_hdsy);
        assertTrue(failed.isFinishing());
    }
}
