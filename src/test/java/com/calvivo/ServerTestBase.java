package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.GlobalContext;
import com.calvivo.common.UserCenter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in once, points the app at it, and waits on the main looper for its answers. */
public abstract class ServerTestBase {
    protected static server.Server backend;
    protected static final String PWD = "pw1234";
    private static int seq = (int) (System.nanoTime() % 100000);
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        if (backend == null) {
            backend = server.Server.start();
            System.setProperty("calvivo.host", backend.base);
        }
    }

    /**
     * Lets the test's requests and picture loads answer, then closes its screens, which stops their
     * slide and reload timers: what a test leaves running must not post into the next test's setup.
     */
    @After
    public void closeScreens() {
        waitFor("requests", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")
                || t.getName().equals("BitmapUtils") && t.getState() == Thread.State.RUNNABLE));
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        screens.clear();
    }

    /** Runs the main looper until the condition holds, at most thirty seconds (a loaded machine is slow). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static void waitToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** POSTs a form to the stand-in as the app would; the envelope must say status 1. */
    protected static JsonObject api(String path, String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.base + "/api/" + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
            JsonObject r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(r.toString(), 1, r.get("status").getAsInt());
            return r;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static String phone() {
        return "137" + String.format("%08d", ++seq);
    }

    /** Registers a user on the server (SMS code, password PWD, city 北京) and logs it in there: {uid, token, phone}. */
    protected static String[] user(String nick) {
        String phone = phone();
        api("uc/smsend", "phone", phone, "is_register", "1");
        api("uc/register", "phone", phone, "code", backend.smsCode(phone), "password", PWD, "nick_name", nick, "province", "11", "city", "1101");
        JsonObject d = api("uc/login", "phone", phone, "password", PWD).getAsJsonObject("data");
        return new String[] {d.get("id").getAsString(), d.get("token").getAsString(), phone};
    }

    /** Logs the app in (again) as u through UserCenter, so that GlobalContext.user is what the server holds. */
    protected static String[] login(String[] u) {
        GlobalContext.user = null;
        UserCenter.login(null, u[2], PWD, (ok, info) -> { });
        waitFor("login", () -> GlobalContext.user != null);
        return u;
    }

    /** Publishes a route of u (1 driving, 2 riding, 3 both) for tomorrow and returns its id. */
    protected static String route(String[] u, int type, String from) {
        long at = System.currentTimeMillis() / 1000 + 86400;
        api("getcar/addpublish", "uid", u[0], "token", u[1], "type", "" + type, "start_date", "" + at, "start_address", from,
                "end_address", "国贸", "start_latitude", "39.91", "start_longitude", "116.37", "end_latitude", "39.908", "end_longitude", "116.46",
                "distance", "7.7", "person_num", "1");
        return api("getcar/mypublishlist", "uid", u[0], "token", u[1], "type", "" + type).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The intent that `from` started next, checked to open cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Builds and shows the screen cls; it is closed after the test. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Builds the screen cls from the intent that started it. */
    protected static <T extends Activity> T open(Class<T> cls, Intent started) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return launch(cls, started);
    }

    /** Builds the screen that `from` started next, checked to be cls. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, shadowOf(from).getNextStartedActivity());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows of the screen's refresh_listview, without its header and footer. */
    protected static ListAdapter rows(Activity a) {
        View v = a.findViewById(R.id.refresh_listview);
        ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        ListAdapter ad = lv.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** Presses OK on the latest dialog and runs what its click posted. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void chooseItem(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }
}
