/*
 * Stand-in backend (not part of the app): what the settings screens ask for besides the account:
 * the about-us article ("aboutus", the newest row; seed/account.json).
 */
package standin.server;

import com.google.gson.JsonArray;

public class SettingModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("cms/article/findAboutUs.do", req -> {
			req.device();
			JsonArray rows = req.store.table("aboutus");
			if (rows.size() == 0) {
				throw new Req.Fail(404, "暂无内容");
			}
			return rows.get(rows.size() - 1);
		});
	}
}
