// Stand-in for the small-video-record library's MediaRecorderActivity: there is no recorder, so it closes at
// once with RESULT_CANCELED (no video made).
package mabeijianxi.camera;

import android.app.Activity;
import android.os.Bundle;

public class MediaRecorderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
