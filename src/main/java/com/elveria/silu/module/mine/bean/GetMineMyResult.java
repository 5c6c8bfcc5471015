/*
 * One page of favourites: a last_page number and a list of entries. Each entry picks its list
 * layout from how many images its main_img string names. Two entry fields have setters: view_num
 * and the select flag. Entries implement MultiItemEntity, so a multi-type adapter can route them
 * by the value from getItemType.
 */
package com.elveria.silu.module.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 旧接口我的收藏 (BaseResult 的 data), 分页
 */
public class GetMineMyResult {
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
        private String author;
        private String main_img;
        private String update_time;
        private int like_num;
        private int view_num;
        private int is_topping;
        /**
         * select is not parsed data; its setter lets a list mark entries in memory.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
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
         * Unlike like_num, view_num has a setter, so a caller can adjust it locally without
         * reparsing.
         */
        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public int getIs_topping() {
            return is_topping;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * 按图片数选条目布局: 0 无图, 1/2/3 张图
         */
        @Override
        public int getItemType() {
            // Brackets and quotes are removed and the remaining comma-separated parts are counted.
            // For example, ["a.jpg","b.jpg"] becomes a.jpg,b.jpg, giving 2. Four images are capped
            // at 3. A null, blank or "[]" value gives 0.
            String images = main_img == null ? "" : main_img.replace("[", "").replace("]", "").replace("\"", "").trim();
            if (images.isEmpty()) {
                return 0;
            }
            return Math.min(images.split(",").length, 3);
        }
    }
}
