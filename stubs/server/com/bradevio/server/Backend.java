/*
 * Runs an in-memory forum, gift and betting backend that answers app requests. The constructor
 * reads seed.json from the classpath, replaces {base} with the base address and each {day:N} with
 * the epoch second of local midnight N days from today, then fills the user, section, article,
 * comment and game tables. call maps a request path to a handler, and an unknown path gives null.
 * Each handler reads parameters through Req, resolves the session token with viewer or auth,
 * changes the shared collections, and returns the ok envelope or throws Fail carrying a
 * success-false envelope. Per-user flags such as likes, collections, sign-ins and one-time rewards
 * are strings in the marks set, and award both credits coins and logs a Task. page(String, Req)
 * builds HTML pages from the same state and returns null when no page matches the path.
 */
package com.bradevio.server;

import com.bradevio.server.Model.*;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The backend's state and its endpoints; every answer is computed from the state and the request. */
final class Backend {
	static final Gson GSON = new Gson();

	/** One request: query string and form body merged (first value wins), images[] kept in order, raw body for uploads. */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final List<String> images = new ArrayList<>();
		byte[] body;

		/** The value, with a missing key or the text "null" read as "". */
		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A refusal: the envelope with success false, answered with HTTP 200. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final transient JsonObject body;

		Fail(JsonObject body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	final String base;
	final Seed seed;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<Integer, Section> sections = new LinkedHashMap<>();
	/** Newest first. */
	final List<Article> articles = new ArrayList<>();
	/** In posting order. */
	final List<Comment> comments = new ArrayList<>();
	final Map<Integer, Game> games = new LinkedHashMap<>();
	final List<Claim> claims = new ArrayList<>();
	final List<Bet> bets = new ArrayList<>();
	final List<Task> tasks = new ArrayList<>();
	/** "kind:user:thing" marks: member, support, collect, view, share, sign, media, campaign, bind. */
	final Set<String> marks = new HashSet<>();
	final List<String> feedback = new ArrayList<>();
	final List<String> crashLogs = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Random random = new Random();
	int nextUser = 100, nextArticle = 1000, nextComment = 1000, nextClaim = 1, nextFile = 1;

	Backend(String base) throws IOException {
		this.base = base;
		String text;
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			text = new String(in.readAllBytes(), UTF_8).replace("{base}", base);
		}
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		text = Pattern.compile("\\{day:(-?\\d+)}").matcher(text)
				.replaceAll(m -> String.valueOf(today + 86400 * Long.parseLong(m.group(1))));
		seed = GSON.fromJson(text, Seed.class);
		long now = now();
		for (User u : seed.authors)
			users.put(u.id, u);
		for (Section s : seed.sections)
			sections.put(s.section_id, s);
		for (Article a : seed.articles) {
			a.create_time = now - a.ago;
			articles.add(a);
		}
		articles.sort((x, y) -> Long.compare(y.create_time, x.create_time));
		for (Comment c : seed.comments) {
			c.create_time = now - c.ago;
			comments.add(c);
		}
		for (Game g : seed.games) {
			games.put(g.game_id, g);
			for (Gift x : g.gifts)
				if (x.codes != null)
					x.total_num = x.codes.size();
		}
	}

