package com.elveria.silu.module.mine.adapter;

/**
 * 权益说明Adapter
 */


public class PrivilegeDescriptionAdapter {
}
