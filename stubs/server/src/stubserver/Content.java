/*
 * The server stand-in's videos, comments, likes, follows, contests, red packets, letters and search
 * (stubs/server). Every reply is computed from what users did through these calls.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Route;
import stubserver.Store.User;

public class Content {
	public static class Video {
		public int id, userId, competitionId, duration;
		public boolean secret;
		public String name, img, url;
		public long createTime;
		public Set<Integer> columnIds = new LinkedHashSet<Integer>();
	}

	public static class Comment {
		public int id, videoId, userId, replyUserId, replyCommId;
		public String content;
		public long createTime;
	}

	/** A notice the server sends a user: 1 comment, 2 follow, 3 praise. */
	public static class Letter {
		public int toUserId, fromUserId, videoId, type;
		public long createTime;
		public boolean seen;
	}

	public static class Packet {
		public int id, type, competitionId, userId;
		public double money;
		public boolean drawn;
	}

	private final Store store;
	private final JsonObject data;
	private final long started = System.currentTimeMillis();
	public final List<Video> videos = new ArrayList<Video>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Letter> letters = new ArrayList<Letter>();
	public final List<Packet> packets = new ArrayList<Packet>();
	public final Set<String> praises = new LinkedHashSet<String>(), hates = new LinkedHashSet<String>(),
			collects = new LinkedHashSet<String>(), follows = new LinkedHashSet<String>();
	public final List<JsonObject> reports = new ArrayList<JsonObject>(), shares = new ArrayList<JsonObject>(),
			advices = new ArrayList<JsonObject>();

	Content(Store store, JsonObject data) {
		this.store = store;
		this.data = data;
	}

	private static String key(int a, int b) {
		return a + ":" + b;
	}

	private static <T> List<T> page(List<T> all, Call call) {
		int size = call.getInt("pageSize", 10), from = (call.getInt("page", 1) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(Math.max(0, from), Math.min(all.size(), from + size));
	}

	Video video(int id) throws Refusal {
		for (Video video : videos) {
			if (video.id == id) {
				return video;
			}
		}
		throw new Refusal("1", "视频不存在");
	}

	private List<Video> newest(boolean withSecret, Comparator<Video> order, VideoFilter filter) {
		List<Video> list = new ArrayList<Video>();
		for (Video video : videos) {
			if ((withSecret || !video.secret) && filter.accept(video)) {
				list.add(video);
			}
		}
		Collections.sort(list, order != null ? order : new Comparator<Video>() {
			public int compare(Video a, Video b) {
				return Integer.compare(b.id, a.id);
			}
		});
		return list;
	}

	interface VideoFilter {
		boolean accept(Video video);
	}

	int count(Set<String> marks, int videoId) {
		int n = 0;
		for (String mark : marks) {
			if (mark.endsWith(":" + videoId)) {
				n++;
			}
		}
		return n;
	}

	private void letter(int to, int from, int videoId, int type) {
		if (to == from) {
			return;
		}
		Letter letter = new Letter();
		letter.toUserId = to;
		letter.fromUserId = from;
		letter.videoId = videoId;
		letter.type = type;
		letter.createTime = System.currentTimeMillis();
		letters.add(letter);
	}

	JsonObject userInfo(int userId, int viewer) {
		User user = store.user(userId);
		JsonObject json = new JsonObject();
		json.addProperty("id", userId);
		json.addProperty("nickName", user == null ? "" : user.nickName);
		json.addProperty("img", user == null ? null : user.img);
		json.addProperty("remark", user == null ? "" : user.remark);
		json.addProperty("badge", user == null ? "" : user.badge);
		json.addProperty("gender", user == null ? 0 : user.gender);
		json.addProperty("isFocus", follows.contains(key(viewer, userId)));
		return json;
	}

	JsonObject commentInfo(Comment comment) {
		JsonObject json = new JsonObject();
		json.addProperty("id", comment.id);
		json.addProperty("userId", comment.userId);
		json.addProperty("userName", store.user(comment.userId).nickName);
		json.addProperty("img", store.user(comment.userId).img);
		json.addProperty("content", comment.content);
		json.addProperty("createTime", comment.createTime);
		json.addProperty("replyUserId", comment.replyUserId);
		User reply = store.user(comment.replyUserId);
		json.addProperty("replyUserName", reply == null ? null : reply.nickName);
		json.addProperty("replyCommId", comment.replyCommId);
		return json;
	}

	private List<Comment> commentsOf(int videoId) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).videoId == videoId) {
				list.add(comments.get(i));
			}
		}
		return list;
	}

	JsonObject videoInfo(Video video, int viewer) {
		JsonObject json = new JsonObject();
		json.addProperty("id", video.id);
		json.addProperty("name", video.name);
		json.addProperty("img", video.img);
		json.addProperty("url", video.url);
		json.addProperty("createTime", video.createTime);
		json.addProperty("commentNum", commentsOf(video.id).size());
		json.addProperty("praiseNum", count(praises, video.id));
		json.addProperty("hatesNum", count(hates, video.id));
		json.addProperty("isPraise", praises.contains(key(viewer, video.id)));
		json.addProperty("isHate", hates.contains(key(viewer, video.id)));
		json.addProperty("isCollect", collects.contains(key(viewer, video.id)));
		JsonArray top = new JsonArray();
		for (Comment comment : page(commentsOf(video.id), new Call(Map.of("pageSize", "3"), null))) {
			top.add(commentInfo(comment));
		}
		json.add("comments", top);
		return json;
	}

	/** A video as MoreBean, with its fields also at the top level for callers that read a VideoInfo. */
	JsonObject moreBean(Video video, int viewer) {
		JsonObject json = videoInfo(video, viewer);
		json.add("userInfo", userInfo(video.userId, viewer));
		json.add("videoInfo", videoInfo(video, viewer));
		return json;
	}

	private JsonArray moreBeans(List<Video> list, int viewer) {
		JsonArray array = new JsonArray();
		for (Video video : list) {
			array.add(moreBean(video, viewer));
		}
		return array;
	}

	private JsonObject competition(int id) throws Refusal {
		for (JsonElement e : data.getAsJsonArray("competitions")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal("1", "擂台不存在");
	}

	/** The end time: an absolute epoch-ms value, or "+Nd"/"-Nd" days from the server's start. */
	long endTime(JsonObject competition) {
		String end = competition.get("endTime").getAsString();
		if (end.startsWith("+") || end.startsWith("-")) {
			return started + Long.parseLong(end.substring(0, end.length() - 1).replace("+", "")) * 86400000L;
		}
		return Long.parseLong(end);
	}

	/** A contest's entries, ranked by praises, fewer hates first on a tie, then earlier. */
	List<Video> ranking(final int competitionId) {
		return newest(true, new Comparator<Video>() {
			public int compare(Video a, Video b) {
				int c = Integer.compare(count(praises, b.id), count(praises, a.id));
				c = c != 0 ? c : Integer.compare(count(hates, a.id), count(hates, b.id));
				return c != 0 ? c : Integer.compare(a.id, b.id);
			}
		}, new VideoFilter() {
			public boolean accept(Video video) {
				return video.competitionId == competitionId;
			}
		});
	}

	private boolean finished(JsonObject competition) {
		return System.currentTimeMillis() > endTime(competition);
	}

	private int winner(JsonObject competition) {
		List<Video> ranking = ranking(competition.get("id").getAsInt());
		return finished(competition) && !ranking.isEmpty() ? ranking.get(0).userId : -1;
	}

	private void checkOpen(Call call) throws Refusal {
		int competitionId = call.getInt("competitionId", -1);
		if (competitionId > 0 && finished(competition(competitionId))) {
			throw new Refusal("1", "擂台已结束");
		}
	}

	private Route mark(final Set<String> marks, final boolean add, final boolean open, final int letterType) {
		return new Route() {
			public Object handle(Call call) throws Refusal {
				User user = store.caller(call);
				Video video = video(call.getInt("videoId", -1));
				if (open) {
					checkOpen(call);
				}
				if (add) {
					if (marks.add(key(user.id, video.id)) && letterType > 0) {
						letter(video.userId, user.id, video.id, letterType);
					}
				} else {
					marks.remove(key(user.id, video.id));
				}
				return null;
			}
		};
	}

	private List<JsonObject> userRows(List<Integer> ids, int viewer) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int id : ids) {
			rows.add(userInfo(id, viewer));
		}
		return rows;
	}

	private List<Integer> followers(int userId, boolean ofUser) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String follow : follows) {
			String[] pair = follow.split(":");
			if (Integer.parseInt(pair[ofUser ? 1 : 0]) == userId) {
				ids.add(Integer.parseInt(pair[ofUser ? 0 : 1]));
			}
		}
		return ids;
	}

	/** Counts the app's UserInfoDB shows: fans, follows, favourites, medals. */
	void addCounts(JsonObject json, int userId) {
		int praised = 0, won = 0;
		for (Video video : videos) {
			praised += video.userId == userId ? count(praises, video.id) : 0;
		}
		for (JsonElement e : data.getAsJsonArray("competitions")) {
			won += winner(e.getAsJsonObject()) == userId ? 1 : 0;
		}
		int collected = 0;
		for (String mark : collects) {
			collected += mark.startsWith(userId + ":") ? 1 : 0;
		}
		json.addProperty("fans", followers(userId, true).size());
		json.addProperty("focus", followers(userId, false).size());
		json.addProperty("collects", collected);
		json.addProperty("hot", praised);
		json.addProperty("isCompetionWinner", won);
	}

	private JsonArray messages(int userId, boolean onlyNew) {
		JsonArray array = new JsonArray();
		for (int i = letters.size() - 1; i >= 0; i--) {
			Letter letter = letters.get(i);
			if (letter.toUserId != userId || (onlyNew && letter.seen)) {
				continue;
			}
			JsonObject json = new JsonObject();
			User from = store.user(letter.fromUserId);
			json.addProperty("userImg", from.img);
			json.addProperty("nickName", from.nickName);
			json.addProperty("createTime", letter.createTime);
			json.addProperty("messageType", letter.type);
			for (Video video : videos) {
				if (video.id == letter.videoId) {
					json.addProperty("videoImg", video.img);
				}
			}
			array.add(json);
			letter.seen = letter.seen || onlyNew;
		}
		return array;
	}

	private JsonObject listOf(JsonElement list) {
		JsonObject json = new JsonObject();
		json.add("list", list);
		return json;
	}

	void register(Map<String, Route> routes) {
		routes.put("pub/videoColumn/list", call -> {
			JsonArray columns = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("columns")) {
				final JsonObject column = e.getAsJsonObject().deepCopy();
				JsonArray list = new JsonArray();
				List<Video> inColumn = newest(false, null, v -> v.columnIds.contains(column.get("id").getAsInt()));
				for (Video video : inColumn.subList(0, Math.min(6, inColumn.size()))) {
					JsonObject item = new JsonObject();
					item.addProperty("id", video.id);
					item.addProperty("name", video.name);
					item.addProperty("img", video.img);
					list.add(item);
				}
				column.add("videoColumn", list);
				columns.add(column);
			}
			return columns;
		});
		routes.put("pub/video/column/list", call -> {
			int columnId = call.getInt("columnId", -1);
			return moreBeans(page(newest(false, null, v -> v.columnIds.contains(columnId)), call), call.getInt("userId", -1));
		});
		routes.put("pub/video/detail", call -> moreBean(video(call.getInt("videoId", -1)), call.getInt("userId", -1)));
		routes.put("user/praiseService/toPraise", mark(praises, true, true, 3));
		routes.put("user/praiseService/cancelPraise", mark(praises, false, true, 0));
		routes.put("user/video/hates", mark(hates, true, true, 0));
		routes.put("user/video/cancle/hates", mark(hates, false, true, 0));
		routes.put("user/collectService/toCollect", mark(collects, true, false, 0));
		routes.put("user/collectService/cancelCollect", mark(collects, false, false, 0));
		routes.put("user/report/toReport", call -> {
			store.caller(call);
			video(call.getInt("videoId", -1));
			reports.add(new com.google.gson.Gson().toJsonTree(call.params).getAsJsonObject());
			return null;
		});
		routes.put("user/video/delete", call -> {
			User user = store.caller(call);
			Video video = video(call.getInt("videoId", -1));
			if (video.userId != user.id) {
				throw new Refusal("1", "只能删除自己的视频");
			}
			videos.remove(video);
			return null;
		});
		routes.put("pub/comment/list", call -> {
			JsonArray list = new JsonArray();
			for (Comment comment : page(commentsOf(call.getInt("videoId", -1)), call)) {
				list.add(commentInfo(comment));
			}
			return listOf(list);
		});
		routes.put("user/comment/add", call -> {
			User user = store.caller(call);
			Video video = video(call.getInt("videoId", -1));
			if (call.get("content").isEmpty()) {
				throw new Refusal("1", "评论内容不能为空");
			}
			Comment comment = new Comment();
			comment.id = comments.size() + 1;
			comment.videoId = video.id;
			comment.userId = user.id;
			comment.content = call.get("content");
			comment.replyUserId = call.getInt("replyUserId", 0);
			comment.replyCommId = call.getInt("replyCommId", 0);
			comment.createTime = System.currentTimeMillis();
			comments.add(comment);
			letter(video.userId, user.id, video.id, 1);
			return commentInfo(comment);
		});
		routes.put("user/shareService/toShare", call -> {
			shares.add(new com.google.gson.Gson().toJsonTree(call.params).getAsJsonObject());
			return null;
		});
		routes.put("pub/videoLable/list", call -> data.getAsJsonArray("labels"));
		routes.put("user/video/add", call -> {
			User user = store.caller(call);
			File img = call.files.get("img"), file = call.files.get("file");
			if (img == null || file == null || call.get("name").isEmpty()) {
				throw new Refusal("1", "视频信息不完整");
			}
			Video video = new Video();
			video.id = videos.isEmpty() ? 1 : videos.get(videos.size() - 1).id + 1;
			video.userId = user.id;
			video.name = call.get("name");
			video.secret = "1".equals(call.get("secret"));
			video.duration = call.getInt("duration", 0);
			video.createTime = System.currentTimeMillis();
			if (call.getInt("videoType", 1) == 2) {
				checkOpen(call);
				video.competitionId = call.getInt("competitionId", -1);
			}
			try {
				video.img = server().fileUrl(server().storeFile(img, ".jpeg"));
				video.url = server().fileUrl(server().storeFile(file, ".mp4"));
			} catch (Exception e) {
				throw new Refusal("1", "文件保存失败");
			}
			for (String labelId : call.get("labelIds").split(",")) {
				for (JsonElement e : data.getAsJsonArray("labels")) {
					if (e.getAsJsonObject().get("id").getAsString().equals(labelId.trim())) {
						video.columnIds.add(e.getAsJsonObject().get("columnId").getAsInt());
					}
				}
			}
			videos.add(video);
			JsonObject result = new JsonObject();
			result.addProperty("id", video.id);
			return result;
		});
		routes.put("pub/comption/list", call -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : data.getAsJsonArray("competitions")) {
				JsonObject competition = e.getAsJsonObject();
				JsonObject json = new JsonObject();
				json.addProperty("id", competition.get("id").getAsInt());
				json.addProperty("name", competition.get("name").getAsString());
				json.addProperty("img", competition.get("img").getAsString());
				json.addProperty("bounty", competition.get("bounty").getAsDouble());
				json.addProperty("endTime", endTime(competition));
				json.addProperty("isFinish", finished(competition));
				json.addProperty("videoNum", ranking(competition.get("id").getAsInt()).size());
				int winner = winner(competition);
				if (winner > 0) {
					json.add("userInfo", userInfo(winner, -1));
				}
				list.add(0, json);
			}
			return page(list, call);
		});
		routes.put("pub/comption/user/list", call -> {
			int viewer = call.getInt("userId", -1);
			List<Video> ranking = ranking(call.getInt("competitionId", -1));
			List<JsonElement> items = new ArrayList<JsonElement>();
			for (Video video : ranking) {
				if ("1".equals(call.get("isMyCompetition")) && video.userId != viewer) {
					continue;
				}
				JsonObject json = new JsonObject();
				json.addProperty("videoId", video.id);
				json.addProperty("userId", video.userId);
				json.addProperty("userImg", store.user(video.userId).img);
				json.addProperty("nickName", store.user(video.userId).nickName);
				json.addProperty("videoImg", video.img);
				json.addProperty("createTime", video.createTime);
				json.addProperty("praiseNum", count(praises, video.id));
				json.addProperty("isPraise", praises.contains(key(viewer, video.id)));
				json.addProperty("hatesNum", count(hates, video.id));
				json.addProperty("isHate", hates.contains(key(viewer, video.id)));
				json.addProperty("rank", ranking.indexOf(video) + 1);
				items.add(json);
			}
			JsonObject result = listOf(new com.google.gson.Gson().toJsonTree(page(items, call)));
			result.addProperty("total", items.size());
			return result;
		});
		routes.put("user/redpacket/status", call -> {
			User user = store.caller(call);
			JsonObject result = new JsonObject();
			JsonArray winners = new JsonArray(), likes = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("competitions")) {
				JsonObject competition = e.getAsJsonObject();
				int id = competition.get("id").getAsInt();
				if (!finished(competition)) {
					continue;
				}
				boolean liked = false;
				for (Video video : ranking(id)) {
					liked = liked || praises.contains(key(user.id, video.id));
				}
				if (winner(competition) == user.id) {
					Packet packet = packet(1, id, user.id, competition.get("bounty").getAsDouble());
					if (!packet.drawn) {
						winners.add(packetJson(packet, competition, "competitions"));
					}
				}
				if (liked) {
					Packet packet = packet(2, id, user.id, 0);
					if (!packet.drawn) {
						likes.add(packetJson(packet, competition, "redpackets"));
					}
				}
			}
			result.add("competitions", winners);
			result.add("redpackets", likes);
			return result;
		});
		routes.put("user/redpacket/draw", call -> {
			User user = store.caller(call);
			Packet packet = null;
			for (Packet p : packets) {
				packet = p.id == call.getInt("packetId", -1) && p.userId == user.id ? p : packet;
			}
			JsonObject inner = new JsonObject();
			if (packet == null || packet.drawn) {
				inner.addProperty("code", "1");
				inner.addProperty("msg", "红包不存在或已领取");
				return inner.toString();
			}
			packet.drawn = true;
			JsonObject competition = competition(packet.competitionId);
			if (packet.type == 2) {
				int drawnBefore = 0;
				for (Packet p : packets) {
					drawnBefore += p.type == 2 && p.competitionId == packet.competitionId && p.drawn && p != packet ? 1 : 0;
				}
				int shares = competition.get("likePackets").getAsInt();
				if (drawnBefore >= shares) {
					inner.addProperty("code", "-2");
					inner.addProperty("msg", "红包已被抢完");
					return inner.toString();
				}
				packet.money = Math.floor(competition.get("likePacketPool").getAsDouble() / shares * 100) / 100;
			}
			inner.addProperty("code", "0");
			inner.addProperty("result", String.valueOf(packet.money));
			return inner.toString();
		});
		routes.put("user/vip/bind", call -> {
			store.caller(call).wxAcc = call.get("openId");
			return null;
		});
		routes.put("pub/vip/detail", call -> {
			int otherId = call.getInt("otherUserId", call.getInt("userId", -1)), viewer = call.getInt("userId", -1);
			User other = store.user(otherId);
			if (other == null) {
				throw new Refusal("1", "用户不存在");
			}
			JsonObject result = new JsonObject();
			JsonObject userInfo = store.userJson(other);
			addCounts(userInfo, otherId);
			result.add("userInfo", userInfo);
			JsonObject messInfo = new JsonObject();
			int[] counts = new int[4];
			for (Letter letter : letters) {
				counts[letter.type] += letter.toUserId == otherId && !letter.seen ? 1 : 0;
			}
			messInfo.addProperty("comments", counts[1]);
			messInfo.addProperty("fans", counts[2]);
			messInfo.addProperty("praises", counts[3]);
			result.add("messInfo", messInfo);
			result.addProperty("isFans", follows.contains(key(viewer, otherId)));
			return result;
		});
		routes.put("pub/vip/video/self/list", call -> {
			final int viewer = call.getInt("userId", -1);
			final int owner = call.getInt("otherUserId", viewer);
			if ("0".equals(call.get("isMySelf"))) {
				final List<Integer> followed = followers(viewer, false);
				return moreBeans(page(newest(false, null, v -> v.userId == viewer || followed.contains(v.userId)), call), viewer);
			}
			return moreBeans(page(newest(owner == viewer, null, v -> v.userId == owner), call), viewer);
		});
		routes.put("pub/vip/video/other/list", call -> {
			final int owner = call.getInt("otherUserId", -1), viewer = call.getInt("userId", -1);
			JsonArray list = new JsonArray();
			for (Video video : page(newest(owner == viewer, null, v -> v.userId == owner), call)) {
				list.add(videoInfo(video, viewer));
			}
			return list;
		});
		routes.put("pub/fans/list", call -> fansOrFocus(call, true));
		routes.put("pub/focus/list", call -> fansOrFocus(call, false));
		routes.put("user/focus/addFocus", call -> {
			User user = store.caller(call);
			int focusId = call.getInt("focusId", -1);
			if (store.user(focusId) == null || focusId == user.id) {
				throw new Refusal("1", "不能关注该用户");
			}
			if (follows.add(key(user.id, focusId))) {
				letter(focusId, user.id, 0, 2);
			}
			return null;
		});
		routes.put("user/focus/cancelFocus", call -> {
			follows.remove(key(store.caller(call).id, call.getInt("focusId", -1)));
			return null;
		});
		routes.put("user/collectService/list", call -> {
			User user = store.caller(call);
			List<Video> list = new ArrayList<Video>();
			for (String mark : collects) {
				if (mark.startsWith(user.id + ":")) {
					list.add(0, video(Integer.parseInt(mark.split(":")[1])));
				}
			}
			return moreBeans(page(list, call), user.id);
		});
		routes.put("user/vip/message/list", call -> page(listItems(messages(store.caller(call).id, true)), call));
		routes.put("user/privateLetter/list", call -> page(listItems(messages(store.caller(call).id, false)), call));
		routes.put("user/privateLetter/clear", call -> {
			final int id = store.caller(call).id;
			letters.removeIf(l -> l.toUserId == id);
			return null;
		});
		routes.put("user/vip/updateUser", call -> {
			User user = store.caller(call);
			if (call.get("nickName").isEmpty()) {
				throw new Refusal("1", "昵称不能为空");
			}
			user.nickName = call.get("nickName");
			user.gender = call.getInt("gender", user.gender);
			user.remark = call.get("remark");
			return store.userJson(user);
		});
		routes.put("pub/advice/saveAdvice", call -> {
			if (call.get("content").isEmpty()) {
				throw new Refusal("1", "意见内容不能为空");
			}
			advices.add(new com.google.gson.Gson().toJsonTree(call.params).getAsJsonObject());
			return null;
		});
		routes.put("pub/search", call -> search(call, true, true, 3));
		routes.put("pub/search/user", call -> search(call, true, false, -1));
		routes.put("pub/search/video", call -> search(call, false, true, -1));
	}

	private StubServer server() {
		return store.server;
	}

	private static List<JsonElement> listItems(JsonArray array) {
		List<JsonElement> items = new ArrayList<JsonElement>();
		array.forEach(items::add);
		return items;
	}

	private Packet packet(int type, int competitionId, int userId, double money) {
		for (Packet packet : packets) {
			if (packet.type == type && packet.competitionId == competitionId && packet.userId == userId) {
				return packet;
			}
		}
		Packet packet = new Packet();
		packet.id = packets.size() + 1;
		packet.type = type;
		packet.competitionId = competitionId;
		packet.userId = userId;
		packet.money = money;
		packets.add(packet);
		return packet;
	}

	private JsonObject packetJson(Packet packet, JsonObject competition, String kind) {
		JsonObject json = new JsonObject();
		json.addProperty("id", packet.id);
		json.addProperty("competitionId", packet.competitionId);
		json.addProperty("name", competition.get("name").getAsString());
		json.addProperty("money", packet.money);
		json.addProperty("userId", packet.userId);
		json.addProperty("img", competition.get("img").getAsString());
		return json;
	}

	private Object fansOrFocus(Call call, boolean fans) {
		int owner = call.getInt("otherUserId", call.getInt("userId", -1));
		return page(userRows(followers(owner, fans), call.getInt("userId", -1)), call);
	}

	private Object search(Call call, boolean users, boolean withVideos, int limit) throws Refusal {
		String name = call.get("name");
		if (name.isEmpty()) {
			throw new Refusal("1", "请输入要搜索的内容");
		}
		JsonObject result = new JsonObject();
		Call paging = limit > 0 ? new Call(Map.of("pageSize", String.valueOf(limit)), null) : call;
		if (users) {
			List<Integer> ids = new ArrayList<Integer>();
			for (User user : store.users) {
				if (user.nickName != null && user.nickName.contains(name)) {
					ids.add(user.id);
				}
			}
			result.add("users", listOf(new com.google.gson.Gson().toJsonTree(page(userRows(ids, -1), paging))));
		}
		if (withVideos) {
			JsonArray list = new JsonArray();
			for (Video video : page(newest(false, null, v -> v.name.contains(name)), paging)) {
				list.add(videoInfo(video, -1));
			}
			result.add("videos", listOf(list));
		}
		return result;
	}
}
