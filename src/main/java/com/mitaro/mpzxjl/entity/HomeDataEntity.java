/*
 * Holds a status block and a Data payload with three lists: Categories, each carrying its own list
 * of Goods, plus Banners and Notices. Every class overrides toString with one reflection loop, so
 * printing the top object walks Data, each list, each category and each nested Goods entry. Lists
 * are rendered through their own toString, which puts square brackets around the elements. Goods
 * sit four levels deep: HomeDataEntity, Data, Categories, Goods, each an inner class of the one
 * above.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class HomeDataEntity implements Serializable{

    public int code;
    public Data data;
    /**
     * The flags are boxed and read as null when unset, while the int fields read as 0, so a 0 code
     * may mean either a real 0 or no value.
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

    /**
     * Data and every class below it are non-static inner classes, so an instance can only be
     * created through an enclosing instance, and serializing one also serializes the enclosing
     * object it references.
     */
    public class Data implements Serializable {
        /**
         * Concatenation calls the list's toString, so a printed categories list shows each
         * Categories entry in brackets, and each entry in turn prints its goods list.
         */
        public List<Categories> categories;
        public List<Banners> banners;
        public List<Notices> notices;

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

        public class Categories implements Serializable {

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
            public String image;
            public String name;
            public List<Goods> goods;

            /**
             * Goods is nested inside Categories, so creating one needs a Categories instance,
             * which itself needs a Data and a HomeDataEntity.
             */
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
                 * price is a primitive int here, so a missing value reads as 0, while the Goods in
                 * GoodsItemEntity uses a nullable Double.
                 */
                public int price;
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
                    // The ternary guards against substring(0, -1), which would throw when there
                    // are no public fields and result is still empty.
                    result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                    return result;
                }
            }


            @Override
            public String toString() {
                String result = "";
                Field[] fields = this.getClass().getFields();
                for (Field field : this.getClass().getFields()) {
                    try {
                        result += (field.getName() + "=" + field.get(this) + "\n,");
                    } catch (Exception e) {
                        // A field whose read throws is skipped instead of stopping the whole
                        // string.
                        continue;
                    }
                }
                result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                return result;
            }

        }

        public class Banners implements Serializable {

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
            public String title;
            public String image;
            public String url;
            public String validity;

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

        public class Notices implements Serializable {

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
            public String title;
            public String content;
            public String validity;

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
