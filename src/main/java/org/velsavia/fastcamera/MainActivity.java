/*
 * Runs the home screen, where two tiles and a pull-to-open pager lead to the camera screen or the
 * photo-selection screen, and the back key leads to an interstitial ad and then an exit prompt. On
 * Android 6.0 and later, each tile first checks the storage and camera permissions. It requests
 * any that are missing and launches its target only once all three are granted. Request code 0
 * means photo selection and 1 means camera, both when checking and when the result comes back. The
 * shared deniedPermissions list is cleared and refilled on each check and each result. The
 * interstitial is loaded in onCreate, and its close callback opens the exit dialog, so when an ad
 * is ready it sits between the back key and the prompt.
 */
package org.velsavia.fastcamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.picspool.lib.activity.DMFragmentActivityTemplate;
import org.picspool.lib.activity.ProgressDialogFragment;
import org.velsavia.fastcamera.activity.CameraActivity;
import org.velsavia.fastcamera.activity.MyPhotoSelectActivity;
import org.velsavia.fastcamera.ads.AdUnitIds;
import org.velsavia.fastcamera.view.ScrollPager;
import org.velsavia.remoteconfig.RemoteConfigManager;

public class MainActivity extends DMFragmentActivityTemplate {

    private ScrollPager scrollPager;

    private View homeBackground;

