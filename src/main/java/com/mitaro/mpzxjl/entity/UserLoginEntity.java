/*
 * Holds the QQ user profile fields this app reads: the return code ret, the message, the nickname
 * and the figureurl_qq_2 avatar URL. toString lists them by reflection for logging.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * QQ 登录后 get_user_info 返回的用户信息
 */
public class UserLoginEntity implements Serializable {
    /**
     * Field names match the keys of the JSON response, so renaming a field breaks parsing by name.
     */
    public int ret;
    public String msg;
    public String nickname;
    public String figureurl_qq_2;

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
