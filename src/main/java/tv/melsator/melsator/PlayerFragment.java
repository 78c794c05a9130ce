package tv.melsator.melsator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import prirono.ConfigFactory;
import prirono.SyncTSComponent;
import prirono.osa2.PrironoSystem;
import prirono.osa2.Problem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.platform.android.dalvik.NetworkEventListener;
import prirono.platform.android.dalvik.NetworkStatus;
import prirono.platform.android.dalvik.NetworkStatusService;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClient;

/**
 * The player in container_for_fragments: shows the stream its row passed in the arguments (url,
 * listOfBitrates, streamName, broadcasterName, streamId, watchNow, timeStart, nameOfGame, avatar),
 * plays it at the chosen bitrate, adds it to the signed-in user's favorites or removes it, and goes
 * fullscreen while the device is held in landscape. It plays through the prirono library: its local
 * client, a PrironoSystem connected to it and a stream player, whose URL the video view plays.
 */
public class PlayerFragment extends Fragment implements StreamListener, NetworkStatusService {

    /** Set when playback is stopped on purpose; onResume then does not start it again. */
    public boolean isPaused;

    private MainActivity mActivity;
    private String mUrl;
    private int mBitrate;
    private int mStreamId;
    private boolean mIsFavorite;

    private View mVideoFrame;
    private VideoView mVideoView;
    /**
     * The frame's layout height, put back when fullscreen ends.
     */
    private int mVideoHeight;
    private View mInfoLayout;
    private TextView mFavoritesButton;

    private RequestMaker mRequest;
    SimpleOrientationListener mOrientationListener;

    private PrironoClient mClient;
    private PrironoSystem mSystem;
    private StreamPlayer mPlayer;
    /** Tells the client each change of the device's network, while the client runs. */
    private BroadcastReceiver mNetworkReceiver;
    private NetworkEventListener mNetworkListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        Bundle args = getArguments();
        mUrl = args.getString("url");
        mStreamId = args.getInt("streamId");

        mVideoFrame = rootView.findViewById(R.id.video_frame_player);
        // Read before any fullscreen change, so it is the layout's own height.
        mVideoHeight = mVideoFrame.getLayoutParams().height;
        mVideoView = (VideoView) rootView.findViewById(R.id.video_view_player);
        mInfoLayout = rootView.findViewById(R.id.info_layout_player);
        mFavoritesButton = (TextView) rootView.findViewById(R.id.favorites_button_player);

