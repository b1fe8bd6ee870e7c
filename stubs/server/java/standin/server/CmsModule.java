/*
 * Stand-in backend (not part of the app): the articles of Home's 精彩 tab: the article columns
 * ("articlecolumns") and each column's articles ("articles", newest first, a page at a time).
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;

public class CmsModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("cms/article/listColumn.do", req -> {
			req.device();
			return CampaignModule.byIndex(req.store, "articlecolumns");
		});
		server.route("cms/article/listArticle.do", req -> {
			req.device();
			List<JsonObject> articles = new ArrayList<JsonObject>(req.store.findAll("articles", "columnid", req.get("columnid")));
			Collections.reverse(articles);
			return req.page(articles);
		});
	}
}
