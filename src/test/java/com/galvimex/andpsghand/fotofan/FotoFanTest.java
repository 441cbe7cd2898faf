/*
 * Drives the photo booth screen end to end under Robolectric with native graphics, and checks the
 * InstaCamRS filters on single pixels. The first test opens FotoFanActivity from its intent,
 * refuses the camera, then feeds picker results through the Gallery provider, whose static path
 * decides which file a content URI resolves to. step() reads the fragment now in the content
 * container, so each await can wait for the next stage. Order matters: the provider is registered
 * and its path set before a result is delivered, and the share target is registered before the
 * share fragment's view is rebuilt.
 */
package com.galvimex.andpsghand.fotofan;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.fragment.fototfan.PhotoCropFragment;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.phone.FotoFanActivity;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.photobooth.fragments.PhotoFilterFragment;
import com.galvimex.photobooth.fragments.PhotoShareFragment;
import com.galvimex.photobooth.instacam.InstaCamRS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo booth, from the drawer entry: a picked photo goes through the crop, a filter, an
 * overlay and a border to the sharing, the camera being refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoFanTest {

    /** The device's pictures: the one picked, by its file. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * File path returned by every query. It is static because Robolectric creates the provider
         * itself, so the test sets it before delivering a picker result; null gives the one row no
         * file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one column, whatever URI or selection is asked, so every picked image
            // resolves to path.
            android.database.MatrixCursor row = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {path});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Writes are refused: nothing is inserted and no rows are touched.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The stages replace each other in this one container, so a type check on the fragment tells
     * which stage is shown.
     */
    private static Fragment step(FotoFanActivity booth) {
        return booth.getSupportFragmentManager().findFragmentById(R.id.fotofan_content);
    }

    /** Taps the gallery button: the picker that it opens. */
    private static Intent pick(FotoFanActivity booth, View gallery) {
        // The click may start other activities before the picker, so started intents are drained
        // until the ACTION_PICK one. getNextStartedActivity removes each intent it returns, so a
        // later call sees only newer starts.
        gallery.performClick();
        Intent pick = shadowOf(booth).getNextStartedActivity();
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = shadowOf(booth).getNextStartedActivity();
        }
        return pick;
    }

    @Test
    public void aPickedPhotoGoesThroughCropFilterOverlayAndBorderToSharing() throws Exception {
        // setup() runs create, start, resume and a first layout, and visible() attaches the window
        // so that isShown() and clicks work.
        final FotoFanActivity booth = Robolectric.buildActivity(FotoFanActivity.class,
                IntentActionHelper.getPhotoPhanActionIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        assertEquals(200, shadowOf(booth).getLastRequestedPermission().requestCode);
        // Answering with a denial for the camera leaves the gallery as the only way to a photo.
        booth.onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});

        // without the camera, the gallery is there
        View gallery = booth.findViewById(R.id.button_gallery);
        assertTrue(gallery.isShown() && gallery.isEnabled());
        Uri content = Uri.parse("content://media/external/images/media/7");
        // Registers Gallery under the media authority, so the content URI above is resolved by it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // a picture that the gallery has no file for: the buttons come back
        Gallery.path = null;
        // receiveResult hands the data intent back as the result of that exact picker request.
        shadowOf(booth).receiveResult(pick(booth, gallery), Activity.RESULT_OK, new Intent().setData(content));
        final View buttons = booth.findViewById(R.id.buttons_shoot);
        StandIn.await(() -> buttons.getVisibility() == View.VISIBLE);
        // A fresh picker request for the second result, since each result must answer its own
        // request.
        Intent pick = pick(booth, gallery);

        File photo = new File(booth.getCacheDir(), "picked.jpg");
        // A 300 by 200 photo of solid color (200, 40, 40), written as JPEG at quality 95 so that
        // later stages decode real pixels.
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // From now on the provider resolves the same content URI to this file.
        Gallery.path = photo.getPath();
        shadowOf(booth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        StandIn.await(() -> step(booth) instanceof PhotoCropFragment);
        step(booth).getView().findViewById(R.id.crop_validate).performClick();

        // The view is checked too because the fragment can be attached before its view exists.
        StandIn.await(() -> step(booth) instanceof PhotoFilterFragment && step(booth).getView() != null);
        View filters = step(booth).getView();
        // Filter thumbnails sit in the first child of list_filtres, one per entry of the filters
        // array.
        ViewGroup filterRow = (ViewGroup) ((ViewGroup) filters.findViewById(R.id.list_filtres)).getChildAt(0);
        assertEquals(booth.getResources().getStringArray(R.array.filters).length, filterRow.getChildCount());
        filterRow.getChildAt(1).performClick();
        // Idling the main looper runs the work the second filter's click posted before the overlay
        // list is read.
        ShadowLooper.idleMainLooper();
        ViewGroup layers = (ViewGroup) ((ViewGroup) filters.findViewById(R.id.list_calques)).getChildAt(0);
        layers.getChildAt(0).performClick();
        // The borders button refills list_calques, so the container is looked up again rather than
        // reusing layers.
        filters.findViewById(R.id.button_cadres).performClick();
        ViewGroup borders = (ViewGroup) ((ViewGroup) filters.findViewById(R.id.list_calques)).getChildAt(0);
        borders.getChildAt(0).performClick();
        // An always-true condition lets await run exactly one round of pending work.
        StandIn.await(() -> true);
        // Validating from the options menu saves the result and moves the booth to the share
        // stage.
        booth.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.validate_item));

        StandIn.await(() -> step(booth) instanceof PhotoShareFragment && step(booth).getView() != null);
        Bitmap result = BitmapFactory.decodeFile(booth.getPath());
        // getPath() now names the saved result, a different file from the one picked, and it must
        // decode to an image.
        assertNotEquals(photo.getPath(), booth.getPath());
        assertTrue(result.getWidth() > 0);

        // an app that takes pictures is offered, and gets the file
        ActivityInfo target = new ActivityInfo();
        target.packageName = "org.example.gallery";
        target.name = "org.example.gallery.Share";
        // The shadow package manager reports only activities registered here; the ACTION_SEND
        // filter with image data makes this one match a share of a picture.
        shadowOf(booth.getPackageManager()).addOrUpdateActivity(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(booth.getPackageManager()).addIntentFilterForActivity(new ComponentName(target.packageName, target.name), send);
        // Detaching then attaching rebuilds the fragment's view, so its grid queries the package
        // manager again and finds the new target; commitNow applies this before the grid is read.
        booth.getSupportFragmentManager().beginTransaction().detach(step(booth)).attach(step(booth)).commitNow();
        GridView grid = (GridView) step(booth).getView().findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        // The click starts a chooser that wraps the send intent in EXTRA_INTENT; its stream must
        // be the file URI of the saved result.
        grid.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(booth).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(booth.getPath())), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void filtersChangeThePixelsAsNamed() {
        // Filter indices 0 to 3 are each applied in place to a 2 by 2 bitmap of (200, 40, 40), and
        // pixel (1, 1) is compared. Filter 0 must leave the color unchanged, and filter 1 must
        // give the gray (88, 88, 88).
        InstaCamRS filters = new InstaCamRS(RuntimeEnvironment.getApplication());
        int[] expected = {Color.rgb(200, 40, 40), Color.rgb(88, 88, 88), Color.rgb(128, 108, 68), Color.rgb(55, 215, 215)};
        for (int filter = 0; filter < expected.length; filter++) {
            // A fresh bitmap for each filter, so one filter's output never feeds the next.
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 40, 40));
            filters.applyFilter(bitmap, filter);
            assertEquals("filter " + filter, expected[filter], bitmap.getPixel(1, 1));
        }
    }
}
