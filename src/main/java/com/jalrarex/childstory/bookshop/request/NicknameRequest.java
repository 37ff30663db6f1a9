/*
 * Reads the child's nickname, sex and age group from the server with command 4. It stores them
 * locally only the first time.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.user.UserInfo;

import org.json.JSONObject;

public class NicknameRequest extends ApiRequest {

	/**
	 * Holds the same Context that was passed to super, so it hides the inherited field with the
	 * same object.
	 */
	private Context context;
	
	public NicknameRequest(Context context) {
		super(ApiRequest.COMMAND_4, context);
		this.context = context;
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		String nickname = json.getString("Nickname");
		// Sex and Agegroup must be present even when the nickname is empty, or the parse fails.
		int babySex = json.getInt("Sex");
		int babyAge = json.getInt("Agegroup");
		if (nickname != null && nickname.length() > 0) {
			// Only the first non-empty nickname is stored. Setting synced to true makes later
			// replies leave the saved values alone.
			if (!ChildStoryApplication.getInstance().getSettings().isSynced()) {
				UserInfo.saveBabyInfo(context, nickname, babySex, babyAge);
				ChildStoryApplication.getInstance().getSettings().setSynced(true);
				ChildStoryApplication.getInstance().getSettings().nickName = nickname;
				ChildStoryApplication.getInstance().getSettings().babySex = babySex;
				ChildStoryApplication.getInstance().getSettings().babyAgeRange = babyAge;
			}
		}
	}

	@Override
	public void buildPayload() {
		payload = json.toString();
	}
}
