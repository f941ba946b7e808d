/*
 * Activity that receives the IWXAPI callbacks. onCreate passes the launching intent to
 * handleIntent with this activity as the handler, and the SDK then calls onReq or onResp. onResp
 * forwards the result code as a local broadcast, shows a toast for it and closes the activity.
 */
package com.cn21.ecloud.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.msclib.HelperWraper;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because the API object is created with this activity as
        // its context.
        handleWxIntent();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Sent before the toast and finish for every error code, so any local receiver registered
        // for this action always gets errCode.
        Intent intent = new Intent("com.cn21.ecloud.ACTION_WX_RESULT");
        intent.putExtra("errCode", resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        String result;
        // Only the success text comes from resources. Any code other than OK, USER_CANCEL or
        // AUTH_DENIED falls to the default text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }

        CommonUtils.showToast(WXEntryActivity.this, result);
        finish();
    }

    private IWXAPI createWxApi() {
        return WXAPIFactory.createWXAPI(this, new String(HelperWraper.sacdb3()), false);
    }

    private void handleWxIntent() {
        Log.i(TAG, "handleIntent()");
        IWXAPI api = createWxApi();
        // If the factory returns null, the intent is never handled, so onResp never runs and the
        // activity is not finished here.
        if (api != null) {
            api.handleIntent(this.getIntent(), this);

        } else {
            Log.e(TAG, "please don't return null by calling getIWXAPI()");
        }
    }
}
