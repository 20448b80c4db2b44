/*
 * Opens the help fragment through the real activity and checks what its WebView receives. First
 * comes the HTML given to loadDataWithBaseURL. Then come the javascript: calls sent once the page
 * reports it has finished, which set the version and company and, when help is opened from a
 * screen with a section, scroll to it. The tests also check that back closes the fragment and that
 * the locale chooses the spelling.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * A page view that keeps the URLs it is told to load, which Robolectric's WebView forgets.
     */
    static WebView recorder(Host host, List<String> calls) {
        return new WebView(host.activity) {
            @Override
            public void loadUrl(String url) {
                calls.add(url);
            }
        };
    }

    /**
     * The help page loaded, and what the page is told once it has loaded.
     */
    private static List<String> loaded(Host host) {
        WebView page = (WebView) help(host).getView();
        List<String> calls = new ArrayList<>();
        calls.add(shadowOf(page).getLastLoadDataWithBaseURL().data);
        // The client is handed the recorder instead of the real view, so each loadUrl it makes
        // lands in calls after the HTML.
        shadowOf(page).getWebViewClient().onPageFinished(recorder(host, calls), "about:blank");
        return calls;
    }

    private static Fragment help(Host host) {
        return host.activity.getFragmentManager().findFragmentByTag("help");
    }

    @Test
    public void helpOpensAtTheScreensSectionAndBackClosesIt() {
        Host host = new Host();
        host.click(R.id.OnePlayer);
        host.click(R.id.HelpButton);
        List<String> calls = loaded(host);
        assertTrue(calls.get(0).contains("<h2 id=\"one_player_options\">"));
        assertTrue(calls.get(0).contains("to your color."));
        // The three calls after the HTML, the last scrolling to the section of the screen help was
        // opened from.
        assertEquals(List.of("javascript:setVersion( 'V 1.0' )", "javascript:setCompany( 'Cysalix' )",
                "javascript:scrollToId( 'one_player_options' )"), calls.subList(1, 4));

        host.back();
        assertNull(help(host));
        assertNotNull(host.activity.findViewById(R.id.Play));
    }

    @Test
    public void englishOutsideTheUsGetsTheBritishPage() {
        Locale locale = Locale.getDefault();
        // Restored in finally, so a failing assertion does not leave other tests in the UK locale.
        Locale.setDefault(Locale.UK);
        try {
            Host host = new Host();
            host.click(R.id.HelpButton);
            List<String> calls = loaded(host);
            assertTrue(calls.get(0).contains("to your colour."));
            // The main menu sets no section.
            assertEquals(3, calls.size());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
