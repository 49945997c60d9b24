package com.dorvadex.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvadex.news.api.ApiService;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.http.HttpClientFactory;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.model.TokenModel;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.ApiServer;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.prefs.SettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the app under Robolectric: starts activities the way Android would
 * (the launcher activity, then whatever the app starts, finishes and hands results back to), shows
 * the top activity with its dialogs and popups, taps, types, drags, presses back, answers permission
 * requests, the gallery and the camera, does the web page's part, and runs the main looper while the
 * app's network calls are answered. Used by the tests and by {@link Console}.
 */
public class Phone {
    private static ApiServer server;

    /**
     * Back as Android does it: Activity.onBackPressed ends in the activity's own finish() (Robolectric's
     * shadow only marks it finished). Named in robolectric.properties.
     */
    @Implements(Activity.class)
    public static class BackKey extends ShadowActivity {
        @Implementation
        @Override
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private final List<Intent> unanswered = new ArrayList<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int toastsSeen;

    /**
     * A phone for this test, as a new app process: the app's cached user starts from this test's (empty)
     * preferences, its tap debounce from no tap, and FileProvider's cached roots from this test's
     * storage directories.
     */
    public Phone() {
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Registers a member with this phone number (password "123456") through the app's API and keeps
     * it as the signed-in user, as the register screen does; returns that user.
     */
    public static UserInfo signIn(String mobile) {
        server();
        ApiService api = RetrofitClient.getInstance().createApiService();
        String code = api.sendValidCode("1", mobile).blockingFirst().getData();
        TokenModel token = api.register(mobile, Md5Util.md5("123456").toLowerCase(), code).blockingFirst().getData();
        UserInfo user = new UserInfo();
        user.setId(token.getId());
        user.setToken(token.getToken());
        UserManager.getInstance().saveUserInfo(user);
        return user;
    }

    /** The API replacement at AppConfig.SITE_URL, started once per test JVM. */
    public static synchronized ApiServer server() {
        if (server == null) {
            URI site = URI.create(AppConfig.SITE_URL);
            if (!"127.0.0.1".equals(site.getHost())) {
                throw new IllegalStateException("build with -Dsite.url=http://127.0.0.1:<port>/ (now " + site + ")");
            }
            server = ApiServer.start(site.getPort());
        }
        return server;
    }

    /**
     * Starts the app from its launcher activity, as the home screen does, on a phone where this
     * version's guide has been gone through (a test wanting the guide sets SettingsStore.setShowGuide(true)).
     */
    public static Phone launch() {
        server();
        SettingsStore.setShowGuide(false);
        return firstStart();
    }

    /** Starts the just-installed app from its launcher activity, as the home screen does. */
    public static Phone firstStart() {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return new Phone().start(intent);
    }

    /** Opens one activity of the app with the given intent (as another app or a notification would). */
    public Phone start(Intent intent) {
        server();
        launch(intent, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("top activity is " + (top == null ? "none" : top.getClass().getSimpleName())
                    + ", not " + type.getSimpleName());
        }
        return (T) top;
    }

    /** Intents the app sent to activities outside itself (camera, gallery, installer...), oldest first. */
    public List<Intent> outside() {
        return outside;
    }

    private void launch(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(BuildConfig.APPLICATION_ID)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> type = null;
        if (component != null && component.getPackageName().equals(BuildConfig.APPLICATION_ID)) {
            try {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError("the manifest names a missing activity " + component.getClassName(), e);
            }
        }
        if (type == null) {
            outside.add(intent);
            unanswered.add(intent);
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    /**
     * Runs what is due on the main looper, then starts the activities the app asked for and closes
     * the ones it finished (handing their results back), until nothing changes.
     */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View root : windows()) computeScrolls(root);
            boolean changed = false;
            Activity top = top();
            if (top != null) {
                // one record of every start, from an activity or the application context
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null) {
                    launch(next.intent, next.requestCode);
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            if (!changed) return;
        }
        throw new AssertionError("the app keeps starting or finishing activities");
    }

    /** What drawing a frame does for scroll animations (a ViewPager's smooth scroll): moves them to the clock's time. */
    private static void computeScrolls(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScrolls(((ViewGroup) view).getChildAt(i));
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        boolean wasTop = index == stack.size();
        Activity finished = controller.get();
        if (wasTop) controller.pause();
        ActivityController<? extends Activity> below = index > 0 ? stack.get(index - 1) : null;
        if (below != null && wasTop) below.restart();
        if (below != null && requestCode >= 0) {
            ShadowActivity shadow = shadowOf(finished);
            shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (below != null && wasTop) below.resume();
        controller.stop().destroy();
    }

    /**
     * Runs the main looper with the clock following real time for at least {@code seconds}, and after
     * that until no call of the app's HTTP client is running or queued (at most 20 s more).
     */
    public Phone waitFor(double seconds) {
        Dispatcher dispatcher = HttpClientFactory.getClient().dispatcher();
        long start = System.currentTimeMillis();
        long least = start + (long) (seconds * 1000);
        int quiet = 0;
        while (System.currentTimeMillis() < least + 20_000) {
            settle();
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            if (quiet >= 8 && System.currentTimeMillis() >= least) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        settle();
        return this;
    }

    /** Waits until the app's network calls have answered. */
    public Phone waitForNetwork() {
        return waitFor(0);
    }

    // ---- windows and views

    /** The shown windows of the top activity: its own, then its dialogs and popups, bottom to top. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        Activity top = top();
        if (top == null) return shown;
        for (View root : windowRoots()) {
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == top) {
                shown.add(root);
            }
        }
        if (shown.isEmpty() || shown.get(0) != top.getWindow().getDecorView()) {
            shown.remove(top.getWindow().getDecorView());
            shown.add(0, top.getWindow().getDecorView());
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** All shown views with this id name (or, when no view has that id, showing exactly this text), topmost window first. */
    public List<View> findAll(String idName) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), idName, found, false);
        if (found.isEmpty()) {
            for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), idName, found, true);
        }
        return found;
    }

    /** Visible, and not on a page of a ViewPager that isn't the page it shows. */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && !(view.getParent() instanceof ViewPager
                && view.getLeft() != ((ViewPager) view.getParent()).getScrollX());
    }

    private static void collect(View view, String key, List<View> found, boolean byText) {
        if (!shown(view)) return;
        if (byText ? view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))
                : key.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), key, found, byText);
        }
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    public View find(String idName, int n) {
        List<View> views = findAll(idName);
        if (views.size() <= n) {
            throw new AssertionError("no shown view " + idName + (n > 0 ? " #" + n : "") + " on "
                    + (top() == null ? "no screen" : top().getClass().getSimpleName()));
        }
        return views.get(n);
    }

    public static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) return null;
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- the user's hands

    /**
     * Taps the Nth shown view with this id name: a list row through its list, otherwise the view or its
     * nearest clickable parent; where none of them is clickable, the tap does nothing.
     */
    public Phone click(String idName, int n) {
        View view = find(idName, n);
        View target = view;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target != null && !target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else if (target != null) {
            target.performClick();
        }
        settle();
        return this;
    }

    public Phone click(String idName) {
        return click(idName, 0);
    }

    /** Sets the text of a shown EditText; a text ending in a new line then presses Enter in it. */
    public Phone type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) throw new AssertionError(idName + " is not an EditText");
        EditText edit = (EditText) view;
        boolean enter = text.endsWith("\n");
        edit.requestFocus();
        edit.setText(enter ? text.substring(0, text.length() - 1) : text);
        edit.setSelection(edit.getText().length());
        settle();
        if (enter) {
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            settle();
        }
        return this;
    }

    /**
     * Answers the top screen's last permission request as the user would: allow grants all it asked for,
     * deny refuses all; with permission names (CAMERA, READ_EXTERNAL_STORAGE...) only those get that
     * answer and the others the opposite one.
     */
    public Phone answerPermissions(boolean allow, String... only) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) throw new AssertionError("no permission was asked for");
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean named = only.length == 0 || Arrays.asList(only).contains(permission.substring(permission.lastIndexOf('.') + 1));
            if (allow == named) shadowOf(top.getApplication()).grantPermissions(permission);
            results[i] = allow == named ? android.content.pm.PackageManager.PERMISSION_GRANTED
                    : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        ReflectionHelpers.setField(top, "mHasCurrentPermissionsRequest", false);   // the system's answer ends the request
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        return this;
    }

    /**
     * Answers the last gallery or camera intent sent outside the app with this image file, RESULT_OK to
     * the top screen: the gallery hands back the file's Uri, the camera writes its bytes to EXTRA_OUTPUT.
     */
    public Phone answerImage(File image) throws IOException {
        if (!image.isFile()) throw new IllegalArgumentException("no image file " + image.getAbsolutePath());
        for (int i = unanswered.size() - 1; i >= 0; i--) {
            Intent sent = unanswered.get(i);
            Intent asked = Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
            Intent result = null;
            if (Intent.ACTION_PICK.equals(asked.getAction())) {
                result = new Intent().setData(Uri.fromFile(image));
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
                Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    Files.copy(image.toPath(), out);
                }
            } else {
                continue;
            }
            unanswered.remove(i);
            shadowOf(top()).receiveResult(sent, Activity.RESULT_OK, result);
            settle();
            return this;
        }
        throw new AssertionError("no gallery or camera is waiting for a picture");
    }

    /**
     * What a browser tells the shown WebView's client when the page it last loaded has loaded (a
     * javascript: URL loads no page), then a second passes.
     */
    public Phone finishPage() {
        WebView page = shownPage();
        String url = shadowOf(page).getLastLoadedUrl();
        if (url == null || url.startsWith("javascript:")) url = pages.get(page);
        if (url == null) throw new AssertionError("the page has loaded nothing");
        pages.put(page, url);
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        settle();
        return this;
    }

    /** The shown page's script calls window.BRIDGE.METHOD(ARGS...) on an object the app added to the page. */
    public Phone callPage(String bridge, String method, String... args) {
        Object target = shadowOf(shownPage()).getJavascriptInterface(bridge);
        if (target == null) throw new AssertionError("the page has no " + bridge);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            Method called = target.getClass().getMethod(method, types);
            if (!called.isAnnotationPresent(JavascriptInterface.class)) throw new NoSuchMethodException();
            called.setAccessible(true);
            called.invoke(target, (Object[]) args);
        } catch (NoSuchMethodException e) {
            throw new AssertionError("the page's " + bridge + " has no method " + method + " taking " + args.length + " strings");
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        settle();
        return this;
    }

    /** The WebView shown on the topmost window that has one. */
    private WebView shownPage() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView page = webView(windows.get(i));
            if (page != null) return page;
        }
        throw new AssertionError("no web page is shown");
    }

    private static WebView webView(View view) {
        if (!shown(view)) return null;
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView page = webView(((ViewGroup) view).getChildAt(i));
                if (page != null) return page;
            }
        }
        return null;
    }

    /**
     * The system makes the top activity again from its saved state, as when it was destroyed while
     * another app was in front; what it waits for from outside still comes back to it.
     */
    public Phone recreate() {
        stack.get(stack.size() - 1).recreate();
        settle();
        return this;
    }

    /** Drags a finger over the view: down pulls the content down (refresh), up pushes it up (load more). */
    public Phone swipe(String idName, boolean up) {
        return swipe(idName, up ? "up" : "down");
    }

    /** Drags a finger over the view up, down, left (to the next page) or right (to the previous one). */
    public Phone swipe(String idName, String direction) {
        View view = find(idName);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case "up": dy = -Math.max(view.getHeight(), 1200); break;
            case "down": dy = Math.max(view.getHeight(), 1200); break;
            case "left": dx = -view.getWidth() * 0.8f; break;
            case "right": dx = view.getWidth() * 0.8f; break;
            default: throw new IllegalArgumentException("swipe up, down, left or right, not " + direction);
        }
        long downTime = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        settle();
        return this;
    }

    /** Presses the back key on the topmost window (the focused view gets it first, as before the keyboard). */
    public Phone back() {
        List<View> windows = windows();
        View root = windows.get(windows.size() - 1);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                    KeyEvent.KEYCODE_BACK, 0);
            if (!root.dispatchKeyEventPreIme(event)) root.dispatchKeyEvent(event);
        }
        settle();
        return this;
    }

    // ---- what the screen shows

    /** Text of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Toast toast = toasts.get(i);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) texts(toast.getView(), text);
            else text.append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            texts.add(text.toString().trim());
        }
        toastsSeen = toasts.size();
        return texts;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The shown views of the top activity and its dialogs and popups, one a line, indented by depth. */
    public String tree() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append(top == null ? "(no screen)" : top.getClass().getName()).append('\n');
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) out.append("-- window over it --\n");
            describe(windows.get(i), 1, out);
        }
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (!shown(view)) return;
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) out.append(" #").append(id);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.append(" \"").append(oneLine(text.getText())).append('"');
            else if (text.getHint() != null && text.getHint().length() > 0) out.append(" hint=\"").append(oneLine(text.getHint())).append('"');
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) out.append(" [checked]");
        if (view.isSelected()) out.append(" [selected]");
        if (!view.isEnabled()) out.append(" [disabled]");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }

    private static String oneLine(CharSequence text) {
        String s = text.toString().replace("\n", "\\n");
        return s.length() > 80 ? s.substring(0, 77) + "..." : s;
    }

    /** Draws the top activity and its dialogs and popups into a PNG (real pixels need NATIVE graphics). */
    public File screenshot(File png) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            if (i > 0) canvas.drawColor(Color.argb(96, 0, 0, 0));
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
