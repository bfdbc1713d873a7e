/*
 * Drives MainActivity under Robolectric and checks views, dialogs, toasts and started intents
 * rather than internal state. Activities start from the launcher intent or a text-processing
 * intent, and setup() takes them through resume. Generated output is read back from the newest
 * dialog, which MagnetWindow fills with one TextView. The stub interstitial shows a toast naming
 * its unit, so ad order is checked through toast text.
 */
package net.renvatro.torrentmagnetlinkgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Forty hex characters, unlike the shorter and spaced strings in the rejection test.
     */
    private static final String HASH = "c12fe1c06bba254a9dc9f519b335aa7c1367a88a";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the package's own launcher intent, so the activity starts as a home-screen tap would.
     */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private TextView generate(MainActivity activity, String hash) {
        ((EditText) activity.findViewById(R.id.info_hash)).setText(hash);
        ((EditText) activity.findViewById(R.id.torrent_name)).setText("My File");
        activity.findViewById(R.id.btn_gen).performClick();
        // MagnetWindow makes its TextView the only child of the dialog's content frame, so child 0
        // holds the message for links and errors alike.
        return (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private ActivityController<MainActivity> processText(String text) {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        // Fails early unless the manifest sends plain-text ACTION_PROCESS_TEXT to MainActivity, so
        // a lost intent filter breaks here.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private Uri tapPromotion() {
        MainActivity activity = launch();
        activity.findViewById(R.id.txtLike).performClick();
        // The shadow records the started intent instead of opening it, so its URI can be compared.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void launcherOpensTheForm() {
        MainActivity activity = launch();
        assertNotNull(activity.getSupportActionBar());
        for (int id : new int[] {R.id.info_hash, R.id.torrent_name, R.id.btn_gen, R.id.txtLike, R.id.adView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void generateShowsMagnetLinkThatOpensInTorrentApp() {
        MainActivity activity = launch();
        TextView window = generate(activity, HASH);
        // The space in the name becomes a plus sign, tracker URLs are percent-encoded, and the six
        // trackers must keep this order.
        String magnet = "magnet:?xt=urn:btih:" + HASH + "&dn=My+File"
                + "&tr=udp%3A%2F%2Ftracker.openbittorrent.com%3A80&tr=udp%3A%2F%2Fopentor.org%3A2710"
                + "&tr=udp%3A%2F%2Ftracker.ccc.de%3A80&tr=udp%3A%2F%2Ftracker.blackunicorn.xyz%3A6969"
                + "&tr=udp%3A%2F%2Ftracker.coppersurfer.tk%3A6969&tr=udp%3A%2F%2Ftracker.leechers-paradise.org%3A6969";
        assertEquals(magnet, window.getText().toString());
        // URLSpan.onClick starts ACTION_VIEW for its URL, so this checks that the link target
        // equals the shown text.
        URLSpan link = ((Spanned) window.getText()).getSpans(0, magnet.length(), URLSpan.class)[0];
        link.onClick(window);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(magnet, opened.getDataString());
    }

    @Test
    public void generateWithoutHashShowsError() {
        // A single space still counts as missing, and the error is read from the dialog the same
        // way as a link.
        assertEquals("Info hash is required", generate(launch(), " ").getText().toString());
    }

    @Test
    public void launchesShowInterstitialsOfTheTwoAdUnitsInTurn() {
        launch();
        // Unit 2 comes first and the second launch switches to unit 1, so the turn is kept outside
        // any one activity instance.
        assertEquals("Ad ca-app-pub-0000000000000000/0000000002", ShadowToast.getTextOfLatestToast());
        launch();
        assertEquals("Ad ca-app-pub-0000000000000000/0000000001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void processTextFillsInfoHashOnce() {
        ActivityController<MainActivity> controller = processText(HASH);
        EditText infoHash = controller.get().findViewById(R.id.info_hash);
        assertEquals(HASH, infoHash.getText().toString());
        infoHash.setText("");
        // The field stays empty after pause and resume, so the passed text is applied once, not on
        // every resume.
        controller.pause().resume();
        assertEquals("", infoHash.getText().toString());
    }

    @Test
    public void processTextRejectsShortOrSpacedText() {
        // Both must give the toast and leave the field empty.
        for (String text : new String[] {"c12fe1c06bba254a9dc", "c12fe1c06bba 254a9dc9f"}) {
            EditText infoHash = processText(text).get().findViewById(R.id.info_hash);
            assertEquals("Invalid info hash", ShadowToast.getTextOfLatestToast());
            assertEquals("", infoHash.getText().toString());
        }
    }

    @Test
    public void promotionIsHiddenWhenLinkGrabberIsInstalled() {
        PackageInfo linkGrabber = new PackageInfo();
        linkGrabber.packageName = "net.renvatro.linkgrabber";
        shadowOf(app.getPackageManager()).installPackage(linkGrabber);
        assertEquals(View.GONE, launch().findViewById(R.id.txtLike).getVisibility());
    }

    @Test
    public void promotionOpensMarketOrElsePlayStorePage() {
        assertEquals("market://details?id=net.renvatro.linkgrabber", tapPromotion().toString());
        // From here, starting an intent that no activity resolves throws; only the https page gets
        // a resolver, so the second tap must fall back to it.
        shadowOf(app).checkActivities(true);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=net.renvatro.linkgrabber");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        assertEquals(page, tapPromotion());
    }
}
