/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.elveria.silu.module.mine.bean;

public class VerifiedResult {
}
