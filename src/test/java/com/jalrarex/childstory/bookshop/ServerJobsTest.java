/*
 * Drives the app's requests against the local BookServer under Robolectric, and checks what each
 * reply leaves behind: shared preferences, the login broadcast, the category table, the
 * application settings and the parsed fields of each request. Every test first calls
 * TestSupport.server(), which starts the server once and mounts storage. Replies come back through
 * the main looper, so every wait goes through TestSupport.waitUntil, which idles the looper
 * between checks. Requests that the app sends without a callback of its own go through post, which
 * builds the payload, posts it and parses the body into the same request object before handing it
 * back.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import bookserver.BookServer;

import com.jalrarex.childstory.bookshop.database.CategoryDao;
import com.jalrarex.childstory.bookshop.model.Catalog;
import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.model.Resource;
import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.jalrarex.childstory.bookshop.request.ApiRequest;
import com.jalrarex.childstory.bookshop.request.BookListRequest;
import com.jalrarex.childstory.bookshop.request.CategoryRequest;
import com.jalrarex.childstory.bookshop.request.ContextRequest;
import com.jalrarex.childstory.bookshop.request.FeedbackListRequest;
import com.jalrarex.childstory.bookshop.request.LoginRequest;
import com.jalrarex.childstory.bookshop.request.MessageRequest;
import com.jalrarex.childstory.bookshop.request.PriceRequest;
import com.jalrarex.childstory.bookshop.request.StatisticsRequest;
import com.jalrarex.childstory.bookshop.user.UserInfo;
import com.jalrarex.childstory.bookshop.widget.BookFavLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The jobs that talk to the book server: welcome sync, login, the bookshop's requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Action of the broadcasts that logins() collects; an accepted login is expected to send one
     * and a refused login none.
     */
    private static final String LOGIN = "com.example.childstory.bookshop.Login";

    @Test
    public void welcomeSyncSavesTheDevicesBabyInfoAndShowsTheFreePoints() {
        TestSupport.server();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class);
        // A phone of its own (first sync: free points), whose user logged in from it before the app was set up again.
        shadowOf((TelephonyManager) welcome.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("welcome");
        // Logs in first, so a saved user ID is already on the phone when the welcome screen syncs;
        // the wait on the next line keeps setup from starting before that reply has been read.
        UserInfo.login(welcome.get(), "13800138000", "123456");
        TestSupport.waitUntil(() -> prefs().contains("UserInfo_UserID"));
        ChildStoryApplication.getInstance().getSettings().setSynced(false); // as a fresh process has it

        // setup runs create, start and resume; the toast that the next wait looks for is expected
        // to carry the free points from the sync.
        welcome.setup();
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        TestSupport.waitUntil(welcome.get()::isFinishing); // the welcome thread is done

        // These values are read only once the screen is finishing, so the sync has ended before
        // any of them is checked.
        assertEquals("小星星", prefs().getString("UserInfo_NickName", null));
        assertEquals(UserInfo.SEX_BOY, prefs().getInt("UserInfo_BabySex", -1));
        assertEquals(UserInfo.AGE_RANGE_1, prefs().getInt("UserInfo_BabyAgeRange", -1));
        // The toast uses a custom view, so its text is read from the tvMessage TextView rather
        // than from the toast itself.
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(shown, shown.contains("250蜂蜜(价值2元)"));
    }

    @Test
    public void loginSavesAKnownUserAndRefusesAWrongPassword() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("login"); // a phone of its own
        // A wrong password first: the refusal must leave no user ID behind and send no login
        // broadcast.
        UserInfo.login(app, "13800138000", "654321");
        // The page limit is filled from the head of any reply, refused ones included, so its
        // turning positive marks that the refusal has been read.
        TestSupport.waitUntil(() -> ChildStoryApplication.getInstance().getPageLimit() > 0); // reply read
        assertFalse(prefs().contains("UserInfo_UserID"));
        assertTrue(logins().isEmpty());

        // The right password; this check passes only if a reply that is handled after a heap
        // collection is still saved and still broadcast.
        UserInfo.login(app, "13800138000", "123456");
        TestSupport.collectBeforeReplies(); // the reply waits in the main looper while the heap is collected
        TestSupport.waitUntil(() -> !logins().isEmpty());
        // The user ID comes from the server's reply, and the phone number is kept as it was passed
        // to login.
        assertEquals("1001", prefs().getString("UserInfo_UserID", null));
        assertEquals("13800138000", prefs().getString("UserInfo_Phone", null));
        assertFalse(prefs().contains("UserInfo_Password")); // no password is kept in plain text
    }

    @Test
    public void bookListDetailAndPriceCarryTheCatalogue() {
        BookServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The list for COMMAND_TYPE_1 holds three books; the third, whose files sit under
        // books/3/, is checked field by field.
        List<Product> books = post(new BookListRequest(app, BookListRequest.COMMAND_TYPE_1, 0, "", "", 0)).getBooks();
        assertEquals(3, books.size());
        Product listed = books.get(2);
        assertEquals("星星睡觉了", listed.title);
        assertEquals(300, listed.getInfo().price);
        assertEquals("童话,0-3岁", listed.getInfo().category);
        // The archive, sample and cover addresses are built on server.baseUrl(), so they follow
        // whatever address the server was started on.
        assertEquals(server.baseUrl() + "books/3/book3.zip", listed.url);
        assertEquals(server.baseUrl() + "books/3/sample/book3.zip", listed.getInfo().sampleUrl);
        assertEquals(server.baseUrl() + "books/3/cover.png", listed.coverUrl);

        // A favourite opens the book's page with the server's detail.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding a Favorite for book 3 and clicking it should fetch the detail and start the
        // book's page with a Product in the extra named Product.
        BookFavLayout fav = new BookFavLayout(host);
        fav.bind(new Favorite(3, "星星睡觉了", ""), null, null);
        fav.performClick();
        // The one-slot array lets the lambda hand out the intent it found; getNextStartedActivity
        // removes each intent it returns, so the intent has to be kept on the first hit.
        Intent[] page = {null};
        TestSupport.waitUntil(() -> (page[0] = shadowOf(host).getNextStartedActivity()) != null);
        Product detail = (Product) page[0].getSerializableExtra("Product");
        // The detail must agree with the list entry on title, archive, sample, summary and price,
        // so both replies describe the same book.
        assertEquals(listed.title, detail.title);
        assertEquals(listed.url, detail.url);
        assertEquals(listed.getInfo().sampleUrl, detail.getInfo().sampleUrl);
        assertEquals(listed.getInfo().summary, detail.getInfo().summary);
        assertEquals(300, detail.getInfo().price);

        // PriceRequest for book 3 reads the same price, 300, that the list and the detail carry.
        assertEquals(300, post(new PriceRequest(app, 3)).getPrice());
    }

    @Test
    public void categoriesAreSavedAndReadBack() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // post returns only after the reply is parsed, and the categories are then read from
        // CategoryDao, so parsing is expected to have stored them there.
        post(new CategoryRequest(app));
        List<Catalog> roots = new CategoryDao(app).getRootCategories();
        assertEquals(2, roots.size());
        assertEquals("主题", roots.get(0).name);
        assertEquals(2, roots.get(0).getEntries().size());
        assertEquals(12, roots.get(0).getEntries().get(1).id);
        assertEquals("动物", roots.get(0).getEntries().get(1).name);
        assertEquals("3-6岁", roots.get(1).getEntries().get(1).name);
    }

    @Test
    public void feedbackIsStoredAndListed() {
        BookServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The sent text must turn up both in server.feedback() and as the last entry of the list
        // that follows.
        assertEquals(ApiRequest.STATUS_SUCCESS, post(new ContextRequest(app, "希望多一些动物的书")).getResultCode());
        assertTrue(server.feedback().contains("希望多一些动物的书"));

        // The list begins with a fixed first entry and ends with the feedback just sent, whose
        // path is empty.
        List<Resource> list = post(new FeedbackListRequest(app)).getFeedbacks();
        assertEquals("怎样获得蜂蜜？", list.get(0).getName());
        Resource mine = list.get(list.size() - 1);
        assertEquals("希望多一些动物的书", mine.getName());
        assertEquals("", mine.getPath());
    }

    @Test
    public void messageAndStatistics() {
        BookServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The title and info of the reply are read straight from the request object that post
        // returns.
        MessageRequest message = post(new MessageRequest(app, 0));
        assertEquals("新书上架", message.getTitle());
        assertEquals("每天登录赠送10个蜂蜜", message.getInfo());

        // sendCount returns no result to read, so the server's count is compared with its value
        // before the call, and counts left by earlier calls do not matter.
        int before = server.count(StatisticsRequest.COUNT_TYPE_2);
        StatisticsRequest.sendCount(app, 3, StatisticsRequest.COUNT_TYPE_2);
        TestSupport.waitUntil(() -> server.count(StatisticsRequest.COUNT_TYPE_2) == before + 1);
    }

    @Test
    public void replyHeadGoesToTheSettingsAndBadRepliesGiveTheirCodes() {
        BookServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Even a refused login carries the reply head, which is expected to fill the application
        // settings checked below.
        LoginRequest refused = post(new LoginRequest(app, "13800138000", "654321"));
        assertEquals(ApiRequest.STATUS_FAILED, refused.getResultCode());
        assertEquals("手机号或密码错误", refused.getFailureMessage());
        ChildStoryApplication settings = ChildStoryApplication.getInstance();
        assertEquals(server.points(""), settings.getPoints());
        assertEquals(2, settings.getPageLimit());
        assertEquals(20, settings.getCacheDelay());
        assertEquals(5000, settings.getRequestTimeout());
        assertFalse(settings.isIntroShown());

        // parseResponse can be called again on the same object: an empty body gives
        // STATUS_NO_RESPONSE, and a body that is not in the reply format gives STATUS_PARSE_ERROR.
        refused.parseResponse("");
        assertEquals(ApiRequest.STATUS_NO_RESPONSE, refused.getResultCode());
        refused.parseResponse("<html>busy</html>");
        assertEquals(ApiRequest.STATUS_PARSE_ERROR, refused.getResultCode());
    }

    private static SharedPreferences prefs() {
        // The app's preferences file, where the UserInfo_ keys checked above are kept.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ConfigFile", Context.MODE_PRIVATE);
    }

    private static List<Intent> logins() {
        // Every broadcast sent so far that has the login action; the list is not cleared here, so
        // it only grows within a test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> LOGIN.equals(i.getAction())).collect(Collectors.toList());
    }

    /** Posts a request where the app has no callback of its own for it, and reads the reply as they do. */
    private static <T extends ApiRequest> T post(T request) {
        // The payload has to be built before getPayload reads it on the next line.
        request.buildPayload();
        // A one-slot array, because the anonymous handler and the lambda can only use effectively
        // final locals.
        boolean[] done = {false};
        HttpHelper.postJson(AppConstants.POST_URL, request.getPayload(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body becomes a String in the platform charset and is parsed into the same
                // request that the caller gets back.
                request.parseResponse(new String(responseBody));
            }

            // A failure parses nothing, so the request keeps whatever result code it had before.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                // AsyncHttpResponseHandler calls onFinish after success and after failure alike,
                // so the wait below ends either way.
                done[0] = true;
            }
        });
        // The handler's callbacks run on the main looper, which waitUntil idles, so the reply is
        // parsed before the request is returned.
        TestSupport.waitUntil(() -> done[0]);
        return request;
    }
}
