package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {UsbCable.ShadowOpenConnection.class, UsbCable.ShadowPermissionDialog.class, NewPhoneHotspot.class})
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screens;

    @Test
    public void start() throws Exception {
        // bindService reaches the app's own services declared in the manifest, as on a phone
        System.setProperty("robolectric.bindRealServices", "true");
        // frames come with the clock (one a step): a screen whose animation restarts itself leaves idle
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        NewPhoneHotspot.start(); // -Dhotspot=SSID=PASSWORD: the new phone's hotspot in range
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // a phone has shared storage
        shadowOf((android.os.BatteryManager) app.getSystemService(android.content.Context.BATTERY_SERVICE))
            .setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, 80); // and a charged battery
        if ("on".equals(System.getProperty("cloud"))) { // -Dcloud=on: Wi-Fi up and the iCloud stand-in (CloudLink)
            CloudLink.start();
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
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        try {
            launch(intent);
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

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        idle();
    }

    private void idle() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("intent sent: " + next);
                continue;
            }
            System.out.println("starts: " + next.getComponent().getClassName() + " " + next.getExtras());
            try {
                launch(next);
            } catch (ClassNotFoundException e) {
                System.out.println("  (not in the build: " + e.getMessage() + ")");
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView();
    }

    private View find(String idName) {
        View root = root();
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

    private void step(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                find(arg).performClick();
                break;
            case "type":
                ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "choose":
                AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
                int n = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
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
                // start:CLASS starts the activity CLASS from the screen on top, as another app or a link would
                launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg));
                break;
            case "grant":
                // grant: the person allows the permissions that the app asked for last
                Activity asking = stack.peek().get();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                    shadowOf(asking).getLastRequestedPermission();
                if (request != null) {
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
                }
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    stack.peek().get().onBackPressed();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        idle();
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
                + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
