// Stand-in for Fragmentation's SupportFragment (the library is not served): the code only names the type.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
}
