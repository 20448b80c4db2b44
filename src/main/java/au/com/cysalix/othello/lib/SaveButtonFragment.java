/*
 * Supplies a single save button below the board and passes its clicks on to one listener. The
 * board's bottom edge goes to the button only when the view is inflated, so setBoardBottom must
 * come first; the listener must be set before the first click.
 */
package au.com.cysalix.othello.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SaveButtonFragment extends Fragment {

    private int mBoardBottom;
    private OnSaveListener mListener;

    public interface OnSaveListener {
        void onSave();
    }

    public SaveButtonFragment() {
    }

    public void setBoardBottom(int bb) {
        mBoardBottom = bb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_button, container, false);
        // Expects the layout's root to be a ViewGroup whose first child is the TextButton.
        TextButton tb = (TextButton)(((ViewGroup)view).getChildAt(0));
        tb.setBoardBottom(mBoardBottom);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Button b = getActivity().findViewById(R.id.Save);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSave();
            }
        });
    }

    public void setOnSaveListener(OnSaveListener listener) { mListener = listener; }
}
