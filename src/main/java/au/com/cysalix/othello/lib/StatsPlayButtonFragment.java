/*
 * Supplies a bar with Stats and Play buttons below the board and routes each click to the matching
 * method of one listener. The board's bottom edge reaches the bar only at inflation, so
 * setBoardBottom comes first; the listener must be set before either button is pressed.
 */
package au.com.cysalix.othello.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class StatsPlayButtonFragment extends Fragment {

    private int mBoardBottom;
    private OnPlayListener mListener;

    public interface OnPlayListener {
        void onStats();
        void onPlay();
    }

    public StatsPlayButtonFragment() {
    }

    public void setBoardBottom(int bb) {
        mBoardBottom = bb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View view = inflater.inflate(
                R.layout.fragment_stats_play_buttons, container, false);
        // Expects the layout root's first child to be the TextButtonBar.
        TextButtonBar tbb = (TextButtonBar)(((ViewGroup)view).getChildAt(0));
        tbb.setBoardBottom(mBoardBottom);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handlers are attached on every resume, each replacing the one before, with buttons found
        // through the activity by id.
        Button b = getActivity().findViewById(R.id.Play);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPlay();
            }
        });
        b = getActivity().findViewById(R.id.Stats);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onStats();
            }
        });
    }

    public void setOnPlayListener(OnPlayListener listener) { mListener = listener; }
}
