package com.galvivia.pluginmanager.base;

/**
 * 数据模型基类
 */
public class BaseModel{
}
