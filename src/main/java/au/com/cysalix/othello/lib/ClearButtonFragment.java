/*
 * Shows a clear button and forwards its clicks to an OnClearListener. The value given to
 * setBoardBottom reaches the button only when the view is created, so it must be set before
 * onCreateView. A listener must likewise be set before the button is clicked.
 */
package au.com.cysalix.othello.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ClearButtonFragment
        extends Fragment {

    public interface OnClearListener {
        void onClear();
    }

    private int mBoardBottom;
    private OnClearListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first child of the layout must be a TextButton, since it is cast without a check.
        View rootView = inflater.inflate(R.layout.fragment_clear_button, container, false);
        ((TextButton)((ViewGroup)rootView).getChildAt(0)).setBoardBottom(mBoardBottom);

        return rootView;
    }

    public ClearButtonFragment() {
    }

    public void setBoardBottom(int bottom) {
        mBoardBottom = bottom;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is found through the activity, and a click handler is attached again on every
        // resume.
        Button but = getActivity().findViewById(R.id.Clear);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClear();
            }
        });
    }

    public void setOnClearListener(OnClearListener listener) {
        mListener = listener;
    }
}
