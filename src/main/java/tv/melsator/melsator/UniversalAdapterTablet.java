/*
 * Backs a sectioned RecyclerView whose rows are section headers, rows of two or three game
 * posters, single streams, or one or two broadcasters, with each row's kind decided by which
 * fields of its UniversalListItem are set. Binding sizes cells from the screen width and density,
 * loads images with Picasso, and attaches clicks that open fragments or follow actions on the
 * hosting MainActivity. Searching, either through getFilter or synchronously through
 * setFilterList, rebuilds mlist from the orig snapshot. It groups matching games into rows at the
 * top, re-pairs matching broadcasters at the end on tablets, and stamps every row with its
 * section's first position for the SuperSLiM layout. The portrait_only boolean resource switches
 * between the phone layout (LinearSLM, three games per row) and the tablet grid (GridSLM with two
 * or three columns, two games per row).
 */
package tv.melsator.melsator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;

import com.squareup.picasso.Picasso;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Every click handler, image load and the filter's result publishing cast mContext to
 * MainActivity, so the adapter must be created with that activity as its context and not with an
 * application context.
 */
public class UniversalAdapterTablet extends RecyclerView.Adapter<UniversalListRowHolderTablet> implements Filterable {
    /**
     * Rows currently displayed; the constructor stores the caller's list itself, and each search
     * replaces this field with a newly built list rather than changing the old one.
     */
    List<UniversalListItem> mlist;
    /**
     * Null until the first search, which copies the mlist reference here; every later search
     * starts from this snapshot, so searches never narrow an earlier result, and lists set
     * afterwards with setCurrentList are not searched.
     */
    List<UniversalListItem> orig;
    private Context mContext;
    private boolean orientationPortrait;
    /**
     * When nonzero, searches add no header rows and assign no section positions, and binding puts
     * every row in the section starting at position 0, so the whole list behaves as one section.
     */
    public int sectionNum = 0;//0 - all sections
    /**
     * GridSLM header flags given through setHeaderDisplay; binding reads only the overlay and
     * sticky bits, and only for header rows.
     */
    private int mHeaderDisplay = 0;

    /**
     * Values returned by getItemViewType and mapped to a layout in onCreateViewHolder; the numbers
     * themselves carry no other meaning.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_GAMES = 1;
    private static final int VIEW_TYPE_STREAMS = 2;
    private static final int VIEW_TYPE_BC = 3;

    /**
     * orientationPortrait starts false, so on tablets every size is computed for landscape until
     * setPortraitOrientation is called.
     */
    public UniversalAdapterTablet(Context context, List<UniversalListItem> list) {
        this.mlist = list;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads from mlist, so the position must be valid for the list most recently published or
        // set.
        UniversalListItem listItem = mlist.get(position);

        // Checks run in a fixed order, avatar first, then game name, then URL: an item with an
        // avatar is a broadcaster row whatever else it holds, and an item with none of the three
        // is a header.
        return listItem.getAvatar1() != null ? VIEW_TYPE_BC : (listItem.getGameName1() != null ? VIEW_TYPE_GAMES : (listItem.getUrl() != null ? VIEW_TYPE_STREAMS : VIEW_TYPE_HEADER));
    }

