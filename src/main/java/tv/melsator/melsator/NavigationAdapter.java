/*
 * Builds the rows of a navigation drawer list from a list of labels: positions 0 and 7 become
 * section headers, and every other bound position becomes a tappable entry with an icon. Each
 * entry gets a touch listener. While a finger is down it disables every other visible entry row.
 * On release it tells the hosting MainActivity which position was chosen, and on release or cancel
 * it enables the rows again. Rows are told apart by their displayed texts, and the context must be
 * a MainActivity for the release step to work.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<String> {

    private ArrayList<String> mArrayList;
    /**
     * Icons indexed by list position; the zeros at 0 and 7 belong to header rows, which never load
     * an icon. getView handles only positions 0 to 10, so rows past index 10 stay as inflated or
     * recycled.
     */
    private int[] mDrawables = {0, R.drawable.last_live_pic, R.drawable.games_pic, R.drawable.esports_pic,R.drawable.top_channels_pic,
            R.drawable.reruns_pic, R.drawable.broadcasters_pic, 0,R.drawable.favorites_pic, R.drawable.followers_pic, R.drawable.following_pic};
    private Context mContext;

    public NavigationAdapter(Context context, ArrayList<String> arrayList) {
        super(context, 0, arrayList);
        mArrayList = arrayList;
        mContext=context;
    }

    /**
     * getView reads labels from this list, while the row count the ArrayAdapter superclass reports
     * still comes from the list given to the constructor.
     */
    public void updateMenuArray(ArrayList<String> mArrayList){

        this.mArrayList = mArrayList;

    }




    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_list_item, parent, false);
        }

        // A new holder is built by id lookups on every call rather than cached on the view.
        final NavigationListViewHolder rowHolder = new NavigationListViewHolder(convertView);

        switch (position) {
            case 0:
            case 7: {
                rowHolder.mNavigationItem.setVisibility(View.GONE);
                rowHolder.mTextViewHeader.setVisibility(View.VISIBLE);
                rowHolder.mTextViewHeader.setText(mArrayList.get(position));
                rowHolder.mTextViewText.setText("");
                // Header rows are made non-clickable and disabled so touches on them start no
                // selection.
                rowHolder.mRippleLayout.setClickable(false);
                rowHolder.mRippleLayout.setEnabled(false);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10: {
                rowHolder.mTextViewHeader.setVisibility(View.GONE);
                rowHolder.mNavigationItem.setVisibility(View.VISIBLE);
                rowHolder.mTextViewHeader.setText("");
                rowHolder.mTextViewText.setText(mArrayList.get(position));
                rowHolder.mImageViewIcon.setImageResource(mDrawables[position]);
                rowHolder.mRippleLayout.setClickable(true);
                rowHolder.mRippleLayout.setEnabled(true);

                break;
            }
        }

        // A fresh listener replaces the old one on each bind, so a recycled row reports the
        // position it was last bound to.
        rowHolder.mRippleLayout.setOnTouchListener(new View.OnTouchListener() {

            private final int itemPosition = position;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On press every attached child of the parent is scanned. Headers are skipped by
                // matching their header text against the two header strings, since entry rows
                // carry the empty header set above. Each entry whose label differs from the
                // pressed one is disabled, leaving only the pressed row active; rows scrolled off
                // screen are not children and are untouched.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    for(int i=0;i<parent.getChildCount();i++) {
                        NavigationListViewHolder childViewHolder = new NavigationListViewHolder(parent.getChildAt(i));
                        if(!childViewHolder.mTextViewHeader.getText().toString().equals(mContext.getResources().getString(R.string.browse_list_header))
                                && !childViewHolder.mTextViewHeader.getText().toString().equals(mContext.getResources().getString(R.string.personal_list_header))) {
                            if (!childViewHolder.mTextViewText.getText().toString().equals(rowHolder.mTextViewText.getText().toString())) {
                                parent.getChildAt(i).setEnabled(false);
                            }
                        }
                    }
                }

                // On release the selection is handed to MainActivity first, then the rows disabled
                // on press are enabled again.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                        ((MainActivity) mContext).selectItemManually(itemPosition);

                    for(int i=0;i<parent.getChildCount();i++) {
                        NavigationListViewHolder childViewHolder = new NavigationListViewHolder(parent.getChildAt(i));
                        if(!childViewHolder.mTextViewHeader.getText().toString().equals(mContext.getResources().getString(R.string.browse_list_header))
                                && !childViewHolder.mTextViewHeader.getText().toString().equals(mContext.getResources().getString(R.string.personal_list_header))) {
                            if (!childViewHolder.mTextViewText.getText().toString().equals(rowHolder.mTextViewText.getText().toString())) {
                                parent.getChildAt(i).setEnabled(true);
                            }
                        }
                    }
                }

                // A cancelled gesture, such as the list taking over for a scroll, re-enables the
                // rows without selecting anything.
                if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    for(int i=0;i<parent.getChildCount();i++) {
                        NavigationListViewHolder childViewHolder = new NavigationListViewHolder(parent.getChildAt(i));
                        if(!childViewHolder.mTextViewHeader.getText().toString().equals(mContext.getResources().getString(R.string.browse_list_header))
                                && !childViewHolder.mTextViewHeader.getText().toString().equals(mContext.getResources().getString(R.string.personal_list_header))) {
                            if (!childViewHolder.mTextViewText.getText().toString().equals(rowHolder.mTextViewText.getText().toString())) {
                                parent.getChildAt(i).setEnabled(true);
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the ripple layout still runs its
                // own touch handling.
                return false;
            }
        });

        return convertView;
    }
}
