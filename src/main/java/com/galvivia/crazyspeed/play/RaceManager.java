/*
 * Turns a RaceDescriptor into a running race by reading XML assets: the race file
 * race/<cup>/<race>_race.xml, a start-position file and a waypoint file, both keyed by the
 * environment's modelTag. buildRace picks the single-player or online path. Each path reads the
 * environment and control settings first, because the start-position and waypoint paths depend on
 * env.modelTag. It then assembles player, NPC and waypoint data, pairs a race data object with a
 * system factory, and calls entry(scene) before returning. The static shareControlConfig persists
 * between calls as the baseline the global control config is reset to.
 */
package com.galvivia.crazyspeed.play;

import android.content.Context;

import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.play.EliminateRace.EliminateRaceData;
import com.galvivia.crazyspeed.play.EliminateRace.EliminateRaceSystemFactory;
import com.galvivia.crazyspeed.play.TimingRace.TimingRaceData;
import com.galvivia.crazyspeed.play.TimingRace.TimingRaceSystemFactory;
import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.play.data.ConfigFile;
import com.galvivia.crazyspeed.play.data.ControlConfig;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.goldrace.GoldRace;
import com.galvivia.crazyspeed.play.goldrace.GoldRaceData;
import com.galvivia.crazyspeed.play.goldrace.GoldRaceSystemFactory;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceSystemFactory;
import com.galvivia.crazyspeed.play.pkrace.PkRaceSystemFactory;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.MapModel;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.resource.XmlParser;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.SimpleVector;

import java.io.InputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static; shareControlConfig is the only state kept between builds.
 */
public class RaceManager {
	/**
	 * The first env element supplies the model, texture, sky, circles and type attributes, and
	 * each of them is required.
	 */
	private static final String XML_TAG_ENV = "env";
	private static final String XML_ENV_ATTRIBUTE_MODEL = "model";
	private static final String XML_ENV_ATTRIBUTE_TEXTURE = "texture";
	private static final String XML_ENV_ATTRIBUTE_SKY = "sky";
	private static final String XML_ENV_ATTRIBUTE_CIRCLES = "circles";
	private static final String XML_ENV_ATTRIBUTE_TYPE = "type";

	/**
	 * The y attribute of the first roadHeight element in the start-position file overrides the y
	 * of every start position.
	 */
	private static final String XML_TAG_ROAD_HEIGHT = "roadHeight";
	private static final String XML_ATTRIBUTE_COOR_X = "x";
	private static final String XML_ATTRIBUTE_COOR_Y = "y";
	private static final String XML_ATTRIBUTE_COOR_Z = "z";
	private static final String XML_ATTRIBUTE_COOR_RX = "rx";
	private static final String XML_ATTRIBUTE_COOR_RY = "ry";
	private static final String XML_ATTRIBUTE_COOR_RZ = "rz";
	private static final String XML_ATTRIBUTE_VALUE = "value";

	private static final String XML_TAG_PLAYER = "player";

	private static final String XML_TAG_NPC = "npc";
	private static final String XML_ATTRIBUTE_NAME = "name";
	private static final String XML_NPC_ATTRIBUTE_CAR_INDEX = "car";
	private static final String XML_NPC_ATTRIBUTE_SPEED = "speed";
	private static final String XML_NPC_ATTRIBUTE_ACC = "acc";
	/**
	 * The rand attribute is optional; without it an NPC's trigger rate defaults to 100.
	 */
	private static final String XML_NPC_ATTRIBUTE_TRIGGER_RATE = "rand";

	private static final String XML_TAG_WAYPOIONTS = "waypoints";

	private static final String XML_TAG_CONTROL = "control";

	private static final String XML_TAG_INTERVAL = "interval";

	private static final String XML_TAG_OBSTACLE = "obstacle";

	private static final String XML_TAG_TIME = "time";

	/**
	 * Start files live at POS_DIR + "start/<modelTag>.xml" and waypoint files at POS_DIR +
	 * "waypoints/<modelTag>_<n>.xml".
	 */
	private static final String POS_DIR = "race/pos/";

	/**
	 * Created on the first initControl call and filled from the global control config as it stood
	 * then. Every later race resets the global config to it before applying its own control
	 * element.
	 */
	private static ControlConfig shareControlConfig = null;

