/*
 * Declares an empty nested Program class with no fields or methods.
 */
package com.elveria.silu.module.program.bean;

public class GetProgram {

    public static class Program{

    }
}
