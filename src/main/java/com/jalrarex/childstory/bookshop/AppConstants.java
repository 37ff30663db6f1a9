/*
 * Collects the app's shared constants: storage paths, broadcast action strings, network limits,
 * paging, view and play mode codes, and the server URLs. Every field is static and final. The path
 * and URL fields are computed once, when the class is first loaded. ChildStoryApplication uses
 * PREFS_FILE_NAME for every stored flag. WelcomeActivity and WelcomeInitTask use STORAGE_ROOT_DIR,
 * POST_URL and MIN_FREE_SPACE_BYTES.
 */
package com.jalrarex.childstory.bookshop;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 *
 */
public class AppConstants {
    /**
     * Every SharedPreferences read and write in ChildStoryApplication goes to this one file, so
     * all its flags share one store.
     */
    public static final String PREFS_FILE_NAME = "ConfigFile";
    /**
     * 应用名称
     */
    public final static String APP_NAME = "ChildBookShop";
    /**
     * Evaluated once at class load, so a storage location that changes later is not picked up.
     * CHILDSTORY_DIR builds the same string.
     */
    public final static String STORAGE_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "childstory";

    public final static String CHILDSTORY_DIR = Environment.getExternalStorageDirectory() + File.separator + "childstory";
    /**
     * 书店信息文件名
     */
    public final static String BOOK_INFO_FILE_NAME = "bookinfo.xml";

    public final static String DOWNLOAD_DESTROY_ACTION = "ChildStory_Download_Destroy";
    public final static String DOWNLOAD_START_ACTION = "ChildStory_Download_Start";
    public final static String DOWNLOAD_STOP_ACTION = "ChildStory_Download_Stop";

    public final static String PLAY_START_ACTION = "ChildStory_Play_Start";
    public final static String PLAY_PAUSE_ACTION = "ChildStory_Play_Pause";
    public final static String PLAY_STOP_ACTION = "ChildStory_Play_Stop";

    /**
     * 25000 ms is 25 seconds.
     */
    public final static int REQUEST_TIMEOUT_MS = 25000;
    public final static int MAX_RETRY_COUNT = 2;

    public final static String DOWNLOAD_BROADCAST_ACTION = "ChildStory_Boradcat_Download";

    /**
     * 20 * 1024 = 20480. WelcomeInitTask copies the bundled books only when the available size is
     * strictly greater than this value.
     */
    public final static long MIN_FREE_SPACE_BYTES = 20 * 1024;
    public static final int COPY_BUFFER_SIZE = 20 * 1024;

    public static final int DOWNLOAD_THREAD_COUNT = 1;

    /**
     * 线程状态 空闲
     */
    public final static int STATUS_IDLE = 0;
    /**
     * 线程状态 执行中
     */
    public final static int STATUS_RUNNING = 1;
    /**
     * 线程状态 执行完成
     */
    public final static int STATUS_DONE = 2;

    /**
     * These three URLs follow one setting: the system property childstory.server, the server's
     * base URL ending in "/".
     */
    public static final String POST_URL = serverBaseUrl() + "Service/post.aspx";

    /**
     * serverBaseUrl reads only a system property and no static field, so calling it from these
     * initialisers is fine whatever their order. The property must be set before this class loads,
     * or it is ignored.
     */
    public static final String UPLOAD_RECORD_URL = serverBaseUrl() + "Service/UploadRecord.ashx";

    public final static String SERVER_BASE_URL = serverBaseUrl();

    private static String serverBaseUrl() {
        // The second argument is returned only when the childstory.server property is unset.
        return System.getProperty("childstory.server", "http://203.0.113.10:8469/");
    }

    public final static String PATH_SEPARATOR = "/";

    /**
     * MODE_NONE, MODE_SINGLE and MODE_SEQUENTIAL take the values 0, 1 and 2.
     */
    public final static int MODE_NONE = 0;

    public final static int MODE_SINGLE = 1;

    public final static int MODE_SEQUENTIAL = 2;

    public final static String APP_FOLDER_NAME = "childstory";

    public final static String VOICE_RECORD_FOLDER = "RecVoice";

    public final static int SORT_BY_NAME = 0;
    public final static int SORT_BY_TIME = 1;
    /**
     * 每页的数量
     */
    public final static int PAGE_SIZE_DEFAULT = 10;
    /**
     * 固定值用作视图模式的开关
     */
    public final static int VIEW_MODE_GRID = 1;
    public final static int VIEW_MODE_LIST = 2;

    /**
     * 当滚动的方向为向上的时候，获取消息定义为1，下方定义为2
     */
    public final static int SCROLL_DIRECTION_UP = 1;
    public final static int SCROLL_DIRECTION_DOWN = 2;

    /**
     * 单个循环
     */
    public final static int PLAY_MODE_SINGLE_LOOP = 0x1;
    /**
     * 列表循环
     */
    public final static int PLAY_MODE_ALL_LOOP = 0x2;
    /**
     * 播放关闭
     */
    public final static int PLAY_MODE_OFF = 0x0;

    public final static String EXTRA_BOOK_ID = "BooksID";

    /**
     * Continues the play mode codes 0 to 2 defined above with 3.
     */
    public final static int PLAY_MODE_SCROLL = 0x3;

    public final static int MAX_CONCURRENT_DOWNLOADS = 3;

    public final static int MAX_PLAYLIST_ITEMS = 2;

    public final static int SCROLL_DIRECTION_NONE = 0;

    public final static int PREVIEW_PAGE_COUNT = 21;
}
