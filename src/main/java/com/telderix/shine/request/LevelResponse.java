package com.telderix.shine.request;

import com.telderix.shine.bean.Level;

import java.util.List;

/*
  等级信息返回值
 */
public class LevelResponse extends BaseResponse<List<Level>> {
}
