package com.telderix.shine.request;

import com.telderix.shine.bean.QmDictTabInfo;

import java.util.List;

/**
 * 用于获取字典一级标签的返回实体
 *
 */
public class DicListResponse extends BaseResponse<List<QmDictTabInfo>> {
}
