/*
 * Shows a banner ad: each instance picks one of two ad layouts at random when it is built, then
 * inflates that layout and has its ad view load a newly built request.
 */
package au.com.cysalix.othello.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.Random;

public class AdsFragment extends Fragment {
    private static int[] mAdUnits = new int[] {
            R.layout.fragment_ads, R.layout.fragment_ads_test
    };

    private AdView mAdView;

    private int mAdUnit;

    public AdsFragment() {
        Random random = new Random();
        random.setSeed((new Date()).getTime());
        // nextInt(2) yields 0 or 1, so each layout has an even chance, and the choice stays fixed
        // for the life of this instance.
        mAdUnit = mAdUnits[random.nextInt(mAdUnits.length)];
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,  Bundle savedInstanceState) {
            View view = inflater.inflate(mAdUnit, container, false);
            mAdView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        return view;
    }
}