	/**
	 * 根据赛事描述，生成赛事对象
	 */
	public static Race buildRace(Scene3D scene, RaceDescriptor raceDescriptor) {
		WLog.d("entry race: " + raceDescriptor);

		Race race = null;
		// Any mode other than SINGLE or MULIT throws, so this method never returns null.
		switch (raceDescriptor.mode) {
		case SINGLE:
			race = buildSingleRace(scene, raceDescriptor);
			break;
		case MULIT:
			race = buildMulitRace(scene, raceDescriptor);
			break;
		default:
			throw new RuntimeException("错误的赛事模式：" + raceDescriptor.mode);
		}

		return race;
	}

	/**
	 * Builds an online one-on-one race: a single opponent from the multiplayer data and the
	 * equipped player car, run by NormalRace with PkRaceSystemFactory, with no task data.
	 */
	private static Race buildMulitRace(Scene3D scene, RaceDescriptor raceDescriptor) {
		WLog.d("在线挑战赛");

		// 解析Xml文件
		XmlParser xml = parseRaceData(raceDescriptor, scene.getGameContext()
				.getContext());

		// 初始化赛事环境
		RaceEnv env = initEnv(raceDescriptor, xml);

		// 初始化操控配置
		initControl(xml);

		// This path only builds NormalRaceData, so the race XML's type must be NORMAL or
		// ELIMINATE.
		Debug.assertTrue(env.raceType == Race.RaceType.NORMAL || env.raceType == Race.RaceType.ELIMINATE);
		// The circles value from the XML is replaced here: two laps, or one when the console
		// switch is on.
		env.maxCircles = 2;
		if (Console.getInstance().isAllRaceToCircle_1()) {
			env.maxCircles = 1;
		}
		
		XmlParser startPositionXml = getStartPositionXmlParser(scene.getGameContext().getContext(), env);
		// Index 0 goes to the opponent and index 1 to the player, so the start file needs at least
		// two npc elements; with fewer, startPos[1] throws ArrayIndexOutOfBoundsException.
		SimpleVector[] startPos = getNpcStartPositions(startPositionXml);

		// 获取地面的Y值(所有车辆的Y值都以此为准)
		float y = getRoadHeight(startPositionXml);

		// 初始化Npc数据
		CarAttribute npc = RuntimeGameInfo.getInstance().getMulitPlayerData()
				.getCarAttribute();
		// The SimpleVector from startPos is assigned directly, and its y is then set to the road
		// height. The opponent's attribute object from the multiplayer data is changed in place.
		npc.position = startPos[0];
		npc.position.y = y;
		CarAttribute[] npcs = new CarAttribute[] { npc };

		ZLog.d("gold", "npc trigger rate: " + npcs[0].triggerRate);
		// The trigger rate received from the multiplayer data is logged and then set to 100 for
		// this race.
		npcs[0].triggerRate = 100;
		// 初始化Player数据
		CarAttribute player = getPlayerBaseAttribute();
		player.position = startPos[1];
		player.position.y = y;

		// 初始化路点数据
		WayPoint[] wayPoints = initWaypoints(env, scene.getGameContext()
				.getContext());

		// Online races carry no task data.
		Task[] task = null;

		// 创建赛事数据
		NormalRaceData raceData = new NormalRaceData(env, player, npcs,
				wayPoints, task);
		RaceSystemFactory systemFactory = new PkRaceSystemFactory();
		Race currentRace = new NormalRace(raceData, systemFactory);

		// The race enters the scene before it is returned, so callers receive a race that is
		// already attached.
		currentRace.entry(scene);
		
		return currentRace;
	}

