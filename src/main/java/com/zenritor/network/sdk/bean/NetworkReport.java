/*
 * Serializable record of one networking session: the user and broadband account, location,
 * floor-plan images, test positions and device lists before and after networking, timing and
 * steps, and scores. Apart from the public id, every field is private and has no accessor here, so
 * data moves in and out through Gson or Java serialization. @SerializedName maps the JSON keys
 * that differ from the Java names. Many metrics come in pre-prefixed pairs, where the pre value
 * holds the reading taken before the second networking pass.
 */
package com.zenritor.network.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NetworkReport implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The only public field, so it is read and written directly rather than through serialization
     * alone.
     */
    public long id;

    private long cityId;

    private long layoutId;

    private long broadAccountId;

    private long appUserId;

    private String sdkAppUserId;

    private String appUserName;

    private String appUserPhoneNumber;

    private long drawBegin;

    private long designBegin;

    private long designEnd;

    private long preDesignBegin;

    /**
     * 重测的判断
     */
    private int judge;

    /**
     * 重测的判断
     */
    private int preJudge;

    /**
     * 开始的标记
     */
    private long begin;

    private int detectCount;

    private long end;

    /**
     * The step fields are boxed Integer and stay null when unset, unlike the int fields that
     * default to 0. This lets a reader tell a missing step from step 0.
     */
    private Integer beginStep;

    private Integer drawStep;

    /**
     * 查勘步骤
     */
    private Integer surveyStep;

    private Integer designStep;

    private Integer preDesignStep;

    private int type;

    private int consumingTime;

    private boolean isOnlyBefore;

    private boolean isBeforeNetworking;

    private int powerCatAdapts;

    private int catRoutingMode;

    /**
     * The class keeps its default constructor, so Gson runs these initializers: a key absent from
     * the JSON leaves sheetType at 99 and the string fields at "".
     */
    private int sheetType = 99;//作业单类型

    private String sheetProvinceName = "";

    private String sheetCommunity = "";

    private String sheet;

    private double sheetX;

    private double sheetY;

    private long surveyEnd;

    private String surveyResult;

    private int wireCoverRoom;

    private boolean isLogin;

    private boolean isSkipBefore;

    private boolean isUploadDrawImg;

    private long createTime;

    private String broadAccountName = "";

    private String broadAccountBandwidth = "";

    private String broadAccountPhoneNumber = "";

    private String broadAccountAddress = "";

    private String provinceName = "";

    private String cityName = "";

    private String description = "";

    private String obsPlanId = "";

    private String layoutName = "";

    /**
     * 小区名
     */
    private String layoutCommunityName = "";

    private String layoutBaseUrl = "";

    /**
     * 户型原图
     */
    @SerializedName("layoutImageUrl")
    private String layoutImgUrl = "";

    /**
     * 户型小图
     */
    @SerializedName("smallLayoutImageUrl")
    private String layoutImgUrlSmall = "";

    private String houseType = "";

    /**
     * 建筑面积
     */
    private String buildingSpace = "";

    /**
     * 使用面积
     */
    private String livingSpace = "";

    /**
     * 组网前
     */
    @SerializedName("preNetworkingImageUrl")
    private String preNetworkImgUrl = "";

    /**
     * 最佳设备组网前
     */
    @SerializedName("preCoverageImageUrl")
    private String preCoverageImgUrl = "";

    /**
     * 最佳设备组网后
     */
    @SerializedName("networkingImageUrl")
    private String networkImgUrl = "";

    /**
     * 最佳设备组网后覆盖图
     */
    @SerializedName("coverageImageUrl")
    private String coverageImgUrl = "";

    private int layoutType = 0;

    private float avgBandwidth;

    private float avgDelay;

    private float avgFieldStrength;

    /**
     * The key uses a lowercase "l". Gson matches keys case-sensitively, so "packageLossScore" in
     * the JSON would not fill this field.
     */
    @SerializedName("packagelossScore")
    private float packageLossScore;

    private float bandwidthScore;

    /**
     * The before and after test-position lists travel under the networkingPositionList keys, and
     * the device lists further down follow the same before/after pattern.
     */
    @SerializedName("networkingPositionListBefore")
    private List<TestPosition> tpListBefore;

    @SerializedName("networkingPositionListAfter")
    private List<TestPosition> tpListAfter;

    private WifiCoverRequest beforeWifiCover;

    private WifiCoverRequest afterWifiCover;

    @SerializedName("networkingEquipmentListBefore")
    private List<Equipment> deviceListBefore;

    @SerializedName("networkingEquipmentListAfter")
    private List<Equipment> deviceListAfter;

    private int wiredRate;

    private int recommendCount;

    private float coveragePercent;

    private float score;

    private String[] macList;

    /**
     * 组网前后计算的平均信号干扰
     */
    private float avgInterfere;

    /**
     * 组网前后计算的平均丢包
     */
    private float avgPackageLoss;

    private boolean isSuccessNetworking;

    /**
     * 第二次组网前记录的数据
     */
    @SerializedName("preFieldstrengthScore")
    private float preFieldStrengthScore;

    @SerializedName("fieldstrengthScore")
    private float fieldStrengthScore;

    private float preBandwidthScore;
    private float coverageScore;
    private float delayScore;
    /**
     * 第二次组网前记录的数据
     */
    private float preCoverageScore;
    private float interfereScore;
    @SerializedName("prePackagelossScore")
    private float prePackageLossScore;

    /**
     * 第二次组网前计算的平均场强
     */
    private float preAvgFieldStrength;
    /**
     * 第二次组网前计算的平均带宽
     */
    private float preAvgBandwidth;
    /**
     * 第二次组网前计算的平均丢包
     */
    private float preAvgPackageLoss;
    /**
     * 第二次组网前计算的平均延时
     */
    private float preAvgDelay;
    /**
     * 第二次组网前计算的平均信号干扰
     */
    private float preAvgInterfere;

    private float preCoveragePercent;
    private float preScore;

    private float preDelayScore;
    private float preInterfereScore;

    private String preCoverageFilePath;

    private String preNetworkFilePath;

    private String screenShotFilePath;
}
