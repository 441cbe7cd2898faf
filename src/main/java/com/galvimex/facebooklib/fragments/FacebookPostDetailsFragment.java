/*
 * Shows one post with its comments in a paged list and lets the user comment, like, unlike and
 * delete comments. setPost clears the list and the comment box, then redraws the header. As the
 * list's loader, loadItems picks the details worker from the post type and sends the post id with
 * its known comment count. Post, like and delete actions each need the host activity to implement
 * AddPermissionsInterface and grant publish permissions. Post and delete results change the post's
 * own comments list before the list restarts.
 */
package com.galvimex.facebooklib.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.facebooklib.FacebookRequestManagerHelper;
import com.galvimex.facebooklib.R;
import com.galvimex.facebooklib.abstracts.AddPermissionsInterface;
import com.galvimex.facebooklib.abstracts.FacebookDataFragment;
import com.galvimex.facebooklib.abstracts.ListViewLoader;
import com.galvimex.facebooklib.adapters.FBCommentsAdapter;
import com.galvimex.facebooklib.bo.Comment;
import com.galvimex.facebooklib.bo.Post;
import com.galvimex.facebooklib.data.FacebookDataService;
import com.galvimex.facebooklib.views.StatusDetailsListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class FacebookPostDetailsFragment extends FacebookDataFragment implements ListViewLoader, View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected FBCommentsAdapter mAdapter;
	protected StatusDetailsListView mListView;
	protected View mHeader;
	protected Post mPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Resets the views before assigning the post, so comments from the previous post are not kept.
	 * Each view is null-checked because this can be called before onViewCreated.
	 */
	public void setPost(Post post) {

		if (mListView != null) {
			mListView.reset();
		}
		if (mAdapter != null) {
			mAdapter.reset(true);
		}
		EditText edit = (EditText) findViewById(R.id.commentEdit);
		if (edit != null) {
			edit.setText(null);
		}

		mPost = post;
		setHeader();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fgt_facebook_post_details, container, false);
	}

	protected void setHeader() {
		// This needs both a post and an inflated header, so it is called from setPost and from
		// onViewCreated, whichever comes last. The comment count is formatted from the adapter's
		// loaded count and the post's total, e.g. 10 loaded of 25.
		if (mPost != null && mHeader != null) {
			((TextView) mHeader.findViewById(R.id.message)).setText(mPost.message);
			((TextView) mHeader.findViewById(R.id.title)).setText(mPost.name);
			((TextView) mHeader.findViewById(R.id.likes)).setText(mPost.getLikes(getActivity()));
			((TextView) mHeader.findViewById(R.id.date)).setText(mPost.getTime());
			((TextView) mHeader.findViewById(R.id.commentsNumber)).setText(getString(R.string.number_comments, mAdapter.getItemCount(),
					(mPost.comments != null ? mPost.comments.size() : 0)));
			((AsyncImageView) mHeader.findViewById(R.id.image)).setUrl(mPost.picture);
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = (StatusDetailsListView) view.findViewById(R.id.list);
		mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.facebook_post_details_header, null, false);
		mListView.addHeaderView(mHeader);
		mAdapter = new FBCommentsAdapter(getActivity(), this);
		mListView.initListView(mAdapter, this, this);
		findViewById(R.id.post_button).setOnClickListener(this);
		setHeader();
	}

	public void refresh() {

	}

	@Override
	public void onRequestFinishedSuccess(FacebookDataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
			case GET_STATUS_DETAILS:
			case GET_PICTURE_DETAILS:
			case GET_VIDEO_DETAILS:
				ArrayList<Comment> comments = payload.getParcelableArrayList("result");
				mListView.onRequestFinished(comments, mAdapter);
				// The comments show in the list: the screen's loader goes.
				findViewById(R.id.loader).setVisibility(View.GONE);
				setHeader();
			break;
			// After a comment is posted or deleted, the list and adapter are emptied, so the
			// loaded comments and the header count start over; the comment just posted counts in
			// the post's comments, so the reload's window ends with it, and the one deleted leaves
			// them.
			case POST_COMMENT:
				// The new comment is built from a JSON object holding only the id the worker
				// returned, so it counts toward the total but carries no text.
				mPost.comments.add(new Comment(new JSONObject(Collections.singletonMap("id", payload.getString("result")))));
				mListView.reset();
				mAdapter.reset(true);
				setHeader();
			break;
			case DELETE_COMMENT:
				// Removes the first comment whose id matches the returned one. It breaks at once
				// because the for-each iterator cannot continue after a removal from the list.
				for (Comment comment : mPost.comments) {
					if (TextUtils.equals(comment.id, payload.getString("result"))) {
						mPost.comments.remove(comment);
						break;
					}
				}
				mListView.reset();
				mAdapter.reset(true);
				setHeader();
			default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(FacebookDataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
			case GET_STATUS_DETAILS:
			case GET_PICTURE_DETAILS:
			case GET_VIDEO_DETAILS:
				// Ends the list's load as an empty result does, so its spinner row goes.
				mListView.onRequestFinished(null, mAdapter);
				if (getView() != null) {
					// Util.setNoResults is applied only while the fragment still has a view.
					Util.setNoResults(getView());
				}
			break;
			default:
			break;
		}
	}

	@Override
	public void loadItems(FacebookDataService.WORKER_TYPE workerType, Bundle bundle) {
		bundle.putString("postId", mPost.id);
		bundle.putInt("comments", mPost.comments.size());
		// Link and video posts both use the video worker. A type other than the four listed sends
		// no request.
		if (mPost.type.equals("link")) {
			loadRequest(FacebookDataService.WORKER_TYPE.GET_VIDEO_DETAILS, bundle);
		} else if (mPost.type.equals("photo")) {
			loadRequest(FacebookDataService.WORKER_TYPE.GET_PICTURE_DETAILS, bundle);
		} else if (mPost.type.equals("video")) {
			loadRequest(FacebookDataService.WORKER_TYPE.GET_VIDEO_DETAILS, bundle);
		} else if (mPost.type.equals("status")) {
			loadRequest(FacebookDataService.WORKER_TYPE.GET_STATUS_DETAILS, bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Position 0 is the header row; when the post has a link, tapping it opens that link with
		// ACTION_VIEW.
		if (position == 0) {
			if (!TextUtils.isEmpty(mPost.link)) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(mPost.link));
				startActivity(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.post_button) {
			EditText edit = (EditText) findViewById(R.id.commentEdit);
			String comment = edit.getText().toString();
			// The comment is sent only when it is non-empty and publish permission is granted. The
			// box is then cleared and the soft keyboard hidden.
			if (edit != null && !TextUtils.isEmpty(comment) && (getActivity() instanceof AddPermissionsInterface)
					&& ((AddPermissionsInterface) getActivity()).checkPublishPermissions()) {
				loadRequest(FacebookDataService.WORKER_TYPE.POST_COMMENT, FacebookRequestManagerHelper.getPostCommentBundle(mPost.id, comment));
				edit.setText(null);
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		} else if (v.getId() == R.id.like_button) {
			// The button's tag holds its Comment. The like state, button text and list are updated
			// at once, before the request returns, and the unlike request uses the same bundle
			// helper as the like.
			Comment comment = (Comment) v.getTag();
			if ((getActivity() instanceof AddPermissionsInterface) && ((AddPermissionsInterface) getActivity()).checkPublishPermissions()) {
				if (!comment.user_likes) {
					loadRequest(FacebookDataService.WORKER_TYPE.POST_LIKE, FacebookRequestManagerHelper.getPostLikeBundle(comment.id));
					((Button) v.findViewById(R.id.like_button)).setText(R.string.unlike);
					comment.user_likes = true;
				} else {
					loadRequest(FacebookDataService.WORKER_TYPE.POST_UNLIKE, FacebookRequestManagerHelper.getPostLikeBundle(comment.id));
					((Button) v.findViewById(R.id.like_button)).setText(R.string.like);
					comment.user_likes = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.delete_button) {
			Comment comment = (Comment) v.getTag();
			if ((getActivity() instanceof AddPermissionsInterface) && ((AddPermissionsInterface) getActivity()).checkPublishPermissions()) {
				// Delete is sent with the like bundle helper for the comment id. can_remove is
				// cleared right away, ahead of the DELETE_COMMENT result.
				loadRequest(FacebookDataService.WORKER_TYPE.DELETE_COMMENT, FacebookRequestManagerHelper.getPostLikeBundle(comment.id));
				comment.can_remove = false;
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
