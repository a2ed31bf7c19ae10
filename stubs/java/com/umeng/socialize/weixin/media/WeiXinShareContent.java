// Stand-in for Umeng social's WeiXinShareContent (com.umeng.socialize.weixin.media): the content of a WeChat friends share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
