/*
 * Edits one-player settings, the play mode by radio button and the skill by knob, and stores them
 * in shared preferences. Saved values are read in onAttach and pushed into the controls on each
 * resume. On pause the controls are read back into mOptions, so edits survive a pause without
 * being written; only save() persists them.
 */
package au.com.cysalix.othello.lib;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class OnePlayerOptionsFragment extends Fragment {
    private OthelloApplicationBase mApp;
    private SeekBar mSkillKnob;
    private TextView mSkillValue;
    private OnePlayerOptions mOptions;
    /**
     * Indexed by Mode ordinal, so its order must match Black, White, Both.
     */
    private static final int[] mModeButtons = {R.id.BlackStone, R.id.WhiteStone, R.id.BlackWhiteStone };
    private RadioGroup mPlayMode;
    /**
     * Set by the host before onCreateView; the view's top padding is twice this value.
     */
    private int mVOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (OthelloApplicationBase) getActivity().getApplication();
    }

    public void setVOffset(int v_offset) {
        mVOffset = v_offset;
    }

    @Override
    public void onPause() {
        // Captures the controls so that onResume, which calls setOptions, restores the user's
        // unsaved edits rather than the stored values.
        mOptions = getOptions();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        initControls();
        mApp.setHelpId("one_player_options");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_player_options, container, false);
        view.setPadding(0, mVOffset * 2, 0, 0);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loads saved options once per attach; later resumes reuse mOptions.
        mOptions = readPersistentOptions();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initControls() {
        setupSkillSlider();

        // Views are looked up through the activity, so the fragment's layout must already be
        // attached, which holds by onResume.
        mPlayMode = getActivity().findViewById(R.id.PlayMode);
        setOptions(mOptions);
    }

    private void setupSkillSlider() {
        mSkillValue = getActivity().findViewById(R.id.SkillValue);
        mSkillKnob = getActivity().findViewById(R.id.SkillKnob);
        // Progress 0..11 is shown as skill 1..12.
        mSkillKnob.setMax(11);
        mSkillKnob.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSkillValue.setText(Integer.toString(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private OnePlayerOptions readPersistentOptions() {
        SharedPreferences prefs = getActivity().getSharedPreferences("one_player_options", Context.MODE_PRIVATE);

        OnePlayerOptions options = new OnePlayerOptions();
        int play_mode = prefs.getInt("mode", OnePlayerOptions.Mode.Both.ordinal());
        // A stored mode outside 0..2 would throw here. The defaults are mode Both and skill 2,
        // shown as 3.
        options.mPlayMode = OnePlayerOptions.Mode.values()[play_mode];
        options.mSkillLevel = prefs.getInt("skill", 2);

        return options;
    }

    private void setOptions(OnePlayerOptions options) {
        int id = mModeButtons[options.mPlayMode.ordinal()];
        ((RadioButton) getActivity().findViewById(id)).setChecked(true);
        mSkillKnob.setProgress(options.mSkillLevel);
        mSkillValue.setText(Integer.toString(options.mSkillLevel + 1));
    }

    private void writePersistentOptions(OnePlayerOptions options) {
        SharedPreferences prefs = getActivity().getSharedPreferences("one_player_options", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mode", options.mPlayMode.ordinal());
        editor.putInt("skill", options.mSkillLevel);
        editor.apply();
    }

    private OnePlayerOptions getOptions() {
        OnePlayerOptions options = new OnePlayerOptions();
        int id = mPlayMode.getCheckedRadioButtonId();
        // If no button matches the checked id, mPlayMode stays null.
        for (int i = 0; i < mModeButtons.length; ++i) {
            if (mModeButtons[i] == id) {
                options.mPlayMode = OnePlayerOptions.Mode.values()[i];
                break;
            }
        }
        options.mSkillLevel = mSkillKnob.getProgress();
        return options;
    }

    /**
     * Reads the controls, persists them asynchronously through apply, and returns the same values
     * to the caller.
     */
    public OnePlayerOptions save() {
        OnePlayerOptions options = getOptions();
        writePersistentOptions(options);
        return options;
    }
}
