/*
 * Declares empty nested types only; it holds no fields or behaviour.
 */
package com.elveria.silu.module.film.bean;

public class VideoResult {

    public static class DataBeanX {

        public static class DataBean {
        }
    }
}
