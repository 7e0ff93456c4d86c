package com.hihonor.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity;

import app.backup.media.PhotoBackupTaskTest;
import app.backup.module.MediaModuleWorker;
import app.backup.module2.FileEntry;
import app.backup.module2.SecondLevelModule;
import app.prefs.DeviceInfoStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The old phone's photo albums (module 503, as the grid's photo tile opens it): listed, a tick
 * unselects an album, a tap on the row opens its photos (MediaSelectDataThirdActivity), where a
 * tick unselects one photo.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectDataSecondActivityTest {
    @After
    public void tearDown() {
        MediaModuleWorker.getInstance().setModules(503, null); // the albums of this test stay here
        MediaModuleWorker.getInstance().setModules(506, null);
        MediaModuleWorker.getInstance().resetLoader();
        MediaModuleWorker.getInstance().resetFlags();
        MediaModuleWorker.getInstance().clearCache();
    }

    @Test
    public void albumsAreListedUnselectedAndOpened() {
        onThePhone();
        List<SecondLevelModule> albums = new ArrayList<>();
        albums.add(album("Camera", 2, 3));
        albums.add(album("Travel", 4, 2));
        MediaModuleWorker.getInstance().setModules(503, albums);

        MediaSelectDataSecondActivity activity = albumsScreen();
        ListView list = activity.findViewById(R.id.list_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.module_name)).getText().toString());

        row.findViewById(R.id.expend_cb).performClick();
        idle();
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.expend_cb)).isChecked());

        row.findViewById(R.id.check_item_other).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaSelectDataThirdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Camera", next.getStringExtra("key_dir_path"));
        assertTrue(next.getIntExtra("key_module_type", 0) == 503);
    }

    @Test
    public void anAlbumsPhotosAreShownAndUnselectedOneByOne() {
        onThePhone();
        List<SecondLevelModule> albums = new ArrayList<>();
        albums.add(album("Camera", 2, 3));
        MediaModuleWorker.getInstance().setModules(503, albums);

        android.widget.GridView grid = cameraAlbumsPhotos();
        assertEquals(3, grid.getAdapter().getCount());
        View photo = grid.getAdapter().getView(1, null, grid);
        assertTrue(((CheckBox) photo.findViewById(R.id.expend_cb)).isChecked());
        photo.findViewById(R.id.cb_layout).performClick(); // the tick in the photo's corner
        idle();
        assertFalse(((CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.expend_cb)).isChecked());
    }

    @Test
    public void aPhotoUnselectedOnTheThirdScreenIsTakenOutOfTheAlbumsSize() {
        onThePhone();
        List<SecondLevelModule> albums = new ArrayList<>();
        albums.add(album("Camera", 2, 3));
        MediaModuleWorker.getInstance().setModules(503, albums);
        MediaSelectDataSecondActivity second = albumsScreen();
        ListView list = second.findViewById(R.id.list_lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.check_item_other).performClick();
        idle();
        Intent open = shadowOf(second).getNextStartedActivity();
        MediaSelectDataThirdActivity third = Robolectric.buildActivity(MediaSelectDataThirdActivity.class, open)
            .setup().get();
        idle();
        android.widget.GridView grid = third.findViewById(R.id.grid_gv);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_layout).performClick();
        idle();
        third.finish(); // back to the albums, then to the grid
        shadowOf(second).receiveResult(open, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        idle();
        second.finish();

        Intent result = shadowOf(second).getResultIntent();
        assertEquals(2, result.getIntExtra("key_module_checked_num", 0));
        assertEquals(2000L, result.getLongExtra("key_module_estimate_size", 0L));
    }

    @Test
    public void thePhonesCameraAndScreenshotAlbumsAreNamedSo() throws Exception {
        onThePhone();
        Robolectric.setupContentProvider(PhotoBackupTaskTest.MediaProvider.class, "media");
        String root = Environment.getExternalStorageDirectory().getPath();
        PhotoBackupTaskTest.addMedia(RuntimeEnvironment.getApplication(), root + "/Pictures/Travel/T_1.jpg", 1, 70, "image/jpeg");
        PhotoBackupTaskTest.addMedia(RuntimeEnvironment.getApplication(), root + "/Pictures/Screenshots/S_1.png", 1, 50, "image/png");
        PhotoBackupTaskTest.addMedia(RuntimeEnvironment.getApplication(), root + "/DCIM/Camera/IMG_1.jpg", 1, 100, "image/jpeg");
        MediaModuleWorker.getInstance().clearAbort();
        MediaModuleWorker.getInstance().loadAllMediaModules(2); // the grid's media scan

        MediaSelectDataSecondActivity activity = albumsScreen();
        ListView list = activity.findViewById(R.id.list_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.module_name)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("Camera", "Screenshots", "Travel"), names);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anAlbumsPhotosShowTheirPictures() throws Exception {
        onThePhone();
        java.io.File dir = java.nio.file.Files.createTempDirectory("album").toFile();
        SecondLevelModule album = album("Camera", 2, 2);
        for (FileEntry photo : album.getChildren()) { // the photos on the phone, as the media store lists them
            java.io.File file = new java.io.File(dir, photo.getFileName());
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
            photo.initImage("photo", file.getPath(), file.getName(), file.length());
        }
        MediaModuleWorker.getInstance().setModules(503, new ArrayList<>(Collections.singletonList(album)));

        android.widget.GridView grid = cameraAlbumsPhotos();
        android.widget.ImageView picture = grid.getAdapter().getView(1, null, grid).findViewById(R.id.sys_app_icon);
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(30); // the thumbnail is made off the main thread
            idle();
        }
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void aDocumentTypesFilesAreShown() {
        ShadowChoreographer.setPaused(true);
        SecondLevelModule pdfs = new SecondLevelModule("doc", 4, 5064); // as the documents' query makes it, unnamed
        pdfs.setModuleId("5064");
        ArrayList<FileEntry> files = new ArrayList<>();
        for (String name : new String[] {"a.pdf", "b.pdf"}) {
            FileEntry pdf = new FileEntry(5064);
            pdf.initDocument("doc", new java.io.File("/sdcard/Documents/" + name));
            files.add(pdf);
        }
        pdfs.setChildren(files);
        MediaModuleWorker.getInstance().setModules(506, new ArrayList<>(java.util.Collections.singletonList(pdfs)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaSelectDataThirdActivity.class)
            .putExtra("key_module_type", 506).putExtra("key_action", 113).putExtra("key_doc_type", 5064);
        MediaSelectDataThirdActivity activity = Robolectric.buildActivity(MediaSelectDataThirdActivity.class, intent)
            .setup().get();
        idle();
        ListView list = activity.findViewById(R.id.list_lv);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The app is set up on the phone as after its start, its agreement accepted. */
    private static void onThePhone() {
        ShadowChoreographer.setPaused(true);
        new DeviceInfoStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup();
    }

    /** The photo albums, as the grid's photo tile opens them. */
    private static MediaSelectDataSecondActivity albumsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaSelectDataSecondActivity.class)
            .putExtra("key_module_type", 503).putExtra("key_action", 113).putExtra("key_storage", 2);
        MediaSelectDataSecondActivity activity = Robolectric.buildActivity(MediaSelectDataSecondActivity.class, intent)
            .setup().get();
        idle();
        return activity;
    }

    /** The third screen of the album Camera, as a tap on its row opens it. */
    private static android.widget.GridView cameraAlbumsPhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaSelectDataThirdActivity.class)
            .putExtra("key_module_type", 503).putExtra("key_action", 113).putExtra("key_storage", 2)
            .putExtra("key_dir_path", "Camera");
        MediaSelectDataThirdActivity activity = Robolectric.buildActivity(MediaSelectDataThirdActivity.class, intent)
            .setup().get();
        idle();
        return activity.findViewById(R.id.grid_gv);
    }

    private static SecondLevelModule album(String name, int level, int photos) {
        SecondLevelModule album = new SecondLevelModule("photo", level, 503);
        album.setKey(name);
        album.setDisplayName(name);
        album.setBucketId(String.valueOf(("/sdcard/DCIM/" + name).toLowerCase().hashCode())); // the media store's id
        ArrayList<FileEntry> files = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            FileEntry photo = new FileEntry(503);
            photo.initImage("photo", "/sdcard/DCIM/" + name + "/IMG_" + i + ".jpg", "IMG_" + i + ".jpg", 1000L);
            files.add(photo);
        }
        album.setChildren(files);
        album.setSubCount(photos);
        album.setCheckedCount(photos);
        return album;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
