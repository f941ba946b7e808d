/*
 * Finds DLNA media renderers on the local network and, when one is tapped, opens
 * DlnaControllerActivity to play the fragment's file on it. onActivityCreated binds
 * EcloudUpnpService. When it connects, the registry listener is added, a search starts, and a
 * message delayed by 7 seconds hides the waiting animation and shows a tip if nothing was found.
 * DeviceListener posts each add or remove of deviceList to the UI thread and rebuilds the adapter
 * every time. Pull-to-refresh clears the list, searches again and schedules a reset message
 * instead. onDestroy drops pending messages and unbinds the service.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.device.ServiceIdentity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.family.service.EcloudUpnpService;
import com.cn21.ecloud.ui.DlnaDeviceAdapter;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * 设备列表
 */
@SuppressLint("ValidFragment")
public class DlnaDevicesFragment extends UsageTrackingFragment {
	private LinearLayout hintLayout;
	private LinearLayout waitingLayout;
	private ImageView loadingIcon;
	private XListView mListView = null;
	private File shareFile;
	/**
	 * Holds at most the single shareFile, so the filtered list built in openDlnaController has
	 * either one entry or none.
	 */
	private List<File> fileList = null;
	private AnimationDrawable loadingAnimation;
	
	private Uri imageUri = null;
	private boolean isHomeSpace = false;

	private boolean pullRefreshing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareFile = (File) getArguments().getSerializable("shareFile");
		String url = getArguments().getString("imageUrl");
		isHomeSpace = getArguments().getBoolean("isHomeSpace", false);
		fileList = new ArrayList<File>();
		fileList.clear();
		if (shareFile != null) {
			fileList.add(shareFile);
		}
		if (!TextUtils.isEmpty(url))
			imageUri = Uri.parse(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.spesific_list_fragment, null);
		hintLayout = (LinearLayout) view.findViewById(R.id.hint_llyt);
		waitingLayout = (LinearLayout) view.findViewById(R.id.waiting_llyt);
		loadingIcon = (ImageView) view.findViewById(R.id.loading_icon);
		// The loading_icon background must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable)loadingIcon.getBackground();

		mListView = (XListView) view.findViewById(R.id.listview);
		// Starts with no adapter, and updateDeviceList installs one once the first renderer
		// arrives.
		mListView.setAdapter(null);
		mListView.setXListViewListener(xListViewListener);
		mListView.setRefreshTimeVisibility(View.GONE);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		Logger2.debug("DlnaDevicesFragMent", "onCreateView()");
		
