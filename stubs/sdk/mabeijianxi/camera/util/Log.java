// Stand-in for the small-video-record library's Log: writes to android.util.Log.
package mabeijianxi.camera.util;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
