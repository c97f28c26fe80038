/*
 * Assembles race car entities from a CarAttribute. build picks one of four builders by CarType.
 * Each builder creates the entity and runs the shared setup, which adds the model to the world,
 * attaches movement, waypoint, buff, effect, skill and item components, and adds a shadow. The
 * builder then attaches what its type needs: collision and controller for players, score,
 * collision, AI and random trigger for normal-race NPCs, or a prize component for gold-race
 * players. Skill trees and equipment come from the runtime game info, and NPC data depends on
 * whether the race is single or multiplayer.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComController;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.play.components.ComRandom;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class CarFactory {
    public enum CarType {
        /**
         * 普通比赛中的玩家
         */
        PLAYER_OF_NORMAL_RACE,

        /**
         * 普通比赛中的npc
         */
        NPC_OF_NORMAL_RACE,

        /**
         * 淘金豆比赛中的玩家
         */
        PLAYER_OF_GOLD_RACE,

        /**
         * 计时赛中的NPC
         */
        NPC_OF_TIMING_RACE;
    }

    /**
     * Throws a RuntimeException naming the type if no case matches.
     */
    public static GameEntity build(CarType type, CarAttribute attri,
                                   GameContext gameContext) {
        GameEntity car;
        switch (type) {
            case PLAYER_OF_NORMAL_RACE:// 普通比赛中的玩家
                car = buildPlayerOfNormalRace(attri, gameContext);
                break;
            case NPC_OF_NORMAL_RACE:
                car = buildNpcOfNormalRace(attri, gameContext);
                break;
            case PLAYER_OF_GOLD_RACE:// 金币赛中的玩家
                car = buildPlayerOfGoldRace(attri, gameContext);
                break;
            case NPC_OF_TIMING_RACE:// 神行赛中的NPC
                car = buildNpcOfTimingRace(attri, gameContext);
                break;
            default:
                throw new RuntimeException("错误的车辆类型：" + type);
        }

        Debug.assertNotNull(car);
        return car;
    }

    /**
     * 添加车尾
     */
    private static void addCarTail(String model, String texture, ComModel3D who, World world) {

        // 更高效地得到weiyi模型
        String weiyiObjectName = "weiyi_model_" + model;
        String weiyiTextureName = texture;
        String modelURL = "car/models/" + model + "_weiyi.ser";

        Object3D weiyi;
        // The loaded tail model is cached in Res under a per-model name, so later cars with the
        // same model reuse it instead of reloading the file.
        if (!Res.object3d.contain(weiyiObjectName)) {
            weiyi = Res.object3d.load(weiyiObjectName, modelURL);
        } else {
            weiyi = Res.object3d.get(weiyiObjectName);
        }

        // The texture is set on the cached source before cloning, so the clone carries it and the
        // cached object keeps the latest texture too.
        weiyi.setTexture(weiyiTextureName);
        weiyi = Util3D.clone(weiyi, true, true);
        weiyi.setOrigin(who.getObject3d().getOrigin());
        weiyi.setVisibility(true);
        weiyi.setCulling(false);


        // If the clone already has a parent, the first one is removed before the car is added as
        // parent, so the tail moves with the car.
        Object3D[] parents = weiyi.getParents();
        if (weiyi.getParents().length != 0) {
            weiyi.removeParent(parents[0]);
        }
        weiyi.addParent(who.getObject3d());
        world.addObject(weiyi);
        who.addExtraObject3d(weiyi, "weiyi");
    }

    private static void addShadow(ComModel3D who, World world) {
        Object3D carObj = who.getObject3d();
        Object3D shadow = Util3D
                .clone(Res.object3d.get("car_shadow"), true, true);
        Debug.assertNotNull(shadow);

        WLog.d("shadow center1: " + shadow.getTransformedCenter());
        // Moves the shadow to the car's transformed center, then parents it to the car, so later
        // car movement carries the shadow along.
        shadow.translate(carObj.getTransformedCenter());
        shadow.addParent(carObj);
        shadow.setCulling(false);
        // A fixed offset and a 1.3x scale are applied after parenting.
        shadow.translate(0, 0.8f, 3);
        shadow.scale(1.3f);

        world.addObject(shadow);
        who.addExtraObject3d(shadow, "shadow");

        WLog.d("shadow center2: " + shadow.getTransformedCenter());
        WLog.d("car center: " + carObj.getTransformedCenter());
    }

    /**
     * 创建普通比赛的npc
     */
    private static GameEntity buildNpcOfNormalRace(CarAttribute attri,
                                                   GameContext gameContext) {
        GameEntity car = GameEntity.create("npc", gameContext);

        initComponentsOfAllCar(car, attri, gameContext.getWorld());

        ComModel3D model = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
        // NPC bodies switch from the CHECK_SELF mode set in creatCarModel to CHECK_OTHERS, so they
        // act as targets for other objects' collision checks.
        model.getObject3d().setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);

        // 玩家积分
        ComScore score = new ComScore();
        car.addComponent(score);

        ComCollision collision = new ComCollision();
        collision.init(model.getObject3d(),
                ComCollision.CollisionCheckType.ELLIPSOID);
        car.addComponent(collision);

        // AI逻辑
        ComAI ai = new ComAI();
        // Only multiplayer races give the AI an attribute set from the multiplayer data; otherwise
        // none is set here.
        if (RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
            ai.setAiAttribute(RuntimeGameInfo.getInstance().getMulitPlayerData().getAiAttribute());
        }
        car.addComponent(ai);

        ComRandom rand = new ComRandom();
        rand.triggleRate = attri.triggerRate;
        car.addComponent(rand);

        return car;
    }

    /**
     * 创建神行赛中的npc
     */
    private static GameEntity buildNpcOfTimingRace(CarAttribute attri,
                                                   GameContext gameContext) {
        // Timing-race NPCs get only the shared components: no score, collision component or AI.
        GameEntity car = GameEntity.create("npc", gameContext);

        initComponentsOfAllCar(car, attri, gameContext.getWorld());

        ComModel3D model = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
        model.getObject3d().setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);

        return car;
    }

    /**
     * 创建金币赛的玩家
     */
    private static GameEntity buildPlayerOfGoldRace(CarAttribute attri,
                                                    GameContext gameContext) {
        GameEntity car = GameEntity.create("player", gameContext);
        // setPlayer must come before the shared setup, which checks isPlayer to choose the
        // player's skill tree and equipment over the NPC ones.
        car.setPlayer(true);
        initComponentsOfAllCar(car, attri, gameContext.getWorld());
        // Runs after the shared setup because it looks up the MODEL3D component added there.
        initComponentsOfPlayerCar(car, attri);

        ComPrize prize = new ComPrize();
        car.addComponent(prize);

        return car;
    }

    /**
     * 创建普通比赛的玩家
     */
    private static GameEntity buildPlayerOfNormalRace(CarAttribute attri,
                                                      GameContext gameContext) {
        GameEntity car = GameEntity.create("player", gameContext);
        car.setPlayer(true);
        initComponentsOfAllCar(car, attri, gameContext.getWorld());
        initComponentsOfPlayerCar(car, attri);

        // 玩家积分
        ComScore score = new ComScore();
        // Normal-race players get a score component, while gold-race players get a prize component
        // instead.
        car.addComponent(score);

        return car;
    }

    private static ComModel3D creatCarModel(String model, String texture) {
        Object3D src = Res.object3d.get(model);
        // 模型与纹理名称一致时直接克隆，否则另设纹理
        Object3D car;
        if (model.equals(texture)) {
            car = Util3D.clone(src, true, true);
        } else {
            car = Util3D.clone(src, true, false);
            car.setTexture(texture);
        }
        // Every new car model starts with CHECK_SELF, and the NPC builders change this afterwards.
        car.setCollisionMode(Object3D.COLLISION_CHECK_SELF);

        ComModel3D comModel = new ComModel3D();
        comModel.init(car);
        return comModel;
    }

    /**
     * 获取Npc的装备信息
     */
    private static EquipItemInfo getNpcEquipItemInfo() {
        EquipItemInfo equipItemInfo;

        // SINGLE gives an empty EquipItemInfo, MULIT gives the multiplayer data's equipment, and
        // any other mode throws.
        RaceDescriptor.RaceMode mode = RuntimeGameInfo.getInstance().getRaceInfo()
                .getRaceDescriptor().mode;
        switch (mode) {
            case SINGLE:
                equipItemInfo = new EquipItemInfo();
                break;
            case MULIT:
                equipItemInfo = RuntimeGameInfo.getInstance().getMulitPlayerData()
                        .getEquipItemInfo();
                break;
            default:
                throw new RuntimeException("错误的赛事模式: " + mode);
        }

        return equipItemInfo;
    }

    /**
     * 获取Npc的技能树
     */
    private static SkillTree getNpcSkillTree() {
        SkillTree tree;
        // Unlike the equipment lookup, any mode other than MULIT falls back to a new SkillTree
        // without throwing.
        if (RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
            tree = RuntimeGameInfo.getInstance().getMulitPlayerData()
                    .getSkillTree();
        } else {
            tree = new SkillTree();
        }

        return tree;
    }

    private static ComModel3D initComModel(World world, boolean isEnchanced,
                                           String model, String texture, SimpleVector pos) {
        ComModel3D comModel = creatCarModel(model, texture);

        Object3D obj = comModel.getObject3d();
        ZLog.d("road", "car src pos: " + obj.getTransformedCenter());
        // With no position, the model keeps the origin it was cloned with. Otherwise the origin is
        // set to pos with y increased by half the model height plus 0.5; for example, heightY 2
        // and pos.y 10 give an origin y of 10 + 1 + 0.5 = 11.5.
        if (pos != null) {
            obj.setOrigin(new SimpleVector());
            SimpleVector trans = new SimpleVector(pos);
            trans.y += comModel.heightY * 0.5f + 0.5f;
            obj.setOrigin(trans);
            ZLog.d("road", "car dst pos: " + obj.getTransformedCenter());
        }

        if (isEnchanced) {
            // 如果车辆是强化过的，添加车尾
            addCarTail(model, texture, comModel, world);
        }

        return comModel;
    }

    private static ComMove initComMove(CarAttribute carAttribute) {
        float acc = carAttribute.acc;
        float maxSpeed = carAttribute.maxSpeed;
        float rotationSensitity = carAttribute.maxRotationSpeed;
        // Enhanced cars add their bonus values to the base ones; for example, acc 10 with enAcc 2
        // gives 12, and likewise for max speed and rotation. Unenhanced cars use the base values
        // unchanged.
        if (carAttribute.isEnChanced) {
            acc += carAttribute.enAcc;
            maxSpeed += carAttribute.enSpeed;
            rotationSensitity += carAttribute.enRotation;
            WLog.d("enchanced car!");
        }

        ComMove move = new ComMove();
        move.init(acc, maxSpeed, rotationSensitity);

        return move;
    }

    /**
     * 初始化所有车辆共有的组件
     */
    private static void initComponentsOfAllCar(GameEntity car,
                                               CarAttribute attri, World world) {
        // 车辆模型
        ComModel3D model = initComModel(world, attri.isEnChanced, attri.model,
                attri.texture, attri.position);
        car.addComponent(model);
        // The car model joins the world here; the tail, if any, was already added inside
        // initComModel.
        world.addObject(model.getObject3d());

        // 车辆移动
        ComMove move = initComMove(attri);
        car.addComponent(move);

        // 路点
        ComWayPoint wayPoint = new ComWayPoint();
        car.addComponent(wayPoint);

        // 车辆类buff
        ComBuff buff = new ComBuff();
        car.addComponent(buff);

        // 影子
        addShadow(model, world);

        // 车辆特效
        ComEffect effect = new ComEffect();
        car.addComponent(effect);

        // The skill component is built before the item component because item.init takes it.
        ComSkill skill = new ComSkill();
        if (car.isPlayer()){
            skill.setSkillTree(RuntimeGameInfo.getInstance().getPlayerData().getSkillTree());
        }else {
            skill.setSkillTree(getNpcSkillTree());
        }

        car.addComponent(skill);

        ComItem item = new ComItem();
        EquipItemInfo info;
        if (car.isPlayer()){
            info = RuntimeGameInfo.getInstance().getPlayerData().getEquipItemInfo();
        }else {
            info = getNpcEquipItemInfo();
        }
        // Players use their own equipment from the player data; NPCs use getNpcEquipItemInfo,
        // which throws for an unknown race mode.
        item.init(info,skill);
        car.addComponent(item);
    }

    /**
     * 初始化玩家车辆特有的组件
     */
    private static void initComponentsOfPlayerCar(GameEntity car,
                                                  CarAttribute attribute) {
        // Players, like normal-race NPCs, use an ellipsoid collision check on their model.
        ComCollision collision = new ComCollision();
        ComModel3D model = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
        collision.init(model.getObject3d(),
                ComCollision.CollisionCheckType.ELLIPSOID);
        car.addComponent(collision);

        // Only player cars get a controller component.
        ComController controller = new ComController();
        car.addComponent(controller);
    }

}
