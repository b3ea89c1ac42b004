package com.telderix.shine.request;

/*
  等级信息请求实体
 */
public class LevelRequest extends BaseRequest {
}