        ((TextView) rootView.findViewById(R.id.stream_name_player)).setText(Html.fromHtml(args.getString("streamName")));
        ((TextView) rootView.findViewById(R.id.broadcaster_name_player)).setText(Html.fromHtml(args.getString("broadcasterName")));
        ((TextView) rootView.findViewById(R.id.game_name_player)).setText(Html.fromHtml(args.getString("nameOfGame")));
        ((TextView) rootView.findViewById(R.id.watch_now_player))
                .setText(NumberFormat.getNumberInstance(Locale.US).format(args.getInt("watchNow")));
        // timeStart is in seconds.
        ((TextView) rootView.findViewById(R.id.time_start_player)).setText(DateUtils.formatDateTime(mActivity,
                args.getLong("timeStart") * 1000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
        // The avatar is a path on the zone's image host.
        Picasso.with(mActivity)
                .load((mActivity.currentZone == 3 ? Constants.URL_START_AVATAR_KOR : Constants.URL_START_AVATAR)
                        + args.getString("avatar"))
                .transform(new CircleTransform())
                .fit()
                .into((ImageView) rootView.findViewById(R.id.avatar_player));

        // Must hold at least one bitrate: entry 0 is played first.
        final ArrayList<Integer> bitrates = args.getIntegerArrayList("listOfBitrates");
        List<String> labels = new ArrayList<>();
        for (int bitrate : bitrates) {
            labels.add(getString(R.string.bitrate_string, bitrate));
        }
        // Matches the spinner's first entry, which it reports on layout. This is also what
        // onResume plays before any choice.
        mBitrate = bitrates.get(0);
        Spinner spinner = (Spinner) rootView.findViewById(R.id.bitrates_spinner_player);
        spinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, labels));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its first entry once on layout; only a new choice replays.
                if (bitrates.get(position) != mBitrate) {
                    mBitrate = bitrates.get(position);
                    // A new choice undoes stopOutside, so a later onResume plays again.
                    isPaused = false;
                    // Switches the stream if the client is connected, or starts a new client if it
                    // was stopped.
                    play();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One favorites request at a time, including the one loadFavoriteState sends.
                if (mRequest == null) {
                    changeFavorite();
                }
            }
        });

        // 1 and 3 are the two landscapes and 0 portrait; upside down keeps the current state.
        mOrientationListener = new SimpleOrientationListener(mActivity) {
            @Override
            public void onSimpleOrientationChanged(int orientation) {
                if (orientation == 1 || orientation == 3) {
                    setFullscreen(true);
                } else if (orientation == 0) {
                    setFullscreen(false);
                }
            }
        };

        // The button stays hidden until this answer comes back with status 0.
        loadFavoriteState();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled only between onResume and onPause, so rotation in the background changes
        // nothing.
        mOrientationListener.enable();
        // onPause stops without setting isPaused, so coming back plays again; only stopOutside
        // keeps it stopped.
        if (!isPaused) {
            play();
        }
        // The player has started, so a row may open another one again.
        mActivity.blockStreamSelection = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mOrientationListener.disable();
        // Releases the client, system and receiver; onResume starts a new client from scratch.
        stop();
    }

    /**
     * Stops playback and lets go of the player before this fragment is removed.
     */
    public void shutdown() {
        mOrientationListener.disable();
        // stop() checks each part for null, so the onPause that follows removal runs it again with
        // little left to do.
        stop();
    }

    /**
     * Stops playback on request from another screen (a zone change); it stays stopped until a
     * bitrate is chosen again.
     */
    public void stopOutside() {
        isPaused = true;
        stop();
    }

    /**
     * Plays mUrl at mBitrate in video_frame_player: the first call starts the library's client,
     * a later one (another bitrate) switches the stream.
     */
    private void play() {
        // With a client but no system yet, the client is still starting; connect() then opens the
        // stream at the current mBitrate.
        if (mClient == null) {
            startClient();
        } else if (mSystem != null) {
            openStream();
        }
    }

    /**
     * Starts the library's client in the files folder, where it is copied from the assets on
     * first use; once it has reported its port, connect() runs on the main thread.
     */
    private void startClient() {
        File dir = mActivity.getFilesDir();
        File copied = new File(dir, "AllFilesCopied");
        // The marker is created last, so a copy cut short by an IOException is redone on the next
        // start.
        if (!copied.exists()) {
            try {
                File client = new File(dir, "PrironoClient");
                InputStream in = mActivity.getAssets().open("PrironoClient");
                OutputStream out = new FileOutputStream(client);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // Set before the marker is written, so the marker means both copied and
                // executable.
                client.setExecutable(true);
                copied.createNewFile();
            } catch (IOException e) {
                Log.e("IOException", "Error: " + e.toString());
            }
        }
        // A receiver is registered with every client start and unregistered in stop() when mClient
        // is cleared; the two stay paired.
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null until the client calls addListener; changes before that are not passed on.
                if (mNetworkListener != null) {
                    mNetworkListener.newStatus(getNetworkStatus());
                }
            }
        };
        mActivity.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The callback is moved to the main thread, where connect() reads and writes the same
        // fields as stop().
        mClient = PrironoClientCreator.get(dir.getPath(), new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connect();
                    }
                });
            }
        }, this);
    }

    /**
     * Connects a PrironoSystem to the client's port and opens the stream.
     */
    private void connect() {
        // The client may have been stopped while it started.
        if (mClient == null) {
            return;
        }
        // The port the client reported; the system below connects to it on the loopback address.
        final int port = mClient.getOsaPort();
        SyncTSComponent env = SyncTSComponent.create(ConfigFactory.getCurrent(), "osa", 128);
        mSystem = new PrironoSystem(env, "melsator");
        env.attachTo(mSystem);
        mSystem.open(new PrironoLauncher() {
            @Override
            public void launch(Connector connector) {
                connector.connect("127.0.0.1", port);
            }
        });
        // Opens the stream at the bitrate chosen by now, which may differ from the one at play().
        openStream();
    }

    /**
     * Opens mUrl at mBitrate in place of the stream opened before. The URL the library hands over
     * goes to onPrepared, and a problem of the stream shows the player's error.
     */
    private void openStream() {
        // Only one stream is open at a time, and mPlayer names the open one, which the problem
        // listener relies on.
        closeStream();
        final StreamPlayer player = new StreamPlayer(mSystem, mUrl, new StreamPlayerListener() {
            @Override
            public void gotUrl(final String url, long allocation, final MediaPlayerListener handle) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A URL that comes after stop() is not played.
                        if (mPlayer != null) {
                            onPrepared(Uri.parse(url), handle);
                        }
                    }
                });
            }

            @Override
            public void gotNewOnDemandStreamDuration(long duration) {
                // The player shows no duration.
            }

            // This player does not seek, so no seek is resolved.
            @Override
            public void resolvedNativeSeek(boolean changed, String reason) {
            }

            @Override
            public void resolvedOsaSeek(boolean wasClientsideSeek, long offset, String reason) {
            }

            @Override
            public void resolvedNoSeek(boolean wasClientsideSeek, String reason) {
            }
        });
        // Given as decimal text before start(); for example, 1500 becomes "1500".
        player.player.setOctolinkOption("bitrate", String.valueOf(mBitrate));
        player.player.setProblemListener(new ProblemListener() {
            @Override
            public void gotProblem(Problem problem) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closing a stream ends it with a problem too; only the open one's count.
                        if (mPlayer == player) {
                            Util.showSnackbar(getView(), getString(R.string.stream_error_string));
                        }
                    }
                });
            }
        });
        player.player.start();
        mPlayer = player;
    }

    private void closeStream() {
        if (mPlayer != null) {
            mPlayer.player.close(null);
            mPlayer = null;
        }
    }

    /**
     * Stops what play() started: the video view, the stream, the system and the client.
     */
    private void stop() {
        // Torn down in the reverse order of play(): view, stream, system, then client.
        mVideoView.stopPlayback();
        closeStream();
        if (mSystem != null) {
            // The local keeps the system for the queued stop after the field is cleared.
            final PrironoSystem system = mSystem;
            system.invokeLater(new Runnable() {
                @Override
                public void run() {
                    system.stop();
                }
            });
            mSystem = null;
        }
        if (mClient != null) {
            mClient.signalAndStopMT("player stopped");
            mClient = null;
            // Unregistered only with a running client, as registered in startClient; unregistering
            // a receiver that is not registered throws.
            mActivity.unregisterReceiver(mNetworkReceiver);
            // The next client hands over its own listener through addListener.
            mNetworkListener = null;
        }
    }

    /**
     * Plays the URL the library handed over in the video view, which reports to the library once
     * it shows the first image.
     */
    @Override
    public void onPrepared(Uri uri, final MediaPlayerListener rtmpListener) {
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The library is told of the start only once the first frame is drawn.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    rtmpListener.reportStreamStart();
                }
                return false;
            }
        });
        // Replaces whatever the view played before, as happens on a bitrate change.
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    // The library's stream player tells neither the kind of stream nor a time-shift window, and
    // this screen has no time-shift controls: nothing calls the two below.
    @Override
    public void onInit(boolean isAudio, boolean fullscreenForbidden, boolean DVREnabled,
                       long timestampFromStartChunkInSeconds) {
    }

    @Override
    public void DVRSeekOffsetUpdate(int playbackWindowOffset) {
    }

    /**
     * The device's network as the client is told it; called on the library's thread.
     */
    @Override
    public NetworkStatus getNetworkStatus() {
        NetworkInfo info = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network is reported as DISCONNECTED in both states, with empty type and
        // subtype.
        if (info == null) {
            return new NetworkStatus("DISCONNECTED", "DISCONNECTED", "", "");
        }
        return new NetworkStatus(info.getState().name(), info.getDetailedState().name(), info.getTypeName(),
                info.getSubtypeName());
    }

    @Override
    public void addListener(NetworkEventListener listener) {
        // Only one listener is kept; a later call replaces it.
        mNetworkListener = listener;
    }

    private void setFullscreen(boolean fullscreen) {
        mInfoLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        // The screen below is hidden so the video frame can take the whole window.
        mActivity.findViewById(R.id.content_frame).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        mVideoFrame.getLayoutParams().height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : mVideoHeight;
        mVideoFrame.requestLayout();
        if (fullscreen) {
            mActivity.getSupportActionBar().hide();
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getSupportActionBar().show();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Asks for the user's favorites to learn whether this stream is one; only a signed-in user gets
     * the list, and with it the favorites button.
     */
    private void loadFavoriteState() {
        // Same request as the Favorites screen. Holding it in mRequest blocks a button click until
        // it ends.
        mRequest = new RequestMaker(mActivity.mUrlFavorites, Constants.SES_ID, sesId(), Constants.MAX_COUNT, "0");
        mRequest.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                mRequest = null;
                // A failed request or a detached fragment leaves the button hidden. So does a
                // nonzero status, such as a signed-out user gets.
                if (successful && isAdded()) {
                    try {
                        JSONObject answer = new JSONObject(result);
                        if (answer.getInt("status") == 0) {
                            JSONArray streams = new JSONArray(answer.getString("streams"));
                            for (int i = 0; i < streams.length(); i++) {
                                // Only ever set to true here; mIsFavorite starts false.
                                if (streams.getJSONObject(i).getInt("stream_id") == mStreamId) {
                                    mIsFavorite = true;
                                }
                            }
                            showFavoriteState();
                            // Shown only after its text matches the state.
                            mFavoritesButton.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        Log.e("JSONException", "Error: " + e.toString());
                    }
                }
            }

            @Override
            public void onCancelled() {
                mRequest = null;
            }
        });
        mRequest.make();
    }

    /**
     * Adds the stream to the favorites or removes it, then reloads the Favorites screen if it is
     * the one shown.
     */
    private void changeFavorite() {
        // The URL follows the current state; the state flips only on status 0.
        mRequest = new RequestMaker(mIsFavorite ? mActivity.mUrlRemoveFromFavorites : mActivity.mUrlAddToFavorites,
                Constants.SES_ID, sesId(), "stream_id", String.valueOf(mStreamId));
        mRequest.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                mRequest = null;
                if (!isAdded()) {
                    return;
                }
                // -1 for a failed request or an unreadable answer, which shows the data error.
                int status = -1;
                try {
                    if (successful) {
                        status = new JSONObject(result).getInt("status");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", "Error: " + e.toString());
                }
                if (status == 0) {
                    mIsFavorite = !mIsFavorite;
                    showFavoriteState();
                    // The screen in content_frame; only Favorites reloads, as refreshFavorites
                    // checks.
                    Fragment screen = mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    if (screen instanceof PlaceholderFragment) {
                        ((PlaceholderFragment) screen).refreshFavorites();
                    }
                } else {
                    Util.showSnackbar(getView(), getString(status == Constants.NEED_TO_SIGN_IN
                            ? R.string.need_to_sign_in_string : R.string.data_error_string));
                }
            }

            @Override
            public void onCancelled() {
                mRequest = null;
            }
        });
        mRequest.make();
    }

    private void showFavoriteState() {
        mFavoritesButton.setText(mIsFavorite ? R.string.remove_from_favorites_string : R.string.add_to_favorites_string);
    }

    private String sesId() {
        // Without a stored session, "none" is sent, as on the list screens.
        return mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("sesId", "none");
    }
}
