/*
 * Stand-in for the app's comment servers: an article's comments page, and posting a comment by a
 * known user, with the comments kept in memory while the server runs.
 */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class CommentRoutes {

	/** A user may comment again only after this many milliseconds. */
	static final long INTERVAL = 10000;

	private final AccountRoutes accounts;
	private final Map<String, List<String[]>> comments = new ConcurrentHashMap<>();
	private final Map<String, Long> lastPost = new ConcurrentHashMap<>();

	CommentRoutes(AccountRoutes accounts) {
		this.accounts = accounts;
	}

	void register(ContentServer s) {
		s.route("wap.tool.carnews.example", "/NewsCommons.aspx", r -> page(r.param("id")));
		s.route("comment.newsportal.example", "/load.auto",
				r -> post(r.param("content"), r.param("userName"), r.param("infoId"), r.param("userId")));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** id: the article's comments as a small HTML page. */
	ContentServer.Response page(String id) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h4>网友评论</h4>");
		List<String[]> list = comments.getOrDefault(String.valueOf(id), List.of());
		if (list.isEmpty()) {
			html.append("<p>暂无评论</p>");
		}
		for (String[] c : list) {
			html.append("<p><b>").append(escape(c[0])).append("</b>：").append(escape(c[1])).append("</p>");
		}
		return ContentServer.html(html.append("</body></html>").toString());
	}

	/** content and userName arrive encoded once more by the app, so they are decoded again. */
	ContentServer.Response post(String content, String userName, String infoId, String userId) {
		String text = content == null ? "" : URLDecoder.decode(content, StandardCharsets.UTF_8).trim();
		if (accounts.user(String.valueOf(userId)) == null) {
			return ContentServer.text(200, "userLoginError");
		}
		if (text.isEmpty() || infoId == null) {
			return ContentServer.text(200, "contentError");
		}
		long now = System.currentTimeMillis();
		Long last = lastPost.get(userId);
		if (last != null && now - last < INTERVAL) {
			return ContentServer.text(200, "betweenTimeTooShort");
		}
		lastPost.put(userId, now);
		String name = userName == null ? "" : URLDecoder.decode(userName, StandardCharsets.UTF_8);
		comments.computeIfAbsent(infoId, k -> new CopyOnWriteArrayList<>()).add(new String[] { name, text });
		return ContentServer.text(200, "ok");
	}
}
