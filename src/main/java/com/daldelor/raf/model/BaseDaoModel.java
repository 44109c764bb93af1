package com.daldelor.raf.model;

/**
 * 本机数据库(ORMLite)保存的模型基类
 */
public abstract class BaseDaoModel extends BaseModel {
}
