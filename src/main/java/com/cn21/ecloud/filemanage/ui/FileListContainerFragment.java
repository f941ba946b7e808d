/*
 * Hosts a stack of child folder-list fragments in one container, one child per folder the user has
 * entered, alongside a PathStack of the same folders' ids and names. enterFolder hides the current
 * top child and looks up the next child by a tag built from the folder id, creating it if absent.
 * It picks the child type from fromCloudFileSelect, then fromShare, then param.isHomeSpace, and
 * wires the child's folder-change callback back into enterFolder before pushing both stacks.
 * handleBackPressed lets the top child consume back first, otherwise pops one level or finishes
 * the activity at the last level. Only the path stack is saved, and onActivityCreated replays it
 * through enterFolder on recreation.
 */
package com.cn21.ecloud.filemanage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.support.FolderActionHelper;
import com.cn21.ecloud.utils.PathStack;

import java.util.Stack;

public class FileListContainerFragment extends BaseFileFragment implements
        BackPressHandler {

    /**
     * Pushed and popped together with pathHistory, so the top of each describes the same visible
     * folder; the top entry is the child shown on screen.
     */
    private Stack<Fragment> folderStack = new Stack<Fragment>();
    /**
     * Saved in onSaveInstanceState and handed to every child through its refresh, notice or state
     * setter, so children see the same path object the container pushes and pops.
     */
    private PathStack pathHistory = new PathStack();
    /**
     * A non-zero value selects ShareFolderFragment children unless fromCloudFileSelect is set; it
     * is also forwarded into every child's arguments except FolderChangeFragment's.
     */
    private int fromShare = 0;
    private boolean fromCloudFileSelect = false;
    private long destParentFolderId; // 需要传递destParentFolderId给FolderChangeFragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation, since getArguments() is dereferenced directly
        // here and again in onActivityCreated and enterFolder.
        fromShare = getArguments().getInt("from_share", 0);
        fromCloudFileSelect = getArguments().getBoolean("isFromCloudFileSelect", false);
        // Bundle.getLong returns 0 when the key is absent.
        destParentFolderId = getArguments().getLong("DestParentFolderId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the folder path is saved; the child fragments themselves stay in the
        // FragmentManager under their tags and are found again by enterFolder during the replay.
        outState.putSerializable("paths", pathHistory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Provides the cloud_file_content_container view that each child is added into in
        // enterFolder.
        View content = inflater.inflate(R.layout.cloud_file_fragment_container,
                null);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Folder folder = (Folder) getArguments().getSerializable("folder");
        FileListQuery param = (FileListQuery) getArguments().getSerializable(
                "request_param");

        // Restore path: each saved id is replayed through enterFolder in the order getIdList
        // returns them, so the stacks are rebuilt one level at a time and each new level hides the
        // one before it.
        if (savedInstanceState != null) {
            // restore all
            PathStack paths = (PathStack) savedInstanceState
                    .getSerializable("paths");
            if (paths != null && paths.getIdList() != null) {
                FileListQuery indexParam;
                for (Long id : paths.getIdList()) {
                    // The argument Folder object is reused as a carrier; enterFolder pushes its id
                    // and name into pathHistory and the tag before the next iteration overwrites
                    // them.
                    folder.id = id;
                    folder.name = paths.findNameById(id);
                    // Each level gets its own copy of the base query with folderId and sortKey set
                    // for that level, so a saved path of two ids yields two enterFolder calls with
                    // two separate queries.
                    indexParam = param.copy();
                    indexParam.folderId = folder.id;
                    indexParam.sortKey = folder.name;
                    enterFolder(folder, indexParam, false);
                }
            }
        } else {
            // start a new one
            if (folder != null && param != null) {
                // Fresh start: the root folder becomes the single bottom level of both stacks.
                enterFolder(folder, param, true);
            } else
                throw new IllegalArgumentException(
                        "you must supply folder info and filelist request param by ");
        }

    }

    /**
     * Opens one level: hides the current top, finds or builds the child for this folder, connects
     * its callbacks, adds it if new, then pushes it onto folderStack and the folder onto
     * pathHistory. A child found by tag keeps its own arguments and only gets listeners attached
     * again. The final two branches test isHomeSpace false and then true, so one branch always
     * assigns newer.
     */
    private void enterFolder(Folder folder, FileListQuery param,
            boolean shouldCreate) {
        Fragment prev;
        FragmentTransaction ft;
        BaseFileFragment newer = null;
        boolean isCreated = false;
        Logger2.writeLog(getClass().getName(), "Enter Folder id=" + folder.id + ", name=" + folder.name);

        // The previous top is hidden in its own transaction before the new child is added, so at
        // most the newest level is left visible by this method.
        prev = topFragment();
        if (prev != null) {
            ft = getFragmentManager().beginTransaction();
            ft.hide(prev);
            ft.commitAllowingStateLoss();
        }

        // Branch order sets priority: cloud-file selection first, then share mode, then home-space
        // or not.
        if (fromCloudFileSelect) {
            FolderChangeFragment folderSelectFragment = (FolderChangeFragment) getFragmentManager()
                    .findFragmentByTag(folderTag(folder));
            if (folderSelectFragment != null) {
                newer = folderSelectFragment;
            } else {
                folderSelectFragment = new FolderChangeFragment();
                newer = folderSelectFragment;
                Bundle b = new Bundle();
                b.putSerializable("RequestParam", param);
                b.putLong("DestParentFolderId", destParentFolderId);
                b.putLong("DestParentFolderId", destParentFolderId);
                folderSelectFragment.setArguments(b);
                isCreated = true;
            }
            // One query copy per child, mutated on each navigation out of that child, so the param
            // passed in here keeps its own folderId and sortKey.
            final FileListQuery tmpParamFinal = param.copy();
            folderSelectFragment.setRefreshListener(pathHistory);
			folderSelectFragment.addFolderChangeListener(new FolderChangeFragment.FolderChangeListener() {
			
				@Override
				public void onFolderChanged(Folder _folder, long offset) {
					// A folder id of -10L is routed to FolderActionHelper.performAction instead of
					// opening a new level.
					if (_folder.id == -10L) {
						FolderActionHelper helper = new FolderActionHelper((BaseActivity)getActivity());
						helper.performAction(); 
					} else {
						tmpParamFinal.folderId = _folder.id;
						tmpParamFinal.sortKey = _folder.name;
						// Recursion: the chosen folder becomes a new level stacked on top of this
						// child.
						enterFolder(_folder, tmpParamFinal, false);
					}
					
				}
			});
            folderSelectFragment.addChildListener(new ChooseCloudFileFragment.ChildListener() {
            });
        } else if (fromShare != 0) {
            ShareFolderFragment fragment = (ShareFolderFragment) getFragmentManager()
                    .findFragmentByTag(folderTag(folder));
            if (fragment != null) {
                newer = fragment;
            } else {
                fragment = new ShareFolderFragment();
                newer = fragment;
                Bundle b = new Bundle();
                b.putSerializable("RequestParam", param);
                // Forwards the container's isFromPrivateZoon argument, defaulting to false.
                b.putBoolean(
                        "isFromPrivateZoon",
                        getArguments().getBoolean("isFromPrivateZoon",
                                false));
                b.putInt("from_share", fromShare);
                fragment.setArguments(b);
                isCreated = true;
            }
            final FileListQuery tmpParamFinal = param.copy();
            fragment.setRefreshListener(pathHistory);
            fragment.addListener(new ShareFolderFragment.ShareFolderChangeListener() {

                @Override
                public void onFolderChanged(Folder _folder, long offset) {
                    if (_folder.id == -10L) {
                        FolderActionHelper helper = new FolderActionHelper((BaseActivity) getActivity());
                        helper.performAction();
                    } else {
                        tmpParamFinal.folderId = _folder.id;
                        tmpParamFinal.sortKey = _folder.name;
                        enterFolder(_folder, tmpParamFinal, false);
                    }
                }
            });
        } else if (param.isHomeSpace == false) {
            CloudFileFolderFragment fragment = (CloudFileFolderFragment) getFragmentManager()
                    .findFragmentByTag(folderTag(folder));
            if (fragment != null) {
                newer = fragment;
            } else {
                fragment = new CloudFileFolderFragment();
                newer = fragment;
                Bundle b = new Bundle();
                b.putSerializable("RequestParam", param);
                b.putBoolean(
                        "isFromPrivateZoon",
                        getArguments().getBoolean("isFromPrivateZoon",
                                false));
                b.putBoolean(
                        "isFromBackup",
                        getArguments().getBoolean("isFromBackup",
                                false));
                b.putInt("from_share", fromShare);
                fragment.setArguments(b);
                isCreated = true;
            }
            final FileListQuery tmpParamFinal = param.copy();
            // Each child type receives the shared pathHistory through its own setter name:
            // setRefreshListener, setNoticeListener or setStateCallback.
            fragment.setNoticeListener(pathHistory);
			fragment.dispatchDirection(new CloudFileFolderFragment.FolderListener() {
				
				@Override
				public void onFolderChanged(Folder _folder, long offset) {
					if (_folder.id == -10L) {
						FolderActionHelper helper = new FolderActionHelper((BaseActivity)getActivity());
						helper.performAction(); 
					} else {
						tmpParamFinal.folderId = _folder.id;
						tmpParamFinal.sortKey = _folder.name;
						enterFolder(_folder, tmpParamFinal, false);
					}
					
				}
			});

        } else if (param.isHomeSpace == true) {
            HomeFolderFragment fragment = (HomeFolderFragment) getFragmentManager()
                    .findFragmentByTag(folderTag(folder));
            if (fragment != null) {
                newer = fragment;
            } else {
                fragment = new HomeFolderFragment();
                newer = fragment;
                Bundle b = new Bundle();
                b.putSerializable("RequestParam", param);
                b.putBoolean(
                        "isFromPrivateZoon",
                        getArguments().getBoolean("isFromPrivateZoon",
                                false));
                b.putInt("from_share", fromShare);
                fragment.setArguments(b);
                isCreated = true;
            }
            final FileListQuery tmpParamFinal = param.copy();
            fragment.setStateCallback(pathHistory);
			fragment.addListener(new HomeFolderFragment.FolderChangeListener() {
				
				@Override
				public void onFolderChanged(Folder _folder, long offset) {
					if (_folder.id == -10L) {
						FolderActionHelper helper = new FolderActionHelper((BaseActivity)getActivity());
						helper.performAction(); 
					} else {
						tmpParamFinal.folderId = _folder.id;
						tmpParamFinal.sortKey = _folder.name;
						enterFolder(_folder, tmpParamFinal, false);
					}
					
				}
			});

        }
        
        // Forwards the child's selection-mode changes to the container's own observers through
        // dispatchFolderChange.
        newer.addObserver(new SelectionModeObserver() {           
            @Override
            public void onModeChanged(SelectionModeObserver.ItemMode mode) {
                dispatchFolderChange(mode);
            }
        });
        
        //添加scrollListener
        newer.addScrollListener(new ScrollListener() {
        	
        	@Override
        	public void onScrolled(float avgOffset) {
        		dispatchScrolled(avgOffset);
        	}
        	@Override
        	public void onDirectionChanged(ScrollListener.ScrollDirection direction) {
        		FileListContainerFragment.this.dispatchDirection(direction);
        		
        	}

		});
        // Only newly built children are added; a child found by tag is already in the
        // FragmentManager.
        if (isCreated) {
            ft = getFragmentManager().beginTransaction();
            ft.add(R.id.cloud_file_content_container, newer, folderTag(folder));
            ft.commitAllowingStateLoss();
        }
        // Pushing here makes newer the topFragment, which applySelectedIds below depends on to
        // reach the new level.
        folderStack.push(newer);
        pathHistory.push(folder.id, folder.name);
        Logger2.writeLog(getClass().getName(), "Enter Folder id=" + folder.id + ", name=" + folder.name);

        // Reapplies the last ids passed to setSelectedIds to the new top; only a
        // CloudFileFolderFragment top takes them.
        applySelectedIds(selectedIds);
    }
    
    private void dispatchFolderChange(SelectionModeObserver.ItemMode mode) {
        // mObservers is inherited and may be null, in which case mode changes are dropped.
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(mode);
            }
        }       
    }

    private String folderTag(Folder folder) {
        // Same folder id gives the same tag: folder 42 yields "cloud_file", then the container's
        // resource id as a number, then 42.
        return "cloud_file" + R.id.cloud_file_content_container + folder.id;
    }

    private Fragment topFragment() {
        // Returns null before the first enterFolder call.
        if (!folderStack.isEmpty()) {
            return folderStack.peek();
        }
        return null;
    }

    @Override
    public ViewFactory getDataSource() {
        // Delegates to the visible child; returns null when no level is open.
        Fragment top = topFragment();
        if (top != null && top instanceof BaseFileFragment)
            return ((BaseFileFragment) top).getDataSource();
        else
            return null;
    }

    public PathStack getPathHistory() {
        return pathHistory;
    }

    private int[] selectedIds;

    public void setSelectedIds(int[] ids) {
        // Kept so every later enterFolder reapplies the same ids to the new top level.
        this.selectedIds = ids;
        applySelectedIds(ids);
    }

    private void applySelectedIds(int[] ids) {
        Fragment top = topFragment();
        if (top != null && top instanceof CloudFileFolderFragment)
            ((CloudFileFolderFragment) top).setItemLocation(ids);
    }

    @Override
    public boolean handleBackPressed() {
        Fragment fragment = topFragment();
        if (fragment != null && fragment instanceof BackPressHandler) {
            if (((BackPressHandler) fragment).handleBackPressed())
                return true;
        }

        if (folderStack.size() >= 2) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment pop = folderStack.pop();
            ft.remove(pop);
            ft.show(folderStack.peek());
            ft.commitAllowingStateLoss();
            pathHistory.pop();
            Logger2.writeLog(getClass().getName(), "Back to Folder id=" + pathHistory.peekId() + ", name=" + pathHistory.peekName());

            return true;
        } else if (folderStack.size() == 1) {
            folderStack.peek();
            pathHistory.pop();
            Logger2.writeLog(getClass().getName(), "finish All CloudFileActivity");
            getActivity().finish();
        }
        return false;
    }

}
