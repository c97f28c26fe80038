/*
 * Part of the stand-in for the game's servers (see GameServer): the challenge server behind taskCmm.php.
 * Its state: the ladder of racers (a handful of challengers, then each player as it first asks for a list),
 * the PKs under way, the revenges owed (who beat whom), and the server's tasks. Commands (parameter cmd):
 * 0 list, 2 may I PK, 3 PK result, 4 rename, 6 revenge list, 10 tasks, 11 task result, 12 new tasks count.
 * Reply codes as the game's PKProtocol names them: 0 done, 12 no such player, 13 no such target, 14 target
 * racing, 19 server error.
 */
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Ladder {

	/** How far above itself a racer may challenge. */
	static final int PK_RANGE = 5;
	/** How long a PK keeps its target racing (others get 14). */
	static final long RACE_MILLIS = 5 * 60 * 1000L;
	private static final int TOP = 10;

	static class Racer {
		int id;
		String username;
		String name;
		int rank;
		int prank;
		int power;
		int car;
		int grade;
		String skills;
		List<Long> equipItems = new ArrayList<Long>();
		int specialattr;
		int accNum;
		List<Long> faultTP = new ArrayList<Long>();
		/** Racers this one has beaten in a PK. */
		final Set<Integer> beaten = new HashSet<Integer>();
		/** Beaten since its last list: revenges owed and places lost. */
		boolean lost;
		int newRevenges;
		int rankDown;
	}

	private static class Pk {
		long id;
		int who;
		int target;
		int type;
		long start;
	}

	private static class Revenge {
		int id;
		int by;
		int of;
	}

	private final List<Racer> racers = new ArrayList<Racer>();
	private final Map<Long, Pk> pks = new HashMap<Long, Pk>();
	private final List<Revenge> revenges = new ArrayList<Revenge>();
	private final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
	private long nextPkId = 1001;
	private int nextRevengeId = 1;

	Ladder() {
		String[] names = { "Blaze", "Comet", "Drift", "Falcon", "Nitro", "Rocket", "Turbo", "Viper" };
		for (int i = 0; i < names.length; i++) {
			Racer r = new Racer();
			r.name = names[i];
			r.power = 2400 - 250 * i;
			r.car = 7 - i;
			r.grade = i < 3 ? 1 : 0;
			r.skills = skills(5 - i / 2);
			r.equipItems = Json.numbers(i < 4 ? "[1,2,3,4]" : i < 7 ? "[1,4]" : "[]");
			r.specialattr = i < 5 ? 30 + i : 0;
			r.accNum = 3;
			r.faultTP = Json.numbers("[20000,55000]");
			join(r);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400000L))
				+ " 23:59:59";
		addTask("Welcome to the PK ladder", "0", "6", "0", "Race for your rank.", "0", "", "0", today + " 08:00:00", end);
		addTask("Log in today", "3", "6", "1", "Log in once today: ", "0", "10000 gold", "10000", today + " 09:00:00", today + " 23:59:59");
		addTask("Top five", "3", "5", "5", "Reach the top five this week: ", "1", "5 missiles", "5", today + " 10:00:00", end);
	}

	/** The skill string of a racer with every skill at the level: "IILv,..." (skill ids of the game's Skill). */
	private static String skills(int lv) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { 11, 12, 13, 14, 21, 22, 23, 31, 32, 33, 41, 42 }) {
			s.append(s.length() > 0 ? "," : "").append(id).append(lv);
		}
		return s.toString();
	}

	private void addTask(String title, String firstType, String secondType, String num, String desc, String rewardType,
			String rewardDesc, String rewardNum, String start, String end) {
		tasks.add(Json.obj("id", tasks.size() + 1, "title", title, "firstType", firstType, "secondType", secondType,
				"thirdType", "0", "num", num, "taskDesc", desc, "rewardType", rewardType, "rewardDesc", rewardDesc,
				"rewardNum", rewardNum, "tipsType", "1", "isRandom", "0", "status", "1", "startTime", start,
				"endTime", end));
	}

	private Racer join(Racer r) {
		r.id = racers.size() + 1;
		r.rank = racers.size() + 1;
		r.prank = r.rank;
		racers.add(r);
		return r;
	}

	synchronized Racer racer(int id) {
		return id >= 1 && id <= racers.size() ? racers.get(id - 1) : null;
	}

	/** The player of a username; a new one joins at the bottom of the ladder, named by its username. */
	synchronized Racer player(String username) {
		for (Racer r : racers) {
			if (username.equals(r.username)) {
				return r;
			}
		}
		Racer r = new Racer();
		r.username = username;
		r.name = username;
		r.power = 300;
		r.skills = skills(0);
		return join(r);
	}

	synchronized String reply(Map<String, String> p) {
		String cmd = String.valueOf(p.get("cmd"));
		String username = p.get("username");
		if (("0".equals(cmd) || "4".equals(cmd) || "6".equals(cmd)) && (username == null || username.isEmpty())) {
			return error(19);
		}
		switch (cmd) {
		case "0":
			return Json.write(list(player(username)));
		case "4":
			return rename(player(username), p.get("name"));
		case "2":
			return checkPk(p);
		case "3":
			return result(p);
		case "6":
			return Json.write(revengeList(player(username)));
		case "10":
			return newTasks(p.get("tskTim"));
		case "11":
			return error(number(p.get("tskRst")) >= 1 && number(p.get("tskRst")) <= tasks.size() ? 0 : 19);
		case "12":
			return Json.write(Json.obj("code", 0, "tskNum", Math.max(0, tasks.size() - number(p.get("tskNum")))));
		default:
			return error(19);
		}
	}

	private static String error(int code) {
		return Json.write(Json.obj("code", code));
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The top ten above the player, and the racers just before it with it; revenges owed since the last list. */
	private Map<String, Object> list(Racer me) {
		List<Object> top = new ArrayList<Object>();
		List<Object> before = new ArrayList<Object>();
		for (int rank = 1; rank <= racers.size(); rank++) {
			Racer r = atRank(rank);
			if (rank <= TOP && rank < me.rank) {
				top.add(entry(r, me));
			}
			if (rank >= me.rank - PK_RANGE && rank <= me.rank) {
				before.add(entry(r, me));
			}
		}
		Map<String, Object> reply = Json.obj("code", 0, "top", top, "before", before);
		if (me.newRevenges > 0) {
			reply.put("revenge", me.newRevenges);
			reply.put("rankdown", me.rankDown);
		}
		me.newRevenges = 0;
		me.rankDown = 0;
		me.lost = false;
		return reply;
	}

	private Racer atRank(int rank) {
		for (Racer r : racers) {
			if (r.rank == rank) {
				return r;
			}
		}
		return null;
	}

	/** A racer as the player sees it: may be challenged when up to PK_RANGE places above and not yet beaten. */
	private Map<String, Object> entry(Racer r, Racer me) {
		int gold = 20000 * (TOP + 1 - Math.min(r.rank, TOP));
		List<Object> awards = new ArrayList<Object>();
		awards.add(Json.obj("type", 0, "num", gold));
		awards.add(Json.obj("type", 1 + r.id % 4, "num", 1 + (r.rank <= 3 ? 2 : 0)));
		boolean inRange = r.rank < me.rank && r.rank >= me.rank - PK_RANGE;
		Map<String, Object> e = Json.obj("id", r.id, "name", r.name, "rank", r.rank, "prank", r.prank, "power",
				r.power, "car", r.car, "grade", r.grade, "state", me.beaten.contains(r.id) ? 1 : 0, "ispk",
				inRange ? 1 : 0, "awards", awards);
		if (r == me) {
			e.put("me", 1);
			if (me.lost) {
				e.put("lastwin", 1);
			}
		}
		return e;
	}

	private String rename(Racer me, String name) {
		if (name == null || name.trim().isEmpty()) {
			return error(19);
		}
		me.name = name.trim();
		return Json.write(list(me));
	}

	/** The racers who beat the player and are owed a revenge (with their revenge id), and the player; no before. */
	private Map<String, Object> revengeList(Racer me) {
		List<Object> top = new ArrayList<Object>();
		for (Revenge v : revenges) {
			if (v.of == me.id) {
				Map<String, Object> e = entry(racer(v.by), me);
				e.put("ispk", 0);
				e.put("revenge_id", v.id);
				top.add(e);
			}
		}
		top.add(entry(me, me));
		me.newRevenges = 0;
		me.rankDown = 0;
		return Json.obj("code", 0, "top", top, "before", new ArrayList<Object>());
	}

	private String checkPk(Map<String, String> p) {
		Racer who = racer(number(p.get("who")));
		Racer target = racer(number(p.get("target")));
		int type = number(p.get("type"));
		if (who == null) {
			return error(12);
		}
		if (target == null || target == who) {
			return error(13);
		}
		if (type == 1 ? revenge(-1, who, target) == null
				: target.rank != number(p.get("targetrank")) || !(target.rank < who.rank
						&& target.rank >= who.rank - PK_RANGE) || who.beaten.contains(target.id)) {
			return error(13);
		}
		long now = System.currentTimeMillis();
		for (Iterator<Pk> it = pks.values().iterator(); it.hasNext();) {
			Pk pk = it.next();
			if (pk.who == who.id) {
				it.remove();
			} else if ((pk.target == target.id || pk.who == target.id) && now - pk.start < RACE_MILLIS) {
				return error(14);
			}
		}
		Pk pk = new Pk();
		pk.id = nextPkId++;
		pk.who = who.id;
		pk.target = target.id;
		pk.type = type;
		pk.start = now;
		pks.put(pk.id, pk);
		return Json.write(Json.obj("code", 0, "pkid", pk.id, "equipItems", target.equipItems, "skills",
				target.skills, "specialattr", target.specialattr, "accNum", target.accNum, "faultTP", target.faultTP));
	}

	/** The revenge of `of` on `by` (by id when id > 0). */
	private Revenge revenge(int id, Racer of, Racer by) {
		for (Revenge v : revenges) {
			if (v.of == of.id && v.by == by.id && (id <= 0 || v.id == id)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * A won race: the winner's racing data is kept (others race against it), a revenge taken is settled, and
	 * with the PK's id the winner takes the loser's place when the loser ranked above it; a lost PK (not a
	 * revenge) owes the loser a revenge.
	 */
	private String result(Map<String, String> p) {
		Racer who = racer(number(p.get("who")));
		Racer target = racer(number(p.get("target")));
		if (who == null) {
			return error(12);
		}
		if (target == null || target == who) {
			return error(13);
		}
		if (!"1".equals(p.get("win"))) {
			return Json.write(Json.obj("code", 0, "rank", who.rank));
		}
		keepRacingData(who, p);
		if (p.containsKey("revenge_id")) {
			revenges.remove(revenge(number(p.get("revenge_id")), who, target));
		}
		Pk pk = p.containsKey("pkid") ? pks.get(Long.valueOf(number(p.get("pkid")))) : null;
		if (pk != null && pk.who == who.id && pk.target == target.id) {
			pks.remove(pk.id);
			int from = target.rank;
			if (target.rank < who.rank) {
				for (Racer r : racers) {
					if (r.rank >= target.rank && r.rank < who.rank) {
						r.prank = r.rank;
						r.rank++;
					}
				}
				who.prank = who.rank;
				who.rank = from;
			}
			if (pk.type == 0) {
				who.beaten.add(target.id);
				Revenge v = new Revenge();
				v.id = nextRevengeId++;
				v.by = who.id;
				v.of = target.id;
				revenges.add(v);
				target.lost = true;
				target.newRevenges++;
				target.rankDown += target.rank - from;
			}
		}
		return Json.write(Json.obj("code", 0, "rank", who.rank));
	}

	private static void keepRacingData(Racer r, Map<String, String> p) {
		if (p.containsKey("power")) {
			r.power = number(p.get("power"));
		}
		if (p.containsKey("car")) {
			r.car = number(p.get("car"));
			r.grade = number(p.get("grade"));
			r.skills = p.get("skills");
			r.equipItems = Json.numbers(p.get("equipItems"));
			r.accNum = number(p.get("accNum"));
			r.specialattr = number(p.get("specialattr"));
			r.faultTP = Json.numbers(p.get("faultTP"));
		}
	}

	/** The tasks that started after the player's last one ("" for all), and the server's day. */
	private String newTasks(String since) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> t : tasks) {
			if (since == null || ((String) t.get("startTime")).compareTo(since) > 0) {
				list.add(t);
			}
		}
		return Json.write(Json.obj("code", 0, "tskTim", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				"tskLst", list));
	}
}
