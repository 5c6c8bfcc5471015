/*
 * Holds the chosen filter values as strings: a money range and three ids.
 */
package com.elveria.silu.widgt.screen.bean;

public class ScreenFilterSelectedResult {

    /**
     * Every field starts as an empty string. An instance made with the no-argument constructor
     * therefore reports no filter and needs no null checks.
     */
    private String moneyMin         = "";
    private String moneyMax         = "";
    private String fundFromId       = "";
    private String fundWayId        = "";
    private String projectWayId     = "";

    public ScreenFilterSelectedResult() {
    }

    /**
     * Stores the arguments as given, so passing null here replaces the empty-string default with
     * null.
     */
    public ScreenFilterSelectedResult(String moneyMin, String moneyMax, String fundFromId, String fundWayId, String projectWayId) {
        this.moneyMin = moneyMin;
        this.moneyMax = moneyMax;
        this.fundFromId = fundFromId;
        this.fundWayId = fundWayId;
        this.projectWayId = projectWayId;
    }

    public String getMoneyMin() {
        return moneyMin;
    }

    public void setMoneyMin(String moneyMin) {
        this.moneyMin = moneyMin;
    }

    public String getMoneyMax() {
        return moneyMax;
    }

    public void setMoneyMax(String moneyMax) {
        this.moneyMax = moneyMax;
    }

    public String getFundFromId() {
        return fundFromId;
    }

    public void setFundFromId(String fundFromId) {
        this.fundFromId = fundFromId;
    }

    public String getFundWayId() {
        return fundWayId;
    }

    public void setFundWayId(String fundWayId) {
        this.fundWayId = fundWayId;
    }

    public String getProjectWayId() {
        return projectWayId;
    }

    public void setProjectWayId(String projectWayId) {
        this.projectWayId = projectWayId;
    }
}
