/*
 * Shows one-player statistics in a WebView. An HTML page from the app assets is loaded, and once
 * it finishes loading, per-level results and the rating are pushed into it by calling its
 * JavaScript functions. clear() asks for confirmation through a dialog fragment, then wipes the
 * stored statistics and refreshes the already loaded page.
 */
package au.com.cysalix.othello.lib;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Locale;

public class OnePlayerStatsFragment extends Fragment {
    private OthelloApplicationBase mApp;
    private WebView mStatsView;
    private int mVOffset;

    public void setVOffset(int v_offset) {
        mVOffset = v_offset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (OthelloApplicationBase) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_player_stats, container, false);
        view.setPadding(0, mVOffset * 2, 0, 0);

        mStatsView = view.findViewById(R.id.OnePlayerStats);
        // The layer type depends on BuildFeatures; the transparent background lets the fragment's
        // backdrop show through the page.
        if (BuildFeatures.hasWebViewHardwareAcceleration()) {
            mStatsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mStatsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mStatsView.setBackgroundColor(0x00000000);
        readStats();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mApp.setHelpId("one_player_stats");
    }

    private void readStats() {
        AssetManager am = getActivity().getAssets();
        try {
            InputStream stream = am.open("stats.html");
            // The whole asset is read with one read call sized by available(); any failure is
            // swallowed and the view stays empty.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();

            // JavaScript must be enabled and the page loaded before the javascript: URLs in
            // loadStats can run, hence the onPageFinished hook.
            mStatsView.getSettings().setJavaScriptEnabled(true);
            mStatsView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadStats();
                    super.onPageFinished(view, url);
                }
            });
            // The base URL lets relative links in the page resolve against the app's drawable
            // resources.
            mStatsView.loadDataWithBaseURL("file:///android_res/drawable/", new String(data), "text/html", "utf-8", null);
        } catch (Exception ignore) {
        }
    }

    private void loadStats() {
        Statistics stats = Statistics.read(getActivity());
        for (int level = 0; level < stats.mLevels.length; ++level) {
            // Columns start at 1 for level 0.
            int column = level + 1;
            Statistics.Level stat = stats.mLevels[level];
            int played = stat.mWins + stat.mTies + stat.mLoses;
            String average = "-";
            if (played > 0) {
                // Average of mSum per game, rounded and signed: a sum of 7 over 3 games gives
                // 2.33, shown as +2; with no games a dash is shown.
                int avg = Math.round((float) stat.mSum / played);
                average = String.format(Locale.US, "%+d", avg);
            }
            // Locale.US keeps the digits ASCII for the JavaScript call.
            mStatsView.loadUrl(String.format(Locale.US, "javascript:level_stats(%d,%d,%d,%d,\"%s\")", column, stat.mWins, stat.mTies, stat.mLoses, average));
        }
        mStatsView.loadUrl(String.format(Locale.US, "javascript:rating(%d)", stats.mRating));
    }

    public void clear() {
        final FragmentManager manager = getFragmentManager();
        ReallyClearDialogFragment dialog = new ReallyClearDialogFragment();
        dialog.setListener(new ReallyClearDialogFragment.Listener() {
            @Override
            public void onOK() {
                // On OK the stored statistics are cleared, the page is refreshed in place and the
                // dialog's back-stack entry is popped.
                Statistics.clear(getActivity());
                loadStats();
                manager.popBackStack();
            }
        });

        manager.beginTransaction()
                .addToBackStack(dialog.getClass().getName())
                .setCustomAnimations(R.animator.zoom_in, R.animator.zoom_out, R.animator.zoom_in, R.animator.zoom_out)
                .add(R.id.Dialog, dialog)
                .commit();
    }
}
