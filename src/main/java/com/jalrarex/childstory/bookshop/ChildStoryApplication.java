/*
 * Process-wide holder, reachable through the static getInstance, for the app's managers and
 * settings. onCreate builds the image loader, the product, favourite, voice record and download
 * managers and the user settings, then publishes the instance. The first-run, intro, read, sign-in
 * and play mode flags persist in the AppConstants.PREFS_FILE_NAME preferences file. The points and
 * the other simple fields live only in memory. isFirstRun and recordInstalledVersion together
 * decide whether WelcomeActivity copies the bundled books again.
 */
package com.jalrarex.childstory.bookshop;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.jalrarex.childstory.bookshop.download.DownloadManager;
import com.jalrarex.childstory.bookshop.model.FavoriteManager;
import com.jalrarex.childstory.bookshop.model.ProductManager;
import com.jalrarex.childstory.bookshop.model.VoiceRecordManager;
import com.jalrarex.childstory.bookshop.net.FileUtils;
import com.jalrarex.childstory.bookshop.user.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;

public class ChildStoryApplication extends Application {
    /**
     * Null until onCreate finishes, because it is assigned as the last step.
     */
    private static ChildStoryApplication instance;
    private DownloadManager downloadManager;
    /**
     * Holds the local books. WelcomeActivity adds the copied books to it.
     */
    private ProductManager productManager;
    private FavoriteManager favoriteManager;
    private VoiceRecordManager voiceRecordManager;
    private UserInfo settings;
    private boolean introShown = false;
    private boolean soundEnabled = true;
    /**
     * cacheDelay, requestTimeout and the reading settings below live only in memory. They go back to
     * these defaults, or to 0, whenever the process restarts.
     */
    private int cacheDelay = 50;
    private int requestTimeout = 2000;
    /**
     * Zeroed in onCreate and again by WelcomeActivity.syncBookshop before each sync.
     */
    private int points;
    private int fontSize;
    private int lineSpacing;
    private int pageLimit;

    public static ChildStoryApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 预先加载 AsyncTask 类
        try {
            // Forces AsyncTask to load and initialise here, on the thread that runs onCreate.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        productManager = new ProductManager(this);
        favoriteManager = new FavoriteManager(this);
        voiceRecordManager = new VoiceRecordManager(this);
        downloadManager = new DownloadManager(this);
        points = 0;
        settings = UserInfo.load(this);

        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        // A getInstance call made from the manager constructors above would still see null, since
        // this assignment comes after them.
        instance = this;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public ProductManager getProductManager() {
        return productManager;
    }

    public FavoriteManager getFavoriteManager() {
        return favoriteManager;
    }

    public VoiceRecordManager getVoiceRecordManager() {
        return voiceRecordManager;
    }

    /**
     * Returns true when the stored "Version" differs from the current versionCode, or when the
     * package lookup fails. Otherwise it falls back to "InitFlag", which defaults to true.
     * Example: stored version 3 and current 4 gives true. After recordInstalledVersion stores 4
     * and clears InitFlag, it gives false.
     */
    public boolean isFirstRun() {
        SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        //判断应用版本
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int installedVersion = settings.getInt("Version", 0);
            if (currentVersion != installedVersion) {
                return true;
            }
        } catch (NameNotFoundException e) {
            return true;
        }
        return settings.getBoolean("InitFlag", true);
    }

    /**
     * Clears InitFlag even when the version lookup fails. In that case isFirstRun still returns
     * true through its own lookup failure. commit writes the change synchronously.
     */
    public void recordInstalledVersion() {
        Editor editor = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            editor.putInt("Version", currentVersion);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        editor.putBoolean("InitFlag", false);
        editor.commit();
    }

    public boolean isIntroOpened() {
        SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("OpenIntroFlag", false);
    }

    public void markIntroOpened() {
        Editor editor = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("OpenIntroFlag", true);
        editor.commit();
    }

    public boolean isBookRead() {
        SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("ReadBookFlag", false);
    }

    public void markBookRead() {
        Editor editor = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("ReadBookFlag", true);
        editor.commit();
    }

    /**
     * Expects "date,flag" under "Signin". The result is true only when the date equals
     * FileUtils.getDate() and the flag is not "0". An empty value, a value without exactly one
     * comma, or an earlier date all give false.
     */
    public boolean isSignedInToday() {
        SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String signin = settings.getString("Signin", "");
        if (signin == null || signin.equals("")) {
            return false;
        } else {
            String[] signs = signin.split(",");
            if (signs == null || signs.length != 2) {
                return false;
            } else {
                String curDate = FileUtils.getDate();
                if (!signs[0].equals(curDate) || signs[1].equals("0")) {
                    return false;
                }
            }
        }
        return true;
    }

    public void markSignedInToday() {
        Editor editor = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        // Stores today's date with flag 1, the form isSignedInToday checks.
        editor.putString("Signin", FileUtils.getDate() + ",1");
        editor.commit();
    }

    public int getPlayModel() {
        SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Returns 1 when no play mode was ever stored.
        return settings.getInt("BookPlayModel", 1);
    }

    public void setPlayModel(int playModel) {
        Editor editor = getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("BookPlayModel", playModel);
        editor.commit();
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public UserInfo getSettings() {
        return settings;
    }

    /**
     * Returns true only if the package manager resolves this component. It names a fixed package
     * rather than getPackageName(). Any exception, including a missing component, gives false.
     */
    public boolean isSlidingMenuActivityAvailable() {
        PackageManager packageManager = getPackageManager();
        ComponentName cn = new ComponentName("com.example.childstory.bookshop", "net.slidingmenu.tools.slidingaaxc");
        try {
            packageManager.getActivityInfo(cn, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same check as isSlidingMenuActivityAvailable, for a different activity class.
     */
    public boolean isBaiduAdActivityAvailable() {
        PackageManager packageManager = getPackageManager();
        ComponentName cn = new ComponentName("com.example.childstory.bookshop", "com.baidu.mobads.AppActivity");
        try {
            packageManager.getActivityInfo(cn, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int spacing) {
        this.lineSpacing = spacing;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(int limit) {
        this.pageLimit = limit;
    }

    public boolean isIntroShown() {
        return introShown;
    }

    public void setIntroShown(boolean shown) {
        this.introShown = shown;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    public int getCacheDelay() {
        return cacheDelay;
    }

    public void setCacheDelay(int delay) {
        this.cacheDelay = delay;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int timeout) {
        this.requestTimeout = timeout;
    }
}
