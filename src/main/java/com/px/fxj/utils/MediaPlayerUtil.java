/*
 * Static holder for one MediaPlayer field, with a play method that takes an activity and a raw
 * resource id.
 */
package com.px.fxj.utils;

import android.app.Activity;
import android.media.MediaPlayer;

public class MediaPlayerUtil {
	
	private static MediaPlayer mediaPlayer;
	
	public static void play(Activity act,int rawId){
	}
}
