/*
 * Looks up the five child views of one navigation row by id. NavigationAdapter uses them to switch
 * a row between its header text and its icon-and-label entry, and to reach the ripple wrapper that
 * takes touches; it reads the protected fields directly.
 */
package tv.melsator.melsator;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

public class NavigationListViewHolder{

    protected TextView mTextViewText;
    protected ImageView mImageViewIcon;
    protected LinearLayout mNavigationItem;
    protected TextView mTextViewHeader;
    protected MaterialRippleLayout mRippleLayout;

    NavigationListViewHolder(View view) {
        mTextViewText = (TextView) view.findViewById(R.id.navigation_text_view);
        mImageViewIcon = (ImageView) view.findViewById(R.id.navigation_image_view);
        mRippleLayout = (MaterialRippleLayout) view.findViewById(R.id.ripple_layout);
        mTextViewHeader = (TextView) view.findViewById(R.id.navigation_header_item);
        mNavigationItem = (LinearLayout) view.findViewById(R.id.standart_navigation_item);
    }
}
