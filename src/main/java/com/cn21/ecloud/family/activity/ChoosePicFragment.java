/*
 * Lets the user browse a cloud folder tree, tick one file and hand it on: either to a share-link
 * request or, as a local file Uri, back to the calling activity, optionally after a square crop.
 * Navigation goes through folderStack. Each folder is first drawn from the in-memory listCache or
 * from fileCache, then refreshed by a NetworkAsyncTask whose result flows through deliverResult
 * and onLoadFinished into showList and FileAdapter. A first-page refresh can compare the folder's
 * rev with the stored FileListHistory and skip the listing when nothing changed. Paging, sort
 * order, load mode and selection (mState, selectionStack) are fields shared by these steps, and
 * each network load cancels the previous task and leaves selection mode first.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn21.a.cache.LruCache;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.EditLayoutController;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileDownloader;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NavigationStack;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PathStack;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Fragment with argument constructors, which the lint suppression permits; when the system
 * recreates it, the no-argument constructor runs and only model, root id and title come back from
 * the saved bundle, while both flags take their defaults.
 */
@SuppressLint("ValidFragment")
public class ChoosePicFragment extends UsageTrackingFragment {
	/**
	 * When shareFlag or saveFlag is true, confirming a selection goes to shareFile instead of
	 * returning a local file.
	 */
	private boolean shareFlag = false;
	private boolean saveFlag = false;
	/**
	 * 0 or 1 when built by the three-argument constructor; picks the root id (-11 or -10), the
	 * default title, the bottom bar variant and the fallback in getCurrentFolderId.
	 */
	private int model;
	private FileListCache fileCache = FileListCache.getCloud(ApplicationEx.app);
	private XListView mListView = null;
	/**
	 * Rows of the shown listing, folders before files; an index here equals the adapter position
	 * and is the position stored in selectionStack entries.
	 */
	private LinkedList<FolderOrFile> items = null;
	private List<File> fileEntries = null;
	/**
	 * Last started listing task, kept so cancelLoading can cancel it and remove it from the
	 * activity's auto-cancel set.
	 */
	private NetworkAsyncTask<Object, Void, FileList> currentTask = null;
	private FileAdapter adapter;
	/**
	 * Navigation path; the top entry is the folder being shown and loaded.
	 */
	private PathStack folderStack = new PathStack();
	/**
	 * 0 is plain browsing and 1 is selection mode with the bottom bar; in 2 or 3 the row
	 * checkboxes are hidden. Changed only through setState.
	 */
	private int mState = 0;
	public boolean allSelected = false;
	public FileList currentList = null;
	/**
	 * In-memory listings keyed by folder id, holding the rows loaded so far; consulted before
	 * fileCache when a folder is opened.
	 */
	private LruCache<Long, FileList> listCache = new LruCache<Long, FileList>(
			cacheCapacity, cacheSegments);
	private long rootFolderId;
	private String rootFolderTitle;
	/**
	 * Rev and refresh time of the shown folder; a freshly fetched rev is compared with it to
	 * decide whether a reload can be skipped.
	 */
	private FileListHistory folderHistory;
	private final static int cacheCapacity = 25;
	private final static int cacheSegments = 10;
	private final static int defaultPageSize = 30;
	/**
	 * Number of pages currently shown, e.g. 2 when 45 rows came from cache with pageSize 30.
	 */
	private int pageIndex = 1;
	private int pageSize = defaultPageSize;
	/**
	 * Order mode of the current listing; loadNextPage passes it on as the media type of the next
	 * request. lastLoadMode holds the value before the last recordLoadMode.
	 */
	private int loadMode;
	private int lastLoadMode;
	private String sortField;
	private boolean sortAscending;
	/**
	 * Sort of the last completed load; when it differs from sortField/sortAscending the rev
	 * shortcut is skipped and the folder is refetched.
	 */
	private String lastSortField;
	private boolean lastSortAscending;
	private final int ORDER_MODE_INITIAL = 0;
	private final int ORDER_MODE_NEXT = 1;
	/**
	 * Values sent as orderBy to listFiles.
	 */
	private final String SORT_BY_NAME = "filename";
	private final String SORT_BY_SIZE = "filesize";
	private final String SORT_BY_TIME = "lastOpTime";

	/**
	 * Uses an explicit root folder and title; model still chooses the bottom bar variant, the
	 * fallback in getCurrentFolderId and, if the title is empty, the default title.
	 */
	public ChoosePicFragment(int model, long rootFolderId,
			String rootFolderTitle, boolean isShare, boolean saveFlag) {
		this.model = model;
		this.rootFolderId = rootFolderId;
		this.rootFolderTitle = rootFolderTitle;
		this.shareFlag = isShare;
		this.saveFlag = saveFlag;
	}

	public ChoosePicFragment(int model, boolean shareFlag, boolean saveFlag) {
		this.model = model;
		this.shareFlag = shareFlag;
		this.saveFlag = saveFlag;
		// Model 0 browses from root id -11 and model 1 from -10; any other model has no default
		// root and is rejected.
		if (this.model == 0) {
			this.rootFolderId = -11L;
		} else if (this.model == 1) {
			this.rootFolderId = -10L;
		} else {
			throw new IllegalArgumentException(
					"please call ChoosePicFragMent(int model,long rootFolderId) with rootFolderId");
		}
	}

