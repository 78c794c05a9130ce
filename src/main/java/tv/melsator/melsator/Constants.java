/*
 * Holds the app's fixed strings and integer codes as public static final fields: four parallel
 * sets of server endpoints, each set on its own hosts and told apart by a name suffix (none, _KOR,
 * _ACCEPT, _DEV), followed by key strings and small integer codes. Nothing here runs; callers read
 * the fields directly, so choosing a server means choosing which suffix's fields to read. Every
 * field is a compile-time constant, so Java copies the values into each class that reads them, and
 * after a value changes every such class must be recompiled, not just this one.
 */
package tv.melsator.melsator;

public class Constants {
	// Main server
    public static final String URL_START_CHAT = "https://www.videoapp.example/chat/";
    /**
     * When text is appended to a chat base, the main and Korean bases end in "/chat/", so the text
     * becomes a path segment, while the accept and dev bases end in "?tid=", so the same text
     * becomes the value of the tid query parameter; code building chat URLs has to suit the group
     * it reads. The avatar bases all end with a slash, so an appended relative path sits directly
     * under the host root, and a leading slash on that path would give a doubled slash.
     */
    public static final String URL_START_AVATAR = "https://api.videoapp.example/";
    /**
     * Each request constant is a full URL rather than a path, so the host is repeated in every
     * field of its group; moving a group to another host means editing each of its fields, and one
     * missed field keeps sending that single request to the old host.
     */
    public static final String URL_REQUEST_FOR_USER_LOGIN = "https://api.videoapp.example/api/user_login";
    public static final String URL_REQUEST_FOR_GET_USER_INFO = "https://api.videoapp.example/api/user_get_info";
    public static final String URL_REQUEST_FOR_FAVORITES = "https://api.videoapp.example/api/get_my_favorites";
    public static final String URL_REQUEST_FOR_BROADCASTERS = "https://api.videoapp.example/api/get_broadcasters_az";
    public static final String URL_REQUEST_FOR_BROADCASTER_STREAMS = "https://api.videoapp.example/api/get_last_user_stream";
    public static final String URL_REQUEST_FOR_FOLLOW = "https://api.videoapp.example/api/user_follow";
    public static final String URL_REQUEST_FOR_USER_LOGOUT = "https://api.videoapp.example/api/user_logout";
    public static final String URL_REQUEST_FOR_STREAM_INFO = "https://api.videoapp.example/api/get_stream_info_by_id";
    public static final String URL_REQUEST_FOR_UNFOLLOW = "https://api.videoapp.example/api/user_unfollow";
    public static final String URL_REQUEST_FOR_ESPORTS = "https://api.videoapp.example/api/get_schedule";
    public static final String URL_REQUEST_FOR_FOLLOWERS = "https://api.videoapp.example/api/get_followers";
    public static final String URL_REQUEST_FOR_GUEST_SESID = "https://api.videoapp.example/api/give_me_sesid";
    public static final String URL_REQUEST_FOR_FOLLOWING = "https://api.videoapp.example/api/get_following";
    public static final String URL_REQUEST_FOR_SIGN_UP = "https://api.videoapp.example/api/user_signup";
    public static final String URL_REQUEST_FOR_STREAMS = "https://api.videoapp.example/api/get_stream_list";
    public static final String URL_REQUEST_FOR_GAMES = "https://api.videoapp.example/api/get_top_games";
    public static final String URL_REQUEST_GET_GAMES = "https://api.videoapp.example/api/get_games";
    public static final String URL_REQUEST_ADD_TO_FAVORITES = "https://api.videoapp.example/api/stream_add_to_favorites";
    public static final String URL_REQUEST_REMOVE_FROM_FAVORITES = "https://api.videoapp.example/api/stream_remove_from_favorites";
    public static final String URL_REQUEST_RESET_PASS = "https://api.videoapp.example/api/user_reset_password";
    public static final String URL_REQUEST_FOR_STREAM_BY_ID = "https://api.videoapp.example/api/get_stream_by_id";
    public static final String URL_REQUEST_FOR_GET_BC_INFO = "https://api.videoapp.example/api/get_broadcaster_info";
    /**
     * The main socket uses the wss scheme on port 8051, while the Korean, accept and dev sockets
     * use ws on port 8050, so scheme and port differ between groups and belong to each URI rather
     * than to a shared setting.
     */
    public static final String WEBSOCKET_URI = "wss://socket.videoapp.example:8051";

// Korean server
    public static final String URL_START_CHAT_KOR = "https://www.videoapp-kr.example/chat/";
    /**
     * The Korean group mirrors the main group one for one: the same 25 names with the _KOR suffix
     * and the same paths on other hosts, so every main endpoint has a Korean counterpart.
     */
    public static final String URL_START_AVATAR_KOR = "https://api.videoapp-kr.example/";
    public static final String URL_REQUEST_FOR_USER_LOGIN_KOR = "https://api.videoapp-kr.example/api/user_login";
    public static final String URL_REQUEST_FOR_GET_USER_INFO_KOR = "https://api.videoapp-kr.example/api/user_get_info";
    public static final String URL_REQUEST_FOR_FAVORITES_KOR = "https://api.videoapp-kr.example/api/get_my_favorites";
    public static final String URL_REQUEST_FOR_BROADCASTERS_KOR = "https://api.videoapp-kr.example/api/get_broadcasters_az";
    public static final String URL_REQUEST_FOR_BROADCASTER_STREAMS_KOR = "https://api.videoapp-kr.example/api/get_last_user_stream";
    public static final String URL_REQUEST_FOR_FOLLOW_KOR = "https://api.videoapp-kr.example/api/user_follow";
    public static final String URL_REQUEST_FOR_USER_LOGOUT_KOR = "https://api.videoapp-kr.example/api/user_logout";
    public static final String URL_REQUEST_FOR_STREAM_INFO_KOR = "https://api.videoapp-kr.example/api/get_stream_info_by_id";
    public static final String URL_REQUEST_FOR_UNFOLLOW_KOR = "https://api.videoapp-kr.example/api/user_unfollow";
    public static final String URL_REQUEST_FOR_ESPORTS_KOR = "https://api.videoapp-kr.example/api/get_schedule";
    public static final String URL_REQUEST_FOR_FOLLOWERS_KOR = "https://api.videoapp-kr.example/api/get_followers";
    public static final String URL_REQUEST_FOR_GUEST_SESID_KOR = "https://api.videoapp-kr.example/api/give_me_sesid";
    public static final String URL_REQUEST_FOR_FOLLOWING_KOR = "https://api.videoapp-kr.example/api/get_following";
    public static final String URL_REQUEST_FOR_SIGN_UP_KOR = "https://api.videoapp-kr.example/api/user_signup";
    public static final String URL_REQUEST_FOR_STREAMS_KOR = "https://api.videoapp-kr.example/api/get_stream_list";
    public static final String URL_REQUEST_FOR_GAMES_KOR = "https://api.videoapp-kr.example/api/get_top_games";
    public static final String URL_REQUEST_GET_GAMES_KOR = "https://api.videoapp-kr.example/api/get_games";
    public static final String URL_REQUEST_ADD_TO_FAVORITES_KOR = "https://api.videoapp-kr.example/api/stream_add_to_favorites";
    public static final String URL_REQUEST_REMOVE_FROM_FAVORITES_KOR = "https://api.videoapp-kr.example/api/stream_remove_from_favorites";
    public static final String URL_REQUEST_RESET_PASS_KOR = "https://api.videoapp-kr.example/api/user_reset_password";
    public static final String URL_REQUEST_FOR_STREAM_BY_ID_KOR = "https://api.videoapp-kr.example/api/get_stream_by_id";
    public static final String URL_REQUEST_FOR_GET_BC_INFO_KOR = "https://api.videoapp-kr.example/api/get_broadcaster_info";
    public static final String WEBSOCKET_URI_KOR = "ws://socket.videoapp-kr.example:8050";
    
// Accept server
      public static final String URL_START_CHAT_ACCEPT = "http://acceptwww.videoapp.example/chat_mobile?tid=";
      /**
       * In the accept group the chat base, the avatar base and every REST request share one web
       * host over http, whereas the main group serves chat from one host and avatars and requests
       * from another.
       */
      public static final String URL_START_AVATAR_ACCEPT = "http://acceptwww.videoapp.example/";
      /**
       * The accept and dev groups define only 19 of the 25 endpoint names found in the main and
       * Korean groups; no _ACCEPT or _DEV field exists for ESPORTS, SIGN_UP, GET_GAMES,
       * RESET_PASS, STREAM_BY_ID or GET_BC_INFO, so switching to these hosts by suffix compiles
       * only for the shared names.
       */
      public static final String URL_REQUEST_FOR_USER_LOGIN_ACCEPT = "http://acceptwww.videoapp.example/api/user_login";
      public static final String URL_REQUEST_FOR_GET_USER_INFO_ACCEPT = "http://acceptwww.videoapp.example/api/user_get_info";
      public static final String URL_REQUEST_FOR_FAVORITES_ACCEPT = "http://acceptwww.videoapp.example/api/get_my_favorites";
      public static final String URL_REQUEST_FOR_BROADCASTERS_ACCEPT = "http://acceptwww.videoapp.example/api/get_broadcasters_az";
      public static final String URL_REQUEST_FOR_BROADCASTER_STREAMS_ACCEPT = "http://acceptwww.videoapp.example/api/get_last_user_stream";
      public static final String URL_REQUEST_FOR_FOLLOW_ACCEPT = "http://acceptwww.videoapp.example/api/user_follow";
      public static final String URL_REQUEST_FOR_USER_LOGOUT_ACCEPT = "http://acceptwww.videoapp.example/api/user_logout";
      public static final String URL_REQUEST_FOR_STREAM_INFO_ACCEPT = "http://acceptwww.videoapp.example/api/get_stream_info_by_id";
      public static final String URL_REQUEST_FOR_UNFOLLOW_ACCEPT = "http://acceptwww.videoapp.example/api/user_unfollow";
      public static final String URL_REQUEST_FOR_FOLLOWERS_ACCEPT = "http://acceptwww.videoapp.example/api/get_followers";
      public static final String URL_REQUEST_FOR_GUEST_SESID_ACCEPT = "http://acceptwww.videoapp.example/api/give_me_sesid";
      public static final String URL_REQUEST_FOR_FOLLOWING_ACCEPT = "http://acceptwww.videoapp.example/api/get_following";
      public static final String URL_REQUEST_FOR_STREAMS_ACCEPT = "http://acceptwww.videoapp.example/api/get_stream_list";
      public static final String URL_REQUEST_FOR_GAMES_ACCEPT = "http://acceptwww.videoapp.example/api/get_top_games";
      public static final String URL_REQUEST_ADD_TO_FAVORITES_ACCEPT = "http://acceptwww.videoapp.example/api/stream_add_to_favorites";
      public static final String URL_REQUEST_REMOVE_FROM_FAVORITES_ACCEPT = "http://acceptwww.videoapp.example/api/stream_remove_from_favorites";
      public static final String WEBSOCKET_URI_ACCEPT = "ws://acceptapi.videoapp.example:8050";

