package com.example.fangtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.uitls.OkHttpUtils;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the tests share: the app's replies come from the backend stand-in on OkHttp's threads,
 * so a test runs the main looper until the screen shows what it waits for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final Set<String> dropped = ConcurrentHashMap.newKeySet();

    /** Starts a screen as the app does; the test closes it at its end. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Screens left open would keep their broadcast receivers, and old logins, into the next test. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).destroy();
        }
        screens.clear();
        dropped.clear();
    }

    /** The app's next OkHttpUtils request to action fails as a lost connection does. */
    protected static void dropNext(String action) throws ReflectiveOperationException {
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Field interceptors = OkHttpClient.class.getDeclaredField("interceptors");
        interceptors.setAccessible(true);
        interceptors.set(client.get(null), Collections.singletonList((Interceptor) chain -> {
            if (dropped.remove(chain.request().url().encodedPath())) {
                throw new IOException("connection lost");
            }
            return chain.proceed(chain.request());
        }));
        dropped.add("/api.php/" + action);
    }

    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String uid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isloading", Context.MODE_PRIVATE).getString("uid", "");
    }

    protected static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isloading", Context.MODE_PRIVATE).getString("token", "");
    }

    /** Logs in through LoginMain as a user would. */
    protected static void login(String phone, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("isloading", Context.MODE_PRIVATE).edit().clear().commit();
        LoginMain login = start(LoginMain.class);
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_pass, password);
        click(login, R.id.tv_login);
        waitUntil("login", () -> !uid().isEmpty());
    }

    /** The row at position once the list has scrolled to it and laid it out; null if a reply has shortened the list. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> position >= list.getAdapter().getItemCount()
                || list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A finger pulling the view from y to toY: down, a few moves, up. */
    protected static void pull(View view, int y, int toY) {
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** In the picker dialog shown last, sets each column to the given index and confirms. */
    protected static void choose(int... indices) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int column = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                // as a turn of the wheel does: the next column lists what this one's choice holds
                ReflectionHelpers.callInstanceMethod(view, "setValueInternal",
                        ClassParameter.from(int.class, indices[column++]), ClassParameter.from(boolean.class, true));
            }
        }
        assertEquals("picker columns", indices.length, column);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A picture file with bytes that base64 turns into '+' and '/'. */
    protected static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[3000];
        new Random(name.hashCode()).nextBytes(bytes);
        System.arraycopy(new byte[]{(byte) 0xFB, (byte) 0xEF, (byte) 0xBE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0, bytes, 0, 6);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Answers the photo picker the activity opened last as PictureSelector does: its own result
     * intent with the picked (and compressed) local files. The picker ignores a second open within
     * 800 ms, so this waits that long before returning.
     */
    protected static void pickPhotos(Activity activity, File... files) throws InterruptedException {
        pickPhotos(activity, true, files);
    }

    /** Uncompressed media carry their path alone, as the picker returns them when compression fails. */
    protected static void pickPhotos(Activity activity, boolean compressed, File... files) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("the photo picker was opened", started != null);
        assertTrue("the picker is declared", activity.getPackageManager().resolveActivity(started.intent, 0) != null);
        List<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            if (compressed) {
                media.setCompressPath(file.getPath());
                media.setCompressed(true);
            }
            media.setMimeType("image/png");
            picked.add(media);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        waitUntil("the uploads", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !(dialog instanceof AlertDialog)) {
                    return false;
                }
            }
            return true;
        });
        Thread.sleep(800);
    }

    /** The path of the picture that the preview the activity opened last shows first. */
    protected static String previewed(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("the preview opened", intent != null
                && intent.getComponent().getClassName().equals(PictureExternalPreviewActivity.class.getName()));
        List<LocalMedia> shown = intent.getParcelableArrayListExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        return shown.get(intent.getIntExtra(PictureConfig.EXTRA_POSITION, -1)).getPath();
    }

    /** The stand-in's bytes at a picture path the app sent it. */
    protected static byte[] served(String path) throws IOException {
        Request request = new Request.Builder().url("https://www.house-listing.example" + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    /** The house as the app's House/houseDetails call gets it. */
    protected static JSONObject details(String id) {
        return data("House/houseDetails", "id", id);
    }

    /** The data of an action called as the app calls it (OkHttpUtils, the saved login), as stored now. */
    protected static JSONObject data(String action, String... pairs) {
        try {
            return new JSONObject(reply(action, pairs)).getJSONObject("data");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    protected static JSONArray dataArray(String action, String... pairs) {
        try {
            return new JSONObject(reply(action, pairs)).getJSONArray("data");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static String reply(String action, String... pairs) {
        AtomicReference<String> reply = new AtomicReference<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid());
        map.put("token", token());
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        OkHttpUtils.sendRequest("https://www.api-host.example/api.php/" + action, map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                reply.set(e.toString());
            }

            @Override
            public void onResponse(String response) {
                reply.set(response);
            }
        });
        waitUntil(action, () -> reply.get() != null);
        return reply.get();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The house names a list shows, row by row. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null) {
                names.add(text(row, R.id.tv_title));
            }
        }
        return names;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Starts, as the app does, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }
}