	/**
	 * Builds an offline race. Every type takes the player position from the start file's player
	 * element. The NORMAL, ELIMINATE and TIMING types also read NPCs and waypoints. GOLD needs
	 * only the environment and the player.
	 */
	private static Race buildSingleRace(Scene3D scene, RaceDescriptor raceDescriptor) {

		// 解析Xml文件
		XmlParser xml = parseRaceData(raceDescriptor, scene.getGameContext()
				.getContext());

		// 初始化赛事环境
		RaceEnv env = initEnv(raceDescriptor, xml);

		// 初始化操控配置
		initControl(xml);

		Race race;

		// 开关打开时所有赛事只跑1圈
		if (Console.getInstance().isAllRaceToCircle_1()) {
			// The switch can only lower the lap count; otherwise the circles value from the env
			// element stands.
			env.maxCircles = 1;
		}
		
		// 加载任务系统数据
		Task[] task = testTaskDate();

		// 根据赛事类型，创建对象	
		XmlParser startPositionXml = getStartPositionXmlParser(scene.getGameContext().getContext(), env);
		CarAttribute player = getPlayerAttribute(startPositionXml);
		switch (env.raceType) {
		case NORMAL: {
			WLog.d("普通赛");

			// 初始化Npc数据
			CarAttribute[] npc = initNpc(xml, startPositionXml);

			// 初始化路点数据
			WayPoint[] wayPoints = initWaypoints(env, scene.getGameContext()
					.getContext());

			// 创建赛事数据
			NormalRaceData raceData = new NormalRaceData(env, player, npc,
					wayPoints, task);
			RaceSystemFactory systemFactory = new NormalRaceSystemFactory();

			// 创建赛事
			race = new NormalRace(raceData, systemFactory);
		}
			break;
		case GOLD: {
			WLog.d("黄金赛");

			// 创建赛事数据
			GoldRaceData raceData = new GoldRaceData(env, player);
			RaceSystemFactory systemFactory = new GoldRaceSystemFactory();

			// 创建赛事
			race = new GoldRace(raceData, systemFactory);
		}
			break;
		case ELIMINATE: {
			WLog.d("淘汰赛");

			// 初始化Npc数据
			CarAttribute[] npc = initNpc(xml, startPositionXml);

			// 初始化间隔数据
			long[] intervals = initIntervals(xml);

			// 初始化路点数据
			WayPoint[] wayPoints = initWaypoints(env, scene.getGameContext()
					.getContext());

			// 创建赛事数据
			RaceSystemFactory systemFactory = new EliminateRaceSystemFactory();
			// The elimination intervals travel in the EliminateRaceData subclass, and
			// EliminateRaceSystemFactory supplies the systems for the same NormalRace class.
			NormalRaceData raceData = new EliminateRaceData(env, player, npc,
					intervals, wayPoints, task);

			// 创建赛事
			race = new NormalRace(raceData, systemFactory);
		}
			break;
		case TIMING: {
			WLog.d("计时赛");

			// 初始化障碍物数据
			TimingRaceData.Obstacle[] obstacles = initObstacle(xml);
			// The limit is 0 when the race XML has no time element.
			long timeLimit = initTime(xml);

			// 初始化Npc数据
			CarAttribute[] npc = initNpc(xml, startPositionXml);

			// 初始化路点数据
			WayPoint[] wayPoints = initWaypoints(env, scene.getGameContext()
					.getContext());

			// 创建赛事数据
			TimingRaceData timingRaceData = new TimingRaceData(env, timeLimit,
					wayPoints, player, npc, obstacles, task);

			RaceSystemFactory systemFactory = new TimingRaceSystemFactory();

			// 创建赛事
			race = new NormalRace(timingRaceData, systemFactory);
			// 设置任务系统需要统计的数据
			RaceContext.TaskInfo mTaskInfo = race.getRaceContext().mTaskInfo;
			mTaskInfo.mRaceTotalBarrierCounts = timingRaceData.getConeCount();
			mTaskInfo.mRaceTotalCarCounts = timingRaceData.getNpcCount()
					+ timingRaceData.getNpcCount();
			mTaskInfo.mRaceTotalNailCounts = timingRaceData.getBarricadeCount();

		}

			break;
		default:
			throw new RuntimeException("错误的赛事类型：" + env.raceType);
		}

		// All four branches converge here, so each race type enters the scene the same way.
		race.entry(scene);

		return race;
	}

	/**
	 * Throws when waypoint j lies 50 units or less from waypoint j-1. For example, (0,20,0) and
	 * (30,20,40) are exactly 50 apart and fail because the test uses <=. j = 0 is skipped because
	 * it has no predecessor.
	 */
	private static void checkWayPoint(int j, WayPoint[] ret) {
		if (j > 0) {
			float len = ret[j].getWayPoint().distance(ret[j - 1].getWayPoint());
			if (len <= 50.0f) {
				throw new RuntimeException("路点" + (j - 1) + "和路点" + j + "距离过近： "
						+ len);
			}
		}
	}

