/*
 * Declares an empty class with no members or behavior.
 */
package com.elveria.silu.module.home.activty;

public class SelectActivity {
}
