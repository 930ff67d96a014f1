package com.cydara.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.gms.cast.tv.media.MediaManager;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the TV device (an Android TV box and its remote): runs the app under Robolectric as the device
 * does – the application from the manifest, then the LEANBACK launcher activity (or the first activity declared
 * when there is none, or -Dtv.activity=class), or the intent given in -Dtv.intent: a deep link URI (ACTION_VIEW),
 * {@code search:URI} (GLOBALSEARCH), {@code broadcast:ACTION}, {@code cast:LOAD-JSON} (the cast runtime's LOAD intent to
 * CastCenterActivity: the request's JSON and a sender id in MediaManager's extras). Then it reads the remote from standard input:
 * up, down, left, right, enter, back, menu, {@code key NAME} (KeyEvent.KEYCODE_NAME), {@code text WORDS} (typed
 * into the focused field), {@code wait SECONDS}, and what comes from outside the app: {@code intent SPEC} (the
 * forms of -Dtv.intent), {@code query URI [WORDS]} (a content provider query as the launcher or the global search
 * makes it, its rows printed); after each line it lets the app settle and prints the top activity, the texts on it
 * and its dialogs, and the focused view. Ends with its input. A permission request gets the viewer's Allow.
 * {@code mvn -B -ntp test-compile exec:exec@tv [-Dtv.intent=...] [-Dtv.brand=...]}
 */
public final class Tv {
    /** How long the TV's decoder takes to play a clip (the app's videos here are placeholders). */
    public static final int CLIP_MS = 3000;
    private static final java.util.Map<VideoView, Long> playing = new java.util.WeakHashMap<>();