	/**
	 * Matching is exact and case-sensitive; any other string throws, so a bad type aborts initEnv.
	 */
	private static Race.RaceType convetRaceType(String type) {
		Race.RaceType raceType;
		if (type.equals("normal")) {
			raceType = Race.RaceType.NORMAL;
		} else if (type.equals("gold")) {
			raceType = Race.RaceType.GOLD;
		} else if (type.equals("timing")) {
			raceType = Race.RaceType.TIMING;
		} else if (type.equals("eliminate")) {
			raceType = Race.RaceType.ELIMINATE;
		} else {
			throw new RuntimeException("错误的赛事类型: " + type);
		}
		return raceType;
	}

	/**
	 * Returns one position per npc element, in document order. The parsed y is discarded in favour
	 * of the road height, which is looked up again on each iteration.
	 */
	private static SimpleVector[] getNpcStartPositions(
			XmlParser xml) {
		
		NodeList items = xml.getNodes(XML_TAG_NPC);
		int len = items.getLength();
		SimpleVector[] pos = new SimpleVector[len];
		for (int i = 0; i < len; ++i) {
			Node item = items.item(i);
			NamedNodeMap attributes = item.getAttributes();
			
			// All three coordinates must be present and numeric, even y, because each is parsed
			// before y is replaced.
			float x =  Float.parseFloat(xml.getAttributeValue(attributes, XML_ATTRIBUTE_COOR_X, true));
			float y =  Float.parseFloat(xml.getAttributeValue(attributes, XML_ATTRIBUTE_COOR_Y, true));
			float z =  Float.parseFloat(xml.getAttributeValue(attributes, XML_ATTRIBUTE_COOR_Z, true));
			y = getRoadHeight(xml);
			pos[i] = new SimpleVector(x,y,z);
		}
		return pos;
	}

	/**
	 * Combines the equipped car's attributes with the start file's player position.
	 */
	private static CarAttribute getPlayerAttribute(final XmlParser xml) {
		CarAttribute attri = getPlayerBaseAttribute();
		attri.position = getPlayerStartPostition(xml);
		return attri;
	}

	/**
	 * Looks up the car data by the equipped car's index and copies the equipped car's enhanced
	 * flag onto the result.
	 */
	private static CarAttribute getPlayerBaseAttribute() {
		RuntimeGameInfo info = RuntimeGameInfo.getInstance();

		final int index = info.getPlayerData().getEquipCarInfo().getCarIndex();

		CarAttribute attri = info.getCarData().getCarAttributeClone(index);
		attri.isEnChanced = info.getPlayerData().getEquipCarInfo()
				.isEnhanced();

		return attri;
	}

	/**
	 * Only the first player element is read. If the element is missing, item(0) returns null and
	 * getAttributes throws NullPointerException.
	 */
	private static SimpleVector getPlayerStartPostition(final XmlParser xml) {
		Node item = xml.getNodes(XML_TAG_PLAYER).item(0);
		NamedNodeMap attris = item.getAttributes();
		float x =  Float.parseFloat(xml.getAttributeValue(attris, XML_ATTRIBUTE_COOR_X, true));
		float y =  Float.parseFloat(xml.getAttributeValue(attris, XML_ATTRIBUTE_COOR_Y, true));
		float z =  Float.parseFloat(xml.getAttributeValue(attris, XML_ATTRIBUTE_COOR_Z, true));
		y = getRoadHeight(xml);
		return new SimpleVector(x, y, z);
	}

	/**
	 * For example, cupIndex 2 and raceIndex 3 give "race/2/3_race.xml".
	 */
	private static String getRaceXml(RaceDescriptor raceDescriptor) {
		String file = "race/" + raceDescriptor.cupIndex + "/"
				+ raceDescriptor.raceIndex + "_" + "race" + ".xml";
		return file;
	}

	/**
	 * Reads the y of the first roadHeight element. If the element is absent, item(0) is null and
	 * this throws NullPointerException.
	 */
	private static float getRoadHeight(XmlParser xml) {
		Node roadHeight = xml.getNodes(XML_TAG_ROAD_HEIGHT).item(0);
		NamedNodeMap attris = roadHeight.getAttributes();
		float roadHeightFromY = Float.parseFloat(xml.getAttributeValue(attris,
				XML_ATTRIBUTE_COOR_Y, true));

		WLog.d("road height: " + roadHeightFromY);
		return roadHeightFromY;
	}
	
