/*
 * Maps the version-check response: status fields plus a Data object with a title, version string,
 * download link, list of description lines and a mustUpdate flag. Both classes print their public
 * fields by reflection, and nested values print through their own toString.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class AppVersionEntity implements Serializable {
    public int code;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public String customs;
    public String msg;
    public Boolean success;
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
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    public class Data implements Serializable {
        public String title;
        public String version;
        public String downloadUrl;
        /**
         * Printed through List.toString, in the form [a, b].
         */
        public List<String> desc;
        /**
         * A Boolean object, so it is null rather than false when absent, and unboxing it into a
         * boolean would then throw NullPointerException.
         */
        public Boolean mustUpdate;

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
