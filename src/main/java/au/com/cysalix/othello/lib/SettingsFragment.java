/*
 * Lets the user toggle the four options on switches and saves them when asked. A Settings copy is
 * read from preferences when the fragment attaches, refreshed from the switches at each pause and
 * put back on them at each resume, so switch states outlast a rebuilt view. Nothing reaches
 * preferences until save runs.
 */
package au.com.cysalix.othello.lib;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class SettingsFragment extends Fragment {

    private OthelloApplicationBase mApp;

    private Settings        mSettings;
    private Switch          mShowValidSwitch;
    private Switch          mBasicLightSwitch;
    private Switch          mSoundsSwitch;
    private Switch          mBadMovesSwitch;

    /**
     * Source of the top padding; setVOffset must be called before the view is created for it to
     * take effect.
     */
    private int             mVOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (OthelloApplicationBase)getActivity().getApplication();
    }

    public void setVOffset(int os) {
        mVOffset = os;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // The top padding is twice the offset; an offset of 40 leaves 80 pixels above the
        // switches.
        v.setPadding(0,mVOffset * 2, 0, 0);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read once per attach. Each pause takes the switches' states into it, and each resume
        // puts it back on the switches.
        mSettings = Settings.read(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSettings = getSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switches are found through the activity, so this needs the fragment's view already
        // in the activity's hierarchy, as it is by resume.
        initControls();
        mApp.setHelpId("settings");
    }

    private void initControls() {
        Activity a = getActivity();
        mShowValidSwitch = a.findViewById(R.id.ShowValid);
        mBasicLightSwitch = a.findViewById(R.id.BasicLight);
        mSoundsSwitch = a.findViewById(R.id.Sounds);
        mBadMovesSwitch = a.findViewById(R.id.BadMoves);

        setSettings(mSettings);
    }

    private void setSettings(Settings s) {
        mShowValidSwitch.setChecked(s.mShowValid);
        mBasicLightSwitch.setChecked(s.mBasicLight);
        mSoundsSwitch.setChecked(s.mSounds);
        mBadMovesSwitch.setChecked(s.mBadMoves);
    }

    private Settings getSettings() {
        Settings s = new Settings();
        s.mShowValid = mShowValidSwitch.isChecked();
        s.mBasicLight = mBasicLightSwitch.isChecked();
        s.mSounds = mSoundsSwitch.isChecked();
        s.mBadMoves = mBadMovesSwitch.isChecked();
        return s;
    }

    /**
     * Writes what the switches show now rather than the held copy, so it needs the switches found
     * by an earlier resume.
     */
    public void save() {
        Settings.write(getActivity(), getSettings());
    }
}
