/*
 * Carries one bus route for the transport map. It holds the route's id and a traditional Chinese,
 * simplified Chinese and English variant of its alias, name, description and bus type name. It
 * also holds the boarding and alighting stops with their step numbers, the route's stop list, a
 * link and a bus type code. The localized getters read
 * BusMapConfigManager.getPreferencedLanguage() on every call: "en" picks the E variant, "zh-CN"
 * picks the S variant (both case-insensitive), and anything else picks the T variant. The
 * single-value setters for alias, name and bus type name write only the T variant, and equals and
 * hashCode both rest on busRouteId alone.
 */
package com.miletor.android.transportmap.entity;

import com.miletor.android.transportmap.config.BusMapConfigManager;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 巴士路線
 *
 */
public class BusRoute implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    // 路線ID
    private int busRouteId;

    // 路線简称
    // 繁體中文
    private String aliasT;
    // 简体中文
    private String aliasS;
    // 英文
    private String aliasE;

    // 路線全称
    // 繁體中文
    private String nameT;
    // 简体中文
    private String nameS;
    // 英文
    private String nameE;

    //路线描述
    // 繁體中文
    private String descriptionT;
    // 简体中文
    private String descriptionS;
    // 英文
    private String descriptionE;

    // 巴士类型名称
    // 繁體中文
    private String busTypeNameT;
    // 简体中文
    private String busTypeNameS;
    // 英文
    private String busTypeNameE;

    //出发巴士车站
    private BusRouteDetail boardingRouteDetail;

    //到达巴士车站
    private BusRouteDetail alightRouteDetail;

    //出发巴士车站步骤
    private int boardingStep;

    //到达巴士车站步骤
    private int alightStep;

    //路线对应的巴士车站
    private List<BusRouteDetail> busRouteDetails;

    private String link;

    //巴士类型代码
    private String busTypeCode;

    /**
     * Leaves busRouteId at 0, every reference null and both steps at 0; since equals compares only
     * the id, any two routes built this way are equal until an id is set.
     */
    public BusRoute() {
        super();
    }

    /**
     * @param busRouteId
     */
    public BusRoute(int busRouteId) {
        // Sets only the id; the other fields keep their defaults, which is enough for equals,
        // hashCode and collection lookups.
        this.busRouteId = busRouteId;
    }

    /**
     * @return busRouteId
     */
    public int getBusRouteId() {
        return busRouteId;
    }

    /**
     * @param busRouteId セットする busRouteId
     */
    public void setBusRouteId(int busRouteId) {
        this.busRouteId = busRouteId;
    }

    /**
     * @return alias
     */
    public String getAlias() {
        // The preferred language is fetched twice and compared with StringUtils, so a null
        // language is not an error and falls through to the T variant. Example: "EN" returns
        // aliasE, "zh-cn" returns aliasS, and "zh-TW" or null returns aliasT. The chosen variant
        // is returned even if it is null; there is no fallback to another language.
        return StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"en")?getAliasE():(StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"zh-CN")?getAliasS():getAliasT());
    }

    /**
     * @param alias セットする alias
     */
    public void setAlias(String alias) {
        // Writes aliasT only, so after setAlias("X") getAlias still returns aliasE when the
        // preferred language is "en".
        this.aliasT = alias;
    }

    /**
     * @return name
     */
    public String getName() {
        // Same language choice as getAlias, over nameE, nameS and nameT.
        return StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"en")?getNameE():(StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"zh-CN")?getNameS():getNameT());
     }

    /**
     * @param name セットする name
     */
    public void setName(String name) {
        // Writes nameT only; getName returns it only when the preferred language is neither "en"
        // nor "zh-CN".
        this.nameT = name;
    }

    /**
     * @return description
     */
    public String getDescription() {
        // Same language choice as getAlias; descriptions have only per-language setters.
        return StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"en")?getDescriptionE():(StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"zh-CN")?getDescriptionS():getDescriptionT());
    }

    /**
     * @return busRouteDetails
     */
    public List<BusRouteDetail> getBusRouteDetails() {
        return busRouteDetails;
    }

    /**
     * @param busRouteDetails セットする busRouteDetails
     */
    public void setBusRouteDetails(List<BusRouteDetail> busRouteDetails) {
        // Keeps the caller's list object, so later changes to that list are seen through
        // getBusRouteDetails.
        this.busRouteDetails = busRouteDetails;
    }

    /**
     * @return busTypeName
     */
    public String getBusTypeName() {
        // Same language choice as getAlias, over the three bus type names.
        return StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"en")?getBusTypeNameE():(StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"zh-CN")?getBusTypeNameS():getBusTypeNameT());
    }

    /**
     * @param busTypeName セットする busTypeName
     */
    public void setBusTypeName(String busTypeName) {
        // Writes busTypeNameT only, like setAlias.
        this.busTypeNameT = busTypeName;
    }

    public String getAliasT() {
        return aliasT;
    }

    public void setAliasT(String aliasT) {
        this.aliasT = aliasT;
    }

    public String getAliasS() {
        return aliasS;
    }

    public void setAliasS(String aliasS) {
        this.aliasS = aliasS;
    }

    public String getAliasE() {
        return aliasE;
    }

    public void setAliasE(String aliasE) {
        this.aliasE = aliasE;
    }

    public String getNameT() {
        return nameT;
    }

    public void setNameT(String nameT) {
        this.nameT = nameT;
    }

    public String getNameS() {
        return nameS;
    }

    public void setNameS(String nameS) {
        this.nameS = nameS;
    }

    public String getNameE() {
        return nameE;
    }

    public void setNameE(String nameE) {
        this.nameE = nameE;
    }

    public String getDescriptionT() {
        return descriptionT;
    }

    public void setDescriptionT(String descriptionT) {
        this.descriptionT = descriptionT;
    }

    public String getDescriptionS() {
        return descriptionS;
    }

    public void setDescriptionS(String descriptionS) {
        this.descriptionS = descriptionS;
    }

    public String getDescriptionE() {
        return descriptionE;
    }

    public void setDescriptionE(String descriptionE) {
        this.descriptionE = descriptionE;
    }

    public String getBusTypeNameT() {
        return busTypeNameT;
    }

    public void setBusTypeNameT(String busTypeNameT) {
        this.busTypeNameT = busTypeNameT;
    }

    public String getBusTypeNameS() {
        return busTypeNameS;
    }

    public void setBusTypeNameS(String busTypeNameS) {
        this.busTypeNameS = busTypeNameS;
    }

    public String getBusTypeNameE() {
        return busTypeNameE;
    }

    public void setBusTypeNameE(String busTypeNameE) {
        this.busTypeNameE = busTypeNameE;
    }

    public BusRouteDetail getBoardingRouteDetail() {
        return boardingRouteDetail;
    }

    public void setBoardingRouteDetail(BusRouteDetail boardingRouteDetail) {
        this.boardingRouteDetail = boardingRouteDetail;
    }

    public BusRouteDetail getAlightRouteDetail() {
        return alightRouteDetail;
    }

    public void setAlightRouteDetail(BusRouteDetail alightRouteDetail) {
        this.alightRouteDetail = alightRouteDetail;
    }

    public int getBoardingStep() {
        return boardingStep;
    }

    public void setBoardingStep(int boardingStep) {
        this.boardingStep = boardingStep;
    }

    public int getAlightStep() {
        return alightStep;
    }

    public void setAlightStep(int alightStep) {
        this.alightStep = alightStep;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBusTypeCode() {
        return busTypeCode;
    }

    public void setBusTypeCode(String busTypeCode) {
        this.busTypeCode = busTypeCode;
    }

    /**
     * Derived from busRouteId alone to match equals: id 5 gives 31 * 1 + 5 = 36.
     */
    @Override public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + busRouteId;
        return result;
    }

    /**
     * Compares exact runtime classes, so a subclass instance is never equal to a plain BusRoute
     * even with the same id; no other field takes part.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        BusRoute other = (BusRoute) obj;
        return busRouteId == other.busRouteId;
    }

    /**
     * Prints every field, including the nested BusRouteDetail values and the whole stop list
     * through their own toString, each ending with a newline before its closing bracket.
     */
    @Override public String toString() {
        return "BusRoute [aliasE=" + aliasE + ", aliasS=" + aliasS + ", aliasT=" + aliasT + ", alightRouteDetail="
                + alightRouteDetail + ", alightStep=" + alightStep + ", boardingRouteDetail=" + boardingRouteDetail
                + ", boardingStep=" + boardingStep + ", busRouteDetails=" + busRouteDetails + ", busRouteId="
                + busRouteId + ", busTypeCode=" + busTypeCode + ", busTypeNameE=" + busTypeNameE + ", busTypeNameS="
                + busTypeNameS + ", busTypeNameT=" + busTypeNameT + ", descriptionE=" + descriptionE + ", descriptionS="
                + descriptionS + ", descriptionT=" + descriptionT + ", link=" + link + ", nameE=" + nameE + ", nameS="
                + nameS + ", nameT=" + nameT + "\n]";
    }



}
