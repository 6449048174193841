/*
 * Inherits all WeChat callback handling from WXCallbackActivity, adding nothing of its own.
 */
package com.evnenor.phone.customer.aewafq.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
   
}
