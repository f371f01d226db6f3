/*
 * A Fragment subclass that declares nothing beyond what Fragment provides.
 */
package app.player.fragments;

import androidx.fragment.app.Fragment;

public class MyPlaylistFragment extends Fragment {
}
