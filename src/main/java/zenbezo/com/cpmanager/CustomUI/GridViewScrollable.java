package zenbezo.com.cpmanager.CustomUI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grids of the inspection search: an ExpandableHeightGridView under the name those screens use.
 */
public class GridViewScrollable extends ExpandableHeightGridView {

    public GridViewScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
