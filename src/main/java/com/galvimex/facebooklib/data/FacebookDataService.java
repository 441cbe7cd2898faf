/*
 * Runs each queued request in the background service. The intent carries a worker type ordinal,
 * and the matching worker runs synchronously on the intent's extras. Its result bundle is sent
 * back as a success, while any exception thrown by a worker becomes a failure report with no
 * payload.
 */
package com.galvimex.facebooklib.data;

import android.content.Intent;
import android.os.Bundle;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.facebooklib.workers.DeleteCommentWorker;
import com.galvimex.facebooklib.workers.GetComLikeCount;
import com.galvimex.facebooklib.workers.GetPageWorker;
import com.galvimex.facebooklib.workers.GetPictureDetailsWorker;
import com.galvimex.facebooklib.workers.GetStatusDetailsWorker;
import com.galvimex.facebooklib.workers.GetVideoDetailsWorker;
import com.galvimex.facebooklib.workers.PostCommentWorker;
import com.galvimex.facebooklib.workers.PostLikeWorker;
import com.galvimex.facebooklib.workers.UnlikeWorker;

public class FacebookDataService extends WorkerService {

	/**
	 * Requests carry these constants by ordinal, so the order of the constants is part of the
	 * intent format. Reordering the constants, or inserting one, changes which worker an existing
	 * ordinal selects.
	 */
	public enum WORKER_TYPE {
		POST_COMMENT,
		POST_LIKE,
		POST_UNLIKE,
		DELETE_COMMENT,
		GET_COMLIKES_COUNT,
		GET_PAGE_INFO,
		GET_STATUS_DETAILS,
		GET_PICTURE_DETAILS,
		GET_VIDEO_DETAILS
	}

	@Override
	public void handleIntent(Intent intent, boolean fromCache) {

		// The ordinal must be a valid index into WORKER_TYPE.values(), e.g. 1 selects POST_LIKE.
		// This lookup sits outside the try block.
		int workerTypeOrdinal = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
		WORKER_TYPE workerType = WORKER_TYPE.values()[workerTypeOrdinal];

		try {
			// Each case builds a new worker with this service as its context and passes it the
			// whole extras bundle. It returns right after sendSuccess, so the failure report below
			// is skipped.
			switch (workerType) {
			case GET_COMLIKES_COUNT:
				Bundle result = new GetComLikeCount(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case POST_COMMENT:
				result = new PostCommentWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case POST_LIKE:
				result = new PostLikeWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case POST_UNLIKE:
				result = new UnlikeWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case GET_PAGE_INFO:
				result = new GetPageWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case GET_STATUS_DETAILS:
				result = new GetStatusDetailsWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case GET_PICTURE_DETAILS:
				result = new GetPictureDetailsWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case GET_VIDEO_DETAILS:
				result = new GetVideoDetailsWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			case DELETE_COMMENT:
				result = new DeleteCommentWorker(this).start(intent.getExtras());
				sendSuccess(intent, result);
				return;
			}
		} catch (RuntimeException e) {

		} catch (Exception e) {

		}
		// Every constant has a case that returns, so this line is reached only when a worker
		// throws.
		sendFailure(intent, null);
	}

}
