/*
 * Handles the reply to the bookshop sync request that WelcomeActivity.syncBookshop posts. A 200
 * reply body is handed to the same NicknameRequest object that built the payload, and failures are
 * ignored. When the request finishes, a positive free-point count read back from that object is
 * shown to the user as a long toast.
 */
package com.jalrarex.childstory.bookshop;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrarex.childstory.bookshop.request.NicknameRequest;

import org.apache.http.Header;

class BookSyncCallback extends AsyncHttpResponseHandler {
    private final NicknameRequest syncRequest;
    final WelcomeActivity activity;

    BookSyncCallback(WelcomeActivity activity, NicknameRequest syncRequest) {
        this.activity = activity;
        this.syncRequest = syncRequest;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The handler calls onFinish after onSuccess or onFailure, so this reads the point count
        // after any parse has run.
        int point = syncRequest.getFreePoint();
        // The message shows point / 100 with integer division, so 250 points show as 2 and 99
        // points as 0.
        if (point > 0) {
            activity.showMessage("系统提示：您已获得系统赠送的"
                    + point
                    + "蜂蜜(价值"
                    + (point / 100)
                    + "元)，请到书城选购图书！", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Only status 200 is parsed, and any other success code leaves syncRequest unparsed.
        if (statusCode == 200) {
            // Decodes the body with the platform's default charset.
            String response = new String(responseBody);
            syncRequest.parseResponse(response);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