		return view;
	}

	XListView.RefreshListener xListViewListener = new XListView.RefreshListener() {
		@Override
		public void onRefresh() {
			pullRefreshing = true;
			refreshDevices();
		}

		@Override
		public void onLoadMore() {
			pullRefreshing = true;
		}
	};
	
	/**
	 * searchDevices clears the list before searching again. The pending loaded message is dropped,
	 * so only the reset message fires after 7000 ms. It stops the pull header, hides the waiting
	 * view and shows the no-device tip if nothing was found.
	 */
	public void refreshDevices() {
		searchDevices();
		handler.removeMessages(MSG_DEVICES_LOADED);
		handler.removeMessages(MSG_RESET_VIEW);
		handler.sendEmptyMessageDelayed(MSG_RESET_VIEW, 7000);
	}
	
	private void resetListView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setPullRefreshEnable(true);
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// Subtracts the header rows from the tapped position. Any exception, including a
				// bad index or a failure inside openDlnaController, ends in the unsupported-format
				// toast.
				ServiceIdentity device = deviceList.get(position - mListView.getHeaderViewsCount());
				// No file argument means there is nothing to play yet, so the user is told to wait
				// for the upload to finish.
				if (shareFile==null) {
					Toast.makeText(getActivity(), "图片上传完成后进行云播", Toast.LENGTH_SHORT).show();
				} else {
					openDlnaController(shareFile, device);
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "此格式不支持云播", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindUpnpService();
		Logger2.debug("DlnaDevicesFragMent", "onActivityCreated()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every pending message so the delayed timeout cannot touch views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		unbindUpnpService();
		Logger2.debug("DlnaDevicesFragMent", "onDestroy()");
	}
	
	@Override
	public void onDestroyView() {
		Logger2.debug("DlnaDevicesFragMent", "destroyView");
		super.onDestroyView();
	}
	
	private static final int MSG_DEVICES_LOADED = 2541;
	private static final int MSG_RESET_VIEW = 2542;
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// A null activity means the fragment is detached, so the message is ignored.
			if (getActivity() == null) {
				return;
			}
			if (message.what == MSG_DEVICES_LOADED) {
				hideWaiting();
			} else if (message.what == MSG_RESET_VIEW){
				resetListView();
				hideWaiting();
			}
			// Both message kinds end in this check: with no device found, the adapter is cleared,
			// the hint is hidden and a tip dialog is shown.
			if (deviceList == null || deviceList.size() < 1) {
				mListView.setAdapter(null);
				hintLayout.setVisibility(View.GONE);
				CommonUtils.showTipDialog(getActivity(), "没有搜索到支持DLNA的设备", Toast.LENGTH_SHORT);
			}
		}
    };
	    
	class DeviceListener extends DefaultRegistryListener {
		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
			Logger2.info("DlnaDevicesFragMent", "remoteDeviceDiscoveryStarted()");
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
			deviceRemoved(registry, (Device) device);
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			// Only standard UPnP MediaRenderer devices are listed, and all other device types are
			// ignored.
			if("schemas-upnp-org".equals(device.getType().getNamespace()) && "MediaRenderer".equals(device.getType().getType())) {
				String netName = device.getDetails().getFriendlyName();
				ServiceIdentity sDevice=new ServiceIdentity(device,netName,device.getDisplayString(),"(REMOTE) " + device.getType().getDisplayString());
				deviceAdded2(sDevice);
			}
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			// A new ServiceIdentity is built here, so removal from deviceList depends on
			// ServiceIdentity equality matching the stored instance.
			ServiceIdentity sDevice=new ServiceIdentity(device,device.getDisplayString());
			deviceRemoved2(sDevice);
		}

		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
			ServiceIdentity sDevice=new ServiceIdentity(device,device.getDisplayString());
		}
		
		public void deviceAdded2(final ServiceIdentity device) {
			// Registry callbacks can arrive after the fragment has left its activity, so these are
			// dropped.
			if (getActivity() == null || getActivity().isFinishing()) {
                return;
			}
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String udn = device.getIdentifier().toString();
					// Devices whose display string starts with this fixed prefix are placed at the
					// top of the list, and all others are appended.
					if(device.toString().startsWith("189Cloud-TV")) {
						deviceList.add(0, device);
					} else {
						deviceList.add(device);
					}
					updateDeviceList(deviceList);
					Logger2.info("DlnaDevicesFragMent", udn + "  deviceAdded()");
				}
			});
		}
		
		public void deviceRemoved2(final ServiceIdentity device) {
			if (getActivity() == null || getActivity().isFinishing()) {
                return;
			}
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deviceList.remove(device);
					updateDeviceList(deviceList);
					Logger2.info("DlnaDevicesFragMent", "deviceRemoved()");
				}
			});

		}
	};
	private DeviceListener deviceListener=new DeviceListener();
	private AndroidUpnpService upnpService;
	private List<ServiceIdentity> deviceList = new ArrayList<ServiceIdentity>();
	
	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. Registration and the first search
	 * happen in upnpConnection once it connects.
	 */
	private void bindUpnpService() {
        Intent intent = new Intent(getActivity(), EcloudUpnpService.class);
        getActivity().bindService(intent, upnpConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindUpnpService() {
		// The listener is removed before unbinding so the registry stops calling into this
		// fragment.
		if (upnpService != null && deviceListener != null) {
			upnpService.getRegistry().removeListener(deviceListener);
		}
		
		if (upnpConnection != null) {
			getActivity().unbindService(upnpConnection);
		}
	}
	
	/**
	 * Clears the list and the view first. Removing all remote devices from the registry makes
	 * renderers that are already known fire remoteDeviceAdded again after the new search. Before
	 * the service connects, only the view is cleared.
	 */
	private void searchDevices() {
		if(deviceList != null) {
			deviceList.clear();
		}
		updateDeviceList(deviceList);
		if (upnpService != null && upnpService.getControlPoint() != null) {
			upnpService.getRegistry().removeAllRemoteDevices();
			upnpService.getControlPoint().search(); // Search asynchronously for all devices
			Logger2.info("DlnaDevicesFragMent", "search devices");
		}
	}
	
	/**
	 * A non-empty list gets a fresh adapter, shows the hint and hides the waiting view. An empty
	 * list removes the adapter and hides the hint.
	 */
	private void updateDeviceList(List<ServiceIdentity> deviceList) {
		if(deviceList != null && deviceList.size() >= 1) {
			DlnaDeviceAdapter deviceAdapter = new DlnaDeviceAdapter(deviceList, getActivity());
			mListView.setAdapter(deviceAdapter);
			hintLayout.setVisibility(View.VISIBLE);
			hideWaiting();
		} else {
			mListView.setAdapter(null);
			hintLayout.setVisibility(View.GONE);
		}
	}
	
	private ServiceConnection upnpConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

			upnpService = (AndroidUpnpService) service;

			if (upnpService != null) {
				upnpService.getRegistry().addListener(deviceListener);
			}

			searchDevices();
			
			// The waiting animation is shown only for a load that is not a pull refresh.
			if(!pullRefreshing) {
				showWaiting();
			}
			handler.removeMessages(MSG_DEVICES_LOADED);
			handler.sendEmptyMessageDelayed(MSG_DEVICES_LOADED, 7 * 1000);

			Logger2.info("DlnaDevicesFragMent", " upnp onServiceConnected()");
        }

        public void onServiceDisconnected(ComponentName componentName) {
			Logger2.info("DlnaDevicesFragMent", " upnp onServiceDisconnected()");
        }
    };
	
	/**
	 * Types 1, 2 and 3 follow the same steps. Each filters fileList to the matching type and
	 * stores that list in ApplicationEx under DlnaControllerActivity's class name. It then passes
	 * that key with the file's index, the device udn and isHomeSpace. Any other type only shows
	 * the unsupported toast.
	 */
	private void openDlnaController(File file, ServiceIdentity device) {
		String udn = device.getIdentifier().toString();
		Logger2.info("DlnaDevicesFragMent", "跳转到dlna控制页面 ，content format is "
				+ file.type + " device's udn is " + udn);
		switch (file.type) {
		case 1:
			ArrayList<File> imageList = CommonUtils.filterFilesByType(fileList, 1);
			ApplicationEx applicationimage = (ApplicationEx) getActivity().getApplication();
			applicationimage.putExtra(DlnaControllerActivity.class.getName(), imageList);
			Intent cibn = new Intent();
			// fileList holds only shareFile, so this index is 0.
			cibn.putExtra("index", imageList.indexOf(file));
			cibn.putExtra("dlnaListKey", DlnaControllerActivity.class.getName());
			cibn.putExtra("udn", udn);
			cibn.putExtra("isHomeSpace", isHomeSpace);
			cibn.setClass(getActivity(), DlnaControllerActivity.class);
			try {
				startActivity(cibn);
			} catch (Exception e) {
				// If the activity cannot start, the stored list is removed so it is not left in
				// the application object.
				applicationimage.removeExtra(DlnaControllerActivity.class.getName());
			}
			break;
		case 2:
			ArrayList<File> videoList = CommonUtils.filterFilesByType(fileList, 2);
			ApplicationEx applicationEx = (ApplicationEx) ((BaseActivity)getActivity()).getApplication();
			applicationEx.putExtra(DlnaControllerActivity.class.getName(), videoList);
			Intent civn = new Intent();
			civn.putExtra("index", videoList.indexOf(file));
			civn.putExtra("dlnaListKey", DlnaControllerActivity.class.getName());
			civn.putExtra("udn", udn);
			civn.putExtra("isHomeSpace", isHomeSpace);
			civn.setClass(getActivity(), DlnaControllerActivity.class);
			try {
				startActivity(civn);
			} catch (Exception e) {
				applicationEx.removeExtra(DlnaControllerActivity.class.getName());
			}
			break;
		case 3:
			ArrayList<File> musicList = CommonUtils.filterFilesByType(fileList, 3);
			ApplicationEx applicationm = (ApplicationEx) ((BaseActivity)getActivity()).getApplication();
			applicationm.putExtra(DlnaControllerActivity.class.getName(), musicList);
			Intent cmin = new Intent();
			cmin.putExtra("index", musicList.indexOf(file));
			cmin.putExtra("dlnaListKey", DlnaControllerActivity.class.getName());
			cmin.putExtra("udn", udn);
			cmin.putExtra("isHomeSpace", isHomeSpace);
			cmin.setClass(getActivity(), DlnaControllerActivity.class);
			try {
				startActivity(cmin);
			} catch (Exception e) {
				applicationm.removeExtra(DlnaControllerActivity.class.getName());
			}
			break;
		default:
			Toast.makeText(getActivity(), "此格式不支持云播", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Starts the animation only when it is not already running, then shows the waiting layout.
	 */
	private void showWaiting() {
		if(!loadingAnimation.isRunning()) {
			loadingAnimation.start();
		}
		waitingLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideWaiting() {
		if(loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		waitingLayout.setVisibility(View.GONE);
	}

}
