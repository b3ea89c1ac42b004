package com.telderix.shine.request;

import com.telderix.shine.bean.PageRequest;

/**
 * 任务列表请求
 * */
public class TaskCutPageRequest extends PageRequest {

}
