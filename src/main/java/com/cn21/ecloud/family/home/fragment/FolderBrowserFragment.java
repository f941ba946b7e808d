/*
 * Hosts a drill-down browser of nested folders, with one child GatewayFolderFragment per opened
 * folder stacked inside a container view. openFolder hides the current top child, adds or reuses
 * by tag a child for the new folder, and records it on both fragmentStack and folderPaths, which
 * grow and shrink together; handleBackPressed pops both. Loading is deferred: onActivityCreated
 * arms pendingVisibleLoad and reads any saved paths, and the next setUserVisibleHint(true) opens
 * either the root folder from the arguments or every saved path in order. Selection-mode changes
 * from children are relayed to this fragment's own observers, and getDataSource delegates to the
 * top child.
 */
package com.cn21.ecloud.family.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.utils.PathStack;

import java.util.Stack;

public class FolderBrowserFragment extends BaseFileFragment implements BackPressHandler {
    /**
     * Child folder fragments in the order they were opened; the top one is the visible one, and
     * the depth always matches folderPaths.
     */
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();
    /**
     * Id/name pairs of opened folders, pushed and popped together with fragmentStack, saved under
     * "paths", returned by getFolderPaths and handed to each child as its fragment listener.
     */
    private PathStack folderPaths = new PathStack();
    private int[] checkedPositions;

    /**
     * Armed in onActivityCreated and cleared by the first visible hint, so the initial load runs
     * once per creation.
     */
    private boolean pendingVisibleLoad = false;
    /**
     * Paths restored from saved state; when non-empty they are replayed instead of opening the
     * root folder.
     */
    private PathStack savedPaths;
    /**
     * These three values are copied from the arguments on the first visible load and forwarded to
     * every child created afterwards.
     */
    private String deviceName;
    private String deviceId;
    private String requestUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onActivityCreated to rebuild the folder levels.
        outState.putSerializable("paths", folderPaths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds R.id.cloud_file_content_container, where openFolder adds the
        // child fragments.
        View view = inflater.inflate(R.layout.cloud_file_fragment_container, null);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only when visible with a load pending; the flag is reset first so later hint calls
        // do not open folders again.
        if (isVisibleToUser && pendingVisibleLoad) {
            pendingVisibleLoad = false;
            Folder rootFolder = (Folder) getArguments().getSerializable("folder");
            FileListQuery query = (FileListQuery) getArguments().getSerializable("RequestParam");
            deviceId = getArguments().getString("deviceId");
            deviceName = getArguments().getString("deviceName");
            requestUrl = getArguments().getString("requestUrl");
            // Restore path: each saved id is replayed in order, one child per level, reusing the
            // same rootFolder object with id and name overwritten. For example, saved ids 10 then
            // 25 open folder 10, then folder 25, leaving 25 on top at depth 2.
            if (savedPaths != null && savedPaths.size() > 0) {
                if (savedPaths != null && savedPaths.getIdList() != null) {
                    for (Long id : savedPaths.getIdList()) {
                        rootFolder.id = id;
                        rootFolder.name = savedPaths.findNameById(id);
                        // Each level gets its own copy of the query, with folderId and sortKey set
                        // for that folder.
                        FileListQuery newQuery = query.copy();
                        newQuery.folderId = rootFolder.id;
                        newQuery.sortKey = rootFolder.name;
                        openFolder(rootFolder, newQuery, false);
                    }
                }
            } else {
                // A fresh start needs both the folder and the query in the arguments; otherwise it
                // throws.
                if (rootFolder != null && query != null) {
                    openFolder(rootFolder, query, true);
                } else {
                    throw new IllegalArgumentException("you must supply folder info and filelist request param by ");
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // No loading happens here; a visible hint that arrived before this point did nothing, and
        // loading waits for the next setUserVisibleHint(true).
        pendingVisibleLoad = true;

        // load state from saved paths
        if (bundle != null) {
            // On first creation the bundle is null, savedPaths stays null, and the root folder is
            // opened instead.
            savedPaths = (PathStack) bundle.getSerializable("paths");
        }
    }

    /**
     * 切换到一个新的文件夹
     */
    private void openFolder(Folder folder, final FileListQuery _request, boolean async) {
        // 隐藏当前folderFragment
        Fragment topFragment = getTopFragment();
        // The current top is hidden rather than removed, so it stays on the stack and back
        // navigation can show it again.
        if (topFragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(topFragment);
            ft.commitAllowingStateLoss();
        }

        boolean shouldAdd = false;
        // Children are keyed by folder id, so an already-added child for the same folder is reused
        // rather than duplicated; only a newly created child gets arguments.
        final String tag = buildFolderTag(folder);
        GatewayFolderFragment folderFragment = (GatewayFolderFragment) getFragmentManager().findFragmentByTag(tag);
        if (folderFragment == null) {
            shouldAdd = true;
            folderFragment = new GatewayFolderFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RequestParam", _request);// 请求参数
            // The private-space flag is forwarded from this fragment's own arguments and defaults
            // to false.
            bundle.putBoolean("isFromPrivateZoon",//是否来自私密空间
                    getArguments().getBoolean("isFromPrivateZoon", false));
            bundle.putString("deviceName", deviceName);
            bundle.putString("deviceId", deviceId);
            bundle.putString("requestUrl", requestUrl);
            folderFragment.setArguments(bundle);
        }


        // The listener and observers are attached on every call, including when the child is
        // reused.
        folderFragment.setFragmentListener(folderPaths);
        folderFragment.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode newMode) {
                dispatchObserverEvent(newMode);
            }
        });
        // A copy, so navigation inside the child mutates its own request rather than _request;
        // every subfolder opened from this child overwrites that one copy.
        final FileListQuery newRequest = _request.copy();
        // Opening a subfolder inside a child recurses into openFolder and pushes a new level.
        folderFragment.addFolderListener(new GatewayFolderFragment.FolderListener() {
            @Override
            public void onFolderChanged(Folder folder, long folderId) {
                newRequest.folderId = folder.id;
                newRequest.sortKey = folder.name;
                newRequest.folderPath = folder.path;
                openFolder(folder, newRequest, false);
            }
        });

        if (shouldAdd) {//tag对应的文件夹fragment不存在，new出来然后加载新到fragment上
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.cloud_file_content_container, folderFragment, tag);
            ft.commitAllowingStateLoss();
        }

