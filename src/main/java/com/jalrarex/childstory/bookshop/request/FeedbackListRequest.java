/*
 * Fetches feedback entries with command 11, sending only the common fields. parseBody turns each
 * "Appfeed" element into a Resource holding its id, message and answer. It appends these to a list
 * that starts empty and never becomes null.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.model.Resource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListRequest extends ApiRequest {

	private List<Resource> feedbacks;

	public FeedbackListRequest(Context context) {
		super(ApiRequest.COMMAND_11, context);
		this.feedbacks = new ArrayList<Resource>();
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		JSONArray feedbacks = json.getJSONArray("Appfeed");
		for (int i = 0; i < feedbacks.length(); i++) {
			JSONObject feedback = feedbacks.getJSONObject(i);
			int feedbackId = feedback.getInt("Feedbackid");
			String feedMsg = feedback.getString("FeedMsg");
			String answerMsg = feedback.getString("AnswerMsg");
			Resource resource = new Resource(feedbackId, feedMsg, answerMsg);
			this.feedbacks.add(resource);
		}
	}

	@Override
	public void buildPayload() {
		payload = json.toString();
	}
	
	public List<Resource> getFeedbacks() {
		return feedbacks;
	}
}
