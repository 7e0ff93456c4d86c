package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app with Robolectric as the phone. Not part of the default test run.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *   [-Dactivity=CLASS] [-Dextras="key=value,key=value"] [-Dsteps="click:ID;type:ID=TEXT;choose:ID=N;back"]
 *   more steps: usb:iphone (plug an iPhone in), usb:detach, wait:MS (let worker threads run),
 *   grant (allow the permissions asked for last), menu:ITEM_ID (pick a menu item), start:CLASS (open CLASS)
 *   [-Dprefs=NAME=FILE,...] (the app's saved preferences NAME, an XML file as Android keeps them)
 *   [-Dphone.apps=PACKAGE:VERSIONCODE,...] [-Dphone.props=KEY=VALUE,...] [-Dnetwork=wifi]; step result:CODE
 *   (the page of another app that the screen opened for a result answers CODE); [-Dphone.services=PKG/SVC=STANDIN,...]
 *   (another app's service answered by its stand-in); step broadcast:ACTION?key=value&... (a broadcast to the app)
 *   scroll:LIST_ID=N (bring row N on screen); click:ID#N (the N-th shown view with that id); -Daction=ACTION; extras key=int:N, key=intent:PKG/CLASS
 *   -Dphone.files=DIR: DIR's photos, videos, music, documents on the phone's storage and media store (PhoneMedia)
 *   -Dphone.records=FILE: the person's contacts, messages and calls on the phone (JSON; PhoneSetup.records)
 *   -Dphone.brand=HONOR: the phone is one of the app's maker (Build.BRAND, Build.MANUFACTURER)
 *   link:ID, link:ID#N (tap the first, the N-th link in the text of ID); media (print the media store's rows, with -Dphone.files)
 *   call:AUTHORITY/METHOD (another app calls the app's provider; the answer printed)
 *   -Dphone.datafree=BYTES: only BYTES free on the data partition and the shared storage on it (with -Dphone.files)
 *   bind:CLASS[@PACKAGE[=CERTFILE]] (another app binds the app's service), request:NAME?ARGS (sends it a request);
 *   -Danalytics=on: the analytics collector's stand-in listens and prints each event it takes
 *   -Dphone.sdk=36: the phone runs Android 16; -Dphone.mobiledata=on: its mobile data is on (PhoneSetup, PhoneMobileData)
 *   click:ID is a finger's tap at the view's centre (tap); touch: a finger on the middle of the window on top
 *   rows:URI (print a provider's rows, e.g. rows:content://com.android.contacts/raw_contacts); wifi:on|off (in the Wi-Fi panel)
 *   -Dphone.appdata=PACKAGE=DIR,...: DIR's files in the data folder of that app of -Dphone.apps; appdata:PACKAGE prints them
 *   -Dphone.installed=APK,...: apps that the person installed from these package files (PhoneSetup.install)
 *   open:URI@PACKAGE (the app PACKAGE opens the file that the app's provider serves at URI; what it read printed)
 *   -Dphone.signedin=true (with -Dphone.brand=HONOR): the person is signed in to the maker's account
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen, the same on every run: 360x780 dp at 480 dpi (1080x2340 pixels)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = {UsbCable.ShadowOpenConnection.class,
    UsbCable.ShadowPermissionDialog.class, NewPhoneHotspot.class, PhoneMedia.DataPartition.class, PhoneMedia.Scanner.class,
    PhoneInstaller.class, StartApp.BackKey.class, PhonePipes.class, PhoneMobileData.class})
public class StartApp {
    /** Back on a screen finishes it through its own finish() (where screens set their result), as on a phone. */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class BackKey extends org.robolectric.shadows.ShadowActivity {
        @org.robolectric.annotation.RealObject
        private Activity screen;

        @Override
        @org.robolectric.annotation.Implementation
        protected void onBackPressed() {
            android.app.FragmentManager fragments = screen.getFragmentManager();
            if (fragments.isStateSaved() || !fragments.popBackStackImmediate()) {
                screen.finish();
            }
        }
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // a screen opened for a result: its caller and the intent; the results a caller gets when it comes back on top;
    // the pages of other apps (not in the build) opened for a result, the latest first, that result:CODE answers
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();
    private final java.util.Map<Activity, List<Object[]>> results = new java.util.HashMap<>();
    private final Deque<Intent> outside = new ArrayDeque<>();
    private int screens;
    private int toasts;
    /** The service that the last bind: step bound, the uid of the app that bound it, the listeners it was handed. */
    private android.os.IBinder bound;
    private int boundUid;
    private final java.util.Map<Class<?>, Object> listeners = new java.util.HashMap<>();
    private final java.util.Map<String, android.os.IBinder> services = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        // bindService reaches the app's own services declared in the manifest, as on a phone
        System.setProperty("robolectric.bindRealServices", "true");
        String brand = System.getProperty("phone.brand", "");
        if (!brand.isEmpty()) { // -Dphone.brand=HONOR: the phone's maker, as Build reports it before the first screen
            org.robolectric.shadows.ShadowBuild.setBrand(brand);
            org.robolectric.shadows.ShadowBuild.setManufacturer(brand);
            // and each screen is launched with a theme (the phone's default one; the manifest names none), so that
            // the framework calls the screen's setTheme, where the app asks SysVersionUtil what phone this is
            for (android.content.pm.ActivityInfo screen : shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).activities) {
                screen.theme = screen.theme != 0 ? screen.theme : android.R.style.Theme_DeviceDefault_Light_DarkActionBar;
            }
        }
        // frames come with the clock (one a step): a screen whose animation restarts itself leaves idle
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        NewPhoneHotspot.start(); // -Dhotspot=SSID=PASSWORD: the new phone's hotspot in range
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        PhoneSetup.sharedStorage(); // a phone has shared storage: /storage/emulated/0, emptied for this run
        PhoneSetup.start(app); // mounted, set up, with telephony and its providers; -Dphone.sdk, -Dphone.mobiledata
        shadowOf((android.os.BatteryManager) app.getSystemService(android.content.Context.BATTERY_SERVICE))
            .setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, 80); // and a charged battery
        if ("on".equals(System.getProperty("cloud"))) { // -Dcloud=on: Wi-Fi up and the iCloud stand-in (CloudLink)
            CloudLink.start();
        }
        if (!System.getProperty("phone.files", "").isEmpty()) { // -Dphone.files=DIR: the phone's media (PhoneMedia)
            PhoneMedia.install(new File(System.getProperty("phone.files")));
        }
        if (!System.getProperty("phone.records", "").isEmpty()) { // -Dphone.records=FILE: contacts, messages, calls
            PhoneSetup.records(new File(System.getProperty("phone.records")));
        }
        // -Dphone.datafree=BYTES (with -Dphone.files): the data partition (and the app's own folder and the shared
        // storage on it) has only BYTES free, e.g. 100000000 for a phone too full to back its modules up before sending
        if (!System.getProperty("phone.datafree", "").isEmpty()) {
            int freeBlocks = (int) (Long.parseLong(System.getProperty("phone.datafree")) / 4096);
            for (File partition : new File[] {android.os.Environment.getDataDirectory(), app.getCacheDir().getParentFile(),
                    android.os.Environment.getExternalStorageDirectory()}) {
                org.robolectric.shadows.ShadowStatFs.registerStats(partition, 4 * 1024 * 1024, freeBlocks, freeBlocks);
            }
        }
        // -Dphone.apps=PACKAGE:VERSIONCODE,...: apps that came with the phone (e.g. its app store, its account app)
        for (String app1 : System.getProperty("phone.apps", "").split(",")) {
            if (!app1.isEmpty()) {
                systemApp(app1.split(":")[0], app1.contains(":") ? Integer.parseInt(app1.split(":")[1]) : 1);
            }
        }
        // -Dphone.installed=APK,...: apps that the person installed from these package files
        for (String apk : System.getProperty("phone.installed", "").split(",")) {
            if (!apk.isEmpty()) {
                android.content.pm.PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk, 0);
                info.applicationInfo.sourceDir = apk;
                PhoneSetup.install(info);
            }
        }
        // -Dphone.services=PACKAGE/SERVICE=STANDIN,...: another app's service, answered by its stand-in (stubs/)
        for (String pair : System.getProperty("phone.services", "").split(",")) {
            if (pair.indexOf('=') > 0) {
                android.app.Service standIn = (android.app.Service) Class.forName(pair.substring(pair.indexOf('=') + 1))
                    .getDeclaredConstructor().newInstance();
                shadowOf(app).setComponentNameAndServiceForBindService(
                    android.content.ComponentName.unflattenFromString(pair.substring(0, pair.indexOf('='))),
                    standIn.onBind(null));
            }
        }
        // -Dphone.props=KEY=VALUE,...: the phone's system properties (e.g. ro.product.locale=zh-CN)
        for (String pair : System.getProperty("phone.props", "").split(",")) {
            if (pair.indexOf('=') > 0) {
                org.robolectric.shadows.ShadowSystemProperties.override(pair.substring(0, pair.indexOf('=')),
                    pair.substring(pair.indexOf('=') + 1));
            }
        }
        if ("wifi".equals(System.getProperty("network"))) { // -Dnetwork=wifi: on a Wi-Fi with internet
            android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
            shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
            android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        }
        // -Dprefs=NAME=FILE,...: the app's saved preferences NAME as an earlier session on this phone left them
        for (String pair : System.getProperty("prefs", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                File prefs = new File(app.getDataDir(), "shared_prefs/" + pair.substring(0, eq) + ".xml");
                prefs.getParentFile().mkdirs();
                java.nio.file.Files.copy(new File(pair.substring(eq + 1)).toPath(), prefs.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if ("on".equals(System.getProperty("analytics"))) { // -Danalytics=on: the analytics collector's stand-in listens
            startCollector();
        }
        if ("HONOR".equalsIgnoreCase(brand)) { // the maker's phone has its account app; -Dphone.signedin=true: signed in
            accountApp(Boolean.getBoolean("phone.signedin"));
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("no launcher activity in the manifest");
                return;
            }
            intent = main.setClassName(app, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, name);
        }
        if (!System.getProperty("action", "").isEmpty()) { // -Daction=ACTION: the action another app sends
            intent.setAction(System.getProperty("action"));
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            putExtra(intent, pair);
        }
        try {
            launch(intent, null);
        } catch (ClassNotFoundException e) {
            System.out.println("not in the build: " + e.getMessage());
            return;
        }
        print("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
                print(step.trim());
            }
        }
    }

    /**
     * key=value: a string extra; key=@CLASS:FILE: an object of the app's CLASS read from the JSON in FILE;
     * key=int:N an int; key=intent:PKG/CLASS an Intent for that component; key=wifi:CONNECTED a Wi-Fi NetworkInfo.
     */
    private static void putExtra(Intent intent, String pair) throws Exception {
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String value = pair.substring(eq + 1);
        int colon = value.indexOf(':');
        if (value.startsWith("@") && colon > 1) {
            String json = new String(java.nio.file.Files.readAllBytes(new File(value.substring(colon + 1)).toPath()),
                java.nio.charset.StandardCharsets.UTF_8);
            intent.putExtra(pair.substring(0, eq),
                (java.io.Serializable) new com.google.gson.Gson().fromJson(json, Class.forName(value.substring(1, colon))));
        } else if (value.startsWith("int:")) { // key=int:N: an int extra
            intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("wifi:")) { // key=wifi:STATE: the Wi-Fi NetworkInfo of WifiManager's broadcasts
            android.net.NetworkInfo.State state = android.net.NetworkInfo.State.valueOf(value.substring(5));
            intent.putExtra(pair.substring(0, eq), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.valueOf(state.name()), android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, state));
        } else if (value.startsWith("intent:")) { // key=intent:PKG/CLASS (or intent:PKG): an Intent extra
            String[] component = value.substring(7).split("/", 2);
            intent.putExtra(pair.substring(0, eq), component.length > 1
                ? new Intent().setClassName(component[0], component[1]) : new Intent().setPackage(component[0]));
        } else {
            intent.putExtra(pair.substring(0, eq), value);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity caller) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, parcelled(intent));
        if (caller != null) { // opened for a result: the caller gets it when this screen finishes
            callers.put(screen.get(), new Object[] {caller, intent});
        }
        stack.push(screen.setup());
        idle();
    }

    /**
     * The intent as the system hands it to a screen or back to its caller: a copy made through a Parcel, so that its
     * extras are the receiver's own objects, not the sender's.
     */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void idle() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        StartedServices.run(); // the foreground services the app started or stopped
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) { // each toast that the app showed, as the person reads it
            System.out.println("toast: " + org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.shadow.api.Shadow.extract(shown.get(toasts)), "text"));
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // the same start as the phone's instrumentation logged it for results (requestCode -1: none asked)
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.util.ReflectionHelpers
                .callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(((android.app.ActivityThread)
                    RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult");
            Activity caller = asked.requestCode >= 0 && !stack.isEmpty() ? stack.peek().get() : null;
            boolean answeredByGrant = android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction());
            if (next.getComponent() == null) {
                System.out.println("intent sent: " + next);
                if (caller != null && !answeredByGrant) {
                    outside.push(next);
                }
                continue;
            }
            System.out.println("starts: " + next.getComponent().getClassName() + " " + next.getExtras());
            try {
                launch(next, caller);
            } catch (ClassNotFoundException e) {
                System.out.println("  (not in the build: " + e.getMessage() + ")");
                if (caller != null) {
                    outside.push(next);
                }
            }
        }
        // finished screens are destroyed, on top or under it; one opened for a result hands its result and data to
        // its caller, which gets them when it comes back on top: restarted, onActivityResult, then resumed
        while (stack.stream().anyMatch(screen -> screen.get().isFinishing())) {
            Activity top = stack.peek().get();
            for (ActivityController<? extends Activity> screen : new java.util.ArrayList<>(stack)) {
                if (screen.get().isFinishing()) {
                    stack.remove(screen);
                    screen.pause().stop().destroy();
                    results.remove(screen.get());
                    Object[] asked = callers.remove(screen.get());
                    if (asked != null) {
                        results.computeIfAbsent((Activity) asked[0], caller -> new java.util.ArrayList<>())
                            .add(new Object[] {asked[1], screen.get()});
                    }
                }
            }
            if (!stack.isEmpty() && stack.peek().get() != top) {
                Activity back = stack.peek().restart().get();
                for (Object[] result : results.getOrDefault(back, List.of())) { // the request code that the caller used
                    shadowOf(back).receiveResult((Intent) result[0], shadowOf((Activity) result[1]).getResultCode(),
                        parcelled(shadowOf((Activity) result[1]).getResultIntent()));
                }
                results.remove(back);
                stack.peek().resume();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView();
    }

    /** The latest dialog shown on the activity on top (or on no activity); a finished activity's windows are gone. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || !stack.isEmpty() && owner == stack.peek().get())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A person acts only on a view that shows (it and its parents visible, in a window) and is enabled. */
    private static View usable(View view, String idName) {
        if (!view.isShown() || !view.isAttachedToWindow()) {
            throw new IllegalStateException("view " + idName + " is not shown");
        }
        if (!view.isEnabled()) {
            throw new IllegalStateException("view " + idName + " is not enabled");
        }
        return view;
    }

    /**
     * A finger's tap on the view (scrolled on screen first): down and up at its centre through its window, so the tap
     * goes where a phone sends it (a view that takes no taps passes it to its parent, a list's row to its list).
     */
    private static void tap(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger on the window at (x, y): down and up through the window's root, as the phone dispatches them. */
    private static void touch(View window, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // a list takes its row's tap once the row has shown pressed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(
            java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    private View find(String idName) {
        View root = root();
        int hash = idName.indexOf('#');
        if (hash > 0) { // ID#N: the N-th shown view with that id (0 the first), e.g. a list row's check box
            List<View> found = new java.util.ArrayList<>();
            collect(root, find(idName.substring(0, hash)).getId(), found);
            return found.get(Integer.parseInt(idName.substring(hash + 1)));
        }
        int id = RuntimeEnvironment.getApplication().getResources()
            .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
            view = id == 0 ? null : root.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return view;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void step(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                tap(usable(find(arg), arg));
                break;
            case "touch": // touch: a finger on the middle of the window on top (a dimmed screen wakes)
                touch(root(), root().getWidth() / 2f, root().getHeight() / 2f);
                break;
            case "type":
                ((EditText) usable(find(arg.substring(0, arg.indexOf('='))), arg.substring(0, arg.indexOf('='))))
                    .setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "choose":
                AdapterView<?> list = (AdapterView<?>) usable(find(arg.substring(0, arg.indexOf('='))),
                    arg.substring(0, arg.indexOf('=')));
                int n = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                if (n >= list.getCount()) {
                    throw new IllegalStateException("no row " + n + " in " + arg.substring(0, arg.indexOf('='))
                        + " (" + list.getCount() + " rows)");
                }
                if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
                    list.setSelection(n); // the row scrolled on screen first, as scroll: does
                    idle();
                }
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row != null && row.hasOnClickListeners()) { // a row that listens to its own taps takes the tap
                    row.performClick();
                    break;
                }
                if (row == null) {
                    throw new IllegalStateException("row " + n + " of " + arg.substring(0, arg.indexOf('=')) + " is not shown");
                }
                // the list hands onItemClick the row that it shows, as a finger's tap on it does
                list.performItemClick(row, n, list.getAdapter().getItemId(n));
                break;
            case "link":
                // link:ID taps the first link in the text of the view ID, link:ID#N the N-th (0 the first) in reading order
                String linkId = arg.contains("#") ? arg.substring(0, arg.indexOf('#')) : arg;
                int nth = arg.contains("#") ? Integer.parseInt(arg.substring(arg.indexOf('#') + 1)) : 0;
                TextView linked = (TextView) usable(find(linkId), linkId);
                android.text.SpannableString linkText = new android.text.SpannableString(linked.getText());
                android.text.style.ClickableSpan[] links = linkText.getSpans(0, linkText.length(),
                    android.text.style.ClickableSpan.class);
                java.util.Arrays.sort(links, java.util.Comparator.comparingInt(linkText::getSpanStart));
                if (links.length <= nth) {
                    throw new IllegalArgumentException("no link " + nth + " in " + linkId + " (" + links.length + " links)");
                }
                links[nth].onClick(linked);
                break;
            case "scroll":
                // scroll:LIST_ID=N brings row N of the list on screen
                ((android.widget.AbsListView) find(arg.substring(0, arg.indexOf('='))))
                    .setSelection(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "usb":
                // usb:iphone plugs an iPhone in (UsbCable), usb:detach pulls the cable
                if ("detach".equals(arg)) {
                    UsbCable.detach();
                } else {
                    UsbCable.attachIphone();
                }
                break;
            case "wait":
                // wait:MS lets the app's worker threads run for MS milliseconds, idling the main looper
                for (long end = System.currentTimeMillis() + Long.parseLong(arg); System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                    idle();
                }
                break;
            case "media":
                // media: prints the phone's media store rows (-Dphone.files installs it): path, size, type, whether
                // the file is there
                try (android.database.Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                    android.provider.MediaStore.Files.getContentUri("external"), null, null, null, null)) {
                    while (rows != null && rows.moveToNext()) {
                        String path = rows.getString(rows.getColumnIndexOrThrow("_data"));
                        System.out.println("media: " + path + " " + rows.getLong(rows.getColumnIndexOrThrow("_size"))
                            + " B " + rows.getString(rows.getColumnIndexOrThrow("mime_type"))
                            + (new java.io.File(path).isFile() ? "" : " (no file)"));
                    }
                }
                break;
            case "rows":
                // rows:URI prints the rows of a provider on the phone, e.g. what a restore wrote
                PhoneSetup.printRows(arg);
                break;
            case "appdata": // appdata:PACKAGE prints the files in that app's data folder, e.g. after a restore
                PhoneSetup.printAppData(arg);
                break;
            case "menu":
                // menu:ID picks the visible item with id name ID of the popup menu on screen, else of the options menu
                android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
                int itemId = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(arg, "id", RuntimeEnvironment.getApplication().getPackageName());
                if (popup != null && shadowOf(popup).isShowing()) {
                    android.view.MenuItem item = popup.getMenu().findItem(itemId);
                    if (item == null || !item.isVisible()) {
                        throw new IllegalArgumentException("no visible menu item " + arg);
                    }
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                } else {
                    shadowOf(stack.peek().get()).clickMenuItem(itemId);
                }
                break;
            case "start":
                // start:CLASS starts the activity CLASS from the screen on top, as another app or a link would;
                // start:CLASS?key=value&key=value with the extras of that intent (values as in -Dextras)
                String[] target = arg.split("\\?", 2);
                Intent started = new Intent().setClassName(RuntimeEnvironment.getApplication(), target[0]);
                for (String pair : target.length > 1 ? target[1].split("&") : new String[0]) {
                    putExtra(started, pair);
                }
                launch(started, null);
                break;
            case "grant":
                // grant: the person allows the permissions that the app asked for last
                Activity asking = stack.peek().get();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                    shadowOf(asking).getLastRequestedPermission();
                if (request != null) {
                    // the system's permission dialog pauses the screen; the answer comes before it resumes
                    stack.peek().pause();
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    // the answer comes back as from the permission controller (clears the pending request)
                    Intent answer = new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[request.requestedPermissions.length]);
                    org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, asking,
                        "dispatchRequestPermissionsResult",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer));
                    stack.peek().resume();
                }
                break;
            case "wifi":
                // wifi:on|off: the person switches Wi-Fi in the panel that the app opened (android.settings.panel.action.WIFI)
                ((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.WIFI_SERVICE)).setWifiEnabled("on".equals(arg));
                break;
            case "broadcast":
                // broadcast:ACTION?key=value&key=value: the system or another app sends this broadcast
                String[] sent = arg.split("\\?", 2);
                Intent broadcast = new Intent(sent[0]);
                for (String pair : sent.length > 1 ? sent[1].split("&") : new String[0]) {
                    putExtra(broadcast, pair);
                }
                RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
                break;
            case "call": {
                // call:AUTHORITY/METHOD: another app (e.g. the phone's setup wizard) calls the app's provider
                int slash = arg.indexOf('/');
                android.os.Bundle answer = RuntimeEnvironment.getApplication().getContentResolver().call(
                    android.net.Uri.parse("content://" + arg.substring(0, slash)), arg.substring(slash + 1), null, null);
                System.out.println("answer: " + (answer == null || answer.isEmpty() ? "none" : answer));
                break;
            }
            case "open":
                open(arg);
                break;
            case "bind":
                bind(arg);
                break;
            case "request":
                request(arg);
                break;
            case "result":
                // result:CODE: the other app's page that the screen on top opened for a result answers CODE
                Intent page = outside.poll();
                if (page != null) {
                    storePageAnswered(page, Integer.parseInt(arg));
                    shadowOf(stack.peek().get()).receiveResult(page, Integer.parseInt(arg), null);
                }
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    // the back key as a finger presses it: screens that take it in onKeyDown see it too
                    stack.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    stack.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        idle();
    }

    /** -Danalytics=on: the analytics collector's stand-in (stubs/collectorstandin) at the address url.properties names. */
    private static void startCollector() throws Exception {
        new collectorstandin.AnalyticsCollector(app.util5.UrlConfigUtils.getHianalyticsChinaUrl()).start();
    }

    /** An app that came with the phone (a system app), installed as a phone installs it. */
    private static void systemApp(String packageName, int versionCode) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        PhoneSetup.install(info);
    }

    /**
     * The maker's account app (com.hihonor.id, a system app) and its provider that tells whether the person is
     * signed in (stubs/accountstandin); sign-in itself is not rebuilt.
     */
    private static void accountApp(boolean signedIn) {
        systemApp("com.hihonor.id", 1);
        accountstandin.AccountProvider.setSignedIn(signedIn);
        Robolectric.setupContentProvider(accountstandin.AccountProvider.class, accountstandin.AccountProvider.AUTHORITY);
    }

    /**
     * open:URI@PACKAGE: the app PACKAGE of -Dphone.apps, with a uid of its own, opens the file that the app's
     * provider serves at URI (e.g. the log files of LogFileProvider) and prints what it read, or that it got none.
     */
    private static void open(String arg) throws Exception {
        int at = arg.lastIndexOf('@');
        if (at < 0) {
            throw new IllegalArgumentException("open:URI@PACKAGE names no app: " + arg);
        }
        Application app = RuntimeEnvironment.getApplication();
        String caller = arg.substring(at + 1);
        android.net.Uri uri = android.net.Uri.parse(arg.substring(0, at));
        int uid;
        try { // an app of the phone
            uid = app.getPackageManager().getPackageInfo(caller, 0).applicationInfo.uid;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no app " + caller + " on the phone (-Dphone.apps)");
        }
        uid = uid >= android.os.Process.FIRST_APPLICATION_UID && uid != android.os.Process.myUid() ? uid : 10600;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, caller);
        android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            System.out.println("opened: no provider answers " + uri);
            return;
        }
        android.os.ParcelFileDescriptor file = null;
        org.robolectric.shadows.ShadowBinder.setCallingUid(uid);
        try { // through the provider's binder, as a call from another app comes in
            file = client.getLocalContentProvider().getIContentProvider()
                .openFile(new android.content.AttributionSource(uid, caller, null), uri, "r", null);
        } catch (SecurityException | java.io.FileNotFoundException e) {
            System.out.println("opened: refused: " + e.getMessage());
            return;
        } finally {
            org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.myUid());
            client.close();
        }
        if (file == null) {
            System.out.println("opened: " + caller + " got no file of " + uri);
            return;
        }
        byte[] read;
        try (java.io.InputStream in = new android.os.ParcelFileDescriptor.AutoCloseInputStream(file)) {
            read = in.readAllBytes();
        }
        String text = new String(read, java.nio.charset.StandardCharsets.UTF_8).trim();
        String[] lines = text.split("\n");
        System.out.println("opened: " + caller + " read " + read.length + " bytes of " + uri + ", " + lines.length
            + " lines" + (text.indexOf('\0') >= 0 ? " (not text)" : ", the first: " + lines[0]));
    }

    /**
     * bind:CLASS (the app's own code binds its service CLASS, e.g. the nearby SDK inside the app) or bind:CLASS@PACKAGE
     * (the app PACKAGE on the phone, -Dphone.apps, binds it) or bind:CLASS@PACKAGE=CERTFILE (that app signed with the
     * certificate in CERTFILE). CLASS is a service of the manifest, by its simple or full name.
     */
    private void bind(String arg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageManager pm = app.getPackageManager();
        String[] caller = arg.split("@", 2);
        String service = null;
        for (android.content.pm.ServiceInfo info : pm.getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES).services) {
            service = info.name.equals(caller[0]) || info.name.endsWith("." + caller[0]) ? info.name : service;
        }
        if (service == null) {
            throw new IllegalArgumentException("no service " + caller[0] + " in the manifest");
        }
        String[] signed = (caller.length > 1 ? caller[1] : app.getPackageName()).split("=", 2);
        boundUid = caller.length > 1 ? 10500 : android.os.Process.myUid();
        if (caller.length > 1) { // another app: its uid, and its certificate when given
            android.content.pm.PackageInfo other = pm.getPackageInfo(signed[0], 0);
            if (signed.length > 1) {
                other.signatures = new android.content.pm.Signature[] {
                    new android.content.pm.Signature(java.nio.file.Files.readAllBytes(new File(signed[1]).toPath()))};
                shadowOf(pm).installPackage(other);
            }
            shadowOf(pm).setPackagesForUid(boundUid, signed[0]);
        }
        shadowOf(pm).setNameForUid(boundUid, signed[0]);
        // the phone creates the service once and hands each app that binds it the binder of its onBind
        Intent intent = new Intent().setClassName(app, service);
        bound = services.containsKey(service) ? services.get(service) : Robolectric.buildService(
            Class.forName(service).asSubclass(android.app.Service.class), intent).create().get().onBind(intent);
        services.put(service, bound);
        ShadowLooper.idleMainLooper();
        System.out.println("bound: " + service + " by " + signed[0] + " (uid " + boundUid + "): "
            + (bound == null ? "no binder" : bound.getInterfaceDescriptor()));
    }

    /**
     * request:NAME?ARGS sends a request to the service bound last, as the app that bound it, and prints the answer.
     * A Messenger service (the transfer SDK's backup service): NAME is a request code's name (ESTIMATE_SIZE, BACKUP,
     * CANCEL, QUERY_RESULT), ARGS key=value pairs of its data (typed as in -Dextras; args.KEY=... in its "args");
     * a pipe in the answer is read to its end. An AIDL service: NAME a method of its interface, ARGS its arguments in
     * order, each an int, text, "null", a class's constructor arguments split by commas, or, for a listener, any
     * word (one listener per type, printing each call it hears).
     */
    private void request(String arg) throws Exception {
        String[] named = arg.split("\\?", 2);
        String[] args = named.length > 1 ? named[1].split("&", -1) : new String[0];
        org.robolectric.shadows.ShadowBinder.setCallingUid(boundUid);
        try {
            if ("android.os.IMessenger".equals(bound.getInterfaceDescriptor())) {
                ask(named[0], args);
                return;
            }
            android.os.IInterface service = bound.queryLocalInterface(bound.getInterfaceDescriptor());
            for (java.lang.reflect.Method method : service.getClass().getMethods()) {
                if (method.getName().equals(named[0]) && method.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = argument(method.getParameterTypes()[i], args[i]);
                    }
                    Object answer;
                    try {
                        answer = method.invoke(service, values);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        answer = "refused: " + e.getCause();
                    }
                    System.out.println("answer: " + (method.getReturnType() == void.class ? "done" : answer));
                    return;
                }
            }
            throw new IllegalArgumentException("no request " + named[0] + " with " + args.length + " arguments");
        } finally {
            org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.myUid());
        }
    }

    /** A Messenger request: the message with its data, answered on the main thread; the answer printed. */
    private void ask(String name, String[] args) throws Exception {
        Class<?> codes = Class.forName("ge.ReplyHandler");
        Intent data = new Intent();
        Intent nested = new Intent();
        for (String pair : args) {
            putExtra(pair.startsWith("args.") ? nested : data, pair.startsWith("args.") ? pair.substring(5) : pair);
        }
        android.os.Bundle bundle = data.getExtras() == null ? new android.os.Bundle() : data.getExtras();
        if (nested.getExtras() != null) {
            bundle.putBundle("args", nested.getExtras());
        }
        int what;
        try {
            what = codes.getField("MSG_" + name).getInt(null);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("no request " + name + " of " + bound.getInterfaceDescriptor());
        }
        android.os.Message message = android.os.Message.obtain(null, what);
        message.setData(bundle);
        java.util.concurrent.BlockingQueue<android.os.Message> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        message.replyTo = new android.os.Messenger(new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message reply) {
                answers.add(android.os.Message.obtain(reply));
            }
        });
        new android.os.Messenger(bound).send(message);
        android.os.Message reply = null;
        for (int i = 0; i < 200 && reply == null; i++) { // time passes on the phone's clock too
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            reply = answers.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        if (reply == null) {
            System.out.println("answer: none");
            return;
        }
        String code = String.valueOf(reply.what);
        for (java.lang.reflect.Field field : codes.getFields()) {
            code = field.getName().startsWith("MSG_") && field.getInt(null) == reply.what ? field.getName().substring(4) : code;
        }
        android.os.Bundle values = (android.os.Bundle) reply.obj;
        StringBuilder text = new StringBuilder("answer: " + code);
        for (String key : values == null ? java.util.Collections.<String>emptySet() : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof android.os.ParcelFileDescriptor) { // the other app reads the pipe to its end
                try (java.io.InputStream in = new android.os.ParcelFileDescriptor.AutoCloseInputStream(
                        (android.os.ParcelFileDescriptor) value)) {
                    byte[] read = new java.io.BufferedInputStream(in).readAllBytes(); // and what files a tar holds
                    value = read.length + " bytes read" + PhoneSetup.tarEntries(read);
                }
            }
            text.append(' ').append(key).append('=').append(value);
        }
        System.out.println(text);
    }

    /** One argument of an AIDL request, of the parameter's type. */
    private Object argument(Class<?> type, String text) throws Exception {
        if ("null".equals(text)) {
            return null;
        } else if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == String.class || type == Object.class) {
            return text;
        } else if (type == byte[].class) {
            return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        } else if (type.isInterface()) { // a listener of the other app: prints each call it hears
            android.os.IBinder token = new android.os.Binder();
            return listeners.computeIfAbsent(type, t -> java.lang.reflect.Proxy.newProxyInstance(t.getClassLoader(),
                new Class<?>[] {t}, (proxy, method, values) -> {
                    if ("asBinder".equals(method.getName())) {
                        return token;
                    }
                    System.out.println("heard: " + t.getSimpleName() + "." + method.getName()
                        + java.util.Arrays.deepToString(values));
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        }
        String[] parts = text.split(",", -1);
        for (java.lang.reflect.Constructor<?> made : type.getConstructors()) {
            if (made.getParameterCount() == parts.length) {
                Object[] values = new Object[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    values[i] = argument(made.getParameterTypes()[i], parts[i]);
                }
                return made.newInstance(values);
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " of " + parts.length + " values");
    }

    /** A page of the phone's app store answered: the store keeps what the person agreed to there (its stand-in). */
    private static void storePageAnswered(Intent page, int resultCode) {
        com.huawei.appmarket.framework.coreservice.Status.pageAnswered(page, resultCode);
    }

    private void print(String title) throws Exception {
        System.out.println("==== after " + title + ": "
            + (stack.isEmpty() ? "no activity" : stack.peek().get().getClass().getName()));
        View root = root();
        if (root == null) {
            return;
        }
        dump(root, "  ");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.jumpDrawablesToCurrentState(); // a state's animation (a check box's tick) has run by the time one looks
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("start.dir", "target/start") + "/screen-" + (screens++) + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file.getAbsolutePath());
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id
                + (text.isEmpty() ? "" : " \"" + text + "\"")
                + (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked() ? " [checked]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
