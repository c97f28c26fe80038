/*
 * Loads the game's tuning data from the config.xml asset and exposes it to the package. The
 * constructor opens the file through Res and builds one XmlParser. It then hands that same parser
 * in turn to the camera, control, AI and car readers. Each reader looks up elements by tag name,
 * reads attribute strings through XmlParser and converts them with Integer.parseInt or
 * Float.parseFloat, so a malformed number aborts construction with NumberFormatException. The
 * results are kept in four instance fields that are read through package-level getters and the
 * public getAiData.
 */
package com.galvivia.crazyspeed.play.data;

import android.content.Context;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.resource.XmlParser;
import com.threed.jpct.SimpleVector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 扩展数据配置文件.
 * 
 */
public class ConfigFile {
    public static final String VERSION = "130519_5";

    // 文件名
    private static final String CONFIG_FILE = "config/config.xml";
    
    // 标签
    private static final String XML_TAG_CAR = "car";
    private static final String XML_TAG_CAMERA = "camera";
    private static final String XML_TAG_CONTROL = "control";
    
    // 小车属性
    private static final String XML_CAR_ATTRIBUTE_INDEX = "index";
    private static final String XML_CAR_ATTRIBUTE_MODEL = "model";
    private static final String XML_CAR_ATTRIBUTE_TEXTURE = "texture";
    private static final String XML_CAR_ATTRIBUTE_ACC = "acc";
    private static final String XML_CAR_ATTRIBUTE_MAX_SPEED = "speed";
    private static final String XML_CAR_ATTRIBUTE_ROTATION = "rotation";
    private static final String XML_CAR_ATTRIBUTE_ENCHANCE_SPEED = "enSpeed";
    private static final String XML_CAR_ATTRIBUTE_ENCHANCE_ACC = "enAcc";
    private static final String XML_CAR_ATTRIBUTE_ENCHANCE_ROTATION = "enRotation";
    
    // camera属性
    private static final String XML_CAMERA_ATTRIBUTE_HEADING = "headingOffset";
    private static final String XML_CAMERA_ATTRIBUTE_UP = "upOffset";
    private static final String XML_CAMERA_ATTRIBUTE_FOV = "fov";
    private static final String XML_CAMERA_ATTRIBUTE_LOOK_AHEAD = "lookAhead";
    
    // 控制属性
    private static final String XML_CTL_ATTRIBUTE_DAMPING = "moveDamping";
    private static final String XML_CTL_ATTRIBUTE_START_ROTATE_DEGREE = "startRotateDegree";
    private static final String XML_CTL_ATTRIBUTE_ROTATE_MULIT = "rotateMulit";
    private static final String XML_CTL_ATTRIBUTE_MAX_ROTATE_DEGREE = "maxRotateDegree";
    private static final String XML_CTL_ATTRIBUTE_ASSIST_DRIVE_POWER = "assistDrivePower";
    private static final String XML_CTL_ATTRIBUTE_ASSIST_DRIVE_ANGLE = "assistDriveAngle";

    /**
     * Static, so it is shared by every ConfigFile; the constructor sets it only after all four
     * readers have returned.
     */
    private static boolean mHasInited = false;

    // 照相管理者
    private CameraConfigManager mCameraConfigManager;
    // 控制配置类
    private ControlConfig mControlConfig;
    // AI数据
    private AiData[] mAiData;
    // 小车数据
    private CarData mCarData;

    /**
     * 构造函数
     */
    ConfigFile(Context context) {
        // 已经初始化过扩展数据了，直接返回
        if (mHasInited && mCameraConfigManager != null
                && mControlConfig != null && mAiData != null 
                && mCarData != null) {
            return;
        }
        
        WLog.d("init ext config!");

        // The parser is built first because every reader below queries this same document.
        XmlParser xmlParser = parseConfigFile(context);

        // 照相机参数数据
        mCameraConfigManager = initCamera(xmlParser);
        mControlConfig = initControl(xmlParser);
        mAiData = initAiData(xmlParser); // AI数据从xml里生成
        mCarData = new CarData(initCarData(xmlParser)); 

        mHasInited = true;
    }

    /**
     * 初始化照相机
     */
    private static CameraConfigManager initCamera(XmlParser xmlParser) {
        CameraConfigManager cameraConfigManager = new CameraConfigManager();
        
        // 解析视角配置
        CameraConfig cameraConfig = parseCameraConfig(xmlParser, XML_TAG_CAMERA);
        // The single camera element is registered under the key "main"; no other key is added
        // here.
        cameraConfigManager.addCameraConfig("main", cameraConfig);
        
        return cameraConfigManager;
    }
    
