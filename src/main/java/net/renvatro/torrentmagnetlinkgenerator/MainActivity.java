/*
 * Builds a BitTorrent magnet link from a typed info hash and optional name, and shows it as an
 * HTML anchor in a MagnetWindow when the generate button is tapped. onCreate wires the views,
 * loads a banner ad and an interstitial whose ad unit alternates between launches through a
 * boolean in the "tor" preferences, and hides a promotional text view when a given package is
 * installed. onResume takes text shared through the process-text action and prefills the info-hash
 * field if it passes a rough check. On click, genMagnet produces the link, or an error message,
 * and makeHtml escapes it.
 */
package net.renvatro.torrentmagnetlinkgenerator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.URLEncoder;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    EditText info_hash;
    EditText torrent_name;
    Button btn_gen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences sharedPre=getSharedPreferences("tor",MODE_PRIVATE);
        // The flag is read before the editor flips it below, so the first launch (default false)
        // takes the else branch.
        final boolean time=sharedPre.getBoolean("time",false);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        info_hash=findViewById(R.id.info_hash);
        torrent_name=findViewById(R.id.torrent_name);
        btn_gen=findViewById(R.id.btn_gen);
        btn_gen.setOnClickListener(this);
        TextView textView=findViewById(R.id.txtLike);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        InterstitialAd mInterstitialAd = new InterstitialAd(this);

        // Alternate between the two interstitial ad units on each launch
        SharedPreferences.Editor editor = sharedPre.edit();
        // Trace: a stored false selects the second unit ID and stores true, so the next launch
        // selects the first ID and stores false again.
        if(time) {
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            editor.putBoolean("time", false);
            editor.commit();
        }
        else {
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            editor.putBoolean("time", true);
            editor.commit();
        }

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The interstitial is shown as soon as it finishes loading, with no user action
                // needed.
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest1);
        // The promotional text is hidden when that package is already on the device.
        if(isPackageInstalled("net.renvatro.linkgrabber",getPackageManager()))
        {
            textView.setVisibility(View.GONE);
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("market://details?id="+"net.renvatro.linkgrabber"));
                    // The market: scheme needs a store app to handle it; if startActivity throws,
                    // the catch opens the web store URL instead.
                    startActivity(mIntent);

                }
                catch(Exception e)
                {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.renvatro.linkgrabber"));
                    startActivity(mIntent);
                }
            }
        });

    }
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; flag 0 asks for
            // no extra details.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
}
    private String genMagnet()
    {
        try
        {
            // The trimmed hash is inserted as is, with no encoding and no length or format check
            // here.
            String ih=info_hash.getText().toString().trim();
            if(ih.isEmpty())
            {
                // The message is returned in place of a link, so onClick still wraps it in an
                // anchor and shows it.
                return "Info hash is required";
            }
            // Only the name is URL-encoded as UTF-8, e.g. "My File" becomes "My+File"; an empty
            // name yields "&dn=".
            String tn= URLEncoder.encode(torrent_name.getText().toString().trim(),"UTF-8");
            // The six tracker addresses are already percent-encoded, so they are appended
            // unchanged.
            return "magnet:?xt=urn:btih:" + ih + "&dn=" + tn + "&tr=udp%3A%2F%2Ftracker.openbittorrent.com%3A80&tr=udp%3A%2F%2Fopentor.org%3A2710&tr=udp%3A%2F%2Ftracker.ccc.de%3A80&tr=udp%3A%2F%2Ftracker.blackunicorn.xyz%3A6969&tr=udp%3A%2F%2Ftracker.coppersurfer.tk%3A6969&tr=udp%3A%2F%2Ftracker.leechers-paradise.org%3A6969";

        }
        catch(Exception e)
        {
          return "There is a problem in generating magnet link";
        }
    }
    private String makeHtml(String url)
    {
        // The ampersands between parameters become "&amp;" in both the href and the visible text,
        // e.g. "&dn=" becomes "&amp;dn=".
        String encoded = TextUtils.htmlEncode(url);
        return "<a id=\"link\" href=\"" + encoded + "\">" + encoded + "</a>";
    }
    @Override
    public void onClick(final View v) {
        String magnet_link=genMagnet();

        MagnetWindow magnetWindow=new MagnetWindow(this,makeHtml(magnet_link));
        magnetWindow.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            final Intent intent = getIntent();
            // Replacing the intent means shared text is applied once; later resumes see an intent
            // with no action, and anything thrown in this block ends in the empty catch.
            setIntent(new Intent());
            // Text selected in another app and shared via "process text"
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (intent.getAction().equals(Intent.ACTION_PROCESS_TEXT) && intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
                    final CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
                    if (text.length() > 0) {
                        String s_text = text.toString().trim();
                        // Rough check: at least 20 characters and no spaces, so a 40-character hex
                        // hash passes and "abc def" fails; the untrimmed text is what gets set.
                        if (!s_text.contains(" ") && s_text.length() >= 20) {
                            info_hash.setText(text);
                        } else {
                            Toast.makeText(this, "Invalid info hash", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {

        }
    }
}
