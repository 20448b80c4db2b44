/*
 * Shows a confirmation dialog whose title and OK text use the application's shared typeface, and
 * reports a press of OK to the listener set through setListener. The listener must be set before
 * the dialog is shown and OK pressed; the fragment keeps no other state.
 */
package au.com.cysalix.othello.lib;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ReallyClearDialogFragment extends DialogFragment {

    /**
     * The only callback is for OK; this interface has none for any other choice.
     */
    public interface Listener {
        public void onOK();
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_really_clear_dialog, container, false);
        Context ctx = v.getContext();
        final OthelloApplicationBase app = (OthelloApplicationBase)ctx.getApplicationContext();
        TextView tv = v.findViewById(R.id.DialogTitle);
        tv.setTypeface(app.getTypeFace());
        tv = v.findViewById(R.id.ok);
        tv.setTypeface(app.getTypeFace());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onOK();
            }
        });
        return v;
    }
}
