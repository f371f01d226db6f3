/*
 * Shows, as a list, the adapter of the host's ContentLoader, so songs it loads appear here
 * directly. The host activity must be a BaseActivity.
 */
package app.player.fragments;

import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import com.meldemex.DJOnlinePlayer.BaseActivity;

public class DashboardFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(((BaseActivity) requireActivity()).contentLoader.adapter);
    }
}