	// Dev server
	    public static final String URL_START_CHAT_DEV = "http://devwww.videoapp.example/chat_mobile?tid=";
	    /**
	     * The dev group repeats the accept group's 19 names and paths with the _DEV suffix on its
	     * own hosts.
	     */
	    public static final String URL_START_AVATAR_DEV = "http://devwww.videoapp.example/";
	    public static final String URL_REQUEST_FOR_USER_LOGIN_DEV = "http://devwww.videoapp.example/api/user_login";
	    public static final String URL_REQUEST_FOR_GET_USER_INFO_DEV = "http://devwww.videoapp.example/api/user_get_info";
	    public static final String URL_REQUEST_FOR_FAVORITES_DEV = "http://devwww.videoapp.example/api/get_my_favorites";
	    public static final String URL_REQUEST_FOR_BROADCASTERS_DEV = "http://devwww.videoapp.example/api/get_broadcasters_az";
	    public static final String URL_REQUEST_FOR_BROADCASTER_STREAMS_DEV = "http://devwww.videoapp.example/api/get_last_user_stream";
	    public static final String URL_REQUEST_FOR_FOLLOW_DEV = "http://devwww.videoapp.example/api/user_follow";
	    public static final String URL_REQUEST_FOR_USER_LOGOUT_DEV = "http://devwww.videoapp.example/api/user_logout";
	    public static final String URL_REQUEST_FOR_STREAM_INFO_DEV = "http://devwww.videoapp.example/api/get_stream_info_by_id";
	    public static final String URL_REQUEST_FOR_UNFOLLOW_DEV = "http://devwww.videoapp.example/api/user_unfollow";
	    public static final String URL_REQUEST_FOR_FOLLOWERS_DEV = "http://devwww.videoapp.example/api/get_followers";
	    public static final String URL_REQUEST_FOR_GUEST_SESID_DEV = "http://devwww.videoapp.example/api/give_me_sesid";
	    public static final String URL_REQUEST_FOR_FOLLOWING_DEV = "http://devwww.videoapp.example/api/get_following";
	    public static final String URL_REQUEST_FOR_STREAMS_DEV = "http://devwww.videoapp.example/api/get_stream_list";
	    public static final String URL_REQUEST_FOR_GAMES_DEV = "http://devwww.videoapp.example/api/get_top_games";
	    public static final String URL_REQUEST_ADD_TO_FAVORITES_DEV = "http://devwww.videoapp.example/api/stream_add_to_favorites";
	    public static final String URL_REQUEST_REMOVE_FROM_FAVORITES_DEV = "http://devwww.videoapp.example/api/stream_remove_from_favorites";
	    public static final String WEBSOCKET_URI_DEV = "ws://devapi.videoapp.example:8050";

