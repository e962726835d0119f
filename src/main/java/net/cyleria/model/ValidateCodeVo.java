package net.cyleria.model;

/**
 * 获取验证码的结果; only errcode and errmsg are read.
 */
public class ValidateCodeVo extends ResBaseVo {
}