        // Pushes happen after the add, so the stack and the paths grow together and
        // restoreCheckedItems targets the new top.
        fragmentStack.push(folderFragment);
        folderPaths.push(folder.id, folder.name);
        restoreCheckedItems(checkedPositions);
    }

    /**
     * Forwards a child's mode change to the observers registered on this fragment; it does nothing
     * when mObservers is null.
     */
    private void dispatchObserverEvent(SelectionModeObserver.ItemMode newMode) {
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(newMode);
            }
        }
    }


    private String buildFolderTag(Folder folder) {
        // The tag is a fixed prefix plus the folder id, so reuse relies on each folder having a
        // distinct id.
        return "cloud_file2131689836" + folder.id;
    }

    /**
     * Returns null until the first folder has been opened.
     */
    private Fragment getTopFragment() {
        if (!fragmentStack.isEmpty()) {
            return fragmentStack.peek();
        }
        return null;
    }

    @Override
    public ViewFactory getDataSource() {
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseFileFragment) {
            return ((BaseFileFragment) fragment).getDataSource();
        }
        return null;
    }

    /**
     * 获取文件夹列表
     *
     * @return
     */
    public PathStack getFolderPaths() {
        // Returns the live stack that openFolder and handleBackPressed modify.
        return folderPaths;
    }

    /**
     * Passes the array straight to the top child; nothing happens if the top is not a
     * GatewayFolderFragment.
     */
    private void restoreCheckedItems(int[] checkedPositions) {
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof GatewayFolderFragment) {
            ((GatewayFolderFragment) fragment).setCheckedPositions(checkedPositions);
        }
    }

    /**
     * 后退按钮 要返回的逻辑
     *
     * @return
     */
    @Override
    public boolean handleBackPressed() {
        // Back is offered to the top child first; if the child consumes it, no level is popped.
        Fragment topFragment = getTopFragment();
        if (topFragment != null && topFragment instanceof BackPressHandler
                && ((BackPressHandler) topFragment).handleBackPressed()) {
            return true;
        }
        // The root level is never removed: at depth 1 this returns false so the caller handles
        // back. At depth 3, the top is removed and the second shown, leaving depth 2.
        if (fragmentStack.size() >= 2) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(fragmentStack.pop());
            ft.show(fragmentStack.peek());
            ft.commitAllowingStateLoss();
            // The paths are popped together with the stack to keep both at the same depth.
            folderPaths.pop();
            return true;
        }
        return false;
    }

}
