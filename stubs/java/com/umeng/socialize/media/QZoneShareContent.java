// Stand-in for Umeng social's QZoneShareContent (com.umeng.socialize.media): the content of a QZone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
