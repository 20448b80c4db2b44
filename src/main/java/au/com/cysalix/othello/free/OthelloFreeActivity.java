/*
 * Hosts the free game's board screen and swaps title, body and footer fragments around one shared
 * GLBoardView as the player moves between the menu, options, games, settings, statistics and help.
 * newBoard builds the base layout and the main menu. Menu taps go through MainMenuListener to the
 * screen methods, and each of those configures new fragments and commits them through setFragments
 * as a named back stack entry. onBackPressed unwinds that stack, jumping straight to the first
 * entry when it leaves a game. Pause and resume are passed on to the board view.
 */
package au.com.cysalix.othello.free;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import au.com.cysalix.othello.lib.BuildFeatures;
import au.com.cysalix.othello.lib.ClearButtonFragment;
import au.com.cysalix.othello.lib.GLBoardView;
import au.com.cysalix.othello.lib.HelpFragment;
import au.com.cysalix.othello.lib.OnePlayerOptions;
import au.com.cysalix.othello.lib.OnePlayerOptionsFragment;
import au.com.cysalix.othello.lib.SaveButtonFragment;
import au.com.cysalix.othello.lib.SettingsFragment;
import au.com.cysalix.othello.lib.StatsPlayButtonFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OthelloFreeActivity extends Activity {
    private GLBoardView mBoardView;
    private OthelloApplication mApp;

    /**
     * Back stack names of the game screens; pressing back from one of these skips any screens that
     * were pushed before it, such as the options page.
     */
    private final String[] SKIP_VALUES = new String[] {
            "onePlayerGame",
            "gameOver",
    };

    private final Set<String> mSkipSet = new HashSet<>(Arrays.asList(SKIP_VALUES));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored from a saved state: only newBoard and the screen changes hand
        // the fragments their board view and listeners, so a recreated activity starts afresh.
        super.onCreate(null);

        mApp = (OthelloApplication) getApplicationContext();
        mApp.getFirebase();
        newBoard();
    }

    private void newBoard() {
        // The layout has to be set first so that the BoardView and the Title, Footer and AdBanner
        // containers exist before the fragments are added to them.
        setContentView(R.layout.board);

        mBoardView = findViewById(R.id.BoardView);
        FragmentManager fragmentManager = getFragmentManager();

        TitleFragment titleFragment = new TitleFragment();
        TrackedMainMenuFragment mainMenuFragment = new TrackedMainMenuFragment();
        AdsFragment adsFragment = new AdsFragment();

        mBoardView.allowBoardOverlap(true);
        mainMenuFragment.setBoardView(mBoardView);

        titleFragment.setContent(getString(R.string.app_title));
        mainMenuFragment.setMainMenuListener(new MainMenuListener());

        // This transaction is not added to the back stack, so the menu is the base screen that
        // back presses return to.
        fragmentManager.beginTransaction()
                .add(R.id.Title, titleFragment)
                .add(R.id.Footer, mainMenuFragment)
                .add(R.id.AdBanner, adsFragment)
                .commit();
        findViewById(R.id.HelpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // More than one entry means the top screen sits above the first one pushed. With one entry
        // or none, the default handling pops that entry or finishes the activity.
        if (count > 1) {
            // Leaving a game screen returns all the way to the first back stack entry
            String fragment = fragmentManager.getBackStackEntryAt(count - 1).getName();
            // Example: with entries onePlayerOptions then onePlayerGame, the top name is
            // onePlayerGame, so the pop goes inclusively to onePlayerOptions and lands on the
            // menu. With onePlayerOptions then onePlayerStats, only the stats entry is popped and
            // the board is thawed.
            if (mSkipSet.contains(fragment)) {
                fragment = fragmentManager.getBackStackEntryAt(0).getName();
            } else {
                mBoardView.thaw();
            }
            fragmentManager.popBackStack(fragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
            // The board is thawed whether the default handling popped the last entry or finished
            // the activity.
            mBoardView.thaw();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBoardView != null) {
            mBoardView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBoardView != null) {
            mBoardView.onResume();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setTransitions(FragmentTransaction transaction) {
        // Builds flagged by BuildFeatures use fades, and the others slide. The four animators are
        // enter, exit, pop enter and pop exit, so a back press reverses the slide direction.
        if (BuildFeatures.hasFragmentTransitionBug()) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out,
                    R.animator.fade_in, R.animator.fade_out);
        } else {
            transaction.setCustomAnimations(R.animator.slide_in_right,
                    R.animator.slide_out_left, R.animator.slide_in_left,
                    R.animator.slide_out_right);
        }
    }

    private void setFragments(String tag, Fragment title, Fragment body, Fragment footer) {
        mBoardView.setAnimationListener(null);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each screen change is one back stack entry named by tag, and onBackPressed reads that
        // name to decide how far to pop.
        transaction.addToBackStack(tag);
        setTransitions(transaction);
        // With no body given, any body fragment left by the previous screen is removed in the same
        // transaction, so it doesn't stay underneath; the "body" tag is what lets it be found
        // here.
        if (body == null) {
            body = fragmentManager.findFragmentByTag("body");
            if (body != null) {
                transaction.remove(body);
            }
        } else {
            transaction.replace(R.id.Body, body, "body");
        }
        transaction.replace(R.id.Title, title)
        .replace(R.id.Footer, footer)
        .commit();
    }

    private void setFragments(String tag, Fragment title, Fragment footer) {
        setFragments(tag, title, null, footer);
    }

    private void onePlayerOptions() {
        TitleFragment titleFragment = new TitleFragment();
        final OnePlayerOptionsFragment bodyFragment = new TrackedOnePlayerOptionsFragment();
        StatsPlayButtonFragment footerFragment = new StatsPlayButtonFragment();

        bodyFragment.setVOffset(mBoardView.getVOffset());
        footerFragment.setBoardBottom(mBoardView.getBoardBottom());
        titleFragment.setContent(R.drawable.one_player,
                         getString(R.string.options));
        footerFragment.setOnPlayListener(new StatsPlayButtonFragment.OnPlayListener() {
            @Override
            public void onPlay() {
                // The options are read from the body only when Play is pressed, so the game starts
                // with whatever the player has chosen by then.
                onePlayerGame(bodyFragment.save());
            }

            @Override
            public void onStats() {
                onePlayerStats();
            }
        });
        setFragments("onePlayerOptions",
                titleFragment, bodyFragment, footerFragment);
        mBoardView.hideGrid();
    }

    private void onePlayerGame(OnePlayerOptions options) {
        TitleFragment titleFragment = new TitleFragment();
        TrackedOnePlayerGameFragment bodyFragment =
                new TrackedOnePlayerGameFragment();

        bodyFragment.setBoardView(mBoardView);
        titleFragment.setContent(R.drawable.one_player,
                getString(R.string.level) + " " +
                Integer.toString(options.mSkillLevel + 1));
        bodyFragment.setOptions(options);

        // The three-argument form puts the game fragment in the Footer container and removes any
        // body left by the options screen.
        setFragments("onePlayerGame",
                titleFragment, bodyFragment);
    }

    private void twoPlayerGame() {
        TwoPlayerHeaderFragment headerFragment = new TwoPlayerHeaderFragment();
        TrackedTwoPlayerFooterFragment footerFragment = new TrackedTwoPlayerFooterFragment();

        footerFragment.setBoardView(mBoardView);
        setFragments("twoPlayerGame",
                headerFragment, footerFragment);
    }

    private void settings() {
        TitleFragment titleFragment = new TitleFragment();
        final SettingsFragment bodyFragment = new TrackedSettingsFragment();
        SaveButtonFragment footerFragment = new SaveButtonFragment();

        bodyFragment.setVOffset(mBoardView.getVOffset());
        footerFragment.setBoardBottom(mBoardView.getBoardBottom());
        titleFragment.setContent(R.drawable.settings,
                getString(R.string.settings));
        footerFragment.setOnSaveListener(new SaveButtonFragment.OnSaveListener() {
            @Override
            public void onSave() {
                // Order matters: the settings are saved before back pops this screen, and the
                // board reloads them only after they have been saved.
                bodyFragment.save();
                onBackPressed();
                mBoardView.reloadSettings();
            }});
        setFragments("settings",
                titleFragment, bodyFragment, footerFragment);
        mBoardView.hideGrid();
    }

    private void removeAds() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=au.com.cysalix.othello"));
        startActivity(i);
        mBoardView.freeze();
    }

    private void onePlayerStats() {
        TitleFragment titleFragment = new TitleFragment();
        final TrackedOnePlayerStatsFragment bodyFragment = new TrackedOnePlayerStatsFragment();
        ClearButtonFragment footerFragment = new ClearButtonFragment();

        bodyFragment.setVOffset(mBoardView.getVOffset());
        footerFragment.setBoardBottom(mBoardView.getBoardBottom());
        titleFragment.setContent(R.drawable.one_player, getString(R.string.statistics));
        footerFragment.setOnClearListener(new ClearButtonFragment.OnClearListener() {
            @Override
            public void onClear() {
                bodyFragment.clear();
            }});
        setFragments("onePlayerStats",
                titleFragment, bodyFragment, footerFragment);
    }

    private void help() {
        HelpFragment helpFragment = new HelpFragment();
        helpFragment.scrollTo(mApp.getHelpId());
        // Help goes in its own container under a "help" entry. That name is not in the skip set,
        // so back pops only the help entry.
        getFragmentManager().beginTransaction()
                .addToBackStack("help")
                .replace(R.id.Help, helpFragment, "help")
                .commit();
    }

    /**
     * Sends the main menu's four choices to the activity's screen methods; the qualified calls
     * reach the activity's methods rather than this class's methods of the same name.
     */
    private class MainMenuListener implements TrackedMainMenuFragment.Listener {
        @Override
        public void onePlayer() {
            onePlayerOptions();
        }

        @Override
        public void twoPlayers() {
            twoPlayerGame();
        }

        @Override
        public void settings() {
            OthelloFreeActivity.this.settings();
        }

        @Override
        public void removeAds() {
            OthelloFreeActivity.this.removeAds();
        }
    }
}
