/*
 * Holds a status block and a Data payload that pairs one Goods entry with a list of GoodsItems
 * entries. Each of the four classes overrides toString with the same reflection loop. String
 * concatenation turns a field value into text, so printing the top object descends through Data
 * into Goods and into every list element. Fields that were never set print as null, or as 0 for
 * int fields.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class GoodsItemEntity implements Serializable{

    public int code;
    public Data data;
    /**
     * The flags are boxed Boolean and stay null when unset, while code and is_alert fall back to
     * 0, so a 0 cannot be told apart from a missing value.
     */
    public Boolean error;
    public Boolean failed;
    public Boolean success;
    public String msg;
    public String extra;
    public String customs;
    public int is_alert;

    @Override
    public String toString() {
        String result = "";
        Field[] fields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                result += (field.getName() + "=" + field.get(this) + "\n,");
            } catch (Exception e) {
                continue;
            }
        }
        result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
        return result;
    }

    public class Data implements Serializable {

        public Goods goods;
        public ArrayList<GoodsItems> goodsItems;

        @Override
        public String toString() {
            String result = "";
            Field[] fields = this.getClass().getFields();
            for (Field field : this.getClass().getFields()) {
                try {
                    result += (field.getName() + "=" + field.get(this) + "\n,");
                } catch (Exception e) {
                    continue;
                }
            }
            result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
            return result;
        }

        public class Goods implements Serializable {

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
            public String goodsCategoryType;
            public String id;
            public String itemCount;
            public String goodsName;
            public String categoryName;
            /**
             * price is a boxed Double here, so it may be null, unlike the primitive int price in
             * HomeDataEntity's Goods class.
             */
            public Double price;
            public String image;
            public String goodsType;
            public String helpUrl;
            public String categoryId;

            @Override
            public String toString() {
                String result = "";
                Field[] fields = this.getClass().getFields();
                for (Field field : this.getClass().getFields()) {
                    try {
                        result += (field.getName() + "=" + field.get(this) + "\n,");
                    } catch (Exception e) {
                        continue;
                    }
                }
                result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                return result;
            }
        }

        public class GoodsItems implements Serializable {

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
            public String id;
            public int needScore;
            public String goodsName;
            public String itemName;

            @Override
            public String toString() {
                String result = "";
                Field[] fields = this.getClass().getFields();
                for (Field field : this.getClass().getFields()) {
                    try {
                        result += (field.getName() + "=" + field.get(this) + "\n,");
                    } catch (Exception e) {
                        continue;
                    }
                }
                result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                return result;
            }
        }
    }
}
