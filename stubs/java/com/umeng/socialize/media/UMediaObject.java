// Stand-in for Umeng social's UMediaObject (com.umeng.socialize.media): anything a share can carry.
package com.umeng.socialize.media;

public interface UMediaObject {
}
