package com.valvibex.belovedcarpersional.entity;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseInfo implements Serializable {
}
