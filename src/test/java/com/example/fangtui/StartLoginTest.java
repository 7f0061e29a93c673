/*
 * Drives the app from a start with no saved login. The main screen must finish and open a single
 * LoginMain. An empty form and a wrong password leave that screen open with their toasts, and the
 * right password finishes it, makes uid() give "1" and opens a MainActivity whose home list is
 * shown.
 */
package com.example.fangtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartLoginTest extends AppTestBase {

    @Test
    public void startWithoutLoginOpensOneLoginThenLogsIn() {
        MainActivity main = start(MainActivity.class);
        waitUntil("the -1 reply to close the main screen", main::isFinishing);
        LoginMain login = next(main, LoginMain.class);
        assertNull("exactly one LoginMain", shadowOf(main).getNextStartedActivity());

        click(login, R.id.tv_login);
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_pass, "wrong");
        click(login, R.id.tv_login);
        // The text is the msg of HouseApiServer's login reply, which comes back from the server,
        // so the test waits for it instead of asserting at once.
        waitUntil("the wrong-password msg", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edit_pass, PASSWORD);
        click(login, R.id.tv_login);
        waitUntil("login", login::isFinishing);
        assertEquals("1", uid());
        MainActivity again = next(login, MainActivity.class);
        assertTrue(again.findViewById(R.id.recy_home).isShown());
    }
}
