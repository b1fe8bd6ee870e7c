// Stand-in for the small-video-record library's VCamera: the real one sets up its native recorder; here
// there is none, so it does nothing.
package mabeijianxi.camera;

import android.content.Context;

public class VCamera {

	public static void setVideoCachePath(String path) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void initialize(Context context) {
	}
}
