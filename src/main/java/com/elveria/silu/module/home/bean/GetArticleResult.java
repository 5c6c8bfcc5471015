/*
 * Holds a home article row that works out its list layout type from its image fields rather than
 * from a stored type. Getters return the raw fields, and only main_img has a setter.
 */
package com.elveria.silu.module.home.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页文章（旧接口）
 */
public class GetArticleResult {

    public static class DataBeanX {

        public static class DataBean implements MultiItemEntity {
            private String title;
            private String main_img;
            private String create_time;
            private String sort_name;
            private int view_num;
            private int like_num;
            private int is_topping;
            private int is_big_pic;

            /** 同 HomeMultipleItem：大图 -1，否则按图片张数 */
            @Override
            public int getItemType() {
                // An empty image field gives type 0. This check comes first, so the big-picture
                // flag is ignored for such rows.
                if (TextUtils.isEmpty(main_img)) {
                    return 0;
                }
                if (is_big_pic == 1) {
                    return -1;
                }
                // main_img is treated as a bracketed comma list: the brackets are dropped and the
                // rest is split on commas. For example, [a,b] gives 2, and [a,b,c,d] gives 4,
                // which falls back to 0. [] still splits into one empty element, giving 1.
                int n = main_img.replace("[", "").replace("]", "").split(",").length;
                return n <= 3 ? n : 0;
            }

            public String getTitle() {
                return title;
            }

            public String getMain_img() {
                return main_img;
            }

            public void setMain_img(String main_img) {
                this.main_img = main_img;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getSort_name() {
                return sort_name;
            }

            public int getView_num() {
                return view_num;
            }

            public int getLike_num() {
                return like_num;
            }

            public int getIs_topping() {
                return is_topping;
            }

            public int getIs_big_pic() {
                return is_big_pic;
            }
        }
    }
}