    /**
     * The three runtime permissions both tiles need. They are checked in this order, and when a
     * rationale prompt is considered, only the first still-denied one decides whether it appears.
     */
    String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Scratch list shared by checkPermissionsAndLaunch and onRequestPermissionsResult; each clears
     * it first, so it holds only the latest check's missing permissions.
     */
    List<String> deniedPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initHomeViews();
        // The pager must be assigned here, because onStart, which follows onCreate, calls reset on
        // it.
        initScrollPager();
        // Loading starts at creation so an ad may be ready by the time the user presses back; if
        // it is not loaded, back goes straight to the exit dialog.
        loadInterstitialAd();
        // savedInstanceState is null only on a fresh creation, so recreating the activity, for
        // example after a rotation, neither refetches the config nor counts as a start.
        if (savedInstanceState == null) {
            // The app's start: fetch the remote config, and count this start for the rate dialog.
            RemoteConfigManager.getInstance(getApplicationContext()).init();
            new RateHelper().showRateDialogIfDue(this);
        }
    }

    public void initScrollPager() {
        scrollPager = (ScrollPager) findViewById(R.id.pull_to_open);
        // Fully opening the pager launches the camera screen; closing it does nothing, and onStart
        // puts the pager back when the user returns.
        scrollPager.setOnPageEventListener(new ScrollPager.OnPageEventListener() {
            @Override
            public void onPageOpened() {
                startActivity(new Intent(MainActivity.this,CameraActivity.class));
            }

            @Override
            public void onPageClosed() {
            }
        });
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pausing and resuming the analytics agent in these paired callbacks keeps its session
        // timing matched to when this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returns the pager to its closed position each time the screen becomes visible, for
        // example after coming back from the camera screen it opened.
        scrollPager.reset();
    }

    private void initHomeViews() {
        homeBackground = findViewById(R.id.view_home_bkg);
        // The drawable is decoded only to read its aspect ratio; for example, an image 1080 wide
        // and 1620 high gives a ratio of 1.5.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_home_bkg);
        final float heightRatio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        final ViewGroup.LayoutParams params = homeBackground.getLayoutParams();
        // Posted so it runs after layout, when getWidth reports the real width rather than 0; with
        // a ratio of 1.5, a view 720 px wide gets a height of 1080 px, matching the image's
        // proportions.
        homeBackground.post(new Runnable() {
            @Override
            public void run() {
                params.width = homeBackground.getWidth();
                params.height = (int) (params.width * heightRatio);
                homeBackground.setLayoutParams(params);
            }
        });
        homeBackground.setBackgroundResource(R.drawable.img_home_bkg);
        findViewById(R.id.ly_home_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from Android 6.0 (API 23); below that they are granted
                // at install time, so the camera screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsAndLaunch(1);
                }else {
                    Intent intent = new Intent(MainActivity.this, CameraActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.ly_home_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Code 0 routes the eventual launch to photo selection, and the same code
                    // comes back in onRequestPermissionsResult if a request is needed.
                    checkPermissionsAndLaunch(0);
                }else {
                    Intent intent = new Intent(MainActivity.this, MyPhotoSelectActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Kept so the negative button can dismiss it; each showExitDialog call replaces it with a new
     * dialog.
     */
    android.support.v7.app.AlertDialog exitDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so it never finishes the activity directly;
        // leaving goes through the exit dialog's positive button.
        if(keyCode ==  KeyEvent.KEYCODE_BACK ){
            if(interstitialAd != null && interstitialAd.isLoaded()){
                // The progress dialog covers the 1000 ms wait before the ad shows. When the ad
                // closes, its listener opens the exit dialog.
                showProcessDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                        dismissProcessDialog();
                    }
                }, 1000);
            }else {
                showExitDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes finishes the activity passed in and then only requests a garbage collection; No
     * dismisses the stored dialog.
     */
    public void showExitDialog(final Activity activity) {
        exitDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.com_back_title)
                .setMessage(R.string.com_exit_message)
                .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                        System.gc();
                    }
                })
                .setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(exitDialog != null){
                            exitDialog.dismiss();
                        }
                    }
                }).create();
        exitDialog.show();
    }
    /**
     * Created anew in each onCreate and null before that, which is why onKeyDown checks it for
     * null.
     */
    InterstitialAd interstitialAd;

    void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdUnitIds.videoAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Closing the ad opens the exit dialog, so the user still confirms leaving after seeing
        // it. A failed load only calls super and is not retried, so isLoaded stays false and back
        // goes straight to the exit dialog.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showExitDialog(MainActivity.this);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void showProcessDialog(){
        try{
            // Any earlier progress dialog is removed in a back-stacked transaction before a new
            // one is built, so a repeated back press replaces the dialog rather than stacking
            // another.
            if (processDialog != null ) {
                FragmentTransaction  ft=getSupportFragmentManager().beginTransaction();
                if (ft!=null){
                    ft.remove(processDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                processDialog = null;
            }

            if (processDialog == null) {
                processDialog = new ProgressDialogFragment();
                processDialog.setMode(0);
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads...");
                processDialog.setArguments(bundle);
            }
            // Any exception, such as showing a fragment after the activity has saved its state, is
            // swallowed; the posted runnable still shows the ad afterwards.
            processDialog.show(getSupportFragmentManager(), "process");
        }catch (Exception e){

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Rebuilds the list from this result only; grantResults lines up index by index with
        // permissions.
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // An interrupted request delivers empty arrays: nothing was granted, so nothing starts.
        if (permissions.length > 0 && deniedPermissions.size() == 0) {
            // The same routing as checkPermissionsAndLaunch: 0 opens photo selection, 1 opens the
            // camera, and any other code starts nothing.
            switch (requestCode) {
                case 0:
                    startActivity(new Intent(MainActivity.this, MyPhotoSelectActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(MainActivity.this, CameraActivity.class));
                    break;
            }
        }else if (deniedPermissions.size() > 0) {
            // Asks again only for the permissions still denied, keeping the request code so that a
            // later full grant launches the right screen. For example, if the camera is granted
            // but storage is denied, only the two storage permissions are requested again.
            requestPermissionsWithRationale(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    requestCode);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the first permission's rationale flag is checked. When it is false, as after the user
     * chose not to be asked again, no dialog appears and nothing is requested, so the tile tap has
     * no effect. OK re-requests the same set, which leads back to onRequestPermissionsResult;
     * Cancel ends the cycle.
     */
    void requestPermissionsWithRationale(final String[] permissions, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            new AlertDialog.Builder(this)
                    .setMessage("Need your permission to use this feature")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    permissions, requestCode);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create()
                    .show();
        }
    }
    /**
     * Both tiles call this only on API 23 or later, where checkSelfPermission reflects runtime
     * grants.
     */
    public void checkPermissionsAndLaunch(int requestCode) {
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this,
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.size() == 0) {
            switch (requestCode) {
                case 0:
                    startActivity(new Intent(MainActivity.this, MyPhotoSelectActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(MainActivity.this, CameraActivity.class));
                    break;
            }
        } else {// request the permissions that are still missing
            // For example, with only CAMERA missing, only that permission is requested, and the
            // launch waits for onRequestPermissionsResult with the same code.
            ActivityCompat.requestPermissions(this,deniedPermissions.toArray(new String[deniedPermissions.size()]),requestCode);
        }
    }
}
