/*
 * Holds one category row (id, parent id, name). It can be built with the full constructor or with
 * the empty one followed by setters.
 */
package com.elveria.silu.module.activities.bean;

/** 栏目(分类)，pid 0 为顶部栏目，其余为该栏目下的子类；greenDAO 缓存 */
public class ActivitiesTabItemByPidResult {

    /**
     * id is a long but pid is an int, so a parent id outside the int range cannot be stored.
     */
    private long id;
    private int pid;
    private String cname;

    public ActivitiesTabItemByPidResult(long id, int pid, String cname) {
        this.id = id;
        this.pid = pid;
        this.cname = cname;
    }

    public ActivitiesTabItemByPidResult() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
