/*
 * Holds one process-wide instance with the board pages and, for each board, its article pages, a
 * flat list of every article loaded and the articles already read. The load methods return
 * AsyncTasks that the caller starts. Each task's onPostExecute writes into the caches on the main
 * thread and then calls the caller's callback. asyncGetInfoTopic also records the current board,
 * which getMoreInfo uses to fetch the next page as the detail screens reach the end. The maps are
 * handed out as they are and shared with every screen that reads them.
 */
package com.pelmevex.android.ui.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.pelmevex.android.constant.ABMInfoLayoutConstant;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared caches: the boards split into channel pages, and per board the article pages,
 * all articles loaded so far and the articles read, with the tasks that fill them.
 */
public class ABMGlobalHelper implements ABMInfoLayoutConstant {

	private static ABMGlobalHelper globalHelper;

	private Context context;
	private BoardService boardService;
	private InfoService infoService;

	/** Channel page (from 1) → the boards on it. */
	private Map<Integer, List<BoardModel>> allBoardCacheMap = new HashMap<Integer, List<BoardModel>>();
	/** Board id → its articles in list order, all pages loaded so far. */
	private Map<Long, List<InfoTopicModel>> allInfoTopicMap = new HashMap<Long, List<InfoTopicModel>>();
	/** Board id → list page (from 0) → the articles on it. */
	private Map<Long, Map<Integer, List<InfoTopicModel>>> allTopicCacheMap = new HashMap<Long, Map<Integer, List<InfoTopicModel>>>();
	/** Board id → article id → the article read. */
	private Map<Long, Map<Long, InfoPostModel>> allPostCacheMap = new HashMap<Long, Map<Long, InfoPostModel>>();

	/** The board whose articles were asked for last: the one the detail screens page through. */
	private long currentBoardId;
	private FastChangeItemCallback fastChangeItemCallback;
	/** The last next-page load started by getMoreInfo. */
	private GetInfoTopicAsyncTask moreInfoTask;

	private ABMGlobalHelper(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		boardService = new BoardServiceImpl(this.context);
		infoService = new InfoServiceImpl(this.context);
	}

	/**
	 * synchronized so two first callers cannot create two instances; any context passed after the
	 * first is ignored.
	 */
	public static synchronized ABMGlobalHelper getInstance(Context context) {
		if (globalHelper == null) {
			globalHelper = new ABMGlobalHelper(context);
		}
		return globalHelper;
	}

	public Map<Integer, List<BoardModel>> getAllBoardCacheMap() {
		return allBoardCacheMap;
	}

	public Map<Long, List<InfoTopicModel>> getAllInfoTopicMap() {
		return allInfoTopicMap;
	}

	public Map<Long, Map<Integer, List<InfoTopicModel>>> getAllTopicCacheMap() {
		return allTopicCacheMap;
	}

	public Map<Long, Map<Long, InfoPostModel>> getAllPostCacheMap() {
		return allPostCacheMap;
	}

	public void setFastChangeItemCallback(FastChangeItemCallback fastChangeItemCallback) {
		this.fastChangeItemCallback = fastChangeItemCallback;
	}

	/** The detail screen's way to a position, for FastChangeDetailItemActivity. */
	public FastChangeItemCallback getFastChangeItemCallback() {
		return fastChangeItemCallback;
	}

