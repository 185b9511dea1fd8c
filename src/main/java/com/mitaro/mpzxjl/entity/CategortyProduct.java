/*
 * Maps a paged product-list response: code and msg, then Data with page size, page number and
 * totals, then a list of Products, each carrying an embedded ProductStore. The four classes form
 * one chain of non-static inner classes, and each prints its public fields by reflection. Printing
 * the root therefore walks down through every product and store.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CategortyProduct implements Serializable {

    public int code;
    public Data data;
    public String msg;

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
        // For code=1, data=null and msg=ok the result reads
        // CategortyProduct[code=1\n,data=null\n,msg=ok\n] if getFields returns the fields in that
        // order, which is not guaranteed.
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    public class Data implements Serializable{

        /**
         * Primitive ints default to 0, so a missing page value cannot be told apart from a real
         * zero.
         */
        public int pageSize;
        public int pageNumber;
        public int totalRow;
        public int totalPage;
        public List<Products> products;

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

        public class Products implements Serializable {

            public String version;
            public String caption;
            public String createTime;
            /**
             * price and marketPrice are ints, so they cannot hold a fractional amount.
             */
            public int price;
            public int marketPrice;
            public String name;
            public String sn;
            public int sales;
            public int stock;
            public ProductStore productStore;
            public int isRecommend;
            /**
             * isMarketable is a Boolean and may be null, while isRecommend is an int that reads 0
             * when missing.
             */
            public Boolean isMarketable;
            public int sortNum;
            /**
             * productStoreId and productCategoryId keep the ids as plain numbers alongside the
             * full productStore object.
             */
            public int productStoreId;
            public String thumbnail;
            public int productCategoryId;
            public int id;
            public String updateTime;
            public String parameterValue;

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

            /**
             * Nested one level deeper, a ProductStore can only be created through an existing
             * Products instance. Its latitude and longitude stay strings and must be parsed before
             * any numeric use.
             */
            public class ProductStore implements Serializable {

                public int id;
                public String createTime;
                public String updateTime;
                public String version;
                public int userId;
                public int productStoreId;
                public String storeLogo;
                public String realName;
                public String phone;
                public String cardNo;
                public String companyName;
                public String provinceName;
                public String cityName;
                public String countyName;
                public String addressName;
                public String latitude;
                public String longitude;
                /**
                 * orderMinAmount is an int, so it reads 0 when absent.
                 */
                public int orderMinAmount;
                public String businessStartTime;
                public String businessEndTime;
                public String storeName;
                public String storeLogoTemp;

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
    }
}