    /**
     * The key strings from here on match only by their exact text, so renaming a field is
     * harmless, but changing its value means code reading with the new text no longer finds
     * anything written with the old text.
     */
    public static final String SHARED_PREFERENCES = "prefs";
    /**
     * "sesId" here and "sesid" in SES_ID differ only by letter case, so they are two distinct keys
     * and cannot stand in for each other.
     */
    public static final String SHARED_PREFS_SES_ID = "sesId";
    public static final String BROADCASTER_NAME = "broadcaster_name";
    public static final String BROADCASTER_AVATAR = "avatar_BC";
    public static final String BROADCASTER_IS_FOLLOWING = "isFollowHim";
    public static final String BROADCASTER_FOLLOWERS_COUNT = "followers_count";
    public static final String PLAYER_STREAM_NAME = "streamName";
    public static final String PLAYER_STREAM_ID = "streamId";
    public static final String PLAYER_GAME_NAME = "nameOfGame";
    public static final String PLAYER_USER_ID = "userId";
    public static final String PLAYER_AVATAR = "avatar";
    public static final String PLAYER_BITRATES = "listOfBitrates";
    /**
     * BROADCASTER_NAME holds "broadcaster_name" but PLAYER_BROADCASTER_NAME holds
     * "broadcasterName", and the two avatar keys likewise differ ("avatar_BC" against "avatar"),
     * so a value stored under one key of a pair is not found under the other.
     */
    public static final String PLAYER_BROADCASTER_NAME = "broadcasterName";
    public static final String PLAYER_WATCH_NOW = "watchNow";
    public static final String PLAYER_TIME_START = "timeStart";
    public static final String PLAYER_IS_FEATURED = "isFeatured";
    public static final String PLAYER_URL = "url";
    public static final String SHARED_PREFS_IF_SIGNING = "isSigningIn";
    /**
     * FILTER through FROM use lowercase text, some with underscores, unlike the camelCase PLAYER_
     * values above, so spelling and case must be kept exactly as written when these keys are used.
     */
    public static final String FILTER = "filter";
    public static final String MAX_COUNT = "max_count";
    public static final String CAT_NAME = "cat_name";
    public static final String SES_ID = "sesid";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String FROM = "from";
    // type of devices
    public static final int DEVICE_PHONE = 0;
    /**
     * Device codes are plain ints 0 to 2 rather than an enum, so the compiler accepts any int
     * where one is expected, and a value outside 0 to 2 matches none of these names.
     */
    public static final int DEVICE_TAB600 = 1;
    public static final int DEVICE_TAB720 = 2;
    // fragments types
    public static final int ACTIVITY = 0;
    /**
     * Fragment codes run from 0 to 8 without gaps, and ACTIVITY shares the value 0 with
     * DEVICE_PHONE, so comparing a code against the other group's constants can match by accident;
     * a new code here needs a number not yet used in this group.
     */
    public static final int BROADCASTER_FRAGMENT = 1;
    public static final int GAME_FRAGMENT = 2;
    public static final int SEARCH_FRAGMENT = 3;
    public static final int PLAYER_FRAGMENT = 4;
    public static final int BC_ULTIMATE_FRAGMENT = 5;
    public static final int PLACEHOLDER_FRAGMENT = 6;
    public static final int ESPORT_FRAGMENT = 7;
    /**
     * NEED_TO_SIGN_IN takes the next free value, 8, in the fragment group even though its name
     * does not name a fragment, so it has to stay distinct from the eight codes before it.
     */
    public static final int NEED_TO_SIGN_IN = 8;


}
