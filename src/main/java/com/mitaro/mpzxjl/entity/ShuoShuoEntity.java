/*
 * Holds the parsed response of the ShuoShuo list: a status code, a message and a list of Data
 * items that each carry one content string. Both classes print their public fields by reflection
 * in toString for logging.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 说说列表
 */
public class ShuoShuoEntity implements Serializable {
    public int code;
    public String msg;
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
        // Removes the trailing comma left by the loop, e.g. "code=0\n,msg=ok\n," becomes
        // "code=0\n,msg=ok\n,"-minus-comma. The check on fields.length skips the trim when there
        // are no public fields.
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    /**
     * A non-static inner class, so every instance belongs to an outer ShuoShuoEntity. Its only
     * public field is content, which is the only value its toString prints.
     */
    public class Data implements Serializable {
        public String content;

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
