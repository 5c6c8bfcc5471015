/*
 * Declares an empty nested Film type with no fields or behaviour.
 */
package com.elveria.silu.module.film.bean;

public class GetFilm {

    public static class Film {
    }
}
