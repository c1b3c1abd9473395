package com.valvibex.belovedcarpersional.entity;

/**
 * 用户信息
 */
public class UserInfo {
}
