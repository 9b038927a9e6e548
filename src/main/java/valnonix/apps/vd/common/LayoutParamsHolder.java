/*
 * Shared RelativeLayout parameters for filling the parent or wrapping content. Each one is a
 * single mutable static instance, so changing its fields affects every caller that uses it.
 */
package valnonix.apps.vd.common;

import android.widget.RelativeLayout;

public final class LayoutParamsHolder {

    public final static RelativeLayout.LayoutParams matchParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    public final static RelativeLayout.LayoutParams wrapContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

}
