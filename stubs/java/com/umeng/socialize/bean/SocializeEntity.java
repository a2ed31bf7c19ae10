// Stand-in for Umeng social's SocializeEntity (com.umeng.socialize.bean): the share record handed to
// SnsPostListener.onComplete; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