	/**
	 * Res.getLoadInfo maps the logical path to the actual file and load type before the stream is
	 * opened.
	 */
	private static XmlParser getStartPositionXmlParser(Context context,
			RaceEnv env) {
		String path = POS_DIR + "start/" + env.modelTag + ".xml";
		Res.LoadInfo loadInfo = Res.getLoadInfo(path);
		InputStream in = Res.loadFile(context, loadInfo.loadFile, loadInfo.loadType);

		XmlParser xml = new XmlParser(in);
		return xml;
	}

	/**
	 * Chooses the waypoint variant by a number suffix. For example, an AI trigger count of 5
	 * selects "<modelTag>_5.xml", while 1 or 2 is raised to 3.
	 */
	private static XmlParser getWaypointsFileParser(RaceEnv env, Context context) {
		String file = POS_DIR + "waypoints/" + env.modelTag;
		
		int num = 3;
		// The mode comes from the global race info, not from env, so RuntimeGameInfo must already
		// describe the race being built.
		if (RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
			num = RuntimeGameInfo.getInstance().getMulitPlayerData().getAiAttribute().getAccTriggerNum();
			if (num < 3) {
				num = 3;
			}
		}
		file += ("_" + num + ".xml");
		
		ZLog.d("mulit", "waypoint file: " + file);
		
		Res.LoadInfo loadInfo = Res.getLoadInfo(file);
		InputStream in = Res.loadFile(context, loadInfo.loadFile, loadInfo.loadType);

		XmlParser parser = new XmlParser(in);
		return parser;
	}

	/**
	 * Reads the first env element; circles must parse as an int and type must be one of the four
	 * known strings, otherwise this throws.
	 */
	private static RaceEnv initEnv(RaceDescriptor raceDescriptor,
			XmlParser xml) {
		Node item = xml.getNodes(XML_TAG_ENV).item(0);
		NamedNodeMap attrs = item.getAttributes();

		String model = xml.getAttributeValue(attrs, XML_ENV_ATTRIBUTE_MODEL, true);
		String texture = xml.getAttributeValue(attrs, XML_ENV_ATTRIBUTE_TEXTURE, true);
		String sky = xml.getAttributeValue(attrs, XML_ENV_ATTRIBUTE_SKY, true);
		String circles = xml.getAttributeValue(attrs, XML_ENV_ATTRIBUTE_CIRCLES, true);
		String type = xml.getAttributeValue(attrs, XML_ENV_ATTRIBUTE_TYPE, true);

		Race.RaceType raceType = convetRaceType(type);

		WLog.d("-----------------------------------");
		WLog.d("load race " + raceDescriptor);
		WLog.d("race type: " + raceType);
		WLog.d("race model: " + model);
		WLog.d("race texture: " + texture);
		WLog.d("race sky: " + sky);
		WLog.d("race circles: " + circles);

		RaceEnv env = new RaceEnv(raceDescriptor, raceType, model, texture,
				sky, Integer.parseInt(circles));
		return env;
	}

	/**
	 * Resets the global control config to the shared baseline, then overlays the race's own
	 * control element if there is one. Returns true only when such an element was applied.
	 */
	private static boolean initControl(XmlParser xml) {
		boolean hasControl = false;

		final NodeList items = xml.getNodes(XML_TAG_CONTROL);
		final Node item = items.item(0);
		ControlConfig ctlConfig = RuntimeGameInfo.getInstance()
				.getControlConfig();
		// On the first call the baseline is captured before any reset, so it holds whatever the
		// global config contained at that moment.
		if (shareControlConfig == null) {
			shareControlConfig = new ControlConfig();
			shareControlConfig.setMySelf(ctlConfig);
		}
		// This reset runs for every race, so a control override from one race is replaced by the
		// baseline before the next race applies its own.
		ctlConfig.setMySelf(shareControlConfig);
		
		if (item != null) {
			ControlConfig temp = ConfigFile.initControl(xml);
			ctlConfig.setMySelf(temp);
			hasControl = true;
		}
		return hasControl;
	}