	/**
	 * Loads the boards (from the device's copy when useCache and one is kept, else from the server)
	 * and splits them into channel pages of CHANNEL3_PAGESIZE. When loading fails the pages stay as
	 * they were.
	 */
	public Map<Integer, List<BoardModel>> syncGetBoardMap(boolean useCache) {
		// Without useCache the device's copy is skipped; with it, a missing copy falls back to the
		// network.
		ForumModel forumModel = useCache ? boardService.getForumInfo() : null;
		if (forumModel == null) {
			forumModel = boardService.getForumInfoByNet();
		}
		// On any failure the previous pages are returned unchanged, which may mean empty ones on a
		// first run.
		if (forumModel == null || !StringUtil.isEmpty(forumModel.getErrorCode()) || forumModel.getBoardCategoryList() == null) {
			return allBoardCacheMap;
		}
		List<BoardModel> boards = new ArrayList<BoardModel>();
		for (BoardCategoryModel category : forumModel.getBoardCategoryList()) {
			for (BoardModel board : category.getBoardList()) {
				// A category shown in two columns holds its boards in pairs (the second may be null).
				if (board.getBoards() == null) {
					boards.add(board);
				} else {
					for (BoardModel pairBoard : board.getBoards()) {
						if (pairBoard != null) {
							boards.add(pairBoard);
						}
					}
				}
			}
		}
		Map<Integer, List<BoardModel>> boardMap = new HashMap<Integer, List<BoardModel>>();
		// Pages are numbered from 1: if CHANNEL3_PAGESIZE were 8, 19 boards would give page 1
		// boards 0–7, page 2 boards 8–15 and page 3 boards 16–18.
		for (int i = 0; i < boards.size(); i += CHANNEL3_PAGESIZE) {
			// Each page gets its own copy of the sublist, so it does not depend on the local
			// boards list.
			boardMap.put(i / CHANNEL3_PAGESIZE + 1, new ArrayList<BoardModel>(boards.subList(i, Math.min(i + CHANNEL3_PAGESIZE, boards.size()))));
		}
		// The map is cleared and refilled rather than replaced, so callers already holding it see
		// the new pages.
		synchronized (allBoardCacheMap) {
			allBoardCacheMap.clear();
			allBoardCacheMap.putAll(boardMap);
		}
		return allBoardCacheMap;
	}

	/** A task (not yet started) that loads a page of a board's articles into the caches. */
	public GetInfoTopicAsyncTask asyncGetInfoTopic(long boardId, int page, InfoTopicCallback callback) {
		// Recorded when the task is made, not when it finishes, so getMoreInfo follows the board
		// asked for last.
		currentBoardId = boardId;
		return new GetInfoTopicAsyncTask(boardId, page, callback);
	}

	/** A task (not yet started) that gives an article, from the cache when isLoadCache and read before. */
	public GetInfoPostAsyncTask asyncGetInfoPost(long boardId, long topicId, boolean isLoadCache, InfoPostCallback callback) {
		return new GetInfoPostAsyncTask(boardId, topicId, isLoadCache, callback);
	}

	/**
	 * Called as the detail screens page through the current board: on its last loaded article the
	 * next page of articles is loaded, so paging can go on.
	 */
	public void getMoreInfo(int position) {
		List<InfoTopicModel> infoTopicList = allInfoTopicMap.get(currentBoardId);
		// Acts only on the last article loaded: with 40 loaded, only position 39 does anything.
		if (infoTopicList != null && position == infoTopicList.size() - 1) {
			// With LIST3_PAGESIZE 20 and 40 articles loaded, the next page is 40 / 20 + 1 = 3.
			int page = infoTopicList.size() / LIST3_PAGESIZE + 1;
			// A size that is not a multiple of the page size means the last page came back short
			// and the board has no more. A new task starts only when none exists, the last one has
			// finished, or the last one was for another board.
			if (infoTopicList.size() % LIST3_PAGESIZE == 0 && (moreInfoTask == null
					|| moreInfoTask.getStatus() == AsyncTask.Status.FINISHED || moreInfoTask.boardId != currentBoardId)) {
				// No callback: the result only reaches the caches, where it is appended to the
				// board's list in allInfoTopicMap.
				moreInfoTask = new GetInfoTopicAsyncTask(currentBoardId, page, null);
				moreInfoTask.execute();
			}
		}
	}

