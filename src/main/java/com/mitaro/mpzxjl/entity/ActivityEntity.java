/*
 * Holds a server response as public fields: status flags, a message and a list of Data records.
 * Each record's fields are all strings and describe one entry with a title, link, time range and
 * bookkeeping values. Both levels print themselves by reflection.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ActivityEntity implements Serializable{
    public int code;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public String customs;
    public String msg;
    public Boolean success;
    public List<Data> data;

    @Override
    public String toString() {
        String info = "";
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                info += field.getName() + "=" + field.get(this) + "\n" + ",";
            } catch (Exception e) {

            }
        }
        // Each field adds name=value, a newline and a comma, and the last comma is then cut, so
        // msg=ok alone gives ActivityEntity[msg=ok\n]. With no fields the cut is skipped, and
        // fields that throw on read are dropped silently.
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    /**
     * Non-static inner class: its hidden outer reference is not public, so toString omits it.
     */
    public class Data implements Serializable{
        public String id;//主键
        public String remark;//备注
        public String limit;//分页相关
        public String page;//分页相关
        public String validity;//有效（1）或者无效（0）
        public String ext1;//预留字段1
        public String ext2;//预留字段2
        public String ext3;//预留字段3
        public String ext4;//预留字段4
        public String creatorId;//创建人ID
        public String creator;//创建人名称
        public String creatorTime;//创建时间
        public String creatorIp;//创建人IP
        public String title;//活动标题
        public String url;//活动链接
        public String startTime;//活动开始时间
        public String endTime;//活动结束时间
        public String image;

        @Override
        public String toString() {
            String info = "";
            Field[] fields = getClass().getFields();
            for (Field field : getClass().getFields()) {
                try {
                    info += field.getName() + "=" + field.get(this) + "\n" + ",";
                } catch (Exception e) {

                }
            }
            return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";

        }
    }

}