    /**
     * The inflated view is not attached to the parent (false third argument), because RecyclerView
     * attaches it itself; the layout params that binding later reads come from the parent.
     */
    @Override
    public UniversalListRowHolderTablet onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_header, viewGroup, false);
                break;
            case VIEW_TYPE_GAMES:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.universal_list_item_game, viewGroup, false);
                break;
            case VIEW_TYPE_STREAMS:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.universal_list_item_stream, viewGroup, false);
                break;
            case VIEW_TYPE_BC:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.universal_list_item_bc, viewGroup, false);
                break;
            // An unknown view type falls back to the header layout, which matches how
            // getItemViewType treats items with no distinguishing field.
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_header, viewGroup, false);
        }

        // The holder finds every view up front, but each layout holds only some of them, so
        // binding touches only the fields that belong to the row's type.
        return new UniversalListRowHolderTablet(v);
    }

    /**
     * Binding splits into the same four cases as getItemViewType, in the same order, so the view
     * fields used always belong to the inflated layout. Each case sets sizes, text, images and
     * click listeners, and afterwards every row gets its SuperSLiM layout params. Listeners are
     * attached again on every bind because holders are recycled and each new listener must capture
     * this bind's item.
     */
    @Override
    public void onBindViewHolder(final UniversalListRowHolderTablet rowHolder, int i) {
        View itemView = rowHolder.itemView;
        final UniversalListItem listItem = mlist.get(i);


        // These params are changed in the header case and again after the branches, and are only
        // written back to the view at the very end, so every change must come before that call.
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        DisplayMetrics outMetrics;
        // Broadcaster row: on tablets it shows two broadcasters side by side; on portrait_only
        // devices it shows only the first one.
        if (listItem.getAvatar1() != null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = mContext.getResources().getDisplayMetrics().density;
            // On portrait_only devices the last row of the whole list hides its divider, and every
            // other row shows it again so that a recycled holder does not keep a hidden one.
            if(mContext.getResources().getBoolean(R.bool.portrait_only)) {
                if(i == (mlist.size() - 1))
                    rowHolder.mDividerBC.setVisibility(View.INVISIBLE);
                else
                    rowHolder.mDividerBC.setVisibility(View.VISIBLE);
            }
            // Square avatar size on tablets is a share of the screen width after fixed margins;
            // both avatars and both placeholders get the same size so the two cells line up.
            if (!mContext.getResources().getBoolean(R.bool.portrait_only)) {
                if (!orientationPortrait) {
                    // Landscape example: widthPixels 2560 and density 2 give (2560 - 280) / 12 =
                    // 190 px per side.
                    float result = outMetrics.widthPixels - 140 * density;
                    result = result / 12;

                    rowHolder.mThumbnailImageViewBC.getLayoutParams().height = (int) result;
                    rowHolder.mThumbnailImageViewBC.getLayoutParams().width = (int) result;

                    rowHolder.mPlaceholderBroadcaster.getLayoutParams().height = (int) result;
                    rowHolder.mPlaceholderBroadcaster.getLayoutParams().width = (int) result;

                    rowHolder.mThumbnailImageViewBC2.getLayoutParams().height = (int) result;
                    rowHolder.mThumbnailImageViewBC2.getLayoutParams().width = (int) result;

                    rowHolder.mPlaceholderBroadcaster2.getLayoutParams().height = (int) result;
                    rowHolder.mPlaceholderBroadcaster2.getLayoutParams().width = (int) result;
                } else {
                    // Portrait example: widthPixels 1600 and density 2 give (1600 - 200) / 8 = 175
                    // px per side.
                    float result = outMetrics.widthPixels - 100 * density;
                    result = result / 8;

                    rowHolder.mThumbnailImageViewBC.getLayoutParams().height = (int) result;
                    rowHolder.mThumbnailImageViewBC.getLayoutParams().width = (int) result;

                    rowHolder.mPlaceholderBroadcaster.getLayoutParams().height = (int) result;
                    rowHolder.mPlaceholderBroadcaster.getLayoutParams().width = (int) result;

                    rowHolder.mThumbnailImageViewBC2.getLayoutParams().height = (int) result;
                    rowHolder.mThumbnailImageViewBC2.getLayoutParams().width = (int) result;

                    rowHolder.mPlaceholderBroadcaster2.getLayoutParams().height = (int) result;
                    rowHolder.mPlaceholderBroadcaster2.getLayoutParams().width = (int) result;
                }
            }

            //Load avatar
            if(((MainActivity)mContext).currentZone == 3){
                // When MainActivity.currentZone is 3 the avatar path is appended to one host over
                // plain HTTP, otherwise to another host over HTTPS. The image is fitted to the
                // view's measured size and passed through CircleTransform; the same zone test
                // chooses the host for every image in this adapter except the stream thumbnail.
                Picasso
                        .with(mContext)
                        .load("http://api.melsator.kr/" + listItem.getAvatar1())
                        .fit()
                        .transform(new CircleTransform())
                        .into(rowHolder.mThumbnailImageViewBC);
            }else{
                Picasso
                        .with(mContext)
                        .load("https://api.melsator.tv/" + listItem.getAvatar1())
                        .fit()
                        .transform(new CircleTransform())
                        .into(rowHolder.mThumbnailImageViewBC);
            }


            //Check isFollowing User1
            if (listItem.isFollowing1() == false) {
                // Whether a tap follows or unfollows is decided at bind time from isFollowing1, so
                // the action changes only once the row is bound again with updated data.
                rowHolder.mFollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) mContext).attemptFollow(listItem.getUserId1(), listItem.getLogin1(), 0);

                    }
                });
            } else {
                rowHolder.mFollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) mContext).attemptUnfollow(listItem.getUserId1(), listItem.getLogin1(), 0);
                    }
                });
            }

            // Tablet-only setup for the second broadcaster, the tablet follow icons, and the two
            // separate click areas for the two broadcasters.
            if (!mContext.getResources().getBoolean(R.bool.portrait_only)) {

                //Check isFollowing User2
                if (listItem.isFollowing2() == false) {
                    rowHolder.mFollowButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) mContext).attemptFollow(listItem.getUserId2(), listItem.getLogin2(), 0);
                        }
                    });
                } else {
                    rowHolder.mFollowButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) mContext).attemptUnfollow(listItem.getUserId2(), listItem.getLogin2(), 0);
                        }
                    });
                }

                // Tablet icons: add_tablet when not following, added_tablet when following, chosen
                // separately for each of the two broadcasters.
                if (listItem.isFollowing1() == false) {
                    rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_tablet));
                } else {
                    rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.added_tablet));
                }

                if (listItem.isFollowing2() == false) {
                    rowHolder.mFollowButton2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_tablet));
                } else {
                    rowHolder.mFollowButton2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.added_tablet));
                }

                //Load avatar2
                if(((MainActivity)mContext).currentZone == 3){
                    // Second avatar, using the same host choice by currentZone as the first.
                    Picasso
                            .with(mContext)
                            .load("http://api.melsator.kr/" + listItem.getAvatar2())
                            .fit()
                            .transform(new CircleTransform())
                            .into(rowHolder.mThumbnailImageViewBC2);
                }else {
                    Picasso
                            .with(mContext)
                            .load("https://api.melsator.tv/" + listItem.getAvatar2())
                            .fit()
                            .transform(new CircleTransform())
                            .into(rowHolder.mThumbnailImageViewBC2);
                }
                //Set login and followers count of User2
                rowHolder.mLoginTextViewBC2.setText(listItem.getLogin2());
                // Followers count is shown as a plain decimal with no grouping, unlike the viewer
                // count of stream rows.
                rowHolder.mFollowersCountTextView2.setText(String.valueOf(listItem.getFollowersCount2()));

                //Check Main Game of User2
                if (listItem.getGame2() == null || listItem.getGame2().isEmpty()) {
                    // A null or empty main game writes a single space, so the text view never
                    // keeps the game of a previously bound row.
                    rowHolder.mMainGameTextView2.setText(" ");
                } else {
                    rowHolder.mMainGameTextView2.setText(listItem.getGame2());
                }

                //Click first broadcaster
                rowHolder.mFirstBC.setOnClickListener(new View.OnClickListener() {
                    // Opens the profile of the first broadcaster in the pair.
                    @Override
                    public void onClick(View v) {
                        // Bundle keys read by BroadcasterUltimateFragment; for the first
                        // broadcaster the follower count comes from getFollowersCount, the getter
                        // without a number.
                        Bundle b = new Bundle();
                        b.putString("broadcasterName", listItem.getLogin1());
                        b.putInt("userId", listItem.getUserId1());
                        b.putBoolean("isFollowHim", listItem.isFollowing1());
                        b.putInt("followers_count", listItem.getFollowersCount());
                        b.putString("avatar_BC", listItem.getAvatar1());
                        ((MainActivity) mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                        ((MainActivity) mContext).broadcasterUltimateFragment.setArguments(b);
                        // The new fragment is stored on MainActivity, replacing any earlier
                        // reference, and is added over content_frame rather than replacing its
                        // content; addToBackStack lets Back remove it and show the list again.
                        FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

                        FragmentTransaction ft1 = fragmentManager.beginTransaction();

                        // With four arguments setCustomAnimations takes enter, exit, popEnter and
                        // popExit, so push_left_right runs when opening and push_right_left when
                        // going back.
                        ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right,
                                R.anim.push_right_left, R.anim.push_right_left);

                        ft.add(R.id.content_frame, ((MainActivity) mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
                    }
                });

                //Click second broadcaster
                rowHolder.mSecondBC.setOnClickListener(new View.OnClickListener() {
                    // Opens the profile of the second broadcaster, with the same bundle keys
                    // filled from the getters numbered 2.
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("broadcasterName", listItem.getLogin2());
                        b.putInt("userId", listItem.getUserId2());
                        b.putBoolean("isFollowHim", listItem.isFollowing2());
                        b.putInt("followers_count", listItem.getFollowersCount2());
                        b.putString("avatar_BC", listItem.getAvatar2());
                        ((MainActivity) mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                        ((MainActivity) mContext).broadcasterUltimateFragment.setArguments(b);
                        FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

                        FragmentTransaction ft1 = fragmentManager.beginTransaction();

                        ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right,
                                R.anim.push_right_left, R.anim.push_right_left);

                        ft.add(R.id.content_frame, ((MainActivity) mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
                    }
                });

                //Check main game of user1
                if (listItem.getGame() == null || listItem.getGame().isEmpty()) {
                    // Same single-space rule as for the second broadcaster's game.
                    rowHolder.mMainGameTextView.setText(" ");
                } else {
                    rowHolder.mMainGameTextView.setText(listItem.getGame());
                }
                //Show or hide second broadcaster by count
                switch (listItem.getCountOfBroadcasters()) {
                    // Rows made from an odd number of broadcasters hold one; INVISIBLE rather than
                    // GONE keeps the empty cell's space, so the first cell keeps its width.
                    case 1: {
                        rowHolder.mSecondBC.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 2: {
                        rowHolder.mSecondBC.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            } else {
                //Set main game name of user1
                if (listItem.getGame().isEmpty()) {
                    // Phone layout: an empty main game hides its whole layout, and a non-empty one
                    // shows it again and sets the text.
                    rowHolder.mMainGameLayout.setVisibility(View.INVISIBLE);
                } else {
                    rowHolder.mMainGameLayout.setVisibility(View.VISIBLE);
                    rowHolder.mMainGameTextView.setText(listItem.getGame());
                }

                // Phone rows use different follow icons from the tablet ones.
                if (listItem.isFollowing1() == false) {
                    rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.broadcster_follow));
                } else {
                    rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.broadcaster_unfollow));
                }

                // On phones the whole row opens the profile, with the same bundle keys and
                // transaction as the tablet's first-broadcaster click.
                rowHolder.mAllItemBC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("broadcasterName", listItem.getLogin1());
                        b.putInt("userId", listItem.getUserId1());
                        b.putBoolean("isFollowHim", listItem.isFollowing1());
                        b.putInt("followers_count", listItem.getFollowersCount());
                        b.putString("avatar_BC", listItem.getAvatar1());
                        ((MainActivity) mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                        ((MainActivity) mContext).broadcasterUltimateFragment.setArguments(b);
                        FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

                        FragmentTransaction ft1 = fragmentManager.beginTransaction();

                        ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right,
                                R.anim.push_right_left, R.anim.push_right_left);

                        ft.add(R.id.content_frame, ((MainActivity) mContext).broadcasterUltimateFragment).addToBackStack(null).commit();

                    }
                });

            }

                //Set login and count of followers
                rowHolder.mLoginTextViewBC.setText(Html.fromHtml(listItem.getLogin1()));
                // Login and follower count of the first broadcaster are set on both phone and
                // tablet; the login goes through Html.fromHtml, so HTML entities and markup in it
                // are rendered, not shown raw.
                rowHolder.mFollowersCountTextView.setText(String.valueOf(listItem.getFollowersCount()));
        } else if (listItem.getGameName1() != null) {

            // Poster cell width in pixels: the width in dp minus fixed margins, split evenly among
            // the cells of a row, then converted back to pixels.
            float result;
            if (!mContext.getResources().getBoolean(R.bool.portrait_only)) {

                if(orientationPortrait){
                    // Tablet portrait example: 1600 px at density 2 is 800 dp; 800 - 50 = 750, and
                    // 750 / 4 = 187.5 dp, which is 375 px.
                    float dpWidth = mContext.getResources().getDisplayMetrics().widthPixels /
                            mContext.getResources().getDisplayMetrics().density - 50;

                    float dpWidthForItem = dpWidth/4;

                    int pxWidthForItem = (int)(dpWidthForItem * mContext.getResources().getDisplayMetrics().density);

                    result = pxWidthForItem;
                }else {
                    // Tablet landscape example: 2560 px at density 2 is 1280 dp; 1280 - 70 = 1210,
                    // and 1210 / 6 is about 201.7 dp, which is 403 px.
                    float dpWidth = mContext.getResources().getDisplayMetrics().widthPixels /
                            mContext.getResources().getDisplayMetrics().density - 70;

                    float dpWidthForItem = dpWidth / 6;

                    int pxWidthForItem = (int) (dpWidthForItem * mContext.getResources().getDisplayMetrics().density);

                    result = pxWidthForItem;
                }
            } else {
                // Phone example: 1080 px at density 3 is 360 dp; 360 - 24 = 336, and 336 / 3 = 112
                // dp, which is 336 px.
                float dpWidth = mContext.getResources().getDisplayMetrics().widthPixels /
                        mContext.getResources().getDisplayMetrics().density - 24;

                float dpWidthForItem = dpWidth / 3;

                int pxWidthForItem = (int) (dpWidthForItem * mContext.getResources().getDisplayMetrics().density);

                result = pxWidthForItem;
            }

            //Click first game
            rowHolder.mGamePic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // GameUltimateFragment receives only the game name under nameOfGame.
                    Bundle b = new Bundle();
                    b.putString("nameOfGame", listItem.getGameName1());
                    ((MainActivity) mContext).gameUltimateFragment = new GameUltimateFragment();
                    ((MainActivity) mContext).gameUltimateFragment.setArguments(b);
                    FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                    FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

                    FragmentTransaction ft1 = fragmentManager.beginTransaction();

                    ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right,
                            R.anim.push_right_left, R.anim.push_right_left);

                    ft.add(R.id.content_frame, ((MainActivity) mContext).gameUltimateFragment).addToBackStack(null).commit();
                }
            });

            //Click second game
            rowHolder.mGamePic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("nameOfGame", listItem.getGameName2());
                    ((MainActivity) mContext).gameUltimateFragment = new GameUltimateFragment();
                    ((MainActivity) mContext).gameUltimateFragment.setArguments(b);
                    FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                    FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

                    FragmentTransaction ft1 = fragmentManager.beginTransaction();

                    ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right,
                            R.anim.push_right_left, R.anim.push_right_left);

                    ft.add(R.id.content_frame, ((MainActivity) mContext).gameUltimateFragment).addToBackStack(null).commit();
                }
            });

            //Set max name width and name
            rowHolder.mName1.setMaxWidth((int) result - (int) (12 * mContext.getResources().getDisplayMetrics().density));
            // Name width is capped at the cell width minus 12 dp, for example 336 - 36 = 300 px at
            // density 3, so long names cannot grow wider than the poster.
            rowHolder.mName1.setText(listItem.getGameName1());

            rowHolder.mName2.setMaxWidth((int) result - (int) (12 * mContext.getResources().getDisplayMetrics().density));
            rowHolder.mName2.setText(listItem.getGameName2());

            //Set param view poster1-2
            rowHolder.mGamePic1.getLayoutParams().height = (int) (result * 1.4);
            // Posters keep a 1 : 1.4 ratio, for example a width of 336 px gives a height of (int)
            // 470.4 = 470 px.
            rowHolder.mGamePic1.getLayoutParams().width = (int) result;

            rowHolder.mGamePic2.getLayoutParams().height = (int) (result * 1.4);
            rowHolder.mGamePic2.getLayoutParams().width = (int) result;

            // Placeholders match the poster size exactly and carry the no_new_game background
            // behind the poster image.
            rowHolder.mPlaceholder1.getLayoutParams().height = (int) (result * 1.4);
            rowHolder.mPlaceholder1.getLayoutParams().width = (int) result;
            rowHolder.mPlaceholder1.setBackgroundResource(R.drawable.no_new_game);

            rowHolder.mPlaceholder2.getLayoutParams().height = (int) (result * 1.4);
            rowHolder.mPlaceholder2.getLayoutParams().width = (int) result;
            rowHolder.mPlaceholder2.setBackgroundResource(R.drawable.no_new_game);

            // Only portrait_only devices have a third game cell; on tablets those views are left
            // alone.
            if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
                //Click third game
                rowHolder.mGamePic3.setOnClickListener(new View.OnClickListener() {
                    // Opens the page of the third game, with the same transaction as the other
                    // two.
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        b.putString("nameOfGame", listItem.getGameName3());
                        ((MainActivity) mContext).gameUltimateFragment = new GameUltimateFragment();
                        ((MainActivity) mContext).gameUltimateFragment.setArguments(b);
                        FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

                        FragmentTransaction ft1 = fragmentManager.beginTransaction();

                        ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right,
                                R.anim.push_right_left, R.anim.push_right_left);

                        ft.add(R.id.content_frame, ((MainActivity) mContext).gameUltimateFragment).addToBackStack(null).commit();
                    }
                });

                //Set max name width and name
                rowHolder.mName3.setMaxWidth((int) result - (int) (12 * mContext.getResources().getDisplayMetrics().density));
                rowHolder.mName3.setText(listItem.getGameName3());

                //Set param view poster3
                rowHolder.mGamePic3.getLayoutParams().height = (int) (result * 1.4);
                rowHolder.mGamePic3.getLayoutParams().width = (int) result;

                rowHolder.mPlaceholder3.getLayoutParams().height = (int) (result * 1.4);
                rowHolder.mPlaceholder3.getLayoutParams().width = (int) result;
                rowHolder.mPlaceholder3.setBackgroundResource(R.drawable.no_new_game);

                // A poster path containing /img/no-image.png brings the name to the front so it
                // shows over the placeholder; any other path, including null, brings the image to
                // the front, so the call must repeat on every bind to undo a recycled state.
                if (listItem.getPoster3() != null && listItem.getPoster3().contains("/img/no-image.png"))
                    rowHolder.mName3.bringToFront();
                else
                    rowHolder.mGamePic3.bringToFront();

                //Load image to poster3 view
                if(((MainActivity)mContext).currentZone == 3){
                    // Resizing to the exact cell size matches the layout params set above, so the
                    // poster fills the cell.
                    Picasso.with(mContext).load("http://api.melsator.kr/" + listItem.getPoster3()).resize(((int) result), (int) (result * 1.4)).into(rowHolder.mGamePic3);
                }else{
                    Picasso.with(mContext).load("https://api.melsator.tv/" + listItem.getPoster3()).resize(((int) result), (int) (result * 1.4)).into(rowHolder.mGamePic3);
                }
            }
            // Same front or back rule for the first two posters, which exist on every device.
            if (listItem.getPoster1() != null && listItem.getPoster1().contains("/img/no-image.png"))
                rowHolder.mName1.bringToFront();
            else
                rowHolder.mGamePic1.bringToFront();
            if (listItem.getPoster2() != null && listItem.getPoster2().contains("/img/no-image.png"))
                rowHolder.mName2.bringToFront();
            else
                rowHolder.mGamePic2.bringToFront();

            //Load image to poster view
            if(((MainActivity)mContext).currentZone == 3){
                // Both posters use the zone-dependent host; a null poster path is still
                // concatenated into the request.
                Picasso.with(mContext).load("http://api.melsator.kr/" + listItem.getPoster1()).resize(((int) result), (int) (result * 1.4)).into(rowHolder.mGamePic1);
                Picasso.with(mContext).load("http://api.melsator.kr/" + listItem.getPoster2()).resize(((int) result), (int) (result * 1.4)).into(rowHolder.mGamePic2);
            }else{
                Picasso.with(mContext).load("https://api.melsator.tv/" + listItem.getPoster1()).resize(((int) result), (int) (result * 1.4)).into(rowHolder.mGamePic1);
                Picasso.with(mContext).load("https://api.melsator.tv/" + listItem.getPoster2()).resize(((int) result), (int) (result * 1.4)).into(rowHolder.mGamePic2);
            }

            //Show or hide game items by count
            switch (listItem.getCountOfGamesInRow()) {
                // Visibility is set again for each count so a recycled holder cannot keep cells
                // from an earlier row; the third cell is touched only on portrait_only devices,
                // where it exists.
                case 1: {
                    rowHolder.mGameItem2.setVisibility(View.INVISIBLE);
                    if (mContext.getResources().getBoolean(R.bool.portrait_only))
                        rowHolder.mGameItem3.setVisibility(View.INVISIBLE);
                    break;
                }
                case 2: {
                    rowHolder.mGameItem2.setVisibility(View.VISIBLE);
                    if (mContext.getResources().getBoolean(R.bool.portrait_only))
                        rowHolder.mGameItem3.setVisibility(View.INVISIBLE);
                    break;
                }
                case 3: {
                    rowHolder.mGameItem2.setVisibility(View.VISIBLE);
                    if (mContext.getResources().getBoolean(R.bool.portrait_only))
                        rowHolder.mGameItem3.setVisibility(View.VISIBLE);
                    break;
                }
            }

        } else if (listItem.getUrl() != null) {
            // On phones the divider under a stream is hidden before a change of section header and
            // after the last row, so it only separates streams inside the same section.
            if(mContext.getResources().getBoolean(R.bool.portrait_only)) {
                if(i + 1 < mlist.size()) {
                    // Compares header strings with equals on the current item, so every stream
                    // item needs a non-null header string when the next item exists.
                    if (!mlist.get(i).getHeaderString().equals(mlist.get(i + 1).getHeaderString()))
                        rowHolder.mDivider.setVisibility(View.GONE);
                    else
                        rowHolder.mDivider.setVisibility(View.VISIBLE);
                }
                else
                    rowHolder.mDivider.setVisibility(View.GONE);
            }
            // Login, stream name and game go through Html.fromHtml, so entities such as &amp; are
            // shown decoded.
            rowHolder.mLoginTextView.setText(Html.fromHtml(listItem.getLogin1()));
            rowHolder.mNameTextView.setText(Html.fromHtml(listItem.getName()));
            rowHolder.mGameTextView.setText(Html.fromHtml(listItem.getGame()));

            // Locale.US grouping formats the count with commas whatever the device locale, for
            // example 12345 becomes 12,345.
            rowHolder.mWatchCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(listItem.getViewersCount()));

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics1 = new DisplayMetrics();
            display.getMetrics(outMetrics1);
            float density = mContext.getResources().getDisplayMetrics().density;
            // Tablet thumbnails keep a 289 : 164 shape: the width is a share of the screen after
            // margins, and the height scales 164 by width / 289.
            if(!mContext.getResources().getBoolean(R.bool.portrait_only)) {
                if (orientationPortrait) {
                    // Portrait example: widthPixels 1600 and density 2 give (1600 - 140) / 2 = 730
                    // px wide, and 164 * 730 / 289 is about 414.3, so 414 px high.
                    float result = outMetrics1.widthPixels - 70 * density;

                    result = result / 2;

                    float koeff = result/289;

                    rowHolder.mThumbnailImageView.getLayoutParams().height = (int) (164 * koeff);
                    rowHolder.mThumbnailImageView.getLayoutParams().width = (int) result;
                } else {
                    // Landscape example: widthPixels 2560 and density 2 give (2560 - 200) / 3 =
                    // 786.7, cast to 786 px wide, and 164 * 786.7 / 289 gives 446 px high.
                    float result = outMetrics1.widthPixels - 100 * density;

                    result = result / 3;

                    float koeff = result/289;

                    rowHolder.mThumbnailImageView.getLayoutParams().height = (int) (164 * koeff);
                    rowHolder.mThumbnailImageView.getLayoutParams().width = (int) result;
                }
            }

            // The thumbnail is loaded from the item's value as given, without the host prefix used
            // for avatars and posters, and without resizing.
            Picasso.with(mContext)
                    .load(listItem.getThumbnail())
                    .into(rowHolder.mThumbnailImageView);

            // Tapping a stream starts playback in a new PlayerFragment built from this item.
            rowHolder.layoutStandart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every key here is read by PlayerFragment, including the bitrate list taken
                    // straight from the item's listOfBitrates field.
                    Bundle b = new Bundle();
                    b.putString("url", listItem.getUrl());
                    b.putIntegerArrayList("listOfBitrates", listItem.listOfBitrates);
                    b.putString("streamName", listItem.getName());
                    b.putString("broadcasterName", listItem.getLogin1());
                    b.putInt("userId", listItem.getUserId1());
                    b.putInt("streamId", listItem.getStreamId());
                    b.putInt("watchNow", listItem.getViewersNow());
                    b.putLong("timeStart", listItem.getTimeStart());
                    b.putString("nameOfGame", listItem.getGame());
                    b.putString("avatar", listItem.getAvatarBC());

                    //shutdown player
                    if(((MainActivity) mContext).playerFragment != null){
                        ((MainActivity) mContext).playerFragment.isPaused = true;
                        ((MainActivity) mContext).playerFragment.shutdown();
                        ((MainActivity) mContext).getSupportFragmentManager().beginTransaction().remove(((MainActivity) mContext).playerFragment).commit();
                    }

                    ((MainActivity) mContext).playerFragment = new PlayerFragment();

                    ((MainActivity) mContext).playerFragment.setArguments(b);
                    // The player is added to container_for_fragments without animations or a
                    // back-stack entry, unlike the profile and game pages; any previous player was
                    // shut down and removed just before, so only one stays referenced from
                    // MainActivity.
                    FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                    FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                    FragmentTransaction ft1 = fragmentManager.beginTransaction();

                    ft.add(R.id.container_for_fragments, ((MainActivity) mContext).playerFragment).commit();
                }
            });


            //Load avatar broadcaster
            if(((MainActivity)mContext).currentZone == 3){
                // Broadcaster avatar of the stream, using the zone-dependent host and no
                // transform.
                Picasso
                        .with(mContext)
                        .load("http://api.melsator.kr/" + listItem.getAvatarBC())
                        .into(rowHolder.mAvatarBC);
            }else {
                Picasso
                        .with(mContext)
                        .load("https://api.melsator.tv/" + listItem.getAvatarBC())
                        .into(rowHolder.mAvatarBC);
            }

            // A duration of 0 marks a live stream: only the live label shows, and the date and
            // duration layouts are hidden.
            if (listItem.getDuration() == 0) {
                rowHolder.mLiveTextView.setVisibility(View.VISIBLE);
                rowHolder.mDateStreamLayout.setVisibility(View.GONE);
                rowHolder.mDurationStreamLayout.setVisibility(View.GONE);
            } else {
                rowHolder.mLiveTextView.setVisibility(View.GONE);
                int flags = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                // timeStart holds seconds, so it is multiplied by 1000L to get the milliseconds
                // DateUtils expects; the flags give a numeric date with the year.
                rowHolder.mDateStreamTextView.setText(DateUtils.formatDateTime(mContext, listItem.getTimeStart() * 1000L, flags));
                rowHolder.mDateStreamLayout.setVisibility(View.VISIBLE);

                // Duration is in seconds; for example 3725 becomes 3725000 ms and is shown as
                // 01:02:05.
                rowHolder.mDurationStreamTextView.setText(millisToTimeString(listItem.getDuration() * 1000));
                rowHolder.mDurationStreamLayout.setVisibility(View.VISIBLE);

                // Sets the same formatted viewer count as before the live check.
                rowHolder.mWatchCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(listItem.getViewersCount()));
            }

        } else {
            // Header rows are always inline, while overlay and sticky are copied from
            // mHeaderDisplay, for example a value of HEADER_STICKY gives a sticky inline header.
            lp.headerDisplay = (mHeaderDisplay & GridSLM.LayoutParams.HEADER_OVERLAY) | GridSLM.LayoutParams.HEADER_INLINE
                    | (mHeaderDisplay & GridSLM.LayoutParams.HEADER_STICKY);
            if (!lp.isHeaderInline() && lp.isHeaderOverlay()) {
                lp.width = GridSLM.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            }

            // The header text is the item's header string, which searches build from the section
            // titles.
            rowHolder.mHeader.setText(listItem.getHeaderString());
        }

        // Metrics are read again here because this step runs for every row type, and the
        // broadcaster branch sets outMetrics only for broadcaster rows.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        if(!mContext.getResources().getBoolean(R.bool.portrait_only)) {
            // On tablets every row goes into a grid: two columns of half the screen width in
            // portrait, for example 800 px on a 1600 px screen, and three columns of a third in
            // landscape.
            lp.setSlm(GridSLM.ID);
            if (orientationPortrait) {
                lp.setColumnWidth((int) (outMetrics.widthPixels / 2f));
                lp.setNumColumns(2);
            } else {
                lp.setColumnWidth((int) (outMetrics.widthPixels / 3f));
                lp.setNumColumns(3);
            }
        }else{
            // On phones every row uses a linear section layout, one row per line.
            lp.setSlm(LinearSLM.ID);
        }

        // SuperSLiM groups rows by the position of their section's first row; with a single
        // section chosen every row points at position 0, otherwise each row uses the value a
        // search stored on it.
        if (sectionNum != 0)
            lp.setFirstPosition(0);
        else
            lp.setFirstPosition(listItem.sectionFirstPosition);

        // Writing the params back is what applies the layout manager, columns, header flags and
        // first position to this row.
        itemView.setLayoutParams(lp);
    }

    /**
     * Each call builds a new Filter; performFiltering runs off the main thread and publishResults
     * back on it, and both read and write this adapter's fields.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // values stays null when the constraint is null, which publishResults treats as no
                // results.
                FilterResults oReturn = new FilterResults();
                final List<UniversalListItem> results = new ArrayList<>();
                final List<ListItemNewGame> listGames = new ArrayList<ListItemNewGame>();
                final List<ListItemBroadcasters> listBC = new ArrayList<ListItemBroadcasters>();


                // A float so the row estimate below keeps its fraction: games are laid out three
                // per row on phones and two per row on tablets.
                float countOfGames;
                if (mContext.getResources().getBoolean(R.bool.portrait_only))
                    countOfGames = 3;
                else
                    countOfGames = 2;

                // The first search captures the unfiltered list; later searches read this
                // snapshot, not the filtered mlist.
                if (orig == null)
                    orig = mlist;
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        String prevHeader = "";
                        int firstPos = 0;
                        for (UniversalListItem g : orig) {
                            if (g.getAvatar1() != null) {

                                if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
                                    // Only the item's text is lowercased before contains, so
                                    // matching is case-insensitive only when the constraint is
                                    // already lower case.
                                    if (g.getLogin1().toLowerCase().contains(constraint.toString())) {
                                        // On phones broadcaster items are kept as they are, in
                                        // their original order, with a header added whenever the
                                        // header string changes, as for streams.
                                        if (!prevHeader.equals(g.getHeaderString()) && sectionNum == 0) {
                                            prevHeader = g.getHeaderString();
                                            // firstPos is the final index of the header about to
                                            // be added. With no games collected it is the current
                                            // size; otherwise it also counts the game rows and the
                                            // games header that are later inserted at the top.
                                            if (listGames.size() == 0) {
                                                firstPos = results.size();
                                            } else {
                                                // Adding 0.7 before truncating rounds up for
                                                // divisors 2 and 3, whose fractions are 0, 1/3, 1/2
                                                // or 2/3: 4 games on a phone give (int)(1.33 + 0.7)
                                                // = 2 rows, plus the games header, so firstPos = 3 +
                                                // results.size().
                                                firstPos = (int) (listGames.size() / countOfGames + 0.7) + 1 + results.size();
                                            }
                                            // This constructor makes a header row that stores the
                                            // section's first position directly.
                                            results.add(new UniversalListItem(g.getHeaderString(), firstPos));
                                        }
                                        results.add(g);
                                        // Each matching item is stamped with its section's first
                                        // position; this changes the item object itself, which
                                        // orig also holds.
                                        if (sectionNum == 0)
                                            results.get(results.size() - 1).sectionFirstPosition = firstPos;
                                    }
                                } else {

                                    // On tablets each half of a broadcaster pair is matched on its
                                    // own and collected, so the matches can be paired up again
                                    // later; counts other than 1 or 2 add nothing.
                                    switch (g.getCountOfBroadcasters()) {
                                        case 1: {
                                            if (g.getLogin1().toLowerCase().contains(constraint.toString()))
                                                listBC.add(new ListItemBroadcasters(g.getAvatar1(), g.getLogin1(), g.isFollowing1(), g.getUserId1(), g.getFollowersCount(), g.getGame()));
                                            break;
                                        }
                                        case 2: {
                                            if (g.getLogin1().toLowerCase().contains(constraint.toString()))
                                                listBC.add(new ListItemBroadcasters(g.getAvatar1(), g.getLogin1(), g.isFollowing1(), g.getUserId1(), g.getFollowersCount(), g.getGame()));
                                            if (g.getLogin2().toLowerCase().contains(constraint.toString()))
                                                listBC.add(new ListItemBroadcasters(g.getAvatar2(), g.getLogin2(), g.isFollowing2(), g.getUserId2(), g.getFollowersCount2(), g.getGame2()));
                                            break;
                                        }
                                    }
                                }
                            } else if (g.getGameName1() != null) {

                                // Each game in a row is tested separately and collected by name
                                // and poster; the rows are rebuilt later so a row never keeps gaps
                                // left by games that did not match.
                                switch (g.getCountOfGamesInRow()) {
                                    case 1: {
                                        if (g.getGameName1().toLowerCase().contains(constraint.toString()))
                                            listGames.add(new ListItemNewGame(g.getGameName1(), g.getPoster1()));
                                        break;
                                    }
                                    case 2: {
                                        if (g.getGameName1().toLowerCase().contains(constraint.toString()))
                                            listGames.add(new ListItemNewGame(g.getGameName1(), g.getPoster1()));
                                        if (g.getGameName2().toLowerCase().contains(constraint.toString()))
                                            listGames.add(new ListItemNewGame(g.getGameName2(), g.getPoster2()));
                                        break;
                                    }
                                    case 3: {
                                        if (g.getGameName1().toLowerCase().contains(constraint.toString()))
                                            listGames.add(new ListItemNewGame(g.getGameName1(), g.getPoster1()));
                                        if (g.getGameName2().toLowerCase().contains(constraint.toString()))
                                            listGames.add(new ListItemNewGame(g.getGameName2(), g.getPoster2()));
                                        if (g.getGameName3().toLowerCase().contains(constraint.toString()))
                                            listGames.add(new ListItemNewGame(g.getGameName3(), g.getPoster3()));
                                        break;
                                    }
                                }
                            } else if (g.getUrl() != null) {

                                // A stream matches on its login or its stream name; matches keep
                                // their original order and header grouping.
                                if (g.getLogin1().toLowerCase().contains(constraint.toString())
                                        || g.getName().toLowerCase().contains(constraint.toString())) {
                                    if (!prevHeader.equals(g.getHeaderString()) && sectionNum == 0) {
                                        prevHeader = g.getHeaderString();
                                        if (listGames.size() == 0) {
                                            firstPos = results.size();
                                        } else {
                                            firstPos = (int) (listGames.size() / countOfGames + 0.7) + 1 + results.size();
                                        }
                                        results.add(new UniversalListItem(g.getHeaderString(), firstPos));
                                    }
                                    results.add(g);
                                    if (sectionNum == 0)
                                        results.get(results.size() - 1).sectionFirstPosition = firstPos;
                                }
                            }
                        }

                        // The broadcasters section comes after all stream sections; its header
                        // position uses the same estimate for game rows still to be inserted at
                        // the top.
                        if (listBC.size() != 0 && sectionNum == 0) {
                            if (listGames.size() == 0) {
                                firstPos = results.size();
                            } else {
                                firstPos = (int) (listGames.size() / countOfGames + 0.7) + 1 + results.size();
                            }
                            results.add(new UniversalListItem(mContext.getResources().getString(R.string.broadcasters_title), firstPos));
                        }
                        // Matches are paired in order, for example five broadcasters give rows
                        // (1,2), (3,4) and (5, none); every row gets the header's first position.
                        for (int i = 0; i < listBC.size(); i++) {
                            if (i + 1 < listBC.size()) {
                                results.add(new UniversalListItem(listBC.get(i).getAvatar(), listBC.get(i).getLogin(),
                                        listBC.get(i).isFollowing(), listBC.get(i).getUserId(), listBC.get(i).getFollowersCount(), listBC.get(i).getMainGame(),
                                        listBC.get(i + 1).getAvatar(), listBC.get(i + 1).getLogin(),
                                        listBC.get(i + 1).isFollowing(), listBC.get(i + 1).getUserId(), listBC.get(i + 1).getFollowersCount(), listBC.get(i + 1).getMainGame(),
                                        mContext.getResources().getString(R.string.broadcasters_title)));
                                if (sectionNum == 0)
                                    results.get(results.size() - 1).sectionFirstPosition = firstPos;
                                // Skips the second broadcaster of the pair, which this row already
                                // holds.
                                i++;
                            } else {
                                // A lone last broadcaster gets a null second avatar and login,
                                // false, -1 and -1; a non-null first avatar still makes it a
                                // broadcaster row, and binding reads its count from the item to
                                // hide the empty cell.
                                results.add(new UniversalListItem(listBC.get(i).getAvatar(), listBC.get(i).getLogin(),
                                        listBC.get(i).isFollowing(), listBC.get(i).getUserId(), listBC.get(i).getFollowersCount(), listBC.get(i).getMainGame(),
                                        null,
                                        null,
                                        false, -1, -1, null, mContext.getResources().getString(R.string.broadcasters_title)));
                                if (sectionNum == 0)
                                    results.get(results.size() - 1).sectionFirstPosition = firstPos;
                                break;
                            }
                        }

                        // Game rows are inserted at index k, which grows by one per row, so they
                        // land at the top in match order ahead of everything built so far.
                        if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
                            for (int i = 0, k = 0; i < listGames.size(); i++, k++) {
                                if (i + 2 < listGames.size()) {
                                    // A full phone row of three games; i then jumps past the two
                                    // games already used.
                                    results.add(k, new UniversalListItem(
                                                    listGames.get(i).getGameName(), listGames.get(i).getPoster(), listGames.get(i + 1).getGameName(), listGames.get(i + 1).getPoster(), listGames.get(i + 2).getGameName(), listGames.get(i + 2).getPoster(), mContext.getResources().getString(R.string.games_title)
                                    ));
                                    if (sectionNum == 0)
                                        results.get(k).sectionFirstPosition = 0;
                                    i += 2;
                                } else if (i + 1 < listGames.size()) {
                                    results.add(k, new UniversalListItem(
                                                    listGames.get(i).getGameName(), listGames.get(i).getPoster(), listGames.get(i + 1).getGameName(), listGames.get(i + 1).getPoster(), null, null, mContext.getResources().getString(R.string.games_title)
                                    ));
                                    if (sectionNum == 0)
                                        results.get(k).sectionFirstPosition = 0;
                                    break;
                                } else {
                                    results.add(k, new UniversalListItem(
                                                    listGames.get(i).getGameName(), listGames.get(i).getPoster(), null, null, null, null, mContext.getResources().getString(R.string.games_title)
                                    ));
                                    if (sectionNum == 0)
                                        results.get(k).sectionFirstPosition = 0;
                                    break;
                                }
                            }
                        } else {
                            // Tablets take games two at a time; an odd last game gets a row of its
                            // own with null second values.
                            for (int i = 0, k = 0; i < listGames.size(); i++, k++) {
                                if (i + 1 < listGames.size()) {
                                    results.add(k, new UniversalListItem(
                                                    listGames.get(i).getGameName(), listGames.get(i).getPoster(), listGames.get(i + 1).getGameName(), listGames.get(i + 1).getPoster(), mContext.getResources().getString(R.string.games_title)
                                    ));
                                    if (sectionNum == 0)
                                        results.get(k).sectionFirstPosition = 0;
                                    i++;
                                } else {
                                    results.add(k, new UniversalListItem(
                                                    listGames.get(i).getGameName(), listGames.get(i).getPoster(), null, null, mContext.getResources().getString(R.string.games_title)
                                    ));
                                    if (sectionNum == 0)
                                        results.get(k).sectionFirstPosition = 0;
                                    break;
                                }
                            }
                        }

                        // The games header goes in last at index 0 and shifts every row down one,
                        // which is the +1 in each firstPos estimate. For example 5 games on a
                        // phone and one matching stream give games header, two game rows, the
                        // stream header at index 3 (its estimate was 2 + 1 + 0), then the stream.
                        if (listGames.size() != 0 && sectionNum == 0)
                            results.add(0, new UniversalListItem(mContext.getResources().getString(R.string.games_title), 0));
                    }

                    // Results are set only when the constraint is not null; an empty orig gives an
                    // empty list.
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // A null or empty result shows the search fragment's no-results state; otherwise
                // its results are shown, and the adapter is redrawn in both cases.
                mlist = (List<UniversalListItem>) results.values;
                if (mlist == null || mlist.size() == 0) {
                    ((MainActivity) mContext).searchFragment.setNoResources();
                } else {
                    ((MainActivity) mContext).searchFragment.showResources();
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Runs the same search as the Filter but synchronously, with the section passed in instead of
     * sectionNum. It does not notify the adapter or update the search fragment, so the caller must
     * call notifyDataSetChanged; a null constraint leaves mlist as an empty list rather than null.
     */
    public void setFilterList(int section, CharSequence constraint) { // search

        List<UniversalListItem> results = new ArrayList<>();
        List<ListItemNewGame> listGames = new ArrayList<ListItemNewGame>();
        List<ListItemBroadcasters> listBC = new ArrayList<ListItemBroadcasters>();

        float countOfGames;
        if (mContext.getResources().getBoolean(R.bool.portrait_only))
            countOfGames = 3;
        else
            countOfGames = 2;

        // Shares the orig snapshot with the Filter, so whichever search runs first fixes the list
        // that both later search.
        if (orig == null)
            orig = mlist;
        if (constraint != null) {
            if (orig != null && orig.size() > 0) {
                String prevHeader = "";
                int firstPos = 0;
                for (UniversalListItem g : orig) {
                    if (g.getAvatar1() != null) {

                        // On phones broadcaster items are kept as they are, with headers, exactly
                        // as in the Filter.
                        if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
                            if (g.getLogin1().toLowerCase().contains(constraint.toString())) {
                                if (!prevHeader.equals(g.getHeaderString()) && section == 0) {
                                    prevHeader = g.getHeaderString();
                                    if (listGames.size() == 0) {
                                        firstPos = results.size();
                                    } else {
                                        // Same rounded-up estimate of game rows plus the games
                                        // header as in the Filter.
                                        firstPos = (int) (listGames.size() / countOfGames + 0.7) + 1 + results.size();
                                    }
                                    results.add(new UniversalListItem(g.getHeaderString(), firstPos));
                                }
                                results.add(g);
                                if (section == 0)
                                    results.get(results.size() - 1).sectionFirstPosition = firstPos;
                            }
                        } else {

                            // Tablet broadcasters are collected one by one for re-pairing.
                            switch (g.getCountOfBroadcasters()) {
                                case 1: {
                                    if (g.getLogin1().toLowerCase().contains(constraint.toString()))
                                        listBC.add(new ListItemBroadcasters(g.getAvatar1(), g.getLogin1(), g.isFollowing1(), g.getUserId1(), g.getFollowersCount(), g.getGame()));
                                    break;
                                }
                                case 2: {
                                    if (g.getLogin1().toLowerCase().contains(constraint.toString()))
                                        listBC.add(new ListItemBroadcasters(g.getAvatar1(), g.getLogin1(), g.isFollowing1(), g.getUserId1(), g.getFollowersCount(), g.getGame()));
                                    if (g.getLogin2().toLowerCase().contains(constraint.toString()))
                                        listBC.add(new ListItemBroadcasters(g.getAvatar2(), g.getLogin2(), g.isFollowing2(), g.getUserId2(), g.getFollowersCount2(), g.getGame2()));
                                    break;
                                }
                            }
                        }
                    } else if (g.getGameName1() != null) {

                        // Games are collected one by one for rebuilding into rows.
                        switch (g.getCountOfGamesInRow()) {
                            case 1: {
                                if (g.getGameName1().toLowerCase().contains(constraint.toString()))
                                    listGames.add(new ListItemNewGame(g.getGameName1(), g.getPoster1()));
                                break;
                            }
                            case 2: {
                                if (g.getGameName1().toLowerCase().contains(constraint.toString()))
                                    listGames.add(new ListItemNewGame(g.getGameName1(), g.getPoster1()));
                                if (g.getGameName2().toLowerCase().contains(constraint.toString()))
                                    listGames.add(new ListItemNewGame(g.getGameName2(), g.getPoster2()));
                                break;
                            }
                            case 3: {
                                if (g.getGameName1().toLowerCase().contains(constraint.toString()))
                                    listGames.add(new ListItemNewGame(g.getGameName1(), g.getPoster1()));
                                if (g.getGameName2().toLowerCase().contains(constraint.toString()))
                                    listGames.add(new ListItemNewGame(g.getGameName2(), g.getPoster2()));
                                if (g.getGameName3().toLowerCase().contains(constraint.toString()))
                                    listGames.add(new ListItemNewGame(g.getGameName3(), g.getPoster3()));
                                break;
                            }
                        }
                    } else if (g.getUrl() != null) {

                        // Streams match on login or stream name.
                        if (g.getLogin1().toLowerCase().contains(constraint.toString())
                                || g.getName().toLowerCase().contains(constraint.toString())) {
                            if (!prevHeader.equals(g.getHeaderString()) && section == 0) {
                                prevHeader = g.getHeaderString();
                                if (listGames.size() == 0) {
                                    firstPos = results.size();
                                } else {
                                    firstPos = (int) (listGames.size() / countOfGames + 0.7) + 1 + results.size();
                                }
                                results.add(new UniversalListItem(g.getHeaderString(), firstPos));
                            }
                            results.add(g);
                            if (section == 0)
                                results.get(results.size() - 1).sectionFirstPosition = firstPos;
                        }
                    }
                }

                // Broadcasters header after all stream sections, positioned with the same
                // estimate.
                if (listBC.size() != 0 && section == 0) {
                    if (listGames.size() == 0) {
                        firstPos = results.size();
                    } else {
                        firstPos = (int) (listGames.size() / countOfGames + 0.7) + 1 + results.size();
                    }
                    results.add(new UniversalListItem(mContext.getResources().getString(R.string.broadcasters_title), firstPos));
                }
                // Pairs matching broadcasters in order; an odd last one gets a row of its own.
                for (int i = 0; i < listBC.size(); i++) {
                    if (i + 1 < listBC.size()) {
                        results.add(new UniversalListItem(listBC.get(i).getAvatar(), listBC.get(i).getLogin(),
                                listBC.get(i).isFollowing(), listBC.get(i).getUserId(), listBC.get(i).getFollowersCount(), listBC.get(i).getMainGame(),
                                listBC.get(i + 1).getAvatar(), listBC.get(i + 1).getLogin(),
                                listBC.get(i + 1).isFollowing(), listBC.get(i + 1).getUserId(), listBC.get(i + 1).getFollowersCount(), listBC.get(i + 1).getMainGame(),
                                mContext.getResources().getString(R.string.broadcasters_title)));
                        if (section == 0)
                            results.get(results.size() - 1).sectionFirstPosition = firstPos;
                        i++;
                    } else {
                        results.add(new UniversalListItem(listBC.get(i).getAvatar(), listBC.get(i).getLogin(),
                                listBC.get(i).isFollowing(), listBC.get(i).getUserId(), listBC.get(i).getFollowersCount(), listBC.get(i).getMainGame(),
                                null,
                                null,
                                false, -1, -1, null, mContext.getResources().getString(R.string.broadcasters_title)));
                        if (section == 0)
                            results.get(results.size() - 1).sectionFirstPosition = firstPos;
                        break;
                    }
                }

                // Game rows go to the top in match order, three per row on phones.
                if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
                    for (int i = 0, k = 0; i < listGames.size(); i++, k++) {
                        if (i + 2 < listGames.size()) {
                            results.add(k, new UniversalListItem(
                                            listGames.get(i).getGameName(), listGames.get(i).getPoster(), listGames.get(i + 1).getGameName(), listGames.get(i + 1).getPoster(), listGames.get(i + 2).getGameName(), listGames.get(i + 2).getPoster(), mContext.getResources().getString(R.string.games_title)
                            ));
                            if (section == 0)
                                results.get(k).sectionFirstPosition = 0;
                            i += 2;
                        } else if (i + 1 < listGames.size()) {
                            results.add(k, new UniversalListItem(
                                            listGames.get(i).getGameName(), listGames.get(i).getPoster(), listGames.get(i + 1).getGameName(), listGames.get(i + 1).getPoster(), null, null, mContext.getResources().getString(R.string.games_title)
                            ));
                            if (section == 0)
                                results.get(k).sectionFirstPosition = 0;
                            break;
                        } else {
                            results.add(k, new UniversalListItem(
                                            listGames.get(i).getGameName(), listGames.get(i).getPoster(), null, null, null, null, mContext.getResources().getString(R.string.games_title)
                            ));
                            if (section == 0)
                                results.get(k).sectionFirstPosition = 0;
                            break;
                        }
                    }
                } else {
                    // Two games per row on tablets.
                    for (int i = 0, k = 0; i < listGames.size(); i++, k++) {
                        if (i + 1 < listGames.size()) {
                            results.add(k, new UniversalListItem(
                                            listGames.get(i).getGameName(), listGames.get(i).getPoster(), listGames.get(i + 1).getGameName(), listGames.get(i + 1).getPoster(), mContext.getResources().getString(R.string.games_title)
                            ));
                            if (section == 0)
                                results.get(k).sectionFirstPosition = 0;
                            i++;
                        } else {
                            results.add(k, new UniversalListItem(
                                            listGames.get(i).getGameName(), listGames.get(i).getPoster(), null, null, mContext.getResources().getString(R.string.games_title)
                            ));
                            if (section == 0)
                                results.get(k).sectionFirstPosition = 0;
                            break;
                        }
                    }
                }

                // Games header last, at index 0, shifting every other row down by one.
                if (listGames.size() != 0 && section == 0)
                    results.add(0, new UniversalListItem(mContext.getResources().getString(R.string.games_title), 0));
            }
        }

        // Replaces the displayed list without notifying observers.
        mlist = results;
    }

    @Override
    public int getItemCount() {
        // A null list, as left by a null-constraint Filter search, counts as empty.
        return (null != mlist ? mlist.size() : 0);
    }

    /**
     * Should be set before rows are bound, since tablet sizes and column counts are read from it
     * on every bind.
     */
    public void setPortraitOrientation(boolean value) {
        this.orientationPortrait = value;
    }

    /**
     * Returns the live list reference, not a copy.
     */
    public List<UniversalListItem> getCurrentList() {
        return mlist;
    }

    /**
     * Null until the first search has run.
     */
    public List<UniversalListItem> getOrigList() {
        return orig;
    }

    /**
     * Read only when header rows are bound, so a change shows after the next rebind.
     */
    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;
    }

    /**
     * Replaces the displayed list without notifying observers and without touching orig, so later
     * searches still run over the old snapshot.
     */
    public void setCurrentList(List<UniversalListItem> list){
        mlist = list;
    }

    /**
     * Under one hour gives mm:ss, for example 65000 ms gives 01:05; from one hour gives hh:mm:ss
     * with hours not wrapped, for example 3725000 ms gives 01:02:05.
     */
    public String millisToTimeString(int millis){
        return TimeUnit.MILLISECONDS.toHours(millis) == 0 ? String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)) :
                String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

}
