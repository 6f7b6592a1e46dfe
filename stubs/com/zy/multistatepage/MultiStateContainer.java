// Stand-in for MultiStatePage's container (the library is not served): the code only names the type.
package com.zy.multistatepage;

import android.content.Context;
import android.widget.FrameLayout;

public class MultiStateContainer extends FrameLayout {
    public MultiStateContainer(Context context) {
        super(context);
    }
}
