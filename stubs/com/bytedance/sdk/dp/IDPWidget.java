// Stand-in for the TT video feed SDK: a feed widget, shown through its fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {

    Fragment getFragment();
}
