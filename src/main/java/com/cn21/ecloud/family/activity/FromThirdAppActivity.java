/*
 * Serves as an entry point opened through a link. It reads the link's location parameter and opens
 * the activity web page when that value is yunyou; otherwise it starts StartActivity. It then
 * finishes itself in the same onCreate call.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.UrlHelper;

public class FromThirdAppActivity extends BaseActivity{
    
    private Uri uri;
    private String locationValue;
    //云游跳转路径的标识
    public String locationParam = "location=";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = this.getIntent().getData();
        if(uri != null) {
            locationValue = parseLocation(uri.toString());
        }
        // A missing link or a missing parameter leaves locationValue null, which falls through to
        // the StartActivity branch.
        if("yunyou".equals(locationValue)) {//由云游跳转进入
            openYunYouPage();
        } else {//其他情况进入主页面
            startActivity(new Intent(this,StartActivity.class));
        }
        this.finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    };
    
    /**
     * 解析外链中标识跳转位置的参数location的值
     *
     * @return
     */
    private String parseLocation(String url){
        if (TextUtils.isEmpty(url) || !url.contains("location")) {
            return null;
        }
        // Takes the text after the last location= and cuts it at the first &. For example,
        // ?a=1&location=yunyou&b=2 gives yunyou, and an empty remainder returns null.
        String location = url.substring(url.lastIndexOf(locationParam) + locationParam.length(), url.length());
        if(!TextUtils.isEmpty(location)){
            if (location.indexOf("&") != -1){
                location = location.substring(0,location.indexOf("&"));
            }
        } else {
            return null;
        }
        return location;
    }
    
    /**
     * 从云游相关ACTIVITY定向到云游默认活动聚合页
     *
     */
    private void openYunYouPage() {
        // Passes the built URL and the activity title as extras named loadUrl and title.
        String loadUrl=UrlHelper.buildWebUrl(getResources().getString(R.string.yunyou_load_url));
        Intent intent = new Intent(this, WebViewYunYouActivity.class);
        intent.putExtra("loadUrl",loadUrl);
        intent.putExtra("title", getString(R.string.huodong));
        startActivity(intent);
    }
    
}
