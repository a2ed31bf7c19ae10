// Stand-in for Umeng social's QQShareContent (com.umeng.socialize.media): the content of a QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
