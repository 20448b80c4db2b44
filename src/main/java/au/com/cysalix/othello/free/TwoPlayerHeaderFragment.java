/*
 * Shows the two-player header by inflating its layout, and keeps no state.
 */
package au.com.cysalix.othello.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TwoPlayerHeaderFragment extends Fragment
{

    /**
     * Public no-argument constructor lets Android recreate the fragment.
     */
    public TwoPlayerHeaderFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_two_player_header, container, false);
    }

}