    /**
     * 初始化小车数据
     */
    private static CarAttribute[] initCarData(XmlParser xmlParser) {
        NodeList list = xmlParser.getNodes(XML_TAG_CAR);
        int carNum = list.getLength();
        // The array length is the number of car elements, but each entry is placed by its index
        // attribute, not by document order. With three cars, indices 0, 2 and 1 fill slots 0, 2
        // and 1. An index of 3 or more throws ArrayIndexOutOfBoundsException, a repeated index
        // overwrites the earlier entry and leaves some slot null, and a non-numeric index throws
        // NumberFormatException.
        CarAttribute[] attris = new CarAttribute[carNum];
        // One vector is created outside the loop, and the same instance is handed to every
        // CarAttribute.
        SimpleVector pos = SimpleVector.create();
        
        WLog.d("init car attributes");
        
        for (int i = 0; i < carNum; i++) {
            Node node = list.item(i);
            NamedNodeMap map = node.getAttributes();
            int index = Integer.parseInt(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_INDEX, true));
            
            String model = xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_MODEL, true);
            String texture = xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_TEXTURE, true);
            float acc = Float.parseFloat(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_ACC, true));
            float maxSpeed = Float.parseFloat(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_MAX_SPEED, true));
            float rotation = Float.parseFloat(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_ROTATION, true));
            float enAcc = Float.parseFloat(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_ENCHANCE_ACC, true));
            float enMaxSpeed = Float.parseFloat(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_ENCHANCE_SPEED, true));
            float enRotation = Float.parseFloat(xmlParser.getAttributeValue(map, XML_CAR_ATTRIBUTE_ENCHANCE_ROTATION, true));
            
            // Arguments follow CarAttribute's constructor order, which differs from the read order
            // above: maxSpeed comes before acc, then enAcc, enRotation, enMaxSpeed. Reordering one
            // side means changing the other to match.
            attris[index] = new CarAttribute(model, texture, maxSpeed, acc, rotation, pos, false, enAcc, enRotation, enMaxSpeed, 100.0F);
        }
        
        return attris;
    }
    
    /**
     * 创建AI数据
     */
    private static AiData[] initAiData(XmlParser xmlParser) {
        NodeList aiNodes = xmlParser.getNodes("ai");
        int aiCount = aiNodes.getLength();
        AiData[] aiDatas = new AiData[aiCount];
        // These three lists are reused as scratch buffers for every ai element. Each is copied
        // into an array and only then cleared, so moving a clear before its copy would leave the
        // stored arrays empty, and dropping it would carry entries into the next car.
        ArrayList<AiData.Speed> speeds = new ArrayList<AiData.Speed>();
        ArrayList<AiData.Rule> rules = new ArrayList<AiData.Rule>();
        ArrayList<AiData.Rule.Property> properties = new ArrayList<AiData.Rule.Property>();
        
        // 遍历AI车数据
        for (int i = 0; i < aiCount; i++) {
            aiDatas[i] = new AiData();
            // getChildNodes also returns whitespace text and comment nodes; their names match none
            // of the branches below, so they are skipped.
            NodeList aiChildrenNodes = aiNodes.item(i).getChildNodes();
            
            // 读取每辆AI车的数据
            for (int j = 0; j < aiChildrenNodes.getLength(); j++) {
                Node aiNode = aiChildrenNodes.item(j);
                
                // 速度数据
                if ("speed".equals(aiNode.getNodeName())) {
                    // Speed is an inner class, so the qualified new binds it to the AiData it is
                    // created from; Rule and its item classes below are built the same way.
                    AiData.Speed speed = Objects.requireNonNull(aiDatas[i]).new Speed();
                    NamedNodeMap map = aiNode.getAttributes();
                    String desc = xmlParser.getAttributeValue(map, "desc", true);
                    // Only the exact desc value "aheadOfPlayer" sets the flag; any other value
                    // clears it.
                    speed.setBeAheadPlayer(desc.equals("aheadOfPlayer"));
                    speed.setStartWaypoint(Integer.parseInt(xmlParser.getAttributeValue(map, "startWaypoint", true)));
                    speed.setUnitWaypoint(Integer.parseInt(xmlParser.getAttributeValue(map, "unitWaypoint", true)));
                    speed.setSpeedMulti(Float.parseFloat(xmlParser.getAttributeValue(map, "speedMulti", true)));
                    speeds.add(speed);
                }
                // 道具数据
                else if ("rule".equals(aiNode.getNodeName())) {
                    AiData.Rule rule = Objects.requireNonNull(aiDatas[i]).new Rule();
                    NodeList uniqueNodes = aiNode.getChildNodes();
                    
                    // 读取每个道具数据
                    for (int k = 0; k < uniqueNodes.getLength(); k++) {
                        Node node = uniqueNodes.item(k);
                        // For text nodes getAttributes returns null, which does no harm because
                        // map is read only inside a matched element branch.
                        NamedNodeMap map = node.getAttributes();
                        
                        if ("missle".equals(node.getNodeName())) {
                            AiData.Rule.Missle item = Objects.requireNonNull(rule).new Missle();
                            item.setCarry(Integer.parseInt(xmlParser.getAttributeValue(map, "carry", true)));
                            // Cooldown is read as a whole number and multiplied by 1000 before
                            // storing, so cooldown="3" becomes 3000; the other items below scale
                            // it the same way.
                            item.setCooldown(Integer.parseInt(xmlParser.getAttributeValue(map, "cooldown", true)) * 1000);
                            properties.add(item);
                        }
                        else if ("mine".equals(node.getNodeName())) {
                            AiData.Rule.Mine item = Objects.requireNonNull(rule).new Mine();
                            item.setCarry(Integer.parseInt(xmlParser.getAttributeValue(map, "carry", true)));
                            item.setCooldown(Integer.parseInt(xmlParser.getAttributeValue(map, "cooldown", true)) * 1000);
                            item.setWaypoint(Integer.parseInt(xmlParser.getAttributeValue(map, "waypoint", true)));
                            properties.add(item);
                        }
                        else if ("shield".equals(node.getNodeName())) {
                            AiData.Rule.Shield item = Objects.requireNonNull(rule).new Shield();
                            item.setCarry(Integer.parseInt(xmlParser.getAttributeValue(map, "carry", true)));
                            item.setCooldown(Integer.parseInt(xmlParser.getAttributeValue(map, "cooldown", true)) * 1000);
                            properties.add(item);
                        }
                        else if ("speedup".equals(node.getNodeName())) {
                            AiData.Rule.Speedup item = Objects.requireNonNull(rule).new Speedup();
                            item.setCarry(Integer.parseInt(xmlParser.getAttributeValue(map, "carry", true)));
                            item.setCooldown(Integer.parseInt(xmlParser.getAttributeValue(map, "cooldown", true)) * 1000);
                            // With false, the value comes back null when the attribute is absent,
                            // as the check below expects. When waypoint is present the item
                            // switches to mode 1 and keeps that waypoint; otherwise mode stays at
                            // Speedup's initial value.
                            String waypointStr = xmlParser.getAttributeValue(map, "waypoint", false);
                            if (waypointStr != null) {
                                item.setMode(1);
                                item.setWaypoint(Integer.parseInt(waypointStr));
                            }
                            properties.add(item);
                        }
                        else if ("big".equals(node.getNodeName())) {
                            AiData.Rule.Big item = Objects.requireNonNull(rule).new Big();
                            item.setCarry(Integer.parseInt(xmlParser.getAttributeValue(map, "carry", true)));
                            item.setCooldown(Integer.parseInt(xmlParser.getAttributeValue(map, "cooldown", true)) * 1000);
                            // behindTime is optional in the same way; when present it selects mode
                            // 1 and is scaled by 1000, so behindTime="2" stores 2000.
                            String behindTime = xmlParser.getAttributeValue(map, "behindTime", false);
                            if (behindTime != null) {
                                item.setMode(1);
                                item.setBehindTime(Integer.parseInt(behindTime) * 1000);
                            }
                            properties.add(item);
                        }
                    }
                    // The rule's properties are copied out before the shared list is cleared for
                    // the next rule element.
                    AiData.Rule.Property[] array = new AiData.Rule.Property[properties.size()];
                    properties.toArray(array);
                    rule.setProperties(array);
                    properties.clear();
                    rules.add(rule);
                }
            }
            
            // The speeds and rules gathered for this ai element become its arrays; an ai element
            // with no speed or rule child gets empty arrays, not null.
            AiData.Speed[] speedArray = new AiData.Speed[speeds.size()];
            AiData.Rule[] ruleArray = new AiData.Rule[rules.size()];
            speeds.toArray(speedArray);
            rules.toArray(ruleArray);
            aiDatas[i].setSpeeds(speedArray);
            aiDatas[i].setRules(ruleArray);
            speeds.clear();
            rules.clear();
        }
        
        return aiDatas;
    }

    /**
     * 从配置文件读取控制器参数
     */
    public static ControlConfig initControl(XmlParser xmlParser) {
        NodeList controlNodeList = xmlParser.getNodes(XML_TAG_CONTROL);
        // Only the first control element is read; if the document has none, item(0) returns null
        // and the next line throws NullPointerException.
        Node node = controlNodeList.item(0);
        NamedNodeMap map = node.getAttributes();

        float moveDamping = Float.parseFloat(xmlParser.getAttributeValue(
                map, XML_CTL_ATTRIBUTE_DAMPING, true));
        float startRotateDegree = Float.parseFloat(xmlParser.getAttributeValue(
                map, XML_CTL_ATTRIBUTE_START_ROTATE_DEGREE, true));
        float rotateMulit = Float.parseFloat(xmlParser.getAttributeValue(
                map, XML_CTL_ATTRIBUTE_ROTATE_MULIT, true));
        float maxRotateDegree = Float.parseFloat(xmlParser.getAttributeValue(
                map, XML_CTL_ATTRIBUTE_MAX_ROTATE_DEGREE, true));

        float assistDrivePower = Float.parseFloat(xmlParser.getAttributeValue(
                map, XML_CTL_ATTRIBUTE_ASSIST_DRIVE_POWER, true));
        float assistDriveAngle = Float.parseFloat(xmlParser.getAttributeValue(
                map, XML_CTL_ATTRIBUTE_ASSIST_DRIVE_ANGLE, true));
        ControlConfig config = new ControlConfig();
        config.setMoveDamping(moveDamping);
        config.setStartRotateDegree(startRotateDegree);
        config.setRotateMulit(rotateMulit);
        config.setMaxRotateDegree(maxRotateDegree);
        config.setAssistDrivePower(assistDrivePower);
        config.setAssistDriveAngle(assistDriveAngle);

        return config;
    }
    
    /**
     *  解析视角配置
     */
    private static CameraConfig parseCameraConfig(XmlParser xmlParser, String rootName) {
        NodeList list = xmlParser.getNodes(rootName);
        // As with control, only the first element with the given tag name is used.
        Node node = list.item(0);
        NamedNodeMap map = node.getAttributes();
        
        String aheadDisMultiStr = xmlParser.getAttributeValue(map, XML_CAMERA_ATTRIBUTE_HEADING, true);
        String upHeightMultiStr = xmlParser.getAttributeValue(map, XML_CAMERA_ATTRIBUTE_UP, true);
        String fovStr = xmlParser.getAttributeValue(map, XML_CAMERA_ATTRIBUTE_FOV, true);
        String lookAheadStr = xmlParser.getAttributeValue(map, XML_CAMERA_ATTRIBUTE_LOOK_AHEAD, true);
        
        float cameraHeadingOffsetMulit = Float.parseFloat(aheadDisMultiStr);
        float cameraUpOffsetMulit = Float.parseFloat(upHeightMultiStr);
        float cameraFov = Float.parseFloat(fovStr);
        float cameraAhead = Float.parseFloat(lookAheadStr);
        
        // The constructor takes the up offset first and the heading offset second, the reverse of
        // the order in which they are read above.
        CameraConfig cameraConfig = new CameraConfig(cameraUpOffsetMulit, 
                cameraHeadingOffsetMulit, cameraFov, cameraAhead);
        
        return cameraConfig;
    }

    /**
     * 解析配置文件
     */
    private static XmlParser parseConfigFile(Context context) {
        // Res maps the logical path to the actual file and the way to load it; the returned stream
        // goes straight into XmlParser.
        Res.LoadInfo li = Res.getLoadInfo(CONFIG_FILE);
        InputStream is = Res.loadFile(context, li.loadFile, li.loadType);
        XmlParser xmlParser = new XmlParser(is);
        return xmlParser;
    }

    CameraConfigManager getCameraConfigManager() {
        return mCameraConfigManager;
    }

    // 取得小车的数据，上层操作
    CarData getCarData() {
        return mCarData;
    }

    /**
     * Returns the array built in initAiData, one entry per ai element in document order, not a
     * copy.
     */
    public AiData[] getAiData() {
        return mAiData;
    }

    ControlConfig getControlConfig() {
        return mControlConfig;
    }

}
