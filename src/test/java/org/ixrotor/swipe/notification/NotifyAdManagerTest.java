/*
 * Robolectric tests run the notification ad path end to end. setUp stores ad settings in the
 * AppConfig singleton, and each test names its ad files through the NativeAd and MoPubNative
 * system properties. round() then asks NotifyAdManager to send a notification and polls the shadow
 * NotificationManager for the result. adFile writes each ad as a properties file whose icon and
 * image point at a red PNG in the temporary folder. tearDown clears both properties so one test's
 * ad file is not seen by the next, and the last test loads a MoPubNativeView card from the same
 * kind of file.
 */
package org.ixrotor.swipe.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.mopub.nativeads.MoPubNative;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.intnative.MoPubNativeView;
import org.ixrotor.swipe.model.CallbackListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.keeplive.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyAdManagerTest {
    /**
     * TemporaryFolder deletes its files after each test, and newFile fails if the name already
     * exists. adFile names files after the title, so two ads in one test need different titles.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test on the shared AppConfig; a test can override these values, as the
        // MoPub test does by clearing the token.
        AppConfig.getInstance().setToken("fb-placement");
        AppConfig.getInstance().setRegion("mopub-unit");
    }

    @After
    public void tearDown() {
        System.clearProperty(NativeAd.AD_FILE_PROPERTY);
        System.clearProperty(MoPubNative.AD_FILE_PROPERTY);
    }

    /** Writes an ad file with a red icon and returns its path. */
    private String adFile(String title) throws Exception {
        File icon = folder.newFile(title + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // PNG is lossless, so the icon stays pure red whatever quality is passed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Properties ad = new Properties();
        ad.setProperty("title", title);
        ad.setProperty("text", "About " + title);
        ad.setProperty("callToAction", "Install");
        ad.setProperty("iconUrl", "file://" + icon.getAbsolutePath());
        ad.setProperty("imageUrl", "file://" + icon.getAbsolutePath());
        File file = folder.newFile(title + ".properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ad.store(out, null);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls in real time because ad loading may finish off the main thread. Each pass drains
        // the main looper, checks the condition, then sleeps 20 ms. On timeout it returns false
        // rather than failing, leaving the verdict to the caller.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private List<Notification> round(long millis) throws InterruptedException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotifyAdManager.getInstance().setContext(context).sendNotification();
        // The wait's result is ignored, so in the cases that post nothing, round runs the whole
        // timeout; this is why those tests pass shorter times.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty(), millis);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void moPubAdIsPostedWithItsFields() throws Exception {
        // With the token cleared and only the MoPub file set, the notification can come only from
        // that file.
        AppConfig.getInstance().setToken(null);
        System.setProperty(MoPubNative.AD_FILE_PROPERTY, adFile("MoPub ad"));
        List<Notification> posted = round(5000);
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("MoPub ad", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("About MoPub ad", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The callToAction value becomes the title of the notification's first action.
        assertEquals("Install", n.actions[0].title.toString());
        assertNotNull(n.getLargeIcon());
    }

    @Test
    public void facebookAdIsPreferredWhenBothFill() throws Exception {
        System.setProperty(NativeAd.AD_FILE_PROPERTY, adFile("Facebook ad"));
        System.setProperty(MoPubNative.AD_FILE_PROPERTY, adFile("MoPub ad"));
        List<Notification> posted = round(5000);
        assertEquals(1, posted.size());
        // Both files fill, yet exactly one notification is posted, and it carries the NativeAd
        // file's title.
        assertEquals("Facebook ad", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void noFillPostsNothing() throws Exception {
        // No ad file is set, so nothing is posted within the 1.5 s wait.
        assertTrue(round(1500).isEmpty());
    }

    @Test
    public void refusedByTheRulesPostsNothing() throws Exception {
        System.setProperty(NativeAd.AD_FILE_PROPERTY, adFile("Facebook ad"));
        // A maximum show count of 0 makes the rules refuse the round even though an ad file is
        // available.
        AppConfig.getInstance().setMaxNotifyAdShowCount(context, "0");
        assertTrue(round(1500).isEmpty());
    }

    @Test
    public void resumeAndPauseReachTheViewHolder() throws Exception {
        // The round creates the static windowView holder; what it posts does not matter here.
        round(1000);
        // windowView is a private static field, so it is read by reflection with a null receiver.
        Field field = NotifyAdManager.class.getDeclaredField("windowView");
        field.setAccessible(true);
        View adView = ((NotifyViewHolder) field.get(null)).getAdView("ad");
        // onPause hides the holder's ad view, and onResume shows it again.
        NotifyAdManager.getInstance().onPause();
        assertEquals(View.INVISIBLE, adView.getVisibility());
        NotifyAdManager.getInstance().onResume();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void cardShowsTheLoadedAdOrReportsTheError() throws Exception {
        final List<String> events = new ArrayList<>();
        MoPubNativeView card = new MoPubNativeView(context, "card-unit");
        card.setNativeAdLoadSuccessListener(new CallbackListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        });
        card.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an ad file the load fails, and only onError is called.
        assertEquals(List.of("error"), events);

        System.setProperty(MoPubNative.AD_FILE_PROPERTY, adFile("Card ad"));
        // reload loads again after the file is set, and onStart marks the successful load.
        card.reload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error", "start"), events);
        assertEquals("Card ad", ((TextView) card.findViewById(R.id.card_name)).getText().toString());
        assertEquals("About Card ad", ((TextView) card.findViewById(R.id.card__des)).getText().toString());
        TextView button = card.getBtnView();
        assertEquals("Install", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        ImageView icon = card.findViewById(R.id.card_icon);
        ImageView image = card.findViewById(R.id.card_image);
        // Icon and image load asynchronously from their file URLs, so the test polls for up to 5 s
        // until both ImageViews have drawables.
        assertTrue(await(() -> icon.getDrawable() != null && image.getDrawable() != null, 5000));
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
