/*
 * Plain holder of one tb_data row's columns, with no logic; the bean is the stored XML text.
 */
package net.dalrivan.sqlite;

/**
 * One row of tb_data: a bean's XML of one class for one resident.
 */
public class Data {
    private String className;
    private String dataUuid;
    private String residentUuid;
    /**
     * Milliseconds kept in the INTEGER column; BeanUtil reads it back and passes it on as an edit
     * time, and it orders a class's records from oldest to newest.
     */
    private long lastEditTime;
    private String bean;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDataUuid() {
        return dataUuid;
    }

    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    public String getResidentUuid() {
        return residentUuid;
    }

    public void setResidentUuid(String residentUuid) {
        this.residentUuid = residentUuid;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }
}
