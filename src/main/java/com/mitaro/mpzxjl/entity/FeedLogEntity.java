/*
 * Holds a nested shape in three levels of public fields: a status block with code, msg and flags,
 * a Data page of counters and sort settings, and a list of Records entries. None of these classes
 * overrides toString, so printing any of them gives the default class name and hash form.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.util.List;

public class FeedLogEntity implements Serializable{

    public int code;
    public String msg;
    public Boolean error;
    public Boolean failed;
    public Boolean success;
    public Data data;

    /**
     * Data and Records are non-static inner classes, so an instance of either can only be created
     * through an enclosing instance.
     */
    public class Data implements Serializable {

        public int offsetCurrent;
        public int total;
        public int size;
        public String condition;
        public int current;
        public int pages;
        public Boolean searchCount;
        public int limit;
        public Boolean asc;
        public String orderByField;
        public int offset;
        public Boolean openSort;
        public List<Records> records;

        public class Records implements Serializable {
            public String creatorTime;
            public String creator;
            public String creatorIp;
            public String creatorId;
            public String remark;
            public String ext4;
            public String ext3;
            public String ext2;
            public String ext1;
            public String limit;
            public String page;
            public String answer;
            public String feed;
            public String validity;
            public String appKey;
            public String id;
        }
    }
}
