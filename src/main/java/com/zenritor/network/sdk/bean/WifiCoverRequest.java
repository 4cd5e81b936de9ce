/*
 * Bundles a plan id, a base URL, a source area, and the routers and test points of one Wi-Fi
 * coverage request. Unlike the bean classes beside it, it is not Serializable, and its lists are
 * stored by reference.
 */
package com.zenritor.network.sdk.bean;

import java.util.List;

public class WifiCoverRequest {
    private String obsPlanId;
    private String baseUrl;
    private float srcArea;
    private List<RouterEntity> routersList;
    private List<TestPosition> testPointList;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getObsPlanId() {
        return obsPlanId;
    }

    public void setObsPlanId(String obsPlanId) {
        this.obsPlanId = obsPlanId;
    }

    public float getSrcArea() {
        return srcArea;
    }

    public void setSrcArea(float srcArea) {
        this.srcArea = srcArea;
    }

    /**
     * The property name routerList differs from the field routersList, so field-based JSON uses
     * routersList while bean-style access uses routerList.
     */
    public List<RouterEntity> getRouterList() {
        return routersList;
    }

    public void setRouterList(List<RouterEntity> routersList) {
        this.routersList = routersList;
    }

    public List<TestPosition> getTestPointList() {
        return testPointList;
    }

    public void setTestPointList(List<TestPosition> testPointList) {
        this.testPointList = testPointList;
    }
}
