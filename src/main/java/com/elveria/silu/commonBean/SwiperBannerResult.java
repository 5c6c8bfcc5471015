/*
 * Holds no fields itself; its nested DataBean describes one banner entry through getters only.
 */
package com.elveria.silu.commonBean;

public class SwiperBannerResult {

    /**
     * Read-only: article id, jump URL, name, image URL and an integer type, all left at 0 or null
     * unless filled from outside.
     */
    public static class DataBean {
        private int article_id;
        private String jump_url;
        private String swiper_name;
        private String swiper_url;
        private int type;

        public int getArticle_id() {
            return article_id;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getSwiper_name() {
            return swiper_name;
        }

        public String getSwiper_url() {
            return swiper_url;
        }

        public int getType() {
            return type;
        }
    }
}