	JsonObject call(String path, Req q) {
		switch (path) {
		case "game/config": return ok(seed.config);
		case "android/checkUpgrade": return checkUpgrade(q);
		case "tools/notification": return ok(seed.notifications);
		case "tools/sdkErrMsg": return crashLog(q);
		case "user/feedback": return feedback(q);
		case "user/vcode": return vcode(q);
		case "user/regUser": return register(q);
		case "user/login": return login(q);
		case "user/wxlogin": return wxLogin(q);
		case "user/forgetPwd": return forgetPassword(q);
		case "user/info": return ok(user(auth(q)));
		case "user/changeUserInfo": return changeUserInfo(q);
		case "user/reset_password": return resetPassword(q);
		case "user/uploadLogo": return uploadLogo(q);
		case "tools/uploadImg": return ok(o("url", saveFile(q.body)));
		case "bbs/allArticles": return allArticles(q);
		case "bbs/banner": return ok(seed.banners);
		case "bbs/getSectionsByTag": return sectionsByTag(q);
		case "promotion/campaign": return ok(page(seed.actioncenter, q, 10, this::actioncenter));
		case "game/yy": return ok(page(seed.webgames, q, 10, x -> x));
		case "bbs/mySections": return mySections(q);
		case "bbs/wscategories": return ok(seed.categories);
		case "bbs/do_section": return doSection(q);
		case "bbs/articles": return sectionArticles(q);
		case "bbs/artinfo": return ok(article(findArticle(q), viewer(q)));
		case "bbs/art_comments": return articleComments(q);
		case "bbs/comment": return comment(q);
		case "bbs/del_comment": return deleteComment(q);
		case "bbs/collect_art": return collect(q);
		case "bbs/support": return support(q);
		case "bbs/share": return shareArticle(q);
		case "bbs/viewart": return viewArticle(q);
		case "bbs/del_article": return deleteArticle(q);
		case "bbs/add_article": return addArticle(q);
		case "bbs/myArticles": return myArticles(q);
		case "game/gameGifts": return gameGifts(q);
		case "game/giftInfo": return giftInfo(q);
		case "game/getGiftsByGameId": return giftsByGame(q);
		case "game/giftCharge": return giftCharge(q);
		case "user/myGift": return myGifts(q);
		case "game/cancelCharge": return cancelCharge(q);
		case "user/profile": return profile(q);
		case "tools/signInfo": return signInfo(q);
		case "tools/signin": return signIn(q);
		case "campain/list": return campaigns(q);
		case "campain/charge": return claimCampaign(q);
		case "user/shareUrl": return ok(seed.share);
		case "task/status": return taskStatus(q);
		case "fund/share": return shareApp(q);
		case "task/list": return taskList(q);
		case "es/lotteries": return ok(page(filter(seed.fights, f -> f.winner == 0), q, 10, this::fight));
		case "es/myLotteries": return myBets(q);
		case "es/buyLottery": return buyBet(q);
		case "es/games": return ok(page(seed.award_games, q, 10, g -> o("id", g.id, "name", g.name, "logo", g.logo)));
		case "es/rank": return rank(q);
		default: return null;
		}
	}

	// ---- envelope and helpers

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonObject ok(Object data) {
		JsonObject j = o("success", true, "errcode", 0, "message", "");
		if (data != null)
			j.add("data", GSON.toJsonTree(data));
		return j;
	}

	static Fail fail(String message) {
		return new Fail(o("success", false, "message", message));
	}

