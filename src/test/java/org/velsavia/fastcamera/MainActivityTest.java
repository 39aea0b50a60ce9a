/*
 * Robolectric tests drive MainActivity through an ActivityController. start() builds the activity,
 * sets it up and idles the main looper; each test then clicks, touches or sends permission
 * results, and reads what the activity started through nextStarted(). The permission test depends
 * on the order of PERMISSIONS, and on request code 0 for the collage button and 1 for the camera.
 * The two back-key tests differ in whether the looper was idled after setup. The last test reads
 * analytics calls from the captured log.
 */
package org.velsavia.fastcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.velsavia.fastcamera.activity.CameraActivity;
import org.velsavia.fastcamera.activity.MyPhotoSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: the result arrays in the permission test line up with it, so index 1 is
     * READ_EXTERNAL_STORAGE.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, Object.class for an intent without a component,
        // and otherwise the target class. Each call takes one intent off the queue.
        return intent == null ? null : intent.getComponent() == null ? Object.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of being returned.
            throw new AssertionError(e);
        }
    }

    private void touch(View view, int action, float y) {
        // Down time and event time are the same current uptime; x is fixed at 50 and only y
        // varies.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    @Test
    public void backgroundKeepsTheImageAspectRatioAtFullWidth() {
        start();
        View background = activity.findViewById(R.id.view_home_bkg);
        assertTrue(background.getWidth() > 0);
        // This uses integer arithmetic: a background 360 px wide must be 480 high, and one 320
        // wide must be 426.
        assertEquals(background.getWidth() * 480 / 360, background.getLayoutParams().height);
    }

    @Test
    public void buttonsStartTheirScreensWhenThePermissionsAreHeld() {
        // The permissions are granted before start, so the clicks open screens without asking.
        shadowOf(app).grantPermissions(PERMISSIONS);
        start();
        activity.findViewById(R.id.ly_home_camera).performClick();
        assertEquals(CameraActivity.class, nextStarted());
        activity.findViewById(R.id.ly_home_collage).performClick();
        assertEquals(MyPhotoSelectActivity.class, nextStarted());
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerDecides() {
        start();
        // With nothing granted, the collage click asks for all three permissions with request code
        // 0.
        activity.findViewById(R.id.ly_home_collage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Cleared so the null checks below see only what the results themselves start.
        shadowOf(activity).clearNextStartedActivities();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // refused, and the system says no rationale: nothing starts, nothing is shown
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{granted, denied, granted});
        assertNull(nextStarted());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // an interrupted request answers with empty arrays: nothing starts
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(nextStarted());

        // refused with a rationale: its OK asks again for the refused one only
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{granted, denied, granted});
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(1, request.requestedPermissions.length);
        shadowOf(activity).clearNextStartedActivities();

        // A result naming only the re-requested permission is enough for code 0 to start the photo
        // picker; code 1 with all three granted starts the camera.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{granted});
        assertEquals(MyPhotoSelectActivity.class, nextStarted());
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals(CameraActivity.class, nextStarted());
    }

    @Test
    public void pullingThePagerOpensTheCameraAndComingBackShowsItClosed() {
        start();
        View pager = activity.findViewById(R.id.pull_to_open);
        int height = pager.getHeight();
        touch(pager, MotionEvent.ACTION_DOWN, 10);
        // Dragging a fifth of the pager's height is released back to translation 0 and starts
        // nothing.
        touch(pager, MotionEvent.ACTION_MOVE, 10 + height / 5f);
        touch(pager, MotionEvent.ACTION_UP, 10 + height / 5f);
        assertEquals(0f, pager.getTranslationY(), 0.01f);
        assertNull(nextStarted());

        touch(pager, MotionEvent.ACTION_DOWN, 10);
        // Dragging half the height passes the opening point: the camera starts, and the pager ends
        // slid down by its full height.
        touch(pager, MotionEvent.ACTION_MOVE, 10 + height / 2f);
        touch(pager, MotionEvent.ACTION_UP, 10 + height / 2f);
        assertEquals(CameraActivity.class, nextStarted());
        assertEquals(height, pager.getTranslationY(), 0.01f);

        // Coming back through restart resets the pager to its closed position.
        controller.pause().stop().restart().start().resume();
        assertEquals(0f, pager.getTranslationY(), 0.01f);
    }

    @Test
    public void backWithoutALoadedAdShowsTheExitDialogAtOnce() {
        // Unlike start(), no idle follows setup here, which is what leaves the ad unloaded in this
        // test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog without finishing the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithALoadedAdShowsItThenTheExitDialog() {
        start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // With the ad loaded, back first shows the progress DialogFragment tagged process, with
        // Showing Ads... as its text argument, and no exit dialog yet.
        DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("process");
        assertTrue(progress.getDialog().isShowing());
        assertEquals("Showing Ads...", progress.getArguments().getString("text"));
        assertSame("no exit dialog yet", progress.getDialog(), ShadowDialog.getLatestDialog());

        // After 1.1 s of looper time, the progress is gone and the exit dialog has replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The check holds whether the fragment was removed, lost its dialog or had its dialog
        // hidden.
        assertFalse(progress.isAdded() && progress.getDialog() != null && progress.getDialog().isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsReachTheirStandIns() {
        start();
        controller.pause();
        // Resume and pause are logged under the MobclickAgent tag, using the activity's simple
        // name.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("onResume MainActivity")));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("onPause MainActivity")));
        AnalyticsHelper.logEvent(activity, "home_open");
        // logEvent writes the event name under the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("home_open")));
    }
}
