/*
 * Robolectric tests of the Person tab: editing the profile and avatar, changing the password, and
 * opening the agreement pages. personTab logs in, starts MainActivity into main and waits until
 * tv_name has text. edit and changePassword open their screens from main, so personTab must run
 * first. Saved values are checked both on screen and on the server, through data("User/index") and
 * served.
 */
package com.example.fangtui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.ui.MainActivity;
import com.example.fangtui.ui.Person_yhxy;
import com.example.fangtui.ui.person.Activity_Yhxy;
import com.example.fangtui.ui.person.Activity_grxx;
import com.example.fangtui.ui.person.person_xgmm;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    private MainActivity main;

    /**
     * Waiting for a non-empty tv_name makes sure the profile request has answered before callers
     * read or compare it.
     */
    private View personTab(String phone, String password) {
        login(phone, password);
        main = start(MainActivity.class);
        click(main, R.id.tv_person);
        View root = main.getWindow().getDecorView();
        waitUntil("the profile", () -> root.findViewById(R.id.tv_name) != null && !text(root, R.id.tv_name).isEmpty());
        return root;
    }

    /**
     * The edit screen must open prefilled with the same name and intro that the Person tab shows.
     */
    private Activity_grxx edit(View root) {
        click(main, R.id.relat_xgzl);
        Activity_grxx edit = next(main, Activity_grxx.class);
        assertEquals(text(root, R.id.tv_name), text(edit.getWindow().getDecorView(), R.id.edit_name));
        assertEquals(text(root, R.id.tv_js), text(edit.getWindow().getDecorView(), R.id.edit_js));
        return edit;
    }

    @Test
    public void profileShowsAndSavesEdits() throws Exception {
        View root = personTab(PHONE, PASSWORD);
        assertEquals(data("User/index").getString("nickname"), text(root, R.id.tv_name));

        Activity_grxx edit = edit(root);
        click(edit, R.id.relat_tx);
        popup().getContentView().findViewById(R.id.btn_photo).performClick();
        File avatar = picture("avatar.png");
        pickPhotos(edit, avatar);
        // nanoTime modulo 1000 adds a suffix from 0 to 999, so the saved name usually differs from
        // the one the tab showed before. That makes the reload wait meaningful.
        String name = "王经纪" + System.nanoTime() % 1000;
        type(edit, R.id.edit_name, name);
        type(edit, R.id.edit_js, "只做精品房源");
        click(edit, R.id.tv_baocun);
        waitUntil("the save", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        waitUntil("the Person tab to reload", () -> text(root, R.id.tv_name).equals(name));
        assertEquals("只做精品房源", text(root, R.id.tv_js));
        String pic = data("User/index").getString("pic");
        // pic is a full URL. Cutting off the host prefix gives the path that served takes, and the
        // served bytes must equal the picked file's.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), served(pic.substring("https://www.house-listing.example".length())));

        // no new avatar: the old one stays
        edit = edit(root);
        // Saving without picking an avatar must keep pic equal to the value from the first save.
        type(edit, R.id.edit_js, "新房二手房都做");
        click(edit, R.id.tv_baocun);
        waitUntil("the save", edit::isFinishing);
        waitUntil("the Person tab to reload", () -> text(root, R.id.tv_js).equals("新房二手房都做"));
        assertEquals(pic, data("User/index").getString("pic"));

        // an avatar that the picker returns uncompressed is uploaded from its own path
        edit = edit(root);
        click(edit, R.id.relat_tx);
        popup().getContentView().findViewById(R.id.btn_photo).performClick();
        File original = picture("original.png");
        // The false argument makes the picker return the picture uncompressed, so the upload must
        // come from the file's own path; the byte comparison below checks that.
        pickPhotos(edit, false, original);
        click(edit, R.id.tv_baocun);
        waitUntil("the save", edit::isFinishing);
        String saved = data("User/index").getString("pic");
        assertArrayEquals(Files.readAllBytes(original.toPath()), served(saved.substring("https://www.house-listing.example".length())));
    }

    /**
     * Fills the three fields, taps tv_xgma and waits until msg is the latest toast. The screen
     * must finish exactly when msg is 密码修改成功 and stay open on the error messages.
     */
    private void changePassword(String old, String fresh, String confirm, String msg) {
        click(main, R.id.relat_xgmm);
        person_xgmm screen = next(main, person_xgmm.class);
        type(screen, R.id.edit_old_pass, old);
        type(screen, R.id.edit_new_pass, fresh);
        type(screen, R.id.edit_sure_pass, confirm);
        click(screen, R.id.tv_xgma);
        waitUntil(msg, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(msg.equals("密码修改成功"), screen.isFinishing());
    }

    @Test
    public void changePasswordAsTheServerSays() {
        personTab("13800000002", "654321");
        changePassword("000000", "abcdef", "abcdef", "原密码错误");
        changePassword("654321", "abcdef", "abcdeg", "两次输入的密码不一致");
        // The wrong-old-password and mismatch cases must leave the password as 654321, or this
        // change would fail.
        changePassword("654321", "abcdef", "abcdef", "密码修改成功");

        // Logging in with the old password must now be refused, leaving LoginMain open.
        LoginMain login = start(LoginMain.class);
        type(login, R.id.edit_phone, "13800000002");
        type(login, R.id.edit_pass, "654321");
        click(login, R.id.tv_login);
        waitUntil("the old password refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        personTab("13800000002", "abcdef");
        // Changing the password back to 654321 returns the account to the state the first step
        // expects.
        changePassword("abcdef", "654321", "654321", "密码修改成功");
    }

    @Test
    public void agreementsAndIcp() {
        personTab(PHONE, PASSWORD);
        click(main, R.id.relat_ys);
        Activity_Yhxy about = next(main, Activity_Yhxy.class);
        waitUntil("the ICP number", () -> text(about.getWindow().getDecorView(), R.id.tv_bah).equals("浙ICP备00000000号-1"));

        // Both agreement pages are Person_yhxy, told apart by their tv_title and the prefix of
        // their content.
        click(about, R.id.relat_fwxy);
        Person_yhxy service = next(about, Person_yhxy.class);
        assertEquals("服务协议", text(service.getWindow().getDecorView(), R.id.tv_title));
        waitUntil("its text", () -> text(service.getWindow().getDecorView(), R.id.tv_content).startsWith("服务协议："));

        click(about, R.id.relat_yszc);
        Person_yhxy privacy = next(about, Person_yhxy.class);
        assertEquals("隐私政策", text(privacy.getWindow().getDecorView(), R.id.tv_title));
        waitUntil("its text", () -> text(privacy.getWindow().getDecorView(), R.id.tv_content).startsWith("隐私政策："));
        // performClick returns true only when relat_back has a click listener, and that listener
        // must finish the page.
        assertTrue(privacy.findViewById(R.id.relat_back).performClick());
        assertTrue(privacy.isFinishing());
    }
}