    /** The TV's decoder: a started video view plays its clip for {@link #CLIP_MS} of the clock, then completes. */
    public static void display(View v) {
        if (v instanceof VideoView vv && shadowOf(vv).getCurrentVideoState() == ShadowVideoView.START) {
            long since = playing.computeIfAbsent(vv, k -> SystemClock.uptimeMillis());
            if (SystemClock.uptimeMillis() - since >= CLIP_MS && shadowOf(vv).getOnCompletionListener() != null) {
                playing.remove(vv);
                vv.stopPlayback();
                shadowOf(vv).getOnCompletionListener().onCompletion(null);
            }
        }
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) display(g.getChildAt(i));
    }

    /**
     * A frame of the TV's display: the window goes through a traversal, and what waits for a pre-draw (leanback's
     * transitions) gets it. Robolectric draws no window, so an invalidated view would otherwise ask for none.
     */
    public static void frame(View window) {
        if (window.getViewRootImpl() != null) ReflectionHelpers.callInstanceMethod(window.getViewRootImpl(), "scheduleTraversals");
    }

    /** A key of the remote, down then up, into a window as the device's input dispatch does. */
    public static void press(View window, int code) {
        if (!window.hasWindowFocus()) window.getViewRootImpl().windowFocusChanged(true); // keys go to this window
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
    }

    /** What a device has that Robolectric lacks and WorkManager checks: the app's own process, a validated network. */
    public static void device(Application app) {
        app.getApplicationInfo().processName = app.getPackageName();
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The device's process start: the manifest's content providers, created in their init order (Robolectric makes them only on first use). */
    public static void boot(Application app) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote, no touch screen
        device(app);
        var info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
        java.util.Arrays.sort(info, (a, b) -> b.initOrder - a.initOrder);
        for (var p : info) Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
        Robolectric.setupContentProvider(TvProviderStandIn.class, android.media.tv.TvContract.AUTHORITY); // the device's TV provider
    }

    /**
     * The device's permission dialog, its Allow pressed: of the permissions asked for (the request intent that
     * Activity.requestPermissions starts), those the manifest declares are granted and the rest refused, as a device
     * refuses an undeclared one; the result goes back to the activity as the dialog's result.
     */
    public static void allow(Activity caller, Intent request, int requestCode) throws Exception {
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        List<String> declared = List.of(caller.getPackageManager().getPackageInfo(caller.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (declared.contains(asked[i])) shadowOf(caller.getApplication()).grantPermissions(asked[i]);
            results[i] = declared.contains(asked[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(caller).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The box's brand (-Dtv.brand, Build.BRAND), the device's from before the application starts (registered as a Robolectric plug-in). */
    public static class Box implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            String brand = System.getProperty("tv.brand", "");
            if (!brand.isEmpty()) ReflectionHelpers.callStaticMethod(Thread.currentThread().getContextClassLoader(),
                    "org.robolectric.shadows.ShadowBuild", "setBrand", ReflectionHelpers.ClassParameter.from(String.class, brand));
        }
    }

    public static void main(String[] args) throws Exception {
        Result r = new JUnitCore().run(Session.class);
        r.getFailures().forEach(f -> System.out.println("[tv] stopped: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric leaves a non-daemon main thread
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        private final List<Shown> stack = new ArrayList<>();

        /** An activity on the back stack, with who started it for a result. */
        private record Shown(ActivityController<? extends Activity> c, Activity caller, int request) {}

        @Test
        public void run() throws Exception {
            StandIn.ensureStarted(); // in the sandbox: Retrofit takes its Android platform there
            boot(app);
            send(System.getProperty("tv.intent", ""));
            settle(0);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 2);
                String arg = w.length > 1 ? w[1] : "";
                System.out.println("> " + line.trim());
                switch (w[0]) {
                    case "" -> { continue; }
                    case "up", "down", "left", "right" -> press("DPAD_" + w[0].toUpperCase());
                    case "enter" -> press("DPAD_CENTER");
                    case "back", "menu" -> press(w[0].toUpperCase());
                    case "key" -> press(arg.toUpperCase());
                    case "text" -> type(arg);
                    case "wait" -> { settle((long) (Double.parseDouble(arg) * 1000)); continue; }
                    case "intent" -> send(arg);
                    case "query" -> { query(arg); continue; }
                    default -> { System.out.println("[tv] keys: up down left right enter back menu, key NAME, text WORDS, wait SECONDS, intent SPEC, query URI [WORDS]"); continue; }
                }
                settle(0);
            }
        }

        /** An intent from outside the app, in the forms of -Dtv.intent (the LEANBACK launcher's start when empty). */
        private void send(String spec) throws Exception {
            Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            if (spec.startsWith("broadcast:")) {
                app.sendBroadcast(new Intent(spec.substring(10)).setPackage(app.getPackageName()));
                return;
            } else if (spec.startsWith("cast:")) {
                start = new Intent(MediaManager.ACTION_LOAD).putExtra(MediaManager.EXTRA_LOAD_REQUEST, spec.substring(5))
                        .putExtra(MediaManager.EXTRA_SENDER_ID, "sender-1:phone-1")
                        .setClassName(app, app.getPackageName() + ".cast.CastCenterActivity");
            } else if (spec.startsWith("search:")) {
                start = new Intent("GLOBALSEARCH", Uri.parse(spec.substring(7)));
            } else if (!spec.isEmpty()) {
                start = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
            }
            if (start.getComponent() == null && resolve(start) == null) { // no filter for it: the launcher gets it
                start.setClassName(app, resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)));
            }
            launch(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        }

        /**
         * A query from another process (the launcher, the global search), answered on a thread of the app's as a binder
         * call is; with WORDS, the selection that the searchable configuration names and WORDS as its argument.
         */
        private void query(String line) throws Exception {
            String[] w = line.split("\\s+", 2);
            String selection = w.length > 1 ? searchable("searchSuggestSelection") : null;
            var call = new java.util.concurrent.FutureTask<>(() -> app.getContentResolver().query(Uri.parse(w[0]), null, selection,
                    selection == null ? null : new String[] {w[1]}, null));
            new Thread(call, "binder").start();
            try (Cursor c = call.get()) {
                System.out.println("[tv] " + (c == null ? "no cursor" : c.getCount() + " rows"));
                for (int row = 0; c != null && c.moveToPosition(row); row++) {
                    StringBuilder b = new StringBuilder(" ");
                    for (int i = 0; i < c.getColumnCount(); i++) if (!c.isNull(i)) b.append(' ').append(c.getColumnName(i)).append('=').append(c.getString(i));
                    System.out.println(b);
                }
            } catch (java.util.concurrent.ExecutionException e) {
                System.out.println("[tv] query: " + e.getCause());
            }
        }

        /** An attribute of the searchable configuration, the meta-data of the app's search activity. */
        private String searchable(String attribute) throws Exception {
            PackageManager pm = app.getPackageManager();
            XmlResourceParser xml = pm.getActivityInfo(new ComponentName(app, resolve(new Intent(Intent.ACTION_SEARCH))), PackageManager.GET_META_DATA)
                    .loadXmlMetaData(pm, "android.app.searchable");
            while (xml.next() != XmlResourceParser.START_TAG) ;
            return xml.getAttributeValue("http://schemas.android.com/apk/res/android", attribute);
        }

        /** A key of the remote, down then up, into the focused window as the device's input dispatch does. */
        private void press(String name) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
            View window = window();
            if (code == KeyEvent.KEYCODE_UNKNOWN || window == null) {
                System.out.println("[tv] " + (window == null ? "no window" : "no key " + name));
                return;
            }
            Tv.press(window, code);
        }

        /** Text as the keyboard commits it into the focused field. */
        private void type(String words) {
            View f = window() == null ? null : window().findFocus();
            InputConnection ic = f == null ? null : f.onCreateInputConnection(new EditorInfo());
            if (ic == null) System.out.println("[tv] no text field has focus");
            else ic.commitText(words, 1);
        }

        /** Runs the main looper with the clock moving and gives the network threads real time to answer. */
        private void settle(long clockMs) throws Exception {
            String last = "";
            for (int round = 0, same = 0; round * 100L < clockMs || (same < 5 && round * 100L < clockMs + 10_000); round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                ShadowActivity.IntentForResult next;
                while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                        System.out.println("[tv] permission dialog, Allow: " + String.join(", ", next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                        allow(top().c.get(), next.intent, next.requestCode);
                    } else launch(next.intent, top() == null ? null : top().c.get(), next.requestCode);
                }
                tidy();
                if (top() != null) frame(top().c.get().getWindow().getDecorView());
                if (top() != null) display(top().c.get().getWindow().getDecorView());
                String now = screen();
                same = now.equals(last) ? same + 1 : 0;
                last = now;
            }
            System.out.print(last);
        }

        private void launch(Intent intent, Activity caller, int request) throws Exception {
            String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : resolve(intent);
            if (cls == null) {
                System.out.println("[tv] no activity for " + intent);
                return;
            }
            int flags = intent.getFlags() | (singleTask(cls) ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP : 0);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.get(i).c.get().finish();
                else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.get(i).c.get().getClass().getName().equals(cls)) {
                    for (int j = stack.size() - 1; j > i; j--) stack.get(j).c.get().finish();
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        tidy();
                        stack.get(i).c.newIntent(intent);
                        return;
                    }
                    stack.get(i).c.get().finish();
                    break;
                }
            }
            Shown below = top();
            if (below != null && !below.c.get().isFinishing()) below.c.pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent);
            shadowOf(c.get()).setIsTaskRoot(stack.stream().allMatch(s -> s.c.get().isFinishing()));
            stack.add(new Shown(c.setup(), caller, request));
            if (below != null) { // its window stops too, no layout until its restart starts it again, as a device's stop does
                below.c.stop();   // (Robolectric's keeps the window going, as a device does for a relaunch)
                WindowManagerGlobal.getInstance().setStoppedState(below.c.get().getActivityToken(), true);
            }
            tidy();
        }

        /** The manifest's launchMode singleTask: an instance in the task comes to the top and gets the intent. */
        private boolean singleTask(String cls) throws Exception {
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app.getPackageName(), cls), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        }

        /** The activity the manifest gives for an intent; with no LEANBACK launcher, the first one declared. */
        private String resolve(Intent intent) throws Exception {
            if (intent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER) && System.getProperty("tv.activity", "").length() > 0) {
                return System.getProperty("tv.activity");
            }
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent.setPackage(app.getPackageName()), 0);
            if (!found.isEmpty()) return found.get(0).activityInfo.name;
            if (!intent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)) return null;
            var declared = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;
            return declared == null || declared.length == 0 ? null : declared[0].name;
        }

        /** Finished activities leave the stack; the one under a finished top comes back with its result. */
        private void tidy() {
            for (Shown s : new ArrayList<>(stack)) {
                if (!s.c.get().isFinishing()) continue;
                boolean wasTop = s == top();
                stack.remove(s);
                if (wasTop) {
                    s.c.pause();
                    Shown t = top();
                    if (t != null) {
                        if (s.request >= 0 && s.caller == t.c.get()) {
                            ShadowActivity done = shadowOf(s.c.get());
                            shadowOf(t.c.get()).callOnActivityResult(s.request, done.getResultCode(), done.getResultIntent());
                        }
                        t.c.restart().resume();
                    }
                    s.c.stop();
                }
                s.c.destroy();
            }
        }

        private Shown top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** The window that gets the keys: the newest dialog still showing, else the top activity's. */
        private View window() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
            return top() == null ? null : top().c.get().getWindow().getDecorView();
        }

        private String screen() {
            if (top() == null) return "== (no activity)\n";
            StringBuilder b = new StringBuilder("== ").append(top().c.get().getClass().getName()).append('\n');
            texts(top().c.get().getWindow().getDecorView(), b);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing()) continue;
                b.append("-- dialog ").append(d.getClass().getName()).append('\n');
                texts(d.getWindow().getDecorView(), b);
            }
            View f = window().findFocus();
            b.append("focus: ").append(f == null ? "none" : name(f) + " " + f.getClass().getSimpleName() + " " + firstText(f)).append('\n');
            return b.toString();
        }

        private static void texts(View v, StringBuilder b) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView t && (t.getText().length() > 0 || t.getHint() != null)) {
                b.append("  ").append(oneLine(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"))
                        .append(v.isFocused() ? "   <- focus" : "").append('\n');
            }
            if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }

        private static String firstText(View v) {
            if (v instanceof TextView t && t.getText().length() > 0) return "\"" + oneLine(t.getText()) + "\"";
            if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) {
                String s = firstText(g.getChildAt(i));
                if (!s.isEmpty()) return s;
            }
            return "";
        }

        private static String oneLine(CharSequence s) {
            return s.toString().replace("\n", " / ");
        }

        private static String name(View v) {
            try {
                return v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
