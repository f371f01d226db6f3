/*
 * A plain Fragment subclass that declares no fields, methods or overrides.
 */
package app.player.fragments;

import androidx.fragment.app.Fragment;

public class ArtistFragment extends Fragment {
}
