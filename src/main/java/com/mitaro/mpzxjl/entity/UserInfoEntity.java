/*
 * Holds the parsed response for the logged-in user: code and msg describe the request, and data
 * carries the account record. MyApplication.user keeps an instance of this class for the rest of
 * the app. Every account field is kept as a String, and both classes print their public fields by
 * reflection for logging.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 登录用户信息，data 的字段和 ArticleEntity.Data.User 相同
 */
public class UserInfoEntity implements Serializable {
    public int code;
    public String msg;
    /**
     * The account record itself. It stays null if the response carried no data object.
     */
    public Data data;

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
        // The last character dropped is the trailing comma after the last field. A field whose
        // reflective read throws is skipped without a trace.
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    /**
     * Every field is a String, so numeric or time values such as score, vipLimitTime or
     * creatorTime arrive as text, and callers must parse them themselves.
     */
    public class Data implements Serializable {
        public String id;
        public String password;
        public String name;
        public String phone;
        public String openId;
        public String inviteCode;
        public String memberType;
        public String vipLimitTime;
        public String creatorTime;
        public String qq;
        public String nickName;
        public String score;
        public String logo;
        public String pid;
        public String appKey;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String creatorId;
        public String creator;
        public String creatorIp;
        public String remark;
        public String limit;
        public String page;
        public String validity;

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
            // Because password is a public field, this toString prints it along with every other
            // field.
            return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
        }
    }
}