	/**
	 * Returns one entry per interval element, in document order; an empty array when there are
	 * none.
	 */
	private static long[] initIntervals(XmlParser xml) {
		final NodeList items = xml.getNodes(XML_TAG_INTERVAL);
		final int len = items.getLength();
		long[] intervals = new long[len];
		for (int i = 0; i < len; ++i) {
			Node item = items.item(i);
			NamedNodeMap attris = item.getAttributes();
			String value = xml.getAttributeValue(attris, XML_ATTRIBUTE_VALUE, true);
			// Seconds become milliseconds, for example "15" gives 15000. The product is computed
			// in int arithmetic, so values above 2147483 overflow before widening to long.
			intervals[i] = Integer.parseInt(value) * 1000;
		}
		return intervals;
	}

	/**
	 * The NPC count comes from the race XML, and NPC i takes the i-th npc position of the start
	 * file, so the start file needs at least as many npc elements.
	 */
	private static CarAttribute[] initNpc(XmlParser xml, XmlParser startPosXml) {
		final NodeList items = xml.getNodes(XML_TAG_NPC);
		final int len = items.getLength();
		CarAttribute[] npc = new CarAttribute[len];

		SimpleVector[] startPos = getNpcStartPositions(startPosXml);
		for (int i = 0; i < len; ++i) {
			final Node item = items.item(i);
			final NamedNodeMap attris = item.getAttributes();

			String name = xml.getAttributeValue(attris, XML_ATTRIBUTE_NAME, true);
			int index = Integer.parseInt(xml.getAttributeValue(attris, XML_NPC_ATTRIBUTE_CAR_INDEX,
							true));
			// The XML car number is 1-based, so car="1" selects car data index 0.
			index--;
			String speed = xml.getAttributeValue(attris, XML_NPC_ATTRIBUTE_SPEED, true);
			String acc = xml.getAttributeValue(attris, XML_NPC_ATTRIBUTE_ACC, true);
			String triggerRate = xml.getAttributeValue(attris,
					XML_NPC_ATTRIBUTE_TRIGGER_RATE, false);
			// 100 is used unless the optional rand attribute is given.
			float fRate = 100.0f;
			if (triggerRate != null) {
				fRate = Float.parseFloat(triggerRate);
			}

			String model = RuntimeGameInfo.getInstance().getCarData()
					.getModelName(index);
			String texture = RuntimeGameInfo.getInstance().getCarData()
					.getTextureName(index);
			// The same SimpleVector instance from startPos is handed to the CarAttribute.
			SimpleVector pos = startPos[i];

			WLog.d("-----------------------------------");
			WLog.d("npc name: " + name);
			WLog.d("npc car index: " + index);
			WLog.d("npc car model: " + model);
			WLog.d("npc car texture: " + texture);
			WLog.d("npc maxSpeed: " + speed);
			WLog.d("npc acc: " + acc);
			WLog.d("npc position: " + pos);
			WLog.d("npc triggerRate: " + triggerRate);

			// speed and acc must be integer strings. Every other numeric field is zero and the
			// enhanced flag is false.
			npc[i] = new CarAttribute(model, texture, Integer.parseInt(speed),
					Integer.parseInt(acc), 0.0f, pos, false, 0.0f, 0.0f, 0.0f,
					fRate);
		}

		return npc;
	}

	/**
	 * Every obstacle needs type, x, y and z; the rotation attributes are needed only for obstacles
	 * whose type is not "cone".
	 */
	private static TimingRaceData.Obstacle[] initObstacle(XmlParser xml) {
		final NodeList items = xml.getNodes(XML_TAG_OBSTACLE);
		final int len = items.getLength();
		TimingRaceData.Obstacle[] obstacles = new TimingRaceData.Obstacle[len];
		for (int i = 0; i < len; ++i) {
			final Node item = items.item(i);
			final NamedNodeMap attris = item.getAttributes();
			obstacles[i] = new TimingRaceData.Obstacle();
			obstacles[i].type = xml.getAttributeValue(attris, XML_ENV_ATTRIBUTE_TYPE, true);
			obstacles[i].x = Float.parseFloat(xml.getAttributeValue(attris,
					XML_ATTRIBUTE_COOR_X, true));
			obstacles[i].y = Float.parseFloat(xml.getAttributeValue(attris,
					XML_ATTRIBUTE_COOR_Y, true));
			obstacles[i].z = Float.parseFloat(xml.getAttributeValue(attris,
					XML_ATTRIBUTE_COOR_Z, true));
			// The comparison is exact, so only the lowercase "cone" skips reading rotations; cones
			// get zero rotation.
			if (!obstacles[i].type.equals("cone")) {
				obstacles[i].rx = Float.parseFloat(xml.getAttributeValue(attris,
						XML_ATTRIBUTE_COOR_RX, true));
				obstacles[i].ry = Float.parseFloat(xml.getAttributeValue(attris,
						XML_ATTRIBUTE_COOR_RY, true));
				obstacles[i].rz = Float.parseFloat(xml.getAttributeValue(attris,
						XML_ATTRIBUTE_COOR_RZ, true));
			} else {
				obstacles[i].rx = 0.0f;
				obstacles[i].ry = 0.0f;
				obstacles[i].rz = 0.0f;
			}
		}
		return obstacles;
	}

