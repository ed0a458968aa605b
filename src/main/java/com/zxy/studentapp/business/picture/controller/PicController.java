package com.zxy.studentapp.business.picture.controller;

/**
 * 图片业务逻辑处理
 */

public class PicController {
}
