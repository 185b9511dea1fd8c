/*
 * Holds the parsed response of the FAQ list: a status code, a message and a list of Data items,
 * each with a title and its answer text. Both the outer class and Data build toString by
 * reflection over their public fields, so a log line shows every value without listing them by
 * hand.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 常见问题列表
 */
public class QuestionEntity implements Serializable {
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
        // Each field is appended as name=value, a newline, then a comma, and the substring drops
        // only the final comma. For example, fields code=0 and msg=ok become "code=0\n,msg=ok\n".
        // A field whose get throws is silently left out.
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    /**
     * question 是问题的解答内容
     */
    public class Data implements Serializable {
        public String title;
        public String question;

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
