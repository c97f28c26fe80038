/*
 * Loads the game's static configuration and the player's record. ReadCar, ReadMap, readShop and
 * readExchange each stream one XML asset through a pull parser. Each creates an object at its
 * opening tag, fills it from child tags matched by name at any depth, and stores it at its closing
 * tag into a public static collection that is replaced when parsing starts. Player data comes
 * either from the default asset XML through readPlayerInfo or from a private file. save writes
 * that file as the int VERSION followed by Base64 text of the serialized Info, and
 * loadInfoFromStream reads it back; load and reload go through the PlayerInfo singleton.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Init {

	/**
	 * Both save overloads write this through DataOutputStream.writeInt as the first four bytes of
	 * the save file, big-endian, so the value 4 becomes the bytes 00 00 00 04.
	 */
	public static final int VERSION = 4;

	public static final String RECORD_PLAYINFO_FILE = "record/player.xml";
	/**
	 * Unlike the other paths, which are asset paths, this is the name of an app-private file
	 * opened with openFileInput and openFileOutput.
	 */
	public static final String RECORD_SAVING_FILE = "playerData";
	public static final String RECORD_CAR_FILE = "record/car.xml";
	public static final String RECORD_MAP_FILE = "record/map.xml";
	public static final String RECORD_SHOP_FILE = "record/shop.xml";
	public static final String RECORD_EXCHANGE_FILE = "record/exchange.xml";

	/**
	 * Stays null until ReadCar runs. Each reader builds a new collection at START_DOCUMENT, so
	 * calling a reader again replaces the previous contents rather than appending to them.
	 */
	public static List<Car> ALL_CAR = null;
	public static List<Map> ALL_MAP = null;
	public static List<ShopItem> ALL_SHOP_ITEMS = null;
	public static HashMap<String, ConfigItem> ALL_EXCHANGE_ITEMS = null;

	public static boolean DontPauseBGMusic = false;

	public static void load(Context context) {
		PlayerInfo.createSingleton(context);
	}

	/**
	 * Builds a fresh Info and fills it from the bundled default player XML. Any failure, including
	 * a missing asset or a malformed number, is rethrown as an unchecked RuntimeException.
	 */
	public static PlayerInfo.Info loadFromAssetsFile(Context context) {
		PlayerInfo.Info info = new PlayerInfo.Info();

		try {
			InputStream file = context.getAssets().open(RECORD_PLAYINFO_FILE);

			readPlayerInfo(file, info);

			file.close();
			return info;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when anything goes wrong. That includes having no save file yet, since
	 * openFileInput throws, and the RuntimeException that loadInfoFromStream raises on a corrupt
	 * save, because the catch here swallows every Exception after printing its trace.
	 */
	public static PlayerInfo.Info loadFromSavedFile(Context context) {
		PlayerInfo.Info info = null;

		ZLog.d("wyl", "loadInfo0 " + info);

		try {
			FileInputStream fis = context.openFileInput(RECORD_SAVING_FILE);

			File f = context.getFileStreamPath(RECORD_SAVING_FILE);
			long len = f.length(); // 文件转为字节流的大小
			// When the length is reported as 0, an 8000-byte buffer is used instead. An existing
			// but empty file then reads -1 bytes, and null is returned.
			if (len <= 0) {
				len = 8000;
			}
			info = loadInfoFromStream(context, fis, len);

			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Fills ALL_CAR with one Car per car element. The name and img texts are resolved to drawable
	 * resource ids of this package, so both are stored as ints, and getIdentifier gives 0 when no
	 * drawable has that name. A child tag seen before any car element dereferences a null dqCar,
	 * and the load ends in a RuntimeException.
	 */
	public static void ReadCar(Context context) {
		Car dqCar = null;
		try {
			InputStream file = context.getAssets().open(RECORD_CAR_FILE);

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(file, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ALL_CAR = new ArrayList<Car>();
					break;
				case XmlPullParser.START_TAG:
					// This is a separate if rather than part of the chain below. A car tag matches
					// none of the names that follow, so it only starts a new Car.
					if ("car".equals(parser.getName())) {
						dqCar = new Car();
					}
					if ("id".equals(parser.getName())) {
						dqCar.setId(Integer.parseInt(parser.nextText()));
					} else if ("img".equals(parser.getName())) {
						dqCar.setImg(context.getResources().getIdentifier(
								parser.nextText(), "drawable",
								context.getPackageName()));
					} else if ("max_speed".equals(parser.getName())) {
						dqCar.setMax_speed(Float.parseFloat(parser.nextText()));
					} else if ("acceleration".equals(parser.getName())) {
						dqCar.setAcceleration(Float.parseFloat(parser.nextText()));
					} else if ("control".equals(parser.getName())) {
						dqCar.setControl(Float.parseFloat(parser.nextText()));
					} else if ("price".equals(parser.getName())) {
						dqCar.setPrice(Integer.parseInt(parser.nextText()));
					} else if ("name".equals(parser.getName())) {
						dqCar.setName(context.getResources().getIdentifier(
								parser.nextText(), "drawable",
								context.getPackageName()));
					} else if ("unlock_cups".equals(parser.getName())) {
						dqCar.setUnlockCups(Integer.parseInt(parser.nextText()));
					} else if ("price_rmb".equals(parser.getName())) {
						dqCar.setPriceRmb(Integer.parseInt(parser.nextText()));
					} else if ("enhance_price".equals(parser.getName())) {
						dqCar.setEnhancePrice(Integer.parseInt(parser
								.nextText()));
					} else if ("enhance_rmb".equals(parser.getName())) {
						dqCar.setEnhanceRmb(Integer.parseInt(parser.nextText()));
					} else if ("power".equals(parser.getName())) {
						dqCar.setPower(Integer.parseInt(parser.nextText()));
					} else if ("power_enchanced".equals(parser.getName())) {
						dqCar.setPowerEnchanced(Integer.parseInt(parser
								.nextText()));
					} else if ("fragment".equals(parser.getName())) {
						// Fragment numbers in the XML are 1-based: <fragment>3</fragment> sets
						// slot 2 of the car's fragment flags. A car may list several fragment
						// tags, each setting one slot.
						int index = Integer.parseInt(parser.nextText());
						dqCar.setFragment(index - 1, true);
					}
					break;
				case XmlPullParser.END_TAG:
					// Because the car is appended on its closing tag, it is stored only after all
					// its children were applied. dqCar is cleared so that a stray field tag after
					// it fails instead of modifying the stored car.
					if ("car".equals(parser.getName())) {
						ALL_CAR.add(dqCar);
						dqCar = null;
					}
					break;
				}
				eventType = parser.next();
			}
			file.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds ALL_MAP as a tree: map elements contain model elements, and a model may contain a
	 * tasks element with up to three task elements. mapid and modelindex keep the ids of the
	 * enclosing map and model, so every Task records where it belongs.
	 */
	public static void ReadMap(Context context) {
		int mapid = 0;
		int modelindex = 0;
		Map m = null;
		MapModel mM = null;
		Task[] tasks = null;
		int tindex = 0;
		Task t = null;
		try {
			InputStream file = context.getAssets().open(RECORD_MAP_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(file, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ALL_MAP = new ArrayList<Map>();
					break;
				case XmlPullParser.START_TAG:
					if ("map".equals(parser.getName())) {
						m = new Map();
						// getAttributeValue(0) reads the first attribute whatever its name, so the
						// id must be listed first on the tag. A map tag without attributes throws,
						// and the whole load fails.
						mapid = Integer.parseInt(parser.getAttributeValue(0));
						m.setId(mapid);
					} else if ("name".equals(parser.getName())) {
						m.setNameImg(context.getResources().getIdentifier(
								parser.nextText(), "drawable",
								context.getPackageName()));
					} else if ("rewordgold".equals(parser.getName())) {
						m.setRewordGold(Integer.parseInt(parser.nextText()));
					} else if ("rewordfrag".equals(parser.getName())) {
						m.setRewordFrag(Integer.parseInt(parser.nextText()));
					} else if ("rewordMissile".equals(parser.getName())) {
						m.setRewordMissile(Integer.parseInt(parser.nextText()));
					} else if ("rewordMine".equals(parser.getName())) {
						m.setRewordMine(Integer.parseInt(parser.nextText()));
					} else if ("rewordDefense".equals(parser.getName())) {
						m.setRewordDefense(Integer.parseInt(parser.nextText()));
					} else if ("rewordSpeedup".equals(parser.getName())) {
						m.setRewordSpeedup(Integer.parseInt(parser.nextText()));
					} else if ("rewordBigBomb".equals(parser.getName())) {
						m.setRewordBigBomb(Integer.parseInt(parser.nextText()));
					} else if ("rewordOil".equals(parser.getName())) {
						m.setRewordOil(Integer.parseInt(parser.nextText()));
					} else if ("door".equals(parser.getName())) {
						m.setDoor(Integer.parseInt(parser.nextText()));
					} else if ("model".equals(parser.getName())) {
						mM = new MapModel();
						modelindex = Integer.parseInt(parser
								.getAttributeValue(0));
						mM.setId(modelindex);
					} else if ("type".equals(parser.getName())) {
						mM.setType(Integer.parseInt(parser.nextText()));
					} else if ("img".equals(parser.getName())) {
						mM.setModelImg(context.getResources().getIdentifier(
								parser.nextText(), "drawable",
								context.getPackageName()));
					} else if ("pos".equals(parser.getName())) {
						mM.setPos(Integer.parseInt(parser.nextText()));
					} else if ("one".equals(parser.getName())) {
						mM.setOne(Integer.parseInt(parser.nextText()));
					} else if ("two".equals(parser.getName())) {
						mM.setTwo(Integer.parseInt(parser.nextText()));
					} else if ("three".equals(parser.getName())) {
						mM.setThree(Integer.parseInt(parser.nextText()));
					} else if ("cup".equals(parser.getName())) {
						mM.setCup(Integer.parseInt(parser.nextText()));
					} else if ("tasks".equals(parser.getName())) {
						// The array holds exactly three tasks. A fourth task inside one tasks
						// element overflows it at that task's closing tag, and the load fails with
						// a RuntimeException; fewer than three tasks leave trailing null entries.
						tasks = new Task[3];
						tindex = 0;
					} else if ("task".equals(parser.getName())) {
						t = new Task();
						t.setMapid(mapid);
						t.setModelindex(modelindex);
						t.setId(Integer.parseInt(parser.getAttributeValue(0)));
					} else if ("tasktype".equals(parser.getName())) {
						t.setType(Integer.parseInt(parser.nextText()));
					} else if ("subtype".equals(parser.getName())) {
						t.setSubType(Integer.parseInt(parser.nextText()));
					} else if ("des".equals(parser.getName())) {
						t.setDes(parser.nextText());
					} else if ("param".equals(parser.getName())) {
						t.setParam(Integer.parseInt(parser.nextText()));
					} else if ("prize".equals(parser.getName())) {
						t.setCup(Integer.parseInt(parser.nextText()));
					} else if ("taskname".equals(parser.getName())) {
						t.setName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("task".equals(parser.getName())) {
						// tindex counts the tasks inside the current tasks element and is reset to
						// 0 at that element's opening tag.
						tasks[tindex] = t;
						tindex++;
						t = null;
					}
					if ("tasks".equals(parser.getName())) {
						mM.setAllTasks(tasks);
						tasks = null;
					}
					// The model list is created lazily on the first closing model tag, so a map
					// without models keeps a null list.
					if ("model".equals(parser.getName())) {
						if(m.getMapModels() == null) {
							m.setMapModels(new ArrayList<MapModel>());
						}
						m.getMapModels().add(mM);
					}
					// Maps are appended in document order, so positions in ALL_MAP follow the XML
					// and not the id attribute.
					if ("map".equals(parser.getName())) {
						ALL_MAP.add(m);
						m = null;
					}
					break;
				}
				eventType = parser.next();
			}
			file.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fills ALL_SHOP_ITEMS with one ShopItem per item element, in document order. Each child tag
	 * sets one item count or the gold cost of the current item.
	 */
	public static void readShop(Context context) {
		ShopItem item = null;
		try {
			InputStream file = context.getAssets().open(RECORD_SHOP_FILE);

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(file, "utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ALL_SHOP_ITEMS = new ArrayList<ShopItem>();
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(parser.getName())) {
						item = new ShopItem();
					} else if ("name".equals(parser.getName())) {
						item.setName(parser.nextText());
					} else if ("missle".equals(parser.getName())) {
						item.setMissle(Integer.parseInt(parser.nextText()));
					} else if ("mine".equals(parser.getName())) {
						item.setMine(Integer.parseInt(parser.nextText()));
					} else if ("speedup".equals(parser.getName())) {
						item.setSpeedup(Integer.parseInt(parser.nextText()));
					} else if ("defense".equals(parser.getName())) {
						item.setDefense(Integer.parseInt(parser.nextText()));
					} else if ("big".equals(parser.getName())) {
						item.setBig(Integer.parseInt(parser.nextText()));
					} else if ("cost_gold".equals(parser.getName())) {
						item.setCostGold(Integer.parseInt(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName())) {
						ALL_SHOP_ITEMS.add(item);
						item = null;
					}
					break;
				}
				eventType = parser.next();
			}
			file.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fills ALL_EXCHANGE_ITEMS, keyed by the text of each item's id tag, with the item's type and
	 * num values. put replaces existing entries, so a repeated id keeps only the last item. key is
	 * not reset between items, so an item without an id tag is stored under the previous item's
	 * key.
	 */
	public static void readExchange(Context context) {
		ConfigItem item = null;
		String key = null;
		try {
			InputStream file = context.getAssets().open(RECORD_EXCHANGE_FILE);

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(file, "utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ALL_EXCHANGE_ITEMS = new HashMap<String, ConfigItem>();
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(parser.getName())) {
						item = new ConfigItem();
					} else if ("id".equals(parser.getName())) {
						key = parser.nextText();
					} else if ("type".equals(parser.getName())) {
						item.setItemId(Integer.parseInt(parser.nextText()));
					}
					else if ("num".equals(parser.getName())) {
						item.setItemNum(Integer.parseInt(parser.nextText()));
					}

					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName())) {
						ALL_EXCHANGE_ITEMS.put(key, item);
						item = null;
					}
					break;
				}
				eventType = parser.next();
			}
			file.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Destroys the PlayerInfo singleton first and then calls load, which creates it again from the
	 * context. InitController calls this when it receives a broadcast.
	 */
	public static void reload(Context context) {
		PlayerInfo.destroy();
		load(context);
	}

	/**
	 * Takes the save copy of the singleton's Info, serializes it with Java serialization,
	 * Base64-encodes it, and overwrites the private file with VERSION followed by that text.
	 * Failures print their trace and are rethrown as a RuntimeException that carries only a fixed
	 * message, not the cause.
	 */
	public static void save(Context context) {
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			PlayerInfo.Info infoToSave = PlayerInfo.getInstance()
					.createInstanceForSave();
			oos.writeObject(infoToSave);

			// Base64 output is about 4/3 the size of its input, plus line breaks in DEFAULT mode,
			// so 300 serialized bytes become 400 characters before newlines.
			byte[] bs = Base64.encode(baos.toByteArray(), Base64.DEFAULT);

			FileOutputStream fos = context.openFileOutput(RECORD_SAVING_FILE,
					Context.MODE_PRIVATE);

			DataOutputStream dos = new DataOutputStream(fos);
			// The version int sits directly before the Base64 text with no separator, so the file
			// length is 4 plus the encoded length.
			dos.writeInt(VERSION);
			dos.write(bs);

			// Closing the DataOutputStream flushes it and also closes the underlying fos.
			dos.close();
			fos.close();

			oos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("this is erro");
		}
	}

	/**
	 * Writes the same file format as the other overload but snapshots the given Info instead of
	 * the singleton, and it keeps the original exception as the cause when rethrowing.
	 */
	public static void save(Context context, PlayerInfo.Info info) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			PlayerInfo.Info infoToSave = info.createInstanceForSave();
			oos.writeObject(infoToSave);

			byte[] bs = Base64.encode(baos.toByteArray(), Base64.DEFAULT);

			FileOutputStream fos = context.openFileOutput(RECORD_SAVING_FILE,
					Context.MODE_PRIVATE);

			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeInt(VERSION);
			dos.write(bs);

			dos.close();
			fos.close();

			oos.close();
			baos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads up to tLen bytes with a single read call and Base64-decodes exactly the count
	 * returned. It then deserializes the Info and calls transfer on it. tLen sizes the buffer
	 * through an int cast. A read that returns 0 or -1 leaves info null; any other failure, such
	 * as bad Base64 or a serialized class that no longer matches, is rethrown as a
	 * RuntimeException.
	 */
	private static PlayerInfo.Info loadInfoFromStream(Context context,
			InputStream in, long tLen) {
		ZLog.d("wyl", "loadInfoFromStream0 " + tLen);
		PlayerInfo.Info info = null;
		try {
			DataInputStream dis = new DataInputStream(in);
			byte[] bstmp = new byte[(int) tLen];

			long len = dis.read(bstmp);

			if (len > 0) {
				byte[] bdst = Base64.decode(bstmp, 0, (int) len, Base64.DEFAULT);

				ByteArrayInputStream bais = new ByteArrayInputStream(bdst);
				ObjectInputStream ois = new ObjectInputStream(bais);

				info = (PlayerInfo.Info) ois.readObject();

				ois.close();
				bais.close();

				// transfer runs only on an Info that was deserialized successfully, after the
				// object streams are closed.
				info.transfer();
			}
			dis.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return info;
	}

	/**
	 * Compares the current tag name with the name of every skill index in the player's skill tree.
	 * On the first match it stores the tag's integer text as that skill's level and returns true.
	 * Otherwise it returns false without consuming any text, and readPlayerInfo relies on that
	 * result to stop or continue its else-if chain.
	 */
	private static boolean parseSkillLv(XmlPullParser parser, PlayerInfo.Info info)
			throws NumberFormatException, XmlPullParserException, IOException {
		boolean ret = false;
		String name = parser.getName();

		int[] skillIndexs = info.skillTree.getAllSkillIndex();
		for (int i = 0; i < skillIndexs.length; i++) {
			int index = skillIndexs[i];
			if (parser.getName().equals(Skill.getSkillName(index))) {
				info.skillTree.setSkillLv(index,
						Integer.parseInt(parser.nextText()));
				ZLog.d("gold", "技能 - " + name + ": "
						+ info.skillTree.getSkillLV(index));
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * 从本地读取玩家信息
	 */
	private static void readPlayerInfo(InputStream is, PlayerInfo.Info info)
			throws Exception {
		// Fills info in place. Scalar tags set fields, and each car and streng tag appends one
		// value in order. map elements with nested model elements build MapSave and ModelSave
		// entries, which are added on their closing tags, and tags matching nothing are ignored.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");

		MapSave mM = null;
		ModelSave mS = null;
		// 获取事件类型
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The lists are replaced at document start, so an Info reused across calls does
				// not keep entries from an earlier parse.
				info.car = new ArrayList<Integer>();
				info.map = new ArrayList<MapSave>();
				info.streng = new ArrayList<Integer>();
				break;
			case XmlPullParser.START_TAG:
				String tName = parser.getName();
				Debug.assertNotNull(tName);

				if ("money".equals(tName)) {
					info.setMoney(Integer.parseInt(parser.nextText()));
				} else if ("cup".equals(tName)) {
					info.setCup(Integer.parseInt(parser.nextText()));
				} else if ("buynewplayergift".equals(tName)) {
					info.setBuyNewPlayerGift(Integer.parseInt(parser.nextText()));
				} else if ("speed".equals(tName)) {
					info.setItemSpeedUp(Integer.parseInt(parser.nextText()));
				} else if ("missile".equals(parser.getName())) {
					info.setItemMissile(Integer.parseInt(parser.nextText()));
				} else if ("mine".equals(parser.getName())) {
					info.setItemMine(Integer.parseInt(parser.nextText()));
				} else if ("defense".equals(parser.getName())) {
					info.setItemDefense(Integer.parseInt(parser.nextText()));
				} else if ("bomb".equals(parser.getName())) {
					info.setItemBig(Integer.parseInt(parser.nextText()));
				} else if ("double".equals(parser.getName())) {
					info.setDouble(Integer.parseInt(parser.nextText()));
				} else if ("attrace".equals(parser.getName())) {
					info.setAttrace(Integer.parseInt(parser.nextText()));
				} else if ("nitrogen".equals(parser.getName())) {
					info.setNitrogen(Integer.parseInt(parser.nextText()));
				} else if ("overtime".equals(parser.getName())) {
					info.setOverTime(Integer.parseInt(parser.nextText()));
				} else if ("car".equals(parser.getName())) {
					info.car.add(Integer.parseInt(parser.nextText()));
				} else if ("streng".equals(parser.getName())) {
					info.streng.add(Integer.parseInt(parser.nextText()));
				} else if ("map".equals(parser.getName())) {
					mM = new MapSave();
					// As in the map asset, map and model ids come from the first attribute of
					// their tags.
					mM.setMapid(Integer.parseInt(parser.getAttributeValue(0)));
					mM.setModelList(new ArrayList<ModelSave>());
				} else if ("model".equals(parser.getName())) {
					mS = new ModelSave();
					mS.setModelindex(Integer.parseInt(parser
							.getAttributeValue(0)));
					// Each model starts with three zeroed task slots, and this parser fills none
					// of them.
					mS.setSuccessTaskId(new int[3]);
				} else if ("voice".equals(parser.getName())) {
					info.isVoiceEnable = Boolean.parseBoolean(parser.nextText());
				} else if ("vibrate".equals(parser.getName())) {
					info.isVibEnable = Boolean.parseBoolean(parser.nextText());
				} else if ("OperationMode".equals(parser.getName())) {
					info.OperationMode = Integer.parseInt(parser.nextText());
				} else if ("carindex".equals(parser.getName())) {
					info.CAR_ID = Integer.parseInt(parser.nextText());
				} else if ("mapindex".equals(parser.getName())) {
					info.MAP_ID = Integer.parseInt(parser.nextText());
				} else if ("modelindex".equals(parser.getName())) {
					info.MAP_ID_INDEX = Integer.parseInt(parser.nextText());
				} else if ("guide".equals(parser.getName())) {
					info.Guide = Boolean.parseBoolean(parser.nextText());
				}else if ("goldguide".equals(parser.getName())) {
					info.mGoldGuide = Boolean.parseBoolean(parser.nextText());
				} else if ("newplayergift".equals(parser.getName())) {
					info.mNewPlayerGift = Boolean.parseBoolean(parser.nextText());
				} else if ("lastlogindate".equals(parser.getName())) {
					info.mLastLoginDate = Long.parseLong(parser.nextText());
				} else if (parseSkillLv(parser, info)) {
					// 已解析过技能等级
				} else if ("availableSlot".equals(parser.getName())) {
					// This branch and the ones after it are reached only when parseSkillLv matched
					// no skill name. A skill named like availableSlot or oil would therefore take
					// that value instead.
					info.setAvailableSlot(Integer.parseInt(parser.nextText()));
				} else if ("thirdInstruction".equals(parser.getName())) {
					info.thirdInstruction = Boolean.parseBoolean(parser.nextText());
				} else if ("oil".equals(parser.getName())) {
					info.setOil(Integer.parseInt(parser.nextText().toString()));
				} else if ("oildate".equals(parser.getName())) {
					info.setOilDate(Long.parseLong(parser.nextText().toString()));
				} else if ("revengedate".equals(parser.getName())) {
					info.revengedate = Long.parseLong(parser.nextText().toString());
				} else if ("spacialattr".equals(parser.getName())) {
					info.spacialattr = Integer.parseInt(parser.nextText().toString());
				} else if ("neededrevenge".equals(parser.getName())) {
					info.neededrevenge = Integer.parseInt(parser.nextText().toString());
				}
				break;
			case XmlPullParser.END_TAG:
				// A model is added to the current map when its tag closes, so model elements must
				// sit inside a map element; a model outside any map throws on the null mM.
				if ("model".equals(parser.getName())) {
					mM.getModelList().add(mS);
					mS = null;
				}
				if ("map".equals(parser.getName())) {
					info.map.add(mM);
					mM = null;
				}
				break;
			}
			eventType = parser.next();
		}
	}
}