	static Fail fail(int errcode, String message) {
		return new Fail(o("success", false, "errcode", errcode, "message", message));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String day(LocalDate d) {
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** Sets a mark; true when it was not set before. */
	boolean mark(String kind, int user, Object thing) {
		return marks.add(kind + ":" + user + ":" + thing);
	}

	boolean has(String kind, User u, Object thing) {
		return u != null && marks.contains(kind + ":" + u.id + ":" + thing);
	}

	/** Flips a mark; true when it is now set. */
	boolean toggle(String kind, int user, Object thing) {
		String key = kind + ":" + user + ":" + thing;
		return marks.add(key) || !marks.remove(key);
	}

	int count(String kind, Object thing) {
		int n = 0;
		for (int id : users.keySet())
			if (marks.contains(kind + ":" + id + ":" + thing))
				n++;
		return n;
	}

	int reward(String name) {
		return seed.rewards.get(name).getAsInt();
	}

	void award(User u, int coin, String type, String name) {
		if (coin <= 0)
			return;
		u.coins += coin;
		u.total_coins += coin;
		Task t = new Task();
		t.uid = u.id;
		t.coin = coin;
		t.task_type = type;
		t.name = name;
		t.time = now();
		tasks.add(t);
	}

	static <T> List<T> filter(Collection<T> all, Predicate<T> p) {
		List<T> l = new ArrayList<>();
		for (T t : all)
			if (p.test(t))
				l.add(t);
		return l;
	}

	/** The slice [offset, offset+limit) of a list, each item turned into JSON. */
	static <T> JsonArray page(List<T> list, Req q, int limit, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		int from = Math.max(0, q.i("offset", 0)), to = Math.min(list.size(), from + q.i("limit", limit));
		for (int i = from; i < to; i++)
			a.add(f.apply(list.get(i)));
		return a;
	}

	User viewer(Req q) {
		Integer id = tokens.get(q.s("token"));
		return id == null ? null : users.get(id);
	}

	User auth(Req q) {
		User u = viewer(q);
		if (u == null)
			throw fail("请先登录");
		return u;
	}

	User userWhere(Predicate<User> p) {
		List<User> l = filter(users.values(), p);
		return l.isEmpty() ? null : l.get(0);
	}

	String saveFile(byte[] body) {
		String name = (nextFile++) + ".png";
		files.put(name, body);
		return base + "files/" + name;
	}

	// ---- views

	JsonObject user(User u) {
		return o("id", u.id, "username", u.username, "nick_name", u.nick_name, "icon_url", u.icon_url,
				"mobile_number", u.mobile_number, "open_id", u.open_id, "user_role", u.user_role, "enabled", 1,
				"coin_avilable", u.coins, "coin_total", String.valueOf(u.total_coins), "create_time", String.valueOf(u.create_time));
	}

	JsonElement section(Section s, User v) {
		JsonObject j = GSON.toJsonTree(s).getAsJsonObject();
		Game g = games.get(s.game_id);
		j.addProperty("user_num", s.members + count("member", s.section_id));
		j.addProperty("status", has("member", v, s.section_id) ? 1 : 0);
		j.addProperty("article_num", filter(articles, a -> a.sid == s.section_id).size());
		j.addProperty("gift_num", g == null ? 0 : g.gifts.size());
		j.addProperty("game_name", g == null ? "" : g.game_name);
		return j;
	}

	List<Comment> topComments(int articleId) {
		List<Comment> l = filter(comments, c -> c.article_id == articleId && c.parent == 0);
		Collections.reverse(l);
		return l;
	}

	JsonObject article(Article a, User v) {
		User au = users.get(a.uid);
		Section s = sections.get(a.sid);
		return o("id", a.id, "title", a.title, "content", a.content, "images", a.images, "create_time", a.create_time,
				"author", au.nick_name, "author_logo", au.icon_url, "user_role", au.user_role,
				"section_name", s.section_name, "section_category", s.category, "section_logo", s.logo,
				"comment_num", topComments(a.id).size(), "support_num", count("support", a.id),
				"store_num", count("collect", a.id), "view_num", count("view", a.id),
				"editable", v != null && v.id == a.uid ? 1 : 0, "supported", has("support", v, a.id) ? 1 : 0,
				"store_art", has("collect", v, a.id) ? 1 : 0, "coins", a.coins,
				"config", o("view_coin", reward("view"), "share_coin", reward("share_article"), "comment_coin", reward("comment")),
				"taken_view_coin", has("view", v, a.id) ? 1 : 0, "taken_share_coin", has("share", v, a.id) ? 1 : 0);
	}

	JsonObject comment(Comment c, User v) {
		User au = users.get(c.uid);
		JsonArray replies = new JsonArray();
		for (Comment r : comments)
			if (r.parent == c.comment_id)
				replies.add(comment(r, v));
		return o("comment_id", c.comment_id, "article_id", c.article_id, "uid", c.uid,
				"article_uid", findArticle(c.article_id).uid, "author", au.nick_name, "author_logo", au.icon_url,
				"content", c.content, "create_time", c.create_time, "tag", au.user_role == 1 ? "女神" : "",
				"editable", v != null && v.id == c.uid ? 1 : 0, "child_comments", replies);
	}

	int left(Gift x) {
		return x.codes != null ? x.codes.size() : Math.max(0, x.total_num - x.charged);
	}

	JsonObject gift(Game g, Gift x) {
		JsonObject j = GSON.toJsonTree(x).getAsJsonObject();
		j.remove("codes");
		j.remove("charged");
		j.addProperty("game_id", g.game_id);
		j.addProperty("game_name", g.game_name);
		j.addProperty("logo", g.logo);
		j.addProperty("left_num", left(x));
		return j;
	}

	JsonObject fight(Fight f) {
		JsonObject j = GSON.toJsonTree(f).getAsJsonObject();
		j.addProperty("coins", f.team_buy_coins + f.opponent_buy_coins);
		return j;
	}

	JsonElement actioncenter(JsonObject x) {
		JsonObject j = x.deepCopy();
		j.addProperty("start_time", x.get("start_time").getAsLong());
		j.addProperty("status", x.get("end_time").getAsLong() < now() ? 1 : 0);
		return j;
	}

	// ---- start and misc

	JsonObject checkUpgrade(Req q) {
		Version v = seed.version;
		return ok(o("update", v.version_code > q.i("version_code", v.version_code), "version_code", v.version_code,
				"url", base + "apk/playclub-" + v.version_code + ".apk", "update_message", v.update_message,
				"ifMustUpdate", v.mandatory ? "1" : "0"));
	}

	JsonObject crashLog(Req q) {
		String err = q.s("err");
		try { // the app encodes the log itself before the request encodes it again
			err = java.net.URLDecoder.decode(err, UTF_8);
		} catch (IllegalArgumentException e) {
			// kept as received
		}
		crashLogs.add(err);
		return ok(null);
	}

	JsonObject feedback(Req q) {
		if (q.s("content").trim().isEmpty())
			throw fail("请输入反馈内容");
		User u = viewer(q);
		feedback.add((u == null ? "" : u.id + " ") + q.s("contact") + ": " + q.s("content"));
		return ok(null);
	}

	// ---- accounts

	JsonObject vcode(Req q) {
		String mobile = q.s("mobile");
		if (mobile.isEmpty())
			throw fail("请输入手机号码");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[stub server] SMS code for " + mobile + ": " + code);
		return ok(null);
	}

	void checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile)))
			throw fail("验证码错误");
		smsCodes.remove(mobile);
	}

	JsonObject signedIn(User u, JsonObject award) {
		String token = "tk" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		JsonObject d = o("token", token, "user", user(u));
		if (award != null)
			d.add("award", award);
		return ok(d);
	}

	JsonObject register(Req q) {
		String mobile = q.s("mobile"), name = q.s("username"), openid = q.s("openid");
		if (userWhere(u -> mobile.equals(u.mobile_number) || name.equals(u.username)) != null)
			throw fail(10000, "该手机号已注册");
		checkCode(mobile, q.s("vcode"));
		if (!openid.isEmpty() && userWhere(u -> openid.equals(u.open_id)) != null)
			throw fail(10002, "该微信号已绑定其他账号");
		User u = new User();
		u.id = nextUser++;
		u.username = name;
		u.mobile_number = mobile;
		u.password = q.s("password");
		u.nick_name = q.s("nick_name").isEmpty() ? mobile : q.s("nick_name");
		u.icon_url = q.s("icon_url");
		u.open_id = openid;
		u.unionid = q.s("unionid");
		u.create_time = now();
		users.put(u.id, u);
		award(u, reward("first_reg"), "other", "注册奖励");
		if (!openid.isEmpty() && mark("bind", u.id, 0))
			award(u, reward("bind"), "bind", "绑定微信");
		return signedIn(u, o("first_reg", reward("first_reg")));
	}

	JsonObject login(Req q) {
		String name = q.s("username");
		User u = userWhere(x -> name.equals(x.username) || name.equals(x.mobile_number));
		if (u == null)
			throw fail(10001, "用户不存在");
		if (!q.s("password").equals(u.password))
			throw fail("用户名或密码错误");
		return signedIn(u, null);
	}

	JsonObject wxLogin(Req q) {
		String openid = q.s("openid");
		User u = openid.isEmpty() ? null : userWhere(x -> openid.equals(x.open_id));
		if (u == null)
			throw fail(10003, "该微信号尚未注册");
		return signedIn(u, null);
	}

	JsonObject forgetPassword(Req q) {
		String mobile = q.s("mobile");
		User u = userWhere(x -> mobile.equals(x.mobile_number));
		if (u == null)
			throw fail(10001, "该手机号未注册");
		checkCode(mobile, q.s("vcode"));
		u.password = q.s("newPwd");
		return ok(null);
	}

	JsonObject changeUserInfo(Req q) {
		User u = auth(q);
		String openid = q.s("openid");
		if (!openid.isEmpty() && !openid.equals(u.open_id)) {
			if (userWhere(x -> openid.equals(x.open_id)) != null)
				throw fail(10002, "该微信号已绑定其他账号");
			if (!u.open_id.isEmpty())
				throw fail(10005, "该账号已绑定其他微信");
			u.open_id = openid;
			u.unionid = q.s("unionid");
			if (mark("bind", u.id, 0))
				award(u, reward("bind"), "bind", "绑定微信");
		}
		if (!q.s("nick_name").isEmpty())
			u.nick_name = q.s("nick_name");
		if (!q.s("icon_url").isEmpty())
			u.icon_url = q.s("icon_url");
		return ok(user(u));
	}

	JsonObject uploadLogo(Req q) {
		User u = auth(q);
		return ok(o("url", saveFile(q.body), "uid", u.id));
	}

	JsonObject resetPassword(Req q) {
		User u = auth(q);
		if (!q.s("oldpass").equals(u.password))
			throw fail("原密码错误");
		u.password = q.s("newpass");
		return ok(o("token", q.s("token"), "user", user(u)));
	}

	// ---- home and sections

	JsonObject allArticles(Req q) {
		User v = viewer(q);
		boolean recommended = q.s("recommend").equals("1");
		return ok(o("articles", page(filter(articles, a -> !recommended || a.recommend), q, 10, a -> article(a, v))));
	}

	JsonObject sectionsByTag(Req q) {
		User v = viewer(q);
		int category = q.i("category", 0);
		return ok(page(filter(sections.values(), s -> category == 0 || s.category == category), q, 100, s -> section(s, v)));
	}

	JsonObject mySections(Req q) {
		if (q.s("type").equals("other")) {
			User v = viewer(q);
			return ok(page(filter(sections.values(), s -> s.recommend && !has("member", v, s.section_id)), q, 100, s -> section(s, v)));
		}
		User u = auth(q);
		return ok(page(filter(sections.values(), s -> has("member", u, s.section_id)), q, 100, s -> section(s, u)));
	}

	Section findSection(int id) {
		Section s = sections.get(id);
		if (s == null)
			throw fail("舍区不存在");
		return s;
	}

	JsonObject doSection(Req q) {
		User u = auth(q);
		Section s = findSection(q.i("sid", 0));
		return ok(o("act", toggle("member", u.id, s.section_id) ? "add" : "del"));
	}

	JsonObject sectionArticles(Req q) {
		User v = viewer(q);
		int sid = findSection(q.i("sid", 0)).section_id;
		List<Article> normal = filter(articles, a -> a.sid == sid && !a.top);
		JsonArray top = new JsonArray();
		for (Article a : filter(articles, a -> a.sid == sid && a.top))
			top.add(article(a, v));
		int last = q.i("offset", 0) + q.i("limit", 10) >= normal.size() ? 1 : 0;
		return ok(o("normal_articles", o("last_page", last, "articles", page(normal, q, 10, a -> article(a, v))), "top_articles", top));
	}

	JsonObject myArticles(Req q) {
		User u = auth(q);
		boolean collected = q.s("tag").equals("collected");
		return ok(o("articles", page(filter(articles, a -> collected ? has("collect", u, a.id) : a.uid == u.id), q, 10, a -> article(a, u))));
	}

	// ---- articles

	Article findArticle(int id) {
		for (Article a : articles)
			if (a.id == id)
				return a;
		throw fail("帖子不存在");
	}

	Article findArticle(Req q) {
		return findArticle(q.i("id", 0));
	}

	JsonObject articleComments(Req q) {
		User v = viewer(q);
		return ok(page(topComments(findArticle(q).id), q, 10, c -> comment(c, v)));
	}

	JsonObject comment(Req q) {
		User u = auth(q);
		Article a = findArticle(q);
		String key = q.s("key");
		if (q.s("content").trim().isEmpty())
			throw fail("评论内容不能为空");
		if (!key.isEmpty() && !filter(comments, c -> c.uid == u.id && key.equals(c.key)).isEmpty())
			return ok(o("award_coin", 0)); // a repeated request
		Comment c = new Comment();
		c.comment_id = nextComment++;
		c.article_id = a.id;
		c.uid = u.id;
		c.content = q.s("content");
		c.key = key;
		c.create_time = now();
		int target = q.i("commentId", 0);
		for (Comment t : comments)
			if (t.comment_id == target && t.article_id == a.id)
				c.parent = t.parent == 0 ? t.comment_id : t.parent;
		int coin = topComments(a.id).isEmpty() && c.parent == 0 && a.uid != u.id ? reward("comment") : 0;
		comments.add(c);
		award(u, coin, "other", "抢到沙发");
		return ok(o("award_coin", coin));
	}

	JsonObject deleteComment(Req q) {
		User u = auth(q);
		int id = q.i("commentId", 0);
		List<Comment> hit = filter(comments, c -> c.comment_id == id);
		if (hit.isEmpty() || hit.get(0).uid != u.id && findArticle(hit.get(0).article_id).uid != u.id)
			throw fail("不能删除这条评论");
		comments.removeIf(c -> c.comment_id == id || c.parent == id);
		return ok(null);
	}

	JsonObject collect(Req q) {
		User u = auth(q);
		return ok(o("act", toggle("collect", u.id, findArticle(q).id) ? "add" : "del"));
	}

	JsonObject support(Req q) {
		User u = auth(q);
		if (!mark("support", u.id, findArticle(q).id))
			throw fail("您已赞过！");
		return ok(null);
	}

	JsonObject shareArticle(Req q) {
		User u = auth(q);
		int coin = mark("share", u.id, findArticle(q).id) ? reward("share_article") : 0;
		award(u, coin, "share", "分享帖子");
		return ok(o("award_coin", coin));
	}

	JsonObject viewArticle(Req q) {
		User u = auth(q);
		Article a = findArticle(q);
		int coin = mark("view", u.id, a.id) && a.coins > 0 ? reward("view") : 0;
		award(u, coin, "other", "阅读帖子");
		return ok(o("award_coin", coin));
	}

	JsonObject deleteArticle(Req q) {
		User u = auth(q);
		Article a = findArticle(q);
		if (a.uid != u.id)
			throw fail("只能删除自己的帖子");
		articles.remove(a);
		comments.removeIf(c -> c.article_id == a.id);
		return ok(null);
	}

	JsonObject addArticle(Req q) {
		User u = auth(q);
		Section s = findSection(q.i("section_id", 0));
		String key = q.s("key");
		if (q.s("title").trim().isEmpty() || q.s("content").trim().isEmpty())
			throw fail("标题和内容不能为空");
		if (s.category == 4 && u.user_role != 1)
			throw fail("只有女神才能在这个舍区发帖哦~");
		List<Article> same = key.isEmpty() ? List.of() : filter(articles, a -> a.uid == u.id && key.equals(a.key));
		if (!same.isEmpty())
			return ok(o("id", same.get(0).id)); // a repeated request
		Article a = new Article();
		a.id = nextArticle++;
		a.sid = s.section_id;
		a.uid = u.id;
		a.title = q.s("title");
		a.content = q.s("content");
		a.key = key;
		a.images.addAll(q.images);
		a.create_time = now();
		articles.add(0, a);
		return ok(o("id", a.id));
	}

	// ---- gifts

	JsonObject gameGifts(Req q) {
		String word = q.s("word").trim().toLowerCase();
		return ok(page(filter(games.values(), g -> g.game_name.toLowerCase().contains(word)), q, 20, g -> {
			JsonArray gifts = new JsonArray();
			for (Gift x : g.gifts)
				gifts.add(gift(g, x));
			return o("game_id", g.game_id, "game_name", g.game_name, "logo", g.logo, "game_type", g.game_type,
					"description", g.description, "all_gift_num", g.gifts.size(), "gifts", gifts);
		}));
	}

	Game findGame(Req q) {
		Game g = games.get(q.i("game_id", 0));
		if (g == null)
			throw fail("游戏不存在");
		return g;
	}

	Gift findGift(Game g, int id) {
		for (Gift x : g.gifts)
			if (x.gift_id == id)
				return x;
		throw fail("礼包不存在");
	}

	JsonObject giftInfo(Req q) {
		Game g = findGame(q);
		return ok(gift(g, findGift(g, q.i("gift_id", 0))));
	}

	JsonObject giftsByGame(Req q) {
		Game g = findGame(q);
		JsonArray a = new JsonArray();
		for (Gift x : g.gifts)
			a.add(gift(g, x));
		return ok(a);
	}

	JsonObject giftCharge(Req q) {
		User u = auth(q);
		Game g = findGame(q);
		Gift x = findGift(g, q.i("gift_id", 0));
		if (x.total_num > 0 && left(x) == 0)
			throw fail("礼包已经领完了");
		if (u.coins < x.gift_coin)
			throw fail("通币不足");
		u.coins -= x.gift_coin;
		Claim c = new Claim();
		c.id = nextClaim++;
		c.uid = u.id;
		c.game_id = g.game_id;
		c.gift_id = x.gift_id;
		c.charge_time = now();
		if (x.codes != null) {
			c.code = x.codes.remove(0);
			c.status = 3;
		} else {
			x.charged++;
			c.code = String.format("CZ%06d", c.id);
			c.status = 1;
			c.game_area = q.s("game_area");
			c.game_account = q.s("game_account");
		}
		claims.add(c);
		return ok(o("code", c.code, "left_coin", u.coins));
	}

	JsonObject myGifts(Req q) {
		User u = auth(q);
		JsonArray a = new JsonArray();
		List<Claim> mine = filter(claims, c -> c.uid == u.id);
		Collections.reverse(mine);
		for (Claim c : mine) {
			Game g = games.get(c.game_id);
			JsonObject j = gift(g, findGift(g, c.gift_id));
			j.addProperty("id", c.id);
			j.addProperty("gift_code", c.code);
			j.addProperty("status", c.status);
			j.addProperty("charge_time", c.charge_time);
			j.addProperty("game_area", c.game_area);
			j.addProperty("game_account", c.game_account);
			j.addProperty("comment", "");
			a.add(j);
		}
		return ok(a);
	}

	JsonObject cancelCharge(Req q) {
		User u = auth(q);
		int id = q.i("id", 0);
		List<Claim> hit = filter(claims, c -> c.id == id && c.uid == u.id && c.status == 1);
		if (hit.isEmpty())
			throw new Fail(o("success", false, "message", o("id", "订单无法取消")));
		Claim c = hit.get(0);
		Gift x = findGift(games.get(c.game_id), c.gift_id);
		c.status = 9;
		x.charged--;
		u.coins += x.gift_coin;
		return ok(null);
	}

	// ---- mine tab and tasks

	JsonObject profile(Req q) {
		User u = auth(q);
		return ok(o("total_user", users.size(),
				"total_coins_rank", 1 + filter(users.values(), x -> x.total_coins > u.total_coins).size(),
				"coins_rank", 1 + filter(users.values(), x -> x.coins > u.coins).size(),
				"total_coins", u.total_coins, "avilable_coins", u.coins,
				"gift_num", filter(claims, c -> c.uid == u.id).size(),
				"owned_articles", filter(articles, a -> a.uid == u.id).size(),
				"collected_articles", filter(articles, a -> has("collect", u, a.id)).size(),
				"lottery_num", filter(bets, b -> b.uid == u.id).size()));
	}

	int signCoins(LocalDate d) {
		return seed.rewards.getAsJsonArray("sign").get(d.getDayOfWeek().getValue() - 1).getAsInt();
	}

	JsonObject signInfo(Req q) {
		User u = auth(q);
		JsonArray week = new JsonArray();
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (int i = 0; i < 7; i++) {
			LocalDate d = monday.plusDays(i);
			week.add(o("ts", System.currentTimeMillis(), "dt", Integer.parseInt(day(d)), "uid", has("sign", u, day(d)) ? u.id : 0, "week", i + 1, "coins", signCoins(d)));
		}
		return ok(week);
	}

	JsonObject signIn(Req q) {
		User u = auth(q);
		LocalDate today = LocalDate.now();
		if (!mark("sign", u.id, day(today)))
			throw fail("今天已经签到过了");
		award(u, signCoins(today), "signon", "每日签到");
		return ok(o("coins", signCoins(today)));
	}

	/** Sign-ins or comments made so far, by the campaign's type. */
	int progress(User u, Campaign c) {
		return c.type.equals("signon") ? filter(marks, m -> m.startsWith("sign:" + u.id + ":")).size()
				: filter(comments, x -> x.uid == u.id).size();
	}

	int campaignStatus(User u, Campaign c) {
		return has("campaign", u, c.id) ? 3 : progress(u, c) >= c.target ? 2 : 1;
	}

	JsonObject campaigns(Req q) {
		User u = auth(q);
		JsonArray a = new JsonArray();
		for (Campaign c : seed.campaigns)
			a.add(o("id", c.id, "name", c.name, "content", c.content, "type", c.type, "award_coin", c.award_coin,
					"target", c.target, "complete_task", Math.min(progress(u, c), c.target), "status", campaignStatus(u, c)));
		return ok(a);
	}

	JsonObject claimCampaign(Req q) {
		User u = auth(q);
		int id = q.i("id", 0);
		List<Campaign> hit = filter(seed.campaigns, c -> c.id == id);
		int status = hit.isEmpty() ? 0 : campaignStatus(u, hit.get(0));
		if (status != 2)
			throw new Fail(o("success", false, "message", o("campainId", status == 3 ? "奖励已领取" : "任务尚未完成")));
		mark("campaign", u.id, id);
		award(u, Integer.parseInt(hit.get(0).award_coin), "award", hit.get(0).name);
		return ok(null);
	}

	static JsonObject bean(boolean finished, int coin) {
		return o("enabled", true, "finished", finished, "coin", coin);
	}

	JsonObject taskStatus(Req q) {
		User v = viewer(q);
		LocalDate today = LocalDate.now();
		JsonObject medias = new JsonObject();
		boolean any = false;
		int sum = 0;
		for (Map.Entry<String, JsonElement> m : seed.rewards.getAsJsonObject("media").entrySet()) {
			boolean done = has("media", v, day(today) + "/" + m.getKey());
			medias.add(m.getKey(), bean(done, m.getValue().getAsInt()));
			any |= done;
			sum += m.getValue().getAsInt();
		}
		JsonObject share = bean(any, sum);
		share.add("medias", medias);
		return ok(o("bind", bean(v != null && !v.open_id.isEmpty(), reward("bind")),
				"signon", bean(has("sign", v, day(today)), signCoins(today)), "share", share));
	}

	JsonObject shareApp(Req q) {
		User u = auth(q);
		String media = q.s("media");
		JsonElement coin = seed.rewards.getAsJsonObject("media").get(media);
		if (coin == null)
			throw fail("未知的分享渠道");
		if (!mark("media", u.id, day(LocalDate.now()) + "/" + media))
			throw fail("今天已经分享过了");
		award(u, coin.getAsInt(), "share", "每日分享");
		return ok(o("coin", coin.getAsInt()));
	}

	JsonObject taskList(Req q) {
		User u = auth(q);
		JsonArray a = new JsonArray();
		List<Task> mine = filter(tasks, t -> t.uid == u.id);
		Collections.reverse(mine);
		for (Task t : mine)
			a.add(o("user_id", String.valueOf(t.uid), "name", t.name, "coin", String.valueOf(t.coin),
					"task_type", t.task_type, "create_time", String.valueOf(t.time)));
		return ok(o("tasks", a));
	}

	// ---- matches

	Fight findFight(int id) {
		for (Fight f : seed.fights)
			if (f.fight_id == id)
				return f;
		throw fail("比赛不存在");
	}

	JsonObject myBets(Req q) {
		User u = auth(q);
		List<Bet> mine = filter(bets, b -> b.uid == u.id);
		Collections.reverse(mine);
		return ok(page(mine, q, 10, b -> {
			Fight f = findFight(b.fight_id);
			int status = f.winner == 0 ? 0 : f.winner == b.team_id ? 1 : 2;
			JsonObject j = fight(f);
			j.addProperty("buy_coins", b.coins);
			j.addProperty("buy_team_id", b.team_id);
			j.addProperty("status", status);
			j.addProperty("win_coins", status == 1 ? winCoins(b, f) : 0);
			return j;
		}));
	}

	/** A winning bet's share of the whole pool, by its stake on the winning side. */
	static int winCoins(Bet b, Fight f) {
		int side = b.team_id == f.team_id ? f.team_buy_coins : f.opponent_buy_coins;
		return (int) ((long) b.coins * (f.team_buy_coins + f.opponent_buy_coins) / side);
	}

	/** The fight's result: no more bets, the winners are paid. */
	void settle(int fightId, int winner) {
		Fight f = findFight(fightId);
		f.winner = winner;
		for (Bet b : filter(bets, x -> x.fight_id == fightId && x.team_id == winner))
			award(users.get(b.uid), winCoins(b, f), "other", "竞猜中奖");
	}

	JsonObject buyBet(Req q) {
		User u = auth(q);
		Fight f = findFight(q.i("fight_id", 0));
		int team = q.i("team_id", 0), coins = q.i("coins", 0);
		if (f.winner != 0)
			throw fail("竞猜已结束");
		if (team != f.team_id && team != f.opponent_id)
			throw fail("队伍不存在");
		if (coins < 1000)
			throw fail("最小下注1000通币");
		if (u.coins < coins)
			throw fail("通币不足");
		u.coins -= coins;
		if (team == f.team_id)
			f.team_buy_coins += coins;
		else
			f.opponent_buy_coins += coins;
		Bet b = new Bet();
		b.uid = u.id;
		b.fight_id = f.fight_id;
		b.team_id = team;
		b.coins = coins;
		bets.add(b);
		return ok(o("left_coin", u.coins));
	}

	JsonObject rank(Req q) {
		int id = q.i("gameId", 0);
		List<AwardGame> hit = filter(seed.award_games, g -> g.id == id);
		if (hit.isEmpty())
			throw fail("游戏不存在");
		AwardGame g = hit.get(0);
		List<JsonObject> teams = new ArrayList<>(g.teams);
		teams.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
		return ok(page(teams, q, 10, t -> {
			JsonObject j = t.deepCopy();
			j.addProperty("rank", teams.indexOf(t) + 1);
			j.addProperty("game_id", g.id);
			j.addProperty("game_name", g.name);
			return j;
		}));
	}

	// ---- HTML pages

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	/** The HTML page at a path, or null. */
	String page(String path, Req q) {
		if (path.equals("view/article")) {
			Article a = findArticle(q);
			StringBuilder b = new StringBuilder("<p>" + esc(users.get(a.uid).nick_name) + "</p><p>" + esc(a.content) + "</p>");
			for (String img : a.images)
				b.append("<img src=\"").append(esc(img)).append("\" width=\"100%\">");
			return html(a.title, b.toString());
		}
		if (path.equals("tools/ticket")) {
			User u = viewer(q);
			return html("数字竞猜", u == null ? "<p>请先登录</p>"
					: "<p>" + esc(u.nick_name) + ",你的通币: " + u.coins + "</p><p>每期猜中开奖号码即可赢取通币奖池。</p>");
		}
		List<JsonObject> listed = new ArrayList<>(seed.actioncenter);
		listed.addAll(seed.webgames);
		for (JsonObject e : listed)
			if (e.get("url").getAsString().equals(base + path))
				return html(e.get("name").getAsString(), "<p>" + esc(e.get("description").getAsString()) + "</p>");
		JsonObject p = seed.pages.getAsJsonObject(path);
		if (p == null)
			return null;
		String body = p.get("body").getAsString();
		if (path.equals("tools/about"))
			body += "<p>当前版本: " + esc(q.s("version_code")) + "</p>";
		return html(p.get("title").getAsString(), body);
	}
}
