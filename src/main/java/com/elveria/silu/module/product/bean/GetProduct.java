/*
 * Models one page of an article list. last_page holds the final page number and data holds the
 * items on this page. Each item implements MultiItemEntity, so a multi-type list adapter can
 * choose a row layout from getItemType, which counts the images named in main_img.
 */
package com.elveria.silu.module.product.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 分页文章列表 (旧接口 /api/Article/*), 作为 BaseResult 的 data
 */
public class GetProduct {
    private int last_page;
    private List<DataBean> data;

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        private int id;
        private String title;
        private String sort_name;
        private String main_img;
        private String update_time;
        private int like_num;
        private int view_num;
        private int is_topping;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSort_name() {
            return sort_name;
        }

        public String getMain_img() {
            return main_img;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getView_num() {
            return view_num;
        }

        /**
         * view_num is the only writable field, so the local count can change without reparsing.
         */
        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public int getIs_topping() {
            return is_topping;
        }

        /** 按图片数选条目布局: 0 无图, 1/2/3 张图 */
        @Override
        public int getItemType() {
            // Strips brackets, double quotes and outer whitespace, so an array-like string such as
            // ["a.jpg","b.jpg"] becomes a.jpg,b.jpg; a null main_img becomes an empty string.
            String images = main_img == null ? "" : main_img.replace("[", "").replace("]", "").replace("\"", "").trim();
            // Worked cases: "[]" empties to "" and gives 0; "x.jpg" gives 1; four comma-separated
            // names give 4, capped to 3. A trailing comma adds nothing because split drops
            // trailing empty parts.
            return images.isEmpty() ? 0 : Math.min(images.split(",").length, 3);
        }
    }
}
