/*
 * Shows help HTML from the app's assets in a WebView, choosing an English directory by locale.
 * Once the page loads, it calls functions in the page to fill in the app version and company name,
 * and scrolls to the id last passed to scrollTo. readHelp runs from onCreateView, so the page is
 * reloaded each time the view is created.
 */
package au.com.cysalix.othello.lib;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Locale;

public class HelpFragment extends Fragment {
    private WebView mHelpView;
    private String mId;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_help, container, false );

        mHelpView = view.findViewById( R.id.Help );
        if ( BuildFeatures.hasWebViewHardwareAcceleration() ){
            mHelpView.setLayerType( View.LAYER_TYPE_HARDWARE, null);
        } else {
            mHelpView.setLayerType( View.LAYER_TYPE_SOFTWARE, null);
        }
        // The software layer is forced regardless of the check above
        mHelpView.setLayerType( View.LAYER_TYPE_SOFTWARE, null);

        readHelp();
        return view;
    }

    /**
     * Only stored; it is read when the page finishes loading, so it must be set before then to
     * take effect.
     */
    public void scrollTo( String id ) {
        mId = id;
    }

    /**
     * Returns "V " followed by the package version name, or "V ???" if the lookup throws.
     */
    private String getAppVersion( Context context ) {
        String version;

        try {
            String packageName = context.getPackageName();
            version = "V ";
            version += context.getPackageManager().getPackageInfo( packageName, 0 ).versionName;
        } catch ( Exception ex ) {
            version = "V ";
            version += "???";
        }
        return version;
    }

    private void readHelp() {
        AssetManager assetManager = getActivity().getAssets();
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String dir;

        // English in the US gets en_US, other English locales get en_GB, and every other language
        // falls back to en_US.
        if ( language.compareTo( "en" ) == 0 ) {
            if ( ( locale.getCountry().compareTo( "US" ) == 0 ) ) {
                dir = "en_US";
            } else {
                dir = "en_GB";
            }
        } else {
            dir = "en_US";
        }
        try {
            InputStream stream = assetManager.open( dir + "/help.html" );

            byte[] buffer = new byte[ stream.available() ];
            stream.read( buffer );
            stream.close();

            // JavaScript must be enabled for the javascript: calls made once the page has loaded.
            mHelpView.getSettings().setJavaScriptEnabled( true );

            mHelpView.setWebViewClient( new WebViewClient () {
                @Override
                public void onPageFinished( WebView view, String url) {
                    String version = getAppVersion( view.getContext() );
                    String company = getString( R.string.company_name );

                    view.loadUrl( "javascript:setVersion( '" + version + "' )" );
                    view.loadUrl( "javascript:setCompany( '" + company + "' )" );
                    if ( mId != null ) {
                        view.loadUrl( "javascript:scrollToId( '" + mId + "' )" );
                    }
                    super.onPageFinished( view, url );
                }
            });

            // Relative references in the page resolve against this base URL, which points into the
            // app's drawable resources.
            mHelpView.loadDataWithBaseURL( "file:///android_res/drawable/",
                                           new String( buffer ), "text/html", "utf-8", null );
        } catch ( Exception ex ) {}
    }
}
