/*
 * Robolectric tests of the main screen's home list and of logging out. The first test saves a
 * row's highlight through a popup, cancels a second edit, and deletes a row. It then sends a local
 * "FangYuan" broadcast with Add=yes to make the list reload, and checks that the deletion and the
 * highlight survive the reload. The second test goes through the logout dialog twice, checking
 * uid() after a cancel and after a confirm.
 */
package com.example.fangtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.ui.MainActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    @Test
    public void homeListDeletesAndWritesHighlights() {
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recy_home);
        waitUntil("my promoted houses", () -> list.getAdapter().getItemCount() >= 2);

        View first = row(list, 0);
        assertEquals("西湖春晓", text(first, R.id.tv_title));
        assertEquals("32000元/㎡起", text(first, R.id.tv_price));
        assertEquals("楼房面积 89-143㎡", text(first, R.id.tv_mianji));
        assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.ball_label)).getChildCount());

        // highlight: save stores it, cancel changes nothing
        String highlight = "3室2厅+露台 首付30% " + System.nanoTime();
        // The highlight text carries System.nanoTime, so the match it waits for comes from this
        // save and not from data left by an earlier run.
        first.findViewById(R.id.relat_beizhu).performClick();
        PopupWindow popup = popup();
        ((EditText) popup.getContentView().findViewById(R.id.edit_js)).setText(highlight);
        popup.getContentView().findViewById(R.id.tv_bc).performClick();
        waitUntil("the saved highlight", () -> text(row(list, 0), R.id.tv_liangdian).equals(highlight));
        row(list, 0).findViewById(R.id.relat_beizhu).performClick();
        popup = popup();
        ((EditText) popup.getContentView().findViewById(R.id.edit_js)).setText("不保存");
        popup.getContentView().findViewById(R.id.tv_quxiao).performClick();
        assertFalse(popup.isShowing());
        assertEquals(highlight, text(row(list, 0), R.id.tv_liangdian));

        // delete the second row; a reload keeps it gone and keeps the highlight
        int count = list.getAdapter().getItemCount();
        // The count is captured before the delete, so both the immediate removal and the later
        // reload can be checked against count - 1.
        String deleted = text(row(list, 1), R.id.tv_title);
        row(list, 1).findViewById(R.id.relat_sz).performClick();
        assertEquals(count - 1, list.getAdapter().getItemCount());
        // This broadcast triggers the reload. A deleted row that stays gone afterwards shows the
        // delete was stored, not just removed from the adapter.
        Intent added = new Intent("FangYuan").putExtra("Add", "yes");
        LocalBroadcastManager.getInstance(main).sendBroadcast(added);
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == count - 1 && !names(list).contains(deleted));
        assertEquals(highlight, text(row(list, 0), R.id.tv_liangdian));
    }

    @Test
    public void logOutAsksFirst() {
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_person);
        waitUntil("the profile", () -> main.findViewById(R.id.tv_tcdl) != null && main.findViewById(R.id.tv_tcdl).isShown());

        click(main, R.id.tv_tcdl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling keeps the login: uid() stays "1" and MainActivity keeps running.
        dialog.findViewById(R.id.btn_qx).performClick();
        assertEquals("1", uid());
        assertFalse(main.isFinishing());

        click(main, R.id.tv_tcdl);
        dialog = ShadowDialog.getLatestDialog();
        // Confirming clears uid() to an empty string, finishes the main screen and starts
        // LoginMain.
        dialog.findViewById(R.id.btn_sure).performClick();
        waitUntil("the main screen to close", main::isFinishing);
        assertEquals("", uid());
        assertNotNull(next(main, LoginMain.class));
        assertTrue(main.isFinishing());
    }
}
