/*
 * Holds one points entry decoded by Gson through the keys num, rule_id, rule_name and text;
 * JBeanBase carries a list of these.
 */
package com.a3733.plugin.cloud.bean;

import com.google.gson.annotations.SerializedName;

public class BeanPoints {
    /**
     * An int field, so a missing num key leaves 0 rather than null.
     */
    @SerializedName("num")
    private int num;
    @SerializedName("rule_id")
    private String ruleId;
    @SerializedName("rule_name")
    private String ruleName;
    @SerializedName("text")
    private String text;

    public int getNum() {
        return num;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getText() {
        return text;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
