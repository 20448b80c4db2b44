/*
 * Shows a title screen whose text and optional image come from fragment arguments. setContent
 * stores them in a Bundle, onCreate copies them into fields, and onCreateView draws them, so
 * setContent must be called before the fragment is created.
 */
package au.com.cysalix.othello.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleFragment extends Fragment {

    private String mText;
    private int mImageId;
    private int mHeight;

    public TitleFragment() {
    }

    /**
     * Values go through setArguments rather than straight into fields, so they are kept and
     * reapplied if the fragment is recreated.
     */
    public void setContent(int image, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", image);
        bundle.putString("text_id", text);
        setArguments(bundle);
    }

    /**
     * Passing 0 as the image ID means no image is set in onCreateView.
     */
    public void setContent(String text) {
        setContent(0, text);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // With no arguments the fields stay at their defaults: no image and null text.
        Bundle args = getArguments();
        if (args != null) {
            mImageId = args.getInt("image_id");
            mText = args.getString("text_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        mHeight = view.getHeight();
        if (mImageId != 0) {
            ImageView imageView = view.findViewById(R.id.TitleImage);
            imageView.setImageResource(mImageId);
        }
        // The title font is shared through the application object, so the application class must
        // be OthelloApplication or this cast fails.
        OthelloApplication app = (OthelloApplication) view.getContext().getApplicationContext();
        TextView textView = view.findViewById(R.id.TitleText);
        textView.setTypeface(app.getTypeFace());
        textView.setText(mText);
        return view;
    }
}