	/** Keeps a page of articles that loaded without error. */
	private void cacheInfoTopic(long boardId, int page, List<InfoTopicModel> infoTopicList) {
		// Nothing is cached for a null or empty result, or for one whose first entry carries an
		// error code.
		if (infoTopicList == null || infoTopicList.isEmpty() || !StringUtil.isEmpty(infoTopicList.get(0).getErrorCode())) {
			return;
		}
		Map<Integer, List<InfoTopicModel>> pageMap = allTopicCacheMap.get(boardId);
		// Page 1 starts the board's page map afresh, so a reload drops later pages; every page is
		// stored under page - 1.
		if (pageMap == null || page == 1) {
			pageMap = new HashMap<Integer, List<InfoTopicModel>>();
			allTopicCacheMap.put(boardId, pageMap);
		}
		pageMap.put(page - 1, infoTopicList);
		List<InfoTopicModel> all = allInfoTopicMap.get(boardId);
		// Page 1 also puts a new flat list in the map; anyone still holding the old list keeps it
		// unchanged.
		if (all == null || page == 1) {
			all = new ArrayList<InfoTopicModel>();
			allInfoTopicMap.put(boardId, all);
		}
		// Pages are appended in the order their tasks finish.
		all.addAll(infoTopicList);
	}

	public class GetInfoTopicAsyncTask extends AsyncTask<Void, Void, List<InfoTopicModel>> {
		private long boardId;
		private int page;
		private InfoTopicCallback callback;

		public GetInfoTopicAsyncTask(long boardId, int page, InfoTopicCallback callback) {
			this.boardId = boardId;
			this.page = page;
			this.callback = callback;
		}

		@Override
		protected List<InfoTopicModel> doInBackground(Void... params) {
			// Runs off the main thread; caching waits for onPostExecute on the main thread.
			return infoService.getInfoTopicList(boardId, page, LIST3_PAGESIZE);
		}

		@Override
		protected void onPostExecute(List<InfoTopicModel> result) {
			cacheInfoTopic(boardId, page, result);
			if (callback != null) {
				// The callback gets the raw result, errors and empty lists included, and must
				// check it itself.
				callback.onInfoTopicCallBack(result);
			}
		}
	}

	public class GetInfoPostAsyncTask extends AsyncTask<Void, Void, InfoPostModel> {
		private long boardId;
		private long topicId;
		private boolean isLoadCache;
		private InfoPostCallback callback;

		public GetInfoPostAsyncTask(long boardId, long topicId, boolean isLoadCache, InfoPostCallback callback) {
			this.boardId = boardId;
			this.topicId = topicId;
			this.isLoadCache = isLoadCache;
			this.callback = callback;
		}

		@Override
		protected InfoPostModel doInBackground(Void... params) {
			Map<Long, InfoPostModel> postMap = allPostCacheMap.get(boardId);
			// The network is skipped only when isLoadCache is set and the article is cached;
			// otherwise it is fetched again and replaces the cached copy.
			if (isLoadCache && postMap != null && postMap.get(topicId) != null) {
				return postMap.get(topicId);
			}
			return infoService.getInfoPost(boardId, topicId);
		}

		@Override
		protected void onPostExecute(InfoPostModel result) {
			// Only an error-free article is cached, but the callback is called either way, with a
			// null or error result too.
			if (result != null && StringUtil.isEmpty(result.getErrorCode())) {
				Map<Long, InfoPostModel> postMap = allPostCacheMap.get(boardId);
				if (postMap == null) {
					postMap = new HashMap<Long, InfoPostModel>();
					allPostCacheMap.put(boardId, postMap);
				}
				postMap.put(topicId, result);
			}
			// callback is called without a null check, so every task must be given one.
			callback.onInfoPostCallBack(result);
		}
	}

	public interface InfoTopicCallback {
		void onInfoTopicCallBack(List<InfoTopicModel> infoTopicList);
	}

	public interface InfoPostCallback {
		void onInfoPostCallBack(InfoPostModel infoPostModel);
	}

	public interface FastChangeItemCallback {
		void gotoItem(int position);
	}
}
