/*
 * Builds the list of newcomer guide items from the config entries in AppState.config, loading it
 * on first demand. loadItems walks the configs in order; a newhand_guide entry sets a link that is
 * attached to each newhand_D entry after it. Entries that come before the guide entry get a null
 * link. Each newhand_D entry's paramlist is parsed as JSON for day, title, content and action.
 * Entries with an unknown action or a parse error are skipped.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.analysis.bean.ConfigInfo;
import com.cn21.ecloud.analysis.bean.ConfigList;
import com.cn21.ecloud.analysis.bean.NewHandGuideItem;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewHandGuideManager {

	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static NewHandGuideManager instance;
	private final List<NewHandGuideItem> items = new ArrayList<NewHandGuideItem>();

	public static NewHandGuideManager getInstance() {
		if (instance == null) {
			instance = new NewHandGuideManager();
		}

		return instance;
	}

	public List<NewHandGuideItem> getItems() {
		// An empty list triggers a new scan, so if AppState.config is null or yields no items,
		// every call scans again; once items exist, later config changes are not picked up.
		if (items.isEmpty()) {
			loadItems();
		}
		return items;
	}

	private void loadItems() {
		ConfigList configs = AppState.config;
		if (configs != null) {
			String link = null;

			for (ConfigInfo config : configs) {
				if (config.id != null && "newhand_guide".equals(config.id)) {
					// A later newhand_guide entry replaces the link for the entries after it; one
					// without a link, or with bad JSON, sets the link to null.
					link = parseGuideLink(config);
				} else if (config.id != null && config.id.startsWith("newhand_D")) {
					parseGuideItem(config, link);
				}
			}
		}
	}

	public int getGuideVersion(int index) {
		int version = 1;

		ConfigList configs = AppState.config;
		if (configs != null) {
			for (int i = 0, size = configs.size(); i < size; i++) {
				ConfigInfo config = configs.get(i);
				// Returns the version of the first config whose id starts with newhand_D followed
				// by the index, so index 2 looks for ids starting with newhand_D2; with no config
				// or no match, the default is 1.
				if (config.id != null && config.id.startsWith("newhand_D" + index)) {
					version = Integer.valueOf(config.version);
					break;
				}
			}
		}

		return version;
	}

	private void parseGuideItem(ConfigInfo config, String link) {
		try {
			JSONObject json = new JSONObject(config.paramlist);

			NewHandGuideItem item = new NewHandGuideItem();

			item.day = json.getInt("day");
			item.title = json.getString("title");
			item.content = json.getString("content");

			int opType = parseOpType(json.getString("action"));
			// An action that parseOpType does not recognise drops the item, even when day, title
			// and content parsed.
			if (opType != -1) {
				item.opType = opType;
				item.link = link;

				items.add(item);
			}
		} catch (Exception e) {
			// A missing key or bad JSON drops only this entry, and the error is logged.
			CommonUtils.logException(e);
		}
	}

	private String parseGuideLink(ConfigInfo config) {
		try {
			JSONObject json = new JSONObject(config.paramlist);

			if (json.has("link")) {
				return json.getString("link");
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}

	// 未知的动作返回 -1
	private int parseOpType(String action) {
		// Matching is exact and case sensitive; for example, qos gives 2 and QOS gives -1.
		if (action == null) {
			return -1;
		} else if ("person_photos".equals(action)) {
			return 1;
		} else if ("qos".equals(action)) {
			return 2;
		} else if ("animations".equals(action)) {
			return 3;
		} else if ("family_info".equals(action)) {
			return 4;
		} else if ("photos_backup".equals(action)) {
			return 5;
		} else {
			return -1;
		}
	}

}