	/**
	 * Used when the system recreates the fragment; onCreate then restores model, root id and title
	 * from the bundle.
	 */
	public ChoosePicFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys must stay identical to those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			model = savedInstanceState.getInt("modle");
			rootFolderId = savedInstanceState.getLong("rootfolderid");
			rootFolderTitle = savedInstanceState.getString("rootFolderTitle");
		}
		// Default title: model 1 uses the safebox string, every other model the file-manage
		// string.
		if (TextUtils.isEmpty(rootFolderTitle)) {
			if (model == 1) {
				rootFolderTitle = getActivity().getResources().getString(
						R.string.safebox);
			} else {
				rootFolderTitle = getActivity().getResources().getString(
						R.string.filemanage);
			}
		}
		// Starting with lastSort equal to the current sort and both load modes at initial makes
		// the first refresh eligible for the rev shortcut.
		loadSortSettings(ApplicationEx.app);
		resetPaging();
		Logger2.debug("ChoosePicFragMent", "onCreate()");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("modle", model);
		outState.putLong("rootfolderid", rootFolderId);
		outState.putString("rootFolderTitle", rootFolderTitle);
		Logger2.debug("ChoosePicFragMent", "onSaveInstanceState");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment_choosefile, null);
		// Edit bars and the sliding drawer of the shared layout are not used by this fragment.
		view.findViewById(R.id.edit_bars).setVisibility(View.GONE);
		view.findViewById(R.id.sliding_drawer).setVisibility(View.GONE);
		mListView = (XListView) view.findViewById(R.id.listview);
		// 设置下拉刷新和加载
		mListView.setXListViewListener(xListViewListener);
		// 设置item分割线是否显示
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(mOnItemClickListener);
		Logger2.debug("ChoosePicFragMent", "onCreateView()");
		return view;
	}

	/**
	 * Reloads page 1 under another order mode. Modes 1 to 4 send flag 1 to listFiles, others flag
	 * 0; the mode itself travels as the media type, so only mode 0 can take the unchanged-rev
	 * shortcut.
	 */
	public void loadPageByMode(int orderMode) {
		cancelLoading();
		exitSelectionMode();
		recordLoadMode(orderMode);
		int flag = 0;
		switch (orderMode) {
		case 1:
		case 2:
		case 3:
		case 4:
			flag = 1;
			break;
		default:
			break;
		}
		long folderId = folderStack.peekId();
		// A programmatic load clears pullRefreshing so the task shows its loading dialog.
		pullRefreshing = false;
		startFileTask(folderId, flag, 13, orderMode, 1, pageSize, sortField,
				sortAscending, 0);
	}

	/**
	 * Pull-to-refresh and resort entry point: page 1 with media type 0 in ORDER_MODE_INITIAL.
	 */
	public void reloadFirstPage() {
		cancelLoading();
		exitSelectionMode();
		recordLoadMode(ORDER_MODE_INITIAL);
		startFileTask(folderStack.peekId(), 0, 13, 0, 1, pageSize, sortField,
				sortAscending, 0);
	}

	/**
	 * Asks for the page after those shown, in the current order mode and in ORDER_MODE_NEXT;
	 * this.pageIndex only moves when onLoadFinished accepts the result.
	 */
	private void loadNextPage() {
		cancelLoading();
		exitSelectionMode();
		long folderId = folderStack.peekId();
		int pageIndex = this.pageIndex + 1;
		startFileTask(folderId, 0, 13, loadMode, pageIndex, pageSize,
				sortField, sortAscending, 1);
	}

	/**
	 * Runs after every task, the cancel path included. It stops the list spinners, stores this
	 * request's sort as the last sort and, when there is no error, enables load-more only after a
	 * full page (fewer rows than pageSize means the end), then decides what to cache and show.
	 */
	private void onLoadFinished(boolean changed, long folderId, FileList result,
			int mediaType, String sortField, boolean asc, int loadMode,
			int pageSize, int pageIndex, Throwable error) {
		pullRefreshing = false;
		lastSortAscending = asc;
		lastSortField = sortField;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(folderHistory.lastRefreshTime);
		int totalSize = 0;
		if (result != null) {
			int folderSize = result.folderList == null ? 0
					: result.folderList.size();
			int fileSize = result.fileList == null ? 0
					: result.fileList.size();
			totalSize = folderSize + fileSize;
		}
		// Initial mode: only a changed, error-free result replaces the list; an unchanged folder
		// keeps what is already shown.
		if (loadMode == ORDER_MODE_INITIAL) {
			if (error == null && changed) {
				this.pageIndex = 1;
				if (totalSize >= pageSize) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				if (totalSize > 0) {
					listCache.put(folderId, result);
				}
				showList(result, loadMode, changed);
			}
		} else {
			if (error == null) {
				FileList targetList = new FileList();
				if (totalSize >= pageSize) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				if (totalSize > 0 && changed) {
					listCache.put(folderId, result);
				}
				// A changed folder was refetched from page 1 with an enlarged page size, so the
				// page count is that size over the normal one, e.g. 90 / 30 = 3.
				if (changed) {
					if (totalSize > 0) {
						this.pageIndex = pageSize / this.pageSize;
					}
					showList(result, loadMode, changed);
				} else if (totalSize > 0) {
					this.pageIndex += 1;
					if (items != null) {
						FolderOrFile item = null;
						for (Iterator<FolderOrFile> i = items.iterator(); i
								.hasNext();) {
							item = i.next();
							if (item.isFile) {
								targetList.fileList.add(item.nfile);
							} else {
								targetList.folderList.add(item.nfolder);
							}
						}
					}
					if (result.folderList.size() > 0) {
						targetList.folderList.addAll(result.folderList);
					}
					if (result.fileList.size() > 0) {
						targetList.fileList.addAll(result.fileList);
					}
					listCache.put(folderId, targetList);
					showList(targetList, loadMode, changed);
				}
			}
		}
	}

	/**
	 * Returns true only when selection mode was active; leaving it clears the selection through
	 * setState.
	 */
	public boolean exitSelectionMode() {
		if (mState == 1) {
			setState(0, true);
			refreshSelectionState();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds and runs the listing task. Arguments pass through executeOnExecutor in the order
	 * loadFileList casts them back; the task copies them into its own fields because loadFileList
	 * may change pageIndex and pageSize, and onLoadFinished must receive the changed values.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void startFileTask(long folderId, int flag, int fileType,
			int mediaType, Integer pageIndex, Integer pageSize,
			String orderBy, Boolean asc, int loadMode) {
		NetworkAsyncTask<Object, Void, FileList> fileTask = new NetworkAsyncTask(
				(BaseActivity) getActivity()) {
			private Throwable error;
			int flag;
			int fileType;
			Integer pageIndex;
			Integer pageSize;
			Boolean asc;
			Integer loadMode;
			long folderId;
			int mediaType;
			String orderBy;
			private LoadingDialog loadingDialog = null;
			// Stays true unless the rev check proves the folder unchanged.
			boolean changed = true;

			@Override
			protected Object doInBackground(Object[] params) {
				return loadFileList(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				deliverResult((FileList) result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog = new LoadingDialog(
						ChoosePicFragment.this.getActivity());
				loadingDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancel();
							}
						});
				// Pull gestures set pullRefreshing, so no dialog is shown for them.
				if (!pullRefreshing) {
					loadingDialog.show();
				}
			}

			protected FileList loadFileList(Object... params) {
				FileList fileList = null;
				FileListHistory folderHistory = null;
				try {
					folderId = (Long) params[0];
					flag = (Integer) params[1];
					fileType = (Integer) params[2];
					mediaType = (Integer) params[3];
					pageIndex = (Integer) params[4];
					pageSize = (Integer) params[5];
					orderBy = (String) params[6];
					asc = (Boolean) params[7];
					loadMode = (Integer) params[8];
					long lastTimeMillis = System.currentTimeMillis();
					ensurePlatformService();
					// Rev shortcut: only for media type 0, an unchanged sort and a previous load
					// mode of 0. A failed folder lookup leaves changed true.
					if (mediaType == 0 && !isSortChanged()
							&& mediaType == lastLoadMode) {
						Folder folder = null;
						try {
							folder = mPlatformService.getFolderInfo(
									Long.valueOf(folderId), (String) null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (folder != null && !isCancelled()) {
							folderHistory = new FileListHistory();
							folderHistory.folderId = folder.id;
							folderHistory.rev = folder.rev;
							folderHistory.lastOpTime = folder.lastOpTime;
							folderHistory.lastRefreshTime = DateUtil
									.formatDateTime(new Date());
						}
						// The same rev as the stored history means the folder content is the one
						// already cached.
						if (folderHistory != null
								&& ChoosePicFragment.this.folderHistory != null
								&& folderHistory.rev
										.equals(ChoosePicFragment.this.folderHistory.rev)) {
							changed = false;
						}
					}
					Logger2.info("ChoosePicFragMent",
							"folder = " + folderId
									+ (changed ? "changed" : "unchanged"));
					// Next page on a changed folder: the shown rows may be stale, so page 1 is
					// refetched large enough to cover them plus one more page. E.g. 60 rows,
					// pageIndex 2 and pageSize 30 give diff 3 and a request for 90 rows.
					if (loadMode.intValue() == 1 && !isCancelled()) {
						if (changed) {
							pageIndex = 1;
							int diff = items.size() >= ChoosePicFragment.this.pageIndex
									* ChoosePicFragment.this.pageSize ? ChoosePicFragment.this.pageIndex + 1
									: (items.size()
											/ ChoosePicFragment.this.pageSize
											+ items.size()
											% ChoosePicFragment.this.pageSize != 0 ? 1
											: 0) + 1;
							pageSize = (ChoosePicFragment.this.pageSize * diff);
						}
						fileList = mPlatformService.listFiles(folderId, 0, flag,
								fileType, mediaType, 1, orderBy, asc,
								pageIndex, pageSize);
					} else if (changed && !isCancelled()) {
						fileList = mPlatformService.listFiles(folderId, 0, flag,
								fileType, mediaType, 1, orderBy, asc,
								pageIndex, pageSize);
					}
					Logger2.debug(
							"ChoosePicFragMent",
							"load data through net spend"
									+ (System.currentTimeMillis() - lastTimeMillis)
									+ "ms");
					// fileCache and the stored history are only updated by a changed first-page
					// reload of media type 0.
					if (mediaType == 0 && changed
							&& loadMode.intValue() == ORDER_MODE_INITIAL
							&& !isCancelled()) {
						fileCache.syncFileList(folderId, fileList,
								defaultPageSize);
						// Keeps the old history when the folder lookup failed.
						if (folderHistory != null)
							ChoosePicFragment.this.folderHistory = folderHistory;
						fileCache
								.saveOrUpdateHistory(ChoosePicFragment.this.folderHistory);
						Logger2.info("ChoosePicFragMent", "update catalog cache");
					}
				} catch (Exception e) {
					error = e;
					e.printStackTrace();
				}
				return fileList;
			}

			// Does nothing once the activity is gone or finishing or the fragment is destroyed.
			// Otherwise it shows an error toast, or, for an empty initial load, a no-data or
			// no-update toast, then hands everything to onLoadFinished.
			protected void deliverResult(FileList result) {
				super.onPostExecute(result);
				if (ChoosePicFragment.this.getActivity() == null
						|| ChoosePicFragment.this.getActivity().isFinishing()
						|| destroyed) {
					return;
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (error != null) {
					Toast.makeText(ChoosePicFragment.this.getActivity(),
							"获取文件失败", Toast.LENGTH_SHORT).show();
				} else if (result == null
						|| (result.fileList.size() <= 0 && result.folderList
								.size() <= 0)) {
					if (changed && loadMode.intValue() == ORDER_MODE_INITIAL) {
						Toast.makeText(ChoosePicFragment.this.getActivity(),
								"没有数据", Toast.LENGTH_SHORT).show();
					} else if (!changed
							&& loadMode.intValue() == ORDER_MODE_INITIAL) {
						Toast.makeText(ChoosePicFragment.this.getActivity(),
								"没有更新文件", Toast.LENGTH_SHORT).show();
					}
				}
				onLoadFinished(changed, folderId, result, mediaType, orderBy,
						asc.booleanValue(), loadMode.intValue(),
						pageSize.intValue(), pageIndex.intValue(), error);
			}

			// Cancel path: onLoadFinished gets a CancellationException, so it only stops the
			// spinners and stores the sort. The try absorbs failures such as a cancel before
			// loadFileList filled the task fields, which are still null then.
			@Override
			public void onCancelled() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				try {
					onLoadFinished(changed, folderId, null, mediaType, orderBy,
							asc.booleanValue(), loadMode.intValue(),
							pageSize.intValue(), pageIndex.intValue(),
							new CancellationException());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				super.onCancelled();
			}

		};
		((BaseActivity) getActivity()).autoCancel(fileTask);
		// Argument order must match the casts in loadFileList.
		fileTask.executeOnExecutor(((BaseActivity) getActivity())
				.getSerialExecutor(), folderId, flag, fileType, mediaType,
				pageIndex, pageSize, orderBy, asc, loadMode);
		currentTask = fileTask;
	}

	/**
	 * Sets paging state and refresh time to match a listing taken from the caches. Page count is
	 * rows over pageSize rounded up, at least 1; e.g. 45 rows with pageSize 30 give 2 pages and,
	 * as 45 < 60, load-more is off, while exactly 60 rows keep it on.
	 */
	private void loadCachedPage(long folderId) {
		int totalPage = 0;
		int totalRecords = 0;
		if (listCache.contains(folderId)) {
			FileList targetList = listCache.get(folderId);
			if (targetList != null) {
				int folderSize = targetList.folderList == null ? 0
						: targetList.folderList.size();
				int fileSize = targetList.fileList == null ? 0
						: targetList.fileList.size();
				totalRecords = folderSize + fileSize;
				totalPage = totalRecords / pageSize
						+ (totalRecords % pageSize != 0 ? 1 : 0);
			} else {
				totalRecords = 0;
				totalPage = 1;
			}
		} else {
			totalRecords = 0;
			totalPage = 1;
		}
		pageIndex = totalPage < 1 ? 1 : totalPage;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setPullRefreshEnable(true);
		boolean fullPage = isFullPage(ChoosePicFragment.this.pageSize,
				pageIndex, totalRecords);

		mListView.setPullLoadEnable(fullPage);
		// A folder without stored history gets an empty one stamped with the current time, so
		// folderHistory is never null after this method.
		FileListHistory fileListHistory = fileCache.getHistory(folderId);
		if (fileListHistory == null) {
			fileListHistory = new FileListHistory();
			fileListHistory.lastRefreshTime = DateUtil
					.formatDateTime(new Date());
		}
		folderHistory = fileListHistory;
		mListView.setRefreshTime(fileListHistory.lastRefreshTime);
	}

	/**
	 * True when the rows fill every shown page, so more may exist on the server.
	 */
	private boolean isFullPage(int pageSize, int pageIndex, int totalRecords) {
		return totalRecords >= pageSize * pageIndex ? true : false;
	}

	/**
	 * Set in onDestroy; deliverResult and deliverShareLink check it and return early.
	 */
	private boolean destroyed = false;

	/**
	 * The root is opened only here because loadFolder needs the inflated list and the resources.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		openFolder(rootFolderId, rootFolderTitle);
		refreshSelectionState();
		Logger2.debug("ChoosePicFragMent", "onActivityCreated()");
	}

	/**
	 * field and order use the preference codes of loadSortSettings. setSortOrder moves the old
	 * sort into lastSort, so isSortChanged is true and the reload skips the rev shortcut.
	 */
	public void resortAndReload(int field, int order) {
		pullRefreshing = false;
		setSortOrder(field, order);
		reloadFirstPage();
	}

	/**
	 * Preference codes: type 2 is size, 3 is time, anything else name; order 1 is descending,
	 * anything else ascending. The last sort is set equal so no change is seen at start.
	 */
	private void loadSortSettings(Context context) {
		int sortField = AppPreferences.getFileSortType(context);
		int sortOrder = AppPreferences.getFileSortOrder(context);
		String field = SORT_BY_NAME;
		if (2 == sortField) {
			field = SORT_BY_SIZE;
		} else if (3 == sortField) {
			field = SORT_BY_TIME;
		} else {
			field = SORT_BY_NAME;
		}
		this.sortField = field;
		boolean order = true;
		if (1 == sortOrder) {
			order = false;
		} else {
			order = true;
		}
		this.sortAscending = order;
		this.lastSortField = this.sortField;
		this.lastSortAscending = this.sortAscending;
	}

	private void resetPaging() {
		this.loadMode = ORDER_MODE_INITIAL;
		this.lastLoadMode = this.loadMode;
	}

	/**
	 * Compares field and direction as one string, e.g. "filenametrue" against "filesizetrue".
	 */
	private boolean isSortChanged() {
		String currentSort = this.sortField + this.sortAscending;
		String lastSort = this.lastSortField + this.lastSortAscending;
		return !currentSort.equals(lastSort);
	}

	void setSortOrder(int sortField, int sortOrder) {
		this.lastSortField = this.sortField;
		this.lastSortAscending = this.sortAscending;
		String field = SORT_BY_NAME;
		if (2 == sortField) {
			field = SORT_BY_SIZE;
		} else if (3 == sortField) {
			field = SORT_BY_TIME;
		} else {
			field = SORT_BY_NAME;
		}
		this.sortField = field;
		boolean order = true;
		if (1 == sortOrder) {
			order = false;
		} else {
			order = true;
		}
		this.sortAscending = order;
	}

	/**
	 * Shifts the current mode into lastLoadMode; the rev shortcut needs the previous mode to be 0.
	 */
	private void recordLoadMode(int orderMode) {
		this.lastLoadMode = this.loadMode;
		this.loadMode = orderMode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		cancelLoading();
		Logger2.debug("ChoosePicFragMent", "onDestroy()");
	}

	@Override
	public void onDestroyView() {
		Logger2.debug("ChoosePicFragMent", "destroyView");
		super.onDestroyView();
	}

	/**
	 * Pushes a folder onto the path and shows it; goToParentFolder pops it again.
	 */
	protected void openFolder(long folderId, String folderName) {
		folderStack.push(folderId, folderName);
		loadFolder(folderId, folderName);
	}

	/**
	 * Shows a folder without touching the path: clears the list, cancels any load, leaves
	 * selection mode, notifies the listener, then shows cached rows. Only a memory-cache hit skips
	 * startRefresh; a fileCache hit or a miss still starts it at the header height.
	 */
	protected void loadFolder(long folderId, String folderName) {
		mListView.setAdapter(null);
		cancelLoading();

		exitSelectionMode();

		notifyFolderChanged(folderId, folderName);

		boolean fromRam = false;
		int height = 0;
		fromRam = loadFromCache(folderId) == 1;
		if (!fromRam) {
			height = getResources().getDimensionPixelSize(
					R.dimen.xlistview_head_height);
			mListView.startRefresh(height);
		}
	}

	/**
	 * Returns 1 for an in-memory hit, 0 otherwise. A non-empty fileCache listing is copied into
	 * listCache; an empty or missing one ends up as an empty list.
	 */
	private int loadFromCache(long folderId) {
		int state = 0;
		FileList result = null;
		if (listCache.contains(folderId)) {
			result = listCache.get(folderId);
			state = 1;
			Logger2.info("ChoosePicFragMent", "load data from ram cache");
		} else {
			long lastTimeMillis = System.currentTimeMillis();
			result = fileCache.getFileList(folderId, 0, 0, 0, 0, 0);
			long currentTimeMillis = System.currentTimeMillis();
			if (result != null
					&& (result.fileList.size() > 0 || result.folderList.size() > 0)) {
				listCache.put(folderId, result);
			}
			Logger2.info(
					"ChoosePicFragMent",
					"load data from database cache spend "
							+ (currentTimeMillis - lastTimeMillis) + "ms");
		}
		loadCachedPage(folderId);
		// Mode -10 is neither load mode, so showList does not restore the scroll position.
		showList(result, -10, false);
		return state;
	}

	/**
	 * Does nothing when no task is pending; otherwise cancels it and unregisters it from the
	 * activity.
	 */
	private void cancelLoading() {
		if (currentTask != null) {
			currentTask.cancel();
			((BaseActivity) getActivity()).removeAutoCancel(currentTask);
			currentTask = null;
		}
	}

	/**
	 * Told about every folder shown, including when going back to a parent.
	 */
	public interface FolderSelectListener {
		void onFolderSelected(long folderId, String folderName);
	}

	private FolderSelectListener folderSelectListener;

	public void setFolderSelectListener(FolderSelectListener listener) {
		folderSelectListener = listener;
	}

	private void notifyFolderChanged(long folderId, String folderName) {
		if (folderSelectListener != null) {
			folderSelectListener.onFolderSelected(folderId, folderName);
		}
	}

	/**
	 * Rebuilds items from a listing, folders first. A null listing leaves items empty and
	 * fileEntries unchanged. A new adapter is set each time; in ORDER_MODE_NEXT the first visible
	 * position is restored so an appended page does not jump back to the top.
	 */
	private void showList(FileList list, int mode, boolean reset) {
		if (items == null) {
			items = new LinkedList<FolderOrFile>();
		} else if (!items.isEmpty()) {
			items.clear();
		}
		if (list != null) {
			int folderIndex = 0;
			int fileIndex = 0;
			for (folderIndex = 0; folderIndex < list.folderList.size(); folderIndex++) {
				items.add(new FolderOrFile(list.folderList.get(folderIndex),
						null, false));
			}
			for (fileIndex = 0; fileIndex < list.fileList.size(); fileIndex++) {
				items.add(new FolderOrFile(null, list.fileList.get(fileIndex),
						true));
			}

			fileEntries = list.fileList;
		}
		if (mode == ORDER_MODE_NEXT) {
			this.adapter = new FileAdapter();
			int pos = mListView.getFirstVisiblePosition();
			mListView.setAdapter(adapter);
			mListView.setSelection(pos);
		} else {
			this.adapter = new FileAdapter();
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * Draws items; row positions equal items indexes because the click handler subtracts header
	 * views before indexing.
	 */
	class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled, with their views looked up once and kept in a ViewHolder in the
			// tag.
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(
						R.layout.file_item, null, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.action = ((CheckBox) convertView
						.findViewById(R.id.action));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FolderOrFile item = items.get(position);
			// Folders never show a checkbox, so only files can be selected.
			if (!item.isFile) {
				holder.action.setVisibility(View.GONE);
				Folder folder = item.nfolder;
				holder.time.setVisibility(View.INVISIBLE);
				Glide.clear(holder.icon);// 图片加载器中取消加载图片
				// Folder ids -16 to -12 and 0 get their own icon and no time; any other folder
				// shows its rev time and the group icon when groupSpaceId is positive.
				int folderType = (int) folder.id;
				switch (folderType) {
				case -16:
					holder.icon.setImageResource(R.drawable.icon_app_folder);
					break;
				case -15:
					holder.icon.setImageResource(R.drawable.icon_doc_folder);
					break;
				case -14:
					holder.icon.setImageResource(R.drawable.icon_music_folder);
					break;
				case -13:
					holder.icon.setImageResource(R.drawable.icon_video_folder);
					break;
				case -12:
					holder.icon.setImageResource(R.drawable.icon_pic_folder);
					break;
				case 0:
					holder.icon.setImageResource(R.drawable.icon_syn_folder);
					break;
				default:
					holder.time.setVisibility(View.VISIBLE);
					if (folder.groupSpaceId > 0) {
						holder.icon
								.setImageResource(R.drawable.icon_group_folder);
					} else {
						holder.icon.setImageResource(R.drawable.icon_folder);
					}
					if (selectionStack.containsId(folder.id)) {
						holder.action.setChecked(true);
					} else {
						holder.action.setChecked(false);
					}
					break;
				}
				holder.name.setText(folder.name);
				holder.time.setText(formatRevTime(folder.rev));
				holder.size.setVisibility(View.GONE);
				holder.icon.setTag(R.string.app_name, "");
			} else {
				File file = item.nfile;
				holder.time.setVisibility(View.VISIBLE);
				int ico = FileIconHelper.getInstance().getFileIcon(file.name);
				String thumbPath = null;
				// Only types 1 and 3 get a thumbnail URL; other files pass a null path along with
				// the icon from FileIconHelper.
				if (file.type == 1 || file.type == 3) {
					thumbPath = FamilyUrls.familyFileUrl(file.id);
				}
				BitmapUtils.loadThumbnail(ChoosePicFragment.this.getActivity(),
						holder.icon, thumbPath, ico,
						R.drawable.album_error_photo);
				holder.name.setText(file.name);
				holder.time.setText(formatRevTime(file.rev));
				holder.size.setText(FileUtil.formatSize(file.size));
				holder.size.setVisibility(View.VISIBLE);
				if (selectionStack.containsId(file.id)) {
					holder.action.setChecked(true);
				} else {
					holder.action.setChecked(false);
				}
				// The row position is stored on the checkbox so checkBoxClickListener can find the
				// item.
				holder.action.setTag(Integer.valueOf(position));
				// States 2 and 3 hide the checkbox; every other state shows it.
				if (2 == mState || 3 == mState) {
					holder.action.setVisibility(View.GONE);
				} else {
					holder.action.setVisibility(View.VISIBLE);
					holder.action.setOnClickListener(checkBoxClickListener);
				}
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView time;
		TextView size;
		CheckBox action;

		public ViewHolder() {
		}
	}

	/**
	 * Returns false at the root, where nothing is popped; otherwise shows the parent without a new
	 * push.
	 */
	public boolean goToParentFolder() {
		if (folderStack.size() > 1) {
			folderStack.pop();
			loadFolder(folderStack.peekId(), folderStack.peekName());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Falls back to the model's root id when the path is empty.
	 */
	public long getCurrentFolderId() {
		if (folderStack.size() > 0) {
			return folderStack.peekId();
		} else {
			if (model == 0) {
				return -11L;
			} else {
				return -10L;
			}
		}
	}

	/**
	 * Syncs mState with the selection (non-empty moves 0 to 1, empty moves 1 to 0, states 2 and 3
	 * stay), recomputes allSelected and shows or hides the bottom bar.
	 */
	private void refreshSelectionState() {
		switch (mState) {
		case 0:
			if (selectionStack.size() > 0) {
				setState(1, true);
			}
			break;
		case 1:
			setState(selectionStack.size() == 0 ? 0 : 1, true);
			break;
		default:
			break;
		}

		int selected = selectionStack.size();
		int total = 0;
		// In folder -11 six rows are left out of the total, e.g. 10 rows give 4.
		if ((folderStack != null)
				&& (folderStack.peekId().longValue() == -11L)) {
			total = items.size() - 6;
		} else {
			total = items.size();
		}

		// An empty total never counts as all selected.
		if (selected == total && total != 0) {
			allSelected = true;
		} else {
			allSelected = false;
		}

		updateBottomBar();
	}

	EditLayoutController bottomBar;

	private void updateBottomBar() {
		if (mState == 1) {
			showBottomBar();
		} else {
			hideBottomBar();
		}
	}

	private void hideBottomBar() {
		if (bottomBar != null && bottomBar.isShowing()) {
			bottomBar.hide();
		}
	}

	/**
	 * Created once on first show; model 0 initialises it with false, others with true.
	 */
	private void showBottomBar() {
		if (bottomBar == null) {
			bottomBar = new EditLayoutController(getActivity());
			if (model == 0) {
				bottomBar.initPage(confirmClickListener, false);
			} else {
				bottomBar.initPage(confirmClickListener, true);
			}
		}
		if (!bottomBar.isShowing()) {
			bottomBar.show();
		}
	}

	/**
	 * The new folder comes back in onActivityResult under CREATE_FOLDER_REQUEST_CODE.
	 */
	public void createFolder() {
		Intent intent = new Intent((BaseActivity) getActivity(),
				CreateFolderAcitivity.class);
		intent.putExtra("parentID", folderStack.peekId());
		startActivityForResult(intent, CREATE_FOLDER_REQUEST_CODE);
	}

	private static final int CREATE_FOLDER_REQUEST_CODE = 100;

	/**
	 * Adds a created folder to items, to the cached listing of the current folder and to
	 * fileCache, unless a shown folder already has that name, in which case only a toast appears.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case CREATE_FOLDER_REQUEST_CODE:
				Folder newFolder = (Folder) data.getSerializableExtra("Folder");
				if (newFolder != null) {
					boolean isExist = false;
					if (items != null && items.size() > 0) {
						for (FolderOrFile fof : items) {
							if (!fof.isFile
									&& fof.nfolder.name.equals(newFolder.name)) {
								isExist = true;
								break;
							}
						}
					}
					if (isExist) {
						Toast.makeText(ApplicationEx.app, "新建文件夹已存在",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ApplicationEx.app, "新建文件夹成功",
								Toast.LENGTH_SHORT).show();
						fileCache.saveFolder(newFolder);
						if (items != null) {
							items.add(new FolderOrFile(newFolder, null, false));
						}
						FileList list = listCache.get(folderStack.peekId());
						if (list != null) {
							list.folderList.add(newFolder);
						}
						notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pic_choose_confirm:
				confirmSelection();
				break;
			}
		}
	};
	/**
	 * Navigates only in state 0; position counts XListView header rows, so the header count is
	 * subtracted before indexing items.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			if (mState == 0) {
				int targetPos = position - mListView.getHeaderViewsCount();
				if (!items.get(targetPos).isFile) {
					Folder nfolder = items.get(targetPos).nfolder;
					ChoosePicFragment.this.openFolder(nfolder.id, nfolder.name);
				} else {
					File entry = items.get(targetPos).nfile;
					ChoosePicFragment.this.onFileClick(entry);
				}
			}
		}
	};

	/**
	 * Pull gestures set pullRefreshing so the tasks skip their loading dialog.
	 */
	XListView.RefreshListener xListViewListener = new XListView.RefreshListener() {

		@Override
		public void onRefresh() {
			pullRefreshing = true;
			ChoosePicFragment.this.reloadFirstPage();
		}

		@Override
		public void onLoadMore() {
			pullRefreshing = true;
			ChoosePicFragment.this.loadNextPage();
		}
	};

	private boolean pullRefreshing = false;

	/**
	 * Uses the top selection entry, whose position indexes items. With the share or save flag the
	 * file goes to shareFile; otherwise a copy already in the user cache path is returned at once,
	 * or the file is downloaded first and its local path returned.
	 */
	private void confirmSelection() {
		File selectedFile = null;
		if (selectionStack == null || !selectionStack.hasFile()) {
			Toast.makeText(getActivity(), "请选择一个文件！", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			NavigationStack.NavigationEntry ne = selectionStack.peek();
			if (items != null && ne != null && items.get(ne.position) != null) {
				FolderOrFile fof = items.get(ne.position);
				if (fof.isFile) {
					selectedFile = fof.nfile;
				} else {
					return;
				}
			} else {
				return;
			}

			if (shareFlag || saveFlag) {
				shareFile(selectedFile, shareFlag);
			} else {
				String name = selectedFile.name;
				String cachePath = PathManager.getInstance().getUserCachePath(
						null);
				// Cached copies are found by file name alone.
				String cacheFile = cachePath + name;

				java.io.File targetFile = new java.io.File(cacheFile);

				if (targetFile.exists()) {
					Uri photoUri = Uri.fromFile(targetFile);
					returnUri(photoUri);
				} else {
					String imageCachePath = PathManager.getInstance()
							.getFinishedDownloadPath();

					FileDownloader.newInstance().openFile(
							(BaseActivity) getActivity(), selectedFile,
							imageCachePath, new FileDownloader.PathCallback() {

								@Override
								public void onPathReady(String localPath) {

									Uri photoUri2 = Uri.fromFile(new java.io.File(
											localPath));
									returnUri(photoUri2);

								}
							});
				}
			}
		}
	}


	/**
	 * A crop extra, boolean true or the string "true" in any case, sends the file to the crop
	 * screen at 150 x 150; otherwise the Uri becomes the activity result and the activity
	 * finishes.
	 */
	private void returnUri(Uri uri) {
		Intent intent = new Intent();
		intent.setData(uri);

		if (((BaseActivity) getActivity()).getIntent().getBooleanExtra("crop", false)
				|| String.valueOf(true).equalsIgnoreCase(((BaseActivity) getActivity()).getIntent().getStringExtra("crop"))) {
			startCrop((BaseActivity) getActivity(), uri, 150, 150);
		} else {
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	/**
	 * Starts the system crop intent with a 1:1 aspect and data returned inline, under request code
	 * 1226; any exception while starting it shows a failure toast.
	 */
	public static void startCrop(Activity activity, Uri uri, int outputX, int outputY) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			activity.startActivityForResult(intent, 1226);
		}catch (Exception e) {
			CommonUtils.showToast(ApplicationEx.app, "获取头像失败");
		}
	}

	private void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds at most one selected file, since ticking a box clears it first.
	 */
	private NavigationStack selectionStack = new NavigationStack();
	/**
	 * Unticking removes the file by id, ticking replaces the selection with it; folder rows are
	 * ignored. Each click then updates the state and the bottom bar.
	 */
	private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox action = (CheckBox) v;
			final int position = (Integer) action.getTag();
			final FolderOrFile item = items.get(position);
			if (!action.isChecked()) {
				if (item.isFile) {
					selectionStack.removeById(item.nfile.id);
				}
			} else {
				if (item.isFile) {
					selectionStack.clear();
					selectionStack.push(item.nfile.id, item.nfile.name, true,
							position);
				}
			}

			refreshSelectionState();
		}
	};

	private void clearSelection() {
		if (selectionStack != null) {
			selectionStack.clear();
		}
	}
	/**
	 * Entering 0 clears the selection and restores pull-refresh and the saved load-more flag;
	 * entering 1, 2 or 3 stops and disables both pulls, saves the load-more flag in the list tag
	 * and cancels loading. forceUpdate redraws rows even when the state is unchanged.
	 */
	protected final void setState(int newState, boolean forceUpdate) {
		if (mState != newState) {
			mState = newState;
			if (mState == 0) {
				clearSelection();
				mListView.setPullRefreshEnable(true);
				if (mListView.getTag() != null) {
					mListView.setPullLoadEnable((Boolean) mListView.getTag());
				}
			}
			if (mState == 3 || mState == 2 || mState == 1) {
				mListView.stopRefresh();
				mListView.setPullRefreshEnable(false);
				mListView.stopLoadMore();
				mListView.setTag(mListView.getPullLoadEnable());
				mListView.setPullLoadEnable(false);
				cancelLoading();
			}
		}

		if (forceUpdate) {
			notifyDataSetChanged();
		}
	}

	public final int getState() {
		return mState;
	}
	/**
	 * Cuts rev into a group of four and five pairs joined by '-', '-', ' ', ':', ':', so 14
	 * characters ABCDEFGHIJKLMN become "ABCD-EF-GH IJ:KL:MN". A shorter rev stops before the first
	 * incomplete pair, e.g. 10 characters give "ABCD-EF-GH IJ", and fewer than 4 give "".
	 */
	private String formatRevTime(String rev) {
		if (TextUtils.isEmpty(rev)) {
			return "";
		}
		String time = "";
		try {
			time = rev.substring(0, 4);
			for (int i = 0; i < 5; i++) {
				int startIndex = 4 + (i * 2);
				if (startIndex == 8) {
					time = time + " "
							+ rev.substring(startIndex, startIndex + 2);
				} else if (startIndex < 8) {
					time = time + "-"
							+ rev.substring(startIndex, startIndex + 2);
				} else {
					time = time + ":"
							+ rev.substring(startIndex, startIndex + 2);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
		    e.printStackTrace();
        }
		return time;
	}

	private Bitmap thumbBitmap = null;
	/**
	 * Requests a share link in the background and builds a 150 x 150 thumbnail, using the type
	 * icon or, on failure, the app icon.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void shareFile(final File selectedFile, final boolean isFaFa) {

		NetworkAsyncTask<Object, Void, ShareLink> shareTask = new NetworkAsyncTask(
				(BaseActivity) getActivity()) {
			private Throwable error;
			private LoadingDialog loadingDialog = null;

			@Override
			protected Object doInBackground(Object[] params) {
				return loadShareLink(params);
			}

			@Override
			protected void onPostExecute(Object shareLink) {
				deliverShareLink((ShareLink) shareLink);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog = new LoadingDialog(
						ChoosePicFragment.this.getActivity());
				loadingDialog.setMessage("读取文件中...");
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				if (!pullRefreshing) {
					loadingDialog.show();
				}
			}

			protected ShareLink loadShareLink(Object... params) {
				ShareLink result = null;
				try {
					ensurePlatformService();
					result = mPlatformService.createShareLink(selectedFile.id,
							Short.valueOf((short) 1));
				} catch (Exception e) {
					error = e;
					e.printStackTrace();
				}
				try {
					java.io.File cacheFile = new java.io.File(
							PathManager.getInstance().getImagesCachePath());
					java.io.File thumb = new java.io.File(cacheFile, "litimg_"
							+ selectedFile.id + ".tmp");
					// Types 1 and 3 read a cached thumbnail file named after the file id.
					if (selectedFile.type == 1 || selectedFile.type == 3) {
						thumbBitmap = BitmapUtils.getBitmapWithScale(
								thumb.getPath(), 150, 150);
						thumbBitmap = BitmapUtils.applyVideoOverlay(
								selectedFile, thumb.getAbsolutePath(),
								thumbBitmap);
					} else {
						thumbBitmap = BitmapFactory.decodeResource(
								ChoosePicFragment.this.getActivity().getResources(),
								FileIconHelper.getInstance().getFileIcon(
										selectedFile.name));
					}

				} catch (Exception e) {
					// Any failure while building the thumbnail falls back to the app icon.
					e.printStackTrace();
					thumbBitmap = BitmapFactory.decodeResource(ChoosePicFragment.this.getActivity()
							.getResources(), R.drawable.icon);
				}
				return result;
			}

			// Ignored once the activity is gone or the fragment destroyed. A non-empty link URL
			// with isFaFa false shows a not-supported toast, with isFaFa true nothing is shown; a
			// missing link shows the mapped error text.
			protected void deliverShareLink(ShareLink shareLink) {
				super.onPostExecute(shareLink);
				if (ChoosePicFragment.this.getActivity() == null
						|| ChoosePicFragment.this.getActivity().isFinishing()
						|| destroyed) {
					return;
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (shareLink != null && !TextUtils.isEmpty(shareLink.url)) {
					if (!isFaFa) {
						Toast.makeText(ChoosePicFragment.this.getActivity(),
								"易信暂不支持该功能", Toast.LENGTH_SHORT).show();
					}
				} else {
					String hint = getShareErrorMessage(error);
					Toast.makeText(ChoosePicFragment.this.getActivity(), hint,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelled() {
				if (ChoosePicFragment.this.getActivity() != null
						&& !ChoosePicFragment.this.getActivity().isFinishing()
						&& loadingDialog != null) {
					loadingDialog.dismiss();
				}
				super.onCancelled();
			}

		};
		shareTask.executeOnExecutor(((BaseActivity) getActivity())
				.getSerialExecutor());
		((BaseActivity) getActivity()).autoCancel(shareTask);
	}

	/**
	 * Known reason codes map to their string resources; other codes, other exception types and
	 * null keep the generic failure text.
	 */
	private String getShareErrorMessage(Throwable error) {
		String hint = "分享失败";
		if (error != null && error instanceof ECloudResponseException) {
			ECloudResponseException mobileE = (ECloudResponseException) error;
			int errorCode = mobileE.getReason();
			if (errorCode == 2) {
				hint = getString(R.string.share_result_alreadyErrorMessage);
			} else if (errorCode == 59 || errorCode == 60 || errorCode == 63) {
				hint = getString(R.string.share_result_infoSecurityErrorMessage);
			} else if (errorCode == 3) {
				hint = getString(R.string.share_result_fileNotFoundErrorMessage);
			} else if (errorCode == 57) {
				hint = getString(R.string.share_result_overLimitedErrorMessage);
			}
		}
		return hint;
	}

	private void onFileClick(File entry) {
	}

}