	private static long initTime(XmlParser xml) {
		NodeList items = xml.getNodes(XML_TAG_TIME);
		final int len = items.getLength();
		long retValue = 0;
		// Only the first time element counts; its seconds are converted to milliseconds in the
		// same int arithmetic as initIntervals.
		if (len > 0) {
			final Node item = items.item(0);
			final NamedNodeMap attris = item.getAttributes();
			String value = xml.getAttributeValue(attris, XML_ATTRIBUTE_VALUE, true);
			retValue = Integer.parseInt(value) * 1000;
		}
		return retValue;
	}

	/**
	 * Builds the closed waypoint loop in three passes. The first reads the points, the second
	 * stores each point's distance to the next, and the third derives each point's normal and its
	 * neighbours' curve helper points.
	 */
	private static WayPoint[] initWaypoints(RaceEnv env, Context context) {
		XmlParser parser = getWaypointsFileParser(env, context);
		
		NodeList items = parser.getNodes(XML_TAG_WAYPOIONTS);
		// The waypoint file must contain exactly one waypoints element.
		Debug.assertTrue(items.getLength() == 1);
		Node item = items.item(0);
		NamedNodeMap map = item.getAttributes();

		// The attribute count is taken as the point count, and the points are read by name as p1
		// to pN in that order.
		WayPoint[] ret = new WayPoint[map.getLength()];
		for(int j = 0; j < map.getLength(); ++j) {
			String pointStr = parser.getAttributeValue(map, "p" + (j + 1), true);
			ret[j] = new WayPoint();
			ret[j].setWayPoint(stringToVector(pointStr));
			// Fixing every y at 20 puts all points in one horizontal plane, so the distances and
			// normals are horizontal.
			ret[j].getWayPoint().y = 20.0f;
		}

		// The distance stored at i is the length of the segment from i to next, so
		// ret[last].getDistance() is the length of the segment from last to i.
		for (int i = 0; i < ret.length; ++i) {
			int next = WayPoint.getWayPointNextTo(i, ret.length);
			ret[i].setDistance(ret[next].getWayPoint().distance(
					ret[i].getWayPoint()));
		}

		// P is the point on the chord from last to next at fraction dLast/(dLast+dI), and the
		// normal is i minus P. Example: last (0,20,0), i (10,20,10), next (20,20,0); both
		// distances are about 14.14, the fraction is 0.5, P is (10,20,0) and the normal is
		// (0,0,10).
		for (int i = 0; i < ret.length; ++i) {
			int last = WayPoint.getWayPointLastTo(i, ret.length);
			int next = WayPoint.getWayPointNextTo(i, ret.length);
			ret[i].setNormal(SimpleVector.create(ret[next].getWayPoint()));
			ret[i].getNormal().sub(ret[last].getWayPoint());
			ret[i].getNormal().scalarMul(
					ret[last].getDistance()
							/ (ret[last].getDistance() + ret[i].getDistance()));
			ret[i].getNormal().add(ret[last].getWayPoint());
			ret[i].getNormal().sub(ret[i].getWayPoint());
			ret[i].getNormal().scalarMul(-1f);

			// A zero offset means i lies on the chord, so the neighbours' helpers are copies of
			// their own points.
			if (ret[i].getNormal().x == 0 && ret[i].getNormal().y == 0
					&& ret[i].getNormal().z == 0) {
				ret[next].setHelperPrev(SimpleVector.create(ret[next].getWayPoint()));
				ret[last].setHelperNext(SimpleVector.create(ret[last].getWayPoint()));
			} else if ((ret[i].getNormal().x > 0.95) || (ret[i].getNormal().x < -0.95)) {
				ret[i].getWayPoint().set(ret[next].getWayPoint());
				ret[i].getWayPoint().sub(ret[last].getWayPoint());
				ret[i].getWayPoint().scalarMul(ret[last].getDistance()
						/ (ret[last].getDistance() + ret[i].getDistance()));
				ret[i].getWayPoint().add(ret[last].getWayPoint());
				ret[next].setHelperPrev(SimpleVector.create(ret[next].getWayPoint()));
				ret[last].setHelperNext(SimpleVector.create(ret[last].getWayPoint()));
			} else {
				// From the same example, the normal normalizes to (0,0,1). Next's helperPrev
				// extends last→i by (dL+dI)/dL, giving (20,20,20), then scales the offset from
				// next by (dL+dI)/dI, giving (20,20,40).
				ret[i].getNormal().normalize(ret[i].getNormal());

				ret[next].setHelperPrev(SimpleVector.create(ret[i].getWayPoint()));
				ret[next].getHelperPrev()
						.sub(ret[last].getWayPoint());
				ret[next].getHelperPrev().scalarMul(
						(ret[last].getDistance() + ret[i].getDistance())
								/ ret[last].getDistance());
				ret[next].getHelperPrev()
						.add(ret[last].getWayPoint());
				ret[next].getHelperPrev()
						.sub(ret[next].getWayPoint());
				ret[next].getHelperPrev().scalarMul(
						(ret[last].getDistance() + ret[i].getDistance())
								/ ret[i].getDistance());
				ret[next].getHelperPrev().add(
						ret[next].getWayPoint());

				// This mirrors the helperPrev step from the other side; in the example, last's
				// helperNext becomes (0,20,40).
				ret[last].setHelperNext(SimpleVector.create(ret[i].getWayPoint()));
				ret[last].getHelperNext().sub(ret[next].getWayPoint());
				ret[last].getHelperNext().scalarMul(
						(ret[i].getDistance() + ret[last].getDistance())
								/ ret[i].getDistance());
				ret[last].getHelperNext().add(ret[next].getWayPoint());
				ret[last].getHelperNext().sub(ret[last].getWayPoint());
				ret[last].getHelperNext().scalarMul(
						(ret[i].getDistance() + ret[last].getDistance())
								/ ret[last].getDistance());
				ret[last].getHelperNext().add(ret[last].getWayPoint());
			}
		}

		return ret;
	}

