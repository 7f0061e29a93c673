/*
 * Drives the house-introduction editor as a user would. It logs in, opens the editor from the
 * first house on the home list, checks the incomplete-section toast, adds and deletes sections,
 * attaches photos through the picker, saves, reopens the editor and reads what the server stored.
 * The second pass checks that deleting a section never leaves its text or pictures on the section
 * that takes its place, and that a deleted saved picture is gone after saving.
 */
package com.example.fangtui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.ui.MainActivity;
import com.example.fangtui.ui.person.Activity_bjfy;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailSectionsTest extends AppTestBase {

    /**
     * The test sets this before open runs; open reads the home list and the started intent from
     * it.
     */
    private MainActivity main;

    /**
     * Waits for the first reply to fill the home list, taps the editing entry in its first row and
     * starts the activity that the tap asked for.
     */
    private Activity_bjfy open() {
        RecyclerView home = main.findViewById(R.id.recy_home);
        waitUntil("my houses", () -> home.getAdapter().getItemCount() > 0);
        row(home, 0).findViewById(R.id.relat_bjjs).performClick();
        return next(main, Activity_bjfy.class);
    }

    private static void write(View section, String title, String text) {
        ((EditText) section.findViewById(R.id.edit_lp_name)).setText(title);
        ((EditText) section.findViewById(R.id.edit_js)).setText(text);
    }

    /** A tall screen, so that every section stays bound while one above it is deleted. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void editSaveAndReopenSections() throws Exception {
        login(PHONE, PASSWORD);
        main = start(MainActivity.class);
        Activity_bjfy edit = open();
        RecyclerView sections = edit.findViewById(R.id.recy_bjfy);
        // nothing saved yet (data null): one empty section
        waitUntil("the empty section", () -> sections.getAdapter().getItemCount() == 1);
        assertEquals("添加", text(row(sections, 0), R.id.tv_add));

        click(edit, R.id.tv_tj);
        assertEquals("请填写完整标题和详细介绍", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        write(row(sections, 0), "交通", "地铁2号线步行5分钟");
        // The first row's button appends a section (1 to 2), and the second row's button removes
        // its own row (2 to 1).
        row(sections, 0).findViewById(R.id.tv_add).performClick();
        assertEquals(2, sections.getAdapter().getItemCount());
        row(sections, 1).findViewById(R.id.tv_add).performClick();
        assertEquals(1, sections.getAdapter().getItemCount());
        row(sections, 0).findViewById(R.id.tv_add).performClick();
        // A title with an empty introduction still counts as incomplete.
        write(row(sections, 1), "学区", "");
        click(edit, R.id.tv_tj);
        assertEquals("请填写完整标题和详细介绍", ShadowToast.getTextOfLatestToast());
        write(row(sections, 1), "学区", "对口实验小学");

        File photo = picture("section.png");
        // Each section gets the same picture through its photo cell, the dialog's picture option
        // and the picker's answer.
        for (int i = 0; i < 2; i++) {
            RecyclerView photos = row(sections, i).findViewById(R.id.recy_img);
            row(photos, 0).findViewById(R.id.fiv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.relat_tp).performClick();
            pickPhotos(edit, photo);
        }

        click(edit, R.id.tv_tj);
        waitUntil("the save", edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        Activity_bjfy again = open();
        RecyclerView saved = again.findViewById(R.id.recy_bjfy);
        waitUntil("the saved sections", () -> saved.getAdapter().getItemCount() == 2);
        assertEquals("交通", text(row(saved, 0), R.id.edit_lp_name));
        assertEquals("地铁2号线步行5分钟", text(row(saved, 0), R.id.edit_js));
        assertEquals("对口实验小学", text(row(saved, 1), R.id.edit_js));
        // Saved pictures show in recy_img_tow, not in recy_img, where new ones are picked.
        RecyclerView savedPhotos = row(saved, 0).findViewById(R.id.recy_img_tow);
        assertEquals(1, savedPhotos.getAdapter().getItemCount());
        String id = again.getIntent().getExtras().getString("id");
        // The stored introductions come back in section order. The first picture path is read back
        // from the server and matched byte for byte against the picked file.
        JSONObject first = new JSONObject(dataArray("House/detailsIntroduce", "id", id).get(0).toString());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(first.getJSONArray("pic_path").getString(0)));

        // a section added after one with pictures is deleted shows empty; a saved picture can be deleted
        row(saved, 1).findViewById(R.id.tv_add).performClick();
        // Row 1 is removed and row 0 appends a fresh section at index 1, where the deleted
        // section's text and pictures must not reappear.
        row(saved, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("", text(row(saved, 1), R.id.edit_lp_name));
        assertEquals("", text(row(saved, 1), R.id.edit_js));
        assertNull(((RecyclerView) row(saved, 1).findViewById(R.id.recy_img_tow)).getAdapter());
        write(row(saved, 1), "车位", "车位比1:1.2");
        RecyclerView keptPhotos = row(saved, 0).findViewById(R.id.recy_img_tow);
        row(keptPhotos, 0).findViewById(R.id.iv_del).performClick();

        // a section that moved up when the one above it was deleted takes its own photo, picked
        // uncompressed, and shows it in the preview
        for (int i = 0; i < 3; i++) {
            // Three appends give five sections; removing index 2 then moves the last section up to
            // index 3.
            row(saved, 0).findViewById(R.id.tv_add).performClick();
        }
        row(saved, 2).findViewById(R.id.tv_add).performClick();
        write(row(saved, 2), "物业", "万科物业");
        write(row(saved, 3), "户型", "三房两厅");
        row((RecyclerView) row(saved, 3).findViewById(R.id.recy_img), 0).findViewById(R.id.fiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relat_tp).performClick();
        File plan = picture("plan.png");
        // Passing false leaves the picked media without a compressed path, so only the original
        // path is set on it.
        pickPhotos(again, false, plan);
        row((RecyclerView) row(saved, 3).findViewById(R.id.recy_img), 0).performClick();
        assertEquals(plan.getPath(), previewed(again));
        click(again, R.id.tv_tj);
        waitUntil("the save", again::isFinishing);
        JSONArray stored = dataArray("House/detailsIntroduce", "id", id);
        // Zero paths confirm that the saved picture deleted at row 0 is gone.
        assertEquals(0, stored.getJSONObject(0).getJSONArray("pic_path").length());
        JSONObject second = stored.getJSONObject(1);
        assertEquals("车位", second.getString("title"));
        assertEquals("车位比1:1.2", second.getString("introduce"));
        // The fresh section at index 1 carries none of the pictures its deleted predecessor had.
        assertEquals(0, second.getJSONArray("pic_path").length());
        JSONObject last = stored.getJSONObject(3);
        assertEquals("户型", last.getString("title"));
        assertArrayEquals(Files.readAllBytes(plan.toPath()), served(last.getJSONArray("pic_path").getString(0)));
    }
}