	/**
	 * Opens the race file named by getRaceXml through Res and parses it into DOM form.
	 */
	private static XmlParser parseRaceData(RaceDescriptor raceDescriptor,
			Context context) {
		String path = getRaceXml(raceDescriptor);
		Res.LoadInfo loadInfo = Res.getLoadInfo(path);
		InputStream in = Res.loadFile(context, loadInfo.loadFile, loadInfo.loadType);

		XmlParser xml = new XmlParser(in);
		return xml;
	}

	/**
	 * Expects "x,y,z". Components after the third are ignored, fewer than three throw
	 * ArrayIndexOutOfBoundsException, and surrounding spaces are tolerated by Float.parseFloat.
	 */
	private static SimpleVector stringToVector(String str) {
		String[] pos = str.split(",");
		float x = Float.parseFloat(pos[0]);
		float y = Float.parseFloat(pos[1]);
		float z = Float.parseFloat(pos[2]);
		return new SimpleVector(x, y, z);
	}

	// 测试代码：加载任务系统的关数据
	private static Task[] testTaskDate() {
		// Finds the map whose id equals PlayerInfo's MAP_ID and returns the tasks of the map model
		// at MAP_ID_INDEX - 1, so index 1 means the first model.
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == PlayerInfo.getInstance().MAP_ID) {
				return Init.ALL_MAP.get(i).getMapModels()
						.get(PlayerInfo.getInstance().MAP_ID_INDEX - 1)
						.getAllTasks();
			}
		}

		// This is reached only when no map in Init.ALL_MAP has the current id.
		throw new RuntimeException("this is error not find !");
	}
}
